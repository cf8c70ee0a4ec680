/*
 * Base screen for an agent stock drill-down list. onCreate reads the date, date type, zone and
 * agent keys from the "optimization" preferences, builds the header date text, wires the list and
 * a UI-thread Handler, and then hands control to the subclass through MyInit. StartThreadOfQuery
 * calls the SOAP service on a background thread, passes the parsed JSON to the subclass's
 * AnalysisOfData, and posts message 1 so the Handler binds listPrexy. JsonToEntity is a helper
 * that AnalysisOfData can use to fill listPrexy and post header updates.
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

public abstract class NesStoreAgentBaseNew5 extends NESActivity {
	protected Button btDay, btStore, btBack;
	protected TextView tvTitle, tvDate;
	protected Thread myThread;
	protected Handler myHandler;
	protected LinearLayout llDaoHang;
	protected ArrayList<StoreView> listStore;
	protected ArrayList<ButtonView> listPrexy;
	protected String data_IISUrl, strUserID, strName, strDate, strrnm;
	protected String strTypeID, strZoneID, strzo2ID;
	protected ListView myList = null;
	/**
	 * Default labels only; onCreate overwrites both from preferences, with an empty string when a
	 * key is missing.
	 */
	protected String strOpetionFlag = "仓库";
	protected String strOpFlag = "月";
	protected String SupplyID, strTempDate;
	private String strRiqi;
	private String strMonth;
	protected NesBaseAdapter adapter;
	protected SharedPreferences.Editor editor;
	SharedPreferences sharedPreferences;
	/**
	 * Total from the first Table row, shown in the header by message 4.
	 */
	private int iSupplySumStock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_month_detail);
		sharedPreferences = getSharedPreferences("optimization", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// A second preferences file supplies the display name used in the stock header.
		SharedPreferences sha = getSharedPreferences("data",
				Context.MODE_PRIVATE);

		strDate = sharedPreferences.getString("date", "");
		strOpFlag = sharedPreferences.getString("datetype", "");
		strZoneID = sharedPreferences.getString("strZoneID", "");
		strzo2ID = sharedPreferences.getString("zo2id", "");
		strTypeID = sharedPreferences.getString("typeid", "");
		strOpetionFlag = sharedPreferences.getString("strOpetionFlag", "");
		strName = sha.getString("FgsName", "");

		SupplyID = sharedPreferences.getString("AgentId", "");

		tvDate = (TextView) findViewById(R.id.tvDate);
		// strMonth is cut from fixed positions of the raw date, so it expects a YYYY-MM-DD string.
		// Day type gives YYYY年MM月DD日 and any other type gives YYYY年MM月. This runs before SetDate
		// rewrites strDate.
		if (strOpFlag.equals("日")) {
			strMonth = strDate.substring(0, 4) + "年" + strDate.substring(5, 7)
					+ "月" + strDate.substring(8, 10) + "日";
		} else {
			strMonth = strDate.substring(0, 4) + "年" + strDate.substring(5, 7)
					+ "月";
		}

		SetDate();

		llDaoHang = (LinearLayout) findViewById(R.id.daohang);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btStore = (Button) findViewById(R.id.menustore);
		btDay = (Button) findViewById(R.id.menuproxy);
		btDay.setText("二级地区");
		btDay.setBackgroundResource(R.drawable.one_tabbg);
		SetDayButtonAttr(View.GONE);
		btBack = (Button) findViewById(R.id.btnback);
		myList = (ListView) findViewById(R.id.listViewMonth);
		myList.setOnItemClickListener(new ItemClickListener());
		// The Handler is created on the main thread, so handleMessage runs on the UI thread while
		// the query thread only posts messages to it.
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
				case 4:
					// msg.obj is the SupplySumStock integer posted by JsonToEntity.
					tvDate.setText(strName +"自有库存："+ msg.obj + "(" + strMonth + ")");
					break;
				case 5:
					tvDate.setText(strMonth );
					break;

				}

				// This runs after every message, including a what with no case, so each post also
				// closes the wait dialog.
				myThread = null;
				waitClose();
			}
		};

		MyInit();
	}

	/**
	 * For month type, a three-part dash date such as YYYY-MM-DD becomes YYYY年MM月 in strTempDate,
	 * while a two-part YYYY-MM stays as read. A date in YYYY年MM月 form becomes YYYY-MM-1. strrnm
	 * and strRiqi end up holding the final strDate.
	 */
	private void SetDate() {
		strTempDate = strDate;
		if (strDate.contains("-")) {
			if (strOpFlag.equals("月"))
			{
				String[] sTemp = strTempDate.split("-");
				if (sTemp.length > 2) {
					strTempDate = sTemp[0] + "年" + sTemp[1] + "月";
				}
				strRiqi = strTempDate;
			}
		}
		if (strDate.contains("年")) {
			strDate = strDate.replace('年', '-').replace('月', '-') + "1";
		}

		strrnm = strDate;
		strRiqi = strDate;
	}

	protected void SetMyTitle(String strTitle) {
		tvTitle.setText(strTitle);
	}

	/**
	 * This runs on the query thread. Both lists are reset first. The zone (ZoneID1) and agent
	 * (ZoneIDD) come from the "data" preferences, and ZoneIDD replaces the AgentId read in
	 * onCreate. The date type comes from "optimization", and strDate is the only argument that
	 * reaches the request.
	 */
	protected void QueryMonthDetailInfo(String strDate, String ZoneID,
			String ProductID, String strOpFlag) {
		listStore = new ArrayList<StoreView>();
		listPrexy = new ArrayList<ButtonView>();

		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		String strZoneID = sharedata.getString("ZoneID1", "");
		SupplyID = sharedata.getString("ZoneIDD", "");
		this.getIntent().getExtras();
		String strOpFlag2 = sharedPreferences.getString("datetype", "");
		Log.d("测试2AA",
				strUserID + SupplyID + strDate + strZoneID + strOpFlag2 + "");
		String sReturn = SoapLib.Get_ThreeAndFourZoneSalesAndStockAndzz(
				data_IISUrl, strUserID, SupplyID, strDate, strZoneID, strOpFlag2, "1");

		// A null or empty reply, or a reply under 30 characters that contains [], counts as no
		// data. The wait dialog closes and no message is posted, so the list keeps its previous
		// adapter.
		if (sReturn != null && sReturn != "") {
			if (sReturn.length() < 30 && sReturn.contains("[]")) {

				myThread = null;
				waitClose();
				return;
			}
		} else {

			myThread = null;
			waitClose();
			return;
		}

		// A parse error is only logged; message 1 is still posted, so the list is rebound to
		// whatever listPrexy holds.
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(sReturn);
			AnalysisOfData(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Message m = Message.obtain();
		m.what = 1;
		m.obj = ZoneID;
		myHandler.sendMessage(m);

	}

	/**
	 * The first Table row supplies SupplySumStock for message 4, and an empty Table posts 5 so the
	 * header shows the month alone. Each Table1 row is appended to listPrexy, and an empty Table1
	 * posts 3, which hides btStore. A missing array key throws JSONException, which is logged and
	 * stops parsing. These posts arrive before message 1, and each one also closes the wait
	 * dialog.
	 */
	protected void JsonToEntity(JSONObject jsonObject) {
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("Table");
			JSONArray jsonArray1 = jsonObject.getJSONArray("Table1");
			if (jsonArray != null && jsonArray.length() > 0) {
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(0);
				iSupplySumStock = Integer.parseInt(jsonObject2.get("SupplySumStock")
                        .toString()); 
				Message m = Message.obtain();
				m.what = 4;
				m.obj = iSupplySumStock;
				myHandler.sendMessage(m);
			} else {
				Message m = Message.obtain();
				m.what = 5;
				myHandler.sendMessage(m);

			}
			if (jsonArray1.length() > 0) {
				for (int i = 0; i < jsonArray1.length(); i++) {
					JSONObject jsonObject3 = (JSONObject) jsonArray1.opt(i);
					ButtonView cv = new ButtonView(jsonObject3.get("ZoneID").toString(),
							jsonObject3.get("ZoneName").toString(),
							jsonObject3.get("Sales").toString(),
							jsonObject3.get("ChannelStock").toString(),
							jsonObject3.get("zhouzhuan").toString());
					listPrexy.add(cv);
				}

				Log.d("测试2222",listPrexy.toString());
			} else {
				Message d = Message.obtain();
				d.what = 3;
				myHandler.sendMessage(d);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * showWait is called from the new thread, not from the caller.
	 */
	protected void StartThreadOfQuery(final String strDate,
			final String ZoneID, final String ProductID, final String strOpFlag, final String rk) {
		myThread = new Thread(new Runnable() {
			@Override
			public void run() {
				showWait("正在加载数据...");
				QueryMonthDetailInfo(strDate, ZoneID, ProductID, strOpFlag);
			}
		});
		myThread.start();
	}

	/**
	 * StoreListAdapter over listStore is used only for the "仓库" literal while btStore is not gone;
	 * anything else uses listPrexy. The Handler passes "代理商", so a finished query shows listPrexy.
	 */
	protected void DisplayInfo(String strTitle) {
		if (strTitle == "仓库" && btStore.getVisibility() != View.GONE) {
			strOpetionFlag = "仓库";
			adapter = new StoreListAdapter(listStore, getLayoutInflater());
		} else {
			strOpetionFlag = "代理商";
			adapter = new TxlDeptListAdapter(listPrexy, getLayoutInflater());
		}

		myList.setAdapter(adapter);

	}

	/**
	 * Marks the tapped row, invalidates the list so the highlight redraws, then lets the subclass
	 * navigate through SkipPage.
	 */
	private final class ItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long arg3) {
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetInvalidated();
			ListView lv = (ListView) parent;
			SkipPage(lv, position);
		}
	}

	/**
	 * Toggles btDay, not btStore, and gives btStore the tab background; SetDayButtonAttr mirrors
	 * this for the other button.
	 */
	private void SetStoreButtonAttr(Integer visibility) {
		btDay.setVisibility(visibility);
		btStore.setBackgroundResource(R.drawable.one_tabbg);
	}

	private void SetDayButtonAttr(Integer visibility) {
		btStore.setVisibility(visibility);
		btDay.setBackgroundResource(R.drawable.one_tabbg);
	}

	protected abstract void toBack();

	protected abstract void AnalysisOfData(JSONObject jsonObject);

	protected abstract void SkipPage(ListView lv, int position);

	protected abstract void MyInit();
}
