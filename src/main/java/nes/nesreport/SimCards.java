/*
 * Runs a screen that looks up IMEI card bindings and switches the binding option on or off. Each
 * of the three server calls (search, read option, write option) runs SoapLib on its own worker
 * thread. Each worker takes the server URL, and the user id where it needs one, from the "data"
 * shared preferences, then posts the reply string to mHandler with a message code. The handler
 * applies the reply to the views and clears that thread field, so the next request of the same
 * kind can start. The search reply is JSON, parsed into mData, which CodeListAdapter reads both
 * for the rows and for the detail dialog that can delete a binding.
 */
package nes.nesreport;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

//IMEI卡绑定查询
public class SimCards extends NESActivity {
	private ListView table;
	private CodeListAdapter myAdapter;
	/**
	 * One map per returned entry, with keys UserID, LoginID, UserName, Mobile, SIM and IsUse. It
	 * is replaced on each parsed reply and stays null until the first one; the adapter is only
	 * attached after it is set.
	 */
	private List<Map<String, Object>> mData;
	// 查询完成消息
	private static final int SelectList = 0;

	/**
	 * Message code for the reply that reads the current binding option into the checkbox.
	 */
	private static final int GetChoose = 1;

	/**
	 * Message code for the reply to writing the option; the written state travels in arg1.
	 */
	private static final int SetChoose = 2;
	/**
	 * Each thread field is non-null only while its request is in flight: myThread1 writes the
	 * option, myThread searches and myThread2 reads the option. The handler sets each one back to
	 * null.
	 */
	private Thread myThread1;
	private Thread myThread;
	private Thread myThread2;

	/**
	 * Wires the back, search and checkbox controls, then reads the option from the server so the
	 * checkbox starts from the stored state.
	 */
	public void onCreate(Bundle savedInstanceState) {
		// 注册当前活动
		myActivityManager.getInstance().addActivity(this, false);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.simcard_list);

		((TextView) findViewById(R.id.tvTitle)).setText("IMEI卡绑定查询");

		// 返回上一页
		((Button) findViewById(R.id.btnback))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(SimCards.this,
								Default.class);
						startActivity(intent);
						finish();
					}
				});

		((Button) findViewById(R.id.simcard_btn_Search))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						Runmythread();
					}
				});

		((CheckBox) findViewById(R.id.simcardsetcheckbox))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					// This also fires when get_SIMCARD_Choose changes the checked state. Loading a
					// "1" reply onto an unchecked box therefore starts a write of the same value.
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Run_set_Choose();
					}
				});
		Run_get_Choose();
	}

	/**
	 * Every case runs on the thread that created this handler; the SOAP calls run on the worker
	 * threads, which pass the reply in obj, and the view reads and toasts in BindData,
	 * get_SIMCARD_Choose and set_SIMCard_Choose run here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SelectList:
				BindData((String) msg.obj);
				myThread.interrupt();
				myThread = null;
				waitClose();
				break;

			case GetChoose:
				get_SIMCARD_Choose((String) msg.obj);
				myThread2.interrupt();
				myThread2 = null;
				waitClose();
				break;

			case SetChoose:
				// arg1 is 1 when the worker sent the checked state.
				boolean isChecked = msg.arg1 == 1;
				set_SIMCard_Choose(isChecked, (String) msg.obj);
				myThread1.interrupt();
				myThread1 = null;
				waitClose();
				break;
			}
		}
	};

	/**
	 * Back closes the help image if it is showing, then goes to Default just like the title back
	 * button, and consumes the event. Every other key goes to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (((ImageView) findViewById(R.id.helpimg)).getVisibility() == View.VISIBLE) {
				myhelp_close();
			}
			Intent intent = new Intent(SimCards.this, Default.class);
			startActivity(intent);

			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void Run_set_Choose() {
		if (myThread1 == null) {
			// The worker shows the wait dialog, sends the checked state read here and posts the
			// reply with SetChoose; the null check drops a second toggle until the handler has
			// cleared myThread1.
			final boolean isChecked = ((CheckBox) findViewById(R.id.simcardsetcheckbox))
					.isChecked();
			myThread1 = new Thread(new Runnable() {
				public void run() {
					showWait("等待数据读取...");
					SharedPreferences shareddata = getSharedPreferences("data", 0);
					String SUserID = shareddata.getString("UserID", "").trim();
					String Url = shareddata.getString("IISUrl", "").trim();
					Message msg = mHandler.obtainMessage(SetChoose);
					// The server receives "1" or "0". arg1 carries the same state so the handler
					// can pick the matching toast, whatever the checkbox shows by then.
					msg.obj = SoapLib.Set_IEMICard_Choose(isChecked ? "1" : "0", SUserID, Url);
					msg.arg1 = isChecked ? 1 : 0;
					mHandler.sendMessage(msg);
				}
			});
			myThread1.start();
		}
	}

	/**
	 * Reads the option with only the URL, no user id. The null check keeps a second read from
	 * starting while one is pending.
	 */
	private void Run_get_Choose() {
		if (myThread2 == null) {
			myThread2 = new Thread(new Runnable() {
				public void run() {
					showWait("等待数据读取...");
					SharedPreferences shareddata = getSharedPreferences("data", 0);
					String Url = shareddata.getString("IISUrl", "").trim();
					Message msg = mHandler.obtainMessage(GetChoose);
					msg.obj = SoapLib.Get_IEMICard_Choose(Url);
					mHandler.sendMessage(msg);
				}
			});
			myThread2.start();
		}
	}

	/**
	 * Searches by the box text together with the stored UserID. Taps made while a search is
	 * pending do nothing.
	 */
	private void Runmythread() {
		if (myThread == null) {
			// The search text is read at tap time, so a second tap after editing the field
			// queries the new text.
			final String strKey = ((EditText) findViewById(R.id.simcard_edittext_search))
					.getText().toString();
			myThread = new Thread(new Runnable() {
				public void run() {
					showWait("等待数据读取...");
					SharedPreferences shareddata = getSharedPreferences("data", 0);
					String Url = shareddata.getString("IISUrl", "").trim();
					Message msg = mHandler.obtainMessage(SelectList);
					msg.obj = SoapLib.SelectIMEICards(strKey,
							shareddata.getString("UserID", ""), Url);
					mHandler.sendMessage(msg);
				}
			});
			myThread.start();
		}
	}

	// 获取对台配置选项
	private void get_SIMCARD_Choose(String myreturn) {
		// Only an exact "1" reply checks the box; any other text unchecks it. The reply must be
		// non-null, since equals is called on it.
		Log.d("测试", myreturn + "--------------");
		boolean mychoose = false;
		if (myreturn.equals("1")) {
			mychoose = true;
		} else {
			mychoose = false;
		}
		((CheckBox) findViewById(R.id.simcardsetcheckbox))
				.setChecked(mychoose);
	}

	// 设置对台配置选项
	private void set_SIMCard_Choose(boolean isChecked, String myreturn) {
		// A toast shows only for the exact success or failure reply; any other text shows nothing.
		// For example, isChecked false with a success reply toasts the "closed" message.
		String showmessage = "";
		if (isChecked == true) {
			showmessage = "IMEI绑定功能已经开启!";
		} else {
			showmessage = "IMEI绑定功能已经关闭!";
		}
		if (myreturn.equals("成功")) {
			Toast.makeText(SimCards.this, showmessage, Toast.LENGTH_SHORT)
					.show();
		}
		if (myreturn.equals("失败")) {
			Toast.makeText(SimCards.this, "IMEI绑定功能设置失败!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Called both from the handler and from the delete flow's runOnUiThread, so it always runs on
	 * the UI thread. It logs the reply with the search text and user id before building the list.
	 */
	private void BindData(String result) {

		SharedPreferences shareddata = getSharedPreferences("data", 0);

		Log.d("测试888",
				result
						+ "--------0"
						+ ((EditText) findViewById(R.id.simcard_edittext_search))
								.getText().toString()
						+ shareddata.getString("UserID", ""));

		SimCardList(result);
	}

	// 绑定用户IMEI卡列表
	private void SimCardList(String result) {
		JSONObject jo;
		try {
			// If the reply is not JSON or has no "reportSIMCARD" array, the JSONException is only
			// printed and both mData and the shown list stay as they were.
			jo = new JSONObject(result);
			JSONArray JA = jo.getJSONArray("reportSIMCARD");

			// The count title is set from the array length before any entry is read. If an entry
			// lacks a field, getString throws mid-loop and only the earlier rows remain in mData.
			mData = new ArrayList<Map<String, Object>>();

			((TextView) findViewById(R.id.simcard_views_listtitle))
					.setText("共 " + JA.length() + " 条");
			// The adapter is recreated and reattached once per row; the one shown before is told
			// of the new list first, so an empty array clears the old rows.
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			}
			for (int i = 0; i < JA.length(); i++) {
				JSONObject jo2 = (JSONObject) JA.opt(i);
				Map<String, Object> map = new HashMap<String, Object>();

				map.put("UserID", jo2.getString("UserID").trim());
				map.put("LoginID", jo2.getString("LoginID").trim());
				map.put("UserName", jo2.getString("UserName").trim());
				map.put("Mobile", jo2.getString("Mobile").trim());
				// IMEINumber is stored under the key "SIM", which is the key both the row and the
				// dialog read.
				map.put("SIM", jo2.getString("IMEINumber").trim());
				map.put("IsUse", jo2.getString("IsUse").trim());

				mData.add(map);

				table = (ListView) findViewById(R.id.tablecodes);
				table.setCacheColorHint(0);
				myAdapter = new CodeListAdapter(this);
				table.setAdapter(myAdapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 自定义提示框
	private void msgToList(String msg) {
		final Dialog lDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_page04);

		((TextView) lDialog.findViewById(R.id.Dialog_04_text)).setText(msg);
		((Button) lDialog.findViewById(R.id.Dialog_04_btn))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});
		lDialog.show();
	}

	/**
	 * Reads the outer mData directly rather than holding its own copy. getItem returns null and
	 * getItemId returns 0, so only getCount and getView carry data.
	 */
	private class CodeListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CodeListAdapter(Context context) {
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

		/**
		 * A recycled row keeps its ViewHolder in the view tag, so the text views are looked up
		 * once per inflated row. Only UserName and SIM are looked up and bound.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.simcard_list_row, null);

				holder.UserName = (TextView) convertView
						.findViewById(R.id.simcard_list_row_name);

				holder.SIM = (TextView) convertView
						.findViewById(R.id.simcard_list_row_number);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.UserName.setText(mData.get(position).get("UserName")
					.toString());

			holder.SIM.setText(mData.get(position).get("SIM").toString());

			// A new listener is set on every bind and captures this position, so a recycled view
			// opens the details of the row it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final Dialog lDialog = new Dialog(SimCards.this,
							android.R.style.Theme_Translucent_NoTitleBar);
					lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					lDialog.setContentView(R.layout.dialog_page07);

					((Button) lDialog.findViewById(R.id.Dialog_07_btn_01))
							.setText("删除");
					((Button) lDialog.findViewById(R.id.Dialog_07_btn_02))
							.setText("退出");
					((TextView) lDialog.findViewById(R.id.Dialog_07_title))
							.setText("详细信息");
					((TextView) lDialog.findViewById(R.id.Dialog_07_text01))
							.setText("姓名:"
									+ mData.get(position).get("UserName")
											.toString());

					((TextView) lDialog.findViewById(R.id.Dialog_07_text02))
							.setText("登录账号:"
									+ mData.get(position).get("LoginID")
											.toString());

					((TextView) lDialog.findViewById(R.id.Dialog_07_text03))
							.setText("手机号码:"
									+ mData.get(position).get("Mobile")
											.toString());

					((TextView) lDialog.findViewById(R.id.Dialog_07_text04))
							.setText("IMEI卡号:"
									+ mData.get(position).get("SIM").toString());

					// 删除按钮
					((Button) lDialog.findViewById(R.id.Dialog_07_btn_01))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The user id and the current search text are read on the UI
									// thread before the worker starts. The rerun search therefore
									// uses the text showing at the moment of the tap.
									final String strUserID = mData.get(position)
											.get("UserID").toString();
									final String strKey = ((EditText) findViewById(R.id.simcard_edittext_search))
											.getText().toString();
									new Thread(new Runnable() {
										public void run() {
											SharedPreferences shareddata = getSharedPreferences(
													"data", 0);
											String Url = shareddata.getString("IISUrl",
													"").trim();
											// The delete reply is not checked; the same search
											// runs again on this worker to refresh the list.
											SoapLib.DeleteIMEICardForUsers(strUserID, Url);
											final String result = SoapLib.SelectIMEICards(strKey,
													shareddata.getString("UserID", ""), Url);
											// The result is handed back to the UI thread because
											// BindData touches views, and the dialog closes only
											// after the list is rebuilt. This path uses neither
											// mHandler nor myThread, so it does not wait for a
											// pending search.
											runOnUiThread(new Runnable() {
												public void run() {
													BindData(result);

													lDialog.dismiss();
												}
											});
										}
									}).start();
								}
							});
					lDialog.show();

					// 退出按钮
					((Button) lDialog.findViewById(R.id.Dialog_07_btn_02))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									lDialog.dismiss();
								}
							});
					lDialog.show();
				}
			});
			return convertView;
		}

		/**
		 * Holder for a row's views. Only UserName and SIM are filled in getView.
		 */
		public final class ViewHolder {
			public TextView UserID;
			public TextView UserName;
			public TextView Mobile;
			public TextView SIM;
			public TextView IsUse;
		}

	}
}
