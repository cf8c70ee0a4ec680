/*
 * Shows a per-brand list for the date and period type stored in the "optimization" preferences.
 * onCreate converts the date into a display form and a query form, then calls MyInit. MyInit
 * starts a background thread that fetches JSON through SoapLib, parses its "Table" array into
 * TypeView rows and posts them to hdTypeHandler. The handler fills the list on the thread that
 * created it. Tapping a row saves that brand's ID and name to the same preferences before opening
 * TypeListsBDT.
 */
package nes.nesreport;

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

public class BrandListBDT extends NESActivity
{

	final String STRTITLE = "品牌";
	private String strJsonData = "";
	/**
	 * Chooses what the back key does in onKeyDown: zero finishes the screen, any other value
	 * reloads the list.
	 */
	private int iDaoHang = 0;
	protected NesBaseAdapter adapter;
	
	protected Button btBack;
	protected TextView tvTitle;
	protected String data_IISUrl;
	protected String strDate;
	protected String strUserID;
	protected String strTempDate;
	protected String strrnm;
	protected String strOpFlag = "月";
	protected TextView tvDate;
	protected SharedPreferences.Editor editor;
	protected ListView myList = null;
	
	 private Handler hdTypeHandler;
	 private Thread tdTypeThread;
	 /**
	  * Rows built by the worker thread; the same list object is handed to the adapter through the
	  * Message.
	  */
	 private ArrayList<TypeView> listType ;

          
        
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		myActivityManager.getInstance().addActivity(this,false);	
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.brandlist);
		
		SharedPreferences mysharepf =  getSharedPreferences("optimization", 0);
		editor =mysharepf.edit();
		strDate = mysharepf.getString("date", "");
		strOpFlag = mysharepf.getString("datetype", "");
		btBack = (Button)findViewById(R.id.btnback);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvDate = (TextView)findViewById(R.id.tvDate);
		myList = (ListView)findViewById(R.id.listViewType);
		
		myList.setOnItemClickListener(new ItemClickListener());
		
		tvTitle.setText(STRTITLE);
		
		// Must run before MyInit, which shows strTempDate and queries with the normalized strDate.
		SetDate();
		
		btBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{				
				toBack();
			}
			
		});
		
		 // Created before MyInit starts the worker thread, because that thread posts to it. Only
		 // message 0 is acted on, but every message clears the thread reference and closes the
		 // wait dialog.
		 hdTypeHandler = new Handler()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void handleMessage(Message msg)
				{
					switch (msg.what)
					{  	
						case 0:
							DisplayTypeInfo((ArrayList<TypeView>)msg.obj);
							break;
					} 
					tdTypeThread = null;
					waitClose();
				}
			};

		MyInit();
	}
	
	private void toBack()
	{
		finish();
	}

	private void DisplayTypeInfo(ArrayList<TypeView>  listType)
	{
		adapter = new TypeListAdapter(listType, getLayoutInflater());
		myList.setAdapter(adapter);	
	}
	
	private void MyInit()
	{
		// SetDate has already written the same text; this repeats it on each reload from the back
		// key.
		tvDate.setText(strTempDate);

		tdTypeThread= new Thread(new Runnable()
		{
            @Override
            public void run()
            { 
            	showWait("正在加载数据...");
            	 iDaoHang = 0;
                 strJsonData = GetAllData(strDate,strOpFlag);
            	 // A null or empty response, or one containing "[]" anywhere, skips parsing and
            	 // only closes the wait dialog.
            	 if(strJsonData != null && !strJsonData.equals("") && !strJsonData.contains("[]"))
            	 {
            		 	listType = new ArrayList<TypeView>();
	            	 try {
	                     // Expects an object whose "Table" array holds one object per brand; a
	                     // missing "Table" or a missing key in any row throws JSONException, so no
	                     // rows are shown.
	                     JSONArray jsonArray = new JSONObject(strJsonData).getJSONArray("Table");
	                     for (int i = 0; i < jsonArray.length(); i++) 
	                     { 
	                    	 JSONObject jsonObject = (JSONObject) jsonArray.opt(i); 
		                         TypeView cv = new TypeView(
		                        		 jsonObject.get("BrandID").toString(),
		                        		 jsonObject.get("BrandName").toString(), 
		                        		 jsonObject.get("Sales") .toString(),
		                        		 jsonObject.get("ChannelStock").toString(), 
		                        		 jsonObject .get("zhouzhuan").toString(),
		                        		 jsonObject .get("SalesPercent").toString());
		
		                    	 listType.add(cv);
		                     }
		                     Message m = Message.obtain();
		                     m.what = 0;
		                     m.obj = listType;
		                     hdTypeHandler.sendMessage(m);
							} catch (JSONException e) {
								e.printStackTrace();
								tdTypeThread = null;
								waitClose();
								}	
	                     }
            	 else
            	 {
            		 tdTypeThread = null;
                 	waitClose();
            	 }
            }
        });
        tdTypeThread.start();		
		
	}
	  /**
	   * Reads the server URL and user ID from the "data" preferences, trimmed, on every call, and
	   * returns the raw SOAP result string.
	   */
	  private String GetAllData(String strDate,String strRange)
	   {
		  SharedPreferences  sharedata =  getSharedPreferences("data", 0);
		  data_IISUrl = sharedata.getString("IISUrl", "").trim();
		  strUserID = sharedata.getString("UserID", "").trim();
		  return  SoapLib.GetBrandListBDT(data_IISUrl,strUserID,strDate,strRange);
		 } 
	  
	  private void SetDate()
		{
			String[] sTemp;
			strTempDate = strDate;

			// The display text is shortened only in the month mode. For example, "Y-M-D" splits
			// into three parts and becomes Y年M月; a value with fewer than three parts is shown
			// unchanged.
			if(strDate.contains("-") && strOpFlag.equals("月"))
			{
				sTemp = strTempDate.split("-");
				if(sTemp.length > 2)
				{
					strTempDate = sTemp[0] + "年" + sTemp[1] + "月";
				}

			}
			tvDate.setText(strTempDate);

			// A date already in year/month text form is turned back into a dash form for the
			// query. For example, Y年M月 becomes "Y-M-" and then "Y-M-1".
			if(strDate.contains("年"))
			{
				strDate = strDate.replace('年','-').replace('月','-');
				strDate = strDate + "1";
			}

			strrnm = strDate;
		}
	  
	  public boolean onKeyDown(int keyCode, KeyEvent event)
	    {
	    	boolean result = false;
	    	if(keyCode == KeyEvent.KEYCODE_BACK)
	    	{
	    		ImageView img =(ImageView)this.findViewById(R.id.helpimg); 
	    		if(img.getVisibility() == View.VISIBLE)
	    	    {
	    			 // After the help image is closed, the key still falls through to the back or
	    			 // reload choice below.
	    			 myhelp_close(); 
	    	    }
	    		
	    		if(iDaoHang == 0)
	    		{
	    			toBack();
	    		}
	    		else
	    		{
	    			MyInit();
	    		}
	    		
	    		// The back key is reported as handled on every path, so the base class never sees
	    		// it.
	    		result = true;
	    	}
	    	else
	    	{
	    		result = super.onKeyDown(keyCode, event);
	    	}
	    	
	    	return result;
	    }

		private final class ItemClickListener implements AdapterView.OnItemClickListener 
        { 
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
                { 
                        // Marks the tapped row and invalidates the list so its highlight is
                        // redrawn.
                        adapter.setSelectedPosition(position); 
                        adapter.notifyDataSetInvalidated();	
                        ListView listView = (ListView) parent; 
	            TypeView data = (TypeView) listView.getItemAtPosition(position); 
	            Intent intent = new Intent(BrandListBDT.this, TypeListsBDT.class);
	            
	            // The brand ID and name are read through the TypeView ID and name getters.
	            editor.putString("brandid", data.GetCustomerID());
	            editor.putString("brandname", data.GetCustomerName());
	        	// commit writes synchronously, so TypeListsBDT can read these keys once it starts.
	        	editor.commit();
	        	startActivity(intent); 
                } 
        }

}
