/*
 * Shows one dealer's sales and channel stock for each model type, and lets the user drill into the
 * colors of a chosen type. onCreate reads the filters from the "optimization" and "data"
 * preferences and normalizes the date with SetDate. MyInit then fetches the report on a worker
 * thread and keeps the raw JSON in strJsonData. Rows from its Table array are posted to
 * hdTypeHandler, which sets the list adapter on the main thread. Clicking a type rebuilds the list
 * from Table1 of the same JSON, filtered to that type. iDaoHang records the level shown, and the
 * back key uses it to either reload the type list or finish.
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

public class BDATypeList extends NESActivity 
{
	final String STRTITLE = "型号颜色";
	protected Button btBack ; 
	protected TextView tvTitle ;
	protected TextView tvDate ;
	protected TextView tvSum;
	
	protected String strDate;
	protected String strOpFlag = "月";
	protected String strDealerID;
	protected String strDealerName ;
	protected String strTempDate ;
	protected String strAreaID ;
	protected String strAgentID ;
	protected String strAgentName ;
	protected String strDistrictID ;
	protected String strSales ;
	protected String strChannelStock ;
	/**
	 * Raw service reply from the last type load; the color level is built from its Table1 array,
	 * so choosing a type sends no second request.
	 */
	private String strJsonData = "";		
	/**
	 * Level shown: 0 for the type list, 1 for the colors of one type; the worker threads set it,
	 * and the back key and item clicks read it.
	 */
	private int iDaoHang = 0;
	
	protected String strrnm ;
	protected String data_IISUrl;
	protected ListView myList = null;
	protected String strUserID ;
	protected NesBaseAdapter adapter;
	private ArrayList<BusinessDistrictView> listType;
	private String strSelectJiXing = "";
	private Handler hdTypeHandler;	
	private Thread tdTypeThread;
	
	private Intent intent;
	SharedPreferences.Editor editor;
	
	@Override
	public void onCreate(Bundle  savedInstanceState)
	{

		myActivityManager.getInstance().addActivity(this,false);		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.typelist);
		SharedPreferences sharedPreferences = getSharedPreferences("optimization", 0);
		editor = sharedPreferences.edit();
		strDate = sharedPreferences.getString("date", "");
		strOpFlag = sharedPreferences.getString("datetype", "");
		strDealerID = sharedPreferences.getString("dealerid", "");	
		strDealerName = sharedPreferences.getString("dealername", "").trim();	
		strAreaID = sharedPreferences.getString("areaid", "").trim();	
		strAgentID = sharedPreferences.getString("agentid", "");	
		strAgentName = sharedPreferences.getString("agentname", "").trim();
		strDistrictID = sharedPreferences.getString("districtid", "");
		SharedPreferences sd = getSharedPreferences("data", 0);
		Log.d("测试88",strDealerID+strDate+strOpFlag+strAgentID);
		strSales=sd.getString("sxiao", "");
		strChannelStock=sd.getString("scun", "");
				
		btBack = (Button) findViewById(R.id.btnback);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvDate = (TextView)findViewById(R.id.tvDate);	
		
		tvSum=(TextView)findViewById(R.id.tvSale);
		// Totals come from the "sxiao" and "scun" keys of the "data" preferences, not from the
		// service reply.
		tvSum.setText("销"+strSales+"\t存"+strChannelStock);
		myList = (ListView)this.findViewById(R.id.listViewType);
		myList.setOnItemClickListener(new ItemClickListener());
		tvTitle.setText(STRTITLE);
		SetDate();		
		
		btBack.setOnClickListener(new Button.OnClickListener(){   

    		public void onClick (View v) 
    		{	     
    			toBack();	     
    		}
    		}); 
		// Built in onCreate on the main thread, so handleMessage runs there and may replace the
		// adapter: what 0 shows types and 1 shows colors. Every message also clears the thread
		// field and closes the wait dialog, which is the worker's only way to end the wait after a
		// successful load.
		hdTypeHandler = new Handler() {

			// 接收消息
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					DisplayTypeInfo((ArrayList<BusinessDistrictView>) msg.obj);
					break;
				case 1:
					DisplayColorList((ArrayList<BusinessDistrictView>) msg.obj);
					break;
				}
				// 关闭线程
				tdTypeThread = null;
				waitClose();
			}
		};
		// Must come after SetDate and after the handler is built, because the load sends the
		// normalized strDate and posts its rows to hdTypeHandler.
		MyInit();
	}
	
	private void toBack(){
 		
		finish();
	}  
	
	/**
	 * 显示型号名称
	 */		
	private void DisplayTypeInfo(
			ArrayList<BusinessDistrictView> listType ) {
		// 生成动态数组，并且转载数据
		this.adapter = new BusinessDistrictAdapter(listType,
				this.getLayoutInflater());

		this.myList.setAdapter(this.adapter);

	}
	/**
	 * 显示颜色信息
	 */	
	private void DisplayColorList(ArrayList<BusinessDistrictView> listType){
		
		// 生成动态数组，并且转载数据
		this.adapter = new BusinessDistrictAdapterColor(listType,
				this.getLayoutInflater());

		this.myList.setAdapter(this.adapter);
	}

	private void MyInit(){
		// Shows the formatted date followed by the dealer name in parentheses, e.g.
		// "YYYY年MM月(name)".
		tvDate.setText(strTempDate+"("+strDealerName+")");	   
		
		tdTypeThread = new Thread(new Runnable() {

			public void run() {
				// 显示等待框
				showWait("正在加载数据...");
					iDaoHang = 0;
					strJsonData = GetAllData(strDate,strOpFlag);
					// Any "[]" in the reply, even an empty array other than Table, is treated as
					// no data: the wait closes and the list keeps its old adapter.
					if (strJsonData == null || strJsonData.equals("")
							|| strJsonData.contains("[]")) {
						tdTypeThread = null;
						waitClose();
						
					}
					else
					{
						// 生成动态数组，并加入数据
						listType = new ArrayList<BusinessDistrictView>();					
								
							JSONObject jsonObject;
							JSONArray jsonArray;
							try {
								jsonArray = new JSONObject(strJsonData).getJSONArray("Table");
								for(int i=0;i<jsonArray.length();i++){
									jsonObject = (JSONObject) jsonArray.opt(i);
									// TypeName fills both the id and the name, so GetCustomerID on
									// a clicked row returns the type name, which the color filter
									// matches against.
									BusinessDistrictView cv = new BusinessDistrictView(
											//这里一律用TypeName
											jsonObject.get("TypeName").toString(), 
											jsonObject.get("TypeName").toString(), 
											jsonObject.get("Sales").toString(),
											jsonObject.get("ChannelStock").toString());
	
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
			}
		});
		tdTypeThread.start();		   
	}

	private String GetAllData(String strDate,String strOpFlag) {
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		return SoapLib.GetTypeList(data_IISUrl, strDealerID,
				strUserID, strDate, strOpFlag);	
	}
	private void SetDate(){

		strTempDate = strDate;
		// Only a monthly date in dash form is reformatted for display: "YYYY-MM-DD" splits into
		// three parts and shows as "YYYY年MM月". A date with fewer than three parts is shown
		// unchanged.
		if(strDate.contains("-")&&strOpFlag.equals("月")){
			String[] sTemp = strTempDate.split("-");
			if(sTemp.length>2){
				strTempDate = sTemp[0]+"年"+sTemp[1]+"月";}
		}
		tvDate.setText(strTempDate);
		if(strDate.contains("年"))
		{
			// Turns a "YYYY年MM月" date into "YYYY-MM-1" for the service call, e.g. "YYYY年3月"
			// becomes "YYYY-3-" and then "YYYY-3-1".
			strDate = strDate.replace('年', '-').replace('月', '-')+"1";
		}
		strrnm = strDate;
	}
	private void DisplayColorList(String strTypeName) {
		tdTypeThread = new Thread(new Runnable() {

			public void run() {
				// 显示等待框
				showWait("正在加载数据...");
				// Set to 1 before parsing begins, so a back press during the load already reloads
				// the type list instead of finishing.
				iDaoHang = 1;

				try {
					JSONObject jsonObject;
					JSONArray jsonArray;
					jsonArray = new JSONObject(strJsonData)
							.getJSONArray("Table1");
					// 生成动态数组，并加入数据
					listType = new ArrayList<BusinessDistrictView>();
					// With an empty Table1, no message is sent.
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = (JSONObject) jsonArray.opt(i);

							BusinessDistrictView cv = new BusinessDistrictView(
									jsonObject.get("ColorID").toString(),
									jsonObject.get("ColorName").toString(),
									jsonObject.get("Sales").toString(),
									jsonObject.get("ChannelStock").toString());
							// Every row of Table1 is parsed, but only rows whose TypeName equals
							// the clicked type are kept. A type with no colors therefore posts an
							// empty list.
							if (strTypeName.equals(jsonObject.get("TypeName")
									.toString())) {
								listType.add(cv);
							}

						}
						Message m = Message.obtain();
						m.what = 1;
						m.obj = listType;
						hdTypeHandler.sendMessage(m);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On a parse failure, the level returns to 0 so the screen again behaves as
					// the type list.
					iDaoHang = 0;
					tdTypeThread = null;
					waitClose();
				}

			}
		});
		tdTypeThread.start();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				) {
			
			// 帮助可见
			if (((ImageView) findViewById(R.id.helpimg)).getVisibility() == ImageView.VISIBLE) {
				// 帮助消失
				myhelp_close();
			}
			// At type level the back key finishes the activity; at color level it calls MyInit,
			// which fetches the whole report from the service again.
			if(iDaoHang==0){
				toBack();
			}
			else{
				MyInit();
			}
			bReturn = true;
		} else
			bReturn = super.onKeyDown(keyCode, event);

		return bReturn;
	}
	/**
	 * 这里是控制品种型号的点击事件
	 * 
	 */
	private final class ItemClickListener implements
			AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			
			adapter.setSelectedPosition(position);
			ListView v = (ListView) parent;
			BusinessDistrictView data = (BusinessDistrictView) v
    		.getItemAtPosition(position);
			// Clicks only drill down from the type list; at color level they just mark the
			// selected row.
			if(iDaoHang==0){
				strSelectJiXing = data.GetCustomerID();
				DisplayColorList(strSelectJiXing);
			}
		}
	}
}
