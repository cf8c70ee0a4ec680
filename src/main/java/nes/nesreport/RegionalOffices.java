/*
 * Loads the companies available to the logged-in user and lists them. Mint starts a worker thread
 * that runs StartThreadOfQuery, which reads IISUrl and UserID from the "data" preferences, calls
 * SoapLib.Get_Companys_Role, parses the JSON "Table" rows into ButtonView items and posts them
 * with what = 1. The main-thread handler then builds a NewAdapter from that list. Tapping a row
 * stores its ID in two preference files and opens ChannelSolidpinNew. Back goes to Default.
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
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lib.ButtonView;
import lib.NewAdapter;
import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分公司列表
 */
public class RegionalOffices extends NESActivity {

	protected String strUserID;
	ListView listView;
	Button btnback;
	TextView Title;
	int tag;
	/**
	 * Filled on the worker thread and read by the click listener; row positions match because this
	 * same list is posted to the adapter.
	 */
	protected ArrayList<ButtonView> list;
	private Thread MyThread;
	/* 网络地址 */
	protected String data_IISUrl;
	private Handler myHandler;
	private NewAdapter adapter;
	protected SharedPreferences sharedPreferences;
	protected SharedPreferences.Editor editor;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regionaloffices_xml);
		sharedPreferences = getSharedPreferences("optimization", 0);
		editor = sharedPreferences.edit();
		Title = (TextView) findViewById(R.id.tvTitle);
		Title.setText("分公司");
		btnback = (Button) findViewById(R.id.btnback);
		btnback.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				toBack();
			}
		});
		listView = (ListView) findViewById(R.id.agencylisty);

		myHandler = new Handler() {
			public void handleMessage(Message msg) {

				// Unchecked cast; the only sender posts what = 1 with an ArrayList of ButtonView.
				ArrayList<ButtonView> obj = (ArrayList<ButtonView>) msg.obj;
				switch (msg.what) {
				case 1:
					DisplayInfo(obj);
					waitClose();
					waitClose();
					break;

				default:
					break;
				}
			}
		};
		// Called after myHandler is assigned, because the worker posts to it.
		Mint();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private SharedPreferences.Editor et;

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				/* 根据所点击的项得到ID */
				String string = list.get(arg2).GetID();
				/* 存入ID数据 */
				SharedPreferences sf = RegionalOffices.this.getSharedPreferences(
						"data", 0);
				// The chosen ID is saved twice: as CompanyID in the "data" preferences and,
				// further down, as FgsID in the "optimization" preferences.
				et = sf.edit();
				et.putString("CompanyID", string);
				et.commit();
				/* 转到下一步 */
				intent = new Intent(RegionalOffices.this,
						ChannelSolidpinNew.class);
				editor.putString("FgsID", string);
				editor.commit();
				startActivity(intent);
			}

		});

	}

	public void Mint() {
		MyThread = new Thread(new Runnable() {

			@Override
			public void run() {
				showWait("正在加载数据...");
				StartThreadOfQuery();
			}
		});
		MyThread.start();
	}

	private void DisplayInfo(ArrayList<ButtonView> list) {
		adapter = new NewAdapter(list, getLayoutInflater());
		listView.setAdapter(adapter);
	}

	private void StartThreadOfQuery() {
		// A fresh list for each query, so a later query does not mix with old rows.
		list = new ArrayList<ButtonView>();
		/* 获取登录的用户的ID */
		SharedPreferences shared = getSharedPreferences("data", 0);
		data_IISUrl = shared.getString("IISUrl", "").trim();
		strUserID = shared.getString("UserID", "").trim();
		/* 通过得到的数据 来获取返回值 */
		String star = SoapLib.Get_Companys_Role(data_IISUrl, strUserID);
		// An empty reply, or one containing "[]" anywhere, sends no message, so the list stays
		// empty and only the wait message is closed.
		if (null == star || star.equals("") || star.contains("[]")) {
			waitClose();
		} else {

			JSONArray jsonArray;
			JSONObject jsonObject1;
			try {
				jsonObject1 = new JSONObject(star);
				jsonArray = jsonObject1.getJSONArray("Table");

				// get throws on a missing key; the catch ends the loop, but the rows already added
				// are still posted below.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);

					ButtonView cv = new ButtonView(jsonObject2.get("CompanyID")
							.toString(), jsonObject2.get("CompanyName")
							.toString());

					list.add(cv);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Sent after the try, so the list is posted even when parsing failed part way,
			// possibly empty.
			Message m = Message.obtain();
			m.what = 1;
			m.obj = list;
			myHandler.sendMessage(m);
		}
	}

	/**
	 * Opens Default and finishes this screen; the back key calls this too.
	 */
	protected void toBack() {
		Intent intent = new Intent(this, Default.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

}
