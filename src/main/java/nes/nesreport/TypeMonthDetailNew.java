/*
 * Shows a list for one title that holds either store rows or agent rows, picked by two tab
 * buttons. MyInit wires the buttons and at once starts the store query through the base class's
 * StartThreadOfQuery. AnalysisOfData sets iDaoHang to 2 and hands the JSON result to JsonToEntity.
 * DisplayInfo binds the adapter that matches the flag it is given. SkipPage writes the chosen
 * row's id and name through editor and then opens the next activity.
 */
package nes.nesreport;

import android.content.Intent;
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

import nes.controls.NesStoreAgentBaseNew;

import org.json.JSONObject;

/**
 * 
 * 功能描述：省级各机型实销及库存分析
 *
 */
public class TypeMonthDetailNew extends NesStoreAgentBaseNew {

	//标题内容
	final String STRTITLE="省级各机型实销及库存分析";
	//导航标记
	private Integer iDaoHang=0;
	/**
	 * Never assigned in this class, so every query sends it as an empty type argument; it is also
	 * stored under "typeid" when an agent row is opened.
	 */
	private String strTypeID="";
	private String strTypeName="";
	/**
	 * Only read when an agent row is opened, where it is stored under "jixing".
	 */
	private String strSelectJiXing="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // Registers this activity with the shared myActivityManager before super.onCreate runs.
	    myActivityManager.getInstance().addActivity(this, false);
		
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		SetMyTitle(STRTITLE);
		super.onResume();
	}
	/**
	 * 初始化导航菜单和按钮控制
	 */
	@Override	
	protected void MyInit(){
		
		//仓库按钮
		btStore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 刷新仓库信息
				llDaoHang.setVisibility(View.VISIBLE);
				// Each tab click reruns the query with its own flag, then swaps the two
				// backgrounds so the pressed tab shows the selected drawable.
				StartThreadOfQuery(strrnm, "仓库",strTypeID, strOpFlag);
				
				btStore.setBackgroundResource(R.drawable.day);
				btDay.setBackgroundResource(R.drawable.month2);
				
			}
		});
		//代理商按钮
		btDay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 刷新代理商
				llDaoHang.setVisibility(View.VISIBLE);
				StartThreadOfQuery(strrnm, "代理商",strTypeID, strOpFlag);
				
				btStore.setBackgroundResource(R.drawable.day2);
				btDay.setBackgroundResource(R.drawable.month);
				
			}
		});
		//返回事件
		btBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toBack();
			}
		});
		
		//初始化按钮
		llDaoHang.setVisibility(View.VISIBLE);
		
		// The first load is the store list, which matches the store-selected backgrounds set just
		// below.
		StartThreadOfQuery(strrnm, "仓库",strTypeID, strOpFlag);
		
		btStore.setBackgroundResource(R.drawable.day);
		btDay.setBackgroundResource(R.drawable.month2);
	}	
	
	
	/**
	 * 初始化列表数据
	 */
	@Override
	protected void DisplayInfo(String strInceptOptionFlag) {
		
		// The store adapter is used only when the flag is the "仓库" literal and btStore is not GONE
		// (8). For example, the flag "仓库" with btStore hidden still falls through to the agent
		// adapter.
		if ((strInceptOptionFlag=="仓库")&&(btStore.getVisibility()!=8)) {
			
			// SkipPage reads strOpetionFlag to decide how to cast a clicked row, so it must be set
			// to the same list that is bound here.
			strOpetionFlag="仓库";
			adapter = new StoreListAdapter(
					listStore, getLayoutInflater(),"1");

		}
		else {
			
			strOpetionFlag="代理商";			
			adapter = new TxlDeptListAdapter(
					listPrexy, getLayoutInflater());
		}
		
		myList.setAdapter(adapter);
		
	}

	@Override
	protected void toBack() {
		finish();		
	}	
	@Override
	protected void SkipPage(ListView myList, int arg2) {
		// 选项跳转到下一页面
		if(strOpetionFlag=="仓库"){
			// This cast holds only while the store adapter is bound, which the flag check above
			// ensures.
			StoreView obj = (StoreView) myList
					.getItemAtPosition(arg2);
			// 获得仓库ID
			String strZoneID = obj.GetID();
			String strZoneName = obj.GetName();
			Intent intent = new Intent(this, TypeListForAreaNew1.class);
			// The selection is passed through shared preferences instead of intent extras, and it
			// is committed before the activity starts.
			editor.putString("id", strZoneID);
			editor.putString("name", strZoneName);
			editor.commit();
			startActivity(intent);
		}else{
			// Agent rows open a page only after AnalysisOfData has set iDaoHang to 2; before any
			// result arrives, a click does nothing.
			if ((iDaoHang == 2)&&(strOpetionFlag=="代理商")) {
				ButtonView obj = (ButtonView) myList
						.getItemAtPosition(arg2);
				String strId = obj.GetID();

				String strName = obj.GetName();
				Intent intent = new Intent(this, TypeListsNew.class);
				editor.putString("id", strId);
				editor.putString("name", strName);
				editor.putString("typeid", strTypeID);
				editor.putString("typename", strTypeName);
				// "strZoneID" gets the same agent id that is stored under "id".
				editor.putString("strZoneID", strId);
				editor.putString("strOpetionFlag", strOpetionFlag);
				editor.putString("jixing", strSelectJiXing);
				editor.commit();
				startActivity(intent);
			}
		}

	}
	
	/**
	 * 监听退出事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageView  iv = (ImageView) findViewById(R.id.helpimg);
			// If the help image is showing, the help view is closed first; the screen then always
			// leaves, and the back key is consumed.
			if(iv.getVisibility()==View.VISIBLE){
				myhelp_close();
			}

			toBack();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void AnalysisOfData(JSONObject result) {
		// The level is set before parsing, so it is already 2 even if JsonToEntity fails.
		iDaoHang = 2;
		super.JsonToEntity(result);
	}
	
	
}
