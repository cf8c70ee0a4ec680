/*
 * Shows a two-level drill-down of sales, channel stock, turnover and sales share. The first level
 * lists one row per type from the "Table" array of a single SOAP response. Tapping a row filters
 * the "Table1" array of that same cached response down to the rows whose TypeName matches. Loading
 * and filtering run on worker threads, which hand the finished list to hdTypeHandler so the
 * adapter is swapped on the UI thread. iDaoHang records the current level (0 or 1) and decides
 * what a row tap and the back key do. Selections are written to the "optimization" preferences
 * before TypeMonthDetailNew1 is started.
 */
package nes.nesreport;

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

import lib.NesBaseAdapter;
import lib.SoapLib;
import lib.TypeListAdapter;
import lib.TypeView;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeListsNew extends NESActivity {
	
	final String STRTITLE = "省级各机型实销及库存分析";
    private ArrayList<TypeView> listType;
	protected Button btBack;
	protected TextView tvTitle;
	protected TextView tvDate;
	private Handler hdTypeHandler;
	private Thread tdTypeThread;
	protected String strDate;
	protected String strTempDate;
	private String strTypeID = "";
	private String strTypeName = "";
	private String strSelectJiXing = "";
	protected String strZoneID;
	protected String strOpetionFlag;
	/**
	 * Raw JSON kept from the last MyInit load. The second level is filtered from it without
	 * another server call, so it must be loaded before a row can be drilled into.
	 */
	private String strJsonData = ""; //缓存数据
	protected NesBaseAdapter adapter;
	/**
	 * Written on worker threads and read on the UI thread. It is 0 while the type rows show and 1
	 * while the filtered second-level rows show.
	 */
	private int iDaoHang = 0; //导航深度
	protected SharedPreferences.Editor editor;
	protected String data_IISUrl;
	protected String strUserID;
	/**
	 * The "月" default is overwritten in onCreate by the stored "datetype" value, which is "" when
	 * that key is absent.
	 */
	protected String strOpFlag = "月";
	protected String strrnm;
    protected ListView myList;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.typelist);
        
        // Mode 0 is MODE_PRIVATE. The editor is kept so that later taps can write the selection
        // back into the same "optimization" store this method reads from.
        SharedPreferences store = getSharedPreferences("optimization", 0);
        editor = store.edit();
        strDate = store.getString("date", "");
        
        strOpFlag = store.getString("datetype", ""); //查询周期
        strZoneID = store.getString("strZoneID", "");
        strOpetionFlag = store.getString("strOpetionFlag", "");
        strSelectJiXing = store.getString("jixing", ""); //机型
        
    	btBack = (Button) findViewById(R.id.btnback);
    	
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDate = (TextView) findViewById(R.id.tvDate);
        myList = (ListView) findViewById(R.id.listViewType);
        myList.setOnItemClickListener(new ItemClickListener());
        tvTitle.setText(STRTITLE);
        // SetDate must run before MyInit: it normalizes strDate into the form sent to the server
        // and fills strTempDate, which MyInit shows in tvDate.
        SetDate();
        
        btBack.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {  
            	toBack();  
            }  
        });
        
        // The handler is assigned before MyInit starts the first worker thread, because that
        // thread posts to it. Message 0 carries the type list and 1 the filtered second-level
        // list; either way the thread reference is cleared and the wait dialog closed here.
        hdTypeHandler = new Handler() {
            public void handleMessage(Message msg) {
            	switch (msg.what) {
            	case 0:
            		DisplayTypeInfo((ArrayList<TypeView>)msg.obj);
            		break;
            	case 1:
            		DisplayColorList((ArrayList<TypeView>)msg.obj);
            		break;
            	}
            	tdTypeThread = null;
            	waitClose();
            }
        };
        MyInit();
    }
	
	private void toBack() {
		this.finish();
	}
	
	/**
	 * A new adapter replaces the field, so the item click listener always sets the selection on
	 * the adapter currently shown.
	 */
	private void DisplayTypeInfo(ArrayList<TypeView> listType) {
   	 	adapter = new TypeListAdapter(listType, getLayoutInflater());
        myList.setAdapter(adapter);
	}
	
	private void DisplayColorList(ArrayList<TypeView> listType) {
		adapter = new TypeListAdapter(listType, getLayoutInflater());
        myList.setAdapter(adapter);
	}
	
	/**
	 * Reloads the first level from the server on each call, both at start and on back from the
	 * second level. iDaoHang only drops to 0 once the worker thread runs.
	 */
	private void MyInit() {
        tvDate.setText(strTempDate);
		
		tdTypeThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				iDaoHang = 0;
				strJsonData = GetAllData(strDate, strOpFlag);
				// A null or empty response, or one containing "[]" anywhere, counts as no data. In
				// that case only the wait dialog closes and the list keeps whatever adapter it
				// had.
				if (strJsonData != null && !strJsonData.equals("") && !strJsonData.contains("[]")) {
					JSONArray jsonArray;
					listType = new ArrayList<TypeView>();
					try {
						jsonArray = new JSONObject(strJsonData)
								.getJSONArray("Table");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray
									.opt(i);
							// The TypeName goes in as both ID and name, so the ID read back on a
							// tap is the type name that later filters Table1.
							TypeView cv = new TypeView(jsonObject2.get(
									"TypeName").toString(), jsonObject2
									.get("TypeName").toString(), jsonObject2
									.get("Sales").toString(), jsonObject2.get(
									"ChannelStock").toString(), jsonObject2
									.get("zhouzhuan").toString(), jsonObject2
									.get("SalesPercent").toString());
							listType.add(cv);
						}
						// The list is built on the worker thread and handed to hdTypeHandler,
						// which swaps the adapter on the UI thread. A JSONException sends no
						// message; the catch closes the wait dialog itself.
						Message m = Message.obtain();
						m.what = 0;
						m.obj = listType;
						hdTypeHandler.sendMessage(m);
					} catch (JSONException e) {
						e.printStackTrace();
						tdTypeThread = null;
						waitClose();
					}					
				} else {
					tdTypeThread = null;
	            	waitClose();
	            }
			}
		});
		
		tdTypeThread.start();
	}
	
	/**
	 * Server URL and user ID are re-read from the "data" preferences and trimmed on each call. The
	 * zone ID comes from the "optimization" store read in onCreate.
	 */
	private String GetAllData(String d, String f) {
		SharedPreferences sharedata = getSharedPreferences("data", 0);
        data_IISUrl = sharedata.getString("IISUrl", "").trim();
        strUserID = sharedata.getString("UserID", "").trim();
        return SoapLib.GetTypeMonthsDetailZone(data_IISUrl, strUserID, d, f, strZoneID);
	}
	
	/**
	 * Example with flag "月": "2015-03-01" splits into three parts and shows as "2015年03月"; fewer
	 * than three parts leave the text unchanged. A stored date such as "2015年3月" becomes
	 * "2015-3-1" for the query, and strrnm keeps that normalized value.
	 */
	private void SetDate() {
	    strTempDate = strDate;
	    if (strDate.contains("-") && strOpFlag.equals("月")) {
	    	String[] sTemp = strTempDate.split("-");
	    	if(sTemp.length > 2) {
	    		strTempDate = new StringBuilder().append(sTemp[0]).append("年").append(sTemp[1]).append("月").toString();
	    	}
	    }
		tvDate.setText(strTempDate);
		
		if (strDate.contains("年")) {
			strDate = strDate.replace('年', '-').replace('月', '-');
			strDate += "1";
		}
	    strrnm = strDate;
	}
	
	/**
	 * Called with the type name picked at the first level. It filters Table1 of the cached
	 * response rather than querying again.
	 */
	private void DisplayColorList(String strTypeName) {
		tdTypeThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				iDaoHang = 1;
				
				try {
					JSONArray jsonArray = new JSONObject(strJsonData).getJSONArray("Table1");
					listType = new ArrayList<TypeView>();
					// With more than one row, the matching rows are shown at level 1, or an empty
					// list if none match. Otherwise no list is shown: row 0's ColorID and
					// ColorName are saved, iDaoHang is set back to 0, and TypeMonthDetailNew1
					// opens directly.
					if(jsonArray.length() > 1) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
							TypeView cv = new TypeView(jsonObject2.get("ColorID").toString(), 
													   jsonObject2.get("ColorName").toString(),
													   jsonObject2.get("Sales").toString(), 
													   jsonObject2.get("ChannelStock").toString(),
													   jsonObject2.get("zhouzhuan").toString(), 
													   jsonObject2.get("SalesPercent").toString());
							
							if(strTypeName.equals(jsonObject2.get("TypeName").toString()))
							    listType.add(cv);
						}
						
						Message m = Message.obtain();
						m.what = 1;
						m.obj = listType;
						hdTypeHandler.sendMessage(m);
					}
					else
					{
						iDaoHang = 0;
						waitClose();
						JSONObject jsonObject2 = (JSONObject) jsonArray.opt(0);
						Intent intent = new Intent(TypeListsNew.this, TypeMonthDetailNew1.class);
						editor.putString("typeid", jsonObject2.get("ColorID").toString());
						editor.putString("typename", jsonObject2.get("ColorName").toString());
						editor.putString("jixing", strSelectJiXing); 
						editor.putString("strZoneID", strZoneID); 
						// commit writes synchronously, so the values are stored before the detail
						// activity is started.
						editor.commit();
						Log.d("测试88", "1111111111");
						startActivity(intent);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					iDaoHang = 0;
					tdTypeThread = null;
					waitClose();
				}
            }
		});
		
		tdTypeThread.start();
	}

    private final class ItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> arg0,// The AdapterView where the
                // click happened
                View arg1,// The view within the AdapterView that was clicked
                int arg2,// The position of the view in the adapter
                long arg3// The row id of the item that was clicked
        ) {

        	// Marks the tapped row and invalidates the list so the adapter redraws the highlight.
        	adapter.setSelectedPosition(arg2);
            adapter.notifyDataSetInvalidated();
            // Get the object in that position from my ListView.
            ListView v = (ListView) arg0; 
            TypeView data = (TypeView) v.getItemAtPosition(arg2);

            // Level 0 keeps the tapped type in strSelectJiXing, later saved as "jixing", and
            // drills in. Level 1 saves the picked row with the type, zone and option flag, then
            // opens the detail screen.
            if (iDaoHang == 0) //记录ID与名称
            {
	            Log.d("测试", data.GetCustomerID() + data.GetCustomerName());
	            strSelectJiXing = data.GetCustomerID();
	            DisplayColorList(strSelectJiXing);
            }
            else
            {
            	Intent intent = new Intent(TypeListsNew.this, TypeMonthDetailNew1.class);
            	Log.d("测试", data.GetCustomerID() + data.GetCustomerName());
	            editor.putString("typeid", data.GetCustomerID());
	            editor.putString("typename", data.GetCustomerName());
	            editor.putString("jixing", strSelectJiXing); 
				editor.putString("strZoneID", strZoneID); 
	            editor.putString("strOpetionFlag", strOpetionFlag); 
	            editor.commit();
	            Log.d("测试88", "2222222222");
	            startActivity(intent);
            }
        }
    }
    
    /**
     * Back is always consumed (returns true) and closes the help image if it is showing. Level 0
     * then finishes the activity, while level 1 reloads the first level through MyInit, which
     * fetches from the server again.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {      
        boolean b = true;      
        //按返回键阻止默认事件发生    
        if (keyCode == KeyEvent.KEYCODE_BACK) {      
	    	   ImageView help = (ImageView)findViewById(R.id.helpimg);
	    	   if(help.getVisibility() == View.VISIBLE)   myhelp_close();
        		if(iDaoHang == 0)  
        			toBack();
        		else
        			MyInit();
        	}      
        else      
            b = super.onKeyDown(keyCode, event);      
        return b;   
    }
}
