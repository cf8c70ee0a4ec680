/*
 * Configures NESAreaTypeBaseNew for an area report whose title, back target and detail screen
 * depend on the "copany" value stored in the "defa" preferences. The value is reread at each
 * decision, so a change takes effect on the next back press or row open. An empty or unknown value
 * takes the default branches: the long title, Default and AreaMonthDetailNew.
 */
package nes.nesreport;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import lib.myActivityManager;

import nes.controls.NESAreaTypeBaseNew;

// 各区域实销及库存（排名页面）
public class ChannelSolidpinNew extends NESAreaTypeBaseNew {

	final String STRTITLE = "省级各区域实销及库存分析";
	final String STRTITLES = "各区域实销及库存分析";

	final String STRTYPE = "区域";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		// Set before super.onCreate so the base class has it while creating the screen; the title
		// is set afterwards.
		SetEventType(STRTYPE);
		super.onCreate(savedInstanceState);

		SharedPreferences share = getSharedPreferences("defa",
				Context.MODE_PRIVATE);
		// "shanxi" gets the shorter title; every other value, including empty, gets the provincial
		// one.
		String copany = share.getString("copany", "");
		if (copany.equals("shanxi")) {
			SetMyTitle(STRTITLES);
		} else {
			SetMyTitle(STRTITLE);
		}
	}

	@Override
	protected void toBack() {
		Intent intent;
		SharedPreferences share = getSharedPreferences("defa",
				Context.MODE_PRIVATE);
		String copany = share.getString("copany", "");
		// "gansu" returns to RegionalOffices; every other value returns to Default.
		if (copany.equals("gansu")) {
			intent = new Intent(ChannelSolidpinNew.this,
					RegionalOffices.class);
		} else {
			intent = new Intent(ChannelSolidpinNew.this, Default.class);
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected Intent CreateIntent() {
		Intent intent;
		SharedPreferences share = getSharedPreferences("defa",
				Context.MODE_PRIVATE);
		String copany = share.getString("copany", "");
		// Same "gansu" test as toBack, choosing AreaMonthDetailNew1 instead of AreaMonthDetailNew.
		if (copany.equals("gansu")) {
			intent = new Intent(ChannelSolidpinNew.this, AreaMonthDetailNew1.class);
		} else {
			intent = new Intent(ChannelSolidpinNew.this, AreaMonthDetailNew.class);
		}
		return intent;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bFlag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (((ImageView) findViewById(R.id.helpimg)).getVisibility() == 0) {
				myhelp_close();
			}
			// The back key is always consumed here: an open help overlay is closed first, then
			// this screen finishes and toBack starts the next one.
			finish();
			toBack();
			bFlag = true;
		} else {
			bFlag = super.onKeyDown(keyCode, event);
		}
		return bFlag;
	}
}
