/*
 * Shows either a warehouse list or an agent list, built on NesStoreAgentBase, which supplies the
 * buttons, list, editor and query start. MyInit wires the two toggle buttons to StartThreadOfQuery
 * with a mode label. DisplayInfo picks the adapter for a label and records the mode in
 * strOpetionFlag, and SkipPage reads that flag to open a warehouse or agent detail screen for the
 * tapped row.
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

import nes.controls.NesStoreAgentBase;

import org.json.JSONObject;

public class AreaMonthDetail extends NesStoreAgentBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void MyInit() {
		btStore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StartThreadOfQuery(strrnm, "仓库","");				
				// The background pair marks the active mode. Warehouse gives btStore the day
				// drawable and btDay month2; agent mode swaps them.
				btStore.setBackgroundResource(R.drawable.day);
				btDay.setBackgroundResource(R.drawable.month2);
			}
		});
		
		btDay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StartThreadOfQuery(strrnm, "代理商","");
				btStore.setBackgroundResource(R.drawable.day2);
				btDay.setBackgroundResource(R.drawable.month);
			}
		});

		btBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toBack();
			}
		});
		// The first load is in agent mode and uses strDate, while the button taps use strrnm.
		StartThreadOfQuery(strDate, "代理商","");
		btStore.setBackgroundResource(R.drawable.day2);
		btDay.setBackgroundResource(R.drawable.month);
		this.tv_allStock.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(AreaMonthDetail.this,TypeListForArea.class);
				// The values travel through the shared editor, not the intent. num is "1" here and
				// "0" when a warehouse row is tapped.
				editor.putString("userId", strUserID);
				editor.putString("num", "1");
				editor.putInt("name", f);
				editor.commit();
				startActivity(it);				
			}});
	}

	protected void toBack() {
		finish();

	}

	@Override
	protected void SkipPage(ListView v, int arg2) {
		// The row cast must match the adapter DisplayInfo set, so both depend on strOpetionFlag:
		// an agent row is a ButtonView, a warehouse row a StoreView.
		if (strOpetionFlag == "代理商") {
			ButtonView data =(ButtonView)v.getItemAtPosition(arg2);
			String strID = data.GetID();
			String strName = data.GetName();
			Intent intent= new Intent(this, AreaProxyDetail.class);
			editor.putString("AgentID", strID);
			editor.putString("AgentName", strName);
			editor.putString("typeid","");
			editor.commit();
			startActivity(intent);

		} else {
			StoreView data =(StoreView)v.getItemAtPosition(arg2);
			String strID = data.GetID();
			String strName = data.GetName();
			Intent intent= new Intent(this, TypeListForArea.class);
			editor.putString("WarehouseId", strID);
			editor.putString("WarehouseName", strName);
			editor.putString("num", "0");
			editor.commit();
			startActivity(intent);
			
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void DisplayInfo(String s) {
		// Warehouse mode needs both the warehouse label and a btStore that is not GONE. Any other
		// case falls back to the agent list and the agent flag.
		if (s == "仓库" && btStore.getVisibility() !=View.GONE) {
			strOpetionFlag = "仓库";
			adapter = new StoreListAdapter(listStore, getLayoutInflater(),"1");
		} else {
			strOpetionFlag = "代理商";
			adapter = new TxlDeptListAdapter(listPrexy, getLayoutInflater());
		}
		myList.setAdapter(adapter);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK) {
			
			ImageView helpImage = (ImageView) findViewById(R.id.helpimg);
			// An open help image is closed first, but the screen finishes either way.
			if (helpImage.getVisibility() == View.VISIBLE) {
				myhelp_close();
			}
			toBack();
			
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void AnalysisOfData(JSONObject jsonObject) {
		JsonToEntity(jsonObject);	
	}
}
