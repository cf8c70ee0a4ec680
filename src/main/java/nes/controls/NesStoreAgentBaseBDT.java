/*
 * Shows a month detail list of stores or agents that comes from a SOAP service, on the area month
 * detail layout. onCreate loads the saved date, date type, brand id and type id from the
 * "optimization" preferences, normalizes the date, finds the views and builds a UI-thread Handler,
 * then calls the subclass's MyInit. StartThreadOfQuery runs the private query on a worker thread,
 * and AnalysisOfData parses the reply, where JsonToEntity can fill listStore and listPrexy.
 * Handler messages then hide empty tabs and bind the chosen adapter, and row taps highlight the
 * row and call SkipPage.
 */
package nes.controls;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lib.ButtonView;
import lib.NesBaseAdapter;
import lib.SoapLib;
import lib.StoreListAdapter;
import lib.StoreView;
import lib.TxlDeptListAdapter;
import lib.myActivityManager;

import nes.nesreport.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/// <summary>
/// 门店代理商
/// </summary>
public abstract class NesStoreAgentBaseBDT extends NESActivity
{
	protected NesBaseAdapter adapter;
	
	protected TextView tvTitle;//标题
	protected TextView tvSumStock;
	protected Button btStore;
	protected Button btDay;
	protected Button btBack;
	
	//------------------------------------------
	protected String data_IISUrl;		 //访问地址 
	protected String strUserID          ;  //存放登陆人ID
	/**
	 * Loaded from the "typeid" and "brandid" preferences in onCreate; empty strings when the keys
	 * are absent.
	 */
	protected String strTypeID          ;  //类别ID
	protected String strBrandID ;  //品牌id
	//------------------------------------------
	protected ListView myList=null;
	protected Handler myHandler;
	protected Thread myThread;
	
	/**
	 * Records which list DisplayInfo last bound, "仓库" for stores or "代理商" for agents.
	 */
	protected String strOpetionFlag = "仓库";
 	protected SharedPreferences.Editor editor;
 	
 	protected TextView tvDate;
 	protected LinearLayout llDaoHang; 
	protected String strrnm;
	
 	/**
 	 * Replaced in onCreate by the "datetype" preference, an empty string when absent, so the "月"
 	 * default never survives onCreate.
 	 */
 	protected String strOpFlag = "月";
	
	protected String strDate;
	protected String strTempDate;
	
	protected ArrayList<StoreView> listStore;
	protected ArrayList<ButtonView> listPrexy;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		myActivityManager.getInstance().addActivity(this,false);
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_month_detail);
 
		SharedPreferences sharedPreferences = getSharedPreferences("optimization", 0);
		editor = sharedPreferences.edit();		
		strDate = sharedPreferences.getString("date","");
		strOpFlag =sharedPreferences.getString("datetype", "");
		strBrandID = sharedPreferences.getString("brandid","");
		strTypeID = sharedPreferences.getString("typeid","");
		tvDate =(TextView)findViewById(R.id.tvDate);
		tvSumStock=(TextView)findViewById(R.id.tvsumstock);
		// Needs tvDate found first, because SetDate writes the display text into it.
		SetDate();
		llDaoHang=(LinearLayout)findViewById(R.id.daohang);
 		tvTitle = (TextView)findViewById(R.id.tvTitle);
		btStore = (Button)findViewById(R.id.menustore);
		btDay = (Button)findViewById(R.id.menuproxy);
		btBack = (Button)findViewById(R.id.btnback);
 		myList = (ListView) findViewById(R.id.listViewMonth);
 		myList.setOnItemClickListener(new ItemClickListener());
		
 		//------------------------------------------
 		//多线程处理,接收服务端过来的返回值
 		//------------------------------------------
 		myHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					//DisplayInfo
					case 1:
						DisplayInfo(msg.obj.toString()); 
					break;
					case 2:
						SetStoreButtonAttr(View.GONE);
					break;
					case 3:
						SetDayButtonAttr(View.GONE);
					break;
				}					
				// Runs after each case, so any message ends the query state and closes the wait
				// indicator.
				myThread = null;	
				waitClose();
			}
		}; 		
 		
 		// Called last so the subclass sees views, preference values and the handler in place.
 		MyInit();		
	}	
	/**
	 * A dashed A-B-C with type "月" displays as A年B月 while the query keeps A-B-C; A年B月 displays
	 * unchanged and is rewritten to A-B-1 for the query; strrnm copies the query form.
	 */
	private void SetDate(){
		strTempDate=strDate;
		if(strDate.contains("-")){
			if(strOpFlag.equals("月")){
				String[] sTemp = strTempDate.split("-");
				if(sTemp.length > 2)
					strTempDate = sTemp[0] + "年" + sTemp[1] + "月";				
			}
		}
		tvDate.setText(strTempDate);
		if(strDate.contains("年")){
			strDate=strDate.replace('年', '-');
			strDate=strDate.replace('月', '-');
			strDate=strDate+"1";
		}
		strrnm=strDate;
	}

	protected void SetMyTitle(String strTitle){
		
		tvTitle.setText(strTitle);
	}
	
	protected abstract void MyInit();
	
	/**
	 * Holds the latest service reply, written from the worker thread on each query.
	 */
	private String sReturn;
 	/**
 	 * Worker-thread body: clears both lists, reads the service address and user id, and blocks on
 	 * the service call, passing the field strOpFlag as date type.
 	 */
 	private void QueryMonthDetailInfo( String strDate,String optionFlag,String strTypeID)
	{ 	   
 		//初始化
 		listStore= new ArrayList<StoreView>(); 
 		listPrexy= new ArrayList<ButtonView>();
		
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		
		data_IISUrl=sharedata.getString("IISUrl", "").trim(); 
		strUserID=sharedata.getString("UserID","").trim(); 
		
		 sReturn= SoapLib.GetAreaMonthsDetailBDA(data_IISUrl, strUserID, strTypeID, strDate, strOpFlag);
		// Proceeds only for a non-null reply of at least 30 characters or one without "[]"; a
		// short reply containing "[]" skips parsing and binding.
		if (sReturn!=null&&sReturn!=""&(sReturn.length()>=30||!sReturn.contains("[]")))
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(sReturn);
                //-------------------------------------------
                // 分析完成后就执行完 当前线程然后发消息
                //-------------------------------------------
				AnalysisOfData(jsonObject);
			}
			catch (JSONException e) 
			{
				// The error is only logged and message 1 still follows, binding whatever rows were
				// parsed before the failure.
				e.printStackTrace();
			}
			
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = optionFlag;
			myHandler.sendMessage(msg);
		}
		else
		{
			// With no message to the handler on this path, the worker resets the thread reference
			// and closes the wait indicator here.
			myThread = null;	
			waitClose();
		}
	}	
	
	
	
    protected abstract  void AnalysisOfData(JSONObject jsonObject) ;

	
	/**
	 * Appends "Table" rows to listStore and "Table1" rows to listPrexy. When called from
	 * AnalysisOfData, a 2 or 3 sent for an empty array is queued ahead of message 1, so the tab is
	 * hidden before DisplayInfo checks it. A missing key throws and ends parsing.
	 */
	protected void JsonToEntity(JSONObject jsonObject)
	{
		
		try
		{
			JSONArray jsonArray =  jsonObject.getJSONArray("Table");  
			if(jsonArray.length()>0)
			{
			       for(int i=0;i<jsonArray.length();i++){
			    	   JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					StoreView cv=new StoreView(jsonObject2.get("StoreID").toString(),jsonObject2.get("StoreName").toString(), jsonObject2.get("UseableStock").toString(),jsonObject2.get("BadStock").toString(),jsonObject2.getString("SumStock").toString());  
			    	   listStore.add(cv);
			       }
			}else{
				Message msg = Message.obtain();
				msg.what = 2;				
				myHandler.sendMessage(msg); 
				
			}				
			jsonArray =  jsonObject.getJSONArray("Table1");  
			if(jsonArray.length()>0)
			{
			       for(int i=0;i<jsonArray.length();i++){
			    	   JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
			    	   ButtonView cv=new ButtonView(jsonObject2.get("CustomerID").toString(),jsonObject2.get("CustomerName").toString(), jsonObject2.get("Sales").toString(),jsonObject2.get("ChannelStock").toString(),jsonObject2.get("zhouzhuan").toString());  
			    	   listPrexy.add(cv);
			       }
			}else{
				Message msg = Message.obtain();
				msg.what = 3;				
				myHandler.sendMessage(msg);   
			}			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		} 		
  		
	}
	
	/**
	 * The thread is kept in myThread until the handler or the short-reply path sets it back to
	 * null.
	 */
	protected void StartThreadOfQuery(final String strDate,final String optionFlag,final String strTypeID)
	{
 		myThread = new Thread(new Runnable()
		{
			
			public void run()
			{ 
				//------------------------------
				//显示正在读取数据...控件
				//------------------------------ 
				showWait("正在加载数据...");

				QueryMonthDetailInfo(strDate,optionFlag   ,strTypeID);
 			}
		});
		myThread.start();
		
	}
	
	/**
	 * Chooses stores only when optionFlag is "仓库" and the store tab is visible; otherwise,
	 * including after an empty Table hid that tab, agents are shown.
	 */
	protected void DisplayInfo(String optionFlag)
	{
		if(optionFlag == "仓库"&&btStore.getVisibility()!=View.GONE){
			strOpetionFlag = "仓库"; 
			adapter=new StoreListAdapter(listStore,getLayoutInflater());
		} 
		else{ 
			
			strOpetionFlag = "代理商";
			adapter=new TxlDeptListAdapter(listPrexy,getLayoutInflater());
		}
		myList.setAdapter(adapter);
  		  		
	}
	
	protected abstract void toBack();
	
	private final class ItemClickListener implements AdapterView.OnItemClickListener 
	{
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
		{
			//更改颜色
			adapter.setSelectedPosition(arg2);
			// Invalidating redraws the rows so the new selection highlight shows before SkipPage
			// moves on.
			adapter.notifyDataSetInvalidated(); 
			//跳转页面
			ListView listView = (ListView) arg0;
			SkipPage(listView, arg2);
		}
	}
	
	/**
	 * Hides the store tab and gives the agent tab the single-tab background; SetDayButtonAttr does
	 * the reverse.
	 */
	private void SetStoreButtonAttr(Integer visibility)
	{
		btStore.setVisibility(visibility);  
		btDay.setBackgroundResource(R.drawable.one_tabbg);
	}
	
	private void SetDayButtonAttr(Integer visibility)
	{
		btDay.setVisibility(visibility);
		btStore.setBackgroundResource(R.drawable.one_tabbg);
	}
	
	//-------------------------
	//项点击后进行页面跳转
	//-------------------------
	protected abstract void SkipPage(ListView listView,int position); 
	
}
