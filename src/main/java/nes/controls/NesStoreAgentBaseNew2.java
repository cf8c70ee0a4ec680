/*
 * Shows a supplier's sales and stock figures for the areas one level down, using the date, period
 * type and ids that onCreate reads from the "optimization" and "data" preferences.
 * StartThreadOfQuery runs QueryMonthDetailInfo on a new thread. That method fetches the level "2"
 * reply through SoapLib, passes the parsed JSONObject to the subclass's AnalysisOfData, and then
 * posts message 1. AnalysisOfData can call JsonToEntity to fill listPrexy and post the stock-total
 * messages. myHandler applies every message on the UI thread, binding the list and updating the
 * stock line. A row click highlights the row and hands it to SkipPage.
 */
package nes.controls;

import android.content.Context;
import android.content.Intent;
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

import nes.nesreport.AgencyRepertory;
import nes.nesreport.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看进销存报表(供应商查看二级区域下的三级区域)
 * 
 * 封装报表的列表，抽象出查询方法
 */
public abstract class NesStoreAgentBaseNew2 extends NESActivity {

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
	/**
	 * Label built once in onCreate from strDate: a month query gives "YYYY年MM月" and a day query
	 * adds "DD日". Only the tvSum click uses it, in the next page's title.
	 */
	private String strMonth;
	protected String strUserID;
	protected String data_IISUrl;
	protected String strZoneID;
	protected String SupplyID; // 供应商或产品ID
	protected String strName; // 区域名称
	protected String strTypeID;
	protected String strrnm;
	protected String strSupplyName;
	protected String strTempDate;// 临时日期
	protected String strDate; // 查询日期
	protected String strOpFlag = "月";
	protected String strzoID;
	protected String strCompanyID; // 甘肃那边用的

	protected SharedPreferences sharedPreferences;
	protected SharedPreferences.Editor editor;

	protected TextView tvDate;
	protected TextView tvSum;
	/**
	 * Stock total parsed from the first "Table" row in JsonToEntity. It stays null until a parse
	 * succeeds, and the tvSum click puts it into the next page's title.
	 */
	private Object iSupplySumStock;

	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_month_detail);

		// The "optimization" preferences hold the date, period type and ids of the current
		// drill-down. The "data" preferences supply the area name shown in the stock line.
		sharedPreferences = getSharedPreferences("optimization",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		SharedPreferences sha = getSharedPreferences("data",
				Context.MODE_PRIVATE);

		strDate = sharedPreferences.getString("date", "");
		strOpFlag = sharedPreferences.getString("datetype", "");
		strSupplyName = sha.getString("FgsName", "");

		strzoID = sharedPreferences.getString("zo1id", "");
		strTypeID = sharedPreferences.getString("typeid", "");
		strOpetionFlag = sharedPreferences.getString("strOpetionFlag", "");
		strName = sha.getString("FgsName", "");
		// QueryMonthDetailInfo overwrites this from the "ZoneIDD" preference each time it runs.
		SupplyID = sharedPreferences.getString("id", "");

		tvDate = (TextView) findViewById(R.id.tvDate);
		tvSum = (TextView) findViewById(R.id.tvsumstock);

		// One Intent is reused, so every click rewrites its extras with the current field values
		// before starting AgencyRepertory.
		intent = new Intent(this, AgencyRepertory.class);
		tvSum.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				intent.putExtra("data_IISUrl", data_IISUrl);
				intent.putExtra("strUserID", strUserID);
				intent.putExtra("strTypeID", strTypeID);
				intent.putExtra("strOpFlag", strOpFlag);
				intent.putExtra("strSupplyID", SupplyID);
				intent.putExtra("strSupplyName", strSupplyName);
				intent.putExtra("strDate", strDate);
				intent.putExtra("title",
						strSupplyName + "自有库存：" + iSupplySumStock + "(" + strMonth
								+ ")");

				startActivity(intent);
			}
		});
		// strDate needs at least 10 characters, with the year at 0-3, the month at 5-6 and the day
		// at 8-9. The substrings are taken before SetDate rewrites strDate.
		if (strOpFlag.equals("日")) {
			strMonth = strDate.substring(0, 4) + "年"
					+ strDate.substring(5, 7) + "月" + strDate.substring(8, 10)
					+ "日";
		} else {
			strMonth = strDate.substring(0, 4) + "年"
					+ strDate.substring(5, 7) + "月";

		}
		// SetDate writes to tvDate, so it has to run after tvDate is looked up above.
		SetDate();

		llDaoHang = (LinearLayout) findViewById(R.id.daohang);

		tvTitle = (TextView) findViewById(R.id.tvTitle);

		btStore = (Button) this.findViewById(R.id.menustore);
		btDay = (Button) this.findViewById(R.id.menuproxy);// 隐藏第一个
		btDay.setText("三级地区");
		btDay.setBackgroundResource(R.drawable.one_tabbg);
		// Hides btStore and gives btDay the tab background, so only the 三级地区 tab is visible.
		SetDayButtonAttr(View.GONE);

		btBack = (Button) this.findViewById(R.id.btnback);

		myList = (ListView) findViewById(R.id.listViewMonth);
		myList.setOnItemClickListener(new ItemClickListener());

		// Created in onCreate, so messages are handled on the UI thread, and the background query
		// reaches the views only through these codes. Whatever the code, every message ends by
		// clearing myThread and closing the wait indicator.
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// The argument is always "代理商", so DisplayInfo binds listPrexy through a
					// TxlDeptListAdapter.
					DisplayInfo("代理商");
					break;
				case 2:
					SetStoreButtonAttr(View.GONE);
					break;
				case 3:
					SetDayButtonAttr(View.GONE);
					break;
				case 4:
					tvDate.setText(strDate);
					// msg.obj holds the Integer total, so a total of 120 reads as the area name
					// followed by "自有库存：120".
					tvSum.setText(strName + "自有库存：" + msg.obj);

					break;
				case 5:// 没有自有库存数据
					tvDate.setText(strDate);
					tvSum.setVisibility(View.GONE);
					break;

				}
				myThread = null;
				waitClose();
			};
		};

		// MyInit runs last so that the views, the handler and the preference fields are already
		// set when the subclass uses them.
		MyInit();
	}

	// 设定日期
	private void SetDate() {
		// 下面代码是设定显示的月份
		strTempDate = strDate;
		// For a month query, a value split into three parts by "-" is shown as year and month, so
		// "YYYY-MM-DD" displays "YYYY年MM月".
		if (strDate.contains("-") && strOpFlag.equals("月")) {
			String[] sTemp = strTempDate.split("-");
			if (sTemp.length > 2) {
				strTempDate = sTemp[0] + "年" + sTemp[1] + "月";
			}
		}
		tvDate.setText(strTempDate);
		// A value written with 年 and 月 is turned back into dashes and set to day 1, so "YYYY年MM月"
		// becomes "YYYY-MM-1". strrnm keeps the result.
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
		// New lists on every query drop rows from an earlier query, and JsonToEntity relies on
		// listPrexy being created here.
		listStore = new ArrayList<StoreView>();
		listPrexy = new ArrayList<ButtonView>();

		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		strCompanyID = sharedata.getString("CompanyID", "").trim();
		// This local shadows the strZoneID field, which is left unchanged.
		String strZoneID = sharedata.getString("ZoneID2", "").trim();
		SupplyID = sharedata.getString("ZoneIDD", "").trim();

		SharedPreferences sha = this
				.getSharedPreferences("defa", Context.MODE_PRIVATE);
		String sheng = sha.getString("copany", "");

		Log.d("测试321", sheng);

		// When the "copany" preference is "gansu", the company variant is called with an empty
		// zone id plus the company id. Otherwise the "ZoneID2" value is sent. Both calls request
		// level "2".
		if (sheng.equals("gansu")) {
			Log.d("测试321", data_IISUrl + strUserID + SupplyID + strDate
					+ strZoneID + strOpFlag + strCompanyID);
			strZoneID = "";
			sReturn = SoapLib.Get_ThreeAndFourZoneSalesAndStockAndzz_Company(
					data_IISUrl, strUserID, SupplyID, strDate, strZoneID,
					strOpFlag, "2", strCompanyID);
		} else {
			sReturn = SoapLib.Get_ThreeAndFourZoneSalesAndStockAndzz(
					data_IISUrl, strUserID, SupplyID, strDate, strZoneID,
					strOpFlag, "2");
		}

		Log.d("测试3", data_IISUrl + strUserID + SupplyID + strDate + strZoneID
				+ strOpFlag);

		// A null or empty reply, or one under 30 characters containing "[]", counts as no data. No
		// message is posted, so the list keeps its previous adapter.
		if (sReturn == null || sReturn == ""
				|| (sReturn.length() < 30 && sReturn.contains("[]"))) {
			myThread = null;
			waitClose();
			return;
		}

		// A JSON error is only printed. Message 1 is still posted and binds whatever rows were
		// added.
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
	 * Reads "Table" for the supplier's own stock total and "Table1" for one ButtonView per
	 * sub-area. It posts message 4 or 5 for the total and message 3 when Table1 is empty. A
	 * missing array or key throws a JSONException that ends parsing, and rows added before it stay
	 * in listPrexy.
	 */
	protected void JsonToEntity(JSONObject jsonObject) {
		JSONArray jsonArray;
		try {
			jsonArray = jsonObject.getJSONArray("Table");

			// Only the first row of "Table" is read. A non-numeric SupplySumStock is shown as
			// having no stock data.
			if (jsonArray != null && jsonArray.length() > 0) {
				Message m = Message.obtain();
				try {
					iSupplySumStock = Integer.parseInt(((JSONObject) jsonArray
							.opt(0)).get("SupplySumStock").toString());
					m.what = 4;
					m.obj = iSupplySumStock;
				} catch (NumberFormatException e) {
					m.what = 5;
				}
				myHandler.sendMessage(m);
			} else {
				Message m = Message.obtain();
				m.what = 5;
				myHandler.sendMessage(m);
			}

			JSONArray jsonArray1 = jsonObject.getJSONArray("Table1");

			if (jsonArray1.length() > 0) {

				for (int i = 0; i < jsonArray1.length(); i++) {
					JSONObject jsonObject3 = (JSONObject) jsonArray1.opt(i);

					ButtonView cv = new ButtonView(
							jsonObject3.get("ZoneID").toString(),// 区域id
							jsonObject3.get("ZoneName").toString(),// 区域名称
							jsonObject3.get("Sales").toString(),// 销量
							jsonObject3.get("ChannelStock").toString(),// 经销商库存
							jsonObject3.get("zhouzhuan").toString());// 按周转率计算仓库库存
					listPrexy.add(cv);
				}

			} else {
				// 简单查询，没有下级
				Message m = Message.obtain();
				// With no sub-areas, message 3 hides btStore.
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
		// myThread holds the running query. It is cleared when a handled message arrives or when
		// the reply is empty.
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
		// The store adapter over listStore is picked only for "仓库" while btStore is visible. Every
		// other case shows listPrexy and sets strOpetionFlag to "代理商".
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
		// Sets the visibility of btDay, not btStore, and gives btStore the tab background.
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
			// Invalidating the data makes the list redraw so the newly selected row is painted.
			// SkipPage then lets the subclass act on the click.
			adapter.notifyDataSetInvalidated();
			ListView listView = (ListView) adapterView;
			SkipPage(listView, position);
		}
	}

	protected abstract void SkipPage(ListView listView, int position);

}
