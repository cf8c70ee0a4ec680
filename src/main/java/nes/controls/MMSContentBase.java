/*
 * Base screen for the item named by the intent extra "itemname", listing either store entries from
 * the reply's "Table" array or button entries from its "Table1" array. Subclasses supply MyInit,
 * AnalysisOfData, toBack and SkipPage. StartThreadOfQuery runs QueryMonthDetailInfo on a worker
 * thread. That method reads IISUrl and UserID from the "data" preferences, fetches JSON through
 * SoapLib.Get_MMSContent and hands it to AnalysisOfData. It then posts message 1, and the
 * UI-thread handler calls DisplayInfo. JsonToEntity fills both lists and posts 2 or 3 to hide the
 * tab whose array is empty.
 */
package nes.controls;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public abstract class MMSContentBase extends NESActivity {
	protected TextView tvTitle;
	protected ListView myList = null;
	protected String strOpetionFlag="Table";
	protected Button btStore;
	protected Button btDay;
	protected Button btBack;
	protected TextView tvDate;
	
	protected String data_IISUrl;
	protected String strUserID;
	protected Handler myHandler;
	protected Thread myThread;
	protected String strMMS;
	protected LinearLayout llDaoHang;
	protected ArrayList<StoreView> listStore;
	protected ArrayList<ButtonView> listPrexy;
	protected NesBaseAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered without closing other activities, so this screen stacks on top of the
		// previous ones.
		myActivityManager.getInstance().addActivity(this,false);	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mmscontent);
		// Requires intent extras; a missing bundle makes getExtras return null and this line
		// throw.
		strMMS = this.getIntent().getExtras().getString("itemname");
		tvDate=(TextView)findViewById(R.id.tvDate);
		llDaoHang =  (LinearLayout) findViewById(R.id.daohang);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(strMMS);

		btStore=(Button)findViewById(R.id.menustore);
		btDay=(Button)findViewById(R.id.menuproxy);
		btBack=(Button)findViewById(R.id.btnback);		
		
		myList = (ListView) findViewById(R.id.listViewMonth);
		myList.setOnItemClickListener(new ItemClickListener());
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) { 

				switch (msg.what) {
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
				
				// Every handled code, including 2 and 3, clears myThread and closes the wait
				// dialog.
				myThread = null;
				waitClose();
			}
		};
		MyInit();
	}
	
	//初始化
	protected abstract void MyInit();
	protected void SetMyTitle(String strTitle) {
		tvTitle.setText(strTitle);
	}
	protected void QueryMonthDetailInfo(String s) 
	{
		// Both lists are recreated on each query, so AnalysisOfData must fill them after this
		// point and results never accumulate.
		listStore=new ArrayList<StoreView>();
		listPrexy = new ArrayList<ButtonView>();
		
		// 得到数据配置库
		SharedPreferences sharedata = getSharedPreferences("data", 0); 
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		String sReturn = SoapLib.Get_MMSContent(strUserID, data_IISUrl, strMMS);
		
		// An empty reply, or a short one holding "[]", ends the query without posting message 1,
		// so the list is not refreshed; for example {"Table":[]} has 12 characters.
		if(sReturn == null || sReturn == "" || (sReturn.length()<30 && sReturn.contains("[]") == true)) {
			myThread = null;
			waitClose();
			return;
		}
		
		try {
			JSONObject jsonObject = new JSONObject(sReturn);
			AnalysisOfData(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Sent even after a JSON parse failure, so DisplayInfo then shows whatever the lists hold,
		// possibly nothing.
		Message m = Message.obtain();
		m.what = 1;
		m.obj = s;
		myHandler.sendMessage(m);
	}
	//解析JSON
	protected abstract void AnalysisOfData(JSONObject jsonObject);
	/**
	 * Both "Table" and "Table1" must be present: a missing "Table" throws before "Table1" is read,
	 * leaving the button list empty.
	 */
	protected void JsonToEntity(JSONObject jsonObject) {

		try {
			JSONArray jsonArray = jsonObject.getJSONArray("Table");
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					StoreView cv = new StoreView(
							jsonObject2.get("Name").toString(),
							jsonObject2.get("Tel").toString());
					listStore.add(cv);
				}
			} else {		
				Message m = Message.obtain();
				m.what = 2;
				myHandler.sendMessage(m);
			}
			jsonArray = jsonObject.getJSONArray("Table1");
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					ButtonView cv = new ButtonView(
							jsonObject2.get("value1").toString(),
							jsonObject2.get("value2").toString(),
							jsonObject2.get("value3").toString(),
							jsonObject2.get("value4").toString(),
							jsonObject2.get("value5").toString(),
							jsonObject2.get("value6").toString());
					listPrexy.add(cv);
				}
			} else {
				Message m = Message.obtain();
				m.what = 3;
				myHandler.sendMessage(m);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//启动线程
		protected void StartThreadOfQuery(String v1,String v2,String v3) {
			// Only v1 reaches the query, as the tab flag later passed to DisplayInfo.
			final String v4 = v1;
			
			myThread = new Thread(new Runnable() {
				public void run() {
					showWait("正在加载数据...");
					QueryMonthDetailInfo(v4);
				}
			});
			myThread.start();
		}
		protected abstract void toBack();
	//显示
	protected void DisplayInfo(String s) 
	{
		// The store list is shown only for the "Table" flag while the store tab is visible; every
		// other case shows the Table1 list.
		if (s == "Table" && btStore.getVisibility() != View.GONE) {
			strOpetionFlag = "Table";
			adapter = new StoreListAdapter(listStore,	getLayoutInflater());
		} else {
			strOpetionFlag = "Table1";
			adapter = new TxlDeptListAdapter(listPrexy, this.getLayoutInflater());
		}
		myList.setAdapter(adapter);
	}
	//跳转页面
	protected abstract void SkipPage(ListView l,int position);
	
	private final class ItemClickListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
			// Marks the clicked row as selected and redraws the list before the subclass handles
			// navigation.
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetInvalidated();
			ListView v = (ListView) parent;
			SkipPage(v,position);
		}
	}
	
		/**
		 * Hiding one tab gives the remaining tab the one_tabbg background.
		 */
		private void SetStoreButtonAttr(Integer i) {
			btStore.setVisibility(i);
			btDay.setBackgroundResource(R.drawable.one_tabbg);
		}
		private void SetDayButtonAttr(Integer i) {
			btDay.setVisibility(i);
			btStore.setBackgroundResource(R.drawable.one_tabbg);
		}
}
