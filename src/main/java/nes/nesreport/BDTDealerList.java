/*
 * Shows the dealers for the sales area, agent and product type chosen earlier, with each dealer's
 * sales and channel stock for the selected period. onCreate reads these choices from the
 * "optimization" preferences, formats the date with SetDate, creates hdTypeHandler and then calls
 * MyInit. MyInit fetches JSON on a worker thread through SoapLib.GetDealerListType and parses the
 * "Table" rows into BusinessDistrictView objects. These go to hdTypeHandler on the main thread,
 * which binds a BusinessDistrictTypeAdapter and closes the wait dialog.
 */
package nes.nesreport;

import android.app.Activity;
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

import lib.BusinessDistrictTypeAdapter;
import lib.BusinessDistrictView;
import lib.NesBaseAdapter;
import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BDTDealerList extends NESActivity {

	protected NesBaseAdapter adapter;
	protected Button btBack;
	protected String data_IISUrl; // 接口地址
	protected SharedPreferences.Editor editor;
	private Handler hdTypeHandler; // 类型处理程序
	private ArrayList<BusinessDistrictView> listType;
	protected String strAgentID; // 经销商ID
	protected String strAgentName;
	protected String strAreaID; // 销售地区ID
	protected String strAreaName; // 销售地区
	protected String strBrandID;
	protected String strDate; // 年月
	protected String strDistrictID; // 业务地区ID
	protected String strDistrictName; // 业务地区名称
	protected String strTempDate;
	protected String strTypeID;// 产品类型ID
	protected String strTypeName;// 产品类型名称
	protected String strUserID;
	/**
	 * Copy of strDate after SetDate has converted it to the dash form.
	 */
	protected String strrnm;

	final String STRTITLE = "经销商";
	private Thread tdTypeThread; // 类型程序
	private String strJsonData = ""; // 返回的Json字符串
	private int iDaoHang = 0; // 点击列表的导航层级，0 为顶级
	protected String strOpFlag = "月"; // 日期类型标示
	protected ListView myList = null;
	protected TextView tvDate;
	protected TextView tvTitle;

	public void onCreate(Bundle savedInstanceState) {

		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.brandlist);

		// 读取共享配置中的日期及参数
		SharedPreferences sharedPreferences = getSharedPreferences(
				"optimization", Activity.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		strDate = sharedPreferences.getString("date", "");
		strOpFlag = sharedPreferences.getString("datetype", "");
		// Missing keys read as empty strings, and GetAllData sends them to the service as such.
		strAreaID = sharedPreferences.getString("areaid", "").trim(); // 销售地区ID
		strAgentID = sharedPreferences.getString("agentid", "").trim(); // 经销商ID
		strAgentName = sharedPreferences.getString("agentname", "").trim(); // 经销商
																			// 名称
		strDistrictID = sharedPreferences.getString("districtid", "").trim(); // 业务地区ID
		strBrandID = sharedPreferences.getString("brandid", "").trim(); // 大区（商标）ID
		strTypeID = sharedPreferences.getString("typeid", "").trim(); // 产品类型ID
		strTypeName = sharedPreferences.getString("typename", "").trim();// 产品类型名称

		btBack = (Button) findViewById(R.id.btnback);
		tvTitle = (TextView) findViewById(R.id.tvTitle); // 标题
		tvDate = (TextView) findViewById(R.id.tvDate); // 时间

		myList = (ListView) findViewById(R.id.listViewType);
		myList.setOnItemClickListener(new ItemClickListener()); // 列表点击

		tvTitle.setText(STRTITLE); // 标题

	

		
		// 获取日期设置
		SetDate();


		// 返回代码
		btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toBack();
			}
		});

		// Built on the main thread before MyInit so the worker can post to it; what 0 binds the
		// rows, while what 1, sent after a parse failure, falls to the default case and only
		// clears tdTypeThread before closing the wait dialog.
		hdTypeHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					DisplayTypeInfo((ArrayList) msg.obj);
					break;
				default:
					break;
				}
				tdTypeThread = null;
				waitClose();
			}
		};
		MyInit();
	}

	private void toBack() {
		finish();
	}

	/**
	 * Binds a new BusinessDistrictTypeAdapter over the rows, replacing the previous list.
	 */
	private void DisplayTypeInfo(ArrayList<BusinessDistrictView> listType) {
		adapter = new BusinessDistrictTypeAdapter(listType,
				this.getLayoutInflater());

		myList.setAdapter(adapter);
	};

	// 初始化
	private void MyInit() {
		// Shows the date prepared by SetDate; a repeat call from the back key reloads the whole
		// list.
		tvDate.setText(strTempDate);

		tdTypeThread = new Thread(new Runnable() {

			public void run() {
				// The wait dialog opened here is closed on every path: by hdTypeHandler after a
				// parsed reply or a parse failure, or directly below for an empty reply.
				showWait("正在加载数据...");

				iDaoHang = 0;

				// 读取数据
				strJsonData = GetAllData(strDate, strOpFlag, strAreaID,
						strAgentID, strTypeID);

				// A null or empty reply, or any reply containing "[]", skips parsing and leaves
				// the current list unchanged.
				if (strJsonData != null && (!strJsonData.equals(""))
						&& (!strJsonData.contains("[]"))) {

					listType = new ArrayList<BusinessDistrictView>();

					try {
						JSONObject objData = new JSONObject(strJsonData);

						// getJSONArray throws when "Table" is missing, which ends in the same
						// catch as a bad row.
						JSONArray jsonArray = objData.getJSONArray("Table");

						// Every element of "Table" needs DealerID, DealerName, Sales and
						// ChannelStock. One missing key aborts the loop with JSONException, and
						// only the wait dialog is closed.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray
									.opt(i);

							BusinessDistrictView cv = null;
							cv = new BusinessDistrictView(jsonObject2.get(
									"DealerID").toString(), jsonObject2.get(
									"DealerName").toString(), jsonObject2.get(
									"Sales").toString(), jsonObject2.get(
									"ChannelStock").toString());
							
							listType.add(cv);
						}

						// The rows are handed to the main thread because Android only allows the
						// ListView to be updated there.
						Message m = Message.obtain();
						m.what = 0;
						m.obj = listType;
						hdTypeHandler.sendMessage(m);

					} catch (JSONException e) {
						e.printStackTrace();
						hdTypeHandler.sendEmptyMessage(1);
					}

				} else {
					tdTypeThread = null;
					waitClose();
				}
			}
		});
		tdTypeThread.start();
	}

	/**
	 * Refreshes data_IISUrl and strUserID from the "data" preferences on each call, then requests
	 * the dealer list with date and flag before area, agent and type, the order GetDealerListType
	 * receives them in.
	 */
	private String GetAllData(String strDate, String strOpFlag,
			String strAreaID, String strAgentID, String strTypeID) {
		SharedPreferences sharedata = getSharedPreferences("data",
				Activity.MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		return SoapLib.GetDealerListType(data_IISUrl, strUserID, strDate,
				strOpFlag, strAreaID, strAgentID, strTypeID);
	}

	/**
	 * With flag "月", a dashed "YYYY-MM-DD" is shown as "YYYY年MM月"; a stored "YYYY年MM月" is shown
	 * unchanged and turned into "YYYY-MM-1" for the request, which strrnm keeps.
	 */
	private void SetDate() {
		strTempDate = strDate;

		if (strDate.contains("-") && strOpFlag.equals("月")) {
			String[] sTemp = strTempDate.split("-");

			if (sTemp.length > 2) {
				strTempDate = sTemp[0] + "年" + sTemp[1] + "月";
			}
		}

		tvDate.setText(strTempDate);

		if (strDate.contains("年")) {
			strDate = strDate.replace('年', '-').replace('月', '-') + "1";
		}
		strrnm = strDate;
	}

	/**
	 * Consumes the back key: a visible help image is closed first, then the activity finishes when
	 * iDaoHang is 0 or reloads otherwise; other keys go to NESActivity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ReturnVal = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ReturnVal = true;
			ImageView img = (ImageView) findViewById(R.id.helpimg);

			if (img.getVisibility() == View.VISIBLE) {
				myhelp_close();
			}
			if (iDaoHang == 0) {
				toBack();
			} else {
				MyInit();
			}

		} else {
			ReturnVal = super.onKeyDown(keyCode, event);
		}
		return ReturnVal;

	}

	// 销售统计列表绑定事件
	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {

		}
	}
}
