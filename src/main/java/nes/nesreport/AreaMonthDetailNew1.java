/*
 * Second report level, which AreaMonthDetailNew opens from an agent row; it lists warehouses or
 * agents and routes a tapped row onward. MyInit sets up the tabs and loads warehouses, DisplayInfo
 * binds an adapter and sets strOpetionFlag, and SkipPage branches on that flag. Agent rows lead to
 * a screen chosen from the stored "copany" value.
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

import nes.controls.NesStoreAgentBaseNew1;

import org.json.JSONObject;

//代理商本期实销
public class AreaMonthDetailNew1 extends NesStoreAgentBaseNew1 {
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
    	// "shanxi" gets the shorter STRTITLES; any other or missing "copany" value gets STRTITLE.
    	if(spf.getString("copany", "").equals("shanxi")){
    		SetMyTitle(STRTITLES);
    	}
    	else{
    		SetMyTitle(STRTITLE);
    	}
    	super.onResume();
    }
	/*
	 * 初始化
	 */
	protected void MyInit() {
		btStore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tab clicks reload with strrnm and an empty fifth argument, then swap the
				// drawables so btStore shows as selected.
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
		
		// The initial load is the warehouse tab, requested with strDate rather than strrnm.
		StartThreadOfQuery(strDate, "仓库", "", strOpFlag, "");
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
			// The agent id and name are saved as ZoneIDD and FgsName in the "data" preferences
			// before the target screen is picked.
			SharedPreferences spf = getSharedPreferences("data", MODE_PRIVATE);
			et = spf.edit();
			et.putString("ZoneIDD", strID);
			et.putString("FgsName", strName);
			et.commit();
			Intent intent;
			
			SharedPreferences spf1 = this.getSharedPreferences("defa", MODE_PRIVATE);
	        String sheng = spf1.getString("copany", "");
	        // The target depends on the stored "copany": "shanxi" opens AreaMonthDetailNew5,
	        // "gansu" opens AreaMonthDetailNew2, and anything else opens AreaProxyDetailNew,
	        // including "" when the key is unset.
	        if(sheng.equals("shanxi")){
	        	intent = new Intent(this, AreaMonthDetailNew5.class);
	        }
	        else if(sheng.equals("gansu")){
	        intent = new Intent(this, AreaMonthDetailNew2.class);
			}
	        else{
	        	intent = new Intent(this, AreaProxyDetailNew.class);
	        }
			
			// The inherited editor carries the agent, an empty typeid, the inherited strZoneID and
			// the mode to whichever screen was picked.
			editor.putString("AgentId", strID);
			editor.putString("AgentName", strName);
			editor.putString("typeid", "");
			editor.putString("strZoneID", strZoneID);
			editor.putString("strOpetionFlag", strOpetionFlag);
			editor.commit();

			startActivity(intent);
		} else { // 仓库
			StoreView warehouse = (StoreView) list.getItemAtPosition(position);

			String strID = warehouse.GetID();
			String strName = warehouse.GetName();

			Intent intent = new Intent(this, TypeListForAreaNew.class);
			// Unlike the first level, no CompanyID is stored for warehouse rows here.
			editor.putString("WarehouseId", strID);
			editor.putString("WarehouseName", strName);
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
			// A "仓库" flag with btStore GONE falls through to the agent list, which keeps
			// strOpetionFlag in step with the bound adapter.
			strOpetionFlag = "仓库";
			adapter = new StoreListAdapter(listStore, getLayoutInflater(), "1");
		} else {
			strOpetionFlag = "代理商";
			adapter = new TxlDeptListAdapter(listPrexy, getLayoutInflater());
		}
		myList.setAdapter(adapter);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes a visible help image and then finishes anyway, consuming the key.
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
		// JSON parsing is delegated to the inherited JsonToEntity.
		JsonToEntity(jsonObject);
	}

}
