/*
 * Shows a list of sales points, or of models, with their sales and channel stock for one area and
 * agent, and lets the user drill into a sales point or a model's colours. onCreate reads the date,
 * period type and IDs from SharedPreferences and formats the date. MyInit then fetches JSON
 * through SoapLib on a worker thread, parses its "Table" array into BusinessDistrictView rows and
 * posts them to hdTypeHandler, which swaps the list adapter on the UI thread and closes the wait
 * dialog. The click handlers, worker threads and handler share iSelectType, iFlag, adapter and
 * tdTypeThread.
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
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lib.BusinessDistrictAdapter;
import lib.BusinessDistrictAdapterColor;
import lib.BusinessDistrictView;
import lib.NesBaseAdapter;
import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经销商/型号界面
 */
public class BusinessDistrictAreashou extends NESActivity {

	private ListView myList = null;
	final String STRTITLE = "经销商";
	private ArrayList<BusinessDistrictView> listType;
	private TextView tvTitle, tvDate, tvSumSale;
	private Handler hdTypeHandler;
	private Thread tdTypeThread;
	Button btBack;
	protected NesBaseAdapter adapter;

	/**
	 * strOpFlag's default is replaced in onCreate by the stored "datetype" value; strTypeID is the
	 * query type the sales-point button requests.
	 */
	protected String strDate, strOpFlag = "月", strAreaID, strTypeID = "售点",
			strAgentID, strDaName, strPianName, strAgentName, strUserID,
			strJsonData, strSales, strChannelStock;
	protected String strDistrictID,strTempDate;
	/**
	 * 0 while the list shows sales points and 1 while it shows models; ItemClickListener picks its
	 * action from this.
	 */
	protected int iSelectType;
	/**
	 * Counts colour loads since the last tab tap; a model row loads colours only while this is 0,
	 * and both tab buttons reset it.
	 */
	protected int iFlag;

	public SharedPreferences.Editor et;

	protected String data_IISUrl;
	protected String strrnm;

	Button btSD, btJX;
	
	protected SharedPreferences.Editor editor;
	/********************** 导航 *******************************/
	private int iDaoHang = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monthoppo);

		/********************** 导航 *******************************/
		SharedPreferences spf = getSharedPreferences("optimization", 0);
		editor = spf.edit();

		btSD = (Button) findViewById(R.id.menustore);
		btJX = (Button) findViewById(R.id.menuproxy);

		/********************** 导航 *******************************/
		btJX.setText("机型");
		btSD.setText("售点");

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvSumSale = (TextView)findViewById(R.id.tvsumsale);
		
		btBack = (Button) findViewById(R.id.btnback);
		myList = (ListView) findViewById(R.id.listViewMonth);
		myList.setOnItemClickListener(new ItemClickListener());

		tvTitle.setText(STRTITLE);

		// Missing keys give empty strings; the IDs are trimmed before they reach the query.
		strDate = spf.getString("date", "");
		strOpFlag = spf.getString("datetype", "");
		strAreaID = spf.getString("areaid", "").trim();
		strAgentID = spf.getString("AgentId", "").trim();
		strAgentName = spf.getString("AgentName", "").trim();
		strDistrictID = spf.getString("districtid", "").trim();
		
		SharedPreferences sd = getSharedPreferences("data", 0);
		strPianName = sd.getString("strpianname","");
		strSales = sd.getString("pxiao","");
		strChannelStock = sd.getString("pcun","");

		// The header totals come from the "pxiao" and "pcun" entries of the "data" preferences.
		tvSumSale.setText("销"+strSales+"\t"+"存"+strChannelStock);
		// SetDate must run before MyInit, because it fills strTempDate and rewrites strDate into
		// the form the query uses.
		SetDate();
		InitDaoHang();
		
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toBack();
			}
		});

		// Created on the UI thread, so handleMessage runs there; what 0 uses the plain adapter and
		// what 1 the colour adapter.
		hdTypeHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					DisplayTypeInfo((ArrayList<BusinessDistrictView>) msg.obj);
					break;
				case 1:
					DisplayColorList((ArrayList<BusinessDistrictView>) msg.obj);
					break;
				}
				// The reset happens here and also on the colour load's empty-result and
				// parse-error paths.
				tdTypeThread = null;
				waitClose();
			}
		};
		MyInit("售点");
	}
	
	/**
	 * Builds the display date and the query date: with period "月", a yyyy-MM-dd value shows as
	 * yyyy年MM月, and a stored yyyy年M月 value becomes yyyy-M-1 for the query.
	 */
	private void SetDate(){
		strTempDate = strDate;
		if(strDate.contains("-")&& strOpFlag.equals("月")){
			String[] sTemp = strTempDate.split("-");
			// A value with fewer than three dash-separated parts is shown unchanged.
			if(sTemp.length > 2){
				strTempDate = sTemp[0]+"年"+sTemp[1]+"月";
			}
		}
		tvDate.setText(strTempDate + "(" + strPianName + ")");
		// strTempDate was copied first, so the display keeps the original text while strDate is
		// converted.
		if (strDate.contains("年")) {
			strDate = strDate.replace('年', '-');
			strDate = strDate.replace('月', '-');
			strDate = strDate + "1";
		}
		strrnm = strDate;
	}

	/**
	 * The new adapter is kept in the adapter field, which the item click uses to highlight the
	 * tapped row.
	 */
	private void DisplayTypeInfo(ArrayList<BusinessDistrictView> listType) {
		adapter = new BusinessDistrictAdapter(listType, getLayoutInflater());
		myList.setAdapter(adapter);
	}
	
	private void DisplayColorList(ArrayList<BusinessDistrictView> listType){
		adapter = new BusinessDistrictAdapterColor(listType,getLayoutInflater());
		myList.setAdapter(adapter);
	}

	protected void InitDaoHang() {

		btSD.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Resetting iFlag lets a model row load its colours again after a tab switch.
				iSelectType = 0;
				iFlag = 0;
				btSD.setBackgroundResource(R.drawable.ri);
				btJX.setBackgroundResource(R.drawable.ji2);
				MyInit(strTypeID);
			}
		});

		btJX.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				iSelectType = 1;
				iFlag = 0;
				btSD.setBackgroundResource(R.drawable.ji2);
				btJX.setBackgroundResource(R.drawable.ri);
				MyInit("机型");
			}
		});

	}

	/**
	 * The parameter shadows the strTypeID field; the wait dialog opened here is closed by the
	 * handler through waitClose.
	 */
	private void MyInit(final String strTypeID) {
		tvDate.setText(strTempDate+ "(" + strPianName + ")");
		tdTypeThread = new Thread(new Runnable() {
			public void run() {

				showWait("正在加载数据...");
				iDaoHang = 0;
				Log.d("测试1", strDate + strOpFlag + strAreaID + strAgentID
						+ strTypeID);
				// The SOAP call blocks this worker thread, not the UI thread.
				strJsonData = GetAllData(strDate, strOpFlag, strAreaID,
						strAgentID, strTypeID);
				// A null, empty, or "[]"-containing response is treated as no data. The list is
				// cleared and the wait dialog closes.
				if (strJsonData == null || strJsonData.equals("")
						|| strJsonData.contains("[]")) {
					Message m = Message.obtain();
					m.what = 0;
					m.obj = new ArrayList<BusinessDistrictView>();
					hdTypeHandler.sendMessage(m);
				} else {
					listType = new ArrayList<BusinessDistrictView>();
					JSONArray jsonArray;
					try {
						// Each entry needs UserID, UserName, Sales and ChannelStock; a missing key
						// throws JSONException, and any rows already parsed are dropped.
						jsonArray = new JSONObject(strJsonData)
								.getJSONArray("Table");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray
									.opt(i); // 将JSONArray中的数据，取出为JSONObject
							BusinessDistrictView cv = new BusinessDistrictView(
									jsonObject2.get("UserID").toString(),
									jsonObject2.get("UserName").toString(),
									jsonObject2.get("Sales").toString(),
									jsonObject2.get("ChannelStock").toString());
							listType.add(cv);
						}
						Message m = Message.obtain();
						m.what = 0;
						m.obj = listType;
						hdTypeHandler.sendMessage(m);
					} catch (JSONException e) {
						e.printStackTrace();
						Message m = Message.obtain();
						m.what = 0;
						m.obj = new ArrayList<BusinessDistrictView>();
						hdTypeHandler.sendMessage(m);
					}
				}
			}
		});
		tdTypeThread.start();
	}

	private void toBack() {
		finish();
	}

	/**
	 * Rereads the server URL and user ID on each call and keeps them in fields, which MyInit1
	 * reuses without rereading, so MyInit must have run first.
	 */
	private String GetAllData(String strDate, String strOpFlag,
			String strAreaID, String strAgentID, String strTypeID) {

		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		String strTemp = SoapLib.Mobile_Agent_Manager_DeaerOrType(data_IISUrl,
				strUserID, strDate, strOpFlag, strAreaID, strAgentID, strTypeID);
		return strTemp;
	}

	/**
	 * Loads the colour breakdown for one model ID; an empty or unparsable reply only clears the
	 * thread and closes the wait dialog, so the model list stays on screen.
	 */
	private void MyInit1(final String strTypeID) {
		tvDate.setText(strTempDate+ "(" + strPianName + ")");
		tdTypeThread = new Thread(new Runnable() {
			public void run() {

				showWait("正在加载数据...");
				iDaoHang = 0;
				Log.d("测试1", "" + data_IISUrl + strUserID + strDate + strOpFlag
						+ strTypeID + strAgentID + strAreaID);
				// The argument order differs from GetAllData: the type ID comes before the agent
				// and area IDs.
				strJsonData = SoapLib
						.Mobile_Agent_Manager_ColorList_Data_New(data_IISUrl,
								strUserID, strDate, strOpFlag, strTypeID,
								strAgentID, strAreaID);
				if (strJsonData == null || strJsonData.equals("")
						|| strJsonData.contains("[]")) {
					tdTypeThread = null;
					waitClose();
				} else {
					listType = new ArrayList<BusinessDistrictView>();
					JSONArray jsonArray;
					try {
						jsonArray = new JSONObject(strJsonData)
								.getJSONArray("Table");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray
									.opt(i); // 将JSONArray中的数据，取出为JSONObject
							BusinessDistrictView cv = new BusinessDistrictView(
									jsonObject2.get("ColorID").toString(),
									jsonObject2.get("ColorName").toString(),
									jsonObject2.get("Sales").toString(),
									jsonObject2.get("ChannelStock").toString());
							listType.add(cv);
						}
						// Raised before posting, so taps on the colour rows load nothing more
						// until a tab button resets it.
						iFlag++;
						Message m = Message.obtain();
						m.what = 1;
						m.obj = listType;
						hdTypeHandler.sendMessage(m);
					} catch (JSONException e) {
						e.printStackTrace();
						tdTypeThread = null;
						waitClose();
					}
				}
			}
		});
		tdTypeThread.start();
	}
	
	/**
	 * The hardware back key finishes the activity, just as the back button does.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * For a sales-point row it saves the row's figures and IDs and opens BDATypeList; for a model
	 * row it loads that model's colours once.
	 */
	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			
			if (iSelectType == 0) {
				ListView v = (ListView) arg0;
				BusinessDistrictView data = (BusinessDistrictView) v.getItemAtPosition(arg2);
				
				strSales = data.GetSale();
				strChannelStock = data.GetChannelStock();
				// The tapped row is highlighted before the next screen opens.
				adapter.setSelectedPosition(arg2);
				adapter.notifyDataSetInvalidated();
				
				// Summary figures go to the "data" preferences and IDs to "optimization"; commit
				// writes synchronously, so both are stored before startActivity runs.
				SharedPreferences spf = getSharedPreferences("data",0);
				et = spf.edit();
				et.putString("strshouname", strPianName);
				et.putString("tag", "shoudian");
				et.putString("sxiao", strSales);
				et.putString("scun", strChannelStock);
				et.commit();
				
				Intent intent = new Intent(BusinessDistrictAreashou.this,BDATypeList.class);
				editor.putString("districtid", strDistrictID);
				editor.putString("areaid", strAreaID);
				// The dealer ID is the row's first value, the UserID parsed in MyInit.
				editor.putString("dealerid", data.GetCustomerID());
				editor.putString("dealername", data.GetCustomerName());
				editor.putString("strName", strPianName);
				editor.commit();
				
				startActivity(intent);
			} else if (iSelectType == 1) {
				ListView v = (ListView) arg0;
				BusinessDistrictView data = (BusinessDistrictView) v.getItemAtPosition(arg2);

				String string = data.GetCustomerID();

				// After a colour load iFlag is non-zero, so taps on the colour rows do nothing.
				if (iFlag == 0) {
					MyInit1(string);
				}
			}
		}

	}

}
