/*
 * Shows, for the model picked on an earlier screen, a list of sale points with their sales and
 * stock figures, plus totals at the bottom. onCreate reads the date, period type, model and type
 * id from the "optimization" preferences and formats the header date with SetDate. MyInit then
 * starts a worker thread that fetches JSON through GetAllData and parses it. The worker posts the
 * parsed rows to hdTypeHandler on the main thread, which fills the totals line and the list
 * adapter. Tapping a row saves that shop's id and name into the same preferences and then opens
 * ModleStoreColorList.
 */
package nes.nesreport;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lib.ButtonView;
import lib.NesBaseAdapter;
import lib.SoapLib;
import lib.TxlDeptListAdapter;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelStoreList extends NESActivity {

	final String STRTITLE = "各机型实销及库存分析";
	/**
	 * iDaoHang stays 0 in this class, so onKeyDown's Back branch finishes the activity instead of
	 * reloading.
	 */
	private int iDaoHang = 0;
	protected String data_IISUrl;
	protected String strUserID;
	protected NesBaseAdapter adapter;// 列表适配器，手机型号适配器
	protected Button btBack;// 返回按钮
	protected TextView tvTitle, tvDate, tvSum;// 标题,日期，最底下的总计

	private String strJsonData;
	private Thread tdTypeThread;

	protected ListView myList = null;
	private Handler hdTypeHandler;
	protected ArrayList<ButtonView> listPrexy;

	protected String strTempDate;
	protected String strrnm;
	protected String strDate;
	/**
	 * The stored "datetype" value replaces this default in onCreate, and that value falls back to
	 * "" when nothing is stored.
	 */
	protected String strOpFlag = "月";

	protected String strModelID;
	protected String strModelName;
	/**
	 * The row click listener uses this editor to write ShopID and ShopName.
	 */
	SharedPreferences.Editor editor;

	protected String sumChannelStock;
	protected String sumSale;
	protected String sumZhouZhuan;
	protected String stag;

	public void onCreate(Bundle savedInstanceState) {

		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.agency);
		SharedPreferences pre = getSharedPreferences("optimization", 0);
		editor = pre.edit();
		strDate = pre.getString("date", "");
		strOpFlag = pre.getString("datetype", "");
		strModelID = pre.getString("modelid", "");
		strModelName = pre.getString("modelname", "");
		stag = pre.getString("typeid", "");
		Log.d("测试88", stag);
		btBack = (Button) this.findViewById(R.id.btnback);// 返回
		tvTitle = (TextView) this.findViewById(R.id.tvTitle);// 常规
		tvTitle.setText("售点");
		tvDate = (TextView) this.findViewById(R.id.tvagsj);
		tvSum = (TextView) this.findViewById(R.id.tvsum);
		myList = (ListView) this.findViewById(R.id.agencylist);
		myList.setOnItemClickListener(new ItemClickListener());
		// SetDate has to run before MyInit: it sets strTempDate for the header and converts
		// strDate into the form sent to the service.
		SetDate();
		btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				toBack();// 返回操作
			}
		});
		// The handler is created before MyInit starts the worker, so the worker always has a
		// handler to post to. Every message clears the thread reference and closes the wait
		// dialog, but only what 0 updates the screen.
		hdTypeHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// The three totals (sales, stock and the "zhouzhuan" figure) come from the
					// fields the worker set just before posting.
					tvSum.setText("销:" + sumSale + "\r" + "存:"
							+ sumChannelStock + "\r" + "保:" + sumZhouZhuan);
					DisplayTypeInfo((ArrayList<ButtonView>) msg.obj);
					break;
				}
				tdTypeThread = null;
				waitClose();
			}
		};
		MyInit();
	}

	/***
	 * 返回操作
	 */
	private void toBack() {

		this.finish();
	}

	/***
	 * 向适配器里面放东西
	 * 
	 * @param listType
	 */
	private void DisplayTypeInfo(ArrayList<ButtonView> listType) {

		adapter = new TxlDeptListAdapter(listType, this.getLayoutInflater());
		myList.setAdapter(adapter);
	}

	/***
	 * 点击列表的单行事件
	 */
	private final class ItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {

			// The tapped row is highlighted before the next screen opens.
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetInvalidated();
			ListView listView = (ListView) arg0;
			// 取得所点项
			ButtonView data = (ButtonView) listView.getItemAtPosition(position);
			String strID = data.GetID();
			String strName = data.GetName();
			Intent intent = new Intent(ModelStoreList.this,
					ModleStoreColorList.class);
			// commit writes to storage synchronously, so the shop id and name are saved before
			// startActivity runs.
			editor.putString("ShopID", strID);
			editor.putString("ShopName", strName);
			editor.commit();
			startActivity(intent);
		}
	}

	/***
	 * 重新获取后数据
	 */
	private void MyInit() {

		// This replaces the header text that SetDate wrote with strTempDate followed by the model
		// name in parentheses.
		tvDate.setText(strTempDate + "(" + strModelName + ")");
		tdTypeThread = new Thread(new Runnable() {
			public void run() {
				// On every path below, the wait message is closed by waitClose, either here or
				// through the handler.
				showWait("正在加载数据...");
				strJsonData = GetAllData(strDate, strOpFlag);

				// The reply is skipped if it is null, empty, or contains "[]" anywhere, so an
				// empty array in either table means no parsing and the wait is just closed.
				if (strJsonData != null && !strJsonData.equals("")
						&& !strJsonData.contains("[]")) {
					listPrexy = new ArrayList<ButtonView>();
					try {
						int i;
						JSONObject jsonComboList = new JSONObject(strJsonData);
						// The first row of "Table" holds the totals, and "Table1" holds one row
						// per dealer.
						JSONObject item = (JSONObject) jsonComboList
								.getJSONArray("Table").opt(0);
						sumSale = item.getString("Sales").toString();
						sumChannelStock = item.getString("ChannelStock")
								.toString();
						sumZhouZhuan = item.getString("zhouzhuan")
								.toString();
						Log.d("测试000", sumChannelStock + sumSale + sumZhouZhuan);
						JSONArray jsonDataList = jsonComboList
								.getJSONArray("Table1");
						if (jsonDataList.length() > 0) {
							for (i = 0; i < jsonDataList.length(); i++) {
								JSONObject item2 = (JSONObject) jsonDataList
										.opt(i);
								// The constructor gets DealerID, CustomerName, Sales, ChannelStock
								// and zhouzhuan in that order, all as strings.
								ButtonView cv = new ButtonView(item2.get(
										"DealerID").toString(), item2.get(
										"CustomerName").toString(), item2.get(
										"Sales").toString(), item2.get(
										"ChannelStock").toString(), item2.get(
										"zhouzhuan").toString());
								listPrexy.add(cv);
							}
						} else {

							// If Table1 is empty, message 1 is sent, and message 0 with the empty
							// list still follows it below.
							Message m = Message.obtain();
							m.what = 1;
							hdTypeHandler.sendMessage(m);
						}
						Message m = Message.obtain();
						m.what = 0;
						m.obj = listPrexy;
						hdTypeHandler.sendMessage(m);

					} catch (JSONException e) {
						e.printStackTrace();
						// On a parse failure, message 1 only clears the thread and closes the
						// wait, so the list keeps its old contents.
						hdTypeHandler.sendEmptyMessage(1);
					}
				} else {
					Log.d("测试222", "这里");
					tdTypeThread = null;
					waitClose();

				}

			}
		});
		tdTypeThread.start();

	}

	/***
	 * 获取接口数据
	 * 
	 * @param date
	 * @return
	 */
	private String GetAllData(String date, String strOpFlag) {

		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		Log.d("测试", data_IISUrl + strUserID + date + strOpFlag + "机型"
				+ strModelID);
		// The query uses the literal kind "机型", an empty sixth argument, and the model id from
		// preferences.
		String returnStatus = SoapLib.GetMobile_ManagerDealerProductInfo_Data_List(
				data_IISUrl, strUserID, "机型", date, strOpFlag, "",
				strModelID);
		return returnStatus;
	}

	/***
	 * 设置头部的日期
	 */
	private void SetDate() {

		strTempDate = strDate;
		// A month-type date in the form Y-M-D is shown as "Y年M月". A value with no "-" is shown
		// unchanged.
		if (strDate.contains("-")) {
			if (strOpFlag.equals("月")) {
				String[] sTemp = strTempDate.split("-");
				if (sTemp.length > 2)
					strTempDate = sTemp[0] + "年" + sTemp[1] + "月";
			}
		}
		tvDate.setText(strTempDate);
		// A value such as "Y年M月" becomes "Y-M-1" here, so the service always gets a dash-separated
		// date.
		if (strDate.contains("年"))
			strDate = strDate.replace('年', '-').replace('月', '-') + "1";
		strrnm = strDate;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If the help image is showing, it is closed before the screen leaves or reloads.
			ImageView imageHelp = (ImageView) findViewById(R.id.helpimg);
			if (imageHelp.getVisibility() == View.VISIBLE) {
				myhelp_close();
			}
			if (iDaoHang == 0) {
				toBack();
			} else {
				MyInit();
			}
			b = true;
		} else
			b = super.onKeyDown(keyCode, event);
		return b;
	}

}
