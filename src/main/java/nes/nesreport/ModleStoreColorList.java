/*
 * Shows, for one dealer and one model taken from the "optimization" preferences, a list of rows
 * with sales, channel stock and turnover, plus totals in a header line. MyInit fetches on a worker
 * thread. It reads the totals from the first Table row into fields, builds a ButtonView for each
 * Table1 row and posts the list to hdTypeHandler, which writes the totals and binds the adapter on
 * the UI thread. SetDate must run before MyInit, because it sets the display date and normalizes
 * the strDate that the request uses. Back always closes the activity.
 */
package nes.nesreport;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lib.ButtonView;
import lib.NesBaseAdapter;
import lib.SoapLib;
import lib.TxlDeptListAdapterNew;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: 报表分析
 * </p>
 * <p>
 * Description: 该类是项目的一个窗口
 * </p>
 */
public class ModleStoreColorList extends NESActivity {
	// 标题据文本框
	final String STRTITLE = "各机型实销及库存分析";
	// 标题、日期、汇总
	protected TextView tvTitle, tvDate, tvSum;
    //售点名称
	private String ShopName;
	// 回退按钮
	protected Button btBack;
	// 用户id，售点id，日期，显示日期，服务地址，查询日期，机型id，机型名称
	protected String strUserID, strDealerID, strDate, strTempDate, data_IISUrl,
			strrnm, strModelID, strModelName;
	// 售点总实销、总周转天数、总库存数
	protected String sumSale, sumZhouZhuan, sumChannelStock;
	// 接口返回的数据
	private String strJsonData;
	// sharePreferences对象
	SharedPreferences.Editor editor;
	// Handler对象
	private Handler hdTypeHandler;
	// listview
	protected ListView myList = null;
	// 线程对象
	private Thread tdTypeThread;
	// listview 的热点数据
	protected ArrayList<ButtonView> listPrexy;
	// 数据源
	protected NesBaseAdapter adapter;
	// 月、年标志
	protected String strOpFlag = "月";
	
	/**
	 * Every preference read defaults to an empty string, so a missing datetype clears the 月
	 * default of strOpFlag and SetDate then skips the Y年M月 display conversion.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 注册activity
		myActivityManager.getInstance().addActivity(ModleStoreColorList.this,
				false);
		super.onCreate(savedInstanceState);
		// 设置当前要显示的布局文件
		setContentView(R.layout.agency);
		SharedPreferences sharedPreferences = getSharedPreferences(
				"optimization", Activity.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// 获取传过来的日期
		strDate = sharedPreferences.getString("date", "");
		// 获取传过来月年
		strOpFlag = sharedPreferences.getString("datetype", "");
		// 售点ID
		strDealerID = sharedPreferences.getString("ShopID", "");
		// 机型id
		strModelID = sharedPreferences.getString("modelid", "");
		// 机型名称
		strModelName = sharedPreferences.getString("modelname", "");
		// 售点名称
		ShopName = sharedPreferences.getString("ShopName", "");
		// 回退按钮
		btBack = (Button) findViewById(R.id.btnback);
		// 标题
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("售点机型颜色");
		// 机型日期
		tvDate = (TextView) findViewById(R.id.tvagsj);
		// 汇总
		tvSum = (TextView) findViewById(R.id.tvsum);
		// listview
		myList = (ListView) findViewById(R.id.agencylist);
		// 设置日期显示及查询日期
		SetDate();
		// 添加回退事件
		btBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toBack();
			}

		});
		// 机型Handler
		hdTypeHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Any message, including the what 1 sent when Table1 is empty, falls through to
				// clear the thread field and close the wait dialog.
				switch (msg.what) {
				case 0:
					// Reads the totals the worker stored in fields before posting; \r separates
					// the sales, stock and turnover figures.
					tvSum.setText("销:" + sumSale + "\r存:" + sumChannelStock
							+ "\r保:" + sumZhouZhuan);
					DisplayTypeInfo((ArrayList<ButtonView>) msg.obj);
					break;
				default:
					break;
				}
				tdTypeThread = null;
				waitClose();
			}
		};

		// 给控件初始化赋值
		MyInit();
	}

	// 返回上一级
	private void toBack() {
        this.finish();
	}
	// 显示机型
	private void DisplayTypeInfo(
			final ArrayList<ButtonView> listPrexy) {
		// A new adapter is built on every load, so the list contents are replaced, not merged.
		adapter = new TxlDeptListAdapterNew(listPrexy, this.getLayoutInflater());
		// 数据源
		myList.setAdapter(adapter);
	}

	// 给控件初始化赋值
	private void MyInit() {
		// strTempDate comes from SetDate; the dealer name from preferences is appended in
		// parentheses.
		tvDate.setText(strTempDate+"("+ShopName+")");

		// 根据售点id和机型id加载颜色
		tdTypeThread = new Thread(new Runnable() {
			@Override
			public void run() {

				showWait("正在加载数据...");
				 strJsonData = GetAllData(strDate, strOpFlag);
				// A null or empty response, or text that contains any empty JSON array, is treated
				// as no data: only the wait dialog is closed.
				if (strJsonData != null && !strJsonData.equals("")
						&& !strJsonData.contains("[]")) {
				listPrexy =  new ArrayList<ButtonView>();
				try {
					
					JSONObject jsonObject = new JSONObject(strJsonData);
					JSONArray jsonArray1 = jsonObject.getJSONArray("Table");
					// Only the first row of Table is read, as the header totals. They are stored
					// before the message is sent so the handler can show them.
					JSONObject jsonObject3 = (JSONObject) jsonArray1.opt(0);
					sumSale = jsonObject3.getString("Sales")
							.toString();
					sumChannelStock = jsonObject3.getString(
							"ChannelStock").toString();
					sumZhouZhuan = jsonObject3.getString("zhouzhuan").toString();
					Log.d("测试000", sumChannelStock+sumSale+sumZhouZhuan);
					JSONArray jsonArray = jsonObject.getJSONArray("Table1");
					// 绑定实体类
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
							// The model name and a '|' separator are prepended to each row's name;
							// for example, model name M and customer C give 'M|C'.
							ButtonView cv = new ButtonView(jsonObject2.get(
									"DealerID").toString(), strModelName+"|"+jsonObject2.get(
									"CustomerName").toString(), jsonObject2.get(
									"Sales").toString(), jsonObject2.get(
									"ChannelStock").toString(),
									jsonObject2.get("zhouzhuan").toString());
							listPrexy.add(cv);
						}
					} else {
						// When Table1 is empty, this what 1 message goes first and the what 0
						// message below still follows with an empty list, so the totals appear and
						// the list is cleared.
						Message m = Message.obtain();
						m.what = 1;
						hdTypeHandler.sendMessage(m);
					}
					Message m = Message.obtain();
					m.what = 0;
					m.obj = listPrexy;
					// 发送消息
					hdTypeHandler.sendMessage(m);
				} catch (JSONException e) {
					// A parse failure sends no message, so the dialog is closed here.
					e.printStackTrace();
					tdTypeThread = null;
					waitClose();
				}
				
			}else{
				Log.d("测试222", "这里");
				tdTypeThread = null;
				waitClose();
			}}
			
		});
		tdTypeThread.start();
	}

	/**
	 * Sends the fixed scope string 售点 with the dealer and model ids. The URL and user id are read
	 * again and trimmed from the "data" preferences on each call, and SoapLib's raw JSON text is
	 * returned.
	 */
	private String GetAllData(String strDate, String strOpFlag) {
		SharedPreferences sharedata = getSharedPreferences("data",
				MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		Log.d("测试",
				data_IISUrl + strUserID + strDate + strOpFlag + "机型"
						+ strModelID + strDealerID);
		return SoapLib.GetMobile_ManagerDealerProductInfo_Data_List(
				data_IISUrl, strUserID, "售点", strDate, strOpFlag, strDealerID,
				strModelID);
	}

 
	/**
	 * A 'Y-M-D' date with flag 月 is shown as 'Y年M月'; a 'Y年M月' date becomes 'Y-M-1' for the query.
	 */
	private void SetDate() {
		strTempDate = strDate;
		if (strDate.contains("-") && strOpFlag.equals("月")) {
			String[] sTemp = strTempDate.split("-");
			if (sTemp.length > 2)
				strTempDate = sTemp[0] + "年" + sTemp[1] + "月";
		}
		tvDate.setText(strTempDate);

		if (strDate.contains("年")) {
			strDate = strDate.replace('年', '-').replace('月', '-');
			strDate += "1";
		}
		strrnm = strDate;
	}

	/**
	 * Closes the help image if it is showing, then always closes the activity and consumes the
	 * key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当监听到按手机返回键时
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageView img = ((ImageView) findViewById(R.id.helpimg));
			if (img.getVisibility() == View.VISIBLE) {
				myhelp_close();
			}
			toBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
