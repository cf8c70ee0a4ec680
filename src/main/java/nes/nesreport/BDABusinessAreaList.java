/*
 * Lists business areas for one agent and district. onCreate reads the date, type, agent and
 * district from the intent extras, formats the date for display and starts a worker thread. That
 * thread fetches JSON through SoapLib, parses its "Table" rows into BusinessDistrictView objects
 * and posts them as message 0. The handler on the main thread then binds the list. A row click
 * opens BDADealerList with the context plus the row's id and name, and back opens
 * BDABusinessDistrictList with the agent context.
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
import android.widget.ImageView;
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

public class BDABusinessAreaList extends NESActivity{
	final String STRTITLE = "业务片区";
	protected String strDate;
	/**
	 * This default is replaced by the "type" extra in onCreate.
	 */
	protected String strOpFlag = "月";
	protected String strUserID;
	protected String data_IISUrl;
	protected String strAgentID;
	protected String strAgentName;
	protected String strDistrictID;
	protected String strDistrictName;
	protected String strTempDate;	
	private Thread tdTypeThread;	
	private String strJsonData = "";
	private Handler hdTypeHandler;
	protected Button btBack;
	protected TextView tvTitle;
	protected TextView tvDate;
	private ArrayList<BusinessDistrictView> listType;
	protected NesBaseAdapter adapter;
	/**
	 * In onKeyDown, 0 means back leaves the screen and any other value reloads the list; the query
	 * thread sets it to 0.
	 */
	private int iDaoHang = 0;
	protected String strrnm;
	protected ListView myList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brandlist);
		
		// Extras must be present, and agentid, agentname and districtid must be non-null, because
		// trim is called on them.
		strDate=this.getIntent().getExtras().getString("date");
		strOpFlag=this.getIntent().getExtras().getString("type");
		strAgentID=this.getIntent().getExtras().getString("agentid").trim();
		strAgentName=this.getIntent().getExtras().getString("agentname").trim();
		strDistrictID=this.getIntent().getExtras().getString("districtid").trim();
		btBack = (Button) findViewById(R.id.btnback);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvDate=(TextView)findViewById(R.id.tvDate);
		myList = (ListView) findViewById(R.id.listViewType);
		myList.setOnItemClickListener(new ItemClickListener());
		
		tvTitle.setText(STRTITLE);
		// Runs before MyInit, because MyInit shows strTempDate and queries with strDate as SetDate
		// leaves it.
		SetDate();
		
		MyInit();
		
		btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toBack();				
			}
		});

		// Built on the UI thread, so handleMessage runs there and may touch the list. After any
		// message it clears the thread field and closes the wait dialog.
		hdTypeHandler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:
					ArrayList<BusinessDistrictView> list = (ArrayList<BusinessDistrictView>) msg.obj;
					DisplayTypeInfo(list);
					break;
				}
				tdTypeThread = null;
				waitClose();
			}
		};
	}
	
	private void toBack(){
		// Passes back the agent, type and date that BDABusinessDistrictList needs to rebuild its
		// list.
		Intent intent = new Intent(this, BDABusinessDistrictList.class);
		Bundle bundle = new Bundle();		 
		bundle.putString("type", strOpFlag);
		bundle.putString("agentid", strAgentID);
		bundle.putString("date", strDate);
		bundle.putString("agentname", strAgentName);		
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void DisplayTypeInfo(ArrayList<BusinessDistrictView> listType) {
		// 显示到listview
		 adapter = new BusinessDistrictAdapter(listType,getLayoutInflater());
		 myList.setAdapter(adapter);
	}
	
	private void MyInit() {
		tvDate.setText(strTempDate);		
		// The SOAP call and parsing run off the UI thread; results reach the views only through
		// hdTypeHandler.
		tdTypeThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				iDaoHang = 0;
				strJsonData = GetAllData(strDate,strOpFlag,strDistrictID,strAgentID);
				// A null or empty reply, or one containing "[]" anywhere, is treated as no data:
				// the wait dialog closes and the current list is left as it was.
				if (strJsonData != null && !strJsonData.equals("")
						&& !strJsonData.contains("[]")) {
					listType = new ArrayList<BusinessDistrictView>();
					try {
						// Expects an object with a "Table" array whose rows each have UserID,
						// UserName, Sales and ChannelStock. A missing key makes get throw
						// JSONException, which closes the wait dialog and shows nothing.
						JSONArray jsonArray = (new JSONObject(strJsonData))
								.getJSONArray("Table");
						JSONObject jsonObject2;
						BusinessDistrictView cv;
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject2 = (JSONObject) jsonArray.opt(i);
							cv = new BusinessDistrictView(
									jsonObject2.get("UserID").toString(),
									jsonObject2.get("UserName").toString(),
									jsonObject2.get("Sales").toString(),
									jsonObject2.get("ChannelStock").toString()
									);
							listType.add(cv);
						}
						// A new list is sent in each message, so the adapter never shares a list
						// that a later load is filling.
						Message m = Message.obtain();
						m.what = 0;
						m.obj = listType;
						hdTypeHandler.sendMessage(m);

					} catch (JSONException e1) {
						e1.printStackTrace();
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
	
	private String GetAllData(String strDate,String strOpFlag,String strDistrictID,String strAgentID) {
		// Reads the service URL and user id from the "data" preferences on every call; a missing
		// key gives an empty string after trim.
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		return SoapLib.GetBusinessAreaList(data_IISUrl,strUserID,strDate,strOpFlag,strDistrictID,strAgentID);
	}
	
	/**
	 * With type "月", a dashed date of three or more parts shows as year and month only, so "A-B-C"
	 * displays as "A年B月". Other types show the raw value.
	 */
	private void SetDate() {
		strTempDate = strDate;
		if(strDate.contains("-"))
		{
			if(strOpFlag.equals("月"))
			{
				String[] sTemp = strTempDate.split("-");
				if(sTemp.length>2)
				{
					strTempDate =sTemp[0] + "年" + sTemp[1] + "月";
				}
			}
		}
		tvDate.setText(strTempDate);
		
		// Turns a date written with 年 and 月 into dashed form for the query, so "A年B月" becomes
		// "A-B-1".
		if(strDate.contains("年"))strDate=strDate.replace('年','-').replace('月','-')+"1";
		strrnm=strDate;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageView imgHelp = (ImageView) findViewById(R.id.helpimg);
			if (imgHelp.getVisibility() == View.VISIBLE)
				myhelp_close();
			
			if(iDaoHang==0)
			{
				toBack();
			}
			else
			{
				MyInit();
			}
			bReturn = true;
		} else {
			bReturn = super.onKeyDown(keyCode, event);
		}
		return bReturn;
	}
	
	private final class ItemClickListener implements
			AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			// Marks the clicked row and redraws the list so the highlight shows before the next
			// screen opens.
			adapter.setSelectedPosition(arg2);
			adapter.notifyDataSetInvalidated();
			ListView v = (ListView) arg0;
			BusinessDistrictView data = (BusinessDistrictView) v.getItemAtPosition(arg2);
			
			// Forwards the whole context so BDADealerList can query by district, agent and the
			// clicked area.
			Intent intent = new Intent(BDABusinessAreaList.this, BDADealerList.class);
			 Bundle bundle = new Bundle();		 
			 bundle.putString("type", strOpFlag);
			 bundle.putString("date", strDate);
			 bundle.putString("districtid", strDistrictID);
			 bundle.putString("areaid", data.GetCustomerID());
			 bundle.putString("areaname", data.GetCustomerName());
			 bundle.putString("agentid", strAgentID);
			 bundle.putString("agentname", strAgentName);
			 intent.putExtras(bundle);			
			 startActivity(intent);
		}
	}
}
