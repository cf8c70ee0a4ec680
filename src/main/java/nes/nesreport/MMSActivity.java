/*
 * Lists the MMS templates fetched for the stored user and opens the chosen one in MMSContent. Init
 * reads the server URL and user ID from the "data" preferences and starts QueryAreaData. Its
 * worker thread fetches the JSON, fills the shared list through ResolveData, then posts Send to
 * myHandler. The handler runs on the UI thread and only then attaches the adapter, so the ListView
 * reads the list after it is built. Back, by button or key, returns to Default and finishes this
 * screen.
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
import android.widget.AdapterView;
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

public class MMSActivity extends NESActivity {
	private ListView mmslist;
	private MyAdapter adapter;
	private String strSource;
	/**
	 * Built by ResolveData on the worker thread; MyAdapter reads it only after Send attaches the
	 * adapter.
	 */
	private List<MMSProjects> list;
	private TextView tvtitle;
	private Bundle bundle;
	private Intent intent;
	protected static final int Send = 0;
	private String data_IISUrl, strUserID;
	private Thread myThread;
	public Handler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this,false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mms);
		Init();
		// Send is handled on the main thread, where the ListView may be touched; attaching the
		// adapter here shows the new list, and waitClose dismisses the loading prompt.
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Send:
					mmslist.setAdapter(adapter);
					myThread = null;
					waitClose();
					break;
				}
			}
		};
	}

	public void Init() {
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		Button btnback = (Button) findViewById(R.id.btnback);
		btnback.setOnClickListener(new MyOnClickListener());
		tvtitle = (TextView) findViewById(R.id.tvTitle);
		tvtitle.setText("彩信模板");
		mmslist = (ListView) findViewById(R.id.mmslist);
		adapter = new MyAdapter();
		QueryAreaData();
		// One intent and bundle serve every click, so each click overwrites itemname and itemid
		// before launching.
		intent = new Intent(MMSActivity.this, MMSContent.class);
		bundle = new Bundle();
		mmslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				view.setBackgroundResource(R.drawable.month_on3);
				// Name holds the row's TemplateID and ID its TypeID; they go on as itemname and
				// itemid for MMSContent.
				MMSProjects item = (MMSProjects) adapter.getItem(position);
				bundle.putString("itemname", item.Name);
				bundle.putString("itemid", item.ID);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing here means MMSContent's back navigation starts a fresh MMSActivity
				// that reloads the templates.
				finish();
			}

		});
	}
	protected void QueryAreaData() {
		myThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				strSource = SoapLib.Get_MMSTemplates(strUserID, data_IISUrl);
				// A missing, empty or tiny reply holding "[]" counts as no data: {"Mms":[]} is 10
				// characters, under 30, and contains "[]", so the prompt closes and no adapter is
				// attached.
				if (strSource == null || strSource.equals("")||(strSource.length()<30 && strSource.contains("[]"))) {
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
			// A new list per parse; on a JSONException the rows added before the failure stay in
			// it.
			list = new ArrayList<MMSProjects>();
			JSONArray jsonArray = new JSONObject(strSource)
					.getJSONArray("Mms");
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					MMSProjects sj = new MMSProjects();
					sj.Name = jsonObject.get("TemplateID").toString();
					sj.ID = jsonObject.get("TypeID").toString();
					list.add(sj);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public class MyOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnback:
				Intent intent = new Intent(MMSActivity.this, Default.class);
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

			// Rows have no stable IDs, so every position returns 0.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View v = null;
			ViewHolder holder = null;
			// A recycled row carries its ViewHolder in its tag, so the text view lookup runs once
			// per inflated row.
			if (convertView == null) {
				v = getLayoutInflater().inflate(R.layout.mms_item, null);
				holder = new ViewHolder();
				holder.tv_muName = (TextView) v.findViewById(R.id.tv_mmsTheID);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}
			MMSProjects mmsProjects = list.get(position);
			holder.tv_muName.setText(mmsProjects.Name);
			return v;
		}
	}

	class MMSProjects {
		String Name;
		String ID;
	}

	class ViewHolder {
		TextView tv_muName;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageView img = (ImageView) findViewById(R.id.helpimg);
			// An open help image is closed before leaving.
			if (img.getVisibility() == View.VISIBLE)
				myhelp_close();
			Intent intent = new Intent(MMSActivity.this, Default.class);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
