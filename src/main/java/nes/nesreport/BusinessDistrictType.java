/*
 * Configures NESAreaTypeBaseBDT with an event type and title, sends back presses to Default and
 * gives the base class BrandListBDT as the target for its detail intent.
 */
package nes.nesreport;

import android.content.Intent;
import android.os.Bundle;

import lib.myActivityManager;

import nes.controls.NESAreaTypeBaseBDT;

public class BusinessDistrictType extends NESAreaTypeBaseBDT {

	final String STRTITLE = "日/月";

	final String STRTYPE = "业务大区机型";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		// Set before super.onCreate so the value is already in place while the base class builds
		// the screen.
		SetEventType(STRTYPE);
		super.onCreate(savedInstanceState);

	}

	/**
	 * Title is reset on every resume, after the base class has resumed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SetMyTitle(STRTITLE);
	}

	@Override
	protected void toBack() {
		Intent intent = new Intent(BusinessDistrictType.this,
				Default.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected Intent CreateIntent() {
		Intent intent = new Intent(BusinessDistrictType.this,
				BrandListBDT.class);
		return intent;
	}

}
