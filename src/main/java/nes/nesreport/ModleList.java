/*
 * Shows a two-level sales and channel-stock report: first a list of models for the shop stored in
 * preferences, then the colors of a tapped model. MyInit fetches the whole response on a worker
 * thread, turns its Table array into model rows and posts them to hdTypeHandler. The raw response
 * stays in strJsonData, so a tap filters its Table1 rows by model without a second request.
 * iDaoHang records which level is shown and decides whether back closes the activity or reloads
 * the model list. SetDate must run before MyInit, because it builds the display date and
 * normalizes strDate for the query.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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

/**
 * <p>
 * Title: 报表分析
 * </p>
 * <p>
 * Description: 该类是项目的一个窗口
 * </p>
 */
public class ModleList extends NESActivity {
	// 标题据文本框
	final String STRTITLE = "各机型实销及库存分析";
	// 标题、日期、实销总数
	protected TextView tvTitle, tvDate, tvSum;
	protected Button btBack;
	/**
	 * After SetDate runs, strDate holds the normalized query date, strTempDate its display form
	 * and strrnm a copy of the query date; data_IISUrl and strUserID are read again from the
	 * "data" preferences on every fetch.
	 */
	protected String strUserID, strShopID, strShopName, strDate, strTempDate,
			data_IISUrl, strrnm, strDi, stag;
	// 选中的机型及接口返回的数据
	private String strSelectJiXing = "", strJsonData = "";
	// 该变量记录导航布局
	private int iDaoHang = 0;
	// Handler对象
	private Handler hdTypeHandler;
	// sharePreferences对象
	SharedPreferences.Editor editor;
	// listview
	protected ListView myList = null;
	// 线程对象
	private Thread tdTypeThread;
	// 机型集合
	private ArrayList<BusinessDistrictView> listType;
	// 数据源
	protected NesBaseAdapter adapter;
	// 月、年标志
	protected String strOpFlag = "月";

	/**
	 * Every preference read defaults to an empty string, so strOpFlag loses its 月 default when
	 * datetype is absent. SetDate is called before MyInit because MyInit's header text and request
	 * use the values SetDate derives.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 注册activity
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		// 设置当前要显示的布局文件
		setContentView(R.layout.typelist);
		SharedPreferences sharedPreferences = getSharedPreferences(
				"optimization", Activity.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// 获取传过来的日期
		strDate = sharedPreferences.getString("date", "");
		// 获取月、年标志
		strOpFlag = sharedPreferences.getString("datetype", "");
		// 获取运营公司id
		strShopID = sharedPreferences.getString("ShopID", "");
		// 获取运营公司名称
		strShopName = sharedPreferences.getString("ShopName", "");
		// 机型id
		stag = sharedPreferences.getString("typeid", "");
		// 回退按钮
		btBack = (Button) findViewById(R.id.btnback);
		// 标题
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// 日期
		tvDate = (TextView) findViewById(R.id.tvDate);
		// 实销总数
		tvSum = (TextView) findViewById(R.id.tvSale);
		// 默认把实销总数隐藏
		tvSum.setVisibility(View.GONE);
		// 绑定listview
		myList = (ListView) findViewById(R.id.listViewType);
		// 给listView添加点击事件
		myList.setOnItemClickListener(new ItemClickListener());
		tvTitle.setText("型号颜色");
		// 设置日期显示及查询日期
		SetDate();
		// 添加回退事件
		btBack.setOnClickListener(new View.OnClickListener() {

			// At the model level (0) this closes the activity. At the color level it calls MyInit,
			// which fetches the model list from the server again and resets iDaoHang to 0.
			@Override
			public void onClick(View v) {
				// 导航固定为0则返回上一页面
				if (iDaoHang == 0) {
					toBack();
				} else {
					// 如果不为0则显示机型
					MyInit();
				}
			}
		});
		// The Handler is created on the main thread in onCreate, so handleMessage runs on the UI
		// thread and is where worker results reach the ListView; what 0 carries model rows and
		// what 1 carries color rows.
		hdTypeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// 显示机型
					DisplayTypeInfo((ArrayList<BusinessDistrictView>) msg.obj);
					break;
				case 1:
					// 显示颜色
					DisplayColorList((ArrayList<BusinessDistrictView>) msg.obj);
					break;
				default:
					break;
				}
				// Every message, including an unknown code, clears the thread reference and
				// dismisses the wait dialog.
				tdTypeThread = null;
				waitClose();
			};
		};
		// 给控件初始化赋值
		MyInit();
	}

	// 返回上一级
	private void toBack() {
		this.finish();
	}

	// 显示机型
	private void DisplayTypeInfo(ArrayList<BusinessDistrictView> lstModel) {
		// Replacing the adapter also replaces the object that ItemClickListener calls
		// setSelectedPosition on.
		adapter = new BusinessDistrictAdapter(lstModel, getLayoutInflater());
		// 数据源
		myList.setAdapter(adapter);
	}

	// 显示颜色
	private void DisplayColorList(ArrayList<BusinessDistrictView> lstModel) {
		adapter = new BusinessDistrictAdapterColor(lstModel, getLayoutInflater());
		// 数据源
		myList.setAdapter(adapter);
	}

	// 给控件初始化赋值
	private void MyInit() {
		// strTempDate must already be set by SetDate; the shop name is appended in parentheses.
		tvDate.setText(strTempDate + "(" + strShopName + ")");
		tdTypeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				showWait("正在加载数据...");
				// 根据运营公司id加载机型
				iDaoHang = 0;
				strJsonData=GetAllData(strDate, strOpFlag);
				// A null or empty response, or any text that contains an empty JSON array, counts
				// as no data: the current list stays and only the wait dialog closes.
				if (strJsonData != null && !strJsonData.equals("")
						&& !strJsonData.contains("[]")) {
					listType = new ArrayList<BusinessDistrictView>();
					try {
						JSONObject jsonObject = new JSONObject(strJsonData);
						JSONArray jsonArray = jsonObject.getJSONArray("Table");
						// 绑定实体类
						BusinessDistrictView cv;
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray
									.opt(i);
							// Both of the first two fields come from TypeName, so the tapped
							// item's id is the model name that DisplayColorList compares with each
							// Table1 row.
							cv = new BusinessDistrictView(jsonObject2.get(
									"TypeName").toString(),
									jsonObject2.get("TypeName").toString(),
									jsonObject2.get("Sales").toString(),
									jsonObject2.get("ChannelStock").toString());
							listType.add(cv);
						}
						Message m = Message.obtain();
						m.what = 0;
						m.obj = listType;
						// 发送消息
						hdTypeHandler.sendMessage(m);
					} catch (JSONException e) {
						// A parse failure posts no message, so the dialog is closed here instead
						// of by the handler.
						e.printStackTrace();
						tdTypeThread = null;
						waitClose();
					}
				}else{
					tdTypeThread = null;
					waitClose();
				}
			}
		});
		tdTypeThread.start();
	}

	/**
	 * Returns SoapLib's raw JSON text for the current shop, user, date and period flag, using the
	 * server URL and user id trimmed from the "data" preferences.
	 */
	private String GetAllData(String strDate, String strOpFlag) {
		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		Log.d("测试55", data_IISUrl + strShopID + strUserID + strDate + strOpFlag);
		return SoapLib.GetTypeList(data_IISUrl, strShopID, strUserID, strDate, strOpFlag);
	}

	/**
	 * With a date of the form 'Y-M-D' and flag 月, the three split parts give the display text
	 * 'Y年M月'; a string with fewer than three parts is shown unchanged. A date of the form 'Y年M月'
	 * is rewritten for the query as 'Y-M-1'.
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

	// 显示车机型颜色
	private void DisplayColorList(String strTypeName) {
		// Does not fetch again: it reparses strJsonData from the last MyInit and keeps the Table1
		// rows whose TypeName equals strTypeName, as color entries keyed by ColorID.
		tdTypeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				showWait("正在加载数据...");
				// 根据选中的型号加载颜色
				iDaoHang = 1;
				try {
					JSONObject jsonObject = new JSONObject(strJsonData);
					JSONArray jsonArray = jsonObject.getJSONArray("Table1");
					listType = new ArrayList<BusinessDistrictView>();
					// 绑定实体类
					BusinessDistrictView cv;
					// An empty Table1, a missing key or a parse error posts nothing and falls
					// through to close the dialog. A non-empty table with no row for this model
					// still posts an empty list.
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
							cv = new BusinessDistrictView(jsonObject2.get(
									"ColorID").toString(), jsonObject2.get(
									"ColorName").toString(), jsonObject2.get(
									"Sales").toString(), jsonObject2.get(
									"ChannelStock").toString());
							if (strTypeName.equals(jsonObject2.get("TypeName")
									.toString())) {
								// 获取选中的型号
								listType.add(cv);
							}
						}
						Message m = Message.obtain();
						m.what = 1;
						m.obj = listType;
						// 发送消息
						hdTypeHandler.sendMessage(m);
						// Returning skips the cleanup below, because the handler closes the dialog
						// after it shows the colors.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 没有数据或解析失败时关闭等待框
				tdTypeThread = null;
				waitClose();
			}
		});
		tdTypeThread.start();
	}

	// 给listView添加点击事件
	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The highlight applies at either level, but only a tap at the model level (0) opens
			// that model's colors; a tap on a color changes nothing else.
			adapter.setSelectedPosition(position);
			// 显现型号颜色
			ListView v = (ListView) parent;
			BusinessDistrictView data = (BusinessDistrictView) v
					.getItemAtPosition(position);
			if (iDaoHang == 0) {
				strSelectJiXing = data.GetCustomerID();
				DisplayColorList(strSelectJiXing);
			}
		}
	}

	/**
	 * 捕捉返回事件按钮
	 * 
	 * @param keyCode
	 *            按键编码
	 * @param event
	 *            事件处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 捕捉返回事件按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If the help image is showing it is closed first. Navigation then works like the
			// on-screen back button, and the key is always consumed.
			ImageView img = (ImageView) findViewById(R.id.helpimg);
			if (img.getVisibility() == View.VISIBLE) {
				myhelp_close();
			}
			// 导航固定为0则返回上一页面
			if (iDaoHang == 0) {
				toBack();
			} else {
				// 如果不为0则显示机型
				MyInit();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
