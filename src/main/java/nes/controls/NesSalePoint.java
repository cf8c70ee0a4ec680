/*
 * Serves as an abstract base for a screen listing sales points. onCreate reads the date and period
 * type from the "optimization" preferences, formats the date, binds views, builds a UI-thread
 * Handler and finally calls the subclass hook MyInit. StartThreadOfQuery runs a worker thread that
 * calls the SOAP service, hands the parsed JSON to AnalysisOfData and posts message 1.
 * JsonToEntity fills listPrexy and three totals, and posts 2 or 3 to hide a tab when a table is
 * empty. The Handler then shows the totals and rebuilds the list through DisplayInfo, and row
 * clicks go to SkipPage.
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
import lib.TxlDeptListAdapter;
import lib.myActivityManager;

import nes.nesreport.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NesSalePoint extends NESActivity{

	protected LinearLayout llDaoHang;
	protected TextView tvTitle;// 连接的动态标题
	protected TextView tvDate;// 时间
	protected ListView myList = null;// 各销点LIST列表
	protected Thread myThread;// 多线程
	protected ArrayList<ButtonView> listStore; // 各销点列表
	protected ArrayList<ButtonView> listPrexy;// 各销点列表
	protected String strOpetionFlag = "销点";// 操作列表
	protected String strOpFlag = "月";// 操作列表
	protected String sumSale;// 销售总量
	protected String sumChannelStock;// 渠道库存
	protected Button btDay;// 工具栏按钮日
	protected Button btStore;  // 工具栏按钮仓库
	protected Button btBack;// 返回
	protected Handler myHandler; // 信息
	protected String strTempDate;
	protected String sumZhouZhuan;//周转量
	protected String data_IISUrl;// 服务器访问路径
	protected String strDate;// 年月
	protected String strrnm;//获取的年份和月份
	protected TextView tvSum;
	protected TextView tvSumStock;
	protected NesBaseAdapter adapter;
	protected String strZoneID;
	// 定义SharedPreferences对象
	protected SharedPreferences.Editor editor;// 存储Preferences
	protected String strUserID;//用户ID
	private String sReturn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salemansalepoint_xml);
		SharedPreferences sharedPreferences = getSharedPreferences(
		"optimization", Activity.MODE_PRIVATE);
		editor=sharedPreferences.edit();
		
		// Both values must be read before SetDate formats them; missing keys give empty strings,
		// which SetDate passes through unchanged.
		strDate=sharedPreferences.getString("date", "");
		strOpFlag=sharedPreferences.getString("datetype", "");
		
		tvDate = (TextView) this.findViewById(R.id.tvagsj);
		tvSum = (TextView) this.findViewById(R.id.tvsum);
		// 去日期月份
		SetDate();
		tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		btStore = (Button) this.findViewById(R.id.menuday);
		btDay = (Button) this.findViewById(R.id.menumonth);
		
		btBack = (Button) this.findViewById(R.id.btnback);
		myList = (ListView) this.findViewById(R.id.agencylist);
		myList.setOnItemClickListener(new ItemClickListener());
		// Created on the UI thread, so handleMessage runs there even though messages are sent from
		// the query worker thread; after any message it clears myThread and closes the wait
		// prompt.
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:// 数据加载
					// The totals are those JsonToEntity read from the first row of "Table";
					// msg.obj carries the kind string given to StartThreadOfQuery.
					tvSum.setText("销:"+sumSale+"\r"+"存:"+sumChannelStock+"\r"+"保:"+sumZhouZhuan);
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
		// Runs last, so subclasses find the views, the Handler and the formatted date already set.
		MyInit();// 初始化,抽象方法
	}
	/*--------------------------------------------
	抽象方法：各界面初始化
	*/
	protected abstract void MyInit();
	/**
	 * 
	 * 去除日期月份
	 */
	private void SetDate() {
		strTempDate=strDate;
		// In month mode a dash date with three or more parts is shown as year and month only, so
		// a-b-c displays as a年b月.
		if (strDate.contains("-") && strOpFlag.equals("月")) {
			String[] sTemp = strTempDate.split("-");
			if (sTemp.length > 2) {
				strTempDate = sTemp[0] + "年" + sTemp[1]+ "月";
			}
		}
		tvDate.setText(strTempDate);
		// A date in 年/月 form is turned into dash form with day 1, so a年b月 becomes a-b-1 for the
		// service call.
		if (strDate.contains("年")) {
			strDate = strDate.replace('年', '-');
			strDate = strDate.replace('月', '-');
			strDate = strDate+"1";
		}
		strrnm=strDate;
	}
	/*
	 * 子类访问的标题
	 */
	protected void SetMyTitle(String strTitle){
		tvTitle.setText(strTitle);
	}
	/**
	 * 
	 * 销点桌表的点击事件
	 */
	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Marks the tapped row and invalidates the list so it redraws before the subclass
			// navigates; adapter is set by DisplayInfo, which has run once rows exist to tap.
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetInvalidated();
			ListView listView = (ListView) parent;
			SkipPage(listView,position);
		}
	}
	/*
	 * 页面跳转的抽象方法
	 */
	protected abstract void SkipPage(ListView listView, int position);
	/*
	 * 往Json 中加载月数据
	 */
	// 1、加载月份数据
	private void QueryMonthDetailInfo(String strDate,String s) {
		// Fresh lists on each load, built on the worker thread, so rows from an earlier query are
		// not kept.
		listStore = new ArrayList<ButtonView>();
		listPrexy = new ArrayList<ButtonView>();
		// 获取存储的空间
		SharedPreferences sharedata = getSharedPreferences("data",
		Context.MODE_PRIVATE);

		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		Log.d("测试1",data_IISUrl+strUserID+s+strDate+strOpFlag+"`````````");		
		sReturn = SoapLib.GetMobile_ManagerDealerZone_Data_List(data_IISUrl,
				strUserID, s, strDate, strOpFlag, "");
		// A null, empty or short reply containing "[]" counts as no data: the wait prompt is
		// closed here and no message is sent, so the list keeps its old adapter.
		if (sReturn == null || sReturn == "" || (sReturn.length() < 30 && sReturn.contains("[]"))) {
			myThread = null;
			waitClose();
		}else 
		{
						
			try {
				JSONObject jsonObject = new JSONObject(sReturn);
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
	 * @param jsonObject 解析
	 */
	protected abstract void AnalysisOfData(JSONObject jsonObject);
	/**
	 * 
	 * @param jsonObject 解析成为实体类
	 */
	protected void JsonToEntity(JSONObject jsonObject) {
		JSONArray jsonArray;
		try {
			jsonArray = jsonObject.getJSONArray("Table");
			// Only the first row of "Table" is read, for the three totals.
			if (jsonArray.length()>0) {
				JSONObject jsonObject2 = (JSONObject)jsonArray.opt(0);
				sumSale=jsonObject2.getString("Sales").toString();//销售量
				sumChannelStock=jsonObject2.getString("ChannelStock").toString();//渠道库存
				sumZhouZhuan=jsonObject2.getString("zhouzhuan").toString();
				Log.d("测试",sumChannelStock+sumSale+sumZhouZhuan);
				
			}else
			{
				// When AnalysisOfData calls this method, message 2 is queued before message 1, so
				// the store tab is already hidden when DisplayInfo checks it.
				Message m = Message.obtain();
				m.what = 2;
				myHandler.sendMessage(m);
			}
			jsonArray = jsonObject.getJSONArray("Table1");
	
			// Each "Table1" row becomes one ButtonView keyed by DealerID; an empty table posts
			// message 3, which hides the day tab.
			if (jsonArray.length()>0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					
					ButtonView cv = new ButtonView(
							jsonObject2.get("DealerID").toString(),
							jsonObject2.get("CustomerName").toString(),
							jsonObject2.get("Sales").toString(),
							jsonObject2.get("ChannelStock").toString(),
							jsonObject2.get("zhouzhuan").toString());
					listPrexy.add(cv);
				}
			}else {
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
	protected void StartThreadOfQuery(final String date,final String zoneId) {
		// The thread is kept in myThread until the Handler or the no-data path clears it; showWait
		// is called on this worker thread before the blocking query.
		this.myThread = new Thread(new Runnable() {
			public void run() {
				showWait("正在加载数据...");

				QueryMonthDetailInfo(date,zoneId);// 安排查询多个区域详细信息月

			}
		});
		this.myThread.start();
	}

	/*--------------------------------------------------------------------------------				
	@Description 页面显示
	---------------------------------------------------------------------------------*/	
	protected void DisplayInfo(String s) {		
		// Either branch builds a TxlDeptListAdapter over listPrexy; only strOpetionFlag differs.
		if (s == "销点" && btStore.getVisibility()!= View.GONE){
			strOpetionFlag = "销点";
			adapter = new TxlDeptListAdapter(listPrexy, 
					getLayoutInflater());
		}else {
			strOpetionFlag = "区域";
			adapter = new TxlDeptListAdapter(listPrexy, 
					getLayoutInflater());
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

	protected abstract void toBack();
}
