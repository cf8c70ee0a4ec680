/*
 * Shows sales and channel stock per model for the dealer saved in the "optimization" preferences,
 * then the colours of a model the user taps. onCreate reads the preferences, formats the date,
 * creates the handler and starts MyInit. MyInit's worker thread fetches the data over SOAP, turns
 * the "Table" rows into list items and posts message 0. Tapping a model filters the cached
 * response's "Table1" rows on another thread and posts message 1. The handler swaps the adapter on
 * the UI thread and closes the wait dialog. iDaoHang records which level is shown, so the back key
 * either finishes or reloads the models.
 */
package nes.nesreport;

import android.content.Context;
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
import lib.BusinessDistrictAdapterColor;
import lib.BusinessDistrictView;
import lib.NesBaseAdapter;
import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BDTypeList  extends NESActivity {
	
	final String STRTITLE="型号颜色";
	
	protected String strDate;
	protected Button btBack;
	protected TextView tvTitle;
	private String strSelectJiXing="";
	protected String strDealerID;
	protected String strAreaID;
	protected String strUserID;
	protected String strDistrictID;
	protected String data_IISUrl;
	protected TextView tvDate;
	protected String strTempDate;
	protected SharedPreferences.Editor editor;
	
	private String strJsonData="";
	
	/**
	 * Holds the current loader thread; each load replaces it, and the handler or an early exit
	 * sets it back to null.
	 */
	private Thread tdTypeThread;
	/**
	 * Rebuilt by whichever loader runs last and handed to the handler as msg.obj, so the list
	 * shown is the one from the latest load.
	 */
	private ArrayList<BusinessDistrictView> listType;
	
	private int iDaoHang=0;///0：表示当前导航在型号  1：表示当前导航 颜色
	
	
	
	/**
	 * Replaced in onCreate by the "datetype" preference, so "月" only holds until then.
	 */
	protected String strOpFlag="月";
	protected String strrnm;
	
	/**
	 * list
	 */
	protected ListView myList;
	
	protected NesBaseAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		myActivityManager.getInstance().addActivity(this,false);// 添加Activity到堆栈
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.typelist);
		///获取分享的参数
		SharedPreferences sharedPreferences=getSharedPreferences("optimization", Context.MODE_PRIVATE);
    	editor=sharedPreferences.edit();
    	strDate=sharedPreferences.getString("date", "");/// 时间
    	strOpFlag=sharedPreferences.getString("datetype", "");//日期类型
    	
    	strDealerID=sharedPreferences.getString("dealerid", "").trim();///经销商ID
    	strAreaID=sharedPreferences.getString("areaid", "").trim();///大区ID
    	strDistrictID=sharedPreferences.getString("districtid", "").trim();///商圈ID
		btBack=(Button)findViewById(R.id.btnback);		
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		tvDate=(TextView)findViewById(R.id.tvDate);
		
		myList=(ListView)findViewById(R.id.listViewType);	
         
		 //为ListView设置点击事件监听器  
		myList.setOnItemClickListener(new ItemClickListener());    
		/****初始title****/
		tvTitle.setText(STRTITLE);
		
		// Needs strDate, strOpFlag and tvDate, so it must come after the preference reads and
		// findViewById calls above.
		SetDate();
		
		/******退出*****/
		btBack.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						toBack();
						
					}
				});
		
		///初始化Handler
		initHandler();
		// initHandler must come first, because the worker thread started here posts its result to
		// hdTypeHandler.
		MyInit();
	}
	private void toBack(){
		this.finish();
	}
	
	private Handler hdTypeHandler;  
	private void initHandler() {
		//// 初始化Handler
	    hdTypeHandler = new Handler() {  
	        @Override  
	        public void handleMessage(Message msg) { 
	        	switch (msg.what) {  
	            case 0:  
	            	DisplayTypeInfo((ArrayList<BusinessDistrictView>)msg.obj);
	                break;  
	            case 1:  
	            	DisplayColorList((ArrayList<BusinessDistrictView>)msg.obj);
	                break;  
	            }
	        	// Reached for both message kinds, so every posted result also clears the thread
	        	// reference and closes the wait dialog.
	        	tdTypeThread = null;
				waitClose();
             
	        }  
	    };  
	}
	
	private void DisplayTypeInfo(ArrayList<BusinessDistrictView> listType)
	{
		adapter =new BusinessDistrictAdapter(listType, getLayoutInflater());
		myList.setAdapter(adapter);
	}
	private void DisplayColorList(ArrayList<BusinessDistrictView> listType)
	{
		adapter =new BusinessDistrictAdapterColor(listType, getLayoutInflater());
		myList.setAdapter(adapter);
	}
	private void MyInit()
	{
		// Set again here because back at the colour level calls MyInit to rebuild the model list.
		tvDate.setText(strTempDate);
		tdTypeThread = new Thread(new Runnable() {//
			@Override
			public void run() {
				showWait("正在加载数据...");
				// Marks the model level before fetching, so taps on the reloaded list open colours
				// again.
				iDaoHang=0;
				// A blocking SOAP call, kept off the UI thread; the response stays in strJsonData
				// so the colour view can filter it later without another fetch.
				strJsonData = GetAllData(strDate,strOpFlag);
				// A null or empty response, or one with no models, ends the load with
				// the dialog closed and the list left as it was.
				if (strJsonData == null || strJsonData.equals("")) {
					tdTypeThread = null;
					waitClose();
					return;
				}
				
				listType=new ArrayList<BusinessDistrictView>();
				
				JSONObject obj;
				try {
					obj = new JSONObject(strJsonData);
				
				// Holds the model rows; a missing key throws JSONException, and the catch below
				// closes the dialog.
				JSONArray stuing = obj.getJSONArray("Table");
				if (stuing.length() == 0) {
					tdTypeThread = null;
					waitClose();
					return;
				}
				
					for(int i =0;i<stuing.length();i++){
						JSONObject jsonObject = (JSONObject)stuing.opt(i);
						// TypeName fills both the first and the second argument; the click handler
						// passes a row's GetCustomerID to the colour filter, which compares it
						// with TypeName.
						BusinessDistrictView cv=new BusinessDistrictView(jsonObject.get("TypeName").toString(), jsonObject.get("TypeName").toString(),jsonObject.get("Sales").toString(),jsonObject.get("ChannelStock").toString());
						
						listType.add(cv);
					}
					
					Message msg = Message.obtain();
	    			msg.what = 0;
	    			msg.obj = listType;
					hdTypeHandler.sendMessage(msg);
					
				} catch (JSONException e) {
					e.printStackTrace();
					tdTypeThread = null;
					waitClose();
				} 
				
			}

		});
		tdTypeThread.start();
		
	}
	
    /**
     * Reads the server URL and user ID from the "data" preferences on each call; the dealer ID
     * comes from onCreate.
     */
    private String GetAllData(String sDate,String sOpFlag) {
		///获取分享的参数
    	String sData = "";
		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		sData = SoapLib.GetTypeList(data_IISUrl, strDealerID, strUserID,
				sDate, sOpFlag);
		return sData;
		
	}
    /**
     * A "-" date in month mode with at least three parts, such as A-B-C, is shown as A年B月. A
     * stored date containing 年, such as A年B月, becomes A-B- and then A-B-1 for the requests.
     */
    private void SetDate() {
		
		strTempDate = strDate; /// 显示时间
		
		// Needs at least three parts, so a date split into fewer pieces is shown as it was stored.
		if(strDate.contains("-") && strOpFlag.equals("月"))
		{
			String[] sTemp = strTempDate.split("-");
			if(sTemp.length>2)
			{
				strTempDate = sTemp[0]+"年"+sTemp[1]+"月";
			}
			
		}
		
		tvDate.setText(strTempDate);	//把时间显示在文本框上
		
		if(strDate.contains("年"))
		{
			strDate = strDate.replace('年', '-').replace('月', '-');
			strDate += "1";
		}
		strrnm = strDate;
		
	}
    
    /**
     * Overload of the adapter-setting method: it reads only the cached strJsonData and makes no
     * network call.
     */
    private void DisplayColorList(final String strTypeName)
    {
    	tdTypeThread = new Thread(new Runnable() {//
			@Override
			public void run() {
				showWait("正在加载数据...");
				
				JSONObject obj;
				try {
					obj = new JSONObject(strJsonData);
				
				// Holds colour rows for every model; only those whose TypeName matches the tapped
				// model are kept.
				JSONArray stuing = obj.getJSONArray("Table1");
				listType=new ArrayList<BusinessDistrictView>();
				if(stuing.length()>0)
				{
					for(int i =0;i<stuing.length();i++){
						JSONObject jsonObject = (JSONObject)stuing.opt(i);
						BusinessDistrictView cv=new BusinessDistrictView(jsonObject.get("ColorID").toString(), jsonObject.get("ColorName").toString(),jsonObject.get("Sales").toString(),jsonObject.get("ChannelStock").toString());
						// For a tapped model X, only rows whose TypeName equals X go into the
						// list; rows for other models are built and then dropped.
						if(strTypeName.equals(jsonObject.get("TypeName").toString())){
							listType.add(cv);
						}
					}
					// Set before posting, so taps on the colour list fail the iDaoHang check in
					// the click listener and do nothing.
					iDaoHang=1;
					
					Message msg = Message.obtain();
	    			msg.what = 1;
	    			msg.obj = listType;
					hdTypeHandler.sendMessage(msg);
				}
				} catch (Exception e) {
					e.printStackTrace();
					tdTypeThread = null;
					waitClose();
				} 
				
			}

		});
		tdTypeThread.start();
    }
    
    
    private final class ItemClickListener implements AdapterView.OnItemClickListener {     
        public void onItemClick(AdapterView<?> parent, View view, int position,  
               long id) {  
       
        	
            //改变ListView点击的样式   
            adapter.setSelectedPosition(position);  
            
            ListView listView = (ListView) parent;   
            BusinessDistrictView data =(BusinessDistrictView) listView.getItemAtPosition(position);   
           
            // Only the model level opens colours; at the colour level a tap only moves the
            // selection highlight.
            if(iDaoHang==0) //列表
            {
            	strSelectJiXing=data.GetCustomerID();
            	DisplayColorList(strSelectJiXing);
            }
            
        }   
    }  
    
    /**
     * Back first closes the help image if it is showing. It then finishes at the model level, or
     * at the colour level fetches the model list again. The event is consumed either way.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {		
		boolean onkey_result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
			ImageView img=(ImageView)findViewById(R.id.helpimg);
			int visible=img.getVisibility();
			if(visible==View.VISIBLE)
			{
				myhelp_close();
			}
			
			if(iDaoHang==0)
			{
				toBack();
			}else
			{
				MyInit();
			}
			onkey_result = true;
		} else {
			
			onkey_result = super.onKeyDown(keyCode, event);
	    }
		return onkey_result;
    }
	
}
