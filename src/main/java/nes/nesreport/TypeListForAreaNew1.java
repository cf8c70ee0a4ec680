/*
 * Shows province-level stock figures per product model for one selected ID and date, with a
 * drill-down into the colour rows of a tapped model. MyInit downloads a JSON string on a worker
 * thread, stores it in strJsonData and lists its Table rows. A tap then filters the Table1 rows of
 * that stored string by model name. Both workers hand their lists to hdTypeHandler, which swaps
 * the adapter on the UI thread and closes the wait indicator. iDaoHang tells which level is
 * showing and so whether a tap drills down and whether back exits or reloads.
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

public class TypeListForAreaNew1 extends NESActivity {
	final String STRTITLE = "省级各机型实销及库存分析";
	protected String data_IISUrl, strUserID;
	protected TextView tvTitle, tvDate;
	protected SharedPreferences.Editor editor;
	protected Button btBack;
	private Handler hdTypeHandler;
	private Thread tdTypeThread;
	private ArrayList<StoreView> listType;
	protected String strDate, strTempDate, strrnm;
	/**
	 * strJsonData is written only by MyInit and read by the colour drill-down, which never
	 * contacts the server.
	 */
	private String strTypeID = "", strTypeName = "", strSelectJiXing = "", strJsonData = "";
	/**
	 * 0 for the model list, 1 for the colour list of one model.
	 */
	private int iDaoHang = 0;
	protected String strOpFlag = "月";// 选择的是日还是月
	protected NesBaseAdapter adapter;

	protected ListView myList = null;

	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.typelistforarea);
		SharedPreferences shared = getSharedPreferences("optimization", MODE_PRIVATE);
		editor = shared.edit();
		strDate = shared.getString("date", "");
		strOpFlag = shared.getString("datetype", "");// 月或日（选择的是日月表还是日报表）
		// Unlike the regional screen, the selection comes from the "id" and "name" keys; empty
		// strings are used when they are absent.
		strTypeID = shared.getString("id", "");
		String strN = shared.getString("name", "");
		btBack = (Button) findViewById(R.id.btnback);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDate = (TextView) findViewById(R.id.tvDate);
		myList = (ListView) findViewById(R.id.listViewType);
		myList.setOnItemClickListener(new ItemClickListener());
		tvTitle.setText(STRTITLE);
		tvDate.setText(strDate + "(" + strN + ")");
		btBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				toBack();
				finish();
			}
		});
		// Created on the UI thread, so list updates from the workers are applied there; what 0
		// selects the model list and 1 the colour list.
		hdTypeHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0 : {
						DisplayTypeInfo((ArrayList<StoreView>) msg.obj);
						break;
					}
					case 1 : {
						DisplayColorList((ArrayList<StoreView>) msg.obj);
						break;
					}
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

	private void DisplayTypeInfo(final ArrayList<StoreView> listType) {
		adapter = new StoreListAdapter(listType, getLayoutInflater(), "1");
		myList.setAdapter(adapter);
	}

	private void DisplayColorList(final ArrayList<StoreView> listType) {
		adapter = new StoreListAdapter(listType, getLayoutInflater());
		myList.setAdapter(adapter);
	}

	private void MyInit() {
		tdTypeThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				// Back to the model level before fetching, so the back key will exit once this
				// list is shown.
				iDaoHang = 0;
				strJsonData = GetAllData(strDate, strOpFlag, strTypeID);
				// A null or empty response, or any text containing an empty array such as an empty
				// Table1, is skipped: the old list stays and only the wait indicator closes.
				if (strJsonData != null && !strJsonData.equals("") && !strJsonData.contains("[]")) {
					listType = new ArrayList<StoreView>();
					try {
						JSONArray jsonArray = new JSONObject(strJsonData).getJSONArray("Table");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
							// One entry per Table row, with TypeName used as both first arguments;
							// a row {TypeName: M, UseableStock: 3, BadStock: 0, SumStock: 3}
							// yields StoreView(M, M, 3, 0, 3).
							StoreView cv = new StoreView(jsonObject2.get("TypeName").toString(), jsonObject2.get("TypeName").toString(), jsonObject2.get("UseableStock").toString(), jsonObject2.get(
									"BadStock").toString(), jsonObject2.get("SumStock").toString());
							listType.add(cv);
						}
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

	private String GetAllData(String d, String f, String t) {
		String ssString;
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		// Always the per-store type list service; d, f and t are the date, date type and selected
		// ID.
		ssString = SoapLib.GetTypeListForStore(data_IISUrl, strUserID, d, f, t);
		return ssString;
	}

	private void DisplayColorList(final String strTypeName) {
		tdTypeThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				// Marked as the colour level before parsing, so the back key reloads the model
				// list.
				iDaoHang = 1;
				try {
					JSONArray jsonArray = new JSONObject(strJsonData).getJSONArray("Table1");
					listType = new ArrayList<StoreView>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
						StoreView cv = new StoreView(jsonObject2.get("ColorID").toString(), jsonObject2.get("ColorName").toString(), jsonObject2.get("UseableStock").toString(), jsonObject2.get(
								"BadStock").toString(), jsonObject2.get("SumStock").toString());
						// Keeps only colour rows of the tapped model; no match gives an empty
						// list.
						if (strTypeName.equals(jsonObject2.get("TypeName").toString())) {
							listType.add(cv);
						}
					}
					Message m = Message.obtain();
					m.what = 1;
					m.obj = listType;
					hdTypeHandler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
					tdTypeThread = null;
					waitClose();
				}
			}
		});
		tdTypeThread.start();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageView ss = (ImageView) findViewById(R.id.helpimg);
			if (ss.getVisibility() == View.VISIBLE) {
				myhelp_close();
			}
			if (iDaoHang == 0) {
				toBack();
			} else {
				// Reloading the models fetches from the server again.
				MyInit();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetInvalidated();
			ListView v = (ListView) parent;
			StoreView data = (StoreView) v.getItemAtPosition(position);
			// Taps at the colour level only update the highlight.
			if (iDaoHang == 0) {
				strSelectJiXing = data.GetID();
				DisplayColorList(strSelectJiXing);
			}
		}
	}
}
