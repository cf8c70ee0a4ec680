/*
 * Lists customers of one query type and lets the user pick one, optionally narrowed by a search
 * string. onCreate reads the server address and user ID from the "data" preferences and the
 * "queryType" extra, then starts a fetch with an empty query; the search button starts another
 * with the typed text. Each fetch runs on a worker thread that stores the JSON reply in myShops
 * and posts selectShops to mHandler, whose BindData parses the "Table" array into mData and
 * attaches CodeListAdapter. Tapping a row saves the customer under in- or out-prefixed keys chosen
 * by queryType and returns the name and queryType to the caller.
 */
package nes.nesreport;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;
import nes.controls.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店选择
 * 
 */
public class Select_Page extends NESActivity {
	private static final int selectShops = 0;
	private ListView table;
	private List<Map<String, Object>> mData;
	CodeListAdapter myAdapter = null;

	private Thread myThread;

	String myShops;
	EditText input;
	Button Btn_Search;
	private String queryType;
	/**
	 * Empty until a search is made, so the first fetch asks with an empty query.
	 */
	private String queryStr = "";
	private String strUserID;
	/**
	 * Server address and user ID are read and trimmed once in onCreate; every fetch, searches
	 * included, reuses them.
	 */
	private String data_IISUrl;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case selectShops:
				BindData(); // 选择门店列表绑定
				// Releasing myThread here is what allows the next search to start.
				myThread.interrupt();
				myThread = null;
				waitClose(); // 等待框关闭
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 添加activity进入栈
		myActivityManager.getInstance().addActivity(this, false);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_page);
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data_IISUrl = sharedata.getString("IISUrl", "");
		data_IISUrl = data_IISUrl.trim();
		strUserID = sharedata.getString("UserID", "");
		strUserID = strUserID.trim();
		// 搜索类型
		queryType = getIntent().getStringExtra("queryType");
		// queryType must come with the starting Intent; it decides which preference keys a tap
		// writes and is sent back as the "style" extra.
		queryType = queryType.trim().toString();
		// The first fetch starts before the input field is looked up; its result is bound later on
		// the main thread through mHandler.
		this.Runmythread(queryType, queryStr);
		input = (EditText) findViewById(R.id.input);

		/** 标题的设置 */
		((TextView) this.findViewById(R.id.tvTitle)).setText("门店选择列表");

		/** 返回 */
		((Button) this.findViewById(R.id.btnback))
				.setOnClickListener(new Button.OnClickListener() {
					/**
					 * 功能：单击事件 参数：v:view
					 */
					public void onClick(View v) {
						ToBackPage("", "");// 无内容 返回
					}
				});
		/** 查询 */
		((Button) this.findViewById(R.id.searchbtn))
				.setOnClickListener(new Button.OnClickListener() {
					/**
					 * 功能：单击事件 参数：v:view
					 */
					public void onClick(View arg0) {

						// Whitespace-only input counts as empty and only shows a toast, so after
						// the first load the list is never refetched with a blank query.
						queryStr = input.getText().toString().trim();
						if (TextUtils.isEmpty(queryStr)) {
							ToastUtil.show(getApplicationContext(), "请输入查询条件");
						} else {
							// Has no effect while a previous fetch is still running, because
							// Runmythread starts nothing while myThread is set.
							Runmythread(queryType, queryStr);
						}

					}
				});
	}

	/* 创建线程 */
	private void Runmythread(final String type, final String query) {
		if (myThread == null) {
			/* 线程开启查询 */
			myThread = new Thread(new Runnable() {
				public void run() {
					SharedPreferences sharedata = getSharedPreferences("data",
							0);
					showWait("正在获取列表...");

					// Type and query are captured as finals, so text typed while this fetch runs
					// does not change its request.
					myShops = SoapLib.GetDealers_TDD(data_IISUrl, strUserID,
							type, query);
					// Logs the reply together with the values that produced it.
					Log.d("测试", myShops + "------" + data_IISUrl + strUserID
							+ type + query);
					mHandler.sendEmptyMessage(selectShops);
				}
			});

			myThread.start();
		}
	}

	// 邦定数据
	private void BindData() {
		// An empty reply keeps the previous list and count on screen.
		if (!myShops.equals("")) {
			try {
				// 调用解析json数据类
				JSONArray jsonArray = new JSONObject(myShops)
						.getJSONArray("Table");
				// Each fetch rebuilds mData and a new adapter, replacing rather than appending;
				// e.g. three matching rows give the title "共 3 个门店".
				mData = new ArrayList<Map<String, Object>>();

				((TextView) this.findViewById(R.id.select_shops_listtitle))
						.setText("共 " + jsonArray.length() + " 个门店");

				for (int i = 0; i < jsonArray.length(); i++) {

					// Each element needs CustomerID and CustomerName, otherwise getString throws
					// and the catch leaves the list as it was.
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("CustomerID", jsonObject2.getString("CustomerID")
							.trim());
					map.put("CustomerName",
							jsonObject2.getString("CustomerName").trim());
					mData.add(map);
				}

				table = (ListView) this.findViewById(R.id.tablecodes);
				table.setCacheColorHint(0);// 设置点击后的底色为透明，这里解决了listview的背景色总是黑色

				myAdapter = new CodeListAdapter(this);

				table.setAdapter(myAdapter);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			return;
		}
	}

	/***
	 * 带参数到主页面
	 * 
	 * @param strValue
	 */
	private void ToBackPage(String strValue, String style) {
		Intent i = new Intent();
		i.putExtra("return", strValue);
		// Both extras are always set: back and the back key send two empty strings, a row tap
		// sends the customer name and the query type.
		i.putExtra("style", style);
		setResult(RESULT_OK, i);
		finish();
	}

	/***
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
			ToBackPage("", "");
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/** listview */
	private class CodeListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CodeListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.select_shops_row, null);

				holder.CustomerName = (TextView) convertView
						.findViewById(R.id.select_shops_row_customername);
				holder.Customerinfo = (TextView) convertView
						.findViewById(R.id.select_shops_row_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The shared row layout has an info line this list does not fill; INVISIBLE hides it
			// but keeps its space.
			holder.Customerinfo.setVisibility(View.INVISIBLE);
			holder.CustomerName.setText(mData.get(position).get("CustomerName")
					.toString());

			convertView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					SharedPreferences.Editor sharedata = getSharedPreferences(
							"data", 0).edit();
					// contains rather than equals: any queryType holding the character 1, such as
					// "1" or "10", writes the in-keys, and every other value writes the out-keys.
					if (queryType.contains("1")) {
						sharedata.putString("inCustomerID",
								mData.get(position).get("CustomerID")
										.toString()).commit();
						sharedata.putString("inCustomerName",
								mData.get(position).get("CustomerName")
										.toString()).commit();
					} else {
						sharedata.putString("outCustomerID",
								mData.get(position).get("CustomerID")
										.toString()).commit();
						sharedata.putString("outCustomerName",
								mData.get(position).get("CustomerName")
										.toString()).commit();
					}

					// The name was already trimmed in BindData, so caller and preferences receive
					// the same text.
					ToBackPage(mData.get(position).get("CustomerName")
							.toString().trim(), queryType);

				}
			});
			return convertView;
		}

		public final class ViewHolder {
			/**
			 * Only CustomerName and Customerinfo are assigned in getView.
			 */
			public TextView CustomerID;
			public TextView CustomerName;
			public TextView Customerinfo;
		}

	}
}
