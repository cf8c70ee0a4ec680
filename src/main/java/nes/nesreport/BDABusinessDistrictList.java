/*
 * Shows the business districts for one agent and period as a list, using rows fetched as JSON from
 * a SOAP service. onCreate reads the date, type and agent from the launching intent and normalizes
 * the date in SetDate. MyInit then loads the rows on a worker thread and posts them to
 * hdTypeHandler, which binds them through BusinessDistrictAdapter and closes the wait dialog. A
 * second worker fetches the agent's own stock; when the agent is reported as the user's customer,
 * that stock line opens AgencyRepertoryBDA. Tapping a row opens BDABusinessAreaList for that
 * district, and back opens AreaMonthDetailBDA.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lib.BusinessDistrictAdapter;
import lib.BusinessDistrictView;
import lib.NesBaseAdapter;
import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BDABusinessDistrictList extends NESActivity {
	protected String data_IISUrl;
	protected String strUserID;
	protected String strDate;
	protected String strOpFlag;
	protected String strAgentID;
	protected String strAgentName;
	protected NesBaseAdapter adapter;
	/**
	 * Display form of the date that SetDate builds, shown in tvDate.
	 */
	protected String strTempDate;
	final String STRTITLE = "业务大区";
	private String strJsonData = "";
	/**
	 * Holds strDate after SetDate has rewritten it into dash form.
	 */
	protected String strrnm;
	/**
	 * Read by onKeyDown to choose between leaving and reloading; the code here only ever sets it
	 * to 0, so back always goes through toBack.
	 */
	private int iDaoHang = 0;
	private ArrayList<BusinessDistrictView> listType;
	private Handler hdTypeHandler;
	private Thread tdTypeThread;
	private Intent intent;
	/**
	 * Stock text returned by the service; it is stripped of its first and last characters before
	 * being shown.
	 */
	private String strAgentStock;

	protected TextView tvTitle;
	protected TextView tvDate;
	protected Button btBack;
	protected LinearLayout llDate;
	protected ListView myList = null;
	protected Handler myHandler;
	protected Thread myThread;
	protected Integer iSupplySumStock = 0;
	private TextView tvAgentStock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brandlistbda);
		// getExtras must be non-null, and "agentid" and "agentname" must be present, because trim
		// is called on their values.
		strDate = getIntent().getExtras().getString("date");
		strOpFlag = getIntent().getExtras().getString("type");
		strAgentID = getIntent().getExtras().getString("agentid").trim();
		strAgentName = getIntent().getExtras().getString("agentname").trim();

		btBack = (Button) findViewById(R.id.btnback);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvAgentStock = (TextView) findViewById(R.id.tvagenttock);
		myList = (ListView) findViewById(R.id.listViewType);
		myList.setOnItemClickListener(new ItemClickListener());

		tvTitle.setText(STRTITLE);
		// SetDate writes to tvDate and rewrites strDate, so it must run after the views are found
		// and before any service call reads strDate.
		SetDate();
		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		// Both settings default to an empty string when they are absent from the "data"
		// preferences.
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		// Both service calls run on a worker thread; the stock line is then set up on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				final String isUserCustomers = SoapLib.get_IsUserCustomer(data_IISUrl, strUserID, strAgentID);
				//配送商库存
				strAgentStock = SoapLib.GetBusinessDistrictAreaListAgentStock(
						data_IISUrl, strUserID, strAgentID, strDate, strOpFlag);
				runOnUiThread(new Runnable() {
					public void run() {
						// The stock line is shown only when the reply is exactly "true"; any other
						// reply hides it.
						if(isUserCustomers.equals("true")){
							strAgentStock=strAgentStock.substring(1,strAgentStock.length()-1);
							tvAgentStock.setText(strAgentName+"自有库存:"+strAgentStock);
							// The intent is built once, but its extras are added on each click, so
							// the title uses the current strAgentStock.
							intent=new Intent(BDABusinessDistrictList.this, AgencyRepertoryBDA.class);
							tvAgentStock.setOnClickListener(new View.OnClickListener() {
				
								@Override
								public void onClick(View v) {
									intent.putExtra("data_IISUrl", data_IISUrl);
									intent.putExtra("strUserID", strUserID);
									intent.putExtra("strOpFlag", strOpFlag);
									intent.putExtra("strSupplyID", strAgentID);
									intent.putExtra("strSupplyName", strAgentName);
									intent.putExtra("strDate", strDate);
									intent.putExtra("title", strAgentName+"自有库存："+ strAgentStock);
									startActivity(intent);
								}
							});
						}else{
							tvAgentStock.setVisibility(View.GONE);
						}
					}
				});
			}
		}).start();

		// Starts the list load; the row handler is created only after this call.
		MyInit();
		btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toBack();
			}
		});
		// Runs on the main thread: a message with what 0 carries the row list to bind, and every
		// message clears the loader thread and closes the wait dialog.
		hdTypeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					DisplayTypeInfo((ArrayList<BusinessDistrictView>) msg.obj);
					break;
				default:
					break;
				}
				tdTypeThread = null;
				waitClose();
			}
		};
	}

	private void toBack() {
		// Passes back the date as rewritten by SetDate, not as it was received.
		Intent intent = new Intent(this, AreaMonthDetailBDA.class);
		Bundle bundle = new Bundle();
		bundle.putString("type", strOpFlag);
		bundle.putString("date", strDate);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void DisplayTypeInfo(ArrayList<BusinessDistrictView> listType) {
		adapter = new BusinessDistrictAdapter(listType, getLayoutInflater());
		myList.setAdapter(adapter);
	}

	private final class ItemClickListener implements
			AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// Records the tapped row and invalidates the data so the adapter redraws the list with
			// that row selected.
			adapter.setSelectedPosition(pos);
			adapter.notifyDataSetInvalidated();
			ListView v = (ListView) parent;
			BusinessDistrictView data = (BusinessDistrictView) v
					.getItemAtPosition(pos);
			Intent intent = new Intent(BDABusinessDistrictList.this,
					BDABusinessAreaList.class);
			Bundle bundle = new Bundle();
			bundle.putString("agentid", strAgentID); // 代理商的id
			bundle.putString("agentname", strAgentName);
			bundle.putString("type", strOpFlag); // 向下一个链表中传值
			bundle.putString("date", strDate);
			// The district id and name come from the tapped row, and the agent, type and date are
			// passed on unchanged.
			bundle.putString("districtid", data.GetCustomerID());
			bundle.putString("districtname", data.GetCustomerName());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private void MyInit() {
		tvDate.setText(strTempDate);
		tdTypeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The wait dialog opens on the worker thread, and each exit path below closes it.
				showWait("正在加载数据...");
				iDaoHang = 0;
				try {
					strJsonData = GetAllData(strAgentID, strDate, strOpFlag);
					// A null or empty reply, or any reply that contains "[]", counts as no rows.
					// The dialog is closed and the list is left as it was.
					if (strJsonData == null || strJsonData.equals("")
							|| strJsonData.contains("[]")) {
						tdTypeThread = null;
						waitClose();
					} else {
						listType = new ArrayList<BusinessDistrictView>();
						JSONObject jsonObject = new JSONObject(strJsonData);
						// The reply must be an object with a "Table" array; otherwise getJSONArray
						// throws and the catch closes the dialog.
						JSONArray jsonArray = jsonObject.getJSONArray("Table");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonNews = (JSONObject) jsonArray.opt(i);
							// Row fields come from the "Table" array keys UserID, UserName, Sales
							// and ChannelStock; a missing key throws JSONException, which is
							// printed and closes the wait dialog.
							BusinessDistrictView cv = new BusinessDistrictView(
									jsonNews.get("UserID").toString(),
									jsonNews.get("UserName").toString(),
									jsonNews.get("Sales").toString(),jsonNews.get("ChannelStock").toString());
							listType.add(cv);
						}
						Message m = Message.obtain();
						m.what = 0;
						// The whole list goes to the handler in one message, so the adapter is set
						// once per load.
						m.obj = listType;
						hdTypeHandler.sendMessage(m);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					tdTypeThread = null;
					waitClose();
				}
			}
		});
		tdTypeThread.start();
	}

	/**
	 * Re-reads the URL and user id from preferences on every call, refreshing those fields before
	 * the service request.
	 */
	private String GetAllData(String agentID, String strDate, String strOpFlag) {
		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		return SoapLib.GetBusinessDistrictAreaList(data_IISUrl, strUserID,
				agentID, strDate, strOpFlag);
	}

	/**
	 * For type "月", a dashed date of three parts such as "YYYY-MM-DD" is shown as "YYYY年MM月"; any
	 * other date or type is shown as received.
	 */
	private void SetDate() {
		strTempDate = strDate;
		if (strDate.contains("-")) {
			if (strOpFlag.equals("月")) {
				String[] sTemp = strTempDate.split("-");
				if (sTemp.length > 2) {
					strTempDate = sTemp[0] + "年" + sTemp[1] + "月";
				}
			}
		}
		tvDate.setText(strTempDate);
		// A date given as "YYYY年MM月" becomes "YYYY-MM-1", so the service always receives the dash
		// form.
		if (strDate.contains("年")) {
			strDate = strDate.replace('年', '-').replace('月', '-') + "1";
		}
		strrnm = strDate;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the help image if it is visible and then navigates, returning true so the
		// default finish does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageView myhelp = (ImageView) findViewById(R.id.helpimg);
			if (myhelp.getVisibility() == View.VISIBLE) {
				myhelp_close();
			}
			if (iDaoHang == 0) {
				toBack();
			} else {
				MyInit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
