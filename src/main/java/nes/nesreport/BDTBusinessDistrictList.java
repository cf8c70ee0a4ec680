/*
 * Shows a business-district list for one agent, product type and period, with each row's sales and
 * channel stock, and opens the area list when a row is tapped. onCreate reads the selection from
 * the "optimization" preferences and the service address and user from "data", then formats the
 * date with SetDate. It starts two background loads: the agent's own stock shown in the header,
 * and MyInit's list load. The list load parses the JSON reply into BusinessDistrictView rows and
 * passes them through hdTypeHandler, which runs on the main thread, binds the adapter and closes
 * the wait dialog.
 */
package nes.nesreport;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lib.BusinessDistrictAdapter;
import lib.BusinessDistrictView;
import lib.NesBaseAdapter;
import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BDTBusinessDistrictList extends NESActivity {

	/**
	 * Replaced by DisplayTypeInfo on every successful load; the item click listener uses it to
	 * highlight the tapped row.
	 */
	protected NesBaseAdapter adapter;

	protected Button btBack;

	protected String data_IISUrl; // 接口地址
	protected SharedPreferences.Editor editor;
	private Handler hdTypeHandler; // 类型处理程序

	private Intent intent;
	private ArrayList<BusinessDistrictView> listType;
	protected LinearLayout llDate;
	protected Handler myHandler;
	protected Thread myThread;

	/**
	 * Written on the worker thread with the raw stock reply, then replaced on the UI thread with
	 * the trimmed text, or "0" when that ends up empty.
	 */
	private String strAgentStock;// 自有库存
	protected String strAgentID; // 经销商ID
	protected String strAgentName;
	protected String strBrandID;
	protected String strDate; // 年月
	protected String strTempDate;
	protected String strTypeID;// 产品类型ID
	protected String strTypeName;// 产品类型名称
	protected String strUserID;
	/**
	 * Copy of strDate after SetDate has converted it to the dash form.
	 */
	protected String strrnm;

	final String STRTITLE = "业务大区";
	private Thread tdTypeThread; // 类型程序
	private String strJsonData = ""; // 返回的Json字符串
	private int iDaoHang = 0; // 点击列表的导航层级，0 为顶级
	protected String strOpFlag = "月"; // 日期类型标示

	protected ListView myList = null;
	
	//自有库存
	protected Integer iSupplySumStock = 0;
	private TextView tvTitle;
	private TextView tvDate;
	private TextView tvAgentStock;

	public void onCreate(Bundle savedInstanceState) {

		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brandlistbda);

		// 读取共享配置中的日期及参数
		SharedPreferences sharedPreferences = getSharedPreferences(
				"optimization", Activity.MODE_PRIVATE);
		// Kept for ItemClickListener, which writes the tapped district into these same preferences
		// before opening the next screen.
		editor = sharedPreferences.edit();
		// Missing keys read as empty strings; SetDate then leaves the header date empty and the
		// service calls receive empty values.
		strDate = sharedPreferences.getString("date", "");
		strOpFlag = sharedPreferences.getString("datetype", "");
		strAgentID = sharedPreferences.getString("agentid", "").trim(); // 经销商ID
		strAgentName = sharedPreferences.getString("agentname", "").trim(); // 经销商
																			// 名称

		strTypeID = sharedPreferences.getString("typeid", "").trim(); // 产品类型ID
		strBrandID = sharedPreferences.getString("brandid", "").trim(); // 商标ID
		strTypeName = sharedPreferences.getString("typename", "").trim();// 产品类型名称

		// 标题
		btBack = (Button) findViewById(R.id.btnback);
		tvTitle = (TextView) findViewById(R.id.tvTitle); // 标题
		tvDate = (TextView) findViewById(R.id.tvDate); // 时间
		tvAgentStock = (TextView) findViewById(R.id.tvagenttock);//自有库存
		myList = (ListView) findViewById(R.id.listViewType);
		myList.setOnItemClickListener(new ItemClickListener()); // 列表点击

		tvTitle.setText(STRTITLE); // 标题

		// 获取日期设置
		SetDate();

		//自有库存信息路径
		SharedPreferences sharedata = getSharedPreferences("data",
				Activity.MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();

		// 判断经销商是否有自有库存
		new Thread(new Runnable() {
			public void run() {
				// Both service calls run off the main thread, after SetDate has converted strDate,
				// and their results reach the views only inside runOnUiThread.
				final String isUserCustomers = SoapLib.get_IsUserCustomer(data_IISUrl,
						strUserID, strAgentID);

				strAgentStock = SoapLib.GetBusinessDistrictTypeListAgentStock(data_IISUrl, strUserID,
						strAgentID, strDate, strOpFlag, strTypeID);
				runOnUiThread(new Runnable() {
					public void run() {
						// A null reply or one shorter than two characters is taken as empty.
						strAgentStock = (strAgentStock == null || strAgentStock.length() < 2) ? ""
								: strAgentStock.substring(1, strAgentStock.length() - 1);
						// After the first and last characters are cut off (a five-character reply
						// keeps its middle three), an empty remainder is shown as "0".
						if (strAgentStock == null || strAgentStock.equals("")) {
							strAgentStock = "0";
						}

						// Only the exact reply "true" shows the stock line; any other reply
						// removes the view from the layout with GONE.
						if (isUserCustomers.equals("true")) {

							tvAgentStock.setText(strAgentName + "自有库存:" + strAgentStock);
						}
						else{
							tvAgentStock.setVisibility(View.GONE);
						}
					}
				});
			}
		}).start();
		

		// 返回代码
		btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toBack();
			}
		});

		// Created on the main thread before MyInit starts the worker, so the worker's messages are
		// handled where views may be touched; what 0 carries the row list, and every message
		// clears tdTypeThread and closes the wait dialog.
		hdTypeHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					DisplayTypeInfo((ArrayList) msg.obj);
					break;
				default:
					break;
				}
				tdTypeThread = null;
				waitClose();
			}
		};
		MyInit();
	}

	private void toBack() {
		finish();
	}

	/**
	 * Builds a fresh BusinessDistrictAdapter over the given rows and binds it, replacing any
	 * earlier list.
	 */
	private void DisplayTypeInfo(ArrayList<BusinessDistrictView> listType) {
		adapter = new BusinessDistrictAdapter(listType,
				this.getLayoutInflater());

		myList.setAdapter(adapter);
	};

	// 初始化
	private void MyInit() {
		// Reapplies the formatted date from SetDate; the back key calls this again when iDaoHang
		// is not 0.
		tvDate.setText(strTempDate);

		tdTypeThread = new Thread(new Runnable() {

			public void run() {
				// The wait dialog opens before the request, and each outcome ends with waitClose:
				// below on an empty or unparsable reply, or in hdTypeHandler on success.
				showWait("正在加载数据...");

				iDaoHang = 0;

				// 读取数据
				strJsonData = GetAllData(strAgentID, strDate, strOpFlag,
						strTypeID);

				Log.d("测试", strAgentID + strDate + strOpFlag + strTypeID);

				// A null or empty reply, or any reply containing "[]" such as an empty Table
				// array, skips parsing and only closes the wait dialog, so the previous list stays
				// shown.
				if (strJsonData != null && (!strJsonData.equals(""))
						&& (!strJsonData.contains("[]"))) {

					listType = new ArrayList<BusinessDistrictView>();

					try {
						JSONObject objData = new JSONObject(strJsonData);

						// The reply must be an object whose "Table" array holds one object per
						// district with UserID, UserName, Sales and ChannelStock; a missing key
						// throws JSONException and the list is not updated.
						JSONArray jsonArray = objData.getJSONArray("Table");

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray
									.opt(i);

							BusinessDistrictView cv = null;
							cv = new BusinessDistrictView(jsonObject2.get(
									"UserID").toString(), jsonObject2.get(
									"UserName").toString(), jsonObject2.get(
									"Sales").toString(), jsonObject2.get(
									"ChannelStock").toString());
							listType.add(cv);
						}

						// The rows go to the main thread instead of being bound here, since
						// Android only allows the ListView to be changed on the UI thread.
						Message m = Message.obtain();
						m.what = 0;
						m.obj = listType;
						hdTypeHandler.sendMessage(m);

					} catch (JSONException e) {
						e.printStackTrace();
						tdTypeThread = null;
						waitClose();
					}

				} else {
					tdTypeThread = null;
					waitClose();
				}
			}
		});
		tdTypeThread.start();
	}

	/**
	 * Re-reads the service address and user ID from the "data" preferences on each call,
	 * overwriting the fields set in onCreate, then returns SoapLib's raw JSON string.
	 */
	private String GetAllData(String strAgentID, String strDate,
			String strOpFlag, String strTypeID) {
		SharedPreferences sharedata = getSharedPreferences("data",
				Activity.MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		return SoapLib.GetBusinessDistrictTypeList(data_IISUrl, strUserID,
				strAgentID, strDate, strOpFlag, strTypeID);
	}

	/**
	 * With flag "月", a dashed date of three or more parts such as "YYYY-MM-DD" is shown as
	 * "YYYY年MM月" while strDate keeps its dashes; a stored "YYYY年MM月" is shown unchanged and sent
	 * as "YYYY-MM-1".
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

	/**
	 * Consumes the back key: a visible help image is closed first, then the activity finishes when
	 * iDaoHang is 0 or reloads the list otherwise; other keys go to NESActivity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ReturnVal = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ReturnVal = true;
			ImageView img = (ImageView) findViewById(R.id.helpimg);

			if (img.getVisibility() == View.VISIBLE) {
				myhelp_close();
			}
			if (iDaoHang == 0) {
				toBack();
			} else {
				MyInit();
			}

		} else {
			ReturnVal = super.onKeyDown(keyCode, event);
		}
		return ReturnVal;

	}

	// 销售统计列表绑定事件
	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			// Records the tapped position and invalidates the adapter so the rows are redrawn with
			// the selection.
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetInvalidated();

			ListView listView = (ListView) parent;
			BusinessDistrictView data = (BusinessDistrictView) listView
					.getItemAtPosition(position);

			// 点击数据
			Intent intent = new Intent(BDTBusinessDistrictList.this,
					BDTBusinessAreaList.class);

			// commit writes synchronously before startActivity, so BDTBusinessAreaList sees these
			// values when it starts; only districtid and districtname come from the tapped row,
			// and the rest are copied through.
			editor.putString("agentid", strAgentID); // 经销商ID
			editor.putString("agentname", strAgentName);
			editor.putString("districtid", data.GetCustomerID()); // 业务地区ID大类
			editor.putString("districtname", data.GetCustomerName());
			editor.putString("brandid", strBrandID); // 大区（商标）ID
			editor.putString("typeid", strTypeID);
			editor.putString("typename", strTypeName);
			editor.commit();
			startActivity(intent);
		}
	}
}
