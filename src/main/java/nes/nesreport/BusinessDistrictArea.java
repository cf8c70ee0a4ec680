/*
 * Business-district area screen built on NESAreaTypeBaseBDA; it supplies its title, event type,
 * back target and detail target, which opens AreaMonthDetailBDA.
 */
package nes.nesreport;

import android.content.Intent;
import android.os.Bundle;

import lib.myActivityManager;

import nes.controls.NESAreaTypeBaseBDA;

public class BusinessDistrictArea extends NESAreaTypeBaseBDA
{
	final String STRTITLE="日/月";
    final String STRTYPE="业务大区区域";
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		myActivityManager.getInstance().addActivity(this,false);	
		// The event type is set before the base onCreate runs, so it is in place before any base
		// setup that may read it.
		SetEventType(STRTYPE);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() 
	{
		// Title is set before the base onResume, which presumably uses it.
		SetMyTitle(STRTITLE);		
		super.onResume();
	}	
	/**
	 * Back returns to Default and finishes this screen.
	 */
	protected void toBack()
	{
		Intent intent = new Intent(this, Default.class);
	    startActivity(intent);
		finish();
	}

	/**
	 * NESAreaTypeBaseBDA calls this to build the intent for its detail screen.
	 */
	protected Intent CreateIntent()
	{
		Intent intent = new Intent(BusinessDistrictArea.this,AreaMonthDetailBDA.class);
		return intent;
	}

}
