/*
 * Base activity for a regional stock detail screen that shows either a warehouse list or a
 * customer list for a saved date and zone. onCreate reads the date, period type, type ID, option
 * and type name from the "optimization" preferences and the zone from the "data" preferences,
 * binds the views, installs a Handler and then calls the subclass's MyInit. StartThreadOfQuery
 * runs QueryMonthDetailInfo on a worker thread, which picks one of two SoapLib calls from the
 * "copany" value in the "defa" preferences and passes the parsed JSON to the subclass's
 * AnalysisOfData, which may use JsonToEntity to fill listStore and listPrexy. Handler message 1
 * shows a list through DisplayInfo, and messages 2 and 3 hide the tab of an empty table. Item
 * clicks go to the subclass's SkipPage.
 */
package nes.controls;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lib.ButtonView;
import lib.NesBaseAdapter;
import lib.SoapLib;
import lib.StoreListAdapter;
import lib.StoreView;
import lib.TxlDeptListAdapter;
import lib.myActivityManager;

import nes.nesreport.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库存分析(区域明细公共类)
 * 
 * 
 */
public abstract class NesStoreAgentBaseNew1 extends NESActivity {

	protected Thread myThread;
	protected Handler myHandler;

	/**
	 * 事先准备的数据containter
	 */
	protected ArrayList<StoreView> listStore;
	protected ArrayList<ButtonView> listPrexy;
	protected ListView myList = null;
	protected Button btStore;
	protected Button btDay;
	protected Button btBack;
	protected TextView tvDate;
	protected String strDate;
	protected String strTempDate;
	protected String strrnm;
	protected String strOpetionFlag = "仓库";
	protected String strOpFlag = "月";
	protected NesBaseAdapter adapter;
	protected LinearLayout llDaoHang;
	protected TextView tvTitle;
	protected String data_IISUrl, strUserID, strTypeID, strCompanyID;
	protected SharedPreferences.Editor editor;
	private String sReturn;
	/**
	 * Kept as a field so subclasses can read and write further keys through it and editor.
	 */
	protected SharedPreferences sharedPreferences;
	protected String strZoneID;
	
	/**
	 * Read from "typename"; this class only stores it for subclasses.
	 */
	protected String strTypeName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_month_detail);
		sharedPreferences = getSharedPreferences(
				"optimization", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		strDate = sharedPreferences.getString("date", "");

		strOpFlag = sharedPreferences.getString("datetype", "");

		// Read from "typeid" and used as the default type for queries.
		strTypeID = sharedPreferences.getString("typeid", "");

		strOpetionFlag = sharedPreferences.getString("strOpetionFlag", "");
		strTypeName = sharedPreferences.getString("typename", "");

		tvDate = (TextView) findViewById(R.id.tvDate);
		SetDate();
		llDaoHang = (LinearLayout) findViewById(R.id.daohang);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btStore = (Button) findViewById(R.id.menustore);
		btDay = (Button) findViewById(R.id.menuproxy);
		btBack = (Button) findViewById(R.id.btnback);
		myList = (ListView) findViewById(R.id.listViewMonth);
		myList.setOnItemClickListener(new ItemClickListener());
		// The zone that AreaMonthDetailNew saved; TypeMonthDetailNew1 sets its own in MyInit.
		strZoneID = getSharedPreferences("data", Context.MODE_PRIVATE).getString("ZoneID1", "").trim();

		/** 处理查询线程发来的消息 */
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Each code runs on the UI thread; every code ends with clearing myThread and
				// closing the wait dialog.
				switch (msg.what) {
				case 1:
					DisplayInfo(msg.obj.toString());
					Log.d("测试88",msg.obj.toString());
					break;

				case 2:
					// Code 2 means "Table" was empty; SetDayButtonAttr hides btStore.
					SetDayButtonAttr(View.GONE);
					break;

				case 3:
					
					// Code 3 means "Table1" was empty; SetStoreButtonAttr hides btDay.
					SetStoreButtonAttr(View.GONE);
				    break;
				    

				default:

					break;
				}
				myThread = null;
				waitClose();

			}
		};

		MyInit();
	}

	/**
	 * Same rules as the date shown in tvDate: for a monthly report, "yyyy-MM-dd" shows as
	 * "yyyy年MM月", and a value in 年/月 form is queried as "yyyy-MM-1" and also kept in strrnm.
	 */
	private void SetDate() {
		strTempDate = strDate;
		if (strDate.contains("-") && strOpFlag.equals("月")) {
			String[] sTemp = strTempDate.split("-");
			if (sTemp.length > 2) {
				strTempDate = sTemp[0] + "年" + sTemp[1] + "月";
			}

		}
		tvDate.setText(strTempDate);

		if (strDate.contains("年")) {
			strDate = strDate.replace('年', '-').replace('月', '-') + "1";
		}
		strrnm = strDate;
	}

	protected void SetMyTitle(String strTitle) {
		tvTitle.setText(strTitle);
	}

	/**
	 * 查询仓库及客户的库存数据
	 * 
	 **/
	protected void QueryMonthDetailInfo(String strDate, String s,
			String strTypeID, String strOpFlag) {
		// New lists for each query, built on the worker thread.
		listStore = new ArrayList<StoreView>();
		listPrexy = new ArrayList<ButtonView>();
		// 从缓存中读取网址，用户ID，地区ID，公司ID
		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		strCompanyID = sharedata.getString("CompanyID", "").trim();

		// 按所属公司选择调用的接口
		SharedPreferences agent1 = getSharedPreferences("defa",
				Context.MODE_PRIVATE);
		// Selects which SoapLib call serves this user; when the key is missing it is "" and the
		// second call is used.
		String sheng = agent1.getString("copany", "");
		Log.d("测试2888", data_IISUrl + "--" + strUserID + "---"
				+ strTypeID  + "---" + strDate
				+ strOpFlag + strZoneID + strCompanyID + sheng + s);
		// This branch clears the strZoneID field itself, so it stays "" for later queries in this
		// activity, and the call passes the company ID instead.
		if (sheng.equals("gansu")) {
			strZoneID="";
			// 调用接口获取数据
			sReturn = SoapLib.Mobile_Supply_Data_byZoneID_Company(data_IISUrl, strUserID, strTypeID,
					strDate, strOpFlag, strZoneID, strCompanyID);
			// Logs the reply before the null check below; a null reply is logged as "null".
			Log.d("测试2008", String.valueOf(sReturn));
		} else {
			Log.d("测试2008", data_IISUrl + "--" + strUserID + "---"
					+ strTypeID + "--" + strTypeID + "--" + strDate
					+ "--" + strOpFlag + "--" + strZoneID);
			// Passes the zone from the strZoneID field, read from "ZoneID1" in onCreate unless a
			// subclass changes it.
			sReturn = SoapLib.GetMobileSupplyDatabyZoneID(data_IISUrl, strUserID, strTypeID,
					strDate, strOpFlag, strZoneID);		
		}
		// No data when the reply is null, or shorter than 30 characters and contains "[]". Then no
		// message 1 is sent and the list is left as it was.
		if (sReturn == null || sReturn == "" || sReturn.length() < 30
				&& sReturn.contains("[]")) {
			myThread = null;
			waitClose();
		} else {

			try {
				JSONObject jsonObject = new JSONObject(sReturn);
				AnalysisOfData(jsonObject);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Queued after any 2 or 3 sent during parsing, so DisplayInfo runs after the tabs have
			// been hidden; it is sent even when parsing failed.
			Message m = Message.obtain();
			m.what = 1;
			m.obj = s;
			myHandler.sendMessage(m);
		}
	}

	protected abstract void AnalysisOfData(JSONObject jsonObject);

	protected void JsonToEntity(JSONObject jsonObject) {
		try {
			// A missing key throws here, and the catch skips the customer table too.
			JSONArray jsonArray = jsonObject.getJSONArray("Table");
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					// A row lacking any of the five fields throws, ending parsing with the rows
					// read so far kept.
					StoreView cv = new StoreView(jsonObject2.get("StoreID")
							.toString(), jsonObject2.get("StoreName")
							.toString(), jsonObject2.get("UseableStock")
							.toString(), jsonObject2.get("BadStock")
							.toString(), jsonObject2.getString("SumStock")
							.toString());
					listStore.add(cv);

				}
			} else {
				Message m = Message.obtain();
				m.what = 2;
				myHandler.sendMessage(m);
			}

			jsonArray = jsonObject.getJSONArray("Table1");
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					// Customer rows reuse ButtonView, taking CustomerID and CustomerName where a
					// zone ID and name would go.
					ButtonView cv = new ButtonView(jsonObject2.get("CustomerID")
							.toString(), jsonObject2.get("CustomerName").toString(),
							jsonObject2.get("Sales").toString(), jsonObject2
									.get("ChannelStock").toString(), jsonObject2
									.get("zhouzhuan").toString());
					listPrexy.add(cv);

				}
				Log.d("测试1122333",listPrexy.toString());
			}else {
				// An empty customer table hides btDay through message 3.
				Message m = Message.obtain();
				m.what = 3;
				myHandler.sendMessage(m);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected abstract void MyInit();

	/**
	 * 启动查询线程
	 */
	protected void StartThreadOfQuery(final String strDate, final String s,
			final String strTypeID, final String strOpFlag, final String strZoneID) {

		myThread = new Thread(new Runnable() {
			public void run() {
				// Shows the wait dialog from the worker thread, then blocks on the query.
				showWait("正在加载数据...");
				QueryMonthDetailInfo(strDate, s, strTypeID, strOpFlag);
			}

		});
		myThread.start();
	}

	/**
	 * 显示查询结果信息
	 */
	protected void DisplayInfo(String option) {

		// 当选择的是仓库且仓库按钮可见时显示仓库，否则显示代理商
		if (option == "仓库" && btStore.getVisibility() != View.GONE) {
			strOpetionFlag = "仓库";
			adapter = new StoreListAdapter(listStore, getLayoutInflater());
		} else {
			strOpetionFlag = "代理商";
			adapter = new TxlDeptListAdapter(listPrexy, getLayoutInflater());
		}

		myList.setAdapter(adapter);
	}

	/**
	 * 点击条目，针对每页跳转的页面处理
	 * 
	 * @param v
	 * @param position
	 */
	protected abstract void SkipPage(ListView v, int position);

	private final class ItemClickListener implements OnItemClickListener {
		/** 实现ListView的单击监听器 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// adapter is assigned in DisplayInfo; the chosen row is recorded and the list redrawn
			// before SkipPage runs.
			adapter.setSelectedPosition(position);// 记录被选中的ListItem
			adapter.notifyDataSetInvalidated();

			ListView v = (ListView) parent;
			SkipPage(v, position);

		}
	}

	/** 设置数量按钮的显示属性 */
	private void SetStoreButtonAttr(Integer visiType) {
		// Hides btDay, and btStore, now the only tab, takes the single-tab background.
		btDay.setVisibility(visiType);
		btStore.setBackgroundResource(R.drawable.one_tabbg);
	}

	private void SetDayButtonAttr(Integer visiType) {
		// Hides btStore, and btDay takes the single-tab background.
		btStore.setVisibility(visiType);
		btDay.setBackgroundResource(R.drawable.one_tabbg);
	}

	/**
	 * 返回按钮的处理方法
	 */
	protected abstract void toBack();
}
