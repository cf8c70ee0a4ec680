/*
 * Shows a list of periods, by month or by day, fetched from the service, and opens a detail screen
 * for the one tapped. BindData records the chosen menu, restyles the two buttons and starts a
 * worker thread that calls QueryData, wraps the rows in a SimpleAdapter and sends it as message 1
 * to myHandler, which sets it on the list and closes the wait box. A tapped row's text is
 * converted to a dash-separated date and saved with its period type in the "ymc" preferences
 * before ProductList is started. The header back button and back key both open Default and finish.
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
 * 核心售点
 * 
 * 
 */

public class SellPoint extends NESActivity {
	private Button btYue, btRi, btBack;
	private TextView tvTitle, tvDate;
	private LinearLayout llFuJia;
	private ListView myListView;

	private ArrayList<HashMap<String, Object>> listItem;
	private SimpleAdapter listItemAdapter;
	private String strUserID;
	private Thread myThread, myDetailThread;
	private Handler myHandler;// 声明Handler
	/**
	 * Period labels used as the type sent to the service, as the menu marker and, for STRRI, as
	 * the test that tells day rows from month rows.
	 */
	private final String STRYUE = "月";
	private final String STRRI = "日";
	/**
	 * Static, so shared by every instance; toBack passes it as the "myflag" extra.
	 */
	private static String strMyFlag = "";
	/**
	 * Set by BindData to the type last requested.
	 */
	private String strCurrentMenu = "";// 保存当前显示的菜单
	private String strMyTitle = "";// 保存标题显示
	private String data_IISUrl;

	private Integer iFlag = 0;// 多次请求时标志
	private int test = 1;
	private String strSupplyID;// 供货单位
	private String strSupplyName;// 供货单位
	private String strItmeID;// 物料

	protected PrexyListAdapter adapter = null;

	class SSBProjects {
		String name, fenshu;
	}

	private List<SSBProjects> list;

	private String strSource;

	private String sty;
	private String content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 添加activity进入栈
		myActivityManager.getInstance().addActivity(this, false);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.type_statistics_detailymc);

		btYue = (Button) this.findViewById(R.id.menuyue);
		btRi = (Button) this.findViewById(R.id.menuri);
		btBack = (Button) this.findViewById(R.id.btnback);
		tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		tvDate = (TextView) this.findViewById(R.id.tvfujia);
		llFuJia = (LinearLayout) this.findViewById(R.id.disdate);
		myListView = (ListView) this.findViewById(R.id.listViewModel);
		tvTitle.setText("核心售点");

		/** 按钮的点击事件 */
		btYue.setOnClickListener(new MyOnClickListener());
		btRi.setOnClickListener(new MyOnClickListener());
		btBack.setOnClickListener(new MyOnClickListener());
		myListView.setOnItemClickListener(new MyItemClick());
		// Created before MyInit runs, so the first worker thread always has a handler to post to.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					DisplayInitData((SimpleAdapter) msg.obj);
					break;
				}
				// Runs for every message, clearing both thread references and closing the wait box
				// whatever the message type.
				myThread = null;
				myDetailThread = null;
				waitClose(); // 等待框关闭
			}
		};

		// Loads the monthly list when the screen opens.
		MyInit();
	}

	private void MyInit() {
		strMyTitle = "核心售点";
		BindData(STRYUE);
	}

	private void toBack() {
		Bundle bl = new Bundle();
		Intent i = new Intent(this, Default.class);
		bl.putString("myflag", strMyFlag.toString());
		i.putExtras(bl);
		startActivity(i);
		finish();
	}

	/** 按钮的单击事件 */
	public class MyOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			int loc_id = v.getId();
			switch (loc_id) {
			case R.id.menuyue:
				BindData(STRYUE);
				break;

			case R.id.menuri:
				BindData(STRRI);
				break;
			case R.id.btnback:
				// Back opens Default as a new activity rather than returning a result.
				Intent i = new Intent(SellPoint.this, Default.class);
				startActivity(i);
				finish();
				break;
			}
		}
	}

	private void BindData(final String strType) {
		iFlag = 1;
		strCurrentMenu = strType;
		// The date bar is hidden for both period types.
		llFuJia.setVisibility(View.GONE);// 设置隐藏
		SetTitle(strMyTitle);
		SetMenuAttr(strType);

		// A new thread is started on every call, even while an earlier one runs; the list shows
		// whichever adapter's message is handled last.
		myThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				GetInitData(strType);
			}
		});
		myThread.start();
	}

	/** 获取数据 */
	private void GetInitData(String strType) {

		// Runs on the worker thread; if QueryData returns no rows the adapter has none to show.
		listItemAdapter = new SimpleAdapter(this, QueryData(strType),
				R.layout.marking, new String[] { "ItemDate" },
				new int[] { R.id.tvTime });

		// The adapter is built off the main thread and handed over in the message, so only
		// setAdapter runs on the main thread.
		Message m = Message.obtain();
		m.what = 1;
		m.obj = listItemAdapter;
		myHandler.sendMessage(m);
	}

	private void DisplayInitData(SimpleAdapter listItemAdapter) {
		myListView.setAdapter(listItemAdapter);
	}

	/** 根据类型组合查询参数 */
	private ArrayList<HashMap<String, Object>> QueryData(String strType) {
		String retStr;
		JSONArray jsonArray;
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data_IISUrl = sharedata.getString("IISUrl", "");
		data_IISUrl = data_IISUrl.trim();
		strUserID = sharedata.getString("UserID", "");
		strUserID = strUserID.trim();
		// The request carries the server address and the period type only.
		retStr = SoapLib.GetAgentGrade(data_IISUrl, strType);
		// A null or empty reply yields an empty list, as in GroupGrade and AgentGrade.
		if ((retStr == null) || retStr.equals("")) {
			return new ArrayList<HashMap<String, Object>>();
		} else {
			listItem = new ArrayList<HashMap<String, Object>>();// 初始化
			try {
				// The reply is a bare JSON array, wrapped here as an object under "Agent" so
				// JSONObject can parse it; e.g. an array of two objects with a Date field yields
				// two rows.
				jsonArray = new JSONObject("{\"Agent\":" + retStr + "}")
						.getJSONArray("Agent");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					// get followed by toString accepts a string or numeric Date; a missing Date
					// key throws and ends the loop.
					map.put("ItemDate", jsonObject2.get("Date").toString());

					listItem.add(map);

				}

			} catch (JSONException e) {
				// On a parse error the rows added so far are kept and returned.
				e.printStackTrace();
			}
			return listItem;
		}
	}

	private void SetMenuAttr(String strType) {
		// 设置 — 按钮的背景
		if (strType == STRYUE) {
			btYue.setBackgroundResource(R.drawable.yue);
			btRi.setBackgroundResource(R.drawable.ri2);
		} else if (strType == STRRI) {
			btYue.setBackgroundResource(R.drawable.yue2);
			btRi.setBackgroundResource(R.drawable.ri);
		}
	}

	private void SetTitle(String strTitle) {
		tvTitle.setText(strTitle);
	}

	public void GetData(String strType) {
		// For the day type this reloads the server address and user ID without trimming; for any
		// other type it changes nothing.
		if (strType.equals(STRRI)) {
			SharedPreferences preferences = this.getSharedPreferences("data",
					MODE_PRIVATE);
			data_IISUrl = preferences.getString("IISUrl", "");
			strUserID = preferences.getString("UserID", "");
		}

		return;
	}

	/**
	 * 返回键事件
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageView img1;
			img1 = (ImageView) this.findViewById(R.id.helpimg);
			if (img1.getVisibility() == View.VISIBLE) {
				/** 帮助功能的关闭 */
				this.myhelp_close();
			}
			Intent i = new Intent(this, Default.class);
			startActivity(i);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	class MyItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			showWait("等待数据读取...");
			// Rows come from the SimpleAdapter maps built in QueryData, so the tapped item is read
			// by its ItemDate key.
			String title = (String) ((HashMap<String, String>) (myListView
					.getItemAtPosition(arg2))).get("ItemDate");

			// Titles containing 日 are days: 年 and 月 become dashes and 日 is dropped, so Y年M月D日
			// becomes Y-M-D.
			if (title.contains(STRRI)) {
				String content1 = title.replaceAll("(?:年|月)", "-");
				content = content1.replace(STRRI, "");
				sty = STRRI;
			} else {
				// Otherwise the title is a month: Y年M月 becomes Y-M- and a trailing 1 names the
				// first day, Y-M-1.
				sty = STRYUE;
				String content1 = title.replaceAll("(?:年|月)", "-");
				content = content1 + "1";
			}

			SharedPreferences preferences = getSharedPreferences("ymc",
					MODE_PRIVATE);
			// 存入数据
			SharedPreferences.Editor editor = preferences.edit();
			// No extras are put on the Intent; the selection is left in these "ymc" keys: time is
			// the converted date, style the period type and biao the original title.
			editor.putString("time", content);
			editor.putString("style", sty);
			editor.putString("biao", title);
			editor.commit();
			Intent i = new Intent(SellPoint.this, ProductList.class);
			// This screen is not finished, so it stays under ProductList.
			startActivity(i);

		}
	}
}
