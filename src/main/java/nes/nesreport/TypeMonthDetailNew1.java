/*
 * A variant of the store and agent list that also sends a zone id with each query. MyInit reads
 * the date type and the zone id from shared preferences, wires the two tabs and starts the store
 * query. SkipPage re-queries stores for a chosen type when iDaoHang is 1. When iDaoHang is 2 and
 * the agent list is showing, it opens TypeProxyDetailNew for the chosen agent.
 */
package nes.nesreport;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import lib.ButtonView;
import lib.TypeView;
import lib.myActivityManager;

import nes.controls.NesStoreAgentBaseNew1;

import org.json.JSONObject;

/**
 * 
 * 功能描述：省级各机型实销及库存分析
 *
 */
public class TypeMonthDetailNew1 extends NesStoreAgentBaseNew1 {

	//标题内容
	final String STRTITLE="省级各机型实销及库存分析";
	//导航标记
	private Integer iDaoHang=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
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
	protected void MyInit() {
		
		// Both values default to empty and must be loaded before the queries below use them.
		// "strZoneID" is the same key name that TypeMonthDetailNew.SkipPage writes.
		strOpFlag=sharedPreferences.getString("datetype", "");
		strZoneID=sharedPreferences.getString("strZoneID", "");
		
		//仓库按钮
		btStore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 刷新仓库信息
				llDaoHang.setVisibility(View.VISIBLE);
				// The store tab passes the zone id as the fifth argument, unlike
				// TypeMonthDetailNew's four-argument query.
				StartThreadOfQuery(strrnm, "仓库",strTypeID, strOpFlag,strZoneID);
				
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
				Log.d("测试8998", strOpFlag);
				StartThreadOfQuery(strrnm, "代理商",strTypeID, strOpFlag,strZoneID);
				
				btStore.setBackgroundResource(R.drawable.day2);
				btDay.setBackgroundResource(R.drawable.month);
				
			}
		});
		//返回事件
		btBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toBack();
				TypeMonthDetailNew1.this.finish();
			}
		});
		
		//初始化按钮
		llDaoHang.setVisibility(View.VISIBLE);
		
		// The initial load is the store list, which matches the backgrounds set next.
		StartThreadOfQuery(strrnm, "仓库",strTypeID, strOpFlag, strZoneID);
		
		btStore.setBackgroundResource(R.drawable.day);
		btDay.setBackgroundResource(R.drawable.month2);
	}	
	
	@Override
	protected void toBack() {
		finish();		
	}	
	@Override
	protected void SkipPage(ListView myList, int arg2) {

			// At level 1 a clicked type row becomes the current type. The date label shows
			// strTempDate with the type name in parentheses, and the store list is queried again
			// with strDate and empty flag and zone arguments rather than strrnm.
			if (iDaoHang == 1) {
				// 选中机型后按仓库重新查询
				TypeView obj = (TypeView) myList
						.getItemAtPosition(arg2);
				strTypeID = obj.GetCustomerID();
				strTypeName = obj.GetCustomerName();
				tvDate.setText(strTempDate + "(" + obj.GetCustomerName() + ")");
				StartThreadOfQuery(strDate, "仓库", strTypeID, "", "");
				btStore.setBackgroundResource(R.drawable.day);
				btDay.setBackgroundResource(R.drawable.month2);
				llDaoHang.setVisibility(View.VISIBLE);
			} else if ((iDaoHang == 2)&&(strOpetionFlag=="代理商")) {
				ButtonView objA = (ButtonView) myList
						.getItemAtPosition(arg2);

				String strName = objA.GetName();
				String strId = objA.GetID();
				Intent intent = new Intent(this, TypeProxyDetailNew.class);
				editor.putString("AgentId", strId);
				editor.putString("AgentName", strName);
				editor.commit();
				startActivity(intent);
			}
		

	}
	
	/**
	 * 监听退出事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageView  iv = (ImageView) findViewById(R.id.helpimg);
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
		// Any exception from JsonToEntity is swallowed, so a bad result leaves iDaoHang at 2 with
		// no error shown.
		try
		{
			iDaoHang = 2;
		super.JsonToEntity(result);
		} catch (Exception e)
		{
		}

	}
	
	
}
