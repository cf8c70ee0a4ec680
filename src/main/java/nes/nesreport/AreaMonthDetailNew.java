/*
 * Lists warehouses or agents for a regional sales and stock report, and opens a detail screen for
 * a tapped row. MyInit wires the two tab buttons and starts the first warehouse query. DisplayInfo
 * binds the matching adapter and records the mode in strOpetionFlag, and SkipPage reads that flag
 * to cast the row and choose the next screen.
 */
package nes.nesreport;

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

import nes.controls.NesStoreAgentBaseNew;

import org.json.JSONObject;

//仓库或者代理商供应商列表
public class AreaMonthDetailNew extends NesStoreAgentBaseNew {
	private SharedPreferences.Editor et;
	final String STRTITLE = "省级各区域实销及库存分析";
	final String STRTITLES = "各区域实销及库存分析";

    @Override
	public void onCreate(Bundle savedInstanceState) {
    	myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
	}
    
    protected void onResume(){
    	//标题赋值
    	SharedPreferences spf = this.getSharedPreferences("defa", MODE_PRIVATE);
    	// Any "copany" value other than "shanxi" gets the provincial title STRTITLE, including a
    	// missing key, which getString returns as "".
    	if(spf.getString("copany", "").equals("shanxi")){
    		SetMyTitle(STRTITLES);
    	}
    	else{
    		SetMyTitle(STRTITLE);
    	}
    	super.onResume();
    }

	protected void MyInit() {
		btStore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				// Re-queries with strrnm; the background swap then marks btStore as the selected
				// tab.
				StartThreadOfQuery(strrnm,"仓库","",strOpFlag);
				btStore.setBackgroundResource(R.drawable.day);
				btDay.setBackgroundResource(R.drawable.month2);
				Bundle bundle = getIntent().getExtras();

			}
		});

		btDay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StartThreadOfQuery(strrnm,"代理商","",strOpFlag);
				btStore.setBackgroundResource(R.drawable.day2);
				btDay.setBackgroundResource(R.drawable.month);
			}
		});

		// 返回按钮监听事件
		btBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				toBack();
			}
		});
		// The first load asks for warehouses with strDate, while the tab clicks pass strrnm.
		StartThreadOfQuery(strDate,"仓库","",strOpFlag);
	}

	@Override
	protected void toBack() {
		finish();
	}

	/*
	 * 跳转页面
	 */
	@Override
	protected void SkipPage(ListView list, int position) {
		// Agent rows are ButtonView and warehouse rows are StoreView, so this check must agree
		// with the adapter that DisplayInfo bound.
		if(strOpetionFlag == "代理商"){
			Intent intent;
			
			ButtonView data = (ButtonView) list.getItemAtPosition(position);
			String strID = data.GetID();
			// The zone id is stored twice: in the "data" preferences through et, and through the
			// inherited editor together with its name and the current mode.
			SharedPreferences spf = getSharedPreferences("data", MODE_PRIVATE);
			et = spf.edit();
			et.putString("ZoneID1", strID);
			et.commit();
			String strName = data.GetName();
			intent = new Intent(this, AreaMonthDetailNew1.class);
			editor.putString("ZoneID1", strID);
			editor.putString("ZoneID1Name", strName);
			editor.putString("strOpetionFlag", strOpetionFlag);
			// Committed before startActivity so the values are stored by the time
			// AreaMonthDetailNew1 opens.
			editor.commit();
			startActivity(intent);
		}
		else{ //仓库
			StoreView warehouse = (StoreView) list.getItemAtPosition(position);
			
			String strID = warehouse.GetID();
			String strName = warehouse.GetName();
			
			Intent intent = new Intent(this, TypeListForAreaNew.class);
			// Warehouse rows pass their id, their name and the inherited strCompanyID through the
			// inherited editor.
			editor.putString("WarehouseId", strID);
			editor.putString("WarehouseName", strName);
			editor.putString("CompanyID", strCompanyID);
			editor.commit();
			startActivity(intent);
		}
		
	}

	/*
	 * 填充数据
	 */
	@Override
	protected void DisplayInfo(String flag) {
		/*
		 * 1. 仓库 2. 代理商
		 */
		if (flag == "仓库" && btStore.getVisibility() != View.GONE) {
			// Warehouse mode needs both the "仓库" flag and a btStore that is not GONE. With btStore
			// hidden, a "仓库" query still binds listPrexy and sets the mode to "代理商".
			strOpetionFlag = "仓库";
			adapter = new StoreListAdapter(listStore, getLayoutInflater(), "1");
		} else {
			strOpetionFlag = "代理商";
			adapter = new TxlDeptListAdapter(listPrexy, getLayoutInflater());
		}
		myList.setAdapter(adapter);
	}
	
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back closes the help image if it is shown and then still finishes the screen;
	        // returning true skips the default handling.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            ImageView helpimg = (ImageView)this.findViewById(R.id.helpimg);        
	            if (helpimg.getVisibility() == View.VISIBLE)
	            {
	            	myhelp_close();
	            }
	        	toBack();
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	 
	@Override
	protected void AnalysisOfData(JSONObject jsonObject) {
		// JSON parsing is left to the inherited JsonToEntity.
		JsonToEntity(jsonObject);
	}

}
