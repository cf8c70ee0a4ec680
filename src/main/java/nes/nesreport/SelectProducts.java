/*
 * Fetches the user's product list through SoapLib on a background thread, shows it as a tappable
 * list and returns the chosen entry to the caller. Runmythread stores the raw JSON in myProducts
 * and posts message 0 to mHandler, which on the main thread runs BindData, clears myThread and
 * closes the wait display. A row tap saves the row's IDs to the "data" preferences and finishes
 * with its product text, while back finishes with an empty string.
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

public class SelectProducts extends NESActivity {
	private List<Map<String, Object>> mData; // 机型列表数据
	private ListView mytable;
	ProductListAdapter myAdapter = null;
	String myProducts; // 服务器返回的机型JSON
	/**
	 * Non-null while a fetch runs; Runmythread checks it so a second request is not started, and
	 * mHandler resets it.
	 */
	private Thread myThread;
	private static final int selectProducts = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_products);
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
					// Missing preference keys fall back to empty strings, and the stored server
					// URL is trimmed before use.
					SharedPreferences sharedata = getSharedPreferences("data", 0);
					showWait("正在获取机型列表...");
					myProducts = SoapLib.GetProducts(sharedata.getString("UserID",""), sharedata.getString("IISUrl","").trim());
					// BindData touches views, so it runs through mHandler, which was created on
					// the main thread.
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
				// Clearing the field is what lets a later Runmythread call fetch again.
				myThread = null;
				waitClose();
				break;
			}
		}
	};

	/** 加载数据到表 **/
	private void BindData() {
		// An empty reply skips binding; a JSONException from bad text or a missing field is
		// printed and ends the loop, keeping only the rows parsed before it.
		if (!myProducts.equals("")) {
			try {
				JSONObject JsonContent = new JSONObject(myProducts);
				JSONArray productsjson = JsonContent.getJSONArray("products");
				mData = new ArrayList<Map<String, Object>>();

                ((TextView) findViewById(R.id.select_products_listtitle)).setText("共 "+ productsjson.length()+" 个机型");
                for (int i = 0; i < productsjson.length(); i++) {
                    JSONObject products = (JSONObject)productsjson.opt(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("TypeID", products.getString("TypeID").trim());
					map.put("ProdcutsInfo", products.getString("ProdcutsInfo").trim());
					// The server's ColorName field is stored under the key ColorNames, which
					// getView reads.
					map.put("ColorNames", products.getString("ColorName").trim());
					map.put("ColorID", products.getString("ColorID").trim());

					mData.add(map);
					// Attached per row, so an empty products array leaves the list without an
					// adapter.
					mytable = (ListView) findViewById(R.id.mytablecodes);
					mytable.setCacheColorHint(0);
					myAdapter = new ProductListAdapter(this);
					mytable.setAdapter(myAdapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Confirms the choice sN in a dialog; on OK it stores s and sN under TypeID and ProdcutsInfo,
	 * not the my-prefixed keys a row tap writes, and leaves the screen open.
	 */
	public void SendCodeToServer(final String s, final String sN) {
		new AlertDialog.Builder(this).setTitle("机型选择提示")
				.setMessage("你选择了" + sN)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
						sharedata.putString("TypeID", s).commit();
						sharedata.putString("ProdcutsInfo", sN).commit();
					}
				}).show();
	}

    /**
     * Finishes with RESULT_OK and strValue as the "return" extra: empty for back navigation, the
     * product text for a selection.
     */
    private void ToBackPage(String strValue) {
        Intent intent = new Intent();
        intent.putExtra("return", strValue);
        setResult(RESULT_OK, intent);
        finish();
    }

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A visible help image is closed first; the key is then consumed and the screen
			// finished.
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

		/**
		 * Not backed by data; rows read mData directly by position.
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
				convertView = mInflater.inflate(R.layout.select_products_row, null);
				holder.ProdcutsInfo = (TextView) convertView.findViewById(R.id.select_products_row_customername);
				holder.ColorName = (TextView) convertView.findViewById(R.id.select_products_row_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.ProdcutsInfo.setText(mData.get(position).get("ProdcutsInfo").toString());
			holder.ColorName.setText(mData.get(position).get("ColorNames").toString());

			// Replaced on each bind so a recycled row captures its current position, not the one
			// it was built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
					// Tapping row 2 stores the TypeID, ProdcutsInfo and ColorID from mData.get(2)
					// under myTypeID, myProdcutsInfo and myColorID, each committed synchronously
					// before returning.
					sharedata.putString("myTypeID", mData.get(position).get("TypeID").toString()).commit();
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
