/*
 * Lists each phone model's sales, channel stock and turnover for one shop and period, with a
 * summary line on top. onCreate reads the date, period type and shop from the "optimization"
 * preferences, formats the date in SetDate and builds the handler. MyInit then starts a thread
 * that calls GetAllData and parses the JSON: the first row of "Table" fills the three totals and
 * each "Table1" row becomes a ButtonView. The list is posted to hdTypeHandler, which shows the
 * totals and rows and closes the wait window. Tapping a model saves its ID and name back into
 * "optimization" and opens ModelStoreList.
 */
package nes.nesreport;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lib.ButtonView;
import lib.NesBaseAdapter;
import lib.SoapLib;
import lib.TxlDeptListAdapter;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各机型实销及库存分析 NewTypeList
 * 
 * 
 */

public class NewTypeList extends NESActivity {
	// 数据适配器
	protected NesBaseAdapter adapter;

	// 返回
	protected Button btBack;

	// 标题
	protected TextView tvTitle;

	// 显示的时间
	protected TextView tvDate;

	// 显示合计
	protected TextView tvSum;

	// 内部变量
	protected String strUserID;
	protected String strrnm;
	/**
	 * Display form of the date, built by SetDate; MyInit appends the shop name to it.
	 */
	protected String strTempDate;
	/**
	 * Query date sent to the service; SetDate rewrites a 年/月 form into a dash form.
	 */
	protected String strDate;
	protected String strShopName;
	protected String strShopID;
	protected String data_IISUrl;
	/**
	 * Totals from the first row of "Table", written on the loading thread before message 0 is sent
	 * and then shown by the handler.
	 */
	protected String sumChannelStock;
	protected String sumSale;
	protected String sumZhouZhuan;
	
	// 列表数据
	protected ArrayList<ButtonView> listPrexy;
	private String strJsonData;

	// 消息处理器
	private Handler hdTypeHandler;

	// 工作线程
	private Thread tdTypeThread;

	// 标题常量
	final String STRTITLE = "各机型实销及库存分析";

	// 道航
	private int iDaoHang = 0;

	/**
	 * onCreate overwrites this default with the "datetype" preference, or with an empty string
	 * when that key is missing; SetDate reformats the date only when the value equals "月".
	 */
	protected String strOpFlag = "月";

	/**
	 * Editor for the "optimization" preferences, kept so row taps can store the chosen model.
	 */
	SharedPreferences.Editor editor;

	// 机型列表
	protected ListView myList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agency);
		// 读取查询参数
		SharedPreferences paramSP = getSharedPreferences("optimization",
				MODE_PRIVATE);
		editor = paramSP.edit();
		strDate = paramSP.getString("date", "");
		strOpFlag = paramSP.getString("datetype", "");
		strShopID = paramSP.getString("brandid", "");
		strShopName = paramSP.getString("brandname", "");
		btBack = (Button) findViewById(R.id.btnback);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("运营商机型");
		// 显示日期
		tvDate = (TextView) findViewById(R.id.tvagsj);
		// 显示合计
		tvSum = (TextView) findViewById(R.id.tvsum);
		// 列表
		myList = (ListView) findViewById(R.id.agencylist);

		// Taps rely on adapter, which exists once DisplayTypeInfo has run; before that the list
		// has no rows to tap.
		myList.setOnItemClickListener(new ItemClickListener());
		// Must run before MyInit, which reads strTempDate and the converted strDate.
		SetDate();
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toBack();
			}
		});

		// Every message, whatever its what value, clears tdTypeThread and closes the wait window;
		// only what 0 updates the totals and the list.
		hdTypeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// The three totals are joined with carriage returns in the order sales, stock,
					// turnover.
					tvSum.setText("销:" + sumSale + "\r" + "存:" + sumChannelStock
							+ "\r" + "保:" + sumZhouZhuan);
					DisplayTypeInfo((ArrayList<ButtonView>) msg.obj);
					break;
				}
				tdTypeThread = null;
				waitClose();
			}

		};
        //首先取得数据
		MyInit();
	}

	private void toBack() {
		finish();
	}

	/**
	 * 显示各机型实销及库存信息
	 */
	private void DisplayTypeInfo(ArrayList<ButtonView> listType) {
		
		// A new adapter is made for every load, and this field is the one the click listener marks
		// as selected.
		adapter = new TxlDeptListAdapter(listType,
				getLayoutInflater());
		myList.setAdapter(adapter);
	}

	/**
	 * Rejects any reply containing "[]" anywhere, not only short ones, and then sends no message,
	 * so the previous list and totals stay on screen.
	 */
	private void MyInit() {
		tvDate.setText(strTempDate + "(" + strShopName + ")");
		tdTypeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				showWait("正在加载数据...");
				strJsonData = GetAllData(strDate, strOpFlag);
				Log.d("测试111", String.valueOf(strJsonData));
				if (strJsonData!=null&&!strJsonData.equals("")&&!strJsonData.contains("[]")) {
					listPrexy = new ArrayList<ButtonView>();
					try {
						JSONObject jsonObject = new JSONObject(strJsonData);
						JSONArray jsonArray1 = jsonObject.getJSONArray("Table");
						// Totals come from the first element of Table; Table1 holds one object per
						// model.
						JSONObject jsonObject1 = (JSONObject) jsonArray1
								.opt(0);
						sumSale = jsonObject1.getString("Sales").toString();
						sumChannelStock = jsonObject1.getString("ChannelStock")
								.toString();
						sumZhouZhuan = jsonObject1.getString("zhouzhuan")
								.toString();
						Log.d("测试000",
								sumChannelStock + sumSale + sumZhouZhuan);
						JSONArray jsonArray = jsonObject.getJSONArray("Table1");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = (JSONObject) jsonArray
										.opt(i);
								ButtonView cv = new ButtonView(jsonObject2.get(
										"ProductID").toString(), jsonObject2
										.get("ProductName").toString(),
										jsonObject2.get("Sales").toString(),
										jsonObject2.get("ChannelStock")
												.toString(), jsonObject2.get(
												"zhouzhuan").toString());
								listPrexy.add(cv);
							}

						} else {
							// With an empty Table1, message 1 is sent and then message 0 with an
							// empty list, so the handler runs twice and the list is cleared.
							Message m = Message.obtain();
							m.what = 1;
							hdTypeHandler.sendMessage(m);
						}
						Message m = Message.obtain();
						m.what = 0;
						m.obj = listPrexy;
						hdTypeHandler.sendMessage(m);
					} catch (JSONException e) {
						// A parse error sends no message, so the thread closes the wait window
						// itself.
						e.printStackTrace();
						tdTypeThread = null;
						waitClose();
					}
				} else {
					Log.d("测试222", "这里");
					tdTypeThread = null;
					waitClose();
				}
			}
		});
		tdTypeThread.start();

	}

	/**
	 * 从接口获取到数据
	 */
	private String GetAllData(String d, String f) {
		// Reloads the server address and user ID from the "data" preferences on each fetch; the
		// query is fixed to the "机型" level, an empty fifth argument and the shop ID read in
		// onCreate.
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();

		Log.d("测试", data_IISUrl + strUserID + d + f + "售点" + strShopID);
		return SoapLib.GetMobile_ManagerDealerProduct_Data_List(data_IISUrl,
				strUserID, "机型", d, f, "", strShopID);
	}

	/**
	 * 设置日期
	 */

	private void SetDate() {
		// With strOpFlag "月", a date like "yyyy-mm-dd" splits into three parts and is shown as
		// "yyyy年mm月"; a value with fewer than three parts is shown unchanged.
		strTempDate = strDate;
		if (strDate.contains("-") && strOpFlag.equals("月")) {
			String[] sTemp = strTempDate.split("-");
			if (sTemp.length > 2) {
				strTempDate = sTemp[0] + "年" + sTemp[1] + "月";
			}
		}
		tvDate.setText(strTempDate);

		// A stored "yyyy年mm月" becomes "yyyy-mm-1", the first day of that month, for the query.
		if (strDate.contains("年")) {
			strDate = strDate.replace('年', '-').replace('月', '-') + "1";
		}
		strrnm = strDate;
	}

	/**
	 * 道航
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageView imghelp = (ImageView) findViewById(R.id.helpimg);
			if (imghelp.getVisibility() == View.VISIBLE) {
				myhelp_close();
			}
			// iDaoHang chooses between leaving the screen and reloading the list through MyInit.
			if (iDaoHang == 0) {
				toBack();
			} else {
				// 渲染列表
				MyInit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Marks the row in the adapter and redraws the list so the highlight shows.
			adapter.setSelectedPosition(arg2);
			adapter.notifyDataSetInvalidated();
			ListView v = (ListView) arg0;
			ButtonView data = (ButtonView) v.getItemAtPosition(arg2);
			String strID = data.GetID();
			String strName = data.GetName();
			Intent intent = new Intent(NewTypeList.this, ModelStoreList.class);
			// commit writes synchronously, so the values are stored before ModelStoreList starts,
			// with typeid "2" stored alongside; this screen is not finished, so back returns here.
			editor.putString("modelid", strID);
			editor.putString("modelname", strName);
			editor.putString("typeid", "2");
			editor.commit();
			startActivity(intent);
		}

	}
}
