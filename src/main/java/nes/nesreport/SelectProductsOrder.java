/*
 * Fetches the user's orderable models through SoapLib.GetProductsOrder on a background thread and
 * lists them by name for the user to pick. Runmythread stores the JSON reply in myProducts and
 * posts message 0 to mHandler, whose main-thread handling runs BindData, clears myThread and
 * closes the wait display. A row tap saves the model name and ColorID to the "data" preferences
 * and finishes with the name, while back finishes with an empty string.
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

public class SelectProductsOrder extends NESActivity {
	private List<Map<String, Object>> mData; // 机型列表数据
	private ListView mytable;
	ProductListAdapter myAdapter = null;
	String myProducts; // 服务器返回的机型JSON
	/**
	 * Set while a fetch is running; Runmythread starts nothing while it is non-null.
	 */
	private Thread myThread;
	private static final int selectProducts = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_products_order);
		((TextView) findViewById(R.id.tvTitle)).setText("机型选择列表");
		((Button) findViewById(R.id.btnback))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ToBackPage("");
					}
				});
		Runmythread();
	}

	private void Runmythread() {
		if (myThread == null) {
			myThread = new Thread(new Runnable() {
				public void run() {
					SharedPreferences sharedata = getSharedPreferences("data", 0);
					showWait("正在获取机型列表...");
					// Only the user ID is read from preferences; the second argument is always an
					// empty string.
					myProducts = SoapLib.GetProductsOrder(sharedata.getString("UserID",""), "");
					// Hands off to the main thread, where BindData can update the list view.
					mHandler.sendEmptyMessage(selectProducts);
				}
			});
			myThread.start();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case selectProducts:
				BindData();
				myThread.interrupt();
				// Clearing it allows Runmythread to fetch again later.
				myThread = null;
				waitClose();
				break;
			}
		}
	};

	/** 加载数据到表 **/
	private void BindData() {
		// Empty replies are skipped; a JSONException, including one from a missing MobileTypes,
		// ProductName or ColorID field, is printed and stops parsing, with earlier rows kept.
		if (!myProducts.equals("")) {
			try {
				JSONObject JsonContent = new JSONObject(myProducts);
				JSONArray productsjson = JsonContent.getJSONArray("MobileTypes");
				mData = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < productsjson.length(); i++) {
                    JSONObject products = (JSONObject)productsjson.opt(i);
					Map<String, Object> map = new HashMap<String, Object>();
					// ProductName is stored under the key ProdcutsInfo, which getView and the
					// click handler read.
					map.put("ProdcutsInfo", products.getString("ProductName").trim());
					map.put("ColorID", products.getString("ColorID").trim());

					mData.add(map);
					mytable = (ListView) findViewById(R.id.mytablecodes);
					mytable.setCacheColorHint(0);
					// Set on each row, so an empty MobileTypes array attaches no adapter.
					myAdapter = new ProductListAdapter(this);
					mytable.setAdapter(myAdapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Returns strValue in the "return" extra with RESULT_OK, then closes; back navigation passes
     * an empty string.
     */
    private void ToBackPage(String strValue) {
        Intent intent = new Intent();
        intent.putExtra("return", strValue);
        setResult(RESULT_OK, intent);
        finish();
    }

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Closes a visible help image before finishing; returning true consumes the key.
			if (((ImageView) findViewById(R.id.helpimg)).getVisibility() == View.VISIBLE)
				myhelp_close();
			ToBackPage("");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 显示dataList内容 **/
	private class ProductListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ProductListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData.size();
		}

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
				convertView = mInflater.inflate(R.layout.select_products_row, null);
				holder.ProdcutsInfo = (TextView) convertView.findViewById(R.id.select_products_row_customername);
				holder.ColorName = (TextView) convertView.findViewById(R.id.select_products_row_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the name view is filled; the row's second text view is left as inflated or
			// recycled.
			holder.ProdcutsInfo.setText(mData.get(position).get("ProdcutsInfo").toString());

			// Rebound each time so a recycled row captures its present position.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
					// A tap on row 0 commits the name and ColorID from mData.get(0) as
					// myProdcutsInfo and myColorID, then returns the name.
					sharedata.putString("myProdcutsInfo", mData.get(position).get("ProdcutsInfo").toString()).commit();
					sharedata.putString("myColorID", mData.get(position).get("ColorID").toString()).commit();
					ToBackPage(mData.get(position).get("ProdcutsInfo").toString());
				}
			});
			return convertView;
		}

		public final class ViewHolder {
			public TextView TypeID;
			public TextView ColorID;
			public TextView ProdcutsInfo;
			public TextView ColorName;
		}
	}
}
