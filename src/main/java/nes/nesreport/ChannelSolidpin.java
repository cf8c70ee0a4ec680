/*
 * Configures NESAreaTypeBase with a title and event type on each resume, sends back presses to
 * Default and picks the detail screen from the inherited value de.
 */
package nes.nesreport;

import android.content.Intent;
import android.os.Bundle;

import lib.myActivityManager;

import nes.controls.NESAreaTypeBase;

// 各区域实销及库存（排名页面）
public class ChannelSolidpin extends NESAreaTypeBase {

	final String STRTITLE = "各区域实销及库存分析";

	final String STRTYPE = "区域";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Both are set before super.onResume so the base class sees them when it resumes.
		SetMyTitle(STRTITLE);
		SetEventType(STRTYPE);
		super.onResume();
	}

	@Override
	protected void toBack() {
		Intent intent = new Intent(ChannelSolidpin.this, Default.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected Intent CreateIntent() {
		// de 0 opens SalesManSalePointList, 8 opens Two_Level_Region, and any other value opens
		// AreaMonthDetail.
		Intent intent = null;
		if (this.de == 0) {
			intent = new Intent(ChannelSolidpin.this,
					SalesManSalePointList.class);
		} else if (this.de == 8) {
			intent = new Intent(ChannelSolidpin.this, Two_Level_Region.class);
		} else {
			intent = new Intent(ChannelSolidpin.this, AreaMonthDetail.class);
		}
		return intent;
	}
}
