/*
 * Shows contacts in two panes. QueryDepts loads departments on a background thread; the Depts
 * message builds the department adapter and selects the first entry, which calls QueryUsers for
 * that department. QueryUsers runs either for a department id or, from the search button, for a
 * name across all departments, and the Users message fills the people list from userList. Both
 * threads report through myHandler, which clears myThread before anything else, and QueryUsers
 * skips the request while myThread is set. A tapped person's fields go to MailDetail as extras.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lib.DeptListAdapter;
import lib.DeptView;
import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录: the departments on the left, the people of the chosen department (or of a name search)
 * on the right; a person opens MailDetail. Both replies are bare JSON arrays, wrapped before
 * parsing as GetDealerPhone's is: SelectDepts [{"DeptID","DeptName"}], SelectUsers
 * [{"UserName","myPost","Mobile","Email","DeptName"}].
 */
public class Maillist extends NESActivity {
	private ListView lvPost; // 部门
	private ListView menlist; // 人员
	private EditText tvNames; // 查询姓名
	/**
	 * Kept so SelectDept can map a list position to a department id.
	 */
	private ArrayList<DeptView> deptList;
	private DeptListAdapter deptAdapter;
	/**
	 * Rows are keyed "name", "post", "phone", "email" and "dept"; the list shows the first three,
	 * and all five go to MailDetail.
	 */
	private ArrayList<Map<String, String>> userList;
	private String data_IISUrl;
	private Thread myThread;
	private static final int Depts = 0;
	private static final int Users = 1;

	private Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Cleared before the switch because, when departments arrive, SelectDept below calls
			// QueryUsers, which would return at once if myThread were still set.
			myThread = null;
			waitClose();
			switch (msg.what) {
			case Depts:
				deptList = (ArrayList<DeptView>) msg.obj;
				deptAdapter = new DeptListAdapter(deptList, getLayoutInflater());
				lvPost.setAdapter(deptAdapter);
				// An empty department list shows a toast and loads no people.
				if (deptList.size() > 0)
					SelectDept(0);
				else
					Toast.makeText(Maillist.this, "没有数据显示！", Toast.LENGTH_LONG).show();
				break;
			case Users:
				userList = (ArrayList<Map<String, String>>) msg.obj;
				menlist.setAdapter(new SimpleAdapter(Maillist.this, userList,
						R.layout.txl_item, new String[] { "name", "post", "phone" },
						new int[] { R.id.username, R.id.post, R.id.phone }));
				if (userList.size() == 0)
					Toast.makeText(Maillist.this, "没有找到联系人", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maillist);
		((TextView) findViewById(R.id.tvTitle)).setText("通讯录");
		((Button) findViewById(R.id.btnback)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toBack();
			}
		});
		SharedPreferences shared = getSharedPreferences("data", 0);
		data_IISUrl = shared.getString("IISUrl", "").trim();

		lvPost = (ListView) findViewById(R.id.lvPost);
		menlist = (ListView) findViewById(R.id.menlist);
		tvNames = (EditText) findViewById(R.id.tvNames);
		lvPost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				SelectDept(arg2);
			}
		});
		// 按姓名查询（所有部门）
		((Button) findViewById(R.id.btSubmit)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (deptAdapter != null) {
					// Position −1 removes the department highlight, since a name search spans
					// every department.
					deptAdapter.setSelectedPosition(-1);
					deptAdapter.notifyDataSetChanged();
				}
				// An empty department id is sent with the typed name; an empty name is sent as it
				// is.
				QueryUsers("", tvNames.getText().toString().trim());
			}
		});
		menlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position indexes userList, the list the current adapter was built from.
				Map<String, String> map = userList.get(arg2);
				Intent intent = new Intent(Maillist.this, MailDetail.class);
				intent.putExtra("name", map.get("name"));
				intent.putExtra("post", map.get("post"));
				intent.putExtra("phone", map.get("phone"));
				intent.putExtra("email", map.get("email"));
				intent.putExtra("dept", map.get("dept"));
				startActivity(intent);
			}
		});
		QueryDepts();
	}

	// 读取部门
	private void QueryDepts() {
		myThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				String s = SoapLib.GetDeptList(data_IISUrl);
				ArrayList<DeptView> depts = new ArrayList<DeptView>();
				try {
					// The bare array is wrapped as {"Dept":[...]} so JSONObject can parse it. If
					// parsing fails partway, the departments read so far are still sent; an
					// unparseable reply sends an empty list.
					JSONArray jsonArray = new JSONObject("{\"Dept\":" + s + "}").getJSONArray("Dept");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = (JSONObject) jsonArray.opt(i);
						depts.add(new DeptView(obj.getString("DeptID").trim(), obj
								.getString("DeptName").trim()));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				myHandler.sendMessage(myHandler.obtainMessage(Depts, depts));
			}
		});
		myThread.start();
	}

	// 选中部门并读取其人员
	private void SelectDept(int position) {
		deptAdapter.setSelectedPosition(position);
		deptAdapter.notifyDataSetChanged();
		// The department's id is sent with an empty name.
		QueryUsers(deptList.get(position).GetID(), "");
	}

	// 读取人员
	private void QueryUsers(final String strDeptID, final String strName) {
		// Only one request runs at a time; a tap during loading is dropped, not queued.
		if (myThread != null)
			return;
		myThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				String s = SoapLib.GetUserList(data_IISUrl, strDeptID, strName);
				ArrayList<Map<String, String>> users = new ArrayList<Map<String, String>>();
				try {
					// Uses the same wrapping as for departments. A row missing any of the five
					// fields throws, which ends the loop but keeps the rows before it.
					JSONArray jsonArray = new JSONObject("{\"User\":" + s + "}").getJSONArray("User");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = (JSONObject) jsonArray.opt(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", obj.getString("UserName").trim());
						map.put("post", obj.getString("myPost").trim());
						map.put("phone", obj.getString("Mobile").trim());
						map.put("email", obj.getString("Email").trim());
						map.put("dept", obj.getString("DeptName").trim());
						users.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				myHandler.sendMessage(myHandler.obtainMessage(Users, users));
			}
		});
		myThread.start();
	}

	private void toBack() {
		Intent intent = new Intent(this, Default.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Help is closed if it is showing, and the page is left in the same press.
			if (((ImageView) findViewById(R.id.helpimg)).getVisibility() == View.VISIBLE)
				myhelp_close();
			toBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
