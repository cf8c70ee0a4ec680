/*
 * Lists the dealers under one area and agent, one level below the business-area list, with rows
 * fetched as JSON from SoapLib.GetDealerList. onCreate reads the ids, type and date from the
 * intent and normalizes the date in SetDate. MyInit then loads the rows on a worker thread and
 * hands them to hdTypeHandler, which binds them through BusinessDistrictAdapter and closes the
 * wait dialog. Tapping a dealer opens BDATypeList. Back returns to BDABusinessAreaList and carries
 * the district, area and agent extras it needs to rebuild that screen.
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

public class BDADealerList extends NESActivity {
	protected String data_IISUrl;
	protected String strUserID;
	protected String strDate;
	protected String strOpFlag;
	protected String strAgentID;
	protected String strAgentName;
	protected String strAreaID;
	protected String strAreaName;
	/**
	 * The district id is not sent to the service; it is only carried forward and back between
	 * screens.
	 */
	protected String strDistrictID;
	protected String strDistrictName;	
	protected NesBaseAdapter adapter;
	protected String strTempDate;
	final String STRTITLE = "经销商";
	private String strJsonData = "";
	/**
	 * Holds strDate after SetDate has rewritten it into dash form.
	 */
	protected String strrnm;
	/**
	 * onKeyDown reads this, but the code here only ever sets it to 0, so back always calls toBack.
	 */
	private int iDaoHang = 0;
	private ArrayList<BusinessDistrictView> listType;
	private Handler hdTypeHandler;
	private Thread tdTypeThread;

	protected TextView tvTitle;
	protected TextView tvDate;
	protected Button btBack;
	protected ListView myList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brandlist);
		strDate = getIntent().getExtras().getString("date");
		strOpFlag = getIntent().getExtras().getString("type");
		// "areaid", "agentid", "agentname" and "districtid" must all be present, because trim is
		// called on each of them.
		strAreaID = getIntent().getExtras().getString("areaid").trim();
		strAgentID = getIntent().getExtras().getString("agentid").trim();
		strAgentName = getIntent().getExtras().getString("agentname").trim();
		strDistrictID=getIntent().getExtras().getString("districtid").trim();
		
		btBack = (Button) findViewById(R.id.btnback);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDate = (TextView) findViewById(R.id.tvDate);

		myList = (ListView) findViewById(R.id.listViewType);
		myList.setOnItemClickListener(new ItemClickListener());

		tvTitle.setText(STRTITLE);
		// SetDate must run before MyInit, since the loader sends strDate in its rewritten form.
		SetDate();
		
		MyInit();
		btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toBack();
			}
		});
		// Runs on the main thread: what 0 binds the dealer rows, and any message clears the loader
		// thread and closes the wait dialog.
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
		// Sends back every id the area list reads, plus the normalized date.
		Intent intent = new Intent(this, BDABusinessAreaList.class);
		Bundle bundle = new Bundle();
		bundle.putString("districtid", strDistrictID);
		bundle.putString("areaid", strAreaID);
		bundle.putString("type", strOpFlag);
		bundle.putString("date", strDate);
		bundle.putString("agentid", strAgentID); 
		bundle.putString("agentname", strAgentName);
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
			// Marks the tapped row as selected and invalidates the data so the list redraws with
			// the highlight.
			adapter.setSelectedPosition(pos);
			adapter.notifyDataSetInvalidated();
			ListView v = (ListView) parent;
			BusinessDistrictView data = (BusinessDistrictView) v
					.getItemAtPosition(pos);
			Intent intent = new Intent(BDADealerList.this,
					BDATypeList.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", strOpFlag);
			bundle.putString("date", strDate);
			bundle.putString("districtid", strDistrictID);
			bundle.putString("areaid", strAreaID);
			// The dealer id and name come from the tapped row; the other extras are passed through
			// unchanged.
			bundle.putString("dealerid", data.GetCustomerID());
			bundle.putString("dealername", data.GetCustomerName());
			bundle.putString("agentid", strAgentID); 
			bundle.putString("agentname", strAgentName);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private void MyInit() {
		tvDate.setText(strTempDate);
		tdTypeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				showWait("正在加载数据...");
				iDaoHang = 0;
				try {
					strJsonData = GetAllData(strDate, strOpFlag,strAreaID,strAgentID);
					// A null or empty reply, or one that contains "[]" anywhere, is treated as no
					// dealers: the dialog closes and the list stays unbound.
					if (strJsonData == null || strJsonData.equals("")
							|| strJsonData.contains("[]")) {
						tdTypeThread = null;
						waitClose();
					} else {
						listType = new ArrayList<BusinessDistrictView>();
						JSONObject jsonObject = new JSONObject(strJsonData);
						JSONArray jsonArray = jsonObject.getJSONArray("Table");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonNews = (JSONObject) jsonArray.opt(i);
							// Dealer rows read the keys DealerID, DealerName, Sales and
							// ChannelStock. A missing key throws JSONException, which is printed
							// and closes the dialog.
							BusinessDistrictView cv = new BusinessDistrictView(
									jsonNews.get("DealerID").toString(),
									jsonNews.get("DealerName").toString(),
									jsonNews.get("Sales").toString(),jsonNews.get("ChannelStock").toString());
							listType.add(cv);
						}
						Message m = Message.obtain();
						m.what = 0;
						m.obj = listType;
						// The full list is sent in a single message, so the adapter is replaced
						// once per load.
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
	 * Refreshes the URL and user id fields from preferences on each call, then queries dealers by
	 * date, type, area and agent.
	 */
	private String GetAllData(String strDate, String strOpFlag, String strAreaID,String strAgentID) {
		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		return SoapLib.GetDealerList(data_IISUrl, strUserID, strDate, strOpFlag, strAreaID,strAgentID);
	}

	/**
	 * With type "月", "YYYY-MM-DD" is displayed as "YYYY年MM月". A "YYYY年MM月" input is later
	 * rewritten to "YYYY-MM-1" for the service.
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
		if (strDate.contains("年")) {
			strDate = strDate.replace('年', '-').replace('月', '-') + "1";
		}
		strrnm = strDate;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the visible help image, then navigates, and consumes the key so the
		// activity is not finished by default.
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
