/*
 * Shows business districts with their sales and channel stock for the date and period type stored
 * in the "optimization" preferences, and opens BDBusinessAreaList for the tapped district.
 * onCreate reads the date settings and formats them in SetDate. It then creates the UI-thread
 * Handler and only afterwards calls MyInit, so the Handler exists before the loader thread can
 * post to it. MyInit fetches JSON through SoapLib on a background thread and turns each "Table"
 * row into a BusinessDistrictView. It sends the list as message 0, and the Handler installs the
 * adapter and closes the wait dialog.
 */
package nes.nesreport;

import android.content.Context;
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

public class BDBusinessDistrictList extends NESActivity 
{
	final String STRTITLE="业务大区";
	private Thread tdTypeThread;
	private String strJsonData="";
	private int iDaoHang=0;//0界面一(一级导航),1其它;
	protected String strOpFlag="月";//操作标志
	protected TextView tvTitle,tvDate;
	protected NesBaseAdapter adapter;
    protected Button btBack;
    protected ListView myList=null;
    protected String strDate;
    protected String strTempDate,strUserID,data_IISUrl;
    protected String strrnm;
    /**
     * Editor over the "optimization" preferences; the item click writes the chosen district
     * through it so the next activity can pick it up.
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
		// Both values fall back to empty strings; an empty datetype fails the "月" test in SetDate,
		// so the date label then shows the stored text unchanged.
		editor=share.edit();
		strDate=share.getString("date", "");
		strOpFlag=share.getString("datetype", "");
		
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
				// Only what 0 carries a list to display; any other code skips the switch and
				// reaches just the cleanup below.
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
	 * Filled by the loader thread and handed to the Handler as msg.obj; each MyInit run replaces
	 * it with a new list.
	 */
	private ArrayList<BusinessDistrictView> listType;
	/**
	 * Created in onCreate on the UI thread, so messages posted from the loader thread are handled
	 * there, where the ListView can be changed.
	 */
	private Handler hdTypeHandler;
	//类型及销量显示
	private void DisplayTypeInfo(ArrayList<BusinessDistrictView> listType)
	{
		// Each successful load builds a fresh adapter, and item clicks use that adapter for the
		// selection highlight.
		adapter=new BusinessDistrictAdapter(listType,this.getLayoutInflater());
		myList.setAdapter(adapter);
	}
	
	//初始化实现
	private void MyInit()
	{
		// Shows the label SetDate produced; SetDate must already have run because strTempDate is
		// only set there.
		tvDate.setText(strTempDate);
		//获取类型列表处理
		tdTypeThread=new Thread(new Runnable() {
			
			@Override
			public void run() 
			{
				// This wait dialog is closed by the Handler after message 0, or directly on the
				// empty-result and JSON-error branches below.
				showWait("正在加载数据...");
				iDaoHang=0;
				strJsonData=GetAllData(strDate,strOpFlag);
				// A null or empty response, or any response containing "[]" such as an empty
				// Table, skips parsing, so the list keeps whatever adapter it already had.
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
					// getJSONArray throws JSONException when "Table" is absent, which lands in the
					// catch below.
					JSONArray jsonArray = jsonObj.getJSONArray("Table");
					for(int i=0;i<jsonArray.length();i++)
					{
						JSONObject subobj=(JSONObject)jsonArray.opt(i);
						// Each row must carry UserID, UserName, Sales and ChannelStock; a missing
						// key throws JSONException, which prints a stack trace and closes the
						// wait dialog.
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
					tdTypeThread=null;
					waitClose();
				}
			}
		});
		tdTypeThread.start();
	}
	
	/**
	 * Runs on the loader thread; it rereads the server URL and user ID from the "data" preferences
	 * on every call, keeps them in fields, and returns SoapLib's response string as is.
	 */
	private String GetAllData(String strDate,String strOpFlag)
	{
		SharedPreferences sharedata=getSharedPreferences("data", Context.MODE_PRIVATE);
		data_IISUrl=sharedata.getString("IISUrl", "").trim();
		strUserID=sharedata.getString("UserID", "").trim();
		Log.d("测试", data_IISUrl+strUserID+strDate+strOpFlag);
		return SoapLib.GetBusinessDistrictList(data_IISUrl, strUserID, strDate, strOpFlag);
		
	}
	
	/**
	 * Derives the label and the request date from strDate. With datetype "月", yyyy-mm-dd splits
	 * into three parts and the label becomes yyyy年mm月 while strDate stays unchanged; a stored
	 * yyyy年mm月 is shown as is and turned into yyyy-mm-1 for the request.
	 */
	private void SetDate()
	{
		//日期加载
		strTempDate = strDate;

		if (strDate.contains("-") && strOpFlag.equals("月"))
		{
			String[] sTemp = strTempDate.split("-");
			// A two-part value such as yyyy-mm keeps its original text as the label.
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
        // Closing a visible help image does not end handling: the same press still goes on to the
        // back-or-reload branch.
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	ImageView helpimg=(ImageView)findViewById(R.id.helpimg);
        	if(helpimg.getVisibility()==View.VISIBLE)
        	{
        		myhelp_close();
        	}
            // iDaoHang 0 marks the first-level screen, so Back finishes the activity; any other
            // value reloads the list through MyInit.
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
			// Records the tapped row in the adapter and invalidates the list so the highlight is
			// redrawn.
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetInvalidated();
			
			ListView li=(ListView)parent;
			BusinessDistrictView data=(BusinessDistrictView)li.getItemAtPosition(position);
			Intent intent=new Intent(BDBusinessDistrictList.this,BDBusinessAreaList.class);
			
			// commit writes synchronously, so the district ID is stored before BDBusinessAreaList
			// is started.
			editor.putString("districtid",data.GetCustomerID());
			editor.commit();
			startActivity(intent);
		}
	}
}
