/*
 * Shows a two-level stock list: first product types with usable, bad and total stock, then, after
 * a tap, the colour rows of the chosen type. The "num" value in the "optimization" preferences
 * picks the mode: "0" loads one warehouse's data through GetTypeListForStore, "1" loads the
 * overall stock through GetStock_ProductType. Background threads parse the JSON "Table" and
 * "Table1" arrays and post the lists to hdTypeHandler, which sets the adapter on the UI thread.
 * iDaoHang records the level on screen, and the back key and item clicks use it to move between
 * levels. Colour rows are cut from strJsonData kept by the last type load, so a type load must
 * come first.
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

public class TypeListForArea extends NESActivity {

	String STRTITLE = "";
	protected Button btBack;

	protected TextView tvTitle;
	protected TextView tvDate;
	protected ListView myList = null;
	protected NesBaseAdapter adapter;

	protected SharedPreferences.Editor editor;
	private String strTypeID = "";
	private String strTypeName = "";
	protected String data_IISUrl;
	protected String strUserID;
	protected String strDate;
	protected String strTempDate;
	protected String strrnm;
	private String strSelectJiXing = "";
	private String strJsonData = "";
	private String UserId = "";
	/**
	 * Read from preferences; only "0" and "1" set a title and start a load, so any other value
	 * leaves an empty title and an empty list.
	 */
	private String num = "";	
	/**
	 * Level on screen: 0 is the type list, 1 is the colour list; the worker threads set it before
	 * they post.
	 */
	private int iDaoHang = 0;
	protected String strOpFlag = "月";
	/**
	 * Current list in mode "0", replaced by each type load and by each colour load.
	 */
	private ArrayList<StoreView> listType;
	/**
	 * Type list kept in mode "1" so that the back key can show it again without another network
	 * call.
	 */
	private ArrayList<StoreView> listType11;

	private Thread tdTypeThread;
	SharedPreferences sharedPreferences;
	private Handler hdTypeHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.typelistforarea);

		sharedPreferences = getSharedPreferences("optimization", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		num = sharedPreferences.getString("num", "");
		Log.d("测试", num + "-----------------------------");
		if (num.equals("0")) {
			STRTITLE = "各区域实销及库存分析";
			strDate = sharedPreferences.getString("date", "");
			strOpFlag = sharedPreferences.getString("datetype", "");
			strTypeID = sharedPreferences.getString("WarehouseId", "");
			strN = sharedPreferences.getString("WarehouseName", "");
		} else if (num.equals("1")) {
			STRTITLE = "总库存";
			strDate = sharedPreferences.getString("date", "");
			strOpFlag = sharedPreferences.getString("datetype", "");
			UserId = sharedPreferences.getString("userId", "");
			// Read as an int under the key "name" and shown only in the date line of mode "1".
			warehouseNo = sharedPreferences.getInt("name", 0);
			strN = "一代仓库";
			strTypeID = "";
		}

		// 初始化
		btBack = (Button) findViewById(R.id.btnback);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDate = (TextView) findViewById(R.id.tvDate);
		myList = (ListView) findViewById(R.id.listViewType);
		myList.setOnItemClickListener(new ItemClickListener());
		tvTitle.setText(STRTITLE);
		if (num.equals("0")) {
			tvDate.setText(strDate + "(" + strN + ")");
		} else {
			tvDate.setText(strDate + " \t一代仓库：" + "(" + warehouseNo + ")");
		}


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
				// what 0 carries a type list and what 1 carries a colour list; both worker threads
				// use these codes.
				switch (msg.what) {
				case 0:
					waitClose();
					// 显示类型名称
					DisplayTypeInfo((ArrayList<StoreView>) msg.obj);
					break;
				case 1:
					// 显示颜色列表
					DisplayColorList((ArrayList<StoreView>) msg.obj);
					break;
				}
				// Clears the worker reference once the list is on screen.
				tdTypeThread = null;
				// 关闭等待窗口
				waitClose();
			}
		};
		if (num.equals("0")) {
			// 初始化数据
			MyInit();
		} else if (num.equals("1")) {
			GetProductType();
		}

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
				// Null, empty, or a payload with "[]" anywhere counts as no data. For example,
				// {"Table":[...],"Table1":[]} also stops here, the dialog closes and the old list
				// stays on screen.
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
					StoreView cv;
					for (int i = 0; i < jsonType.length(); i++) {
						JSONObject jsonData = (JSONObject) jsonType.opt(i);
						// The type name goes in as both ID and name, so GetID later returns the
						// name that the colour filter compares against.
						cv = new StoreView(jsonData.get("TypeName").toString(),
								jsonData.get("TypeName").toString(),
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
	private String GetAllData(String strDate, String strOpFlag,
			String strTypeID) {
		SharedPreferences sharedata = getSharedPreferences("data",
				MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();

		// Mode "0" asks for one warehouse's type list; every other value goes to the product-type
		// stock call.
		if (num.equals("0")) {

			return SoapLib.GetTypeListForStore(data_IISUrl, strUserID, strDate,
					strOpFlag, strTypeID);
		} else {
			return SoapLib.GetStock_ProductType(strDate, strOpFlag, strTypeID,
					data_IISUrl);
		}

	}

	private void GetProductType() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 显示等待窗口
				showWait("正在加载数据...");
				iDaoHang = 0;
				// The arguments bind by position: UserId becomes GetAllData's strDate, strDate its
				// strOpFlag and strOpFlag its strTypeID.
				strJsonData = GetAllData(UserId, strDate, strOpFlag);
				String jsonres = strJsonData;
				String str1 = jsonres;

				try {
					// Only null is checked here, unlike MyInit, so an empty string reaches the
					// JSON parser and ends in the catch.
					if (str1 != null) {
						JSONObject jsob = new JSONObject(strJsonData);
						JSONArray ary = jsob.getJSONArray("Table");
						listType11 = new ArrayList<StoreView>();
						for (int i = 0; i < ary.length(); i++) {
							JSONObject obj = ary.getJSONObject(i);
							// Built with setters and no ID, so in this mode a click reads the
							// store name instead of GetID.
							StoreView info = new StoreView();
							info.setStoreName(obj.getString("TypeName"));
							info.setUseableStore(obj.getString("UseableStock"));
							info.setBadStore(obj.getString("BadStock"));
							info.setSumStore(obj.getString("SumStock"));
							listType11.add(info);
						}
						Message m = Message.obtain();
						m.what = 0;
						m.obj = listType11;
						hdTypeHandler.sendMessage(m);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					waitClose();
				}
			}
		}).start();

	}

	private int warehouseNo = 0;
	private String strN = "";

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
				// Set before parsing so that the back key returns to the type list; the catch
				// below resets it to 0 if parsing fails.
				iDaoHang = 1;

				try {
					JSONObject a = new JSONObject(strJsonData);
					// 获取颜色信息
					JSONArray jsonType = a.getJSONArray("Table1");
					listType = new ArrayList<StoreView>();
					StoreView cv;
					for (int i = 0; i < jsonType.length(); i++) {
						JSONObject jsonData = (JSONObject) jsonType.opt(i);
						cv = new StoreView(jsonData.get("ColorID").toString(),
								jsonData.get("ColorName").toString(),
								jsonData.get("UseableStock").toString(),
								jsonData.get("BadStock").toString(),
								jsonData.get("SumStock").toString());
						// Keeps only rows whose TypeName equals the argument, which in both modes
						// is the tapped type's name.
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
			// At level 0 back closes the screen. At level 1, mode "0" fetches again through
			// MyInit, which resets the level, and mode "1" shows the cached listType11.
			if (iDaoHang == 0) {
				toBack();
			} else if (iDaoHang == 1) {
				if (num.equals("0")) {
					MyInit();
				} else if (num.equals("1")) {
					iDaoHang = 0;
					DisplayTypeInfo(listType11);
				}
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
			// Highlights the tapped row before any load starts.
			adapter.setSelectedPosition(arg2);
			adapter.notifyDataSetInvalidated();
			StoreView data = (StoreView) ((ListView) arg0)
					.getItemAtPosition(arg2);
			// Only the type list drills down; a tap on a colour row only moves the highlight.
			if (iDaoHang == 0) {
				if (num.equals("0")) {
					strSelectJiXing = data.GetID();
				} else {
					strSelectJiXing = data.getStoreName();
				}
				DisplayColorList(strSelectJiXing);
			}
		}
	}
}
