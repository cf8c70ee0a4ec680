/*
 * Shows one list row per TypeName for the period and brand stored in the "optimization"
 * preferences, and lets the user drill into one type's colours and then into TypeMonthDetail.
 * onCreate reads those preferences, normalises the date in SetDate and calls MyInit, whose worker
 * thread fetches the whole report once through SoapLib and caches the JSON in strJsonData. The
 * colour level is filtered from that cached "Table1" without a second request. Both worker threads
 * pass finished lists to hdTypeHandler, so the ListView is only changed on the UI thread. iDaoHang
 * records which level is showing and drives the back key and item clicks.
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
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lib.NesBaseAdapter;
import lib.SoapLib;
import lib.TypeListAdapter;
import lib.TypeView;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各机型实销及库存分析
 */
public class TypeLists extends NESActivity {
	final String STRTITLE = "各机型实销及库存分析";// 标题
	  
	protected Button btBack;// 返回按钮
	protected TextView tvTitle, tvDate;// 标题，日期

	/**
	 * A missing key yields 0, which leaves both list levels unclickable.
	 */
	int de; // 从 "defa" 中读取的 "e" 值，为5时才允许点击进入下一级
	/**
	 * Editor on the "optimization" file; the detail screen gets its type ID and name through these
	 * preferences, since the Intent carries no extras.
	 */
	SharedPreferences.Editor editor;
	protected String data_IISUrl, strUserID;// 网址，固定编码

	private Handler hdTypeHandler; // handler
	private Thread tdTypeThread; // 线程
	protected String strDate, strTempDate; // 传递过来的日期 ，根据格式和参数修改的
	protected String strrnm; // 数据的完整的日期
	protected String strBrandID; // 品牌ID
	private ArrayList<TypeView> listType; // 数据集合
	private String strTypeID = "", strTypeName = ""; // 机型，颜色ID，机型、颜色的名称
	private String strSelectJiXing = ""; // 记录从第一个页面中选择的机型名称，给第二个页面使用
	private String strJsonData = ""; // 从webservice中获取的数据
	/**
	 * 0 while the type list is shown and 1 while a colour list is shown; the worker threads set it
	 * before their data arrives.
	 */
	private int iDaoHang = 0; // 页面导航
	protected String strOpFlag = "月"; // 按月按周的标志
	protected NesBaseAdapter adapter;
	protected ListView myList = null;

	// 重写OnCreate()
	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.typelist);

		// 使保存用户提交信息
		SharedPreferences sharedPreferences = getSharedPreferences(
				"optimization", Activity.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		de = getSharedPreferences("defa", Activity.MODE_PRIVATE).getInt("e",
				0);
		strDate = sharedPreferences.getString("date", "");
		strOpFlag = sharedPreferences.getString("datetype", "");
		strBrandID = sharedPreferences.getString("brandid", "");

		// 获取控件
		btBack = (Button) findViewById(R.id.btnback);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDate = (TextView) findViewById(R.id.tvDate);
		myList = (ListView) this.findViewById(R.id.listViewType);
		myList.setOnItemClickListener(new ItemClickListener());
		tvTitle.setText(STRTITLE);

		SetDate();// 设置时间

		// 添加监听事件
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toBack(); // 跳转后退
			}
		});

		// handler处理信息....在线程中更改ui界面
		hdTypeHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// 显示机型列表....
					DisplayTypeInfo((ArrayList<TypeView>) msg.obj);
					break;
				case 1:
					// 显示颜色列表....
					DisplayColorList((ArrayList<TypeView>) msg.obj);
					break;
				}
				tdTypeThread = null;

				waitClose();
			}
		};
		MyInit(); // 初始化数据....
	}

	// 跳转后退
	private void toBack() {
		finish();
	}

	private void DisplayTypeInfo(ArrayList<TypeView> mwlist) {
		adapter = new TypeListAdapter(mwlist, getLayoutInflater());
		myList.setAdapter(adapter);
	}

	// 显示颜色
	private void DisplayColorList(ArrayList<TypeView> mwlist) {

		adapter = new TypeListAdapter(mwlist, getLayoutInflater());
		myList.setAdapter(adapter);
	}

	// 初始化数据....
	private void MyInit() {
		tvDate.setText(strTempDate);

		// Resets iDaoHang to 0 before fetching, so calling MyInit from the back key returns to the
		// type level even if the fetch then yields nothing.
		tdTypeThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				iDaoHang = 0;
				strJsonData = GetAllData(strDate, strOpFlag);
				// A null or empty response, or one containing "[]" anywhere, counts as no data:
				// the dialog closes and the list keeps whatever it showed before.
				if (strJsonData == null || strJsonData.equals("")
						|| strJsonData.contains("[]")) {

					tdTypeThread = null;
					waitClose();
					return;
				}

				listType = new ArrayList<TypeView>();
				JSONArray jsonArray;
				try {
					jsonArray = new JSONObject(strJsonData)
							.getJSONArray("Table");
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);

						// The type name fills both leading TypeView slots, and the colour filter
						// later compares that value with each Table1 row's TypeName.
						TypeView cv = new TypeView(jsonObject.get("TypeName")
								.toString(), jsonObject.get("TypeName")
								.toString(), jsonObject.get("Sales").toString(),
								jsonObject.get("ChannelStock").toString(),
								jsonObject.get("zhouzhuan").toString(),
								jsonObject.get("SalesPercent").toString());

						listType.add(cv);
					}

					Message m = Message.obtain();
					m.what = 0;
					m.obj = listType;
					hdTypeHandler.sendMessage(m);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		tdTypeThread.start();
	}

	private String GetAllData(String rnm, String type) {

		// The server address and user ID are read from the "data" preferences and trimmed on every
		// call; the brand ID is the field that onCreate loaded.
		SharedPreferences sharedata = getSharedPreferences("data",
				Activity.MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		Log.d("测试111", data_IISUrl + strBrandID + strUserID + rnm + type);
		return SoapLib.GetBrandTypeList(data_IISUrl, strBrandID, strUserID, rnm,
				type);
	}

	private void SetDate() {
		// 设置时间
		strTempDate = strDate;
		// Only monthly periods are reformatted for display: a "yyyy-MM-dd" value with three dash
		// parts becomes "yyyy年MM月". Weekly values, or values with fewer parts, are shown as
		// stored.
		if ((strDate.contains("-")) && (strOpFlag.equals("月"))) {
			String[] sTemp = strTempDate.split("-");
			if (sTemp.length > 2) {
				strTempDate = sTemp[0] + "年" + sTemp[1] + "月";
			}
		}
		tvDate.setText(strTempDate);

		// A stored "yyyy年MM月" value becomes "yyyy-MM-1", so the service always receives a
		// dash-separated date that has a day.
		if (strDate.contains("年")) {
			strDate = strDate.replace('年', '-');
			strDate = strDate.replace('月', '-');
			strDate += "1";
		}
		strrnm = strDate;

	}

	private void DisplayColorList(String strTypeName) {

		tdTypeThread = new Thread(new Runnable() {
			@SuppressWarnings({ "static-access" })
			public void run() {
				showWait("正在加载数据...");
				iDaoHang = 1;
				JSONArray jsonArray;
				try {
					// Reads the colour rows from the response cached by MyInit.
					jsonArray = new JSONObject(strJsonData)
							.getJSONArray("Table1");
					listType = new ArrayList<TypeView>();
					// The count tested covers the whole Table1 array before filtering by type, so
					// the filtered list can come out empty when only other types have rows.
					if (jsonArray.length() > 1) {
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonObject = (JSONObject) jsonArray
									.opt(i);
							TypeView cv = new TypeView(jsonObject.get("ColorID")
									.toString(), jsonObject.get("ColorName")
									.toString(), jsonObject.get("Sales")
									.toString(), jsonObject.get("ChannelStock")
									.toString(), jsonObject.get("zhouzhuan")
									.toString(), jsonObject.get("SalesPercent")
									.toString());

							if (strTypeName.equals(jsonObject.get("TypeName")
									.toString())) {
								listType.add(cv);
							}
						}

						Message m = Message.obtain();
						m.what = 1;
						m.obj = listType;
						hdTypeHandler.sendMessage(m);
					} else {

						// With zero or one row, the color list is skipped and row 0 goes straight
						// to the detail screen, through the shared editor as a colour click does.
						JSONObject jsonObject = (JSONObject) jsonArray.opt(0);
						iDaoHang = 0;
						waitClose();

						Intent intent = new Intent(TypeLists.this,
								TypeMonthDetail.class);
						editor.putString("typeid", jsonObject.get("ColorID")
								.toString());
						editor.putString("typename", jsonObject
								.get("ColorName").toString());
						// commit writes synchronously, so the values are stored before
						// TypeMonthDetail starts.
						editor.commit();
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		tdTypeThread.start();

	}

	// 重写返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A visibility of 0 is View.VISIBLE, so an open help image is closed before
			// navigating.
			if (((ImageView) findViewById(R.id.helpimg)).getVisibility() == 0)
				this.myhelp_close();

			if (iDaoHang == 0) {
				toBack();
			} else {
				// From the colour level, back re-fetches the type list from the service instead of
				// reusing strJsonData.
				MyInit();
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private final class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Marks the clicked row as selected and invalidates the adapter so the highlight is
			// redrawn.
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetInvalidated();
			ListView listView = (ListView) parent;

			TypeView data = (TypeView) listView.getItemAtPosition(position);

			if (iDaoHang == 0) {
				if (de == 5) {
					// The type name is kept in strSelectJiXing, and its colours load on a worker
					// thread.
					strSelectJiXing = data.GetCustomerID();
					DisplayColorList(strSelectJiXing);
				}
			} else {
				// 颜色点击事件，显示各机型实销及库存分析（颜色）
				if (de == 5) {

					Intent intent = new Intent(TypeLists.this,
							TypeMonthDetail.class);

					editor.putString("typeid", data.GetCustomerID());
					editor.putString("typename", data.GetCustomerName());
					editor.commit();

					startActivity(intent);
				}
			}
		}
	}
}
