/*
 * Base activity for a stock report screen that shows either a warehouse list or an agent list for
 * a saved date. onCreate reads the date, period type, zone, option and type from the
 * "optimization" preferences, formats the date, binds the views and installs a Handler, then hands
 * over to the subclass's MyInit. StartThreadOfQuery runs QueryMonthDetailInfo on a worker thread,
 * which calls SoapLib and passes the parsed JSON to the subclass's AnalysisOfData, which may use
 * JsonToEntity to fill listStore and listPrexy. Results come back to the UI thread as Handler
 * messages: codes 2 and 3 hide a tab whose table is empty, and code 1 shows a list through
 * DisplayInfo. Item clicks go to the subclass's SkipPage.
 */
package nes.controls;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lib.ButtonView;
import lib.NesBaseAdapter;
import lib.SoapLib;
import lib.StoreListAdapter;
import lib.StoreView;
import lib.TxlDeptListAdapter;
import lib.myActivityManager;

import nes.nesreport.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库存分析
 * 
 * 
 */
public abstract class NesStoreAgentBaseNew extends NESActivity {

	protected Thread myThread;
	protected Handler myHandler;

	/**
	 * 事先准备的数据containter
	 */
	protected ArrayList<StoreView> listStore;
	/**
	 * Rows of "Table1"; listStore holds rows of "Table". Each query replaces both with new lists.
	 */
	protected ArrayList<ButtonView> listPrexy;
	protected ListView myList = null;
	protected Button btStore;
	protected Button btDay;
	protected Button btBack;
	protected TextView tvDate;
	protected String strDate;
	protected String strTempDate;
	protected String strrnm;
	protected String strOpetionFlag = "仓库";
	protected String strOpFlag = "月";
	protected NesBaseAdapter adapter;
	protected LinearLayout llDaoHang;
	protected TextView tvTitle;
	protected String data_IISUrl, strUserID, strTypeID, strZoneID, strCompanyID;
	protected SharedPreferences.Editor editor;
	private String sReturn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_month_detail);

		SharedPreferences sharedPreferences = getSharedPreferences(
				"optimization", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		strDate = sharedPreferences.getString("date", "");

		// Replaces the "月" default, and becomes "" when the key is absent, in which case SetDate
		// leaves the date unformatted.
		strOpFlag = sharedPreferences.getString("datetype", "");

		strZoneID = sharedPreferences.getString("strzoneid", "");

		strOpetionFlag = sharedPreferences.getString("strOpetionFlag", "");

		strTypeID = sharedPreferences.getString("strTypeID", "");

		tvDate = (TextView) findViewById(R.id.tvDate);
		// Must come after tvDate is found, because SetDate writes into it.
		SetDate();
		llDaoHang = (LinearLayout) findViewById(R.id.daohang);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btStore = (Button) findViewById(R.id.menustore);
		btDay = (Button) findViewById(R.id.menuproxy);
		btBack = (Button) findViewById(R.id.btnback);
		myList = (ListView) findViewById(R.id.listViewMonth);
		myList.setOnItemClickListener(new ItemClickListener());

		/** 处理查询线程发来的消息 */
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Runs on the UI thread that created the handler, so the worker thread touches the
				// list and buttons only through these messages.
				switch (msg.what) {
				case 1:
					DisplayInfo(msg.obj.toString());
					break;

				case 2:
					SetStoreButtonAttr(View.GONE);
					break;

				case 3:
					SetDayButtonAttr(View.GONE);

					break;

				default:

					break;
				}
				// A query can send 2 or 3 before 1, so this reset and waitClose can run more than
				// once per query.
				myThread = null;
				waitClose();

			}
		};

		// Called last, so subclasses find the views, handler and preference values already set.
		MyInit();
	}

	/**
	 * Fills tvDate and strrnm. For a monthly report, a "yyyy-MM-dd" value splits into three parts
	 * and shows as "yyyy年MM月"; a value already in 年/月 form is shown as is and then turned into
	 * "yyyy-MM-1" for querying.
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
			// For example "yyyy年MM月" becomes "yyyy-MM-" and then "yyyy-MM-1".
			strDate = strDate.replace('年', '-').replace('月', '-') + "1";
		}
		strrnm = strDate;
	}

	protected void SetMyTitle(String strTitle) {
		tvTitle.setText(strTitle);
	}

	/**
	 * 查询仓库及代理商的库存数据
	 * 
	 **/
	protected void QueryMonthDetailInfo(String strDate, String s,
			String strTypeID, String strOpFlag) {
		// Fresh lists on every query, so rows from an earlier query are not added to. This runs on
		// the worker thread.
		listStore = new ArrayList<StoreView>();
		listPrexy = new ArrayList<ButtonView>();
		// 从缓存中读取网址，用户ID，地区ID，公司ID
		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		strZoneID = sharedata.getString("ZoneID", "").trim();
		strCompanyID = sharedata.getString("CompanyID", "").trim();

		// 调用接口获取数据
		sReturn = SoapLib.GetMobileZoneData(data_IISUrl, strUserID, strTypeID,
				strDate, strOpFlag);

		Log.d("测试1", data_IISUrl + "用户ID：" + strUserID + "typyID:" + strTypeID
				+ "strDate:" + strDate + strOpFlag + strCompanyID);

		// A null reply counts as no data, as does a reply shorter than 30 characters that contains
		// "[]". On that path no message 1 is sent, so the list keeps showing its earlier adapter.
		if (sReturn == null || sReturn == "" || sReturn.length() < 30
				&& sReturn.contains("[]")) {
			myThread = null;
			waitClose();
		} else {

			try {
				// If parsing fails, the stack trace is printed and message 1 is still sent,
				// showing whatever rows were added before the failure.
				JSONObject jsonObject = new JSONObject(sReturn);
				AnalysisOfData(jsonObject);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Sent after AnalysisOfData returns, so any 2 or 3 message queued during parsing is
			// handled first, and DisplayInfo then sees the updated button visibility.
			Message m = Message.obtain();
			m.what = 1;
			// The option passed to StartThreadOfQuery; DisplayInfo uses it to pick the list.
			m.obj = s;
			myHandler.sendMessage(m);
		}
	}

	protected abstract void AnalysisOfData(JSONObject jsonObject);

	protected void JsonToEntity(JSONObject jsonObject) {
		try {
			// getJSONArray throws when the key is missing; the catch below then skips "Table1" as
			// well.
			JSONArray jsonArray = jsonObject.getJSONArray("Table");
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					// Each row needs all five fields; a missing one throws, ending parsing with
					// the earlier rows kept.
					StoreView cv = new StoreView(jsonObject2.get("StoreID")
							.toString(), jsonObject2.get("StoreName")
							.toString(), jsonObject2.get("UseableStock")
							.toString(), jsonObject2.get("BadStock")
							.toString(), jsonObject2.getString("SumStock")
							.toString());
					listStore.add(cv);

				}
			} else {
				// An empty "Table" hides the warehouse button through SetStoreButtonAttr.
				Message m = Message.obtain();
				m.what = 2;
				myHandler.sendMessage(m);
			}

			jsonArray = jsonObject.getJSONArray("Table1");
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					ButtonView cv = new ButtonView(jsonObject2.get("ZoneID")
							.toString(), jsonObject2.get("Zonename").toString(),
							jsonObject2.get("Sales").toString(), jsonObject2
									.get("ChannelStock").toString(), jsonObject2
									.get("zhouzhuan").toString());
					jsonObject2.get("ZoneID").toString().trim();
					listPrexy.add(cv);

				}
			}else {
				// An empty "Table1" hides the agent button through SetDayButtonAttr.
				Message m = Message.obtain();
				m.what = 3;
				myHandler.sendMessage(m);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected abstract void MyInit();

	/**
	 * 启动查询线程
	 */
	protected void StartThreadOfQuery(final String strDate, final String s,
			final String strTypeID, final String strOpFlag) {

		// showWait is called from the new thread just before the blocking query.
		myThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");
				QueryMonthDetailInfo(strDate, s, strTypeID, strOpFlag);
			}

		});
		myThread.start();
	}

	/**
	 * 显示查询结果信息
	 */
	protected void DisplayInfo(String option) {

		// 当选择的是仓库且仓库按钮可见时显示仓库，否则显示代理商
		if ("仓库".equals(option) && btStore.getVisibility() != View.GONE) {
			strOpetionFlag = "仓库";
			adapter = new StoreListAdapter(listStore, getLayoutInflater());
		} else {
			strOpetionFlag = "代理商";
			adapter = new TxlDeptListAdapter(listPrexy, getLayoutInflater());
		}

		myList.setAdapter(adapter);
	}

	/**
	 * 点击条目，针对每页跳转的页面处理
	 * 
	 * @param v
	 * @param position
	 */
	protected abstract void SkipPage(ListView v, int position);

	private final class ItemClickListener implements OnItemClickListener {
		/** 实现ListView的单击监听器 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// adapter is assigned in DisplayInfo; the selection is stored and the list invalidated
			// so rows redraw with the highlight before the page switch.
			adapter.setSelectedPosition(position);// 记录被选中的ListItem
			adapter.notifyDataSetInvalidated();

			ListView v = (ListView) parent;
			SkipPage(v, position);

		}
	}

	/** 设置数量按钮的显示属性 */
	private void SetStoreButtonAttr(Integer visiType) {
		btStore.setVisibility(visiType);
		// With btStore gone, btDay is the only tab and takes the single-tab background.
		btDay.setBackgroundResource(R.drawable.one_tabbg);
	}

	private void SetDayButtonAttr(Integer visiType) {
		btDay.setVisibility(visiType);
		btStore.setBackgroundResource(R.drawable.one_tabbg);
	}

	/**
	 * 返回按钮的处理方法
	 */
	protected abstract void toBack();

}
