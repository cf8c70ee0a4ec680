/*
 * Base screen for sales and stock lists by day or by month. After the first resume it starts one
 * background query, which reads IISUrl and UserID from the "data" preferences, calls QueryRows,
 * parses the JSON array into ButtonView rows and posts them to myHandler. The handler shows the
 * rows, sets the day and month button backgrounds, and clears myThread so another query may start.
 * The day and month buttons set strOpFlag and query again. Tapping a row saves the period type and
 * the row's name to the "optimization" preferences and opens the screen from CreateIntent.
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

/**
 * 各区域/各机型实销及库存（按日、按月）列表的基类：后台调用 GetAreaMonths，点击某行进入子类给出的下一级界面。
 * de 为 "defa" 中的 "e" 值，子类据此决定下一级界面。
 */
public abstract class NESAreaTypeBase extends NESActivity{
	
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
	protected String strOpFlag = "日";//月,日
	protected String strTypeOfEvent = "";
	protected int de; // 从 "defa" 中读取的 "e" 值
	private boolean bQueried = false;// 首次查询是否已开始
	private RelativeLayout channel_solidpin;// 父布局
	SharedPreferences.Editor editor;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this,false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_solidpin);
		channel_solidpin = (RelativeLayout) findViewById(R.id.channel_solidpin);

		// Runs on the UI thread; msg.obj is always the list built by QueryMonthInfo, which may be
		// empty.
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
				// Clearing myThread here, after the rows are shown, is what lets
				// StartThreadOfQuery start the next query; a tap during a running query is
				// ignored.
				myThread = null;
				waitClose();
				
			}

		};
		SharedPreferences pfo_up = getSharedPreferences("optimization", 0);
		editor = pfo_up.edit();
		// Read once when the screen is created.
		de = getSharedPreferences("defa", MODE_PRIVATE).getInt("e", 0);
		MyInit();
	}
	/**
	 * 子类在 onResume 中设置标题和类型（在 super.onResume 之前或之后），所以首次查询放在整个 onResume 之后。
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		// onPostResume runs on every resume; the flag limits the automatic query to the first one.
		if(!bQueried){
			bQueried = true;
			StartThreadOfQuery();
		}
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
				// The back button runs toBack and then finishes this screen.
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
		
        if(myThread==null){//myThread 不存在则创建并运行，存在说明上次查询尚未结束						
			myThread = new Thread(new Runnable() {
				public void run() {
					// showWait is called from the worker thread, before the query starts.
					showWait("正在加载数据...");
					QueryMonthInfo();
				}
			});
			myThread.start();
		}       
	}

	// 列表数据：各区域/各机型调用 GetAreaMonths，业务片区的子类改用 GetBusinessDistrict
	protected String QueryRows(String strIISUrl, String strUserID, String strOpFlag, String strTypeOfEvent) {
		return SoapLib.GetAreaMonths(strIISUrl, strUserID, strOpFlag, strTypeOfEvent);
	}

	protected abstract Intent CreateIntent();
	protected abstract void toBack();

	private void QueryMonthInfo()
	{
		// A new list on every query. An empty or unparsable reply still posts an empty list, which
		// clears the screen and closes the wait box.
		list = new ArrayList<ButtonView>();
		
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
    	strUserID   = sharedata.getString("UserID", "").trim();
    	
    	String response = QueryRows(data_IISUrl,strUserID,strOpFlag,strTypeOfEvent);
    	
    	// A reply of "[]" after trimming means there are no rows.
    	if (response != null && !response.equals("") && !response.trim().equals("[]")) // 判断返回的数据是否有效
    	{

    		try {
    			JSONArray strJson;
				// The reply is wrapped as the value of a "Month" key only so that it can be read
				// as a JSONArray through a JSONObject.
				strJson = new JSONObject("{\"Month\":" + response + "}").getJSONArray("Month");
				String str = "months";
				// In day mode the row label comes from "RecordDate", in month mode from "months";
				// each row also takes Sales, Channelstock and zhouzhuan, with its index as the id.
				if(strOpFlag.equals("日"))
					str = "RecordDate";
				for(int i = 0;i<strJson.length();i++){
					JSONObject jsonObj = (JSONObject) strJson.opt(i);
					// A row missing any of these keys throws JSONException, which ends the loop;
					// rows parsed before it are still posted.
					ButtonView cv = new ButtonView(Integer.toString(i),jsonObj.get(str).toString(),jsonObj.get("Sales").toString(),jsonObj.get("Channelstock").toString(),jsonObj.get("zhouzhuan").toString());
		    		list.add(cv);
	    		 }
			} catch (JSONException e) {
				e.printStackTrace();
			}

    	}
    	Message m = Message.obtain();
    	m.obj = list;
    	myHandler.sendMessage(m);
	}
	private void DisplayInfo(ArrayList<ButtonView> list)
	{
		// A new adapter is made for each result, so the list starts again from the adapter's
		// initial selection.
		adapter=new TxlDeptListAdapter(list,getLayoutInflater());
		myList.setAdapter(adapter);
	}
	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id){			
			// Records the tapped row in the adapter and invalidates the list so the rows are drawn
			// again.
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetInvalidated();
			
			ListView v = (ListView) parent;
			ButtonView data = (ButtonView) v.getItemAtPosition(position);
			// Whatever GetName returns is saved as "date", along with the current day or month
			// flag as "datetype"; commit writes both before the next screen starts.
			String strID = data.GetName();
			Intent intent = CreateIntent();
			editor.putString("datetype", strOpFlag);
			editor.putString("date", strID);
			editor.commit();
			startActivity(intent);
		}
	}	
	@Override 
	public boolean onKeyDown(int keyCode,KeyEvent event){
		 // The back key runs toBack, as the back button does; every key gets false as the result.
		 if(keyCode==KeyEvent.KEYCODE_BACK){
			 toBack();
		 }	
		
		 return false;
	 }
}
