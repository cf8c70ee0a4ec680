/*
 * Screen listing the sales points under one region, with each point's Sales, ChannelStock and
 * zhouzhuan figures and their totals. onCreate reads the date, period type and region from the
 * "optimization" preferences, formats the date for display and creates the handler. It then calls
 * MyInit, whose worker thread fetches the data through SoapLib, parses the totals and rows, and
 * posts them to the handler. The handler fills the summary text and sets a TxlDeptListAdapter over
 * the rows. Tapping a row stores its id and name and opens ModleList.
 */
package nes.nesreport;

import android.content.Context;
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

public class StoreList extends NESActivity {
	protected TextView tvTitle;
	protected TextView tvDate;
	protected Button btBack;
	private Handler hdTypeHandler;
	private Thread tdTypeThread;
	protected String strTempDate;
	protected ArrayList<ButtonView> listPrexy;
	private String strJsonData;
	/**
	 * Region id read from preferences; it is sent with every request and stored as diquid when a
	 * row opens ModleList.
	 */
	protected String strShopID;
	protected String strShopName;

	protected String sumSale;
	protected String sumChannelStock;
	protected String sumZhouZhuan;
	protected String strDate;
	final String STRTITLE = "各机型实销及库存分析";
	private int iDaoHang = 0;
	/**
	 * Replaced in onCreate by the stored period type, or by an empty string if none is stored;
	 * SetDate reformats the date only when it is "月".
	 */
	protected String strOpFlag = "月";
	protected String strUserID;
	/**
	 * Editor on the same "optimization" preferences, used to pass the chosen row to ModleList.
	 */
	protected SharedPreferences.Editor editor;
	protected ListView myList = null;
	protected NesBaseAdapter adapter;
	protected TextView tvSum;
	protected String data_IISUrl;
	protected String strrnm;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		myActivityManager.getInstance().addActivity(this,false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agency);

		SharedPreferences sharedPreferences = getSharedPreferences("optimization",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// Missing keys read as empty strings; an empty date skips both conversions in SetDate.
		strDate = sharedPreferences.getString("date", "");
		strOpFlag = sharedPreferences.getString("datetype", "");

		
		strShopID = sharedPreferences.getString("ShopID", "");
		strShopName = sharedPreferences.getString("ShopName", "");

		btBack = (Button) this.findViewById(R.id.btnback);
		tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		tvTitle.setText("售点");
		
		tvDate = (TextView) this.findViewById(R.id.tvagsj);
		tvSum = (TextView) this.findViewById(R.id.tvsum);
		
		myList = (ListView) findViewById(R.id.agencylist);
		myList.setOnItemClickListener(new ItemClickListener());

		// SetDate must run before MyInit, which shows strTempDate and sends strDate.
		SetDate();
		
		
		btBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				toBack();

			}
		});
		
		// Created before MyInit starts the worker, which posts its result here.
		hdTypeHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:

					// The worker sets the three totals before it posts, and they are shown
					// separated by carriage returns.
					tvSum.setText("销:" + sumSale+"\r"+"存:"+ sumChannelStock+"\r"+"保:"+ sumZhouZhuan);
					DisplayTypeInfo((ArrayList<ButtonView>) msg.obj);

					break;

				}

				// Any message, including what 1, clears the thread field and closes the wait
				// window; only what 0 updates the views.
				tdTypeThread = null;
				waitClose();

			}
		};
		MyInit();
	}

	private void toBack() {
		this.finish();
	}

	/**
	 * A new adapter replaces the old one, so each load shows only its own rows.
	 */
	private void DisplayTypeInfo(ArrayList<ButtonView> listType){
		adapter = new TxlDeptListAdapter(listType, getLayoutInflater());
		myList.setAdapter(adapter);
	}

	private void MyInit() {
		tvDate.setText(strTempDate);
		// 开辟线程来获去数据数据
		tdTypeThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				strJsonData = GetAllData(strDate, strOpFlag);
				Log.d("测试111",String.valueOf(strJsonData));
				// A null or empty reply, or any text containing "[]", counts as no data: the wait
				// window closes and the views keep their previous content.
				if (strJsonData == null || strJsonData.equals("")
						|| strJsonData.contains("[]")) {
					Log.d("测试222","这里");
					// 返回的数据为空的话，则就可以不往下执行了
					tdTypeThread = null;
					waitClose();
					return;
				}

				listPrexy = new ArrayList<ButtonView>();
				// 开始解析Json数据
				try {
					JSONObject jsonObj = new JSONObject(strJsonData);
					JSONArray jsonArray;
					//获取总值
					JSONObject jsonData=(JSONObject)jsonObj.getJSONArray("Table").opt(0);
					sumSale=jsonData.getString("Sales").toString();
					sumChannelStock=jsonData.getString("ChannelStock").toString();
					sumZhouZhuan=jsonData.getString("zhouzhuan").toString();
					Log.d("测试000",""+sumChannelStock+sumSale+sumZhouZhuan);
					
					jsonArray = jsonObj.getJSONArray("Table1");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonData1 = (JSONObject)jsonArray.opt(i);
									// Each row becomes a ButtonView built from DealerID,
									// CustomerName, Sales, ChannelStock and zhouzhuan, in that
									// order.
									ButtonView cv = new ButtonView(
											jsonData1.get("DealerID").toString(), jsonData1
													.get("CustomerName")
													.toString(), jsonData1
													.get("Sales").toString(), jsonData1
													.get("ChannelStock").toString(), 
													jsonData1.get("zhouzhuan").toString()
											);
									listPrexy.add(cv);
								}
							} else {
								// An empty Table1 first posts what 1, which only closes the wait
								// window, and then still posts the empty list under what 0.
								Message m = Message.obtain();
								m.what = 1;
								hdTypeHandler.sendMessage(m);
							}

							// 在这里把数据转换到界面上
							Message m = Message.obtain();
							m.what = 0;
							m.obj = listPrexy;
							hdTypeHandler.sendMessage(m);

				} catch (JSONException e) {
					// On a parse error nothing is posted, so the handler does not run for this
					// load.
					e.printStackTrace();
				}
			}
		});
		tdTypeThread.start();
	
		
	}
	
	/*
	 * 从服务器获取数据
	 */
	private String GetAllData(String d, String f) {

		SharedPreferences sharedata = getSharedPreferences("data", 0);
		// The server address and user are reread and trimmed on every load.
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		
		Log.d("测试",data_IISUrl+strUserID+d+f+"售点"+strShopID);
		// The level is fixed to "售点", followed by the date, the period type and the region id as
		// passed.
		return SoapLib.GetMobile_ManagerDealerZone_Data_List(
				data_IISUrl, strUserID, "售点",d,f,strShopID);
	}

	private void SetDate() {
		strTempDate = strDate;
		// With period "月", a date such as Y-M-D that splits into three or more parts is shown as
		// Y年M月; other values are shown unchanged.
		if (strDate.contains("-") && strOpFlag.equals("月")) {
			String[] sTemp = strTempDate.split("-");
			if (sTemp.length > 2) {
				strTempDate = sTemp[0] + "年" + sTemp[1] + "月";
			}
		}

		tvDate.setText(strTempDate);

		// A date written as Y年M月 becomes Y-M-1 for the request: 年 and 月 turn into dashes and 1 is
		// appended.
		if (strDate.contains("年")) {
			strDate = strDate.replace('年', '-').replace('月', '-') + "1";
		}

		strrnm=strDate;
	}

	@Override
	/*
	 * 按后退键，则跳到前一个页面
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageView helpimg=(ImageView)findViewById(R.id.helpimg);
			if (helpimg.getVisibility() == View.VISIBLE)
				myhelp_close();
			// iDaoHang starts at 0, so back finishes the screen; any other value reloads the list
			// instead.
			if (iDaoHang == 0)
				toBack();
			else
				MyInit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 为ListView的Item注册一个监听器
	 */
	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(final AdapterView<?> arg0, final View arg1,
				final int arg2, final long arg3) {

			// Marks the tapped row and invalidates the list so the adapter redraws the selection.
			adapter.setSelectedPosition(arg2);
			adapter.notifyDataSetInvalidated();
			
			// 取出每一item的信息
			ListView v = (ListView) arg0;
			ButtonView data = (ButtonView) v.getItemAtPosition(arg2);
			String strID =data.GetID();
			String strName = data.GetName();

			// 跳转到ModleList界面
			Intent intent = new Intent(StoreList.this,ModleList.class);
			
			// 保存参数信息
			editor.putString("ShopID", strID);
			// ShopID and ShopName are overwritten with the tapped dealer, and the current region
			// is kept under diquid with typeid 2, for ModleList to read.
			editor.putString("ShopName", strName);

			editor.putString("diquid",strShopID);
			editor.putString("typeid","2");
			// commit writes synchronously, so the values are stored before ModleList starts.
			editor.commit();

			// 跳转
			startActivity(intent);

		}

	}
}
