/*
 * Shows a ranked score list for one plan and period, fetched from a SOAP service on a worker
 * thread and displayed through an inner adapter. onCreate reads the service URL and user ID from
 * preferences, reads the plan, flag, time and period type from the launching intent, and then
 * calls QueryAreaData, which picks one of two SoapLib calls by the flag. ResolveData turns the
 * JSON Table rows into SSBProjects and posts Send, so the handler attaches MyAdapter on the UI
 * thread; an empty reply posts 1 instead, which shows a toast. Both the back button and the back
 * key return to GroupGrade with the flag and plan ID.
 */
package nes.nesreport;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/// <summary>
/// 类说明：小组内打分列表
/// </summary>
public class GroupGradeList extends NESActivity {
	String sty, jidu;
	String ssbid;
	String strUserID;
	ListView zhanshilist;
	String data_IISUrl;
	String strSource;
	TextView titleTextView, tvDate;
	Button button, btback;
	/**
	 * Static, so it keeps the flag from the latest launch across instances; QueryAreaData's thread
	 * and toBack both read it.
	 */
	private static String strMyFlag = "";
	public Intent intent;
	public Bundle bundle;
	String shijian;
	private Handler myHandler;
	/**
	 * The what value for the message that carries parsed rows; any other value, such as the 1
	 * posted for an empty reply, falls to the toast branch.
	 */
	protected static final int Send = 0;
	private Thread myThread;
	/**
	 * Filled on the worker thread by ResolveData and read by MyAdapter only after Send reaches the
	 * handler.
	 */
	private List<SSBProjects> list;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenzhuzhanshi);

		zhanshilist = (ListView) findViewById(R.id.listViewModel);
		titleTextView = (TextView) findViewById(R.id.tvTitle);
		button = (Button) findViewById(R.id.menuji);

		// 返回按钮
		btback = (Button) findViewById(R.id.btnback);
		btback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				toBack();
			}
		});

		SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);
		data_IISUrl = preferences.getString("IISUrl", ""); // 接口地址

		strUserID = preferences.getString("UserID", ""); // userID

		SharedPreferences sharedata = getSharedPreferences("ymc", MODE_PRIVATE);
		String Title = sharedata.getString("myTitle", ""); // 标题
		titleTextView.setText(Title);

		Intent intent1 = getIntent();
		ssbid = intent1.getStringExtra("fangan");
		// The fly and sty extras must be present, since both are dereferenced by equals just
		// below.
		strMyFlag = intent1.getStringExtra("fly");
		shijian = intent1.getStringExtra("time");
		sty = intent1.getStringExtra("sty");
		// Flag "4" labels the button as an in-group ranking and any other flag as a
		// business-district ranking; when sty is 季 the label uses the name extra instead of the
		// time.
		if (strMyFlag.equals("4")) {
			if (sty.equals("季")) {
				jidu = intent1.getStringExtra("name");
				button.setText(jidu + "组内打分排名");
			} else {
				button.setText(shijian + "组内打分排名");
			}
		} else {
			if (sty.equals("季")) {
				jidu = intent1.getStringExtra("name");
				button.setText(jidu + "业务大区打分排名");
			} else {
				button.setText(shijian + "业务大区打分排名");
			}
		}

		adapter = new MyAdapter();
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Send:
					// 完成主界面更新,拿到数据
					zhanshilist.setAdapter(adapter);
					// Closes the wait indicator on the UI thread once the adapter is attached.
					waitClose();
					break;

				default:
					Toast.makeText(getApplicationContext(), "没有数据显示！", Toast.LENGTH_LONG).show();
					break;
				}

			}
		};
		// The load starts only after the handler exists, because the worker thread posts to
		// myHandler.
		QueryAreaData();

	}

	protected void QueryAreaData() {
		// 调用WebService获取原始数据
		myThread = new Thread(new Runnable() {
			public void run() {
				// showWait runs on the worker thread, and waitClose is reached on every path
				// below.
				showWait("等待数据读取...");
				// Uses the same flag test as the button label: "4" fetches group data and anything
				// else fetches business-district data, both with the same five arguments.
				if (strMyFlag.equals("4")) {
					strSource = SoapLib.Get_GroupDFData(data_IISUrl, strUserID, ssbid, shijian, sty);
				} else {
					Log.d("测试", data_IISUrl + strUserID + ssbid + shijian + sty);
					strSource = SoapLib.Get_BusinessDistrictDFData(data_IISUrl, strUserID, ssbid, shijian, sty);
				}
				// A reply counts as data when it is non-empty and is either at least 30 characters
				// long or free of "[]"; for example {"Table":[]} is 12 characters and contains
				// "[]", so it goes to the else branch, while a long reply is parsed even if "[]"
				// appears in it.
				if (strSource != null && !strSource.equals("")
						&& (strSource.length() >= 30 || !strSource.contains("[]"))) {
					ResolveData();
					waitClose();

				} else {
					// What value 1 is not Send, so the handler shows the no-data toast.
					Message m = myHandler.obtainMessage(1);
					myHandler.sendMessage(m);
					waitClose();
				}

			}
		});
		myThread.start();

	}

	protected void ResolveData() { // 解析数据
		// A fresh list is built on each load, and the adapter reads it only after the Send message
		// arrives.
		list = new ArrayList<SSBProjects>();
		try {
			JSONObject jsonObject1 = new JSONObject(strSource);
			JSONArray jsonArray = jsonObject1.getJSONArray("Table");
			// Scores are formatted to two decimals, so 87.5 becomes "87.50".
			DecimalFormat df = new DecimalFormat("0.00");// 保留两位小数
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					SSBProjects sj = new SSBProjects();
					// CustomerName goes into ID and the formatted LastMark1 score goes into Name;
					// getView shows ID in the name view and Name in the mark view.
					sj.ID = jsonObject2.get("CustomerName").toString();
					sj.Name = df.format(jsonObject2.get("LastMark1"));
					sj.ArrayNo = jsonObject2.getString("ArrayNo").toString();
					list.add(sj);
				}
			}

			// Posted even when Table is empty, so an empty list is attached instead of the no-data
			// toast.
			Message m = myHandler.obtainMessage(Send);
			myHandler.sendMessage(m);

		} catch (JSONException e) {
			// After a parse error no message is posted and no adapter is attached, but
			// QueryAreaData still closes the wait indicator.
			e.printStackTrace(); // 解析异常
		}

	}

	/**
	 * One displayed row: rank number, customer name and formatted score, all held as strings.
	 */
	class SSBProjects { // 排名、名称、分数
		String Name;
		String ID;
		String ArrayNo;
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Only called after Send attaches the adapter, by which time list has been assigned.
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports ID 0, so rows are addressed only by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) { // 逐行显示

			ViewHolder hold = null;
			// A new row view is inflated and its three TextViews are cached in a ViewHolder tag;
			// recycled views reuse the holder, so all three texts are set again on each call.
			if (convertView == null) { // 复用原有的view
				convertView = getLayoutInflater().inflate(R.layout.dafenmoban, null);
				hold = new ViewHolder();
				hold.tv_paiMing = (TextView) convertView.findViewById(R.id.paiming);
				hold.tv_muID = (TextView) convertView.findViewById(R.id.name);
				hold.tv_muName = (TextView) convertView.findViewById(R.id.mark);
				convertView.setTag(hold);
			} else {
				hold = (ViewHolder) convertView.getTag();
			}
			SSBProjects ssbProjects = list.get(position);

			hold.tv_muName.setText(ssbProjects.Name);
			hold.tv_muID.setText(ssbProjects.ID);
			hold.tv_paiMing.setText(ssbProjects.ArrayNo);

			return convertView;
		}

	}

	class ViewHolder {
		TextView tv_paiMing, tv_muID, tv_muName;
	}

	/**
	 * 返回
	 */
	private void toBack() {
		// Opens GroupGrade with strMyFlag as myflag and the plan ID as itemid, then finishes this
		// screen so it does not stay on the back stack.
		intent = new Intent();
		Bundle bundle = new Bundle();
		intent = new Intent(GroupGradeList.this, GroupGrade.class);
		bundle.putString("myflag", strMyFlag.toString());
		bundle.putSerializable("itemid", ssbid);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/***
	 * 返回键调用返回页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean Result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 按下的如果是BACK
			ImageView iv = (ImageView) this.findViewById(R.id.helpimg);
			// 0 is View.VISIBLE, so an open help image is closed before navigating back.
			if (iv.getVisibility() == 0) {
				myhelp_close();
			}
			toBack();
			// Returning true consumes the back key, so the default back handling does not run in
			// addition to toBack.
			Result = true;
		} else {
			Result = super.onKeyDown(keyCode, event);
		}
		return Result;
	}

}
