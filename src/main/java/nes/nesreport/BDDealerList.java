/*
 * Lists dealers with sales and channel stock for the area stored under "areaid" in the
 * "optimization" preferences, and opens BDTypeList for the tapped dealer. onCreate reads the date,
 * period type and area and district IDs, formats the date in SetDate, creates the UI-thread
 * Handler, and then starts MyInit. The worker thread started by MyInit calls SoapLib.GetDealerList
 * with the area and an empty agent ID. It parses each "Table" row into a BusinessDistrictView and
 * posts the list as message 0. A parse failure posts message 1, which the Handler uses only to
 * clear the thread reference and close the wait dialog.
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

public class BDDealerList extends NESActivity 
{
	final String STRTITLE="经销商";
	private Thread tdTypeThread;
	private String strJsonData="";
	private int iDaoHang=0;//0界面一(一级导航),1其它;
	protected String strOpFlag="月";//操作标志
	protected TextView tvTitle,tvDate;
	protected NesBaseAdapter adapter;
    protected Button btBack;
    protected ListView myList=null;
    protected String strDistrictID,strDistrictName;
    protected String strAreaID,strAreaName,strAgentID,strDate;
    protected String strTempDate,strUserID,data_IISUrl;
    protected String strrnm;
    /**
     * Editor for the "optimization" preferences, used by the item click to pass the chosen dealer
     * on.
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
		//获取业务区大区及业务片区
		strAreaID=share.getString("areaid", "").trim();
		strDistrictID=share.getString("districtid", "").trim();
		strAgentID="";//经销商此时为空
		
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
				// Message 1 from the JSON error path has no case here, so it only reaches the
				// cleanup lines that follow.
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
	 * Built fresh on the worker thread for each load and passed to the Handler inside the message,
	 * not read back from this field.
	 */
	private ArrayList<BusinessDistrictView> listType;
	private Handler hdTypeHandler;
	//类型及销量显示
	private void DisplayTypeInfo(ArrayList<BusinessDistrictView> listType)
	{
		// Called on the UI thread from the Handler; a new adapter replaces the old one on every
		// successful load.
		adapter=new BusinessDistrictAdapter(listType,this.getLayoutInflater());
		myList.setAdapter(adapter);
	}
	
	//初始化实现
	private void MyInit()
	{
		// Shows the label SetDate formatted in onCreate; reloads reuse it, because SetDate is not
		// run again.
		tvDate.setText(strTempDate);
		//获取类型列表处理
		tdTypeThread=new Thread(new Runnable() {
			
			@Override
			public void run() 
			{
				showWait("正在加载数据...");
				// Each load resets the level to 0, so a Back press after any load finishes the
				// screen.
				iDaoHang=0;
				strJsonData=GetAllData(strDate,strOpFlag,strAreaID,strAgentID);//参数含业务片区及经销商
				// A null, empty, or "[]"-containing response ends the load without touching the
				// list; the dialog is closed right here instead of through the Handler.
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
					// A missing "Table" key throws JSONException and goes to the catch, as does a
					// row lacking any of the four keys read below.
					JSONArray jsonArray = jsonObj.getJSONArray("Table");
					for(int i=0;i<jsonArray.length();i++)
					{
						JSONObject subobj=(JSONObject)jsonArray.opt(i);
						// Rows must carry DealerID, DealerName, Sales and ChannelStock; a missing
						// key aborts parsing and closes the wait dialog without updating the list.
						BusinessDistrictView cv=new BusinessDistrictView(subobj.get("DealerID").toString(),subobj.get("DealerName").toString(),subobj.get("Sales").toString(),subobj.get("ChannelStock").toString());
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
					// No list is attached, so the current adapter stays; the Handler clears
					// tdTypeThread and closes the wait dialog on the UI thread.
					hdTypeHandler.sendEmptyMessage(1);
				}
			}
		});
		tdTypeThread.start();
	}
	
	/**
	 * The server URL and user ID come from the separate "data" preferences and are reread on every
	 * load; the other four arguments are passed through unchanged.
	 */
	private String GetAllData(String strDate,String strOpFlag,String strAreaID,String strAgentID)
	{
		SharedPreferences sharedata=getSharedPreferences("data", Context.MODE_PRIVATE);
		data_IISUrl=sharedata.getString("IISUrl", "").trim();
		strUserID=sharedata.getString("UserID", "").trim();
		return SoapLib.GetDealerList(data_IISUrl, strUserID, strDate, strOpFlag, strAreaID, strAgentID);
	}
	
	/**
	 * Same conversion as the other list screens. A monthly yyyy-mm-dd date is labelled yyyy年mm月,
	 * and a stored yyyy年mm月 is sent as yyyy-mm-1, with the month keeping whatever digits it had.
	 */
	private void SetDate()
	{
		//日期加载
		strTempDate = strDate;

		if (strDate.contains("-") && strOpFlag.equals("月"))
		{
			String[] sTemp = strTempDate.split("-");
			// Only a value with at least three dash-separated parts is reformatted; anything
			// shorter is displayed as stored.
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
        // The help image, if shown, is closed first; handling then continues to the navigation
        // below within the same key press.
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	ImageView helpimg=(ImageView)findViewById(R.id.helpimg);
        	if(helpimg.getVisibility()==View.VISIBLE)
        	{
        		myhelp_close();
        	}
            // At the first level Back closes the activity; otherwise MyInit reloads the dealer
            // list and the activity stays.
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
			// The selection is stored in the adapter and the list is invalidated so rows redraw
			// with the highlight.
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetInvalidated();
			
			ListView li=(ListView)parent;
			BusinessDistrictView data=(BusinessDistrictView)li.getItemAtPosition(position);

			Intent intent=new Intent(BDDealerList.this,BDTypeList.class);
			
			// Both values are written with a synchronous commit before BDTypeList is started.
			editor.putString("dealerid",data.GetCustomerID());
			editor.putString("dealername",data.GetCustomerName());
			editor.commit();
			startActivity(intent);
		}
	}
}
