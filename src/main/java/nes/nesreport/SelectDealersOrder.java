/*
 * Lists dealers for an order and returns the chosen one. Runmythread fetches the reply with
 * SoapLib.GetDealersOrder on a background thread into myDealers. mHandler then calls BindData on
 * the main thread, which parses the reply into mData and attaches DealerListAdapter. Tapping a row
 * saves its ID and name to the "data" preferences and finishes through ToBackPage with the name in
 * the "return" extra, while back returns "". Both paths set RESULT_OK, so a caller tells a choice
 * from a cancel by the extra, not by the result code.
 */
package nes.nesreport;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order's dealer picker. The order service's getSalesStore reply is read as
 * {"Stores":[{"StoreID":..,"StoreName":..}]}; the chosen row is stored as "storeID" (sent by
 * Order's SaveOrder) and "myShopName" (shown by Order) in the "data" preferences.
 */
public class SelectDealersOrder extends NESActivity {
	private List<Map<String, Object>> mData; // 代理商列表数据
	private ListView mytable;
	DealerListAdapter myAdapter = null;
	/**
	 * Raw reply, written by the worker thread and read by BindData only after the selectDealers
	 * message.
	 */
	String myDealers; // 服务器返回的代理商JSON
	private Thread myThread;
	private static final int selectDealers = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_dealers_order);
		((TextView) findViewById(R.id.tvTitle)).setText("代理商选择列表");
		((Button) findViewById(R.id.btnback))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ToBackPage("");
					}
				});
		Runmythread();
	}

	private void Runmythread() {
		// Only one fetch runs at a time; onCreate is the only caller here.
		if (myThread == null) {
			myThread = new Thread(new Runnable() {
				public void run() {
					SharedPreferences sharedata = getSharedPreferences("data", 0);
					showWait("正在获取代理商列表...");
					myDealers = SoapLib.GetDealersOrder(sharedata.getString("UserID", ""),
							sharedata.getString("IISUrl", "").trim());
					mHandler.sendEmptyMessage(selectDealers);
				}
			});
			myThread.start();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case selectDealers:
				// Binding runs before myThread is cleared, and waitClose runs last.
				BindData();
				myThread.interrupt();
				myThread = null;
				waitClose();
				break;
			}
		}
	};

	/** 加载数据到表 **/
	private void BindData() {
		// An empty reply leaves the list without an adapter and the count title unchanged.
		if (!myDealers.equals("")) {
			try {
				JSONObject JsonContent = new JSONObject(myDealers);
				JSONArray dealersjson = JsonContent.getJSONArray("Stores");
				// If a row throws, mData is left part-filled and the adapter is never attached, so
				// nothing is listed.
				mData = new ArrayList<Map<String, Object>>();
				((TextView) findViewById(R.id.select_shops_listtitle)).setText("共 " + dealersjson.length() + " 个代理商");
				for (int i = 0; i < dealersjson.length(); i++) {
					JSONObject dealers = (JSONObject) dealersjson.opt(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("StoreID", dealers.getString("StoreID").trim());
					map.put("StoreName", dealers.getString("StoreName").trim());
					mData.add(map);
				}
				mytable = (ListView) findViewById(R.id.tablecodes);
				// A cache colour hint of 0 (transparent) keeps the list background from turning
				// solid while scrolling.
				mytable.setCacheColorHint(0);
				myAdapter = new DealerListAdapter(this);
				mytable.setAdapter(myAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An empty strValue means no choice was made; the result code is RESULT_OK either way.
	 */
	private void ToBackPage(String strValue) {
		Intent intent = new Intent();
		intent.putExtra("return", strValue);
		setResult(RESULT_OK, intent);
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (((ImageView) findViewById(R.id.helpimg)).getVisibility() == View.VISIBLE)
				myhelp_close();
			ToBackPage("");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 显示dataList内容 **/
	private class DealerListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public DealerListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData.size();
		}

		/**
		 * The row click does not use getItem or getItemId; it reads mData by the position captured
		 * in getView.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.select_dealers_row, null);
				holder.StoreName = (TextView) convertView.findViewById(R.id.select_shops_row_customername);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.StoreName.setText(mData.get(position).get("StoreName").toString());

			// A new listener is set on every bind, so a recycled row acts on the entry it now
			// shows, through the final position.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
					// Both values are committed before ToBackPage, so the caller can read storeID
					// and myShopName from "data" as soon as it resumes.
					sharedata.putString("storeID", mData.get(position).get("StoreID").toString()).commit();
					sharedata.putString("myShopName", mData.get(position).get("StoreName").toString()).commit();
					ToBackPage(mData.get(position).get("StoreName").toString());
				}
			});
			return convertView;
		}

		public final class ViewHolder {
			public TextView StoreName;
		}
	}
}
