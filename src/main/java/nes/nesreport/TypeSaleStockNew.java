/*
 * A screen on top of NESAreaTypeBaseNew that sets the event type at creation and the title on
 * resume. Back leads to Default, and CreateIntent always targets TypeMonthDetailNew.
 */
package nes.nesreport;

import android.content.Intent;
import android.os.Bundle;

import lib.myActivityManager;

import nes.controls.NESAreaTypeBaseNew;

/**
 * 
 * 功能描述：省级各机型实销及库存分析
 *
 */
public class TypeSaleStockNew extends NESAreaTypeBaseNew {
	//标题内容
	final String STRTITLE="省级各机型实销及库存分析";
	//选择分析类型
	final String STRTYPE="机型";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    myActivityManager.getInstance().addActivity(this, false);
		// The event type is set before super.onCreate, so it is in place when the base class
		// starts.
		SetEventType(STRTYPE);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Set after super.onResume so the base class cannot overwrite the title.
		SetMyTitle(STRTITLE);
	}


	//返回默认主界面
	@Override
	protected void toBack() {
		// Back starts Default and then finishes this screen.
		Intent intent = new Intent(this, Default.class);
		startActivity(intent);
		finish();	
	}
	
	@Override
	protected Intent CreateIntent () {
		// There is no branch here: every selection leads to TypeMonthDetailNew.
		Intent intent = new Intent(this, TypeMonthDetailNew.class);
		
		return intent;
	}
}
