/*
 * Shows stock figures per product type for one warehouse and date, then lets the user drill into
 * the colour rows of a tapped type. MyInit fetches a JSON string over SOAP on a worker thread,
 * keeps it in strJsonData and parses its Table array. DisplayColorList(String) later filters the
 * Table1 array of that same string instead of calling the server again. Each worker posts its list
 * to hdTypeHandler with what 0 or 1, and the handler sets the adapter and closes the wait
 * indicator. iDaoHang records which level is shown and steers item clicks and the back key.
 */
package nes.nesreport;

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

import lib.NesBaseAdapter;
import lib.SoapLib;
import lib.StoreListAdapter;
import lib.StoreView;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeListForAreaNew extends NESActivity {
	final String STRTITLE = "各区域实销及库存分析";
	protected String data_IISUrl, strUserID, strCompanyID;
	protected TextView tvTitle, tvDate;
	protected SharedPreferences.Editor editor;
	protected Button btBack;
	private Handler hdTypeHandler;
	private Thread tdTypeThread;
	private ArrayList<StoreView> listType;
	protected String strDate, strTempDate, strrnm;
	/**
	 * strJsonData holds the last full server response; the colour level reads Table1 from it, so
	 * MyInit must have loaded it before any drill-down.
	 */
	private String strTypeID = "", strTypeName = "", strSelectJiXing = "", strJsonData = "";
	/**
	 * 0 while the type list is shown, 1 after drilling into colours; item clicks drill down only
	 * at 0, and the back key leaves the screen at 0 but reloads the types at 1.
	 */
	private int iDaoHang = 0;
	/**
	 * This default is replaced in onCreate by the stored datetype, which falls back to an empty
	 * string when the key is missing.
	 */
	protected String strOpFlag = "月";// 选择的是日还是月
	protected NesBaseAdapter adapter;

	protected ListView myList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.typelistforarea);
		SharedPreferences shared = getSharedPreferences("optimization", MODE_PRIVATE);
		editor = shared.edit();
		// Date, date type and warehouse come from the "optimization" preferences; a missing key
		// yields an empty string, which is passed to the server as is.
		strDate = shared.getString("date", "");
		strOpFlag = shared.getString("datetype", "");// 月或日（选择的是日月表还是日报表）
		strTypeID = shared.getString("WarehouseId", "");
		String strN = shared.getString("WarehouseName", "");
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
		// Built in onCreate without a Looper argument, so handleMessage runs on the UI thread;
		// whichever level arrives, the thread reference is cleared and the wait indicator closed
		// afterwards.
		hdTypeHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					DisplayTypeInfo((ArrayList<StoreView>) msg.obj);
					break;
				case 1:
					DisplayColorList((ArrayList<StoreView>) msg.obj);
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
				// Reset before the fetch so that, once the types are shown again, the back key
				// leaves the screen.
				iDaoHang = 0;
				strJsonData = GetAllData(strDate, strOpFlag, strTypeID);
				// A null or empty response, or one containing an empty array anywhere (for example
				// an empty Table1), counts as no data: the current list is kept and only the wait
				// indicator closes.
				if (strJsonData != null && !strJsonData.equals("") && !strJsonData.contains("[]")) {
					listType = new ArrayList<StoreView>();
					try {
						JSONArray jsonArray = new JSONObject(strJsonData).getJSONArray("Table");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
							// Each Table row becomes one entry with TypeName in both first slots;
							// for example {TypeName: X, UseableStock: 5, BadStock: 1, SumStock: 6}
							// gives StoreView(X, X, 5, 1, 6).
							StoreView cv = new StoreView(jsonObject2.get("TypeName").toString(), jsonObject2.get(
									"TypeName").toString(), jsonObject2.get("UseableStock").toString(), jsonObject2
									.get("BadStock").toString(), jsonObject2.get("SumStock").toString());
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
		// Connection settings are reread and trimmed on every call; d, f and t carry the date,
		// date type and warehouse ID.
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		strCompanyID = sharedata.getString("CompanyID", "").trim();
		Log.d("测试88", data_IISUrl + strDate + strOpFlag + strTypeID + strCompanyID);
		SharedPreferences sharedTemp = getSharedPreferences("defa", MODE_PRIVATE);
		String gs = sharedTemp.getString("copany", "");
		// When the "defa" preferences hold "gansu", the company-specific service is called with
		// the company ID added; otherwise the per-store type list is requested.
		if (gs.equals("gansu")) {

			ssString = SoapLib.Mobile_Stores_ProductType_Company_Data(data_IISUrl, strUserID, d, f, t, strCompanyID);
		} else {
			ssString = SoapLib.GetTypeListForStore(data_IISUrl, strUserID, d, f, t);
		}

		return ssString;
	}

	private void DisplayColorList(final String strTypeName) {
		tdTypeThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				// Set before parsing so the back key treats the screen as the colour level; the
				// catch block puts it back to 0 if parsing fails.
				iDaoHang = 1;
				try {
					JSONArray jsonArray = new JSONObject(strJsonData).getJSONArray("Table1");
					listType = new ArrayList<StoreView>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
						StoreView cv = new StoreView(jsonObject2.get("ColorID").toString(), jsonObject2.get("ColorName")
								.toString(), jsonObject2.get("UseableStock").toString(), jsonObject2.get("BadStock")
								.toString(), jsonObject2.get("SumStock").toString());
						// Only rows whose TypeName equals the tapped type are kept; if none match,
						// an empty colour list is shown.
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
					iDaoHang = 0;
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
				// At the colour level, back runs MyInit, which fetches from the server again
				// rather than reusing strJsonData.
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
			// At the colour level a tap only moves the highlight.
			if (iDaoHang == 0) {
				strSelectJiXing = data.GetID();
				DisplayColorList(strSelectJiXing);
			}
		}
	}
}
