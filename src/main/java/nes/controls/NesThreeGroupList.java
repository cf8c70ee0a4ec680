/*
 * Base screen for a product list with sales, channel stock and turnover totals. onCreate reads the
 * date, date type and brand from the "optimization" preferences, shows the header date, wires the
 * list and a UI-thread Handler, and then calls the subclass's MyInit. StartThreadOfQuery runs the
 * SOAP request on a background thread, hands the parsed JSON to AnalysisOfData, and posts message
 * 1 with the zone id. The Handler then writes the totals into tvSumStock and binds listPrexy
 * through DisplayInfo. JsonToEntity fills the totals and listPrexy from the Table and Table1
 * arrays.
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
import lib.StoreView;
import lib.TxlDeptListAdapter;
import lib.myActivityManager;

import nes.nesreport.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NesThreeGroupList extends NESActivity {
	protected Button btStore, btDay, btGroup, btBack;
	protected TextView tvTitle, tvDate, tvSumStock;
	protected Thread myThread;
	protected Handler myHandler;
	protected LinearLayout llDaoHang;
	protected ArrayList<StoreView> listStore;
	protected ArrayList<ButtonView> listPrexy;
	/**
	 * sumSale, sumChannelStock and sumZhouZhuan hold the first Table row and are read by the
	 * Handler on message 1.
	 */
	protected String data_IISUrl, strUserID, strDate, strrnm, strBrandID,
			sumSale, sumChannelStock, sumZhouZhuan;
	protected ListView myList = null;
	protected String strOpetionFlag = "机型";
	protected String strOpFlag = "月";
	protected String strTempDate;
	protected NesBaseAdapter adapter;
	protected SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.threegrouplist_xml);
		SharedPreferences sharedPreferences = getSharedPreferences(
				"optimization", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		strDate = sharedPreferences.getString("date", "");
		strOpFlag = sharedPreferences.getString("datetype", "");
		strBrandID = sharedPreferences.getString("brandid", "");

		tvDate = (TextView) findViewById(R.id.tvDate);
		tvSumStock = (TextView) findViewById(R.id.tvsumstock);
		SetDate();
		llDaoHang = (LinearLayout) findViewById(R.id.daohang);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btStore = (Button) findViewById(R.id.menustore);
		btDay = (Button) findViewById(R.id.menuzuhe);
		btGroup = (Button) findViewById(R.id.menuproxy);
		btBack = (Button) findViewById(R.id.btnback);
		myList = (ListView) findViewById(R.id.listViewMonth);
		myList.setOnItemClickListener(new ItemClickListener());
		// This runs on the UI thread. Message 1 carries the zone id, which DisplayInfo compares
		// with its tab labels. Messages 2 and 3 change nothing on screen, but like every message
		// they clear myThread and close the wait dialog.
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// \r separates the three totals inside the one TextView.
					tvSumStock.setText("销:" + sumSale + "\r" + "存:"
							+ sumChannelStock + "\r" + "保:" + sumZhouZhuan);
					DisplayInfo(msg.obj.toString());
					break;
				case 2:
					break;
				}

				myThread = null;
				waitClose();
			}
		};

		MyInit();
	}

	/**
	 * The header shows strTempDate. For month type, a three-part dash date YYYY-MM-DD is shown as
	 * YYYY年MM月, and other forms are shown as read. Only after that is a YYYY年MM月 date rewritten to
	 * YYYY-MM-1 for strDate and strrnm.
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
	 * Holds the last raw service reply, written on the query thread.
	 */
	private String sReturn;

	/**
	 * listPrexy is replaced before the request, so an empty or failed load leaves the adapter
	 * bound to the earlier list object. The request uses the strOpFlag field from preferences plus
	 * two empty trailing arguments; ProductID is not sent.
	 */
	private void QueryMonthDetailInfo(String strDate, String ZoneID,
			String ProductID) {
		listPrexy = new ArrayList<ButtonView>();

		// 获取数据的url、用户编号
		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		
		Log.d("测试66", data_IISUrl+strUserID+ZoneID+strDate+ strOpFlag);
		sReturn = SoapLib.GetMobile_ManagerDealerProduct_Data_List(data_IISUrl,
				strUserID, ZoneID, strDate, strOpFlag, "", "");

		// A null or empty reply, or a reply under 30 characters that contains [], counts as no
		// data. The wait dialog closes and message 1 is not posted.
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
		// A parse error is only logged; message 1 is still sent, so the list binds listPrexy as
		// filled so far.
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
	 * The first Table row gives the three totals as strings, and an empty Table posts 2 and leaves
	 * the totals as they were. Each Table1 row becomes a ButtonView in listPrexy, and an empty
	 * Table1 posts 3. A missing array key throws JSONException, which is logged and stops parsing.
	 */
	protected void JsonToEntity(JSONObject jsonObject) {
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("Table");
			JSONObject jsonObject2;
			if (jsonArray.length() > 0) {
				 jsonObject2 = (JSONObject) jsonArray.opt(0);
					sumSale = jsonObject2.getString("Sales").toString();
					sumChannelStock = jsonObject2.getString("ChannelStock")
							.toString();
					sumZhouZhuan = jsonObject2.getString("zhouzhuan").toString();
					Log.d("测试", sumChannelStock + sumSale + sumZhouZhuan);
			} else {
				Message m = Message.obtain();
				m.what = 2;
				myHandler.sendMessage(m);
			}
			jsonArray = jsonObject.getJSONArray("Table1");
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					 jsonObject2 = (JSONObject) jsonArray
							.opt(i);
					ButtonView cv = new ButtonView(jsonObject2.get("ProductID").toString(),
							jsonObject2.get("ProductName").toString(),
							jsonObject2.get("Sales").toString(),
							jsonObject2.get("ChannelStock").toString(),
							jsonObject2.get("zhouzhuan").toString());
					listPrexy.add(cv);
				}
			} else {
				Message m = Message.obtain();
				m.what = 3;
				myHandler.sendMessage(m);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void StartThreadOfQuery(final String strDate,
			final String ZoneID, final String ProductID) {
		myThread = new Thread(new Runnable() {
			@Override
			public void run() {
				showWait("正在加载数据...");
				QueryMonthDetailInfo(strDate, ZoneID, ProductID);
			}
		});
		myThread.start();
	}

	/**
	 * All three branches bind the same adapter type over listPrexy; only strOpetionFlag differs.
	 * Any title other than the two literals is treated as 上柜组合.
	 */
	protected void DisplayInfo(String strTitle) {
		if (strTitle == "机型") {
			strOpetionFlag = "机型";

			adapter = new TxlDeptListAdapter(listPrexy, getLayoutInflater());
		} else if (strTitle == "运营商") {
			strOpetionFlag = "运营商";

			adapter = new TxlDeptListAdapter(listPrexy, getLayoutInflater());
		} else {
			strOpetionFlag = "上柜组合";

			adapter = new TxlDeptListAdapter(listPrexy, getLayoutInflater());
		}

		myList.setAdapter(adapter);

	}

	/**
	 * Marks the tapped row, redraws the list so the highlight shows, and delegates navigation to
	 * SkipPage.
	 */
	private final class ItemClickListener implements
			AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long arg3) {
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetInvalidated();
			ListView lv = (ListView) parent;
			SkipPage(lv, position);
		}
	}

	protected abstract void toBack();

	protected abstract void AnalysisOfData(JSONObject jsonObject);

	protected abstract void SkipPage(ListView lv, int position);

	protected abstract void MyInit();
}
