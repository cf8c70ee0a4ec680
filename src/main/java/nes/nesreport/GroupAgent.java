/*
 * Lists scoring plans for the current user and opens GroupGrade for the one tapped. The caller's
 * "myflag" extra picks the report name: "4" selects the group-internal agent report fetched by
 * Get_GroupSSBProjects, and "3" selects the salesperson report fetched by Get_SSBProjects. The
 * list is fetched on a worker thread and parsed into SSBProjects items. It then reaches the UI
 * thread through myHandler, which binds the adapter and closes the wait dialog. A tap saves the
 * plan title under "myTitle" in the "ymc" preferences and forwards myflag and the plan ID; back
 * returns to Default.
 */
package nes.nesreport;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class GroupAgent extends NESActivity {

	/**
	 * Created in Init; the item-click listener writes myflag and itemid into it before attaching
	 * it to the GroupGrade intent.
	 */
	private Bundle bundle;
	private ListView agencylist;
	private String data_IISUrl;
	/**
	 * Built by ResolveData on the worker thread. It stays null when the reply counts as empty, and
	 * in that case the adapter is never bound.
	 */
	private List<SSBProjects> list;
	private TextView tvtitle;
	private String strUserID;
	private String linkReportID;
	private String strSource;
	private Intent intent;
	/**
	 * Only "3" and "4" give linkReportID a value. QueryAreaData compares linkReportID with the
	 * group report name to choose which service call to make.
	 */
	private String strMyFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this,false); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agency);
		Init();
		myHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case GroupAgent.Send:
						agencylist.setAdapter(adapter);
						myThread = null;
						waitClose();
						break;
					default:
						break;
				}
			}
		};
	}
	
	public void Init() {
		Bundle bun = this.getIntent().getExtras();
		if (bun != null && bun.getString("myflag") != null) {
			strMyFlag = bun.getString("myflag");
		} 
		if (strMyFlag.equals("4")) {
			linkReportID = "代理商组内打分报表";
		} else if (strMyFlag.equals("3")) {
			linkReportID = "业务员打分报表";
		}
		
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data_IISUrl = sharedata.getString("IISUrl","").trim();
		strUserID = sharedata.getString("UserID","").trim();
		
        //返回
        Button btnback = (Button) findViewById(R.id.btnback);    
        btnback.setOnClickListener(new Button.OnClickListener(){        	
        	@Override  
            public void onClick(View arg0) {
        		Intent intent = new Intent(GroupAgent.this, Default.class);
				bundle.putString("myflag", strMyFlag.toString());
				startActivity(intent);
        		finish();
        	}  
        });
		
		tvtitle = (TextView) findViewById(R.id.tvTitle);
		tvtitle.setText("打分方案");
		agencylist = (ListView) findViewById(R.id.agencylist);
		// The adapter is created before QueryAreaData starts the thread, because the Send handler
		// later binds this same instance once list has been filled.
		adapter = new MyAdapter();
		QueryAreaData();
		if (strMyFlag.equals("4")) {
			intent = new Intent(this, GroupGrade.class);
		} else {
			intent = new Intent(this, GroupGrade.class);
		}
		bundle = new Bundle();
		// Saves the tapped row's visible name for the next screen and highlights the row. It then
		// forwards the plan's ID as "itemid" along with myflag and closes this screen.
		agencylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				showWait("等待数据读取...");
				
				TextView textView = (TextView) view.findViewById(R.id.tv_muName);
				String str = textView.getText().toString();
				SharedPreferences sPreferences = getSharedPreferences("ymc", 0);
				SharedPreferences.Editor editor = sPreferences.edit();
				editor.putString("myTitle", str);
				editor.commit();
				view.setBackgroundResource(R.drawable.month_on3);
				SSBProjects item = (SSBProjects) adapter.getItem(position);
				bundle.putString("myflag", strMyFlag);
				bundle.putString("itemid", item.ID);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
	}
	
	public class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reads list directly; the adapter is only attached by the Send message, and by then
			// ResolveData has built list.
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports ID 0, so the tap listener looks items up by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;// 显示内容
			ViewHolder hold;
			// Rows are inflated once and then reused, with the ViewHolder kept in the tag so the
			// two text views are not looked up again.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.mutation_itme, null);
				hold = new ViewHolder();
				hold.tv_muID = (TextView) view.findViewById(R.id.tv_muID);
				hold.tv_muName = (TextView) view.findViewById(R.id.tv_muName);
				view.setTag(hold);
			} else {
				view = convertView;
				hold = (ViewHolder) view.getTag();
			}
			SSBProjects ssbProjects = list.get(position);
			hold.tv_muName.setText(ssbProjects.Name);
			hold.tv_muID.setText(ssbProjects.ID);
			return view;
		}
	}
	private MyAdapter adapter;
	
	class ViewHolder {
		TextView tv_muID;
		TextView tv_muName;
	}
	
	protected void QueryAreaData() {
		myThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 显示等待框
				showWait("正在加载数据...");

				if (linkReportID.equals("代理商组内打分报表")) {					
					strSource = SoapLib.Get_GroupSSBProjects(strUserID, data_IISUrl, linkReportID);
				} else {					
					strSource = SoapLib.Get_SSBProjects(strUserID, data_IISUrl, linkReportID);
				}
				// A null, empty or short reply containing "[]" counts as no data. The thread then
				// closes the wait dialog and exits without sending Send, so no adapter is bound. A
				// reply of 30 characters or more is parsed even if it contains "[]".
				if (strSource == null || strSource.equals("") || (strSource.length() < 30 && strSource.contains("[]"))) {					
					myThread = null;
					waitClose();
					return;
				} else
					ResolveData();

				// 通知界面绑定列表
				Message m = myHandler.obtainMessage(Send);
				myHandler.sendMessage(m);

			}

		});
		// 启动线程
		myThread.start();
	}
	
	//处理数据表来源
	protected void ResolveData() {
		// Expects a JSON object whose "Table" array holds objects with ID and Name. list is
		// rebuilt on each call, and after a JSONException it keeps the rows parsed before the
		// error.
		list = new ArrayList<GroupAgent.SSBProjects>();
		try {
			org.json.JSONObject jsonObject = new org.json.JSONObject(strSource);
			JSONArray jsonArray = jsonObject.getJSONArray("Table");
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					org.json.JSONObject jsonObject2 = (org.json.JSONObject) jsonArray.opt(i);
					SSBProjects sj = new SSBProjects();
					sj.ID = jsonObject2.get("ID").toString();
					sj.Name = jsonObject2.get("Name").toString();
					list.add(sj);
				}						
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	class SSBProjects {
		String ID;
		String Name;
	}
	
	private Thread myThread;
	/**
	 * Message code the worker thread posts once list is ready to bind.
	 */
	protected static final int Send = 0;
	public Handler myHandler;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back;
		// Back closes the help image if it is showing, then opens Default and finishes, consuming
		// the key. Other keys go to NESActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageView helpview = (ImageView) findViewById(R.id.helpimg);
			if (helpview.getVisibility() == View.VISIBLE) {
				myhelp_close();
			}
			Intent intent = new Intent(GroupAgent.this, Default.class);
			startActivity(intent);
			finish();
			back = true;
		} else
			back = super.onKeyDown(keyCode, event);
		return back;
	}
	
}
