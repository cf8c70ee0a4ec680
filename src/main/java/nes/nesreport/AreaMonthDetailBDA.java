/*
 * Shows a warehouse list or an agent list on NesStoreAgentBaseBDA, starting in warehouse mode, and
 * passes the tapped row's figures to the next screen. MyInit wires the two toggle buttons to
 * StartThreadOfQuery with a mode label. DisplayInfo chooses the adapter and sets strOpetionFlag.
 * SkipPage uses that flag to cast the row, writes the row's values and IDs to preferences, then
 * opens the matching detail screen.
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

import nes.controls.NesStoreAgentBaseBDA;

import org.json.JSONObject;

public class AreaMonthDetailBDA extends NesStoreAgentBaseBDA {
	final String STRTITLE = "仓库/代理商";
	/**
	 * Editor on the "data" preferences, reopened on each row tap.
	 */
	private SharedPreferences.Editor et;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		// The title is set before super.onResume on every resume, not just once in onCreate.
		SetMyTitle(STRTITLE);
		super.onResume();
	}

	@Override
	protected void MyInit() {
		btStore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StartThreadOfQuery(strrnm, "仓库", "");
				btStore.setBackgroundResource(R.drawable.day);
				btDay.setBackgroundResource(R.drawable.month2);
			}
		});

		btDay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StartThreadOfQuery(strrnm, "代理商", "");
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
		// The first load is in warehouse mode with strDate. Unlike the button taps, it leaves the
		// button backgrounds unchanged.
		StartThreadOfQuery(strDate, "仓库", "");
		
	}

	protected void toBack() {
		finish();
	}

	@Override
	protected void SkipPage(ListView v, int arg2) {
		// DisplayInfo sets the flag and the adapter together. An agent flag therefore means rows
		// are ButtonView; any other value means StoreView.
		if (strOpetionFlag == "代理商") {
			 ButtonView data = (ButtonView) v.getItemAtPosition(arg2);
			String strID = data.GetID();
			String strName = data.GetName();
			
			// 大小计算
			String sale = data.GetValue1();
			String repertory = data.GetValue2();
			// 将内容保存在share中
			SharedPreferences spf = getSharedPreferences("data", 0);
			// The figures are committed through et before the IDs go through the base editor and
			// the next screen starts. Because commit writes synchronously, both are stored before
			// the new screen opens.
			et = spf.edit();
			// 将内容传递
			et.putString("daxiao", sale);
			et.putString("dacun", repertory);
			et.commit();
			Intent intent = new Intent(this,
					BusinessDistrictAreaOppo.class);
			editor.putString("AgentId", strID);
			editor.putString("AgentName", strName);
			editor.commit();
			startActivity(intent);
		} else {
			StoreView data = (StoreView) v.getItemAtPosition(arg2);
			//将库存的相关数据传到下面
			String strID = data.GetID();
			String strName = data.GetName();
			//大小计算
			String value1 = data.getSumStore();
			//坏件
			String value2 = data.getBadStore();
			//可用
			String value3 = data.getUseableStore();
			// 将内容保存在share中
			SharedPreferences spf = getSharedPreferences("data", 0);
			et = spf.edit();
			// 将内容传递
			//可用
			et.putString("keyong", value3);
			//坏件
			et.putString("huaiji", value2);
			//[总的]页面中的库存
			et.putString("kucun", value1);
			et.commit();
			Intent intent = new Intent(this, TypeListForAreaBDA.class);
			editor.putString("WarehouseId", strID);
			editor.putString("WarehouseName", strName);
			editor.commit();
			startActivity(intent);

		}

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void DisplayInfo(String s) {
		// Warehouse mode needs the warehouse label and a btStore that is not GONE. Any other
		// label, or a GONE btStore, falls back to the agent list.
		if (s == "仓库" && btStore.getVisibility() != View.GONE) {
			strOpetionFlag = "仓库";
			adapter = new StoreListAdapter(listStore,
					getLayoutInflater(), "1");
		} else {
			strOpetionFlag = "代理商";
			adapter = new TxlDeptListAdapter(listPrexy,
					getLayoutInflater());
		}
		myList.setAdapter(adapter);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK) {

			ImageView helpImage = (ImageView) findViewById(R.id.helpimg);
			// Closes an open help image, then finishes the screen in either case.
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
