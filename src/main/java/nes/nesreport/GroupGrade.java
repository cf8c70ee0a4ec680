/*
 * Shows scoring periods for the plan chosen in GroupAgent, grouped by quarter, month or day
 * through three menu buttons, and opens GroupGradeList for the period tapped. Every menu choice
 * goes through BindData, which sets the title and button highlights and then runs GetInitData on a
 * worker thread. QueryData fetches and parses the periods, and GetInitData wraps them in a
 * SimpleAdapter posted to myHandler. The handler binds the adapter, clears the thread fields and
 * closes the wait dialog. The month view loads first, myflag and itemid from the launching intent
 * are carried forward, and both back paths return to GroupAgent with myflag.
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

public class GroupGrade extends NESActivity {

	protected PrexyListAdapter adapter;
	private String sty;
	private String content;
	private String title;
	// listview数据
	private List<SSBProjects> list;
	// 按钮
	private Button btJi;
	private Button btYue;
	private Button btRi;
	private Button btBack;
	// 标题
	private TextView tvTitle;
	private TextView tvDate;
	// 标题菜单附件显示所选日期
	private LinearLayout llFuJia;

	/**
	 * Static, so it keeps the last flag any instance received when a later launch supplies none;
	 * "4" selects the group title in MyInit.
	 */
	private static String strMyFlag = "";

	// 菜单
	private final String STRJI = "季";
	private final String STRYUE = "月";
	private final String STRRI = "日";

	// ListView数据源
	private ArrayList<HashMap<String, Object>> listItem;
	// 适配器
	private SimpleAdapter listItemAdapter;
	// 网络数据源
	private String strSource;
	// IISUrl
	private String data_IISUrl;
	// USerID
	private String strUserID;
	// 当前菜单
	private String strCurrentMenu;
	// 标题
	private String strMyTitle;
	// 主体列表
	private ListView myListView;
	// 选择日期
	private String strSelectDate;
	// 供应商ID
	private String strSupplyID;
	// 供应商名称
	private String strSupplyName;
	// 加载数据线程
	private Thread myThread;
	// 加载数据线程
	private Thread myDetailThread;
	// 加载数据handler
	private Handler myHandler;
	// 默认选择
	private Integer iFlag;
	// 方案主键ID
	private String strItmeID;

	private int test;

	/**
	 * iFlag becomes 1 on the first BindData call.
	 */
	public GroupGrade() {
		iFlag = 0;
		strCurrentMenu = "";
		strMyTitle = "";
		test = 1;
		strSelectDate = "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agent_grade);
		Bundle bun = this.getIntent().getExtras();
		if (bun != null && bun.getString("myflag") != null) {
			strMyFlag = bun.getString("myflag");
		}
		// itemid is the plan ID from GroupAgent, forwarded to GroupGradeList as "fangan".
		strItmeID = bun.getString("itemid");

		btJi = (Button) findViewById(R.id.menuji);
		btYue = (Button) findViewById(R.id.menuyue);
		btRi = (Button) findViewById(R.id.menuri);
		btBack = (Button) findViewById(R.id.btnback);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDate = (TextView) findViewById(R.id.tvfujia);
		llFuJia = (LinearLayout) findViewById(R.id.disdate);
		myListView = (ListView) findViewById(R.id.listViewModel);

		btJi.setOnClickListener(new MyOnClickListener());
		btYue.setOnClickListener(new MyOnClickListener());
		btRi.setOnClickListener(new MyOnClickListener());
		// 返回
		btBack.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toBack();
			}
		});

		myListView.setOnItemClickListener(new MyItemClick());

		// Runs on the UI thread; what 1 carries the adapter built by GetInitData. Every message,
		// recognised or not, clears both thread references and closes the wait dialog.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					DisplayInitData((SimpleAdapter) msg.obj);
					break;

				default:
					break;
				}
				myThread = null;
				myDetailThread = null;
				waitClose();
			}
		};

		MyInit();
	}

	// 初始化
	private void MyInit() {
		if (strMyFlag.equals("4")) {
			strMyTitle = "组内评分";
		} else {
			strMyTitle = "业务大区打分";
		}
		BindData(STRYUE);
	}

	/**
	 * Passes myflag back so that GroupAgent's Init can choose the same report again.
	 */
	private void toBack() {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(GroupGrade.this, GroupAgent.class);
		bundle.putString("myflag", strMyFlag.toString());
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	private void BindData(final String strType) {
		iFlag = 1;
		strCurrentMenu = strType;
		// 8 is View.GONE, so the selected-date strip is hidden each time a menu is chosen.
		llFuJia.setVisibility(8);
		// 设置标题
		SetTitle(strMyTitle);
		// 设置菜单属性
		SetMenuAttr(strType);
		// 加载数据
		myThread = new Thread(new Runnable() {
			public void run() {
				// 显示等待框
				showWait("正在加载数据...");
				// 得到加载的数据源
				GetInitData(strType);
			}
		});
		// 启动线程
		myThread.start();
	}

	/**
	 * Runs on the worker thread. Quarter rows use the marking_ji layout showing the date and the
	 * "Date" range text, while month and day rows use marking with the date only. The finished
	 * adapter reaches the UI through message what 1.
	 */
	private void GetInitData(String strType) {
		if (strType.equals(STRJI)) {
			listItemAdapter = new SimpleAdapter(GroupGrade.this, QueryData(strType), R.layout.marking_ji, new String[] { "ItemDate", "Date" }, new int[] { R.id.tvTime, R.id.tv1 });
		} else {
			listItemAdapter = new SimpleAdapter(GroupGrade.this, QueryData(strType), R.layout.marking, new String[] { "ItemDate" }, new int[] { R.id.tvTime });
		}

		Message m = Message.obtain();
		m.what = 1;
		m.obj = listItemAdapter;
		myHandler.sendMessage(m);
	}

	// 显示加载后的数据
	private void DisplayInitData(SimpleAdapter listItemAdapter) {
		// 加载到List中
		myListView.setAdapter(listItemAdapter);
	}

	// 供应商及返回值
	class SSBProjects {
		String fenshu;
		String name;
	}

	@SuppressWarnings("unchecked")
	private ArrayList<HashMap<String, Object>> QueryData(String strType) {

		// 获取登陆参数 --------------------------
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();

		// 接口返回值
		String strReturn = SoapLib.GetAgentGrade(data_IISUrl, strType);

		// A null or empty reply gives an empty list.
		if (strReturn == null || strReturn.equals("")) {
			return new ArrayList<HashMap<String, Object>>();
		} else {
			listItem = new ArrayList<HashMap<String, Object>>();
			try {
				// The reply is treated as a bare JSON array, so it is wrapped as the value of
				// "Agent" to be read through JSONObject. Each element needs a Date field, and
				// quarter elements also need BeginDay and EndDay.
				String strJson = "{\"Agent\":" + strReturn + "}";
				JSONObject jsonobj = new JSONObject(strJson);
				JSONArray jsonArr = jsonobj.getJSONArray("Agent");
				if (jsonArr.length() > 0) {
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsonObject2 = (JSONObject) jsonArr.opt(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ItemDate", jsonObject2.get("Date").toString());
						if (strType.equals(STRJI)) {
							// Keeps the first seven characters of each bound, so both must have at
							// least seven. The resulting text is "(开始" + 7 + "截止" + 7 + ")", 20
							// characters long, which MyItemClick trims to its middle 18.
							String strBeginDay = jsonObject2.get("BeginDay").toString().substring(0, 7);
							String strEndDay = jsonObject2.get("EndDay").toString().substring(0, 7);
							map.put("Date", "(开始" + strBeginDay + "截止" + strEndDay + ")");
						}
						listItem.add(map);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return listItem;
		}
	}

	// 设置菜单属性 ok
	private void SetMenuAttr(String strType) {
		// Highlights the chosen menu with the day drawable and resets the other two; a type
		// matching none of them leaves the backgrounds unchanged.
		if (strType == STRJI) {
			btJi.setBackgroundResource(R.drawable.day);
			btYue.setBackgroundResource(R.drawable.month2);
			btRi.setBackgroundResource(R.drawable.month2);
		} else if (strType == STRYUE) {
			btJi.setBackgroundResource(R.drawable.month2);
			btYue.setBackgroundResource(R.drawable.day);
			btRi.setBackgroundResource(R.drawable.month2);
		} else if (strType == STRRI) {
			btJi.setBackgroundResource(R.drawable.month2);
			btYue.setBackgroundResource(R.drawable.month2);
			btRi.setBackgroundResource(R.drawable.day);
		}
	}

	// 设置标题 ok
	private void SetTitle(String strTitle) {
		tvTitle.setText(strTitle);
	}

	// 菜单按钮点击
	public class MyOnClickListener implements View.OnClickListener {
		// 实现onClick方法
		public void onClick(View v) {
			// Each button rebuilds the list for its period type, reloading it from the service.
			int id = v.getId();
			switch (id) {
			case R.id.menuyue:
				BindData(STRYUE);
				break;
			case R.id.menuri:
				BindData(STRRI);
				break;
			case R.id.menuji:
				BindData(STRJI);
				break;
			default:
				break;
			}
		}
	}

	class MyItemClick implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			showWait("等待数据读取...");
			// 返回参数
			SharedPreferences preferences = getSharedPreferences("data", 0);
			// IISurl 获取打分地址
			data_IISUrl = preferences.getString("IISUrl", "");
			// 用户CODE
			strUserID = preferences.getString("UserID", "");
			// 选择的条目信息
			HashMap<String, String> map = (HashMap<String, String>) myListView.getItemAtPosition(arg2);
			// 日期
			title = map.get("ItemDate");
			// The period type is read back from the row text: a "日" marks a day, a "季" a quarter,
			// and anything else a month. For a quarter, substring(1, 19) of the 20-character
			// "Date" text drops the brackets and leaves the 18-character start-to-end range.
			if (title.contains("日")) {
				sty = STRRI;
				title = map.get("ItemDate");
			} else if (title.contains("季")) {
				sty = STRJI;
				title = map.get("ItemDate");
				content = map.get("Date").substring(1, 19);
			} else {
				sty = STRYUE;
				title = map.get("ItemDate");
			}
			// Quarters send the range as "time" and the period label as "name". Months and days
			// send the label itself as "time" and no "name".
			if (sty.equals("季")) {// 调到新页面季
				Intent intent = new Intent(GroupGrade.this, GroupGradeList.class);
				intent.putExtra("time", content);
				intent.putExtra("fangan", strItmeID);
				intent.putExtra("sty", sty);
				intent.putExtra("name", title);
				intent.putExtra("fly", strMyFlag);
				startActivity(intent);
				finish();
			} else {// 调到新页面，月和天
				Intent intent = new Intent(GroupGrade.this, GroupGradeList.class);
				intent.putExtra("time", title);
				intent.putExtra("fangan", strItmeID);
				intent.putExtra("sty", sty);
				intent.putExtra("fly", strMyFlag);
				startActivity(intent);
				finish();
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back;
		// Back closes the help image if it is showing and returns to GroupAgent through toBack,
		// consuming the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageView helpview = (ImageView) findViewById(R.id.helpimg);
			if (helpview.getVisibility() == View.VISIBLE) {
				myhelp_close();
			}
			toBack();
			back = true;
		} else
			back = super.onKeyDown(keyCode, event);
		return back;
	}

}
