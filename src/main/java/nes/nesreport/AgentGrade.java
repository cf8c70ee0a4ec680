/*
 * Shows a scoring report for one scheme in a single ListView: first the scoring periods for the
 * quarter, month or day menu, then, after a period is tapped, that period's ranking. BindData and
 * BindDetail each start a worker thread that calls a SoapLib web method, builds an adapter and
 * posts it to myHandler. myHandler swaps the adapter in on the main thread and closes the wait
 * dialog. iFlag records which view is showing, so row taps and Back act differently. The URL and
 * user ID read during a period load are reused by the detail load.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import lib.PrexyListAdapter;
import lib.PrexyView;
import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打分报表：按季/月/日列出方案（"itemid"）的打分周期，点周期后在本页显示该周期的打分排名；
 * "myflag" 1 代理商、2 区域、3 业务员。
 */
public class AgentGrade extends NESActivity {

	protected PrexyListAdapter adapter;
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
	 * Static, so it outlives this instance; an intent without "myflag" keeps the previous value.
	 */
	private static String strMyFlag = "";

	// 菜单
	private final String STRJI = "季";
	private final String STRYUE = "月";
	private final String STRRI = "日";

	// 适配器
	private SimpleAdapter listItemAdapter;
	// IISUrl
	private String data_IISUrl;
	// USerID
	private String strUserID;
	// 当前菜单
	private String strCurrentMenu = "";
	// 标题
	private String strMyTitle = "";
	// 主体列表
	private ListView myListView;
	// 选择日期
	private String strSelectDate = "";
	// 加载数据线程
	private Thread myThread;
	// 加载明细线程
	private Thread myDetailThread;
	// 加载数据handler
	private Handler myHandler;
	// 1：周期列表 2：打分明细
	private Integer iFlag = 0;
	// 方案主键ID
	private String strItmeID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agent_grade);
		Bundle bun = this.getIntent().getExtras();
		if (bun != null && bun.getString("myflag") != null) {
			strMyFlag = bun.getString("myflag");
		}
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
				GoBack();
			}
		});

		myListView.setOnItemClickListener(new MyItemClick());

		// msg.what 1 carries a SimpleAdapter of periods and 2 a PrexyListAdapter of rankings; the
		// casts rely on that pairing.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// 周期列表
					myListView.setAdapter((SimpleAdapter) msg.obj);
					break;
				case 2:
					// 打分明细
					adapter = (PrexyListAdapter) msg.obj;
					myListView.setAdapter(adapter);
					tvDate.setText(strSelectDate + "打分排名");
					llFuJia.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				// Cleared, and the wait dialog closed, after every message, whichever thread sent
				// it.
				myThread = null;
				myDetailThread = null;
				waitClose();
			}
		};

		MyInit();
	}

	// 初始化
	private void MyInit() {
		// Any other flag, including the empty default, gives the salesperson title.
		if (strMyFlag.equals("1")) {
			strMyTitle = "代理商打分报表";
		} else if (strMyFlag.equals("2")) {
			strMyTitle = "区域打分报表";
		} else {
			strMyTitle = "业务员打分报表";
		}
		BindData(STRYUE);
	}

	// 明细时先回到周期列表，否则回到方案列表
	private void GoBack() {
		// iFlag becomes 2 as soon as a detail load starts, so Back during that load also reloads
		// the periods for the last menu.
		if (iFlag == 2) {
			BindData(strCurrentMenu);
		} else {
			toBack();
		}
	}

	// 返回方案列表
	private void toBack() {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(AgentGrade.this, Mutation.class);
		bundle.putString("myflag", strMyFlag);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	private void BindData(final String strType) {
		// Set before loading, so MyItemClick treats rows as periods and GoBack leaves the
		// activity.
		iFlag = 1;
		strCurrentMenu = strType;
		llFuJia.setVisibility(View.GONE);
		tvTitle.setText(strMyTitle);
		SetMenuAttr(strType);
		myThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				GetInitData(strType);
			}
		});
		myThread.start();
	}

	private void GetInitData(String strType) {
		if (strType.equals(STRJI)) {
			listItemAdapter = new SimpleAdapter(AgentGrade.this, QueryData(strType), R.layout.marking_ji, new String[] { "ItemDate", "Date" }, new int[] { R.id.tvTime, R.id.tv1 });
		} else {
			listItemAdapter = new SimpleAdapter(AgentGrade.this, QueryData(strType), R.layout.marking, new String[] { "ItemDate" }, new int[] { R.id.tvTime });
		}
		Message m = Message.obtain();
		m.what = 1;
		m.obj = listItemAdapter;
		myHandler.sendMessage(m);
	}

	// 打分周期（GetAgentGrade 返回不带外壳的数组）
	private ArrayList<HashMap<String, Object>> QueryData(String strType) {
		// Refreshed on every period load and reused by BindDetail, which can only run after such a
		// load.
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();

		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		String strReturn = SoapLib.GetAgentGrade(data_IISUrl, strType);
		// A null or empty reply yields an empty list, so the ListView is simply cleared.
		if (strReturn == null || strReturn.equals("")) {
			return listItem;
		}
		try {
			// The reply is a bare JSON array, so it is wrapped in an object under "Agent" to read
			// it with JSONObject.
			JSONObject jsonobj = new JSONObject("{\"Agent\":" + strReturn + "}");
			JSONArray jsonArr = jsonobj.getJSONArray("Agent");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObject2 = (JSONObject) jsonArr.opt(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemDate", jsonObject2.get("Date").toString());
				if (strType.equals(STRJI)) {
					// The two 7-character prefixes make Date 1+2+7+2+7+1 = 20 characters long, a
					// length MyItemClick relies on.
					String strBeginDay = jsonObject2.get("BeginDay").toString().substring(0, 7);
					String strEndDay = jsonObject2.get("EndDay").toString().substring(0, 7);
					map.put("Date", "(开始" + strBeginDay + "截止" + strEndDay + ")");
				}
				listItem.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listItem;
	}

	// 某一周期的打分排名
	private void BindDetail(final String strDate, final String strType) {
		// Set at once, before any data arrives, so further row taps are ignored during the load.
		iFlag = 2;
		myDetailThread = new Thread(new Runnable() {
			public void run() {
				showWait("等待数据读取...");
				String strSource = SoapLib.GetAgentDetail(data_IISUrl, strUserID, strDate, strMyFlag, strType, strItmeID);
				ArrayList<PrexyView> list = new ArrayList<PrexyView>();
				if (strSource != null && !strSource.equals("")) {
					try {
						// The detail reply is an object whose "Table" array holds one ranking row
						// per entry.
						JSONArray jsonArray = new JSONObject(strSource).getJSONArray("Table");
						// For example, a LastMark1 of 87.5 is shown as 87.50.
						DecimalFormat df = new DecimalFormat("0.00");// 保留两位小数
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
							list.add(new PrexyView(jsonObject2.get("ArrayNo").toString(),
									jsonObject2.get("CustomerName").toString(),
									df.format(jsonObject2.getDouble("LastMark1")),
									jsonObject2.get("ArrayNo").toString()));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Sent even when the reply was empty or failed, so the wait dialog still closes
				// and an empty ranking is shown.
				Message m = Message.obtain();
				m.what = 2;
				m.obj = new PrexyListAdapter(list, getLayoutInflater(), R.layout.marking_proxy_list);
				myHandler.sendMessage(m);
			}
		});
		myDetailThread.start();
	}

	// 设置菜单属性
	private void SetMenuAttr(String strType) {
		// Compared with ==, so only the constant fields themselves match; every caller passes one
		// of them directly or through strCurrentMenu.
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

	// 菜单按钮点击
	public class MyOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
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

	class MyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// 明细列表的行不再往下走
			if (iFlag != 1) {
				return;
			}
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) myListView.getItemAtPosition(arg2);
			strSelectDate = map.get("ItemDate");
			// 季：送"开始…截止…"区间，月、日：送周期本身
			if (strCurrentMenu.equals(STRJI)) {
				// substring(1, 19) of the 20-character Date drops the surrounding parentheses and
				// leaves "开始" + begin month + "截止" + end month.
				BindDetail(map.get("Date").substring(1, 19), STRJI);
			} else {
				BindDetail(strSelectDate, strCurrentMenu);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the help view, then takes the same two-step path as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			myhelp_close();
			GoBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
