/*
 * Shows an agent's sales and channel-stock figures, grouped by one of four tabs (大区, 片区, 售点, 机型),
 * fetched from a SOAP service on worker threads. onCreate reads the date, date type and agent from
 * the "optimization" preferences and the server URL and user from "data". It formats the date
 * header and starts a thread for the agent's own stock. It then loads the 大区 grouping through
 * MyInit, whose thread parses the JSON "Table" rows and hands them to hdTypeHandler to set the
 * list adapter. Tab buttons switch iSelectType and reload. Tapping a row saves its name and
 * figures to preferences and opens a drill-down screen; on the 机型 tab it instead loads that
 * model's color list in place.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lib.BusinessDistrictAdapter;
import lib.BusinessDistrictAdapterColor;
import lib.BusinessDistrictView;
import lib.NesBaseAdapter;
import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessDistrictAreaOppo extends NESActivity {
	protected Button btBack;
	protected LinearLayout llDate;

	protected Thread myThread;
	protected Handler myHandler;

	protected String strUserID, strAgentID, strDate, data_IISUrl;

	final String STRTITLE = "业务大区";

	private String strJsonData = "";
	protected String strAgentName;
	protected NesBaseAdapter adapter;
	public SharedPreferences.Editor et;
	protected Button btDq, btPq, btSd, btJx;
	private TextView tvTitle, tvDate;
	protected String strSales, strChannelStock, strTempDate, strrnm;
	protected Integer iSupplySumStock = 0;
	private Intent intent;
	private TextView tvAgentStock, tvSum;
	private String strAgentStock;
	protected String strcun, strsale;
	/**
	 * strOpFlag's initial value is replaced in onCreate by the "datetype" preference, whose
	 * default is empty. strType picks the grouping loaded when the screen first opens.
	 */
	protected String strOpFlag = "月", strType = "大区";
	private ArrayList<BusinessDistrictView> listType;
	protected ArrayList<BusinessDistrictView> listTypet;
	protected NesBaseAdapter adaptert;
	/**
	 * Values 0 to 3 match the 大区, 片区, 售点 and 机型 buttons in that order, and decide what a row tap
	 * does.
	 */
	protected int iSelectType = 0;
	/**
	 * Counts color lists loaded since the last tab press. Every tab button resets it to 0, and 机型
	 * row taps load colors only while it is 0, so after one color list is shown further taps do
	 * nothing until a tab is pressed.
	 */
	protected int iFlag = 0;

	protected SharedPreferences.Editor editor;
	protected ListView myList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businessdistrictarea_xml);

		// The "optimization" store carries the selected date, date type and agent; the same editor
		// later passes district, area and dealer IDs to the drill-down screens.
		SharedPreferences sdd = this.getSharedPreferences("optimization", 0);
		editor = sdd.edit();
		strDate = sdd.getString("date", "");
		strOpFlag = sdd.getString("datetype", "");
		strAgentID = sdd.getString("AgentId", "").trim();
		strAgentName = sdd.getString("AgentName", "").trim();

		btBack = (Button) findViewById(R.id.btnback);
		btDq = (Button) findViewById(R.id.daqu);
		btPq = (Button) findViewById(R.id.pianqu);
		btSd = (Button) findViewById(R.id.shoudian);
		btJx = (Button) findViewById(R.id.jixing);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDate = (TextView) findViewById(R.id.tvfujia);
		tvAgentStock = (TextView) findViewById(R.id.tvagenttock);
		tvSum = (TextView) findViewById(R.id.tvsum);
		myList = (ListView) findViewById(R.id.listViewProxy);
		myList.setOnItemClickListener(new ItemClickListener());
		tvTitle.setText(STRTITLE);
		// Must run after strDate, strOpFlag, strAgentName and tvDate are set, because it formats
		// them into the header and rewrites strDate into the form every later request sends.
		SetDate();
		SharedPreferences sdd11 = this.getSharedPreferences("data", 0);
		data_IISUrl = sdd11.getString("IISUrl", "").trim();
		strUserID = sdd11.getString("UserID", "").trim();
		strcun = sdd11.getString("dacun", "");
		strsale = sdd11.getString("daxiao", "");
		// Totals come from the "dacun" and "daxiao" preferences, shown as sales (销) followed by
		// stock (存).
		tvSum.setText("销" + strsale + "存" + strcun);
		// This thread runs alongside the list-loading thread started by MyInit. It fills
		// strAgentStock off the UI thread and touches views only inside runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				final String strIsUserCsm = SoapLib.get_IsUserCustomer(data_IISUrl,
						strUserID, strAgentID);
				strAgentStock = SoapLib.GetBusinessDistrictAreaListAgentStock(
						data_IISUrl, strUserID, strAgentID, strDate, strOpFlag);
				runOnUiThread(new Runnable() {
					public void run() {
						if (strIsUserCsm.equals("true")) {
							// Only when the customer check returns the exact string "true" is the stock label
							// shown; the first and last characters of the stock reply are stripped, and a null reply
							// or one shorter than two characters is taken as empty.
							strAgentStock = (strAgentStock == null || strAgentStock.length() < 2) ? ""
									: strAgentStock.substring(1, strAgentStock.length() - 1);
							// Example: a reply "[25]" becomes "25", while "[]" becomes "" and is
							// then shown as "0".
							if (strAgentStock.equals("")) {
								strAgentStock = "0";
							}
							// The intent is built once, but its extras are filled at click time,
							// so they carry the field values current when the label is tapped.
							intent = new Intent(BusinessDistrictAreaOppo.this, AgencyRepertoryBDA.class);
							tvAgentStock.setText("自有库存:" + strAgentStock);
							tvAgentStock.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// 传递弹出窗口所需数据
									intent.putExtra("data_IISUrl", data_IISUrl);
									intent.putExtra("strUserID", strUserID);
									intent.putExtra("strOpFlag", strOpFlag);
									intent.putExtra("strSupplyID", strAgentID);
									intent.putExtra("strSupplyName", strAgentName);
									intent.putExtra("strDate", strDate);
									intent.putExtra("title", strAgentName + "自有库存：" + strAgentStock);
									startActivity(intent);
								}
							});
						} else {
							tvAgentStock.setVisibility(View.GONE);
						}
					}
				});
			}
		}).start();

		btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toBack();
			}
		});

		InitDaoHang();
		// Created on the UI thread, so handleMessage runs there. what 0 shows a grouping list and
		// what 1 a color list. Both paths clear tdTypeThread and close the wait dialog. It must be
		// assigned before MyInit below, because the worker thread posts to it.
		hdTypeHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					DisplayTypeInfo((ArrayList<BusinessDistrictView>) msg.obj);
					break;
				case 1:
					DisplayColorList((ArrayList<BusinessDistrictView>) msg.obj);
					break;
				}
				tdTypeThread = null;
				waitClose();
			}
		};
		// The first load uses "大区", which matches iSelectType's initial 0.
		MyInit(strType);
	}

	/* Return to Parent Window */
	private void toBack() {
		finish();
	}

	private void DisplayTypeInfo(ArrayList<BusinessDistrictView> listType) {
		adapter = new BusinessDistrictAdapter(listType, getLayoutInflater());
		myList.setAdapter(adapter);
	}

	/**
	 * Example: with flag 月, a value with three dash-separated parts Y-M-D is shown as Y年M月. A
	 * stored value Y年M月 is turned into Y-M-1, the first day of that month, for the service calls.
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
		tvDate.setText(strTempDate + "(" + strAgentName + ")");
		if (strDate.contains("年")) {
			// 如果选定日期为年月，把日期设为该月1号
			strDate = strDate.replace('年', '-');
			strDate = strDate.replace('月', '-');
			strDate += "1";
		}
		strrnm = strDate;
	}

	private Thread tdTypeThread;
	private Handler hdTypeHandler;

	/**
	 * The thread fetches the grouping named by type, parses each row's UserID, UserName, Sales and
	 * ChannelStock, and posts the list with what 0. If a row lacks any of these keys, get throws
	 * JSONException, no message is sent, and the list keeps its previous adapter.
	 */
	private void MyInit(final String type) {
		tvDate.setText(strTempDate + "(" + strAgentName + ")");
		tdTypeThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				strJsonData = GetAllData(strAgentID, strDate, strOpFlag, type);
				// Any reply containing "[]" anywhere is treated as no data, so the previous list
				// stays on screen.
				if (strJsonData == null || strJsonData.equals("")
						|| strJsonData.contains("[]")) {
					// The handler is not reached on this path, so the thread reference and the
					// wait dialog are cleared here.
					tdTypeThread = null;
					waitClose();
					return;
				}

				listType = new ArrayList<BusinessDistrictView>();
				try {
					JSONArray jsonArray = new JSONObject(strJsonData)
							.getJSONArray("Table");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						BusinessDistrictView cv = new BusinessDistrictView(
								jsonObject.get("UserID").toString(),
								jsonObject.get("UserName").toString(),
								jsonObject.get("Sales").toString(),
								jsonObject.get("ChannelStock").toString());
						listType.add(cv);
					}
					Message m = Message.obtain();
					m.what = 0;
					m.obj = listType;
					hdTypeHandler.sendMessage(m);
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
	 * Each tab highlights itself, dims the other three, resets iFlag and reloads with its grouping
	 * name. The pressed tab's value for iSelectType is what the row-click listener later branches
	 * on.
	 */
	protected void InitDaoHang() {
		btDq.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				iSelectType = 0;
				iFlag = 0;
				btDq.setBackgroundResource(R.drawable.yue);
				btPq.setBackgroundResource(R.drawable.ri2);
				btSd.setBackgroundResource(R.drawable.ji2);
				btJx.setBackgroundResource(R.drawable.ji2);
				MyInit("大区");
			}
		});
		btPq.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				iSelectType = 1;
				iFlag = 0;
				btDq.setBackgroundResource(R.drawable.yue2);
				btPq.setBackgroundResource(R.drawable.ri);
				btSd.setBackgroundResource(R.drawable.ji2);
				btJx.setBackgroundResource(R.drawable.ji2);
				MyInit("片区");
			}
		});
		btSd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				iSelectType = 2;
				iFlag = 0;
				btDq.setBackgroundResource(R.drawable.yue2);
				btPq.setBackgroundResource(R.drawable.ji2);
				btSd.setBackgroundResource(R.drawable.ri);
				btJx.setBackgroundResource(R.drawable.ji2);
				MyInit("售点");
			}
		});

		btJx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				iSelectType = 3;
				iFlag = 0;
				btDq.setBackgroundResource(R.drawable.yue2);
				btPq.setBackgroundResource(R.drawable.ji2);
				btSd.setBackgroundResource(R.drawable.ji2);
				btJx.setBackgroundResource(R.drawable.ri);
				MyInit("机型");
			}
		});
	}

	/**
	 * Same flow as MyInit, but type is the tapped model's ID and rows carry ColorID and ColorName.
	 * The result is posted with what 1 so the color adapter is used.
	 */
	private void MyInit1(final String type) {
		tvDate.setText(strTempDate + "(" + strAgentName + ")");
		tdTypeThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				strJsonData = SoapLib.Mobile_Agent_Type_ColorList_Data_New(
						data_IISUrl, strUserID, strDate, strOpFlag, type,
						strAgentID);
				if (strJsonData == null || strJsonData.equals("")
						|| strJsonData.contains("[]")) {
					tdTypeThread = null;
					waitClose();
					return;
				}
				listType = new ArrayList<BusinessDistrictView>();
				try {
					JSONArray jsonArray = new JSONObject(strJsonData)
							.getJSONArray("Table");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						BusinessDistrictView cvt = new BusinessDistrictView(
								jsonObject.get("ColorID").toString(),
								jsonObject.get("ColorName").toString(),
								jsonObject.get("Sales").toString(),

								jsonObject.get("ChannelStock").toString());
						listType.add(cvt);
					}
					// Incremented on the worker thread before posting, so once the color list
					// appears, iFlag is 1 and further 机型 row taps are ignored.
					iFlag++;
					Message m = Message.obtain();
					m.what = 1;
					m.obj = listType;
					hdTypeHandler.sendMessage(m);
				} catch (JSONException e) {
					e.printStackTrace();
					tdTypeThread = null;
					waitClose();
				}
			}
		});
		tdTypeThread.start();
	}

	private void DisplayColorList(ArrayList<BusinessDistrictView> listType) {
		adapter = new BusinessDistrictAdapterColor(listType, getLayoutInflater());
		myList.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly through toBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* Get All Data from WebService */
	private String GetAllData(String strAgentID, String strDate,
			String strOpFlag, String strType) {
		SharedPreferences sdd = this.getSharedPreferences("data", 0);
		data_IISUrl = sdd.getString("IISUrl", "").trim();
		strUserID = sdd.getString("UserID", "").trim();

		String mTable;
		mTable = SoapLib.Mobile_BusinessDistrictAreaList_Data_New(data_IISUrl,
				strUserID, strAgentID, strDate, strOpFlag, strType);
		return mTable;
	}

	/* List Data on Select Click */
	private final class ItemClickListener implements
			AdapterView.OnItemClickListener {

		/**
		 * The four checks are separate ifs, but iSelectType holds one value, so only one branch
		 * runs per tap. The 大区 branch saves the row's name and figures to "data", with tag1
		 * "other", and the district ID to "optimization" before opening the 片区 drill-down.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (iSelectType == 0) {
				BusinessDistrictView ct = (BusinessDistrictView) parent
						.getItemAtPosition(position);
				strID = ct.GetCustomerID();
				strDaName = ct.GetCustomerName();
				strSales = ct.GetSale();
				strChannelStock = ct.GetChannelStock();
				SharedPreferences sdd = getSharedPreferences("data", 0);
				et = sdd.edit();
				et.putString("strdaname", strDaName);
				et.putString("tag", "daqu");
				et.putString("tag1", "other");
				et.putString("dxiao", strSales);
				et.putString("dcun", strChannelStock);
				et.commit();
				Intent it = new Intent(BusinessDistrictAreaOppo.this,
						BusinessDistrictAreapian.class);
				editor.putString("districtid", strID);
				editor.commit();

				startActivity(it);
			}

			// For an area row the district ID is blanked, so the next screen gets only areaid.
			if (iSelectType == 1) {
				BusinessDistrictView ct = (BusinessDistrictView) parent
						.getItemAtPosition(position);
				strID = ct.GetCustomerID();
				strPianName = ct.GetCustomerName();
				strSales = ct.GetSale();
				strChannelStock = ct.GetChannelStock();
				SharedPreferences sdd = getSharedPreferences("data", 0);
				et = sdd.edit();
				et.putString("strpianname", strPianName);
				et.putString("tag", "daqu");
				et.putString("tag1", "daqu");
				et.putString("pxiao", strSales);
				et.putString("pcun", strChannelStock);
				et.commit();
				Intent it = new Intent(BusinessDistrictAreaOppo.this,
						BusinessDistrictAreashou.class);
				editor.putString("areaid", strID);
				editor.putString("districtid", "");
				editor.commit();
				startActivity(it);
			}

			// For a sales-point row, both district and area IDs are blanked and the dealer ID and
			// name are stored. startActivity only queues the launch, so the commit after it still
			// runs before the next screen is created.
			if (iSelectType == 2) {

				BusinessDistrictView ct = (BusinessDistrictView) parent
						.getItemAtPosition(position);
				strID = ct.GetCustomerID();
				strPianName = ct.GetCustomerName();
				strSales = ct.GetSale();
				strChannelStock = ct.GetChannelStock();
				SharedPreferences sdd = getSharedPreferences("data", 0);
				et = sdd.edit();
				et.putString("strshouname", strPianName);
				et.putString("tag", "daqu");
				et.putString("sxiao", strSales);
				et.putString("scun", strChannelStock);
				et.commit();
				Intent it = new Intent(BusinessDistrictAreaOppo.this,
						BDATypeList.class);
				editor.putString("dealerid", strID);
				editor.putString("dealername", strPianName);
				editor.putString("districtid", "");
				editor.putString("areaid", "");
				startActivity(it);
				editor.commit();

			}
			// A model row opens no screen. It loads that model's color list into this same list,
			// and only while iFlag is 0.
			if (iSelectType == 3) {

				BusinessDistrictView ct = (BusinessDistrictView) parent
						.getItemAtPosition(position);
				strID = ct.GetCustomerID();
				strPianName = ct.GetCustomerName();
				strSales = ct.GetSale();
				strChannelStock = ct.GetChannelStock();
				if (iFlag == 0) {
					MyInit1(strID);
				}

			}

		}
	}

	/**
	 * Set by row taps from the selected row before the values are saved or passed on.
	 */
	public String strDaName;
	public String strPianName;
	public String strShouName;
	public String strID;

}
