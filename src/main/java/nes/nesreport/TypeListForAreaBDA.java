/*
 * Shows one warehouse's stock: a header with stored totals, a list of product types with usable,
 * bad and total counts, and, after a tap, the colour rows of that type. Date, date type, warehouse
 * ID and name come from the "optimization" preferences, and the server URL, user ID and totals
 * come from "data". MyInit fetches the JSON on a worker thread, fills listType from "Table" and
 * posts it to hdTypeHandler. DisplayColorList(String) filters the cached "Table1" by the tapped
 * type name. iDaoHang tells the back key whether to close the screen or fetch the type list again.
 */
package nes.nesreport;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lib.NesBaseAdapter;
import lib.SoapLib;
import lib.StoreListAdapter;
import lib.StoreView;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeListForAreaBDA extends NESActivity {
	// 标题名
	final String STRTITLE = "仓库";
	// 返回按钮
	protected Button btBack;
	// 可用 坏机 库存
	protected String strUseableStore;
	protected String strBadStore;
	protected String strSumStore;
	// 标题栏
	protected TextView tvTitle;
	// 统计
	protected TextView tvSum;
	protected TextView tvDate;
	// 列表
	protected ListView myList = null;
	// 适配器
	protected NesBaseAdapter adapter;

	protected SharedPreferences.Editor editor;
	// 仓库ID
	private String strTypeID = "";
	// 仓库名称
	private String strTypeName = "";
	// 服务器地址
	protected String data_IISUrl;
	// 用户ID
	protected String strUserID;
	// 日期
	protected String strDate;
	// 临时日期
	protected String strTempDate;
	protected String strrnm;
	// 点击时返回的ID
	private String strSelectJiXing = "";
	// 获取到的数据
	private String strJsonData = "";
	// 是否到导航
	private int iDaoHang = 0;
	// 传值方式月或日
	protected String strOpFlag = "月";
	private ArrayList<StoreView> listType;

	private Thread tdTypeThread;

	private Handler hdTypeHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this,false);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.typelistforarea);
		//共享文件
		SharedPreferences sharedPreferences = getSharedPreferences(
				"optimization", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		//获得日期
		strDate = sharedPreferences.getString("date", "");
		//月份日期
		strOpFlag = sharedPreferences.getString("datetype", "");
		//仓库id
		strTypeID = sharedPreferences.getString("WarehouseId", "");
		// 仓库名
		String strN = sharedPreferences.getString("WarehouseName", "");

		// 初始化 获得xml文件中的底部和顶部的控件id
		btBack = (Button) findViewById(R.id.btnback);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvSum = (TextView) findViewById(R.id.tvSum);
		tvDate = (TextView) findViewById(R.id.tvDate);
		myList = (ListView) findViewById(R.id.listViewType);
		myList.setOnItemClickListener(new ItemClickListener());
		// The header totals are read as stored strings and are never computed from the list rows.
		SharedPreferences sharedata = getSharedPreferences("data",
				MODE_PRIVATE);
		// 服务器地址
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		// 用户ID
		strUserID = sharedata.getString("UserID", "").trim();
		// 读取可用 坏机 库存
		strSumStore = sharedata.getString("kucun", "");
		strBadStore = sharedata.getString("huaiji", "");
		strUseableStore = sharedata.getString("keyong", "");
		// 设置标题
		tvTitle.setText(STRTITLE);
		// 设置日期 仓库
		tvDate.setText(strDate + "(" + strN + ")");
		// 设置统计 库存
		tvSum.setText("可用" + strUseableStore + "\t\t坏机" + strBadStore
				+ "\t\t库存" + strSumStore);

		// 返回按钮事件
		btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				toBack();
			}
		});

		// 显示类型名称线程委托实体
		hdTypeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what 0 carries the type list and what 1 carries the colour list.
				switch (msg.what) {
				case 0:
					// 显示类型名称
					DisplayTypeInfo((ArrayList<StoreView>) msg.obj);
					break;
				case 1:
					// 显示颜色列表
					DisplayColorList((ArrayList<StoreView>) msg.obj);
					break;
				}
				// Clears the worker reference after the list is on screen.
				tdTypeThread = null;
				// 关闭等待窗口
				waitClose();
			}
		};

		// 初始化数据
		MyInit();
	}

	/**
	 * 返回事件
	 */
	private void toBack() {
		finish();
	}

	/**
	 * 显示类型信息
	 * 
	 * @param listType
	 */
	private void DisplayTypeInfo(ArrayList<StoreView> listType) {
		adapter = new StoreListAdapter(listType, getLayoutInflater(), "1");
		myList.setAdapter(adapter);
	}

	/**
	 * 显示颜色列表
	 * 
	 * @param listType
	 */
	private void DisplayColorList(ArrayList<StoreView> listType) {
		adapter = new StoreListAdapter(listType, getLayoutInflater());
		myList.setAdapter(adapter);
	}

	/**
	 * 初始化数据
	 */
	private void MyInit() {
		tdTypeThread = new Thread(new Runnable() {
			@SuppressWarnings("static-access")
			public void run() {
				// 显示等待窗口
				showWait("正在加载数据...");
				iDaoHang = 0;
				strJsonData = GetAllData(strDate, strOpFlag, strTypeID);
				// Null, empty, or any "[]" in the payload, even an empty "Table1", ends the load
				// with the dialog closed and the old list kept.
				if (strJsonData == null || strJsonData.equals("")
						|| strJsonData.contains("[]")) {
					tdTypeThread = null;
					waitClose();
					return;
				}
				listType = new ArrayList<StoreView>();
				try {
					JSONObject a = new JSONObject(strJsonData);
					// 获取类型名称
					JSONArray jsonType = a.getJSONArray("Table");
					StoreView cv ;
					//解析list
					for (int i = 0; i < jsonType.length(); i++) {
						JSONObject jsonData = (JSONObject) jsonType.opt(i);
						// The type name fills both ID and name, so the GetID read in the click
						// handler yields the name that the colour filter matches.
						cv = new StoreView(jsonData.get("TypeName")
								.toString(), jsonData.get("TypeName")
								.toString(),
								jsonData.get("UseableStock").toString(),
								jsonData.get("BadStock").toString(),
								jsonData.get("SumStock").toString());
						listType.add(cv);
					}
					// 显示类型名称
					Message m = Message.obtain();
					m.what = 0;
					m.obj = listType;
					hdTypeHandler.sendMessage(m);

				} catch (JSONException e) {
					e.printStackTrace();
					tdTypeThread = null;
					waitClose();
				}
			}
		});
		tdTypeThread.start();
	}

	/**
	 * 获取数据
	 * 
	 * @param strDate
	 * @param strOpFlag
	 */
	private String GetAllData(String strDate, String strOpFlag, String strTypeID) {
		SharedPreferences sharedata = getSharedPreferences("data",
				MODE_PRIVATE);
		// Reads the server URL and user ID again on each call, overwriting the fields onCreate
		// loaded from the same keys.
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		return SoapLib.GetTypeListForStore(data_IISUrl, strUserID, strDate,
				strOpFlag, strTypeID);
	}

	/**
	 * 显示单品颜色列表
	 * 
	 * @param strTypeName
	 */
	private void DisplayColorList(String strTypeName) {
		tdTypeThread = new Thread(new Runnable() {
			@SuppressWarnings("static-access")
			public void run() {
				// 显示等待窗口
				showWait("正在加载数据...");
				// Set before parsing; the catch puts it back to 0 so that a failed colour load
				// leaves back on the type level.
				iDaoHang = 1;

				try {
					JSONObject a = new JSONObject(strJsonData);
					// 获取颜色信息
					JSONArray jsonType = a.getJSONArray("Table1");
					listType = new ArrayList<StoreView>();
					StoreView cv;
					for (int i = 0; i < jsonType.length(); i++) {
						JSONObject jsonData = (JSONObject) jsonType.opt(i);
						cv = new StoreView(jsonData.get("ColorID").toString(), jsonData.get("ColorName").toString(),
								jsonData.get("UseableStock").toString(), jsonData.get("BadStock").toString(), jsonData.get("SumStock").toString());
					
						// Keeps only rows of the tapped type, so a type with no colour rows gives
						// an empty list.
						if (strTypeName
								.equals(jsonData.get("TypeName").toString())) {
							listType.add(cv);
						}
					}
					// 显示颜色列表
					Message m = Message.obtain();
					m.what = 1;
					m.obj = listType;
					hdTypeHandler.sendMessage(m);

				} catch (Exception e) {
					e.printStackTrace();
					iDaoHang = 0;
					tdTypeThread = null;
					waitClose();
				}
			}
		});
		tdTypeThread.start();
	}

	/**
	 * 处理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果帮助信息显示就关闭帮助信息
			ImageView hm = (ImageView) findViewById(R.id.helpimg);
			if (hm.getVisibility() == View.VISIBLE) {
				myhelp_close();
			}
			// Any level other than 0 runs MyInit, which fetches the type list from the server
			// again instead of reusing it.
			if (iDaoHang == 0) {
				toBack();
			} else {
				MyInit();
			}
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	private final class ItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			adapter.setSelectedPosition(arg2);
			adapter.notifyDataSetInvalidated();
			StoreView data = (StoreView) ((ListView) arg0)
					.getItemAtPosition(arg2);
			// Only taps on the type list drill down; at the colour level they only move the
			// highlight.
			if (iDaoHang == 0) {
				strSelectJiXing = data.GetID();
				DisplayColorList(strSelectJiXing);
			} 
		}
	}
}
