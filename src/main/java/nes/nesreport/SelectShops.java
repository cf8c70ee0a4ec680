/*
 * Fetches the user's shop list through SoapLib.GetShops on a background thread, shows it under a
 * count title and returns the chosen shop to the caller. Runmythread keeps the JSON reply in
 * myShops and posts message 0 to mHandler, which on the main thread runs BindData, clears myThread
 * and closes the wait display. A row tap saves the shop ID, name and dealer ID to the "data"
 * preferences and finishes with the trimmed shop name, while back finishes with an empty string.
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

public class SelectShops extends NESActivity {
	
	private List<Map<String, Object>> mData;
	private ListView table;
	String myShops;
	CodeListAdapter myAdapter = null; //列表适配器
	private Thread myThread; //列表加载线程	
	private static final int selectShops = 0;
	
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_shops);
		((TextView) findViewById(R.id.tvTitle)).setText("门店选择列表");
		((Button) findViewById(R.id.btnback)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToBackPage("");
			}
		});
		Runmythread(); 
    } 
	
	private void Runmythread(){
		// A fetch already in progress leaves myThread non-null, so repeated calls start nothing.
		if (myThread == null) {
			myThread = new Thread(new Runnable() {
				public void run() {
					SharedPreferences sharedata = getSharedPreferences("data", 0);
					showWait("正在获取门店列表...");
					// Uses the stored user ID and trimmed server URL, each defaulting to an empty
					// string when absent.
					myShops = SoapLib.GetShops(sharedata.getString("UserID",""), sharedata.getString("IISUrl","").trim());
					// Switches to the main thread, where BindData can change views.
					mHandler.sendEmptyMessage(selectShops);
				}
			});
			myThread.start();
		}		
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
	        {
                case selectShops:
                    BindData();
                    myThread.interrupt();
                    // Resetting the field lets Runmythread start a fresh fetch.
                    myThread = null;
                    waitClose();
                    break;
	        }
		}
	};
	
	/**加载数据到列表中**/
	private void BindData() { //加载数据
		// Empty replies leave the list unbound; a JSONException from malformed text or a missing
		// shops, ShopID, ShopName, Shopinfo or DealerID field is printed and skips the adapter
		// setup below.
		if (!myShops.equals("")) {
			try {
				JSONObject JsonContent = new JSONObject(myShops);
				JSONArray shopsjson=JsonContent.getJSONArray("shops");
				mData=new ArrayList<Map<String, Object>>();

                ((TextView) findViewById(R.id.select_shops_listtitle)).setText("共 " + shopsjson.length() + " 个门店");
                for (int i = 0; i < shopsjson.length(); i++) {
                    JSONObject shops = (JSONObject) shopsjson.opt(i);
                    Map<String, Object> map = new HashMap<String, Object>();

                    map.put("ShopID", shops.getString("ShopID").trim());
                    map.put("ShopName", shops.getString("ShopName").trim());
                    map.put("Shopinfo", shops.getString("Shopinfo").trim());
                    map.put("DealerID", shops.getString("DealerID").trim());

                    mData.add(map);
                }
				
				// Attached once after the loop, so an empty shops array still binds an adapter
				// with zero rows.
				table = (ListView)findViewById(R.id.tablecodes);
				table.setCacheColorHint(0);
				myAdapter = new CodeListAdapter(this);
				table.setAdapter(myAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
	}
	
	/**
	 * Asks for confirmation of shop sN; on OK it commits s and sN as myShopID and myShopName,
	 * writes sN into the tvShops view and closes with finish alone, so no "return" extra is set,
	 * unlike ToBackPage.
	 */
	public void SendCodeToServer(final String s,final String sN) {
		new AlertDialog.Builder(this)
		.setTitle("门店选择提示")
		.setMessage("你选择了" + sN)
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
				sharedata.putString("myShopID", s).commit();
				sharedata.putString("myShopName", sN).commit();
				((TextView)findViewById(R.id.tvShops)).setText(sN);
				finish();
			}
		}).show();
	}

	/**
	 * Closes with RESULT_OK and strValue under "return": a shop name after a tap, empty after
	 * back.
	 */
	private void ToBackPage(String strValue){
		Intent intent = new Intent();
		intent.putExtra("return", strValue);
		setResult(RESULT_OK,intent);
        this.finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes a visible help image, then finishes via ToBackPage and consumes the key.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			if(((ImageView)findViewById(R.id.helpimg)).getVisibility() == View.VISIBLE) 
				myhelp_close();
			ToBackPage("");
            return true;
        }       
        return super.onKeyDown(keyCode, event);
    }
	
	/** 显示dataList内容**/
	private class CodeListAdapter extends BaseAdapter { 
		private LayoutInflater mInflater;
		
		public CodeListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A fresh row is inflated once with its name and info views cached in its tag;
			// recycled rows reuse them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.select_shops_row, null);
				holder.ShopName = (TextView) convertView.findViewById(R.id.select_shops_row_customername);
				holder.Shopinfo = (TextView) convertView.findViewById(R.id.select_shops_row_info);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.ShopName.setText(mData.get(position).get("ShopName").toString());
            holder.Shopinfo.setText(mData.get(position).get("Shopinfo").toString());

			// Set on every bind so a recycled row acts on its current position.
			convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
                    // Tapping row 1 commits the ShopID, ShopName and DealerID from mData.get(1) as
                    // myShopID, myShopName and myDealerID before returning the name.
                    sharedata.putString("myShopID", mData.get(position).get("ShopID").toString()).commit();
                    sharedata.putString("myShopName", mData.get(position).get("ShopName").toString()).commit();
                    sharedata.putString("myDealerID", mData.get(position).get("DealerID").toString()).commit();
                    ToBackPage(mData.get(position).get("ShopName").toString().trim());
                }
            });
			return convertView;
		}
		
		/**
		 * Caches the row's text views; only ShopName and Shopinfo are assigned in getView.
		 */
		public final class ViewHolder{
			public TextView ShopID;
			public TextView ShopName;
			public TextView Shopinfo;
		}
	}
}
