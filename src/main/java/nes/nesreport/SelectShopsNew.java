/*
 * Shows the shops returned for the saved user and lets one be picked. onCreate calls Runmythread,
 * which starts a worker thread that reads UserID and IISUrl from the "data" preferences, fetches
 * the shop list as a JSON string into myShops and posts selectShops to mHandler. The handler then
 * runs BindData on the main thread, which parses the "shops" array into mData and attaches
 * CodeListAdapter. Tapping a row stores the shop's ID, name and dealer ID in "data" and closes the
 * screen with the shop name as the "return" extra; the back button and back key close it with an
 * empty one.
 */
package nes.nesreport;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
 * 门店选择
 * 
 */
public class SelectShopsNew extends NESActivity {
	/**
	 * Message code that the worker thread sends to mHandler once myShops has been filled.
	 */
	private static final int selectShops = 0;
	private ListView table;
	/**
	 * One map per shop, keyed ShopID, ShopName, Shopinfo and DealerID; CodeListAdapter reads it
	 * directly, so BindData fills it before creating the adapter.
	 */
	private List<Map<String, Object>> mData;
	CodeListAdapter myAdapter = null;

	/**
	 * Non-null while a fetch is pending; Runmythread starts no second fetch until the handler
	 * clears it.
	 */
	private Thread myThread;

	/**
	 * Raw JSON reply written by the worker thread and read by BindData after the message arrives.
	 */
	String myShops;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case selectShops:
				BindData(); // 选择门店列表绑定
				// Clearing myThread after binding lets a later Runmythread call start a new fetch.
				myThread.interrupt();
				myThread = null;
				waitClose(); // 等待框关闭
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// 添加activity进入栈
		myActivityManager.getInstance().addActivity(this, false);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_shops);
		/** 标题的设置 */
		((TextView) this.findViewById(R.id.tvTitle)).setText("门店选择列表");
		/** 返回 */
		((Button) this.findViewById(R.id.btnback))
				.setOnClickListener(new Button.OnClickListener() {
					/**
					 * 功能：单击事件 参数：v:view
					 */
					public void onClick(View v) {
						ToBackPage("");
					}
				});

		// The list is fetched once, when the screen is created.
		Runmythread();
	}

	/* 创建线程 */
	private void Runmythread() {
		// The null guard keeps at most one fetch running through this method at a time.
		if (myThread == null) {
			/* 线程开启查询 */
			myThread = new Thread(new Runnable() {
				public void run() {
					SharedPreferences sharedata = getSharedPreferences("data",
							0);
					showWait("正在获取门店列表...");

					// Blocks this worker thread on the service call; the user ID and trimmed
					// server address default to empty strings when they were never saved.
					myShops = SoapLib.Shops_ReturnShopList(
							sharedata.getString("UserID", ""),
							sharedata.getString("IISUrl", "").trim());

					// Sent only after myShops is assigned, so the handler reads this fetch's
					// reply.
					mHandler.sendEmptyMessage(selectShops);
				}
			});

			myThread.start();
		}
	}

	// 邦定数据
	private void BindData() {
		// An empty reply leaves the list unbound and the title count unchanged.
		if (!myShops.equals("")) {
			try {
				// 调用解析json数据类
				JSONArray jsonArray = new JSONObject(myShops)
						.getJSONArray("shops");
				// A fresh list per bind; a reply whose "shops" array holds two objects gives two
				// rows and the title "共 2 个门店".
				mData = new ArrayList<Map<String, Object>>();

				((TextView) this.findViewById(R.id.select_shops_listtitle))
						.setText("共 " + jsonArray.length() + " 个门店");

				for (int i = 0; i < jsonArray.length(); i++) {

					// Each element must be an object holding all four keys, otherwise getString
					// throws and the catch below abandons the bind before any adapter is set.
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ShopID", jsonObject2.getString("ShopID").trim());
					map.put("ShopName", jsonObject2.getString("ShopName")
							.trim());
					map.put("Shopinfo", jsonObject2.getString("Shopinfo").trim());
					map.put("DealerID", jsonObject2.getString("DealerID").trim());

					mData.add(map);
				}

				table = (ListView) this.findViewById(R.id.tablecodes);
				table.setCacheColorHint(0);// 设置点击后的底色为透明，这里解决了listview的背景色总是黑色

				myAdapter = new CodeListAdapter(this);

				table.setAdapter(myAdapter);

			} catch (JSONException e) {
				// A parse failure only prints the trace; the list keeps whatever adapter it had.
				e.printStackTrace();
			}
		} else {
			return;
		}
	}

	/***
	 * 确认所选门店并保存
	 * 
	 * @param ShopID
	 * @param ShopName
	 */
	public void SendCodeToServer(final String ShopID, final String ShopName) {
		// Only the positive button saves the choice; dismissing the dialog leaves the preferences
		// unchanged. Unlike a row tap, this path saves no dealer ID and sets no result before
		// finishing.
		new AlertDialog.Builder(this)
				.setTitle("门店选择提示")
				.setMessage("你选择了" + ShopName)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								SharedPreferences.Editor sharedata = getSharedPreferences(
										"data", 0).edit();
								// Both puts go through the same editor and each is committed at
								// once.
								sharedata.putString("myShopID", ShopID)
										.commit();
								sharedata.putString("myShopName", ShopName)
										.commit();

								((TextView) SelectShopsNew.this
										.findViewById(R.id.tvShops))
										.setText(ShopName);

								finish();
							}
						}).show();

	}

	/***
	 * 带参数到主页面
	 * 
	 * @param strValue
	 */
	private void ToBackPage(String strValue) {
		// The caller receives RESULT_OK in every case; an empty "return" value marks that no shop
		// was chosen.
		Intent i = new Intent();
		i.putExtra("return", strValue);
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
		// The back key closes an open help image first, then returns to the caller with an empty
		// result and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageView img1;
			img1 = (ImageView) this.findViewById(R.id.helpimg);
			if (img1.getVisibility() == View.VISIBLE) {
				/** 帮助功能的关闭 */
				this.myhelp_close();
			}
			ToBackPage("");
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
			// The count comes straight from mData, which BindData fills before creating the
			// adapter.
			return mData.size();
		}

		public Object getItem(int arg0) {
			// Rows are read from mData by position inside getView, so no item or ID is exposed
			// here.
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the holder stored in its tag instead of looking up its views
			// again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.select_shops_row, null);

				holder.ShopName = (TextView) convertView
						.findViewById(R.id.select_shops_row_customername);
				holder.Shopinfo = (TextView) convertView
						.findViewById(R.id.select_shops_row_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.ShopName.setText(mData.get(position).get("ShopName")
					.toString());
			holder.Shopinfo.setText(mData.get(position).get("Shopinfo")
					.toString());

			// The listener is set again on every bind so that it captures this row's position
			// rather than the recycled view's old one.
			convertView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					SharedPreferences.Editor sharedata = getSharedPreferences(
							"data", 0).edit();
					// Saves ID, name and dealer ID, each committed separately, before returning
					// the trimmed shop name to the caller.
					sharedata.putString("myShopID",
							mData.get(position).get("ShopID").toString())
							.commit();
					sharedata.putString("myShopName",
							mData.get(position).get("ShopName").toString())
							.commit();
					sharedata.putString("myDealerID", mData.get(position)
							.get("DealerID").toString()).commit();
					ToBackPage(mData.get(position).get("ShopName").toString()
							.trim());

				}
			});

			return convertView;
		}

		public final class ViewHolder {
			/**
			 * Not assigned in getView; the row shows only name and info.
			 */
			public TextView ShopID;
			public TextView ShopName;
			public TextView Shopinfo;
		}

	}
}
