/*
 * Loads a list of scoring schemes and then a ranked score table from a SOAP service, and lets the
 * user rank the table by day, month or quarter, filter it by name and pick a date. onCreate sets
 * the report title and style from the "flag" extra, reads the server URL and user ID from the
 * "data" preferences, and calls GetAccessScheme. That worker thread parses the schemes into list,
 * selects the first one and calls init, which fetches the scores and posts them to myHandler. The
 * handler fills the grid and the list on the main thread. markList is shared by the worker
 * threads, the handler and the tab and search listeners.
 */
package nes.nesreport;

import Adapters.GradViewAdapter;
import Adapters.ScoringAdapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.view.TimeSelector;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.SoapLib;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentScoring extends NESActivity {
	private String data_IISUrl;// ==========选择服务器
	private String strUserID;
	private String strSource;
	private List<SSBProjects> list;
	private GridView gridView;
	private String strMutationStyle;
	private String strMyFlag;
	private ListView listView;
	private TextView tx_name, tx_day, tx_month, tx_year;
	private EditText ed_textDate, ed_Search;
	private String defaultStartDate = "";
	private String selectDate = "";
	private TimeSelector timeSelector;
	private Thread thread;
	private Thread myThread;
	private List<ScoringList> markList;
	private String strResult;
	private Button bt_Back;
	GradViewAdapter adapter;
	ScoringAdapter adp;
	/**
	 * Message codes for myHandler: SEND fills the scheme grid, SECD shows a score list, NOVALUE
	 * clears the list and disables the sort tabs.
	 */
	protected static final int SEND = 0;
	protected static final int SECD = 1;
	protected static final int NOVALUE = 2;
	private String strTitle;
	private String strStyle;
	/**
	 * 判断升降序
	 */
	Boolean type = false;

    TextView tvTitile;
    private  String linkReportID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agentscoring);
		// getDate must run before GetView, because GetView copies defaultStartDate into the date
		// box.
		getDate();
		GetView();

		// Flag "1" selects the agent report, "2" the salesman report and "4" the region salesman
		// report; any other value selects the area report. strTitle is sent when loading schemes,
		// and strStyle when loading scores.
		strMyFlag = getIntent().getStringExtra("flag");
        if(strMyFlag.equals("1")){
            linkReportID="业绩评分";
            strTitle = "代理商打分报表";
            strStyle = "代理商打分报表";
			tx_name.setText("代理商");
        }else if(strMyFlag.equals("2")){
            linkReportID="业务员打分报表";
            strTitle = "业务员打分报表";
            strStyle = "业务员打分报表";
			tx_name.setText("业务员");
        }else if(strMyFlag.equals("4")){
            linkReportID="业务大区打分";
            strTitle = "业务员打分报表";
            strStyle = "业务大区打分报表";
			tx_name.setText("业务员");
        }else{
			strTitle = "区域打分报表";;
			linkReportID="区域评分";
			strStyle = "区域打分报表";
			tx_name.setText("大区  ");
		}
		tvTitile.setText(linkReportID);
		//Here get IisUrl & UserID to Search
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data_IISUrl = sharedata.getString("IISUrl", "");
		data_IISUrl = data_IISUrl.trim();
		strUserID = sharedata.getString("UserID", "");
		strUserID = strUserID.trim();

		GetAccessScheme();


		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// A tapped scheme becomes the query key, and its scores are reloaded for the
				// current date.
				strMutationStyle = list.get(arg2).ID;
				adapter.selectbackground(arg2);
				adapter.notifyDataSetChanged();
				waitClose();
				init();
			}
		});
		bt_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back returns to Default and finishes this screen, the same as the hardware back
				// key in onKeyDown.
				Intent intent = new Intent(AgentScoring.this, Default.class);
				startActivity(intent);
				finish();
			}
		});
		// 按天评分
		tx_day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (markList == null) {
					return;
				}
				// ColorReturn empties the search box, and that restores the full list through the
				// search watcher before the sort runs.
				ColorReturn();
				Log.d("测试33",String.valueOf(markList.size()));
				// The sort key is reset for every row, then the list is sorted once and the
				// direction flipped, so the next click reverses the order.
				if (markList.size() > 0) {
					for (int i = 0; i < markList.size(); i++) {
						// A row with no day rank ("-") falls back to its month rank, and the month
						// tab is highlighted instead of the day tab.
						if (markList.get(i).DatArrayNo.equals("-")) {
							markList.get(i).ayyayno = Integer
									.parseInt(markList.get(i).MonthArrayNo);
							tx_month.setTextColor(getResources().getColor(
									R.color.colorPrimary));
						} else {
							markList.get(i).ayyayno = Integer
									.parseInt(markList.get(i).DatArrayNo);
							tx_day.setTextColor(getResources().getColor(
									R.color.colorPrimary));
						}
					}
					// type starts false, so the first click sorts descending. Ranks 3, 1, 2 become
					// 3, 2, 1, and the next click gives 1, 2, 3.
					refreshAdapter(type);
					if (type) {
						type = false;
					} else {
						type = true;
					}
				} else {

					Toast.makeText(getApplicationContext(), "没有相关数据",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 按月评分
		tx_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (markList == null) {
					return;
				}
				ColorReturn();
				tx_month.setTextColor(getResources().getColor(
						R.color.colorPrimary));
				// Every row is keyed by its month rank, so rank strings must parse as integers.
				for (int i = 0; i < markList.size(); i++) {
					markList.get(i).ayyayno = Integer
							.parseInt(markList.get(i).MonthArrayNo);
				}
				refreshAdapter(type);
				if (type) {
					type = false;
				} else {
					type = true;
				}
			}
		});
		// 按季度评分
		tx_year.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (markList == null) {
					return;
				}
				ColorReturn();
				// Every row is keyed by QuarterArrayNo, so this tab ranks by quarter.
				for (int i = 0; i < markList.size(); i++) {
					markList.get(i).ayyayno = Integer
							.parseInt(markList.get(i).QuarterArrayNo);
				}
				tx_year.setTextColor(getResources().getColor(
						R.color.colorPrimary));
				refreshAdapter(type);
				if (type) {
					type = false;
				} else {
					type = true;
				}
			}
		});
	}

	/**
	 * Sets defaultStartDate to yesterday in yyyy-MM-dd form. On 2 March it gives the 1 March date,
	 * and across a month or year boundary Calendar rolls back correctly.
	 */
	private void getDate() {
		Date dNow = new Date(); // 当前时间
		Date dBefore = new Date();
		Calendar calendar = Calendar.getInstance(); // 得到日历
		calendar.setTime(dNow);// 设置当前日期
		calendar.add(Calendar.DATE, -1); // 前1天
		dBefore = calendar.getTime(); // 得到前一天
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); // 设置时间格式
		defaultStartDate = sdf.format(dBefore); // 格式化前一天
	}

	private void GetView() {
		tx_name=(TextView)findViewById(R.id.scoringname);
		tx_day = (TextView) findViewById(R.id.dayscoring);
		tx_month = (TextView) findViewById(R.id.monthscoring);
		tx_year = (TextView) findViewById(R.id.yearscoring);
		bt_Back = (Button) findViewById(R.id.btnback);
		gridView = (GridView) findViewById(R.id.fangan);
		listView = (ListView) findViewById(R.id.mylist);
		ed_textDate = (EditText) findViewById(R.id.et_testDate);
		ed_Search = (EditText) findViewById(R.id.et_testserch);
        tvTitile=(TextView) findViewById(R.id.tvTitle);
		// The date is set before the watcher below is attached, so this first fill does not start
		// a load.
		ed_textDate.setText(defaultStartDate);
		// 点击日历
		ed_textDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				timeSelector = new TimeSelector(AgentScoring.this,
						new TimeSelector.ResultHandler() {
							@Override
							public void handle(String time) {
								// Setting the text here fires afterTextChanged, and that reloads
								// the scores for the picked date.
								selectDate = time;
								ed_textDate.setText(time);
							}
						}, "2000-01-01 00:00", "2100-12-31 00:00");
				timeSelector.setMode(TimeSelector.MODE.YMD);
				timeSelector.setTitle("开始时间");
				timeSelector.setNextBtTip("确定");
				timeSelector.show();
			}
		});
		ed_textDate.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				selectDate.compareTo(defaultStartDate);
				// The date box text becomes the query date for init, so each change starts a new
				// score fetch.
				defaultStartDate = ed_textDate.getText().toString();
				init();
			}
		});
		//输入框 查询信息
		ed_Search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String string = ed_Search.getText().toString();
				List<ScoringList> scoringList = new ArrayList<ScoringList>();
				if (markList != null) {
					// An empty box shows the whole markList. Other input shows a filtered copy,
					// and markList itself is never changed.
					if (string.equals("")) {
						listView.setAdapter(new ScoringAdapter(getApplicationContext(),
								markList));
					} else {
						scoringList = search(string, markList);
						listView.setAdapter(new ScoringAdapter(getApplicationContext(),
								scoringList));
					}
				}
			}
		});
	}

	/**
	 * Lays out one grid column per scheme, so all schemes sit in a single row.
	 */
	private void setGridView() {
		// 获取item数量
		int size = list.size();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int columnWidth = (screenWidth / 3);
		// 获取分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Width grows with the scheme count. With a 1080 px screen, columnWidth is 360. Then 360/3
		// + 4 = 124, and with 5 schemes at density 3 that gives 124 * 5 * 3 = 1860 px.
		int allWidth = (int) ((columnWidth / 3 + 4) * size * density);
		@SuppressWarnings("unused")
		int itemWidth = (int) (columnWidth * density / 3);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				allWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setLayoutParams(params);
		// 设置列宽
		gridView.setColumnWidth(columnWidth);
		gridView.setHorizontalSpacing(8);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size); // 设置列数量=列表集合数

		// A new adapter is built from list on every call.
		adapter = new GradViewAdapter(getApplicationContext(), list);
		gridView.setAdapter(adapter);
	}

	protected void GetAccessScheme() {
		myThread = new Thread(new Runnable() {
			@Override
			public void run() {

				showWait("正在加载数据");
				// This call blocks, so it runs on myThread rather than the main thread.
				strSource = lib.SoapLib.Get_SSBProjects(strUserID, data_IISUrl,strTitle);
				// The reply is accepted only if it is non-empty and is either at least 30
				// characters long or contains no "[]". Otherwise the grid stays unfilled.
				if (strSource != null && !strSource.equals("")
						&& (strSource.length() >= 30
						|| !strSource.contains("[]"))) {
					// ResolveData may already start the score load through init before SEND is
					// posted.
					ResolveData();
					Message m = myHandler.obtainMessage(SEND);
					m.obj = list;
					myHandler.sendMessage(m);
				} else {
					myThread = null;
					waitClose();
				}
			}
		});
		myThread.start();
	}

	protected void ResolveData() {
		// A new list replaces the old one. On a JSONException, the rows parsed before the error
		// stay in it.
		list = new ArrayList<SSBProjects>();

		try {

			JSONObject jsonObject = new JSONObject(strSource);
			JSONArray jsonArray = jsonObject.getJSONArray("Table");
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					SSBProjects sj = new SSBProjects();
					sj.ID = jsonObject2.get("ID").toString();
					sj.Name = jsonObject2.get("Name").toString();
					list.add(sj);
				}
				// The first scheme is the default query key, so scores load without a tap.
				strMutationStyle = list.get(0).ID.toString();
				init();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SEND:
				setGridView();
				myThread = null;
				waitClose();
				break;
			case SECD:
				waitClose();
				// markList is read from the message, and the worker thread has also written the
				// same list to the field.
				markList = (List<ScoringList>) msg.obj;
				ColorReturn();

				// Only the first row decides which tab is highlighted: the month tab if it has no
				// day rank, otherwise the day tab.
				if (markList.get(0).DatArrayNo.equals("-")) {
					tx_month.setTextColor(getResources().getColor(
							R.color.colorPrimary));
				} else {
					tx_day.setTextColor(getResources().getColor(
							R.color.colorPrimary));
				}
				// The list starts in the order the server sent it. Sorting happens only when a tab
				// is clicked.
				adp = new ScoringAdapter(getApplicationContext(), markList);
				listView.setAdapter(adp);
				tx_day.setClickable(true);
				tx_month.setClickable(true);
				tx_year.setClickable(true);
				break;
			case NOVALUE:
				waitClose();
				ColorReturn();
				Toast.makeText(getApplicationContext(), "没有相关数据",
						Toast.LENGTH_SHORT).show();
				// Clearing the adapter and disabling the tabs keeps the sort handlers from acting
				// on an empty or stale list. markList is cleared so a search lists nothing.
				markList = null;
				listView.setAdapter(null);
				tx_day.setClickable(false);
				tx_month.setClickable(false);
				tx_year.setClickable(false);
				break;
			}
		}
	};

	private void init() {
		// Each call starts a new thread, and the result is sent back through myHandler, since
		// views must be touched on the main thread.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				showWait("数据加载中······");
				Log.d("测试789",data_IISUrl+strUserID+defaultStartDate+strMutationStyle+strStyle);
				strResult = SoapLib.GetAllMark(data_IISUrl, strUserID,
						defaultStartDate, strMutationStyle, strStyle);
				if (strResult != null && !strResult.equals("")
						&& !strResult.equals("[]")) {
					ResolveResult();
					// A reply that parses to no rows is treated like an empty reply, so NOVALUE is
					// sent.
					Message m = myHandler.obtainMessage(markList.isEmpty() ? NOVALUE : SECD);
					m.obj = markList;
					myHandler.sendMessage(m);
				} else {
					Message m = myHandler.obtainMessage(NOVALUE);
					myHandler.sendMessage(m);
				}
			}
		});
		thread.start();
	}

	private void ResolveResult() {
		// markList is replaced before parsing, so on a JSON error the rows parsed so far are still
		// posted.
		markList = new ArrayList<ScoringList>();
		DecimalFormat df = new DecimalFormat("0.00");
		try {

			// The reply is a bare JSON array, so it is wrapped under a Table key; org.json accepts
			// the unquoted key.
			JSONObject jsonObject = new JSONObject("{Table:"+strResult+"}");
			JSONArray jsonArray = jsonObject.getJSONArray("Table");
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					ScoringList sj = new ScoringList();
					sj.name = jsonObject2.get("CustomerName").toString();
					sj.ri = jsonObject2.get("DayMark").toString();
					sj.DatArrayNo = jsonObject2.get("DatArrayNo").toString();
					sj.MonthArrayNo = jsonObject2.get("MonthArrayNo")
							.toString();
					sj.QuarterArrayNo = jsonObject2.get("QuarterArrayNo")
							.toString();
					// DecimalFormat.format(Object) accepts only Number values, so MonthMark and
					// QuarterMark must arrive as JSON numbers. For example, 85.5 becomes "85.50".
					sj.yue = df.format(jsonObject2.get("MonthMark")).toString();
					sj.ji = df.format(jsonObject2.get("QuarterMark"))
							.toString();
					// The initial sort key follows the same rule as the day tab: use the day rank,
					// or the month rank when the day rank is "-".
					if (jsonObject2.get("DatArrayNo").toString().equals("-")) {
						sj.ayyayno = Integer.parseInt(jsonObject2.get(
								"MonthArrayNo").toString());
					} else {
						sj.ayyayno = Integer.parseInt(jsonObject2.get(
								"DatArrayNo").toString());
					}
					markList.add(sj);
				}
				Log.d("aaaaaa", markList.toString());
				Log.d("查看数据", String.valueOf(markList.size()));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 对集合排序
	private void sortInfo(final Boolean type) {
		// true sorts ascending by ayyayno, and false sorts descending. The key is the difference
		// of the two ranks.
		Comparator<ScoringList> ItemComparator = new Comparator<ScoringList>() {
			public int compare(ScoringList Info1, ScoringList Info2) {
				if (type) {
					return Info1.ayyayno - Info2.ayyayno;
				} else {
					return Info2.ayyayno - Info1.ayyayno;
				}
			}
		};
		Collections.sort(markList, ItemComparator);// 实现排序
	}

	private void refreshAdapter(Boolean strtype) {
		sortInfo(strtype);

		// A fresh adapter is set so the list shows the reordered markList.
		listView.setAdapter(new ScoringAdapter(getApplicationContext(), markList));
	}

	public class SSBProjects {
		public String ID;
		public String Name;

		@Override
		public String toString() {
			return "SSBProjects [ID=" + ID + ", Name=" + Name + "]";
		}
	}

	public class ScoringList {
		/**
		 * ayyayno is the sort key that the tab handlers overwrite. ri holds DayMark text, and yue
		 * and ji hold MonthMark and QuarterMark formatted to two decimals.
		 */
		public int ayyayno;// 升降序排列
		public String name;
		public String ri;
		public String yue;
		public String ji;
		public String DatArrayNo;
		public String MonthArrayNo;
		public String QuarterArrayNo;

		@Override
		public String toString() {
			return "ScoringList [ayyayno=" + ayyayno + ", name=" + name
					+ ", ri=" + ri + ", yue=" + yue + ", ji=" + ji
					+ ", DatArrayNo=" + DatArrayNo + ", MonthArrayNo="
					+ MonthArrayNo + ", QuarterArrayNo=" + QuarterArrayNo
					+ "]";
		}

	}

	// 清空搜索框并恢复标签颜色
	private void ColorReturn() {
		// Clearing the search box fires its watcher, which rebinds the full markList when one is
		// loaded.
		ed_Search.setText("");
		tx_day.setTextColor(getResources().getColor(R.color.blacks));
		tx_month.setTextColor(getResources().getColor(R.color.blacks));
		tx_year.setTextColor(getResources().getColor(R.color.blacks));
	}

	public List<ScoringList> search(String Name, List<ScoringList> list) {
		// 符合条件的ScoringList的集合实例对象
		List<ScoringList> results = new ArrayList<ScoringList>();
		// 按输入文字模糊搜索
		Pattern SearchPattern = Pattern.compile(Pattern.quote(Name));
		// 遍历集合，把名称匹配的ScoringList添加到新创建的集合中
		for (int i = 0; i < list.size(); i++) {
			Matcher m = SearchPattern.matcher(list.get(i).name);
			// find matches the input anywhere in the name, and case must match. For example, "北"
			// keeps every name that contains it.
			if (m.find()) {
				results.add(list.get(i));
			}
		}
		return results;
	}

	//自定义返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isback = false;
		if ( keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(AgentScoring.this, Default.class);
			startActivity(intent);
			finish();
			// Returning true consumes the back key, so the default back behaviour does not also
			// run.
			isback = true;
		} else {
			// All other keys keep the inherited behaviour.
			isback = super.onKeyDown(keyCode, event);
		}
		return isback;
	}
}
