/*
 * Lets the user track transfer orders by a start date, an end date and one of five status tabs,
 * then lists what the server returns. onCreate reads the server URL and user ID from the "data"
 * preferences and starts a background fetch of bill permissions into FinalManager. findView then
 * binds the views and sets today as the default date, and init wires the listeners. findView must
 * come first because init uses those views and defaultStartDate. Each query copies the current
 * dates and tab type, runs the SOAP call on a worker thread, and posts the JSON reply to
 * myHandler, which binds it to the list only if no newer query has started since.
 */
package nes.nesreport;

import Adapters.Allocation_Query_Adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.view.TimeSelector;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;
import nes.controls.ToastUtil;
import nes.entiy.FinalManager;
import nes.entiy.Transfer_Order;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Allocation_Query extends NESActivity {
	private Button btn_Back;// 返回按钮
	private Button btn_Search;// 查询按钮
	private ListView myListView;
	private Allocation_Query_Adapter adapter;// 适配器
	private List<Transfer_Order> mData;// 数据容器

	private TextView tv_Title;

	private	RadioGroup radioGroup;
	private TimeSelector timeSelector;
	TextView tv_start;
	TextView tv_end;
	/**
	 * Today's date as yyyy-MM-dd, set by getDate and used as the first text of both date fields.
	 */
	private String defaultStartDate = "";
	private String selectStartDate = "";
	private String selectEndDate = "";
	private String data_IISUrl;
	private String strUserID;
	/**
	 * Raw JSON of the latest accepted reply. Only myHandler writes it, on the UI thread, just
	 * before BindData reads it.
	 */
	private String strReturn;
	/**
	 * Status code sent with each query, "0" to "4", taken from the checked tab. "0" matches the
	 * tab checked at startup.
	 */
	private String queryType="0";
	/**
	 * Raised on the UI thread each time a query starts. A reply carries its value in arg1 so
	 * myHandler can tell stale replies apart.
	 */
	private int queryGeneration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allocation_query);
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		
		//获取单据相关权限
		new Thread(new Runnable() {
			@Override
			public void run() {
		String string = SoapLib.GetBillRole_TDS(data_IISUrl, strUserID);
		if (!TextUtils.isEmpty(string)) {
			String strings[] = new String[2];
			for (int i = 0; i < strings.length; i++) {
				FinalManager.isExamine = string.split(",")[0].toString().trim();
				FinalManager.isDelete = string.split(",")[1].toString().trim();
			}
		}
			}
		}).start();

		findView();
		init();

	}

	protected void findView() {
		tv_Title = (TextView) findViewById(R.id.tvTitle);
		tv_Title.setText("调拨单跟踪");
		btn_Back = (Button) findViewById(R.id.btnback);
		myListView = (ListView) findViewById(R.id.orderlist);
		radioGroup = (RadioGroup) findViewById(R.id.home_rdg_nav);
		// The default tab is checked before the listener is attached, so startup fires no query
		// here. The list stays empty until a search, a tab change or onRestart.
		radioGroup.check(R.id.home_rdbtn_nav_01); // 设置默认选中的Tab
		radioGroup.setOnCheckedChangeListener(changeListener); // 设置TAB的切换监听 		
		
		tv_start = (TextView) findViewById(R.id.imei_sales_views_dta);
		tv_end = (TextView) findViewById(R.id.imei_sales_views_dtb);
		btn_Search = (Button) findViewById(R.id.imei_sales_views_search);
		
		// Must run before init, which copies defaultStartDate into both date fields.
		getDate();
	}

	private void init() {
		btn_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Allocation_Query.this,
						Default.class);
				startActivity(intent);
				Allocation_Query.this.finish();
			}
		});

		// Both fields start at today, so a first search covers only the current day.
		tv_start.setText(defaultStartDate);
		tv_start.setOnClickListener(new View.OnClickListener() {//创建并显示时间选择器
			@Override
			public void onClick(View arg0) {
				// Each tap builds a new picker. Its result goes to selectStartDate and the field,
				// though the search button rereads the field text anyway.
				timeSelector = new TimeSelector(Allocation_Query.this,
						new TimeSelector.ResultHandler() {
							public void handle(String time) {
								selectStartDate = time;
								tv_start.setText(time);
							}
						}, "2000-01-01 00:00", "2100-12-31 00:00");
				timeSelector.setMode(TimeSelector.MODE.YMD);//设置模式
				timeSelector.setTitle("开始时间");
				timeSelector.setNextBtTip("确定");
				timeSelector.show();
			}
		});
		
		/**
		 * 输入框内容变化监听
		 */
		tv_start.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
				if(selectStartDate.compareTo(defaultStartDate) < 0){
					
				}
				defaultStartDate = tv_start.getText().toString();
			}
		});
		
		// The end field also starts at today's date.
		tv_end.setText(defaultStartDate);
		tv_end.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				timeSelector = new TimeSelector(Allocation_Query.this,
						new TimeSelector.ResultHandler() {
							public void handle(String time) {
								selectEndDate = time;
								tv_end.setText(time);
							}
						}, "2000-01-01 00:00", "2100-12-31 00:00");
				timeSelector.setMode(TimeSelector.MODE.YMD);//设置模式
				timeSelector.setTitle("结束时间");
				timeSelector.setNextBtTip("确定");
				timeSelector.show();
			}
		});
		
		/**
		 * 输入框内容变化监听
		 */
		tv_end.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				if(selectStartDate.compareTo(defaultStartDate) < 0){
					
				}
				defaultStartDate = tv_end.getText().toString();
			}
		});

		btn_Search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The query sends the trimmed field text, not the value from the picker callback.
				selectStartDate = tv_start.getText().toString().trim();
				selectEndDate = tv_end.getText().toString().trim();
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// A start date later than the end date stops the search with a toast; equal dates
				// pass. If either text fails to parse, the exception is only logged and the query
				// below still runs.
				try {
					Date d1 = sdf.parse(selectStartDate);
					Date d2 = sdf.parse(selectEndDate);
					if(compareDate(d1,d2)){
						ToastUtil.show(getApplicationContext(), "开始时间大于结束时间");
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
					Log.d("测试",e.toString()+"---------------");
				}
				
				GetBillInfo_TDS();
			}
		});

	}

	/**
	 * 获取默认时间
	 */
	private void getDate() {
		Date dNow = new Date(); // 当前时间

		Date dBefore = new Date();

		Calendar calendar = Calendar.getInstance(); // 得到日历
		calendar.setTime(dNow);// 把当前时间赋给日历
		calendar.add(Calendar.DAY_OF_MONTH, -0); // 设置为前0天
		dBefore = calendar.getTime(); // 得到当天的时间

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); // 时间格式
		// Only the date part is kept; the -0 day shift above leaves the calendar at the current
		// day.
		defaultStartDate = sdf.format(dBefore);// 格式化当天
	}
	
	/**
	 * 获取调拨单信息
	 */
	private void GetBillInfo_TDS() {
		// The SOAP call blocks, so it runs off the UI thread. Only the result of the latest
		// query is bound; older results are dropped.
		final String startDate = selectStartDate, endDate = selectEndDate, type = queryType;
		// Dates and type are copied into finals before the thread starts, so later edits cannot
		// change a query already running. Example: two quick tab taps start generations 1 and 2.
		// If reply 1 arrives after reply 2, its arg1 of 1 no longer equals queryGeneration 2, and
		// myHandler drops it.
		final int generation = ++queryGeneration;
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {				
				String result = SoapLib.GetBillInfo_TDS(data_IISUrl, startDate, endDate, type, strUserID);
				Log.d("测试1111", result+"--------"+"00"+type+endDate+startDate);
				// The reply is posted even when it is empty, with its generation in arg1.
				// myHandler handles it on the UI thread.
				myHandler.obtainMessage(0, generation, 0, result).sendToTarget();

			}
		});
		thread.start();
	}

	/**
	 * 绑定listView
	 */
	private void BindData() {
		if (!TextUtils.isEmpty(strReturn)) {
			try {
				// Expects an object whose "Table" array holds one row per order. An empty array
				// binds an empty list.
				JSONArray jsonArray = new JSONObject(strReturn).getJSONArray("Table");
				Transfer_Order billList;
				mData = new ArrayList<Transfer_Order>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each row must have every key read below. If one is missing, JSONException is
					// thrown, no row of this reply is bound, and the previous list stays on
					// screen.
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					billList = new Transfer_Order();
					billList.setTransferNm(jsonObject2.getString("ID").trim());
					billList.setDocumentStatus(jsonObject2.getString("BillStatus").trim());
					billList.setCall_point(jsonObject2.getString("OutDealerName").trim());
					billList.setTransfer_point(jsonObject2.getString("InDealerName").trim());
					billList.setTotal(jsonObject2.getString("ProductCount").trim());
					billList.setPerson(jsonObject2.getString("UserName").trim());
					billList.setList(jsonObject2.getString("CustomStr4").trim());
					billList.setUpdateAndInvalidAndDeleteRole(jsonObject2.getString("UpdateAndInvalidAndDeleteRole").trim());
					billList.setProInputRole(jsonObject2.getString("ProInputRole").trim());
					billList.setProInputRole1(jsonObject2.getString("ProInputRole1").trim());
					billList.setInDealerID(jsonObject2.getString("InDealerID").trim());
					billList.setOutDealerID(jsonObject2.getString("OutDealerID").trim());
					billList.setRemark(jsonObject2.getString("Remark").trim());
					mData.add(billList);
				}
				myListView.setCacheColorHint(0);
				// Each reply gets a fresh adapter rather than an update to the old one.
				adapter = new Allocation_Query_Adapter(this, mData);
				myListView.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	//Handler 基础上创建消息处理器
	private Handler myHandler = new Handler() {
		// Runs on the main thread the handler was created on, so BindData may touch views. A reply
		// whose generation is no longer the latest is ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.arg1 == queryGeneration) {
					strReturn = (String) msg.obj;
					BindData();
				}
				break;
			}
		}
	};
	

	/**
	 * Tabs 01 to 05 map to status codes "0" to "4" and re-query at once. The query uses
	 * selectStartDate and selectEndDate as last set by the picker or a search; both are empty
	 * strings before either happens.
	 */
	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) { 
			switch (checkedId) {
			case R.id.home_rdbtn_nav_01:
				queryType="0";
				GetBillInfo_TDS();
				break;
			case R.id.home_rdbtn_nav_02:
				queryType="1";
				GetBillInfo_TDS();
				break;
			case R.id.home_rdbtn_nav_03:
				queryType="2";
				GetBillInfo_TDS();
				break;
			case R.id.home_rdbtn_nav_04:
				queryType="3";
				GetBillInfo_TDS();
				break;
			case R.id.home_rdbtn_nav_05:
				queryType="4";
				GetBillInfo_TDS();
				break;
			}
		}
	};

	/**
	 * 按键响应
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key acts like the back button: it opens Default and finishes this screen
		// instead of plain back navigation.
		if (keyCode == event.KEYCODE_BACK) {
			Intent intent = new Intent(Allocation_Query.this, Default.class);
			startActivity(intent);
			Allocation_Query.this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/** 
	 * 比较大小
	 * */
	public boolean compareDate(Date d1, Date d2) {   
        // Returns true only when d1 is strictly after d2, for example a start one day past the
        // end. Equal dates give false, so a one-day range is allowed.
        Calendar c1 = Calendar.getInstance();   
       Calendar c2 = Calendar.getInstance();   
       c1.setTime(d1);   
       c2.setTime(d2);   
       int result=c1.compareTo(c2);   
     return result>0;   
    }
	

	@Override
	protected void onRestart() {
		// Re-runs the query with the last dates and tab whenever the user returns to this screen,
		// so the list is refreshed.
		super.onRestart();
		GetBillInfo_TDS();
	}
}
