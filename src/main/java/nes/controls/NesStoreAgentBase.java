/*
 * Serves as an abstract base for a screen listing stores and agents with their stock and sales.
 * onCreate reads the date, period, type, brand and zone settings from preferences and formats the
 * date. It then starts a background lookup of own-stock totals, sets the title, binds views,
 * builds a UI-thread Handler and finally calls MyInit. StartThreadOfQuery runs
 * QueryMonthDetailInfo on a worker thread; it picks one of three SOAP calls from the zone switch
 * and detail mode, passes the JSON to AnalysisOfData and posts message 1. JsonToEntity fills
 * listStore and listPrexy, and the Handler shows the store total and rebuilds the adapter through
 * DisplayInfo.
 */
package nes.controls;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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

public abstract class NesStoreAgentBase extends NESActivity {
	protected TextView tv_allStock;  //一代库存
	protected LinearLayout ll_allStock;//总店库存
	protected LinearLayout llDaoHang;
	protected TextView tvTitle;// 连接的动态标题
	protected TextView tvDate;// 时间
	protected TextView tvSumStock;// 库存
	protected ListView myList = null;// 各销点LIST列表
	protected Thread myThread;// 多线程
	protected ArrayList<StoreView> listStore; // 各销点列表
	protected ArrayList<ButtonView> listPrexy;// 各销点列表
	/**
	 * Set by DisplayInfo to "仓库" or "代理商" each time the adapter is rebuilt.
	 */
	protected String strOpetionFlag = "仓库";// 操作列表
	protected String strOpFlag = "月";// 操作列表
	protected Button btDay;// 工具栏按钮日
	protected Button btStore;// 工具栏按钮仓库
	protected Button btBack;// 返回
	protected Handler myHandler; // 信息
	protected String strTempDate;
	protected String strrnm;
	protected String data_IISUrl;// 服务器访问路径
	protected String strDate;// 年月
	protected NesBaseAdapter adapter;
	// 定义SharedPreferences对象
	protected SharedPreferences.Editor editor;// 存储Preferences
	protected String strUserID;
	protected String strBrandID; // 品牌
	/**
	 * Read from key "d" of the "defa" preferences in onCreate and again before each query; 0
	 * selects the area-level detail service and allows the own-stock line outside zone mode.
	 */
	private int detailMode;
	final String STRTITLE = "各区域实销及库存分析";
	private String sReturn;
	/**
	 * Total of SumStock over listStore, recomputed by the Handler each time the store list is
	 * shown.
	 */
	protected int f=0;
	protected String strTypeID = "";
	protected String strtwolevelregionName; // 二级专区名称
	protected String strtwolevelregionID;
	/**
	 * Zone switch from key "e" of "defa"; only the value 8 turns on zone mode, which changes the
	 * title, the own-stock source and the detail query.
	 */
	protected int sty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_month_detail);
		SharedPreferences sharedPreferences = getSharedPreferences(
				"optimization", Activity.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		// Missing keys give empty strings; strDate and strOpFlag must be read before SetDate
		// formats them.
		strDate = sharedPreferences.getString("date", ""); // 传入的日期
		strOpFlag = sharedPreferences.getString("datetype", "");// 日/月 标志
		strTypeID = sharedPreferences.getString("typeid", ""); // 类型ID
		strBrandID = sharedPreferences.getString("brandid", ""); // 品牌
		
		tvDate = (TextView) this.findViewById(R.id.tvDate);
		tvSumStock = (TextView) this.findViewById(R.id.tvsumstock);
		tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		
		strtwolevelregionID = sharedPreferences.getString("twolevelregionID","");   //二级专区ID
		strtwolevelregionName =sharedPreferences.getString("twolevelregionName", "");    //二级专区名称		
		// 去日期月份
		SetDate();
		// 获取开关状态
		SharedPreferences spf = getSharedPreferences("defa",
				Context.MODE_PRIVATE);
		detailMode = spf.getInt("d", 0);
		sty =spf.getInt("e", 0); // 二级专区开关      8：开关打开     其它：关闭
		// 获取存储的空间
		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		
		/*
		 * 是否显示自有库存： true===》显示     false===》不显示
		 */	
		// The stock services are called on a worker thread, and the own-stock text is set on the UI
		// thread once they reply; the title below is set straight away.
		new Thread(new Runnable() {
			public void run() {
				// Three blocking service calls run here: the show-own-stock flag, the general
				// total and the zone total; all three finish before the UI update is posted.
				final String isSumStock = SoapLib.get_IsSumStock(data_IISUrl); 
				String strSumAgentStock = SoapLib.GetSumAgentStock(
						data_IISUrl,
						strUserID,
						strDate, 
						strOpFlag);
		
				final String strSumAgentStock0 = SoapLib.GetMobile_SumAgentStock_Data_TWOZone(
						data_IISUrl,
						strUserID,
						strDate, 
						strOpFlag,
						strtwolevelregionID); 
		
				Log.d("测试",String.valueOf(strSumAgentStock0));
				// 解析
				String sumchalk = null;
				// A null, empty or "[]"-containing zone reply gives an empty total; otherwise
				// SumAgentStock is taken from the first row of "Table", and a parse failure leaves
				// sumchalk null.
				if (strSumAgentStock0 == null || strSumAgentStock0.equals("")|| strSumAgentStock0.contains("[]")) {
			
					sumchalk="";
				} else {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(strSumAgentStock0);
						JSONArray jsonArray = jsonObject.getJSONArray("Table");
						JSONObject jsonObject2 = (JSONObject) jsonArray.opt(0);
						sumchalk = jsonObject2
								.getString("SumAgentStock").toString(); // 二级专区的自有库存
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Drops the first and last character of the reply, for example "[120]" becomes "120"; a
				// null or too short reply becomes empty.
				strSumAgentStock = (strSumAgentStock == null || strSumAgentStock.length() < 2) ? ""
						: strSumAgentStock.substring(1,strSumAgentStock.length() - 1);
				// Copied into final locals so the UI-thread Runnable can capture them.
				final String strSumchalk = sumchalk, strSumStock = strSumAgentStock;
				runOnUiThread(new Runnable() {
					public void run() {
						// In zone mode own stock comes from the zone reply; otherwise from the general reply.
						if(sty==8){   // 二级专区
							// The line is shown only when the flag reply equals "true"; in zone
							// mode detailMode is not checked.
							if (isSumStock.equals("true")) { // 显示自有库存
								tvSumStock.setText("自有库存：" + strSumchalk);
							} else { // 非显示自有库存，库存不显示
								tvSumStock.setText("");
							}	
							Log.d("测试",strtwolevelregionName+strSumAgentStock0+strSumchalk);
						}else{
							if (isSumStock.equals("true")&& detailMode==0) { // 显示自有库存
								tvSumStock.setText("自有库存：" + strSumStock);
							} else { // 非显示自有库存，库存不显示
								tvSumStock.setText("");
							}
						}
					}
				});
			}
		}).start();
		// In zone mode the title is the zone name; otherwise it is the fixed title.
		if(sty==8){   // 二级专区
			tvTitle.setText(strtwolevelregionName);  // 标题设置为二级专区名称
		}else{
		SetMyTitle(STRTITLE);
		}
		
		ll_allStock = (LinearLayout) this.findViewById(R.id.ll_allStock);
		tv_allStock = (TextView) this.findViewById(R.id.tv_allStock);
		
		llDaoHang = (LinearLayout) this.findViewById(R.id.daohang);
		btStore = (Button) this.findViewById(R.id.menustore);
		btDay = (Button) this.findViewById(R.id.menuproxy);
		btBack = (Button) this.findViewById(R.id.btnback);
		myList = (ListView) this.findViewById(R.id.listViewMonth);
		myList.setOnItemClickListener(new ItemClickListener());
		// Bound to the UI thread, so handleMessage runs there although messages come from worker
		// threads; after any message it clears myThread and closes the wait prompt.
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: // 数据加载		
					// For the store view the own-stock line is hidden and SumStock is summed. For
					// example, stores with 10 and 25 give "一代库存(35)". For any other kind the
					// own-stock line returns and the total row is hidden. With an empty store list
					// neither change is made.
					if(listStore.size()!=0){  // 如果数据不为空
						if (msg.obj.toString().contains("仓库")) {
							tvSumStock.setVisibility(View.GONE); 
							f=0;
							for(int i=0;i<listStore.size();i++){
								f+=Integer.valueOf(listStore.get(i).getSumStore());
							}
							// 总店库存
							ll_allStock.setVisibility(View.VISIBLE);				
							tv_allStock.setText("一代库存"+"("+f+")");												
						}else { // 显示代理商列表
							tvSumStock.setVisibility(View.VISIBLE);  
							ll_allStock.setVisibility(View.GONE);
						}
					}
					// 显示区域数据
					DisplayInfo(msg.obj.toString());
					break;
				case 2:
					// 隐藏仓库
					SetStoreButtonAttr(View.GONE);
					break;
				case 3:
					// 隐藏代理商
					SetDayButtonAttr(View.GONE);
					break;
				}
				// 清空多线程
				myThread = null;
				// 取消等待提示
				waitClose();
			}
		};
		// Runs last, so subclasses find the views, Handler, preferences and title already set.
		MyInit();// 初始化,抽象方法
	}

	/**
	 * 
	 * 去除日期月份
	 */
	private void SetDate() {
		strTempDate = strDate;
		// In month mode a dash date with three or more parts is shown as year and month only, so
		// a-b-c displays as a年b月.
		if (strDate.contains("-") && strOpFlag.equals("月")) {
			String[] sTemp = strTempDate.split("-");
			if (sTemp.length > 2) {
				strTempDate = sTemp[0] + "年" + sTemp[1] + "月";
			}
		}
		tvDate.setText(strTempDate);
		// A date in 年/月 form is turned into dash form with day 1, so a年b月 becomes a-b-1 for the
		// service calls.
		if (strDate.contains("年")) {
			strDate = strDate.replace('年', '-');
			strDate = strDate.replace('月', '-');
			strDate = strDate + "1";
		}
		strrnm = strDate;
	}

	/*
	 * 子类访问的标题
	 */
	protected void SetMyTitle(String strTitle) {
		tvTitle.setText(strTitle);
	}

	/**
	 * 
	 * 销点桌表的点击事件
	 */
	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Marks the tapped row and invalidates the list so it redraws before the subclass
			// navigates; adapter is set by DisplayInfo before any rows exist.
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetInvalidated();
			ListView listView = (ListView) parent;
			SkipPage(listView, position);
		}
	}

	/**
	 * 销点页面跳转方法
	 */
	protected abstract void SkipPage(ListView listView, int position);

	/*
	 * 往Json 中加载月数据
	 */
	// 1、加载月份数据
	private void QueryMonthDetailInfo(String strDate, String s, String strTypeID) {
		// Fresh lists on each query, built on the worker thread; the Handler reads them only after
		// message 1 arrives.
		listStore = new ArrayList<StoreView>();
		listPrexy = new ArrayList<ButtonView>();

		// 获取存储的空间
		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();

		// Re-read on every query, so a changed detail mode applies to the next load.
		detailMode = getSharedPreferences("defa", Context.MODE_PRIVATE).getInt(
				"d", 0);
		Log.d("测试222",data_IISUrl + strUserID + strTypeID
				+ strDate  +strOpFlag + strtwolevelregionID +strtwolevelregionName);
		
		// Zone mode passes the zone ID and no type ID. Otherwise detailMode chooses between the
		// area-level and the plain detail service, both keyed by type ID and the date argument
		// rather than the field.
		if (sty == 8) {  // 二级专区
			sReturn = SoapLib.GetMobile_Supply_Data_TWOZone(data_IISUrl,"",strUserID, strDate,
					strOpFlag, strtwolevelregionID); // 二级专区详细

		} else if (detailMode == 0) {

			sReturn = SoapLib.GetAreaMonthsDetailArea(data_IISUrl, strUserID, strTypeID,
					strDate, strOpFlag);

		} else {

			sReturn = SoapLib.GetAreaMonthsDetail(data_IISUrl, strUserID, strTypeID,
					strDate, strOpFlag);

		}
		
		// A null, empty or short reply containing "[]" counts as no data: the wait prompt is
		// closed here and no message is sent, so the old adapter stays.
		if (sReturn == null || sReturn == ""
				|| (sReturn.length() < 30 && sReturn.contains("[]"))) {
			myThread = null;
			waitClose();
		} else {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(sReturn);
				// 开始解析
				AnalysisOfData(jsonObject);

			} catch (JSONException e) {
				// A parse failure is only logged; message 1 is still sent, so the view refreshes
				// with whatever was parsed.
				e.printStackTrace();
			}
			// 发出成功用的信息
			Message m = Message.obtain();
			m.what = 1;
			m.obj = s;
			myHandler.sendMessage(m);
		}
	}

	/**
	 * 
	 * 具体解析
	 */
	protected abstract void AnalysisOfData(JSONObject jsonObject);

	/**
	 * 
	 * @param jsonObject 解析成实体类对应的集合
	 */
	protected void JsonToEntity(JSONObject jsonObject) {
		JSONArray jsonArray;
		try {
			jsonArray = jsonObject.getJSONArray("Table");
			// Each "Table" row becomes a StoreView of ID, name, usable, bad and total stock. When
			// AnalysisOfData calls this, an empty table queues message 2 before message 1, so the
			// store tab is hidden before DisplayInfo checks it.
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					StoreView cv = new StoreView(jsonObject2.get("StoreID")
							.toString(), jsonObject2.get("StoreName")
							.toString(), jsonObject2.get("UseableStock")
							.toString(), jsonObject2.get("BadStock").toString(),
							jsonObject2.getString("SumStock").toString());
					
					listStore.add(cv);
					
				}
				
			} else {
				Message m = Message.obtain();
				m.what = 2;
				myHandler.sendMessage(m);
			}
			jsonArray = jsonObject.getJSONArray("Table1");
			// Agent rows are keyed by CustomerID; an empty "Table1" posts message 3, which hides
			// the agent tab.
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					ButtonView cv = new ButtonView(jsonObject2
							.get("CustomerID").toString(), jsonObject2.get(
							"CustomerName").toString(), jsonObject2.get("Sales")
							.toString(), jsonObject2.get("ChannelStock")
							.toString(),// 渠道
							jsonObject2.get("zhouzhuan").toString());
					listPrexy.add(cv);
				}
			} else {
				Message m = Message.obtain();
				m.what = 3;
				myHandler.sendMessage(m);
			}
		} catch (JSONException e) {
			// A missing key or non-array value ends parsing at that point, leaving later rows and
			// tables unread.
			e.printStackTrace();
		}

	}

	/*
	 * 数据加载：独立线程
	 */
	protected void StartThreadOfQuery(final String date, final String kind,
			final String typeId) {
		// The thread is kept in myThread until the Handler or the no-data path clears it; showWait
		// is called on this worker thread before the blocking query.
		this.myThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");

				QueryMonthDetailInfo(date, kind, typeId);// 安排查询多个区域详细信息月

			}
		});
		this.myThread.start();
	}

	/*--------------------------------------------------------------------------------				
	 @Description 页面显示
	 ---------------------------------------------------------------------------------*/
	protected void DisplayInfo(String s) {
		// The store list is shown only for the kind "仓库" while the store tab is visible; every
		// other case, including a tab hidden by message 2, shows the agent list.
		if (s == "仓库" && btStore.getVisibility() != View.GONE) {
			strOpetionFlag = "仓库";
			adapter = new StoreListAdapter(listStore, getLayoutInflater());
		} else {
			strOpetionFlag = "代理商";
			adapter = new TxlDeptListAdapter(listPrexy, getLayoutInflater());

		}
		myList.setAdapter(adapter);

	}

	/**
	 * 
	 * @Description 仓库按钮的显示和隐藏
	 * 
	 */
	private void SetStoreButtonAttr(Integer i) {
		// Hides the store tab and gives the remaining btDay button the one_tabbg background.
		btStore.setVisibility(i);
		btDay.setBackgroundResource(R.drawable.one_tabbg);
	}

	/**
	 * 
	 * @Description 代理商按钮的显示和隐藏
	 * 
	 */

	private void SetDayButtonAttr(Integer i) {
		btDay.setVisibility(i);
		btStore.setBackgroundResource(R.drawable.one_tabbg);
	}

	protected abstract void toBack();  // 返回方法 ，由子类实现	
	
	/**
	 * 
	 * 主项目中子类的初始化
	 */
	
	protected abstract void MyInit();
}
