/*
 * Shows a list of rows fetched from a SOAP service, each with an ID, name, sales and channel-stock
 * value, and lets the user switch between 片区, 售点 and 机型 groupings with three buttons. onCreate
 * reads the date, agent and district from the "optimization" preferences and the header totals
 * from the "data" preferences. MyInit then fetches JSON on a worker thread, parses the "Table"
 * array and posts the list to hdTypeHandler, which binds an adapter on the UI thread. Tapping a
 * row either saves the selection into both preference files and opens the next screen, or, on the
 * 机型 tab, loads a color list through MyInit1. MyInit1 reads the service URL and user ID that
 * GetAllData stores in fields, so a MyInit load must run before it.
 */
package nes.nesreport;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class BusinessDistrictAreapian extends NESActivity {
	/**
	 * Editor on the "data" preferences, created again on each row tap in the 片区 and 售点 modes.
	 */
	public SharedPreferences.Editor et;
	final String STRTITLE = "业务片区";
	private TextView tvTitle, tvDate, tvStock;
	Button btBack;
	Button btPQ, btSD, btJX;
	protected ListView myList = null;
	/**
	 * Editor on the "optimization" preferences opened in onCreate; row taps write the selected
	 * area, district and dealer here for the next screen.
	 */
	protected SharedPreferences.Editor editor;
	private Thread tdTypeThread;
	private Handler hdTypeHandler;
	protected String strAgentID, strAgentName;
	protected String strUserID, strDate, strOpFlag = "月", strJsonData,
			strrnm, strSales, strChannelStock;
	public String strID, strPianName, strDaName;
	protected String strDistrictID, strType,strTempDate,data_IISUrl;
	private ArrayList<BusinessDistrictView> listType;
	protected NesBaseAdapter adapter;
	/**
	 * iSelectType is the active tab (0 片区, 1 售点, 2 机型) and decides what a row tap does; iFlag
	 * counts color lists loaded since the last tab press, and a 机型 row tap loads colors only while
	 * it is 0.
	 */
	protected int iSelectType = 0,iDaoHang=0,iFlag=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_proxy_detail);

		SharedPreferences spf = getSharedPreferences("optimization", MODE_PRIVATE);
		editor = spf.edit();
		strDate = spf.getString("date", "");
		// The stored "datetype" replaces the "月" field default; SetDate reformats the header date
		// only when this value is "月".
		strOpFlag = spf.getString("datetype", "");
		strAgentID = spf.getString("AgentId", "").trim();
		strDistrictID= spf.getString("districtid", "").trim();
		strAgentName = spf.getString("AgentName", "").trim();
		SharedPreferences temp = getSharedPreferences("data", MODE_PRIVATE);
		strDaName = temp.getString("strdaname", "");
		strSales = temp.getString("dxiao", "");
		strChannelStock = temp.getString("dcun", "");
		strType = "片区";
		btPQ = (Button) findViewById(R.id.menuri);
		btSD = (Button) findViewById(R.id.menuyue);
		btJX = (Button) findViewById(R.id.menuji);
		btBack = (Button) findViewById(R.id.btnback);
		myList = (ListView) findViewById(R.id.listViewProxy); 
		myList.setOnItemClickListener(new ItemClickListener());
		
		btPQ.setText("片区");
		btSD.setText("售点");
		btJX.setText("机型");
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDate = (TextView) findViewById(R.id.tvfujia);
		tvStock = (TextView) findViewById(R.id.tvsumstock);
		tvTitle.setText(STRTITLE);
		tvStock.setText("销" + strSales + "\t存" + strChannelStock);
		// SetDate must run after tvDate is found and before MyInit, because it fills strTempDate
		// for the header and normalizes strDate for the service call.
		SetDate();
		btBack.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						toBack(); // 返回
					}
				});
		
		InitDaoHang();
		// Runs on the main thread, so adapters are set here rather than in the worker; what 0
		// binds the plain list, what 1 the color list, and either way the worker reference is
		// cleared and the wait dialog closed.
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
				tdTypeThread = null;
				waitClose();
			}
		};
		// The first load uses the 片区 grouping, matching the initial iSelectType of 0.
		MyInit(strType);
	}
	
	private void MyInit(final String type) {
		tvDate.setText(strTempDate + "(" + strDaName + ")");
		tdTypeThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				iDaoHang=0;			
				strJsonData = GetAllData(strDate, strOpFlag, strDistrictID, strAgentID,type);
				// A null or empty reply, or any reply containing "[]" anywhere, counts as no data:
				// the list and adapter stay as they were and only the wait dialog is closed.
				if (!(strJsonData == null) && !(strJsonData.equals(""))
						&& !(strJsonData.contains("[]"))) {
					listType = new ArrayList<BusinessDistrictView>();
					try {
						JSONObject jsonObject = new JSONObject(strJsonData);
						JSONArray jsonArray = null;
						// The reply must be an object with a "Table" array whose rows carry
						// UserID, UserName, Sales and ChannelStock; a missing key throws
						// JSONException, so no list is posted.
						jsonArray = jsonObject.getJSONArray("Table");
						JSONObject jsonObject2 = null;
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject2 = (JSONObject) jsonArray.opt(i);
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
	
	private void DisplayColorList(ArrayList<BusinessDistrictView> listType) {
		adapter = new BusinessDistrictAdapterColor(listType, getLayoutInflater());
		myList.setAdapter(adapter);
	}

	// 取片区/售点/机型列表数据
	private String GetAllData(String date, String dmonth, String districtid,
			String agentid,String display) {
		// Also caches the service URL and user ID in fields, which MyInit1 later reuses without
		// reading the preferences itself.
		SharedPreferences temp = getSharedPreferences("data", MODE_PRIVATE);
		data_IISUrl = temp.getString("IISUrl", "").trim();
		strUserID = temp.getString("UserID", "").trim();
		String str = SoapLib.Mobile_BusinessAreaList_Data_New(data_IISUrl,
				strUserID, date, dmonth, districtid, agentid,display);
		return str;
	}
	
	private void toBack() {
		finish();
	}
	
	private final class ItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
				// Each branch reads the tapped row and copies its ID, name, sales and stock into
				// fields; in mode 0 they go to "data" under strpianname, pxiao and pcun, and the
				// area ID plus district go to "optimization" before BusinessDistrictAreashou
				// opens.
				if(iSelectType==0){
					BusinessDistrictView ct = (BusinessDistrictView) arg0
							.getItemAtPosition(arg2);				
					strID = ct.GetCustomerID();
					strPianName = ct.GetCustomerName();
					strSales = ct.GetSale();
					strChannelStock = ct.GetChannelStock();
					SharedPreferences spf = getSharedPreferences("data", MODE_PRIVATE);
					et = spf.edit();					
					et.putString("strpianname", strPianName);
					et.putString("tag", "pianqu");
					et.putString("pxiao", strSales);
					et.putString("pcun", strChannelStock);
					et.commit();
					
					Intent it = new Intent(BusinessDistrictAreapian.this,BusinessDistrictAreashou.class);
					editor.putString("areaid", strID);
					editor.putString("districtid", strDistrictID);
					editor.commit();
					startActivity(it);
				}
				// In mode 1 the name and totals go under the shou keys, areaid is blanked, and the
				// row's ID and name are saved as dealerid and dealername before BDATypeList opens.
				if (iSelectType == 1) {
					BusinessDistrictView ct = (BusinessDistrictView) arg0
							.getItemAtPosition(arg2);				
					strID = ct.GetCustomerID();
					strPianName = ct.GetCustomerName();
					strSales = ct.GetSale();
					strChannelStock = ct.GetChannelStock();
					SharedPreferences spf = getSharedPreferences("data", MODE_PRIVATE);
					et = spf.edit();					
					et.putString("strshouname", strPianName);
					et.putString("tag", "pianqu");
					et.putString("sxiao", strSales);
					et.putString("scun", strChannelStock);
					et.commit();
					
					Intent it = new Intent(BusinessDistrictAreapian.this,
							BDATypeList.class);
					editor.putString("areaid", "");
					editor.putString("districtid", strDistrictID);
					editor.putString("dealerid", strID);
					editor.putString("dealername", strPianName);
					editor.commit();
					startActivity(it);
				}
				// In mode 2 a tap loads colors for the tapped row's ID only while iFlag is 0; once
				// a color list loads iFlag becomes 1, so taps on color rows do nothing until a tab
				// button resets it.
				if (iSelectType == 2) {
					BusinessDistrictView ct = (BusinessDistrictView) arg0
							.getItemAtPosition(arg2);				
					strID = ct.GetCustomerID();
					strPianName = ct.GetCustomerName();
					strSales = ct.GetSale();
					strChannelStock = ct.GetChannelStock();
					if (iFlag == 0) {						
						MyInit1(strID);
					}					
				}
		}
	}
	
	protected void InitDaoHang() {
		// Each tab button sets the mode, resets iFlag so model rows can be opened again,
		// highlights itself and reloads with its grouping string.
		btPQ.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				iSelectType = 0;
				iFlag = 0;
				btPQ.setBackgroundResource(R.drawable.yue);
				btSD.setBackgroundResource(R.drawable.ji2);
				btJX.setBackgroundResource(R.drawable.ji2);
				MyInit("片区");
			}
		});

		btSD.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				iSelectType = 1;
				iFlag = 0;
				btPQ.setBackgroundResource(R.drawable.yue2);
				btSD.setBackgroundResource(R.drawable.ri);
				btJX.setBackgroundResource(R.drawable.ji2);
				MyInit("售点");
			}
		});

		btJX.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				iSelectType = 2;
				iFlag = 0;
				btPQ.setBackgroundResource(R.drawable.yue2);
				btSD.setBackgroundResource(R.drawable.ji2);
				btJX.setBackgroundResource(R.drawable.ri);
				MyInit("机型");
			}
		});
	}
	
	// 设置时间
	private void SetDate() {
		// With strOpFlag "月", a stored date of the form "a-b-c" is shown as "a年b月"; a stored date
		// of the form "a年b月" is shown unchanged but becomes "a-b-1" for requests, since both
		// characters turn into dashes and "1" is appended.
		strTempDate = strDate;
		if (strDate.contains("-")) {
			if (strOpFlag.equals("月")) {
				String[] sTemp = strTempDate.split("-");
				if (sTemp.length > 2) {
					strTempDate = sTemp[0] + "年" + sTemp[1] + "月";
				}
			}
		}
		tvDate.setText(strTempDate + "(" + strDaName + ")");
		if (strDate.contains("年")) {
			strDate = strDate.replace('年', '-').replace('月', '-');
			strDate = strDate + "1";
		}
		// strrnm keeps the dashed form that requests use.
		strrnm = strDate;
	}
	
	private void DisplayTypeInfo(ArrayList<BusinessDistrictView> listType) {
		adapter = new BusinessDistrictAdapter(listType, getLayoutInflater());
		myList.setAdapter(adapter);
	}
	
	private void MyInit1(final String id) {
		tvDate.setText(strTempDate + "(" + strDaName + ")");
		tdTypeThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				iDaoHang = 0;
				// Uses data_IISUrl and strUserID from the last GetAllData call, plus the
				// normalized strDate and the tapped row's ID.
				strJsonData = SoapLib.Mobile_FatherUserID_ColorList_Data_New(
						data_IISUrl, strUserID, strDate, strOpFlag, id,
						strAgentID,strDistrictID);
				if (!(strJsonData == null) && !(strJsonData.equals(""))
						&& !(strJsonData.contains("[]"))) {
					listType = new ArrayList<BusinessDistrictView>();
					try {
						JSONObject jsonObject = new JSONObject(strJsonData);
						JSONArray jsonArray = null;
						jsonArray = jsonObject.getJSONArray("Table");
						JSONObject jsonObject2 = null;
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject2 = (JSONObject) jsonArray.opt(i);
							// Color rows reuse BusinessDistrictView, with ColorID and ColorName in
							// the ID and name slots.
							BusinessDistrictView cv = new BusinessDistrictView(
									jsonObject2.get("ColorID").toString(),
									jsonObject2.get("ColorName").toString(),
									jsonObject2.get("Sales").toString(),
									jsonObject2.get("ChannelStock")
											.toString());
							listType.add(cv);
						}
						// iFlag rises only after a full parse, so an empty or failed color load
						// leaves 机型 rows tappable.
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
				} else {
					tdTypeThread = null;
					waitClose();
				}
			}
		});
		tdTypeThread.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key finishes the activity and reports the event as handled instead of passing
		// it to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
