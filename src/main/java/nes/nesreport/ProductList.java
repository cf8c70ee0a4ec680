/*
 * Shows a list of sub-brand sales and stock rows. The header comes from the "biao" value in the
 * "ymc" preferences. ResolveData parses the JSON "Table" array in strSource into SSBProjects rows
 * and posts message 0, and the main-thread handler then attaches MyAdapter. QueryAreaData runs
 * that parse on a worker thread, or posts message 1 instead when the source is empty, which shows
 * a no-data toast. Tapping a row saves its name as "title" in the "ymc" preferences and opens
 * AgentList. Back leaves to SellPoint.
 */
package nes.nesreport;

import android.content.Context;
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductList extends NESActivity {
	Button backButton;
	TextView shijianTextView;
	private Thread myThread;
	private Handler myHandler;
	/**
	 * Message code meaning the parsed rows are ready; any other code reaches the handler's default
	 * branch and shows the no-data toast.
	 */
	protected static final int Send = 0;
	private String data_IISUrl;
	private String strSource;
	private TextView textstring;
	ListView chanlist;
	private ArrayList<SSBProjects> list;
	/**
	 * Read from the "ymc" preferences in onCreate; each defaults to an empty string when it has
	 * not been saved.
	 */
	private String smalltitle, Checktime, Checkstyle;
	protected String title;
	private List<SSBProjects> lists;
	Context context;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chanping);
		context = getApplication();
		SharedPreferences sharedPreferences = getSharedPreferences("ymc", 0);

		smalltitle = sharedPreferences.getString("biao", "");
		Checktime = sharedPreferences.getString("time", "");
		Checkstyle = sharedPreferences.getString("style", "");
		Toast.makeText(context, Checktime + Checkstyle, Toast.LENGTH_LONG)
				.show();
		getSharedPreferences("data", 0);
		data_IISUrl = sharedPreferences.getString("IISUrl", "");
		shijianTextView = (TextView) findViewById(R.id.tvfujia);
		shijianTextView.setText(smalltitle);
		textstring = (TextView) findViewById(R.id.tvTitle);
		textstring.setText("子品牌销存情况");
		backButton = (Button) findViewById(R.id.btnback);
		backButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				toBack();
			}
		});
		chanlist = (ListView) findViewById(R.id.chanp);
		adapter = new MyAdapter();
		// The Handler is created on the main thread, so handleMessage runs there and can touch the
		// ListView. The adapter is attached only in this handler, because MyAdapter reads list,
		// which stays null until ResolveData fills it.
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Send:

					chanlist.setAdapter(adapter);
					// The worker has finished, so the reference is dropped.
					myThread = null;
					waitClose();
					break;
				default:
					Toast.makeText(getApplicationContext(), "没有数据显示！",
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
		chanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				showWait("等待数据读取...");
				// getItemAtPosition returns MyAdapter.getItem for that row, which is the
				// SSBProjects at the same index in list.
				SSBProjects item = (SSBProjects) chanlist
						.getItemAtPosition(arg2);
				// cp_time holds the CustomerName value from the JSON row, and that is what is
				// stored under "title".
				title = item.cp_time;
				// 子品牌名称传递
				SharedPreferences sharedPreferences = getSharedPreferences(
						"ymc", 0);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("title", title);
				// commit writes synchronously, so the value is already saved when AgentList
				// starts.
				editor.commit();
				Intent intent = new Intent();
				intent.setClass(ProductList.this, AgentList.class);
				startActivity(intent);
			}

		});

	}

	protected void QueryAreaData() {
		myThread = new Thread(new Runnable() {
			public void run() {
				showWait("等待数据读取...");
				// && binds tighter than ||, so the third test means shorter than 30 characters and
				// containing "[]"; for example {"Table":[]} has 12 characters and counts as empty.
				if (null == strSource || strSource.equals("")
						|| strSource.length() < 30 && strSource.contains("[]")) {
					// Code 1 is not Send, so the handler shows the no-data toast.
					Message m = myHandler.obtainMessage(1);
					myHandler.sendMessage(m);

					waitClose();
				} else {

					ResolveData();
					waitClose();
				}
			}
		});
		myThread.start();
	}

	/**
	 * 数据解析
	 */
	protected void ResolveData() {
		list = new ArrayList<SSBProjects>();
		JSONArray jsonArray;
		try {
			JSONObject jsonObject1 = new JSONObject(strSource);
			jsonArray = jsonObject1.getJSONArray("Table");

			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);

					// 循环获取各种品牌的详细信息
					SSBProjects sj = new SSBProjects();
					// get throws JSONException on a missing key, which aborts the whole parse
					// before the ready message is sent.
					sj.cp_time = jsonObject2.get("CustomerName").toString();
					sj.cp_xiao = jsonObject2.get("LastMark1").toString();
					sj.cp_cun = jsonObject2.get("LastMark1").toString();
					list.add(sj);
				}
			}

			// Sent even when the table is empty, which gives an empty list rather than the toast.
			Message m = myHandler.obtainMessage(0);
			myHandler.sendMessage(m);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	class SSBProjects {
		String cp_time, cp_xiao, cp_cun;
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listener uses the position, not this id.
			return 0;
		}

		class ViewHolder {
			TextView tv_Time;
			TextView tv_Sell;
			TextView tv_Stock;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder hold = null;
			View view;
			// A new row view is inflated once and its TextViews are cached in a ViewHolder tag; a
			// recycled view reuses the cached lookups.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.moban, null);
				hold = new ViewHolder();

				hold.tv_Time = (TextView) view.findViewById(R.id.tvStore);
				hold.tv_Sell = (TextView) view.findViewById(R.id.xiao1);
				hold.tv_Stock = (TextView) view.findViewById(R.id.cun1);
				view.setTag(hold);
			} else {
				view = convertView;
				hold = (ViewHolder) view.getTag();
			}
			SSBProjects ssbProjects = list.get(position);
			hold.tv_Time.setText(ssbProjects.cp_time);
			hold.tv_Sell.setText(ssbProjects.cp_xiao);
			// Shows the 1-based row number: position 0 displays "1".
			hold.tv_Stock.setText(position + 1 + "");

			return view;
		}
	}

	/**
	 * Shows the wait message, starts SellPoint and finishes this screen.
	 */
	private void toBack() {
		showWait("等待数据读取...");
		Intent intent = new Intent();
		intent.setClass(this, SellPoint.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 0 is View.VISIBLE, so an open help image is closed before leaving.
			if (((ImageView) findViewById(R.id.helpimg)).getVisibility() == 0) {
				myhelp_close();
			}
			toBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
