/*
 * Shows a list of scoring schemes for one report kind and opens the grading screen for the scheme
 * the user picks. Init turns the "myflag" extra into a report name and reads the server address
 * and user ID from the "data" preferences. It then starts QueryAreaData, whose background thread
 * fetches JSON through SoapLib and fills list through ResolveData. That thread then posts Send to
 * myHandler, which attaches the adapter on the UI thread, so MyAdapter is read only after list
 * exists. A row tap passes myflag and the row's ID on to AgentGrade, and both the Back button and
 * the back key return to Default.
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
import org.json.JSONObject;

/***
 * 打分方案列表 Mutation
 * 
 */
public class Mutation extends NESActivity {
	/**
	 * Rows parsed from the "Table" array; ResolveData replaces the whole list on the loading
	 * thread before Send is posted.
	 */
	private List<SSBProjects> list;
	private MyAdapter adapter;
	// 数据
	private String linkReportID;
	/**
	 * Copy of the "myflag" extra: "1" selects the agency report, "2" the area report, and any
	 * other value the salesman report; it is passed on unchanged to AgentGrade.
	 */
	private String strMyFlag;
	private String data_IISUrl;
	private String strUserID;
	// 声明intent
	private Intent intent;
	// 声明Bundle
	private Bundle bundle;
	/**
	 * Raw reply of the last fetch, written by the loading thread and read by ResolveData on that
	 * same thread.
	 */
	private String strSource;

	// 方案列表
	private ListView agencylist;
	private TextView tvtitle;

	// 定义的属性值
	protected static final int Send = 0;
	// 声明handler
	public Handler myHandler;
	// 定义属性值
	private Thread myThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agency);
		// 实例化Handler
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Reached only after a non-empty reply has been parsed, so rows first appear when
				// the adapter is set here; clearing myThread and closing the wait window end the
				// load.
				case Send:
					// 设置显示
					agencylist.setAdapter(adapter);
					myThread = null;// 关闭线程
					waitClose();// 关闭等待窗口

					break;
				}
			}
		};
		// Init starts the loading thread, which answers through myHandler.
		Init();
	}

	/**
	 * Needs the "myflag" extra to be present, since strMyFlag is compared right away; the fetch
	 * starts before the click listener is set, and no row can be tapped until Send arrives.
	 */
	public void Init() {
		Bundle bun = getIntent().getExtras();
		if (bun != null && bun.getString("myflag") != null) {
			strMyFlag = bun.getString("myflag").toString();
		}
		if (strMyFlag.equals("1")) {
			// 代理商打分报表
			linkReportID = "代理商打分报表";

		} else if (strMyFlag.equals("2")) {
			// 区域打分报表
			linkReportID = "区域打分报表";

		} else {
			// 业务员打分报表
			linkReportID = "业务员打分报表";

		}
		// 读取Android中保存的数据
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		// Missing keys come back as empty strings; trim removes stray spaces before the values are
		// sent to SoapLib.
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();

		// 返回按钮
		Button agencybtnback = (Button) findViewById(R.id.btnback);
		agencybtnback
				.setOnClickListener(new MyOnClickListener());
		// 标题
		tvtitle = (TextView) findViewById(R.id.tvTitle);
		tvtitle.setText("打分方案");
		// 方案列表
		agencylist = (ListView) findViewById(R.id.agencylist);
		adapter = new MyAdapter();
		QueryAreaData();
		// 实例化intent
		intent = new Intent(this, AgentGrade.class);
		bundle = new Bundle();
		agencylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Marks the tapped row before leaving; finish below removes this screen from the
				// back stack.
				view.setBackgroundResource(R.drawable.month_on3);
				// 获取点击的对象
				SSBProjects item = (SSBProjects) adapter.getItem(position);
				// 打包数据
				bundle.putString("myflag", strMyFlag);
				bundle.putString("itemid", item.ID);
				// 传入Bundle
				intent.putExtras(bundle);
				// 启动intent
				startActivity(intent);
				// 关闭
				finish();
			}
		});

	}

	/**
	 * Each call builds a new thread; the wait window it opens is closed either in the empty branch
	 * below or by the Send handler.
	 */
	protected void QueryAreaData() {
		// 线程启动
		myThread = new Thread(new Runnable() {
			@Override
			public void run() {
				showWait("正在加载数据...");// 打开等待窗口
				if (linkReportID.equals("代理商组内打分报表")) {
					strSource = SoapLib.Get_GroupSSBProjects(strUserID,
							data_IISUrl, linkReportID);
				} else {
					strSource = SoapLib.Get_SSBProjects(strUserID, data_IISUrl,
							linkReportID);

				}

				// Treats a null, empty, or short reply containing "[]" as no data: {"Table":[]} is
				// 12 characters, under 30, so no message is sent and the list keeps no adapter.
				if (strSource == null || strSource.equals("")
						|| (strSource.length() < 30 && strSource.contains("[]"))) {
					myThread = null;// 关闭线程
					waitClose();// 关闭等待窗口
				} else {
					ResolveData();
					Message m = myHandler.obtainMessage(Send);
					myHandler.sendMessage(m);
				}
			}
		});
		myThread.start();
	}

	/**
	 * 解析打分方案数据
	 */
	protected void ResolveData() {
		// A fresh list is built on each call; every element of Table must have ID and Name, and if
		// get throws, the catch keeps the rows added so far and Send is still posted.
		list = new ArrayList<SSBProjects>();

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(strSource);
			JSONArray jsonArray = jsonObject.getJSONArray("Table");
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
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

	/**
	 * 按钮单击监听
	 */

	public class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.btnback:
				// 激活
				Intent intent = new Intent(Mutation.this, Default.class);
				startActivity(intent);
				// 关闭
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 自定义数据适配器
	 * 
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// list is set by then, because the adapter is attached only from the Send handler.
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0; the click listener looks rows up by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 定义视图
			View view;
			ViewHolder hold;
			// 检查可用视图
			if (convertView == null) {
				// 加载自定义列表布局
				view = getLayoutInflater().inflate(R.layout.mutation_itme, null);
				// 创建ViewHolder对象
				hold = new ViewHolder();
				// 初始化控件
				hold.tv_muID = (TextView) view.findViewById(R.id.tv_muID);
				hold.tv_muName = (TextView) view.findViewById(R.id.tv_muName);
				// The holder is stored in the view's tag, so a recycled convertView skips the
				// findViewById lookups.
				view.setTag(hold);
			} else {
				// 重用已有视图
				view = convertView;
				hold = (ViewHolder) view.getTag();
			}
			// Text is set on every call because a recycled view still shows the previous row.
			SSBProjects ssbProjects = list.get(position);
			hold.tv_muName.setText(ssbProjects.Name);
			hold.tv_muID.setText(ssbProjects.ID);

			return view;
		}
	}

	class ViewHolder {
		TextView tv_muID;
		TextView tv_muName;
	}

	class SSBProjects {

		String ID;
		String Name;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any visible help image is closed first, then Default is opened and this screen is
		// finished; returning true stops the default back action from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageView imghelp = (ImageView) findViewById(R.id.helpimg);
			if (imghelp.getVisibility() == View.VISIBLE) {
				myhelp_close();
			}
			// 激活
			Intent intent = new Intent(Mutation.this, Default.class);
			startActivity(intent);
			// 调用finish()方法关闭当前Activity
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
