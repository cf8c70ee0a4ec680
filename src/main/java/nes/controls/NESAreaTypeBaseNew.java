/*
 * Lists area rows for the period in strOpFlag, choosing the SOAP call from a stored company
 * setting, and opens a subclass-chosen screen for a tapped row. A worker thread reads the server
 * address, user id and company id from the "data" preferences, queries either
 * Mobile_Day_Data_Company or GetAreaMonths, parses the JSON array into ButtonView rows and posts
 * them to a UI-thread Handler. The Handler replaces the adapter, highlights the period buttons and
 * clears myThread so another query can start. strOpFlag is shared by the buttons, the worker and
 * the item click.
 */
package nes.controls;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lib.ButtonView;
import lib.SoapLib;
import lib.TxlDeptListAdapter;
import lib.myActivityManager;

import nes.nesreport.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NESAreaTypeBaseNew extends NESActivity{
	
	protected ListView myList = null;
	protected TxlDeptListAdapter adapter;
	
	protected Button btMonth;
	protected Button btDay;
	protected TextView tvTitle;
	protected Button btBack;
	protected ArrayList<ButtonView> list;
	protected Handler myHandler;
	protected Thread myThread;
	protected String data_IISUrl;
	protected String strUserID;
	/**
	 * Set only by the buttons or a subclass; no intent extra is read here, so the first query uses
	 * "日".
	 */
	protected String strOpFlag = "日";//月,日
	protected String strTypeOfEvent = "";
	/**
	 * Company id from the "data" preferences; it is read again inside each query and sent only on
	 * the "gansu" path.
	 */
	private String FgsID;
	private RelativeLayout channel_solidpin;// 父布局
	 SharedPreferences.Editor editor;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this,false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_solidpin);
		channel_solidpin = (RelativeLayout) findViewById(R.id.channel_solidpin);

		
		
		// Created on the UI thread, so handleMessage runs there; it is the only place myThread
		// becomes null again.
		myHandler = new Handler(){
			public void handleMessage(Message msg){
				ArrayList<ButtonView> map = (ArrayList<ButtonView>)msg.obj;
				
				DisplayInfo(map);
				if(strOpFlag.equals("日"))
				{
					btMonth.setBackgroundResource(R.drawable.month2);
					btDay.setBackgroundResource(R.drawable.day);			
				}
				else
				{
					btMonth.setBackgroundResource(R.drawable.month);
					btDay.setBackgroundResource(R.drawable.day2);
				}
				myThread = null;
				waitClose();
				
			}

		};
		// Starts the query before MyInit and before editor is set; handleMessage cannot run until
		// onCreate returns on the UI thread, and by then the buttons, list and editor are bound.
		StartThreadOfQuery();
		SharedPreferences pfo_up = getSharedPreferences("optimization", 0);
		editor = pfo_up.edit();
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		FgsID    = sharedata.getString("CompanyID", "");
		MyInit();
	}
	protected void onResume() {
		super.onResume();
		
	}

	protected void SetMyTitle(String strTitle)
	{
		tvTitle.setText(strTitle);
	}
	protected void SetEventType(String strType)
	{
		strTypeOfEvent = strType;
	}
	protected void MyInit()
	{
		this.btMonth = (Button)findViewById(R.id.menumonth);
		this.btDay = (Button)findViewById(R.id.menuday);
		this.btMonth.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				strOpFlag = "月";
				StartThreadOfQuery();
			}
		});
		this.btDay.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				strOpFlag = "日";
				StartThreadOfQuery();
			}
		});
		
		this.btBack = (Button)findViewById(R.id.btnback);
		this.btBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				// The back button also calls finish after toBack, while the back key only calls
				// toBack.
				toBack();
				finish();
			}
		});
		this.tvTitle = (TextView)findViewById(R.id.tvTitle);
		this.myList = (ListView)findViewById(R.id.listViewMonth);
		this.myList.setOnItemClickListener(new ItemClickListener());
	}

	private void StartThreadOfQuery() {
		
		channel_solidpin.setFocusableInTouchMode(true);//设置对父布局
		
        // While a query runs, button taps only change strOpFlag, which the next query reads.
        if(myThread==null){//myThread 不存在则创建并运行，存在则不再启动
			myThread = new Thread(new Runnable() {
				public void run() {
					showWait("正在加载数据...");
					QueryMonthInfo();
				}
			});
			myThread.start();
		}
	}

	protected abstract Intent CreateIntent();
	protected abstract void toBack();

	private void QueryMonthInfo()
	{
		list = new ArrayList<ButtonView>();
		
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
    	strUserID   = sharedata.getString("UserID", "").trim();
    	FgsID    = sharedata.getString("CompanyID", "").trim();
    	
    	
    	String response;
    	
    	// When the "copany" value in the "defa" preferences is "gansu", the company-based call is
    	// used; every other value, including the "" default, uses GetAreaMonths with
    	// strTypeOfEvent.
    	SharedPreferences cp=getSharedPreferences("defa", 0);
		String strCompany = cp.getString("copany", "");
		if(strCompany.equals("gansu"))
		{
			Log.d("测试558",data_IISUrl+strUserID+strOpFlag+FgsID);
	    	response = SoapLib.Mobile_Day_Data_Company(data_IISUrl,strUserID,strOpFlag,FgsID);
		}
    	else
    		response = SoapLib.GetAreaMonths(data_IISUrl,strUserID,strOpFlag,strTypeOfEvent);
    	
    	// A response that is only "[]" counts as empty. In that case an empty list is shown.
    	if (response != null && !response.equals("") && !response.trim().equals("[]")) // 判断返回的数据是否有效
    	{

    		try {
    			JSONArray strJson;
				// The reply must be a JSON array; otherwise getJSONArray throws and the list stays
				// empty.
				strJson = new JSONObject("{\"Month\":" + response + "}").getJSONArray("Month");
				// Example: with flag "日", element 0
				// {"RecordDate":"d1","Sales":"5","Channelstock":"2","zhouzhuan":"3"} becomes
				// ButtonView("0","d1","5","2","3"); any other flag reads "months" instead.
				String str = "months";
				if(strOpFlag.equals("日"))
					str = "RecordDate";
				for(int i = 0;i<strJson.length();i++){
					JSONObject jsonObj = (JSONObject) strJson.opt(i);
					ButtonView cv = new ButtonView(Integer.toString(i),jsonObj.get(str).toString(),jsonObj.get("Sales").toString(),jsonObj.get("Channelstock").toString(),jsonObj.get("zhouzhuan").toString());
		    		list.add(cv);
		    		// Logs the whole list again after each row is added.
		    		Log.d("测试",list.toString());
	    		 }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			

    	}
    	// Posted even when the reply was empty or failed to parse, so the Handler always runs and
    	// clears myThread.
    	Message m = Message.obtain();
    	m.obj = list;
    	myHandler.sendMessage(m);
	}
	private void DisplayInfo(ArrayList<ButtonView> list)
	{
		adapter=new TxlDeptListAdapter(list,getLayoutInflater());
		myList.setAdapter(adapter);
	}
	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id){			
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetInvalidated();
			
			ListView v = (ListView) parent;
			ButtonView data = (ButtonView) v.getItemAtPosition(position);
			String strID = data.GetName();
			Intent intent = CreateIntent();
			// Committed synchronously before startActivity, so the opened screen can read the
			// period and row name.
			editor.putString("datetype", strOpFlag);
			editor.putString("date", strID);
			editor.commit();
			startActivity(intent);
		}
	}	
	@Override 
	public boolean onKeyDown(int keyCode,KeyEvent event){
		 // Every key returns false without calling super; the back key only calls toBack.
		 if(keyCode==KeyEvent.KEYCODE_BACK){
			 toBack();
		 }	
		
		 return false;
	 }
}
