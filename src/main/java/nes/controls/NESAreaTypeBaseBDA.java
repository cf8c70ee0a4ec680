/*
 * Shows business-district rows fetched from a SOAP service for the period in strOpFlag, and opens
 * a subclass-chosen screen when a row is tapped. onCreate binds the views, builds a UI-thread
 * Handler and starts one worker thread. The worker reads the server address and user id from the
 * "data" preferences, calls SoapLib.GetBusinessDistrictArea, parses the JSON array into ButtonView
 * rows and posts them to the Handler. The Handler rebuilds the adapter, swaps the button
 * backgrounds and clears myThread so that the next query can start. Subclasses supply CreateIntent
 * and toBack.
 */
package nes.controls;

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

public abstract class NESAreaTypeBaseBDA extends NESActivity{
	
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
	 * Sent to the service and used to pick the JSON date key; the buttons set "日" or "月", and the
	 * "type" intent extra can set any string.
	 */
	protected String strOpFlag = "日";//月,日
	protected String strTypeOfEvent = "";
	protected SharedPreferences.Editor editor;
	public SharedPreferences.Editor et;	
	private RelativeLayout   channel_solidpin;// 父布局
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this,false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_solidpin);
   		channel_solidpin = (RelativeLayout) findViewById(R.id.channel_solidpin);
		SharedPreferences pfo_up = getSharedPreferences("optimization", 0);
		// Editor on the "optimization" preferences; the item click writes the chosen period and
		// row name through it.
		editor = pfo_up.edit();	
		MyInit();
		
		// Built on the UI thread inside onCreate, so handleMessage runs there; it is the only
		// place myThread is reset to null, which lets the next query start.
		myHandler = new Handler(){
			public void handleMessage(Message msg){
				ArrayList<ButtonView> map = (ArrayList<ButtonView>)msg.obj;
				
				DisplayInfo(map);
				// Every flag other than "日", including one taken from the intent extra, gets the
				// second set of backgrounds.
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
		StartThreadOfQuery();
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
				toBack();
			}
		});
		this.tvTitle = (TextView)findViewById(R.id.tvTitle);
		
		this.myList = (ListView)findViewById(R.id.listViewMonth);
		this.myList.setOnItemClickListener(new ItemClickListener());
		
		// MyInit runs before StartThreadOfQuery in onCreate, so a "type" extra replaces the
		// default flag before the first query is sent.
		Bundle bun = getIntent().getExtras();
		if(bun!=null)
			if(bun.getString("type")!= null)
				strOpFlag = bun.getString("type");
		
	}

	private void StartThreadOfQuery() {
		channel_solidpin.setFocusableInTouchMode(true);//设置对父布局

		
        // While a query is running, a button tap starts nothing, but it has already changed
        // strOpFlag, which the next query reads.
        if(myThread==null){//myThread 不存在则创建并运行，存在则不重复启动						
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
		// A new list for each query; this same reference is handed to the Handler and then to the
		// adapter.
		list = new ArrayList<ButtonView>();
		
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
    	strUserID   = sharedata.getString("UserID", "").trim();
    	
    	
    	String response;
    	response=SoapLib.GetBusinessDistrictArea(data_IISUrl,strUserID,strOpFlag,strTypeOfEvent);
	
    	// A response that is only "[]" counts as no data. In that case an empty list is shown.
    	if (response != null && !response.equals("") && !response.trim().equals("[]")) // 判断返回的数据是否有效
    	{
    		// Wrapping the reply as {"Month": ...} lets JSONObject parse a bare array; a reply
    		// that is not a JSON array makes getJSONArray throw, and the catch leaves the list
    		// empty.
    		try {
    			JSONArray strJson;
				strJson = new JSONObject("{\"Month\":" + response + "}").getJSONArray("Month");
				String str = "months";
				// Example: with flag "日", element 0
				// {"RecordDate":"d1","Sales":"5","Channelstock":"2","zhouzhuan":"3"} becomes
				// ButtonView("0","d1","5","2","3"); any other flag reads "months" instead.
				if(strOpFlag.equals("日"))
					str = "RecordDate";
				for(int i = 0;i<strJson.length();i++){   			
					JSONObject jsonObj = (JSONObject) strJson.opt(i);
					// A missing key makes get throw JSONException, which ends the loop but keeps
					// the rows added before it.
					ButtonView cv = new ButtonView(Integer.toString(i),jsonObj.get(str).toString(),jsonObj.get("Sales").toString(),jsonObj.get("Channelstock").toString(),jsonObj.get("zhouzhuan").toString());
		    		list.add(cv);
	    		 }
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	// Sent even for an empty or unparsable reply, so the Handler always runs, closes the wait
    	// display and clears myThread.
    	Message m = Message.obtain();
    	m.obj = list;
    	myHandler.sendMessage(m);
	}
	private void DisplayInfo(ArrayList<ButtonView> map)
	{
		adapter=new TxlDeptListAdapter(map,getLayoutInflater());
		myList.setAdapter(adapter);
	}
	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id){			
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetInvalidated();
			
			ListView v = (ListView) parent;
			ButtonView data = (ButtonView) v.getItemAtPosition(position);
			String strID = data.GetName();
			String sale = data.GetValue1();//当前选择的条目的销售额
			String repertory = data.GetValue2();//当前选择的条目的库存额
			// The row's two values are written to the "data" preferences with commit, a
			// synchronous write, before the next screen is started.
			SharedPreferences para = getSharedPreferences("data",0);			
			et=para.edit();
			
			et.putString("sale",sale);//让销售额，库存保存到手机
			et.putString("repertory",repertory);
			et.commit();
			
			Intent intent = CreateIntent();
			// The period and row name go to the "optimization" preferences and are committed
			// before startActivity, so the opened screen can read them.
			editor.putString("datetype", strOpFlag);
			editor.putString("date", strID);
			editor.commit();
			startActivity(intent);
		}
	}	
	@Override 
	public boolean onKeyDown(int keyCode,KeyEvent event){
		 // Returns false for every key without calling super; the back key only runs toBack.
		 if(keyCode==KeyEvent.KEYCODE_BACK){
			 toBack();
		 }	
		
		 return false;
	 }
}
