/*
 * Lists business areas with sales and channel stock, filtered by the district, agent and type
 * stored in the "optimization" preferences, and opens BDTDealerList for the tapped area. onCreate
 * reads the date, period type, agent, district, brand and type keys and formats the date in
 * SetDate. It then creates the UI-thread Handler and calls MyInit. The thread started by MyInit
 * calls SoapLib.GetBusinessAreaTypeList, parses the "Table" rows into BusinessDistrictView items
 * and posts them as message 0 for display. A tap writes the filter context back together with the
 * chosen area, then starts the next screen.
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

import lib.BusinessDistrictAdapter;
import lib.BusinessDistrictView;
import lib.NesBaseAdapter;
import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BDTBusinessAreaList extends NESActivity 
{
	final String STRTITLE="业务片区";
	private Thread tdTypeThread;
	private String strJsonData="";
	private int iDaoHang=0;//0界面一(一级导航),1其它;
	protected String strOpFlag="月";//操作标志
	protected TextView tvTitle,tvDate;
	protected NesBaseAdapter adapter;
    protected Button btBack;
    protected ListView myList=null;
    /**
     * Filter context read once in onCreate and not reread afterwards; the item click writes these
     * copies back to the preferences.
     */
    protected String strAgentName,strTypeID,strTypeName,strDistrictID,strDistrictName;
    protected String strBrandID,strAgentID,strDate;
    protected String strTempDate,strUserID,data_IISUrl;
    protected String strrnm;
    /**
     * Editor for the "optimization" preferences; the item click stores the whole selection context
     * through it.
     */
    protected SharedPreferences.Editor editor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
		myActivityManager.getInstance().addActivity(this, false);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brandlist);
		//共享参数定义
		SharedPreferences share=getSharedPreferences("optimization", Context.MODE_PRIVATE);
		editor=share.edit();
		strDate=share.getString("date", "");
		strOpFlag=share.getString("datetype", "");
		//获取经销商
		strAgentID=share.getString("agentid", "").trim();
		strAgentName=share.getString("agentname", "").trim();
		//获取业务区大区
		strDistrictID=share.getString("districtid", "").trim();
		//获取品牌、主业务类型等
		strBrandID=share.getString("brandid", "").trim();
		// The type ID filters the request, while the name is only carried forward to the next
		// screen.
		strTypeID=share.getString("typeid", "").trim();
		strTypeName=share.getString("typename", "").trim();
		
		btBack = (Button) findViewById(R.id.btnback);
		tvTitle= (TextView) findViewById(R.id.tvTitle);
		tvDate= (TextView) findViewById(R.id.tvDate);
		
		myList=(ListView) findViewById(R.id.listViewType);
		myList.setOnItemClickListener(new ItemClickListener());
		//设置标题
		tvTitle.setText(STRTITLE);
		//设置日期
		SetDate();
		btBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) 
			{
				toBack();
			}	
		});
		//消息处理
		hdTypeHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) 
			{
				// Only message 0 carries rows; message 1 from a JSON error falls through to the
				// cleanup that follows.
				switch(msg.what)
				{
				case 0:
					DisplayTypeInfo((ArrayList<BusinessDistrictView>)msg.obj);
					break;
				}
				tdTypeThread=null;
				waitClose();
			}
		};
		//数据初始化
		MyInit();
    }
	
	private void toBack() {
			this.finish();
		}
	
	/**
	 * Assigned on the worker thread and delivered to the UI thread in msg.obj.
	 */
	private ArrayList<BusinessDistrictView> listType;
	private Handler hdTypeHandler;
	//类型及销量显示
	private void DisplayTypeInfo(ArrayList<BusinessDistrictView> listType)
	{
		// Each successful load replaces the adapter, so the selection kept by the previous adapter
		// does not carry over.
		adapter=new BusinessDistrictAdapter(listType,this.getLayoutInflater());
		myList.setAdapter(adapter);
	}
	
	//初始化实现
	private void MyInit()
	{
		// strTempDate is set in SetDate, which onCreate runs before MyInit.
		tvDate.setText(strTempDate);
		//获取类型列表处理
		tdTypeThread=new Thread(new Runnable() {
			
			@Override
			public void run() 
			{
				showWait("正在加载数据...");
				iDaoHang=0;
				// District, agent and type narrow the request; all come from onCreate and are sent
				// as empty strings when their keys are missing.
				strJsonData=GetAllData(strDate,strOpFlag,strDistrictID,strAgentID,strTypeID);//参数含业务大区、经销商及主业务类型
				// A response containing "[]" anywhere, or null or empty text, stops here without
				// parsing, leaving the current list as it was.
				if(strJsonData==null||strJsonData.equals("")||strJsonData.contains("[]"))
				{
					tdTypeThread=null;
					waitClose();
					return;
				}
				listType = new ArrayList<BusinessDistrictView>();
				try 
				{
					JSONObject jsonObj = new JSONObject(strJsonData);
					// A missing "Table" key or a row without UserID, UserName, Sales or
					// ChannelStock throws and jumps to the catch.
					JSONArray jsonArray = jsonObj.getJSONArray("Table");
					for(int i=0;i<jsonArray.length();i++)
					{
						JSONObject subobj=(JSONObject)jsonArray.opt(i);
						// Area rows reuse the UserID and UserName keys; a missing key ends parsing
						// via JSONException and the wait dialog is closed.
						BusinessDistrictView cv=new BusinessDistrictView(subobj.get("UserID").toString(),subobj.get("UserName").toString(),subobj.get("Sales").toString(),subobj.get("ChannelStock").toString());
						listType.add(cv);
					}
				
					Message m=Message.obtain();
	    			m.what=0;
	    			m.obj=listType;
					hdTypeHandler.sendMessage(m);
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
					// Routes cleanup through the Handler so tdTypeThread is cleared and the wait
					// dialog closed on the UI thread; the list is left unchanged.
					hdTypeHandler.sendEmptyMessage(1);
				}
			}
		});
		tdTypeThread.start();
	}
	
	/**
	 * Adds the server URL and user ID from the "data" preferences, reread on each call, to the
	 * caller's filters and returns SoapLib's response text.
	 */
	private String GetAllData(String strDate,String strOpFlag,String strDistrictID,String strAgentID,String strTypeID)
	{
		SharedPreferences sharedata=getSharedPreferences("data", Context.MODE_PRIVATE);
		data_IISUrl=sharedata.getString("IISUrl", "").trim();
		strUserID=sharedata.getString("UserID", "").trim();
		return SoapLib.GetBusinessAreaTypeList(data_IISUrl, strUserID, strDate, strOpFlag, strDistrictID, strAgentID, strTypeID);
	}
	
	/**
	 * Formats the label and request date. A monthly yyyy-mm-dd value is shown as yyyy年mm月 and sent
	 * unchanged; a stored yyyy年mm月 is shown as stored and sent as yyyy-mm-1.
	 */
	private void SetDate()
	{
		//日期加载
		strTempDate = strDate;

		if (strDate.contains("-") && strOpFlag.equals("月"))
		{
			String[] sTemp = strTempDate.split("-");
			// Values with fewer than three parts keep their stored text as the label.
			if (sTemp.length > 2) // xxxx-xx-xx
			{
				strTempDate = sTemp[0] + "年" + sTemp[1] + "月";
			}
		}
		tvDate.setText(strTempDate);

		if (strDate.contains("年"))
		{
			strDate = strDate.replace('年', '-');
			strDate = strDate.replace('月', '-');
			strDate = strDate + "1";
		}
		strrnm = strDate;
	}
	
	
    //监听回退键 一级界面关闭当前界面、其余界面重新加载
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // The help image is hidden first if visible, and the press then still goes on to the
        // navigation branch.
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	ImageView helpimg=(ImageView)findViewById(R.id.helpimg);
        	if(helpimg.getVisibility()==View.VISIBLE)
        	{
        		myhelp_close();
        	}
            // Level 0 closes this screen; any other level reloads the areas through MyInit.
            if (iDaoHang==0)
            {
            	toBack();
            } 
            else 
            {
            	MyInit();
            }
            return true;
        } 
        else
        {
        	return super.onKeyDown(keyCode, event);
        }
    }
    
	private final class ItemClickListener implements AdapterView.OnItemClickListener 
	{
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
		{	
			// The adapter remembers the tapped position, and invalidating the list redraws the
			// rows to show it.
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetInvalidated();
			
			ListView li=(ListView)parent;
			BusinessDistrictView data=(BusinessDistrictView)li.getItemAtPosition(position);

			Intent intent=new Intent(BDTBusinessAreaList.this,BDTDealerList.class);
			
			// Every context key is rewritten from this screen's copies, so the preferences hold
			// the values this screen was opened with even if they changed after onCreate.
			editor.putString("districtid",strDistrictID);
			// The chosen area's ID and name are what BDTDealerList receives as its new selection.
			editor.putString("areaid",data.GetCustomerID());
			editor.putString("areaname",data.GetCustomerName());
			editor.putString("agentid",strAgentID);
			editor.putString("agentname",strAgentName);
			editor.putString("brandid",strBrandID);
			editor.putString("typeid",strTypeID);
			editor.putString("typename",strTypeName);
			
			// commit is synchronous, so every key above is stored before startActivity runs.
			editor.commit();
			startActivity(intent);
		}
	}
}
