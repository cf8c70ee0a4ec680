/*
 * Third report level, which AreaMonthDetailNew1 opens for "gansu"; it lists agents by default and
 * offers a warehouse tab. MyInit starts on the agent tab, and DisplayInfo binds the adapter and
 * sets strOpetionFlag. SkipPage uses that flag to cast the tapped row and to store ids through the
 * inherited editor before opening the next screen.
 */
package nes.nesreport;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import lib.ButtonView;
import lib.StoreListAdapter;
import lib.StoreView;
import lib.TxlDeptListAdapter;
import lib.myActivityManager;

import nes.controls.NesStoreAgentBaseNew2;

import org.json.JSONObject;

//各区域实销及库存分析
public class AreaMonthDetailNew2 extends NesStoreAgentBaseNew2 {
	private SharedPreferences.Editor et;
	final String STRTITLE = "各区域实销及库存分析";

    @Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
	}
    /**
     * The title is fixed here, with no "copany" check.
     */
    protected void onResume(){
    	//标题赋值
    	SetMyTitle(STRTITLE);
    	super.onResume();
    }
	/*
	 * 初始化
	 */
	protected void MyInit() {
		btStore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StartThreadOfQuery(strrnm, "仓库", "", strOpFlag, "");
				// btStore uses the ri drawable as its selected look here, where the other levels
				// use day.
				btStore.setBackgroundResource(R.drawable.ri);
				btDay.setBackgroundResource(R.drawable.month2);
			}
		});

		btDay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StartThreadOfQuery(strrnm, "代理商", "", strOpFlag, "");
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

		// The default load is the agent tab, so the buttons are given the agent-selected look to
		// match it.
		StartThreadOfQuery(strrnm, "代理商", "", strOpFlag, "");
		btStore.setBackgroundResource(R.drawable.day2);
		btDay.setBackgroundResource(R.drawable.month);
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
		//代理商跳转
		if (strOpetionFlag == "代理商") {
			ButtonView data = (ButtonView) list.getItemAtPosition(position);
			String strID = data.GetID();
			String strName = data.GetName();
			SharedPreferences spf = getSharedPreferences("data", MODE_PRIVATE);
			et = spf.edit();
			// Only the row id is kept in the "data" preferences, under ZoneID3.
			et.putString("ZoneID3", strID);
			et.commit();
			Intent intent;
			SharedPreferences spf1 = this.getSharedPreferences("defa", MODE_PRIVATE);
	        String sheng = spf1.getString("copany", "");
	        // "gansu" goes straight to AreaProxyDetailNew; every other "copany" value goes on to
	        // AreaMonthDetailNew3.
	        if(sheng.equals("gansu")){
	        	
	        	intent = new Intent(this, AreaProxyDetailNew.class);
			}
	        else{
	        	intent = new Intent(this, AreaMonthDetailNew3.class);
	        }
			// id holds the inherited SupplyID, not the row's id. The row id travels as zo3id, next
			// to zo2id taken from strZoneID and zo1id taken from strzoID.
			editor.putString("id", SupplyID);
			editor.putString("name", strName);
			editor.putString("typeid", "");
			editor.putString("zo2id", strZoneID);
			editor.putString("zo1id", strzoID);
			editor.putString("zo3id", strID );
			editor.putString("strOpetionFlag", strOpetionFlag);
			editor.commit();
			Log.d("测试3", strID + "``````````````" + strName+strID);
			startActivity(intent);
		} else { // 仓库
			StoreView warehouse = (StoreView) list.getItemAtPosition(position);

			String strID = warehouse.GetID();
			String strName = warehouse.GetName();

			Intent intent = new Intent(this, TypeListForAreaNew.class);
			// Warehouse rows reuse the id and name keys that the agent branch fills, so the latest
			// commit decides what those keys hold.
			editor.putString("id", strID);
			editor.putString("name", strName);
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
		 * 1. 代理商（默认加载） 2. 仓库
		 */
		if (flag == "仓库" && btStore.getVisibility() != View.GONE) {
			// With btStore GONE, even a "仓库" flag shows listPrexy and switches the mode to "代理商".
			strOpetionFlag = "仓库";
			adapter = new StoreListAdapter(listStore, getLayoutInflater(), "1");
		} else {
			strOpetionFlag = "代理商";
			adapter = new TxlDeptListAdapter(listPrexy, getLayoutInflater());
		}
		myList.setAdapter(adapter);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes a help image if one is showing and still finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageView helpimg = (ImageView) this.findViewById(R.id.helpimg);
			if (helpimg.getVisibility() == View.VISIBLE) {
				myhelp_close();
			}
			toBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void AnalysisOfData(JSONObject jsonObject) {
		JsonToEntity(jsonObject);
	}

}
