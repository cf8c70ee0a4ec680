/*
 * Lists each brand's sales, channel stock, turnover and sales share for the user and date saved in
 * preferences. onCreate reads the date settings, formats the date, creates the handler and calls
 * MyInit. MyInit's worker thread fetches the brand list over SOAP, turns the "Table" rows into
 * TypeView items and posts message 0. The handler sets a TypeListAdapter on the UI thread and
 * closes the wait dialog. Tapping a brand saves its ID and name to the "optimization" preferences
 * and opens TypeLists.
 */
package nes.nesreport;

import android.content.Context;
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

import lib.NesBaseAdapter;
import lib.SoapLib;
import lib.TypeListAdapter;
import lib.TypeView;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandList  extends NESActivity{
	
	final String STRTITLE="各品牌实销及库存分析";
	
	protected String strDate;
	protected Button btBack;
	protected TextView tvTitle;
	protected String strUserID;
	protected String data_IISUrl;
	protected TextView tvDate;
	protected String strTempDate;
	SharedPreferences.Editor editor;
	
	private String strJsonData="";
	
	private Thread tdTypeThread;
	private ArrayList<TypeView> listType;
	
	/**
	 * Only ever assigned 0 in this class, so the back key always takes the finish branch.
	 */
	private int iDaoHang=0;///0：表示当前导航在品牌
	
	protected String strrnm;
	
	protected String strOpFlag="月";
	/**
	 * list
	 */
	protected ListView myList;
	
	protected NesBaseAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		myActivityManager.getInstance().addActivity(this,false);// 添加Activity到堆栈
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brandlist);
		
		///获取分享的参数
		SharedPreferences sharedPreferences=getSharedPreferences("optimization", Context.MODE_PRIVATE);
    	editor=sharedPreferences.edit();
    	strDate=sharedPreferences.getString("date", "");/// 时间
    	strOpFlag=sharedPreferences.getString("datetype", "");//日期类型
    	
		btBack=(Button)findViewById(R.id.btnback);		
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		tvDate=(TextView)findViewById(R.id.tvDate);
		myList=(ListView)findViewById(R.id.listViewType);	
         
		 //为ListView设置点击事件监听器  
		myList.setOnItemClickListener(new ItemClickListener());    
	       
		/****初始title****/
		tvTitle.setText(STRTITLE);
		
		// Must follow the preference reads and the tvDate lookup, because it reads strDate and
		// strOpFlag and writes tvDate.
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
		// The handler must exist before MyInit's thread posts its result to it.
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
	            	DisplayTypeInfo((ArrayList<TypeView>)msg.obj);
	                break;  
	            
	            }
	        	// Runs for every message, clearing the thread reference and closing the dialog
	        	// once the list is shown.
	        	tdTypeThread = null;
				waitClose();
             
	        }  
	    };  
	}
	
	private void DisplayTypeInfo(ArrayList<TypeView> listType)
	{
		adapter =new TypeListAdapter(listType, getLayoutInflater());
		myList.setAdapter(adapter);
	}
	private void MyInit()
	{
		tvDate.setText(strTempDate);
		tdTypeThread = new Thread(new Runnable() {//
			@Override
			public void run() {
				showWait("正在加载数据...");
				iDaoHang=0;
				// A blocking SOAP call made on the worker thread.
				strJsonData = GetAllData(strDate,strOpFlag);
				// Any empty JSON array anywhere in the response ends the load, such as a
				// "Table":[] with no brands; the dialog closes and the list is left as it was.
				if (strJsonData == null || strJsonData.equals("") || strJsonData.contains("[]")) {
					tdTypeThread = null;
					waitClose();
					return;
				}
				
				listType=new ArrayList<TypeView>();
				
				JSONObject obj;
				try {
					obj = new JSONObject(strJsonData);
				
				// A missing "Table" key, or a row without one of the six fields read below, throws
				// JSONException, which the catch handles by closing the dialog.
				JSONArray stuing = obj.getJSONArray("Table");
				
					for(int i =0;i<stuing.length();i++){
						JSONObject jsonObject = (JSONObject)stuing.opt(i);
						// Reads six fields per brand; the last two, zhouzhuan and SalesPercent,
						// are the extra turnover and share values passed to TypeView.
						TypeView cv=new TypeView(jsonObject.get("BrandID").toString(), jsonObject.get("BrandName").toString(),jsonObject.get("Sales").toString(),jsonObject.get("ChannelStock").toString(),jsonObject.get("zhouzhuan").toString(),jsonObject.get("SalesPercent").toString());
						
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
     * The URL and user ID are read fresh from the "data" preferences; unlike the model screen, no
     * dealer ID is sent.
     */
    private String GetAllData(String sDate,String sOpFlag) {
		///获取分享的参数
    	String sData = "";
		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		sData = SoapLib.GetBrandList(data_IISUrl, strUserID,
				sDate, sOpFlag);
		return sData;
		
	}
    /**
     * Same date handling as the model screen: in month mode a "-" date with at least three parts
     * is shown as year and month, and a 年/月 date becomes a "-" date ending in 1.
     */
    private void SetDate() {
		
		strTempDate = strDate; /// 显示时间
		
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
    
    
    private final class ItemClickListener implements AdapterView.OnItemClickListener {     
        public void onItemClick(AdapterView<?> parent, View view, int position,  
               long id) {  
       
        	
            //改变ListView点击的样式   
            adapter.setSelectedPosition(position);  
            // Redraws the rows so the new selection shows before the next screen opens.
            adapter.notifyDataSetInvalidated();  
            
            ListView listView = (ListView) parent;   
            TypeView data =(TypeView) listView.getItemAtPosition(position);   
            
            // The chosen brand is passed through the "optimization" preferences, not as intent
            // extras.
            Intent intent= new Intent(BrandList.this, TypeLists.class); 
            editor.putString("brandid", data.GetCustomerID());
			editor.putString("brandname", data.GetCustomerName());
			// commit writes synchronously, so both values are stored before startActivity runs.
			editor.commit();
			
	        startActivity(intent);
            
        }   
    }  
    
    /**
     * Closes the help image if it is showing, then finishes the screen, and consumes the back
     * event; every other key goes to the superclass.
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
