/*
 * Lists product models for one group and period, with sales, stock and turnover totals loaded from
 * a SOAP service on a worker thread. onCreate reads the date, period type, group ID and group name
 * from the optimization preferences and normalizes the date in SetDate. MyInit then fetches and
 * parses the data and posts the rows to hdTypeHandler, which fills the totals line and attaches a
 * TxlDeptListAdapter. tdTypeThread is cleared and the wait indicator closed on every path. Tapping
 * a model writes its ID and name back to the same preferences and opens ModelStoreList.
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

import lib.BusinessDistrictView;
import lib.ButtonView;
import lib.NesBaseAdapter;
import lib.SoapLib;
import lib.TxlDeptListAdapter;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/// <summary>
/// 类说明：小组内的型号统计列表
/// </summary>
public class GroupModelList extends NESActivity {
	private Thread tdTypeThread;
	private Handler hdTypeHandler;
	private String strSelectJiXing = "";
	/**
	 * Rows built by MyInit's worker thread; the handler's display methods read this field rather
	 * than the message payload.
	 */
	private ArrayList<ButtonView> listPrexy;
	private String strJsonData = "";
	/**
	 * Navigation depth read by the back button: 0 finishes the screen and any other value reloads
	 * through MyInit, which resets it to 0.
	 */
	private int iDaoHang = 0;
	protected String strOpFlag = "月";

	protected Button btBack;
	protected TextView tvTitle;
	protected TextView tvDate;
	protected TextView tvSum;
	protected ListView myList = null;
	protected NesBaseAdapter adapter;

	/**
	 * Period date sent to the service; SetDate may rewrite it into dash form.
	 */
	protected String strDate;
	/**
	 * Display form of strDate, shown with the group name above the list.
	 */
	protected String strTempDate;
	protected String strrnm;
	// 库存保存
	protected String sumChannelStock;
	// 销售保存
	protected String sumSale;
	// 周转保存
	protected String sumZhouZhuan;
	/**
	 * Editor on the optimization preferences; the item click listener writes and commits through
	 * it.
	 */
	SharedPreferences.Editor editor;

	protected String strUserID; // UserID
	protected String data_IISUrl; // url地址
	protected String strcolor;
	protected String strShopID;      //组id;
	protected String strShopName;  //组名称

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.typelist);

		SharedPreferences sh1 = getSharedPreferences("optimization", MODE_PRIVATE);
		editor = sh1.edit();
		// All four keys default to empty; with an empty datetype, SetDate skips the month
		// reformatting.
		strDate = sh1.getString("date", "");
		strOpFlag = sh1.getString("datetype", "");
		strShopID = sh1.getString("zuheID", "");
		strShopName = sh1.getString("zuheName", "");

		btBack = (Button) findViewById(R.id.btnback);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvSum = (TextView) findViewById(R.id.tvSale);
		myList = (ListView) this.findViewById(R.id.listViewType);
		myList.setOnItemClickListener(new ItemClickListener());

		tvTitle.setText("型号");
		// SetDate has to run before MyInit so that strTempDate is set for the date line and
		// strDate is in the form sent to the service.
		SetDate();

		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iDaoHang == 0) {
					toBack();
				} else {
					MyInit();
				}
			}
		});

		hdTypeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: {
					// Totals from Table's first row, separated by carriage returns, are written
					// before the list is rebuilt.
					tvSum.setText("销" + ":" + sumSale + "\r" + "存:" + sumChannelStock + "\r" + "保:" + sumZhouZhuan);
					DisplayTypeInfo((ArrayList<BusinessDistrictView>) msg.obj);
					break;
				}
				case 1:
					DisplayColorList((ArrayList<BusinessDistrictView>) msg.obj);
					break;
				default:
					break;
				}
				// After every message, including unknown what values, the handler clears the
				// thread reference and closes the wait indicator.
				tdTypeThread = null;
				waitClose();
			}
		};
		MyInit();
	}

	/**
	 * 返回
	 */
	private void toBack() {
		finish();
	}

	/**
	 * 显示型号信息
	 */
	private void DisplayTypeInfo(ArrayList<BusinessDistrictView> listType) {
		// The adapter is built from the listPrexy field, not from the listType argument; MyInit
		// posts that same list as the payload.
		adapter = new TxlDeptListAdapter(listPrexy, this.getLayoutInflater());
		myList.setAdapter(adapter);
	}

	/**
	 * 显示颜色信息
	 */
	private void DisplayColorList(ArrayList<BusinessDistrictView> listType) {
		// Built the same way as in DisplayTypeInfo; only the message what value differs.
		adapter = new TxlDeptListAdapter(listPrexy, this.getLayoutInflater());
		myList.setAdapter(adapter);
	}

	/**
	 * 初始化
	 */
	private void MyInit() {
		// Replaces the date line set by SetDate and adds the group name in parentheses.
		tvDate.setText(strTempDate + "(" + strShopName + ")");
		tdTypeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				showWait("正在加载数据...");
				iDaoHang = 0;
				strJsonData = GetAllData(strDate, strOpFlag);
				// Any "[]" anywhere in the reply, such as an empty Table1, skips parsing and
				// leaves the current list on screen.
				if (strJsonData != null && !strJsonData.equals("") && !strJsonData.contains("[]")) {
					// A new list is created before parsing; if parsing fails it stays empty, but
					// no message is posted, so the previous adapter stays.
					listPrexy = new ArrayList<ButtonView>();
					try {
						JSONObject jsonObject = new JSONObject(strJsonData);
						JSONArray arry = jsonObject.getJSONArray("Table");
						// Table's first row holds the totals; a missing key throws JSONException,
						// which is caught below.
						JSONObject obj = (JSONObject) arry.opt(0);
						sumSale = obj.getString("Sales").toString();
						sumChannelStock = obj.getString("ChannelStock").toString();
						sumZhouZhuan = obj.getString("zhouzhuan").toString();
						JSONArray jsonArray = jsonObject.getJSONArray("Table1");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
								// ButtonView takes ID, name, sales, stock and turnover in that
								// order; GetID and GetName return the first two when a row is
								// clicked.
								ButtonView cv = new ButtonView(jsonObject2.get("ProductID").toString(),
										jsonObject2.get("ProductName").toString(), jsonObject2.get("Sales").toString(),
										jsonObject2.get("ChannelStock").toString(),
										jsonObject2.get("zhouzhuan").toString());
								listPrexy.add(cv);
							}
						}
						Message m = Message.obtain();
						m.what = 0; // 显示当前型号列表
						m.obj = listPrexy;
						hdTypeHandler.sendMessage(m);
					} catch (JSONException e) {
						e.printStackTrace();
						// On failure the thread clears its own reference and closes the wait
						// indicator, because the handler will not run.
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

	private String GetAllData(String d, String f) {
		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		// Every load also refreshes the trimmed URL and user ID fields.
		data_IISUrl = sharedata.getString("IISUrl", "").trim(); // 接口地址
		strUserID = sharedata.getString("UserID", "").trim(); // userID
		Log.d("测试55", data_IISUrl + strShopID + strUserID + d + f);
		// Requests the 机型 breakdown for group strShopID, passing an empty final argument.
		String ss = SoapLib.GetMobile_ManagerDealerProduct_Data_List(data_IISUrl, strUserID, "机型", d, f, strShopID, "");
		return ss;
	}

	/**
	 * 设定日期
	 */
	private void SetDate() {
		strTempDate = strDate;
		// Only month periods with a dashed date are shortened: a date A-B-C splits into three
		// parts and shows as A年B月, while fewer than three parts leave the text unchanged.
		if (strDate.contains("-") && strOpFlag.equals("月")) {
			String[] sTemp = strTempDate.split("-");
			if (sTemp.length > 2) {
				strTempDate = sTemp[0] + "年" + sTemp[1] + "月";
			}
		}
		tvDate.setText(strTempDate);
		// Converts the other way for the service call: a date A年B月 becomes A-B-1, the first day of
		// that month.
		if (strDate.contains("年")) {
			strDate = strDate.replace('年', '-').replace('月', '-') + "1";
		}
		// strrnm keeps the normalized date.
		strrnm = strDate;
	}

	/***
	 * 返回键调用返回页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean Result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//按下的如果是BACK
			ImageView iv = (ImageView)this.findViewById(R.id.helpimg);
			if(iv.getVisibility() == View.VISIBLE){
				myhelp_close();
			}
			toBack();
			Result = true;
		} else {
			Result = super.onKeyDown(keyCode, event);
		}
		return Result;
	}

	/**
	 * 自定义点击列表的事件，
	 */
	private final class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			// Highlights the tapped row in the adapter before opening the next screen.
			adapter.setSelectedPosition(arg2);
			ListView v = (ListView) arg0;
			ButtonView data = (ButtonView) v.getItemAtPosition(arg2);
			String strID = data.GetID();
			String strName = data.GetName();
			Intent intent = new Intent(GroupModelList.this, ModelStoreList.class);
			// 打开型号门店列表界面
			editor.putString("modelid", strID);
			editor.putString("modelname", strName);
			editor.putString("typeid", "3");
			editor.commit();
			startActivity(intent);
		}
	}
	
}
