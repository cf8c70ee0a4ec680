/*
 * Runs the same two-level type and colour flow as TypeLists, but loads data through
 * SoapLib.GetBrandTypeListBDT and opens TypeMonthDetailBDT. Any row is clickable at both levels.
 * Parse failures close the wait dialog and reset the level. The detail screen also receives the
 * brand ID, and it receives the selected type as well when the colour list is skipped. One fetch
 * cached in strJsonData feeds both the type list from "Table" and the filtered colour list from
 * "Table1", and hdTypeHandler applies the results on the UI thread.
 */
package nes.nesreport;

import android.app.Activity;
import android.content.Intent;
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
import lib.TypeListAdapter;
import lib.TypeView;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 型号颜色
 */
public class TypeListsBDT extends NESActivity {
	final String STRTITLE = "型号颜色";// 标题

	protected Button btBack;// 返回按钮
	protected TextView tvTitle, tvDate;// 标题，日期

	/**
	 * Writes the handoff keys typeid, typename, brandid and jixing that the detail screen reads.
	 */
	protected SharedPreferences.Editor editor;
	protected String data_IISUrl, strUserID;// 网址，固定编码

	private Handler hdTypeHandler; // handler
	private Thread tdTypeThread; // 线程
	protected String strDate, strTempDate; // 传递过来的日期 ，根据格式和参数修改的
	protected String strrnm; // 数据的完整的日期
	protected String strBrandID; // 品牌ID
	private ArrayList<TypeView> listType; // 数据集合
	private String strSelectJiXing = ""; // 记录从第一个页面中选择的机型名称，给第二个页面使用
	private String strJsonData = ""; // 从webservice中获取的数据
	/**
	 * 0 for the type list and 1 for a colour list; the back key and the item click branch on it.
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

		// Sets the level to 0 before fetching, so a back-key reload always lands on the type list.
		tdTypeThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				iDaoHang = 0;
				strJsonData = GetAllData(strDate, strOpFlag);
				// A null or empty response, or one containing "[]" anywhere, leaves the current
				// list unchanged.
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
						// TypeName fills both leading slots, so the value later passed to
						// DisplayColorList is the name that Table1 rows are matched against.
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
					// On a parse error the thread reference is cleared and the dialog closed, so
					// the previous list stays on screen.
					tdTypeThread = null;
					waitClose();
				}
			}
		});
		tdTypeThread.start();
	}

	private String GetAllData(String rnm, String type) {
		SharedPreferences sharedata = getSharedPreferences("data",
				Activity.MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		return SoapLib.GetBrandTypeListBDT(data_IISUrl, strBrandID, strUserID,
				rnm, type);
	}

	private void SetDate() {
		// 设置时间
		strTempDate = strDate;
		// For monthly periods, a three-part "yyyy-MM-dd" value is shown as "yyyy年MM月"; anything
		// else is displayed unchanged.
		if ((strDate.contains("-")) && (strOpFlag.equals("月"))) {
			String[] sTemp = strTempDate.split("-");
			if (sTemp.length > 2) {
				strTempDate = sTemp[0] + "年" + sTemp[1] + "月";
			}
		}
		tvDate.setText(strTempDate);

		// Turns "yyyy年MM月" into "yyyy-MM-1" for the service call.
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
				// This is set before parsing and reset to 0 if parsing fails.
				iDaoHang = 1;
				JSONArray jsonArray;
				try {
					// Uses the cached MyInit response instead of making a second request.
					jsonArray = new JSONObject(strJsonData)
							.getJSONArray("Table1");
					listType = new ArrayList<TypeView>();
					// The count covers every Table1 row, not just those of the selected type.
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
						// The level stays 0 because no colour list is shown, so back from the
						// detail screen's return leaves this activity.
						iDaoHang = 0;
						waitClose();
						JSONObject jsonObject = (JSONObject) jsonArray.opt(0);
						Intent intent = new Intent(TypeListsBDT.this,
								TypeMonthDetailBDT.class);

						editor.putString("typeid", jsonObject.get("ColorID")
								.toString());
						editor.putString("typename", jsonObject
								.get("ColorName").toString());
						// jixing is written only on this path; the colour click below stores
						// typeid, typename and brandid but leaves any earlier jixing in place.
						editor.putString("jixing", strSelectJiXing);
						editor.putString("brandid", strBrandID);

						// commit is synchronous, so TypeMonthDetailBDT reads the new values.
						editor.commit();

						startActivity(intent);
					}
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

	// 重写返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A visibility of 0 is View.VISIBLE, so an open help image is closed first.
			if (((ImageView) findViewById(R.id.helpimg)).getVisibility() == 0)
				this.myhelp_close();

			if (iDaoHang == 0) {
				toBack();
			} else {
				// From the colour level, back reloads the type list from the service.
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
			// Records the selection and invalidates the adapter so the highlighted row redraws.
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetInvalidated();
			ListView listView = (ListView) parent;

			TypeView data = (TypeView) listView.getItemAtPosition(position);

			if (iDaoHang == 0) {
				// Any type row opens its colours, with no preference check.
				strSelectJiXing = data.GetCustomerID();
				DisplayColorList(strSelectJiXing);
			} else {
				// 颜色点击事件，显示型号颜色（某一颜色的型号）
				Intent intent = new Intent(TypeListsBDT.this,
						TypeMonthDetailBDT.class);

				editor.putString("typeid", data.GetCustomerID());
				editor.putString("typename", data.GetCustomerName());
				editor.putString("brandid", strBrandID);
				editor.commit();

				startActivity(intent);

			}
		}
	}
}
