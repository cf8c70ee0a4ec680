/*
 * Collects alphanumeric serial codes for one bill and submits them paired with the bill's product
 * IDs. onCreate reads the server URL, user, bill ID, expected code count and a semicolon-separated
 * summary from the "data" preferences. It then starts a background bill query whose JSON result
 * BindData expands into mList, one entry per product unit. Codes arrive from the scan screen
 * through the "codez" extra or from a manual-entry dialog, and are appended to the static
 * strCodeList as "code|" segments; the list view is always rebuilt from that string. Submitting
 * pairs the i-th code with the i-th mList entry and reports the outcome through myHandler on the
 * UI thread.
 */
package nes.nesreport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;
import nes.controls.ToastUtil;
import nes.entiy.AddTransfer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMEI_Input extends NESActivity {
	TextView tv_list;
	ListView table;
	public List<AddTransfer> mList;

	private List<Map<String, Object>> mData;
	private String data_IISUrl, strUserID;
	/**
	 * strReturn is written by both worker threads (bill query and submit) and read on the UI
	 * thread only after the matching handler message arrives.
	 */
	String strBillID, strReturn, strTotal;
	/**
	 * Expected number of codes, parsed from the "sum" preference; CodeListYo blocks further entry
	 * once the held codes reach it.
	 */
	int total;
	String ProductInfo = "";
	/**
	 * Static, so codes entered before leaving for the scanner survive into the next instance of
	 * this screen; it is a run of "code|" segments such as "A1|B2|", cleared when the "over" extra
	 * is "1" and shortened by showInfo.
	 */
	private static String strCodeList = "";
	Button Input;
	CodeListAdapter myAdapter = null;
	/**
	 * Runs on the UI thread. what 0 binds the bill query result; 8 means the server answered "1",
	 * so the list is detached and the screen closes; 9 shows the server's other reply as a toast.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				BindData();
				break;
			case 8:
				ToastUtil.show(getApplicationContext(), "串码提交成功");
				table.setAdapter(null);
				finish();
				break;
			case 9:
				ToastUtil.show(getApplicationContext(), msg.obj.toString()
						.trim());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imei_input);
		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		strBillID = sharedata.getString("num", "").trim();
		strTotal = sharedata.getString("sum", "").trim();
		Log.d("测试21", strTotal + "----------------");
		total = Integer.parseInt(strTotal);
		tv_list = (TextView) findViewById(R.id.order_time);
		String tr = sharedata.getString("list", "");
		String s = "";
		// Each ';'-separated part goes on its own line after the "\b" prefix, so "a;b" is shown as
		// "a\nb\n".
		String[] strings = tr.split(";");
		for (int i = 0; i < strings.length; i++) {
			s = s + strings[i] + "\n";
		}
		tv_list.setText("\b" + s);
		// The bill query runs in the background, and mList is filled only when its what 0 message
		// is handled.
		GetModify_Bills();
		init();
		Intent cc = getIntent();
		String strStatus = cc.getStringExtra("over");
		// An "over" value of "1" starts a fresh session by clearing the static code list.
		if (strStatus != null && strStatus.equals("1")) {
			strCodeList = "";
		}
		String strCode = cc.getStringExtra("codez");
		Log.d("测试88", strCode + "----------");
		// A code handed back by the scanner is validated and appended; otherwise the list is just
		// redrawn from the codes already held.
		if (strCode != null && !strCode.equals("")) {
			AddTableRow(strCode);
		} else {
			DisplayCode();
		}
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("串码录入");
	}

	private void init() {
		final Button Scan = (Button) findViewById(R.id.imei_compare_saoma);
		Scan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The scanner opens only while fewer than total codes are held; this screen
				// finishes first, and "myPage" tells the scanner which page launched it.
				if (CodeListYo()) {
					finish();
					Intent intent = new Intent(IMEI_Input.this,
							CaptureActivity.class);
					intent.putExtra("myPage", "imei_input");
					startActivity(intent);
				}
			}
		});

		Input = (Button) findViewById(R.id.imei_compare_hedui);

		Input.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (TextUtils.isEmpty(strCodeList)) {
					ToastUtil.show(IMEI_Input.this.getApplicationContext(), "请输入串码");
				} else {
					// Pairs codes with mList by position, so code i takes entry i's product ID,
					// building for example "P1^A1|P2^B2|"; Imeis_Input strips the trailing '|'.
					if (strCodeList.indexOf("|") > 0) {
						String[] strArray = strCodeList.split("\\|");
						Log.d("测试001", strCodeList + strArray.length + "---"
								+ mList);
						ProductInfo = "";
						for (int i = 0; i < strArray.length; i++) {
							mList.get(i).setNumber(strArray[i]);
							ProductInfo = ProductInfo + mList.get(i).getColorID()
									+ "^" + mList.get(i).getNumber() + "|";
						}
					}
					Imeis_Input();
				}
			}
		});

		Button ivBack = (Button) findViewById(R.id.btnback);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

		final Button Enter = (Button) findViewById(R.id.imei_compare_entercode);
		Enter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Manual entry obeys the same count limit as scanning.
				if (CodeListYo()) {
					EnterCodeToList();
				}
			}
		});
	}

	// 录入串码
	private void EnterCodeToList() {
		// Full-screen translucent dialog with one text field. OK appends the trimmed text if it is
		// non-empty and otherwise just redraws the list; Cancel clears the field.
		final Dialog lDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_page02);
		TextView tv_page = (TextView) lDialog.findViewById(R.id.Dialog_02_title);
		tv_page.setText("录入串码");

		Button update_ok = (Button) lDialog.findViewById(R.id.Dialog_02_btn_01);
		Button update_cancel = (Button) lDialog
				.findViewById(R.id.Dialog_02_btn_02);
		final EditText etCode = (EditText) lDialog
				.findViewById(R.id.Dialog_02_edit);

		update_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String sCode = etCode.getText().toString().trim();
				if (!sCode.equals("")) {
					AddTableRow(sCode);
				} else {
					DisplayCode();
				}
				lDialog.dismiss();
			}
		});
		update_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				etCode.setText("");
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}

	/**
	 * Rebuilds mData from strCodeList and attaches a new adapter, which is how every change to the
	 * code string reaches the screen.
	 */
	private void DisplayCode() {
		table = (ListView) findViewById(R.id.imei_compare_list);
		table.setCacheColorHint(0);
		add_code();
		myAdapter = new CodeListAdapter(this);
		table.setAdapter(myAdapter);
	}

	private void AddTableRow(String strCode) {

		// Only ASCII letters and digits pass, so a code never contains the '|' separator or regex
		// metacharacters that showInfo's replaceAll would read as pattern syntax.
		Pattern pPass = Pattern.compile("[0-9a-zA-Z]*");
		Matcher mPass = pPass.matcher(strCode);
		if (mPass.matches()) {
			// If the list already contains the code followed by '|', it is not appended again, but
			// the list is still redrawn.
			if (!strCodeList.contains(strCode + "|")) {
				strCodeList = strCodeList + strCode + "|";
			}
			DisplayCode();
		} else {
			new AlertDialog.Builder(this)
					.setTitle("串码扫码提示")
					.setMessage("扫码错误，包含非法字符！")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		}
	}

	private List<Map<String, Object>> add_code() {
		mData = new ArrayList<Map<String, Object>>();
		Log.d("测试333", strCodeList+"-----");
		// split drops the trailing empty part, so "A1|B2|" yields two codes and the title reads "共
		// 2 条". With no '|' present, mData stays empty and the title is left as it was.
		if (strCodeList.indexOf("|") > 0) {
			String[] strArray = strCodeList.split("\\|");
			((TextView) findViewById(R.id.imei_compare_listtitle))
					.setText("共 " + strArray.length+" 条");
			for (int i = 0; i < strArray.length; i++) {
				if (strArray[i] != null && strArray[i] != "") {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ProductNo", strArray[i]);
					mData.add(map);
				}
			}
		}
		return mData;
	}

	/**
	 * A row's delete button calls this with the row's real index into mData and the code from the
	 * button tag. Removing the "code|" segment keeps strCodeList in step with mData, and
	 * re-setting the adapter redraws the list.
	 */
	public void showInfo(int position, String strCode) {
		mData.remove(position);
		strCodeList = strCodeList.replaceAll(strCode + "\\|", "");
		table.setAdapter(myAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Runs on a worker thread: it drops ProductInfo's trailing '|', sends the string with the bill
	 * and user IDs, and reports back only through myHandler.
	 */
	private void Imeis_Input() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				ProductInfo = ProductInfo.substring(0, ProductInfo.length() - 1);
				strReturn = SoapLib.ProductInput_TDS(data_IISUrl, strBillID,
						strUserID, ProductInfo);
				Log.d("测试999999999", data_IISUrl + strBillID + strUserID+
				 "---------" + ProductInfo);
				// Only the exact reply "1" counts as success; any other reply is passed on as the
				// text to show.
				if (strReturn.equals("1")) {
					myHandler.sendEmptyMessage(8);// 录入串码成功
				} else {

					Message msgMessage = new Message();
					msgMessage.obj = strReturn;
					msgMessage.what = 9;
					myHandler.sendMessage(msgMessage);
				}
			}
		});
		thread.start();// 开启线程
	}

	// 调用接口，获取单据信息详情
	public void GetModify_Bills() {
		// Fetches the bill detail on a worker thread, then signals what 0 so that BindData parses
		// strReturn on the UI thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				strReturn = SoapLib.QueryBillInfo_TDS(data_IISUrl, strBillID,
						strUserID);
				myHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}

	private void BindData() {
		Log.d("测试", strReturn + "-----" + strBillID + strUserID);
		// Expects a JSON object with a "Table" array. A row with ProductCount 3 adds three entries
		// for its ProductID, and a count of 0 or 1 adds one. An empty reply is skipped, and a
		// JSONException is only printed, so rows after the failure are not added.
		if (!strReturn.equals("")) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONObject(strReturn).getJSONArray("Table");
				mList = new ArrayList<AddTransfer>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					AddTransfer aTransfer = new AddTransfer();
					if (Integer.parseInt(jsonObject2.getString("ProductCount")
							.trim()) > 1) {
						for (int j = 0; j < Integer.parseInt(jsonObject2
								.getString("ProductCount").trim()); j++) {
							aTransfer.setColorID(jsonObject2.getString(
									"ProductID").trim());
							mList.add(aTransfer);
						}
					} else {
						aTransfer.setColorID(jsonObject2.getString("ProductID")
								.trim());
						mList.add(aTransfer);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns false and shows "串码已录满" once the held code count reaches total; for example, with
	 * total 2, "A1|B2|" splits into 2 codes and blocks further entry.
	 */
	private boolean CodeListYo() {
		if (strCodeList.indexOf("|") > 0) {
			String[] strArray = strCodeList.split("\\|");
			if (strArray.length >= total) {
				ToastUtil.show(getApplicationContext(), "串码已录满");
				return false;
			}
		}
		return true;
	}

	/**
	 * Shows mData newest first: position p reads index size-p-1, so with three codes, position 0
	 * shows the last one added.
	 */
	public class CodeListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CodeListAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData.size();// mData.size()返回数据集合中项的数量
		}

		public Object getItem(int position) {
			return mData.get(mData.size() - position - 1);
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 主要View :进行加载自定义的Item
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null)// 如果View已经被创建,就不需要再次创建,提高效率
			{
				convertView = mInflater.inflate(R.layout.imei_table_row, null);

				// Creates a ViewHolder and store references to the two children
				// views。
				// 创建一个Holder,并保存子View的引用
				holder = new ViewHolder();
				holder.img = (ImageButton) convertView
						.findViewById(R.id.ibdelete);
				holder.ProductNo = (TextView) convertView
						.findViewById(R.id.tvcode);
				// Not focusable, so the button does not take focus away from the list row.
				holder.img.setFocusable(false);

				convertView.setTag(holder);// 使用存放在View中的tag
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The delete button's tag carries the row's code, and the listener recomputes the
			// reversed index, so showInfo removes the same entry that is displayed.
			holder.img.setTag(mData.get(mData.size() - position - 1)
					.get("ProductNo").toString());
			holder.ProductNo
					.setText(mData.get(mData.size() - position - 1).get("ProductNo")
							.toString());
			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					showInfo(mData.size() - position - 1, v.getTag().toString());
				}
			};
			holder.img.setOnClickListener(listener);

			// 以上的操作，都是做了事件绑定的工作
			return convertView;
		}

		public final class ViewHolder {
			public ImageButton img;
			public TextView ProductNo;
		}

	}
}
