/*
 * Lists business-district type rows for the period in strOpFlag and opens a subclass-chosen screen
 * for a tapped row. A worker thread calls SoapLib.GetBusinessDistrictType with the server address
 * and user id from the "data" preferences, parses the JSON array into ButtonView rows and posts
 * the list to a Handler. On the UI thread that Handler replaces the adapter, highlights the period
 * buttons and clears myThread. Tapping a row commits the period and row name to the "optimization"
 * preferences before CreateIntent's activity starts.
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

public abstract class NESAreaTypeBaseBDT extends NESActivity{
	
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
	 * Holds "日" or "月" from the buttons, or whatever string the "type" intent extra carries.
	 */
	protected String strOpFlag = "日";//月,日
	protected String strTypeOfEvent = "";
	protected SharedPreferences.Editor editor;
    private  RelativeLayout   channel_solidpin;// 父布局
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this,false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_solidpin);
		SharedPreferences pfo_up = getSharedPreferences("optimization", 0);
		editor = pfo_up.edit();
	    channel_solidpin = (RelativeLayout) findViewById(R.id.channel_solidpin);
		MyInit();
		
		// Built on the UI thread, so handleMessage runs there; resetting myThread to null is what
		// allows the next query.
		myHandler = new Handler(){
			public void handleMessage(Message msg){
				ArrayList<ButtonView> map = (ArrayList<ButtonView>)msg.obj;
				
				DisplayInfo(map);
				// Any value other than "日" gets the second set of backgrounds.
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
		
		// The extra is read in MyInit, which onCreate calls before the first StartThreadOfQuery,
		// so it decides the first request's period.
		Bundle bun = getIntent().getExtras();
		if(bun!=null)
			if(bun.getString("type")!= null)
				strOpFlag = bun.getString("type");
		
	}

	private void StartThreadOfQuery() {
		channel_solidpin.setFocusableInTouchMode(true);//设置对父布局
		
        // A non-null myThread means a query is still in progress; taps then only change strOpFlag,
        // which the next query reads.
        if(myThread==null)
		{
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
		// A new list for each query; the Handler receives this same reference.
		list = new ArrayList<ButtonView>();
		
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
    	strUserID   = sharedata.getString("UserID", "").trim();
    	String response=SoapLib.GetBusinessDistrictType(data_IISUrl,strUserID,strOpFlag,strTypeOfEvent);
    	// A response that is only "[]" is treated as empty. In that case an empty list is shown.
    	if (response != null && !response.equals("") && !response.trim().equals("[]")) // 判断返回的数据是否有效
      {
    		try {
    			JSONArray strJson;
				// The reply must be a JSON array; anything else makes getJSONArray throw, and the
				// list stays empty.
				strJson = new JSONObject("{\"Month\":" + response + "}").getJSONArray("Month");
				// Example: with flag "日", element 0
				// {"RecordDate":"d1","Sales":"5","Channelstock":"2","zhouzhuan":"3"} becomes
				// ButtonView("0","d1","5","2","3"); any other flag reads "months" instead.
				String str = "months";
				if(strOpFlag.equals("日"))
					str = "RecordDate";
				for(int i = 0;i<strJson.length();i++){   			
					JSONObject jsonObj = (JSONObject) strJson.opt(i);
					// A missing key throws JSONException, which stops the loop and keeps the rows
					// added so far.
					ButtonView cv = new ButtonView(Integer.toString(i),jsonObj.get(str).toString(),jsonObj.get("Sales").toString(),jsonObj.get("Channelstock").toString(),jsonObj.get("zhouzhuan").toString());
		    		list.add(cv);
	    		 }
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	// Posted whether or not parsing succeeded, so the Handler always clears myThread and
    	// closes the wait display.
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
			// Committed synchronously before startActivity, so the next screen can read "datetype"
			// and "date".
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
