/*
 * Lists a supplier's sales and stock figures for the areas under a third-level area. onCreate
 * reads the date, period type and zone ids from the "optimization" preferences, formats the shown
 * date, and leaves only the 四级地区 tab visible before calling the subclass's MyInit.
 * StartThreadOfQuery runs QueryMonthDetailInfo on a new thread. That method requests level "3"
 * through SoapLib, passes the parsed reply to AnalysisOfData, and then posts message 1 so
 * myHandler binds listPrexy on the UI thread. JsonToEntity turns each "Table" row into a
 * ButtonView. There is no stock-total line here.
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
 * 供应商查看三级区域下的四级区域
 * 
 * 封装报表的列表，抽象出查询方法
 */
public abstract class NesStoreAgentBaseNew3 extends NESActivity {

	protected LinearLayout llDaoHang;
	protected Button btBack;
	protected Button btStore, btDay;
	protected ListView myList = null;
	protected NesBaseAdapter adapter;
	protected Handler myHandler;
	protected TextView tvTitle;
	protected ArrayList<StoreView> listStore; // 通用流向
	protected ArrayList<ButtonView> listPrexy; // 代理商流向
	protected Thread myThread;
	protected String strOpetionFlag = "仓库"; // //当前层次是仓库
	private String sReturn;
	protected String strUserID;
	protected String data_IISUrl;
	protected String strZoneID;
	protected String SupplyID; // 供应商或产品ID
	protected String strName; // 区域名称
	protected String strTypeID;
	protected String strrnm;
	protected String strTempDate;// 临时日期
	protected String strDate; // 查询日期
	protected String strOpFlag = "月";
	/**
	 * Zone ids of the other drill-down levels, read in onCreate and left for subclasses to use.
	 */
	protected String strzo1id;
	protected String strzo2id;
	protected String strzo4id;
	private String strCompanyID; // 甘肃那边用的

	protected SharedPreferences sharedPreferences;
	protected SharedPreferences.Editor editor;

	protected TextView tvDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_month_detail);

		sharedPreferences = getSharedPreferences("optimization",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		strDate = sharedPreferences.getString("date", "");
		strOpFlag = sharedPreferences.getString("datetype", "");

		// QueryMonthDetailInfo replaces this with the "ZoneID3" value from the "data" preferences.
		strZoneID = sharedPreferences.getString("zo3id", "");
		strTypeID = sharedPreferences.getString("typeid", "");
		strOpetionFlag = sharedPreferences.getString("strOpetionFlag", "");
		strName = sharedPreferences.getString("name", "");
		SupplyID = sharedPreferences.getString("id", "");
		strzo1id = sharedPreferences.getString("zo1id", "");
		strzo2id = sharedPreferences.getString("zo2id", "");
		strzo4id = sharedPreferences.getString("zo4id", "");

		tvDate = (TextView) findViewById(R.id.tvDate);
		// SetDate writes to tvDate, so it follows the lookup above.
		SetDate();

		llDaoHang = (LinearLayout) findViewById(R.id.daohang);

		tvTitle = (TextView) findViewById(R.id.tvTitle);

		btStore = (Button) this.findViewById(R.id.menustore);
		btDay = (Button) this.findViewById(R.id.menuproxy);// 隐藏第一个
		btDay.setText("四级地区");
		btDay.setBackgroundResource(R.drawable.one_tabbg);
		// Hides btStore and highlights btDay, leaving only the 四级地区 tab.
		SetDayButtonAttr(View.GONE);

		btBack = (Button) this.findViewById(R.id.btnback);

		myList = (ListView) findViewById(R.id.listViewMonth);
		myList.setOnItemClickListener(new ItemClickListener());

		// Handles codes 1 to 3 on the UI thread. Every message, whatever its code, clears myThread
		// and closes the wait indicator.
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					DisplayInfo("代理商");
					break;
				case 2:
					SetStoreButtonAttr(View.GONE);
					break;
				case 3:
					SetDayButtonAttr(View.GONE);
					break;
				}
				myThread = null;
				waitClose();
			};
		};
		// Runs after the views, the handler and the preference fields are set, since the subclass
		// may use any of them.
		MyInit();
	}

	// 设定日期
	private void SetDate() {
		// 下面代码是设定显示的月份
		strTempDate = strDate;
		// For a month query, "YYYY-MM-DD" is displayed as "YYYY年MM月". Values with fewer than three
		// dash-separated parts are shown unchanged.
		if (strDate.contains("-") && strOpFlag.equals("月")) {
			String[] sTemp = strTempDate.split("-");
			if (sTemp.length > 2) {
				strTempDate = sTemp[0] + "年" + sTemp[1] + "月";
			}
		}
		tvDate.setText(strTempDate);
		// "YYYY年MM月" becomes "YYYY-MM-1", the first day of that month, and strrnm keeps the
		// result.
		if (strDate.contains("年")) {
			strDate = strDate.replace('年', '-');
			strDate = strDate.replace('月', '-') + "1"; // 自动到每月第一天
		}
		strrnm = strDate;
	}

	protected void SetMyTitle(String strTitle) {
		tvTitle.setText(strTitle);
	}

	// 查询月度统计信息
	protected void QueryMonthDetailInfo(String strDate, String sZoName,
			String strTypeID, String strOpFlag) {
		// The lists are recreated on every query, and JsonToEntity relies on listPrexy existing.
		listStore = new ArrayList<StoreView>();
		listPrexy = new ArrayList<ButtonView>();

		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		strZoneID = sharedata.getString("ZoneID3", "").trim();
		strCompanyID = sharedata.getString("CompanyID", "").trim();
		SupplyID = sharedata.getString("ZoneIDD", "").trim();

		SharedPreferences sha = this
				.getSharedPreferences("defa", Context.MODE_PRIVATE);
		String sheng = sha.getString("copany", "");

		// Both branches send the "ZoneID3" zone id and request level "3". The "gansu" branch also
		// passes the company id.
		if (sheng.equals("gansu")) {
			Log.d("测试4", data_IISUrl + strUserID + SupplyID + strDate
					+ strZoneID + strOpFlag + strCompanyID);
			sReturn = SoapLib.Get_ThreeAndFourZoneSalesAndStockAndzz_Company(
					data_IISUrl, strUserID, SupplyID, strDate, strZoneID,
					strOpFlag, "3", strCompanyID);
		} else {
			sReturn = SoapLib.Get_ThreeAndFourZoneSalesAndStockAndzz(
					data_IISUrl, strUserID, SupplyID, strDate, strZoneID,
					strOpFlag, "3");
		}

		// A null or empty reply, or one under 30 characters containing "[]", ends the query
		// without posting, so the current list stays.
		if (sReturn == null || sReturn == ""
				|| (sReturn.length() < 30 && sReturn.contains("[]"))) {
			myThread = null;
			waitClose();
			return;
		}

		// A parse error is only printed, and message 1 still binds whatever rows exist.
		try {
			JSONObject jsonObject = new JSONObject(sReturn);
			AnalysisOfData(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Message m = Message.obtain();
		m.what = 1;
		m.obj = sZoName;
		myHandler.sendMessage(m);
	}

	protected abstract void AnalysisOfData(JSONObject jsonObject);

	/**
	 * Each "Table" row needs ZoneID, ZoneName, Sales, ChannelStock and zhouzhuan. A missing key
	 * throws, stopping the loop but keeping the earlier rows.
	 */
	protected void JsonToEntity(JSONObject jsonObject) {
		JSONArray jsonArray;
		try {
			jsonArray = jsonObject.getJSONArray("Table");
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					ButtonView cv = new ButtonView(jsonObject2.get("ZoneID")
							.toString(),// 区域id
							jsonObject2.get("ZoneName").toString(),// 区域名称
							jsonObject2.get("Sales").toString(),// 销量
							jsonObject2.get("ChannelStock").toString(),// 经销商库存
							jsonObject2.get("zhouzhuan").toString());// 按周转率计算仓库库存
					listPrexy.add(cv);
				}
			} else {
				// 简单查询，没有下级
				Message m = Message.obtain();
				// With no rows, message 3 hides btStore.
				m.what = 3;
				myHandler.sendMessage(m);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 开始线程查询
	protected void StartThreadOfQuery(final String date,
			final String sZoneName, final String typeId, final String opFlag,
			String SupplyId) {
		// myThread refers to the running query until a handled message arrives or an empty reply
		// clears it.
		myThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				QueryMonthDetailInfo(date, sZoneName, typeId, opFlag);
			}
		});
		myThread.start();
	}

	protected abstract void MyInit();

	// 绘制信息
	protected void DisplayInfo(String str) {
		// The store adapter is picked only for "仓库" while btStore is visible. Otherwise listPrexy
		// is shown through TxlDeptListAdapter.
		if (str == "仓库" && btStore.getVisibility() != View.GONE) {
			strOpetionFlag = "仓库";
			adapter = new StoreListAdapter(listStore, getLayoutInflater());
		} else { // 第二层级友好界面
			strOpetionFlag = "代理商";
			adapter = new TxlDeptListAdapter(listPrexy, getLayoutInflater());
		}
		myList.setAdapter(adapter);

	}

	// 顶部两个按钮绘制
	private void SetStoreButtonAttr(Integer i) {
		// Sets the visibility of btDay and gives btStore the tab background.
		btDay.setVisibility(i);
		btStore.setBackgroundResource(R.drawable.one_tabbg);
	}

	private void SetDayButtonAttr(Integer i) {
		btStore.setVisibility(i);
		btDay.setBackgroundResource(R.drawable.one_tabbg);
	}

	protected abstract void toBack();

	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// 自定义控件Adapter,点击哪个设置哪个颜色
			adapter.setSelectedPosition(position);
			// Forces a redraw so the selected row is painted, then hands the row to the subclass
			// through SkipPage.
			adapter.notifyDataSetInvalidated();
			ListView listView = (ListView) adapterView;
			SkipPage(listView, position);
		}
	}

	protected abstract void SkipPage(ListView listView, int position);

}
