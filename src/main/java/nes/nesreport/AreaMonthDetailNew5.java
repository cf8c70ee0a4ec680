/*
 * Shows a titled list that switches between two query modes, "仓库" and "代理商", each chosen by its
 * own button. Both buttons and the initial setup call the inherited StartThreadOfQuery with the
 * same date and flag values. DisplayInfo sets strOpetionFlag and builds the adapter that matches
 * it. SkipPage reads that same flag, so it casts each row to the view type that adapter holds and
 * opens the matching next screen. Query parameters pass to that screen through preferences
 * committed just before startActivity.
 */
package nes.nesreport;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import lib.ButtonView;
import lib.StoreListAdapter;
import lib.StoreView;
import lib.TxlDeptListAdapter;
import lib.myActivityManager;

import nes.controls.NesStoreAgentBaseNew5;

import org.json.JSONObject;

public class AreaMonthDetailNew5 extends NesStoreAgentBaseNew5 {

/**
 * Applied on every resume, so the title is restored whenever this screen comes back to the front.
 */
final String STRTITLE = "各区域实销及库存分析";

/**
 * Created in SkipPage on the "data" preferences file; it is separate from the inherited editor.
 */
private SharedPreferences.Editor et;
/** Called when the activity is first created. */
@Override
public void onCreate(Bundle savedInstanceState) {
	// Registers with the activity manager before the base onCreate runs, so the base setup sees it
	// registered.
	myActivityManager.getInstance().addActivity(this, false);
	super.onCreate(savedInstanceState);	
}
@Override
protected void onResume() {
	// Set before super.onResume so the base resume logic runs with the title already set.
	SetMyTitle(STRTITLE);
	super.onResume();
	
}

/*
 * 设置按钮事件并开始查询
 */
protected void MyInit()
{
	//在这里添加点击事件
		
	btStore.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			// Requests "仓库" rows; the two backgrounds are swapped so only the pressed button looks
			// selected.
			StartThreadOfQuery(strrnm,"仓库","",strOpFlag,"");
			
			btStore.setBackgroundResource(R.drawable.ri);
			btDay.setBackgroundResource(R.drawable.month2);
		}
	});

	btDay.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {	
			StartThreadOfQuery(strrnm,"代理商","",strOpFlag,"");
			btStore.setBackgroundResource(R.drawable.day2);
			btDay.setBackgroundResource(R.drawable.month);
		}
	});
	
	btBack.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			toBack();			
		}
	});
	
	// The first query runs in "代理商" mode, and the backgrounds match what btDay sets when pressed.
	StartThreadOfQuery(strrnm,"代理商","",strOpFlag,"");
	btStore.setBackgroundResource(R.drawable.day2);
	btDay.setBackgroundResource(R.drawable.month);
}

/*
 * 返回的动作在这里处理
 */
protected void toBack()
{
	finish();
}
/*
 * 页面跳转的处理在这里处理
 */
protected void SkipPage(ListView v,int arg2)
{
	// The flag was set by DisplayInfo. Rows are ButtonView in this mode and StoreView otherwise,
	// so each cast must match the adapter built there.
	if(strOpetionFlag=="代理商")
	{
		ButtonView data = (ButtonView) v.getItemAtPosition(arg2);
		String strID=data.GetID();
		String strName=data.GetName();
		
		SharedPreferences spf = getSharedPreferences("data", Activity.MODE_PRIVATE);
		et = spf.edit();
		
		// Committed to the "data" file at once, before the next screen starts.
		et.putString("ZoneID2", strID);
		et.commit();
		
		Intent intent = new Intent(this, AreaMonthDetailNew2.class);

		// 加载查询需要参数
		editor.putString("id", SupplyID);
		editor.putString("name", strName);
		editor.putString("typeid", "");
		
		
		editor.putString("zo1id", strZoneID);
		editor.putString("strZoneID", strID);		
		
		editor.putString("strOpetionFlag", strOpetionFlag);
		editor.commit();
		startActivity(intent);
	}
	else
	{
		StoreView data = (StoreView) v.getItemAtPosition(arg2);
		String strID=data.GetID();
		String strName=data.GetName();
		 
		Intent intent = new Intent(this, TypeListForAreaNew.class);

		// 加载查询需要参数
		editor.putString("id", strID);
		editor.putString("name", strName);
		editor.commit();
		
		startActivity(intent);
	}
}

/**
 * "仓库" is chosen only when btStore is not GONE; any other case falls back to the 代理商 list, even if
 * 仓库 was asked for.
 */
protected void DisplayInfo(String typeFlag) {
 // 显示到listview
	
	if (typeFlag == "仓库" && btStore.getVisibility() != View.GONE) {
		strOpetionFlag = "仓库";
		adapter = new StoreListAdapter(listStore,getLayoutInflater(),"1");
	} else {
		strOpetionFlag = "代理商";
		adapter = new TxlDeptListAdapter(listPrexy, getLayoutInflater());
	}
	 myList.setAdapter(adapter);
}
public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean bReturn=false;

	// Closes the help image if it is showing, then finishes; returning true consumes the key.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		
		ImageView imgHelp=(ImageView)findViewById(R.id.helpimg);
		if(imgHelp.getVisibility()==View.VISIBLE)myhelp_close();
		toBack();
		bReturn = true;
	} else {
		bReturn = super.onKeyDown(keyCode, event);
	}
	return bReturn;
}
@Override
protected void AnalysisOfData(JSONObject data) {
	JsonToEntity(data);
}
}
