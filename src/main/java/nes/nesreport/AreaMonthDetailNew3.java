/*
 * Fourth report level, which AreaMonthDetailNew2 opens for "copany" values other than "gansu"; it
 * lists agents by default and offers a warehouse tab. The tabs reload through the inherited
 * StartThreadOfQuery, and DisplayInfo binds the adapter and sets strOpetionFlag. SkipPage then
 * opens AreaProxyDetailNew for agents or TypeListForAreaNew for warehouses.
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

import nes.controls.NesStoreAgentBaseNew3;

import org.json.JSONObject;

//各区域实销及库存分析---实销
public class AreaMonthDetailNew3 extends NesStoreAgentBaseNew3 {
	private SharedPreferences.Editor et;
	final String STRTITLE = "各区域实销及库存分析";

    @Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
	}
    /**
     * The title is fixed; this level has no "copany" check.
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
				btStore.setBackgroundResource(R.drawable.day);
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

		// Starts on the agent tab and sets the backgrounds here as well, since no click has run
		// yet to set them.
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
			// Agent rows are ButtonView, matching the TxlDeptListAdapter that DisplayInfo binds in
			// agent mode.
			ButtonView data = (ButtonView) list.getItemAtPosition(position);
			String strID = data.GetID();
			String strName = data.GetName();
			SharedPreferences spf = getSharedPreferences("data", MODE_PRIVATE);
			et = spf.edit();
			// The row id is kept only in the "data" preferences, under ZoneID4; the editor gets
			// the inherited SupplyID as id instead.
			et.putString("ZoneID4", strID);
			et.commit();

			Intent intent = new Intent(this, AreaProxyDetailNew.class);
			editor.putString("id", SupplyID);
			editor.putString("AgentName", strName);
			editor.putString("strOpetionFlag", strOpetionFlag);
			editor.commit();
			Log.d("测试4", strID + "``````````````" + strName);
			startActivity(intent);
		} else { // 仓库
			StoreView warehouse = (StoreView) list.getItemAtPosition(position);

			String strID = warehouse.GetID();
			String strName = warehouse.GetName();

			Intent intent = new Intent(this, TypeListForAreaNew.class);
			// These values are committed on the editor before the next screen starts.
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
			// A "仓库" flag shows warehouses only while btStore is not GONE; otherwise the agent
			// list is bound and the mode becomes "代理商".
			strOpetionFlag = "仓库";
			adapter = new StoreListAdapter(listStore, getLayoutInflater(), "1");
		} else {
			strOpetionFlag = "代理商";
			adapter = new TxlDeptListAdapter(listPrexy, getLayoutInflater());
		}
		myList.setAdapter(adapter);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes a visible help image and then finishes; returning true keeps the default
		// back action from running as well.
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
		// JSON parsing is left to the inherited JsonToEntity.
		JsonToEntity(jsonObject);
	}

}
