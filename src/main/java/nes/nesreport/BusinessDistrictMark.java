/*
 * Shows a list of scoring periods, by month or by quarter, taken from a web service, and lets the
 * user open one for grading. BindData marks the chosen menu. A worker thread then calls QueryData,
 * wraps the rows in a SimpleAdapter and posts it as message 1 to myHandler, which puts it on the
 * list and closes the wait dialog. onCreate loads the month view first. Tapping a row starts
 * GroupGradeList with the period, the incoming item id and the static flag, and back (button or
 * key) returns to GroupAgent with the flag.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.PrexyListAdapter;
import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类描述的是:业务大区打分/组内评分
 */
public class BusinessDistrictMark extends NESActivity {

	private SimpleAdapter listItemAdapter;// 适配器
	private Button btJi;// 菜单：季
	private Button btYue;// 菜单：月
	private Button btBack;
	private TextView tvTitle;
	/**
	 * SetMenuAttr compares with ==, so callers pass these constants themselves, not equal strings
	 * built elsewhere.
	 */
	private final String STRJI = "季";
	private final String STRYUE = "月";
	private String strMyTitle = "";
	private String strSource;// 上一级区分字段
	/**
	 * Static, so it outlives the activity: when a later launch carries no "myflag", the previous
	 * launch's value stays in effect and is passed on to GroupAgent and GroupGradeList.
	 */
	private static String strMyFlag = "";// 用于区分哪个的方案
	private String strSelectDate = "";// 选中的方案
	private Thread myThread, myDetailThread;
	private String data_IISUrl, strUserID, strSupplyID, strItmeID;// 地址
	private String strSupplyName;// 名称
	private ListView myListView;// ListView
	private ArrayList<HashMap<String, Object>> listItem;
	private Handler myHandler; // 主线程
	private String strCurrentMenu; // 当前菜单(季/月)
	private String content;// 传值
	private LinearLayout llFuJia;
	protected PrexyListAdapter adapter;
	private String periodType;// 周期类型
	private String title;// 点哪个头的文字
	private Integer iFlag = 0;// 自定义 按钮标识
	private int test = 1;

	private List<SSBProjects> list;

	public BusinessDistrictMark() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yewudaqu);

		// 初始化变量
		btJi = (Button) findViewById(R.id.menuji);
		btYue = (Button) findViewById(R.id.menuyue);
		btBack = (Button) findViewById(R.id.btnback);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		Bundle bun = this.getIntent().getExtras();
		if (bun != null) {
			if (bun.getString("myflag") != null)
				strMyFlag = bun.getString("myflag");
		}
		// Read outside the null check, so the launching intent must carry extras; this id is
		// forwarded as "fangan" when a row is opened.
		strItmeID = bun.getString("itemid");
		llFuJia = (LinearLayout) findViewById(R.id.disdate);
		myListView = (ListView) findViewById(R.id.listViewModel);
		btJi.setOnClickListener(new MyOnClickListener());
		btYue.setOnClickListener(new MyOnClickListener());
		btBack.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toBack();
			}
		});

		myListView.setOnItemClickListener(new MyItemClick());

		// 利用Handler来与线程进行相互传递
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 1 carries the adapter built on the worker thread; whatever the message,
				// both thread references are dropped and the wait dialog is closed afterwards.
				switch (msg.what) {
				case 1:
					DisplayInitData((SimpleAdapter) msg.obj);
					break;
				}
				myThread = null;
				myDetailThread = null;
				waitClose();
			}
		};

		MyInit();
	}

	private void MyInit() {
		// Flag "4" picks the in-group title; any other value, including the empty default, gets
		// the district title.
		if (strMyFlag.equals("4")) {
			strMyTitle = "组内评分";
		} else {
			strMyTitle = "业务大区打分";
		}
		BindData(STRYUE);
	}

	// 返回上一级
	private void toBack() {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(BusinessDistrictMark.this, GroupAgent.class);
		bundle.putString("myflag", strMyFlag.toString());
		intent.putExtras(bundle);
		BusinessDistrictMark.this.startActivity(intent);
		BusinessDistrictMark.this.finish();
	}

	// EVE_绑定数据EVENT
	private void BindData(final String strType) {
		iFlag = 1;
		strCurrentMenu = strType;
		llFuJia.setVisibility(View.GONE);
		SetTitle(strMyTitle);
		SetMenuAttr(strType);
		// The service call blocks, so it runs on a new thread; every call starts another thread
		// and only the latest one is kept in myThread.
		myThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				GetInitData(strType);
			}
		});

		myThread.start();
	}

	// 把后台数据绑定到ListItem中
	private void GetInitData(String strType) {
		// Quarter rows use a two-field layout with the period name and its start/end range, month
		// rows show the name only; the adapter is built here but handed to the UI thread through
		// the handler because the list view may only be changed there.
		if (strType.equals(STRJI)) {
			listItemAdapter = new SimpleAdapter(this,
					QueryData(strType),
					R.layout.marking_ji,
					new String[] { "ItemDate", "Date" },
					new int[] { R.id.tvTime, R.id.tv1 });
		} else {
			listItemAdapter = new SimpleAdapter(this,
					QueryData(strType),
					R.layout.marking,
					new String[] { "ItemDate" },
					new int[] { R.id.tvTime });
		}
		Message m = Message.obtain();
		m.what = 1;
		m.obj = listItemAdapter;
		myHandler.sendMessage(m);
	}

	// 显示列表的数据
	private void DisplayInitData(SimpleAdapter listItemAdapter) {
		myListView.setAdapter(listItemAdapter);
	}

	/**
	 * Returns an empty list when the service answers null or empty. On a JSON error it returns the rows
	 * parsed before the failure, not null.
	 */
	private ArrayList<HashMap<String, Object>> QueryData(String strType) {
		// 打开统一的程序参数文件
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		// Connection settings come from the shared "data" preferences and are reread on every
		// query.
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();

		String s = SoapLib.GetAgentGrade(data_IISUrl, strType);
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		if (s != null && !s.equals("")) {
			this.listItem = new ArrayList<HashMap<String, Object>>();
			try {
				// Wrapping the reply as {"Agent": ...} lets a bare JSON array be read through
				// JSONObject; the cast after opt(i) expects every element to be an object.
				JSONObject jsonObject = new JSONObject("{\"Agent\":" + s + "}");
				JSONArray jsonArray = jsonObject.getJSONArray("Agent");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemDate", jsonObject2.get("Date").toString());
					if (strType.equals(STRJI)) {
						// Builds "(开始" + 7 chars + "截止" + 7 chars + ")", always 20 characters, a
						// layout onItemClick depends on; BeginDay and EndDay must each be at least
						// seven characters long.
						map.put(
								"Date",
								"(开始"
										+ jsonObject2.get("BeginDay").toString()
												.substring(0, 7)
										+ "截止"
										+ jsonObject2.get("EndDay").toString()
												.substring(0, 7) + ")");
					}
					this.listItem.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listItem = this.listItem;
		}
		return listItem;
	}

	// EVE_菜单默认选中状态
	private void SetMenuAttr(String strType) {
		// The selected button gets the day drawable and the other gets month2; a string that is
		// neither constant leaves both backgrounds unchanged.
		if (strType == STRJI) {
			btJi.setBackgroundResource(R.drawable.day);
			btYue.setBackgroundResource(R.drawable.month2);
		} else if (strType == STRYUE) {
			btJi.setBackgroundResource(R.drawable.month2);
			btYue.setBackgroundResource(R.drawable.day);
		}
	}

	// 设置标题
	private void SetTitle(String strTitle) {
		tvTitle.setText(strTitle);
	}

	// 重写返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bFlag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 0 is View.VISIBLE, so an open help overlay is closed first; the back key is always
			// consumed and routed through toBack.
			if (((ImageView) findViewById(R.id.helpimg)).getVisibility() == 0) {
				myhelp_close();
			}
			toBack();
			bFlag = true;
		} else {
			bFlag = super.onKeyDown(keyCode, event);
		}
		return bFlag;
	}

	// EVE_ListView事件响应
	class MyItemClick implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			showWait("等待数据读取...");
			// 打开统一的程序参数文件
			SharedPreferences preferences = getSharedPreferences("data",
					MODE_PRIVATE);
			data_IISUrl = preferences.getString("IISUrl", "");
			strUserID = preferences.getString("UserID", "");

			// Every value was stored as a String in QueryData, so this cast holds for list rows.
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) myListView
					.getItemAtPosition(position);
			title = map.get("ItemDate");

			// The branch follows the row text, not strCurrentMenu: any ItemDate containing 季 is
			// treated as a quarter row.
			if (title.contains("季")) {// 季
				periodType = "季";
				title = map.get("ItemDate");
				// On the 20-character range string, substring(1, 19) keeps the 18 characters
				// between the parentheses, i.e. 开始 + 7 + 截止 + 7.
				content = map.get("Date").substring(1, 19);
			} else {// 月

				periodType = "月";
				title = map.get("ItemDate");
			}
			if (periodType.equals("季")) {
				// Quarter rows send the range as "time" and the period name as "name"; month rows
				// send the period name itself as "time" and no "name"; both finish this activity.
				Intent intent = new Intent(BusinessDistrictMark.this,
						GroupGradeList.class);
				intent.putExtra("time", content);
				intent.putExtra("fangan", strItmeID);
				intent.putExtra("sty", "" + periodType);
				intent.putExtra("name", "" + title);
				intent.putExtra("fly", strMyFlag);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(BusinessDistrictMark.this,
						GroupGradeList.class);
				intent.putExtra("time", title);
				intent.putExtra("fangan", strItmeID);
				intent.putExtra("sty", "" + periodType);
				intent.putExtra("fly", strMyFlag);
				startActivity(intent);
				finish();
			}
		}
	}

	// 响应事件（入口）
	public class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each tap reloads from the service, even when that menu is already showing.
			switch (v.getId()) {
			case R.id.menuyue:
				BindData(STRYUE);// 月
				break;

			case R.id.menuji:
				BindData(STRJI);// 按季
				break;
			}
		}
	}

	class SSBProjects {

		String name;

		String fenshu;
	}

}
