/*
 * Shows the rows of one MMS template chosen in MMSActivity. Init takes the template name and ID
 * from the intent extras and shows the name. It then starts QueryAreaData, whose worker thread
 * fetches content for that name, cleans the text and parses it through ResolveData into the shared
 * list. Finally it posts Send, so myHandler attaches the adapter on the UI thread. A row that
 * carries a CustomerID is kept only when it matches the passed ID. Back, by button or key, reopens
 * MMSActivity and finishes.
 */
package nes.nesreport;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMSContent extends NESActivity {

	private ListView agencylist;
	private MyAdapter adapter;
	private String strSource;
	private List<SSBProjects> list;
	private TextView tvtitle;
	protected static final int Send = 0;
	/**
	 * strMMS is the template name from "itemname" and is sent to the server; strID is "itemid" and
	 * is used to filter rows by CustomerID.
	 */
	private String data_IISUrl, strUserID, strMMS, strID;
	private Thread myThread;
	public Handler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this,false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mmstocontent);
		Init();
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Send:
					agencylist.setAdapter(adapter);
					myThread = null;
					waitClose();
					break;
				}
			}
		};
	}

	public void Init() {
		Intent it = getIntent();
		Bundle bundle = it.getExtras();
		strMMS = bundle.getString("itemname");
		strID = bundle.getString("itemid");
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		Button btnback = (Button) findViewById(R.id.btnback);
		btnback.setOnClickListener(new MyOnClickListener());
		tvtitle = (TextView) findViewById(R.id.tvTitle);
		tvtitle.setText("彩信模板");
		// This local view shadows the field, so this.strMMS is needed to read the template name.
		TextView strMMS = (TextView) findViewById(R.id.tvagsj);
		strMMS.setText(this.strMMS);
		agencylist = (ListView) findViewById(R.id.list);
		adapter = new MyAdapter();
		QueryAreaData();
		new Bundle();

	}

	protected void QueryAreaData() {
		myThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				strSource = SoapLib.Get_MMSContent(strUserID, data_IISUrl,
						strMMS);
				// strip row style markers and turn nulls into zeros
				if (strSource != null) {
					// String.replace acts on every occurrence, so a JSON value null becomes the
					// number 0 and later reads back as the text "0".
					strSource = strSource.replace("RowWhite", "");
					strSource = strSource.replace("RowRed", "");
					strSource = strSource.replace("null", "0");
				}
				// Same emptiness rule as the template list: {"Table1":[]} is 13 characters, under
				// 30, and contains "[]", so the prompt closes and nothing is shown.
				if (strSource == null || strSource.equals("")
						|| (strSource.length() < 30 && strSource
								.contains("[]"))) {
					myThread = null;
					waitClose();
				} else {
					ResolveData();
					Message message = myHandler.obtainMessage(Send);
					myHandler.sendMessage(message);
				
				}

			}

		});
		myThread.start();

	}

	protected void ResolveData() {
		try {
			list = new ArrayList<SSBProjects>();
			JSONArray jsonArray = new JSONObject(strSource)
					.getJSONArray("Table1");
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					SSBProjects sj = new SSBProjects();
					// Stays null when the row has no CustomerID, because get throws and the
					// exception is swallowed.
					String id = null;
					try {
						id = jsonObject.get("CustomerID").toString();
					} catch (Exception e) {

					}
					try {
						if (id != null) {
							// Both sides are trimmed before comparing, so " 12 " matches "12"
							// while "13" is dropped; rows with no CustomerID take the else branch
							// and are kept.
							if (id.trim().equals(strID.trim()))
							{
								// value1 to value5 are required: if any is missing, get throws,
								// the surrounding catch swallows it and the row is never added.
								sj.value1 = jsonObject.get("value1").toString();
								sj.value2 = jsonObject.get("value2").toString();
								sj.value3 = jsonObject.get("value3").toString();
								sj.value4 = jsonObject.get("value4").toString();
								sj.value5 = jsonObject.get("value5").toString();
								// value6 and value7 are optional and stay null when absent, which
								// leaves those text views empty.
								try {
									sj.value6 = jsonObject.get("value6")
											.toString();
								} catch (JSONException e) {

								}
								try {
									sj.value7 = jsonObject.get("value7")
											.toString();
								} catch (JSONException e) {

								}
								list.add(sj);
							}
						} else {
							sj.value1 = jsonObject.get("value1").toString();
							sj.value2 = jsonObject.get("value2").toString();
							sj.value3 = jsonObject.get("value3").toString();
							sj.value4 = jsonObject.get("value4").toString();
							sj.value5 = jsonObject.get("value5").toString();
							try {
								sj.value6 = jsonObject.get("value6").toString();
							} catch (JSONException e) {

							}
							try {
								sj.value7 = jsonObject.get("value7").toString();
							} catch (JSONException e) {

							}
							list.add(sj);
						}
					} catch (Exception e) {

					}

				}

			}
		} catch (JSONException e) {
			// A reply that is not an object holding a Table1 array ends here, with the list
			// holding the rows added so far.
			e.printStackTrace();
		}
	}

	public class MyOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnback:
				// Going back starts a new MMSActivity, which fetches the template list again.
				Intent intent = new Intent(MMSContent.this, MMSActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		}

	};

	public class MyAdapter extends BaseAdapter {

		public int getCount() {

			return list.size();
		}

		public Object getItem(int arg0) {

			return list.get(arg0);
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View v = null;
			ViewHolder holder = null;
			if (convertView == null) {
				// Inflated only for a new row; the holder caches all seven text views in the tag
				// so recycled rows skip the lookups.
				v = getLayoutInflater().inflate(R.layout.mmscontent_itme, null);
				holder = new ViewHolder();
				holder.tv_value1 = (TextView) v
						.findViewById(R.id.tv_value1);
				holder.tv_value2 = (TextView) v
						.findViewById(R.id.tv_value2);
				holder.tv_value3 = (TextView) v
						.findViewById(R.id.tv_value3);
				holder.tv_value4 =(TextView) v
						.findViewById(R.id.tv_value4);
				holder.tv_value5 = (TextView) v
						.findViewById(R.id.tv_value5);
				holder.tv_value6 = (TextView) v
						.findViewById(R.id.tv_value6);
				holder.tv_value7 = (TextView) v
						.findViewById(R.id.tv_value7);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}
			SSBProjects mmsProjects = list.get(position);
			// The holder is reused across positions, so every field is set each time, including
			// null ones, to clear text left from an earlier row.
			holder.tv_value1.setText(mmsProjects.value1);
			holder.tv_value2.setText(mmsProjects.value2);
			holder.tv_value3.setText(mmsProjects.value3);
			holder.tv_value4.setText(mmsProjects.value4);
			holder.tv_value5.setText(mmsProjects.value5);
			holder.tv_value6.setText(mmsProjects.value6);
			holder.tv_value7.setText(mmsProjects.value7);
			return v;
		}
	}

	class SSBProjects {
		String value1;
		String value2;
		String value3;
		String value4;
		String value5;
		String value6;
		String value7;
	}

	class ViewHolder {
		TextView tv_value1;
		TextView tv_value2;
		TextView tv_value3;
		TextView tv_value4;
		TextView tv_value5;
		TextView tv_value6;
		TextView tv_value7;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageView img = (ImageView) findViewById(R.id.helpimg);
			if (img.getVisibility() == View.VISIBLE)
				myhelp_close();
			Intent intent = new Intent(MMSContent.this, MMSActivity.class);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
