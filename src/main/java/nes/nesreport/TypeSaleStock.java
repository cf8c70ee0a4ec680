/*
 * A type sales and stock screen on top of NESAreaTypeBase. It sets the title and the "机型" event
 * type on each resume, goes back to Default, and picks the next activity from de.
 */
package nes.nesreport;

import android.content.Intent;
import android.os.Bundle;

import lib.myActivityManager;

import nes.controls.NESAreaTypeBase;

/**
 * 
 * 功能描述：各机型实销及库存分析
 * 
 */
public class TypeSaleStock extends NESAreaTypeBase {

	//标题内容
	final String STRTITLE="各机型实销及库存分析";
	//选择分析类型
	final String STRTYPE="机型";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    myActivityManager.getInstance().addActivity(this, false);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Title and event type are applied after super.onResume on every resume.
		SetMyTitle(STRTITLE);
		SetEventType(STRTYPE);
	}


	//返回默认主界面
	@Override
	protected void toBack() {
		// Back always starts Default and closes this screen.
		Intent intent2 = new Intent(this, Default.class);
		startActivity(intent2);
		finish();	
	}
	
	@Override
	protected Intent CreateIntent () {
		Intent intent= null;
		// de equal to 1 leads to ThreeGroupList; any other value leads to BrandList.
		if (de==1) {
			intent = new Intent(this, ThreeGroupList.class);
		}
		else
		{
			intent = new Intent(this, BrandList.class);
		}
		
		return intent;
	}
}
