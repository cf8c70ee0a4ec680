/*
 * Lists business areas with their sales and channel stock for a district and period, and opens the
 * dealer list for a tapped area. onCreate reads the date, date type and district from the
 * "optimization" preferences and normalizes the date with SetDate. MyInit then queries the service
 * on a worker thread, sending an empty agent id. Rows from the reply's Table array reach the main
 * thread through hdTypeHandler, which installs the adapter and closes the wait dialog. A click
 * writes the chosen district and area back to the same preferences and then starts BDDealerList.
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

import lib.BusinessDistrictAdapter;
import lib.BusinessDistrictView;
import lib.NesBaseAdapter;
import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BDBusinessAreaList extends NESActivity 
{
	final String STRTITLE = "业务片区";
	protected Button btBack ; 
	protected TextView tvTitle ;
	protected TextView tvDate ;
	
	protected String strDate;
	protected String strOpFlag = "月";
	protected String strTempDate ;
	protected String strAreaID ;
	protected String strAgentID ;
	protected String strDistrictID ;
	private String strJsonData = "";
	private int iDaoHang = 0;
	
	protected String strrnm ;
	protected String data_IISUrl;
	protected ListView myList = null;
	protected String strUserID ;
	protected NesBaseAdapter adapter;
	private ArrayList<BusinessDistrictView> listType;
	private Handler hdTypeHandler;
	private Thread tdTypeThread;
	
	/**
	 * Editor of the "optimization" preferences; the click handler uses it to pass the selection on
	 * to the next screen.
	 */
	protected SharedPreferences.Editor editor;
	
	@Override
	public void onCreate(Bundle  savedInstanceState)
	{
		myActivityManager.getInstance().addActivity(this,false);		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.brandlist);
		SharedPreferences sharedPreferences = getSharedPreferences("optimization", 0);
		editor = sharedPreferences.edit();
		strDate = sharedPreferences.getString("date", "");
		strOpFlag = sharedPreferences.getString("datetype", "");
		strDistrictID = sharedPreferences.getString("districtid", "").trim();	
		strAgentID ="";
				
		btBack = (Button) findViewById(R.id.btnback);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvDate = (TextView)findViewById(R.id.tvDate);		
		myList = (ListView)this.findViewById(R.id.listViewType);
		myList.setOnItemClickListener(new ItemClickListener());
		this.tvTitle.setText(this.STRTITLE);
		SetDate();		
		
		btBack.setOnClickListener(new Button.OnClickListener(){   

    		public void onClick (View v) 
    		{	     
    			toBack();	     
    		}
    		}); 
		// Built on the main thread, so the adapter is replaced there; after any message the thread
		// field is cleared and the wait dialog closed.
		hdTypeHandler = new Handler() {

			// 接收消息
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					DisplayTypeInfo((ArrayList<BusinessDistrictView>) msg.obj);
					break;
				}
				// 关闭线程
				tdTypeThread = null;
				waitClose();
			}
		};
		// Runs after SetDate and the handler are ready, since the request uses the normalized
		// strDate and posts to hdTypeHandler.
		this.MyInit();
	}
	
	private void toBack(){

		finish();
    }  
	
	/**
	 * 显示片区列表
	 */		
	private void DisplayTypeInfo(
			ArrayList<BusinessDistrictView> listType ) {
		// 生成动态数组，并且转载数据
		this.adapter = new BusinessDistrictAdapter(listType,
				this.getLayoutInflater());

		this.myList.setAdapter(this.adapter);

	}
	
	private void MyInit(){
		tvDate.setText(strTempDate);	   
		
		tdTypeThread = new Thread(new Runnable() {

			public void run() {
				// 显示等待框
				showWait("正在加载数据...");
					iDaoHang = 0;
					strJsonData = GetAllData(strDate,strOpFlag,strDistrictID,strAgentID);
					
					// 如果服务器返回数据为空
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
									// Each area row uses the reply's UserID as its id, and
									// GetCustomerID later returns it as the area id.
									BusinessDistrictView cv = new BusinessDistrictView(
											jsonObject.get("UserID").toString(), 
											jsonObject.get("UserName").toString(), 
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

	private String GetAllData(String strDate,String strOpFlag,String strDistrictID,String strAgentID) {
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		return SoapLib.GetBusinessAreaList(data_IISUrl,  
				 strUserID, strDate, strOpFlag, strDistrictID, strAgentID);	
	}
	private void SetDate(){

		strTempDate = strDate;
		// A monthly dash date with at least three parts, such as "YYYY-MM-DD", is shown as
		// "YYYY年MM月". Other forms are displayed as stored.
		if(strDate.contains("-")&&strOpFlag.equals("月")){
			String[] sTemp = strTempDate.split("-");
			if(sTemp.length>2){
				strTempDate = sTemp[0]+"年"+sTemp[1]+"月";}
		}
		tvDate.setText(strTempDate);
		if(strDate.contains("年"))
		{
			// Sends the service a dash date: "YYYY年MM月" becomes "YYYY-MM-" and then "YYYY-MM-1".
			strDate = strDate.replace('年', '-').replace('月', '-')+"1";
		}
		strrnm = strDate;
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
			// The back key first hides the help image if it is shown, then finishes at level 0 or
			// reloads the list otherwise; it always consumes the event.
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
	 * 片区点击后打开该片区的经销商列表
	 */
	private final class ItemClickListener implements
			AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			
			adapter.setSelectedPosition(position);
			// Invalidating forces the list to redraw so the new selected position shows at once.
			adapter.notifyDataSetInvalidated();
			ListView v = (ListView) parent;
			BusinessDistrictView data = (BusinessDistrictView) v
    		.getItemAtPosition(position);
			
			Intent intent = new Intent(BDBusinessAreaList.this, BDDealerList.class);
			
			// Both keys are committed before startActivity, so the dealer list opened next reads
			// this area and district from the "optimization" preferences.
			editor.putString("districtid", strDistrictID);				
			editor.putString("areaid",  data.GetCustomerID());
			editor.commit();
	        startActivity(intent);

		}
	}
}
