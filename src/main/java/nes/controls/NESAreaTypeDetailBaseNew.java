/*
 * Loads a supplier's sales and channel-stock rows from a SOAP service, parses them into MyNode
 * records and shows them as drill-down lists grouped by zone, dealer or type. onCreate reads query
 * parameters from preferences and calls BindData, which starts QueryAreaData on a worker thread.
 * That thread runs ResolveData and SetListCont, whose message makes the main-thread handler run
 * DisplayInfo. Row clicks raise iFlag and call SetChildListCont, and the back key lowers it again.
 * Subclasses supply the layout, navigation, toBack and CreatHandle, which must set builder and
 * inflaterDl for the contacts dialog.
 */
package nes.controls;

import Adapters.ListAdapter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import lib.NesBaseAdapter;
import lib.PhoneTypeListAdapter;
import lib.PhoneTypeView;
import lib.PrexyListAdapter;
import lib.PrexyView;
import lib.SoapLib;
import lib.myActivityManager;

import nes.nesreport.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 区域-分销点-品牌直报
 */
public abstract class NESAreaTypeDetailBaseNew extends NESActivity {

	protected TextView tvTitle;
	protected TextView tvDate;
	protected LinearLayout llDate;
	protected Thread myThread;
	protected ListView myList = null;
	protected NesBaseAdapter adapter;
	protected Handler myHandler;

	protected AlertDialog.Builder builder;
	protected LayoutInflater inflaterDl;// 列表界面创建类
	protected Button btSalePoint, btArea, btModel, btBack;
	protected ImageButton detail_menu_btn;

	protected SharedPreferences sharedPreferences;
	protected SharedPreferences.Editor editor;

	/********************************************** 基础变量 ******************************************/
	
	protected String data_IISUrl = "";

	protected String strUserID = "";
	private String strCompanyID;
	protected String strSupplyID = "";
	protected String strTypeID = "";// 品牌ID
	protected String strSupplyName = "";
	protected String strDate = "";
	protected String strOpFlag = "月";
	protected String strOpetionFlag;
	protected String strZoneID;// parent区域
	protected String strzoID;
	protected String strzo1id;
	protected String strzo2id;
	protected String strzo3id;
	protected String strzo4id;
	protected String strzoneid;
	protected String strSource = "";
	protected String strID = "";// data ID
	protected String strName = "";// data name
	protected String strzoid = "";// 区域id
	protected String strDealerName = "";// 渠道名
	/**
	 * Current depth in the drill-down. With iSelectType 0 it goes from 0 (zones) to 1 (dealers of
	 * a zone) to 2 (types of a dealer). With iSelectType 1 it goes from 0 (dealers) to 1 (types).
	 */
	protected Integer iFlag = 0;// 列表层级
	protected String strMonth = "";
	protected Integer iSupplySumStock = 0;
	protected Integer iSelectType = 0;// 统计方式 0区域 1分销点 2品牌
	protected ArrayList<PrexyView> listPrexy;
	protected ArrayList<PhoneTypeView> listStore;
	/**
	 * Every parsed row of "Table1". All aggregation works on this list, so each level is rebuilt
	 * from it without a new query.
	 */
	protected ArrayList<MyNode> listAllNode;

	protected Integer iAreaSale = 0;
	protected Integer iAreaStock = 0;
	public class MyNode {
		public String DealerID;// 区域ID,经销商ID
		public String DealerName;//区域名,经销商名
		public String ZoneName;
		public String TypeName;
		public Integer Sales;
		public Integer ChannelStock;

		/**
		 * Returns ZoneName, TypeName or DealerName for the matching name and "" for any other
		 * name. Both Statistics overloads use it as the grouping key and the filter key.
		 */
		public String GetField(String strName) {
			String result = "";
			if (strName == "ZoneName")
				result = ZoneName;
			else if (strName == "TypeName")
				result = TypeName;
			else if(strName == "DealerName")
				result = DealerName;
			return result;
		}
	}

	public class MySupply {
		public String ID;// id
		public String Name;// 名称
		public String sumstock;// 自有库存
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		// SetView runs before the findViewById calls below, so the subclass layout must contain
		// tvTitle, tvfujia, disdate, btnback, listViewProxy, detail_menu_btn and helpimg.
		SetView();
		sharedPreferences = getSharedPreferences("optimization", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		iSelectType = 0;// 初始按区域统计
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDate = (TextView) findViewById(R.id.tvfujia);
		llDate = (LinearLayout) findViewById(R.id.disdate);
		
		strDate = sharedPreferences.getString("date", "");
		strOpFlag = sharedPreferences.getString("datetype", "");
		strTypeID = sharedPreferences.getString("typeid", "");
		strzoID = sharedPreferences.getString("strzoID", "");
		strzo1id = sharedPreferences.getString("zo1id", "");
		strzo2id = sharedPreferences.getString("zo2id", "");
		strzo3id = sharedPreferences.getString("zo3id", "");
		strOpetionFlag = sharedPreferences.getString("strOpetionFlag", "");
		
		btBack = (Button) findViewById(R.id.btnback);
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		myList = (ListView) findViewById(R.id.listViewProxy);// 初始化列表
		myList.setOnItemClickListener(new ItemClickListener());

		detail_menu_btn = (ImageButton) findViewById(R.id.detail_menu_btn);
		// Hidden until a leaf list of types is shown. SetChildListCont makes it visible there.
		detail_menu_btn.setVisibility(View.GONE);
		detail_menu_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				detail_call_Views();

			}
		});
		
		// Created in onCreate, so handleMessage runs on the main thread. It ignores the message
		// contents and always redraws the top level, then clears myThread and closes the wait
		// dialog.
		myHandler = new Handler() {// 主线程执行，显示主面板
			public void handleMessage(final Message msg) {
				DisplayInfo();
				myThread = null;
				waitClose();
			}
		};
		InitDaoHang();
		// InitDaoHang runs first, so the subclass's navigation exists before the query starts.
		BindData();
	}

	protected abstract void SetView();

	protected abstract void InitDaoHang();

	// 加载初始数据，已存好
	protected void BindData() {
		SharedPreferences sharedata = this.getSharedPreferences("data", 0);
		this.data_IISUrl = sharedata.getString("IISUrl", "").trim();
		this.strUserID = sharedata.getString("UserID", "").trim();
		this.strCompanyID = sharedata.getString("CompanyID", "").trim();

		// The "optimization" preferences are read again here, so values changed since onCreate are
		// used for the query.
		strSupplyID = sharedPreferences.getString("AgentId", "");
		strTypeID = sharedPreferences.getString("typeid", "");
		strSupplyName = sharedPreferences.getString("AgentName", "");
		strDate = sharedPreferences.getString("date", "");
		strOpFlag = sharedPreferences.getString("datetype", "");
		
		tvTitle.setText(strSupplyName);
		Log.d("测试10", strSupplyID);
		QueryAreaData();// 参数在子类已经定义
	}

	// 后台线程查询区域数据
	protected void QueryAreaData() {
		tvTitle.setText(strSupplyName);
		myThread = new Thread(new Runnable() {
			@Override
			public void run() {
				showWait("正在加载数据...");
				// The "copany" value in "defa" chooses the call. "shanxi" uses ZoneID4 with
				// GetProxyArea2. "gansu" uses ZoneID3 plus the company id with
				// Mobile_Dealer_Data_Company. Any other value uses GetProxyArea1, which takes no
				// zone.
				String sheng = getSharedPreferences("defa",0).getString("copany", "");
				if(sheng.equals("shanxi")){//山西有单独区域
					SharedPreferences shards=getSharedPreferences("data",0);
					strZoneID = shards.getString("ZoneID4", "");
					Log.d("测试3333",strSupplyID+strTypeID+strDate+strOpFlag+strZoneID);
					strSource = SoapLib.GetProxyArea2(data_IISUrl,
							strUserID,strSupplyID,strTypeID,strDate,strOpFlag,strZoneID);
				}else if(sheng.equals("gansu")){
					SharedPreferences shards=getSharedPreferences("data",0);
					strZoneID = shards.getString("ZoneID3", "");
					strSource=SoapLib.Mobile_Dealer_Data_Company(data_IISUrl,
							strUserID,strSupplyID,strTypeID,strDate,strOpFlag,strCompanyID,strZoneID);//区域
					Log.d("测试2222",strSupplyID+strTypeID+strDate+strOpFlag+strZoneID);
				}else{
					SharedPreferences shards=getSharedPreferences("data",0);
					strSource=SoapLib.GetProxyArea1(data_IISUrl,strUserID,
							strSupplyID,strTypeID,strDate,strOpFlag);//区域 分销商
				}

				Log.d("测试22", strSupplyID +strTypeID+strDate+strOpFlag+strZoneID);
				// A null or empty reply, or one under 30 characters that contains "[]", counts as
				// no data. For example, {"Table":[]} has 12 characters. In that case only the wait
				// dialog closes, no message is sent, and the list keeps its previous content.
				if (strSource == null || strSource.equals("")
						|| ((strSource.length() < 30) && strSource.contains("[]"))) {
					myThread = null;
					waitClose();
				} else {
					ResolveData();
					SetListCont();
				}
			}
		});// 线程
		myThread.start();
	}

	protected void ResolveData() {// 解析所有数据
		try {
			// The list is replaced before parsing. If parsing fails partway, the rows added so far
			// stay and are displayed.
			listAllNode = new ArrayList<MyNode>();
			JSONObject jo = new JSONObject(strSource);

			JSONArray ja = jo.getJSONArray("Table");
			if (ja != null && ja.length() > 0) {
				// If "Table" is empty, iSupplySumStock keeps its value from an earlier query.
				JSONObject job = (JSONObject) ja.opt(0);
				strMonth = strDate;
				// Only the first row of "Table" is read for the supplier's own stock. A value that
				// is not an integer throws NumberFormatException, which is caught below like a
				// JSONException.
				iSupplySumStock = Integer.parseInt(job.get("SupplySumStock").toString());
			}
			ja = jo.getJSONArray("Table1");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject job = (JSONObject) ja.opt(i);
				MyNode o = new MyNode();
				o.DealerID = job.get("DealerID").toString();
				o.DealerName = job.get("DealerName").toString();
				o.ZoneName = job.get("ZoneName").toString();
				o.TypeName = job.get("TypeName").toString();
				o.Sales = Integer.parseInt(job.get("Sales").toString());
				o.ChannelStock = Integer.parseInt(job.get("ChannelStock").toString());
				listAllNode.add(o);
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
	}

	protected void SetListCont() {
		Message m = Message.obtain();
		myHandler.sendMessage(m);
	}

	/**
	 * The top level groups by ZoneName when iSelectType is 0 and by DealerName when it is 1, both
	 * with clickable rows. With 2 it groups by TypeName into plain rows. If no rows were parsed,
	 * the adapter is not replaced and the old list remains.
	 */
	protected void DisplayInfo() {
		if (iSupplySumStock != 0) {// 如果有供应商自有库存，展示有供应商自有库存
			tvDate.setText(strSupplyName + "自有库存：" + iSupplySumStock + "(" + strMonth + ")");
			llDate.setVisibility(View.VISIBLE);
		} else
			llDate.setVisibility(View.GONE);
		LinkedHashMap<String, MyNode> hashMap;
		if (listAllNode.size() > 0) {// 供应商列表，排除没有的。
			String strField = "ZoneName";
			if (iSelectType < 2) {// 分销点分区域
				if (iSelectType == 1)
					strField = "DealerName";
				hashMap = Statistics(strField);// 最后统计
				BindDataHasChild(hashMap);

			} else {// 按store-model展示,树排序,没有子节点
				hashMap = Statistics("TypeName");
				BindDataNoChild(hashMap);
			}
			myList.setAdapter(adapter);
		}
	}

	// 按单一字段汇总
	protected LinkedHashMap<String, MyNode> Statistics(String strField) {
		// The query started here runs asynchronously, so this call still aggregates the current
		// list and returns an empty map when it is empty.
		if (listAllNode == null || listAllNode.size() < 1)
			QueryAreaData();

		LinkedHashMap<String, MyNode> hashMap = new LinkedHashMap<String, MyNode>();
		MyNode myNode;
		MyNode objNode;
		String key;
		for (int i = 0; i < listAllNode.size(); i++) {
			myNode = listAllNode.get(i);
			if (hashMap.containsKey(myNode.GetField(strField))) {
				key = myNode.GetField(strField);
				objNode = hashMap.get(key);
				objNode.Sales = objNode.Sales + myNode.Sales;
				objNode.ChannelStock = objNode.ChannelStock + myNode.ChannelStock;
				hashMap.put(myNode.GetField(strField), objNode);
			} else {
				// The group node copies only the first row's DealerID and the totals. Its name
				// fields stay null, because the group name is the map key. For example, rows (zone
				// A, 5 sales, 2 stock) and (zone A, 3 sales, 1 stock) give key "A" with Sales 8
				// and ChannelStock 3.
				objNode = new MyNode();
				objNode.DealerID = myNode.DealerID;
				objNode.Sales = myNode.Sales;
				objNode.ChannelStock = myNode.ChannelStock;
				hashMap.put(myNode.GetField(strField), objNode);
			}
		}
		return hashMap;
	}

	/**
	 * The caller must already have set iFlag to the new depth, because the branches below test it.
	 * Whatever branch runs, the list is given the current adapter at the end.
	 */
	protected void SetChildListCont(String name, Integer sale, Integer stock) {// 加载数据,将数据刷新，num为通过两个列表层次的标注
		tvDate.setText(name + " 实销:" + sale + " 库存:" + stock + "(" + strMonth + ")");// 显示选中数据信息
		LinkedHashMap<String, MyNode> hashMap;// 新表
		if (iSelectType == 0) {// 分销点底下取数据
			if (iFlag == 1) {
				// The zone name and its totals are saved so the back key can rebuild this dealer
				// list when leaving depth 2.
				strName = name;// 获取第一层的行政区域名
				iAreaSale = sale;
				iAreaStock = stock;
				String[] strKey1 = { "ZoneName" };
				String[] strValue1 = { strName };
				String strKey2 = "DealerName";
				hashMap = Statistics(strKey1, strValue1, strKey2);
				BindDataHasChild(hashMap);
			}
			if (iFlag == 2) {
				strDealerName = name;// 获取第二层的分销点名dealername
				String[] strKey1 = { "ZoneName", "DealerName" };
				String[] strValue1 = { strName, strDealerName };
				String strKey2 = "TypeName";
				hashMap = Statistics(strKey1, strValue1, strKey2);
				BindDataNoChild(hashMap);
				// At this leaf level, strID still holds the DealerID of the dealer row that was
				// clicked, and the contacts dialog uses it.
				detail_menu_btn.setVisibility(View.VISIBLE);//没有二级
			}
		} else if (iSelectType == 1) {
			strDealerName = name;// 获取第二层的分销点名
			String[] strKey1 = { "DealerName" };
			String[] strValue1 = { strDealerName };
			String strKey2 = "TypeName";
			hashMap = Statistics(strKey1, strValue1, strKey2);
			BindDataNoChild(hashMap);
			detail_menu_btn.setVisibility(View.VISIBLE);
		}
		myList.setAdapter(adapter);
	}

	// 按条件筛选后汇总
	protected LinkedHashMap<String, MyNode> Statistics(String[] strKey, String[] strValue, String strName) {// 统计
		if (listAllNode == null || listAllNode.size() < 1)
			QueryAreaData();

		LinkedHashMap<String, MyNode> hashMap = new LinkedHashMap<String, MyNode>();
		MyNode myNode;
		MyNode objNode;
		String key;
		String strKeyValue;
		String StrV;
		Boolean bFlag = true;
		for (int i = 0; i < listAllNode.size(); i++) {
			myNode = listAllNode.get(i);// 对每一个节点判断是否合要求
			for (int j = 0; j < strKey.length; j++) {
				strKeyValue = strKey[j].trim();
				StrV = myNode.GetField(strKeyValue).trim();// myNode方法差值
				if (!StrV.equals(strValue[j].trim())) {// 表格切割下来的trim
					bFlag = false;
					break;
				} else
					bFlag = true;
			}
			if (bFlag) {
				key = myNode.GetField(strName);
				if (hashMap.containsKey(key)) {
					objNode = hashMap.get(key);
					objNode.Sales = objNode.Sales + myNode.Sales;
					objNode.ChannelStock = objNode.ChannelStock + myNode.ChannelStock;
					hashMap.put(key, objNode);
				} else {
					objNode = new MyNode();
					objNode.DealerID = myNode.DealerID;
					objNode.Sales = myNode.Sales;
					objNode.ChannelStock = myNode.ChannelStock;
					hashMap.put(key, objNode);
				}
			}
		}
		return hashMap;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press hides the menu button, and the method returns false for every key.
		detail_menu_btn.setVisibility(View.GONE);// 统一返回取消键显示
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageView myview = (ImageView) findViewById(R.id.helpimg);// 返回帮助
			if (myview.getVisibility() == View.VISIBLE)
				myhelp_close();
			if (iSelectType == 0) {// 区域分销点
				if (iFlag == 0)// 判断，如果iFag为0，则返回
					toBack();
				else if (iFlag > 1) {//
					// Going back from depth 2 rebuilds the dealer list from the saved zone and
					// totals. Going back from depth 1 redraws the top level through the handler.
					iFlag -= 1;
					{
						SetChildListCont(strName, iAreaSale, iAreaStock);
					}
				} else {
					iFlag -= 1;
					{
						SetListCont();
					}
				}
			} else if (iSelectType == 1) {// 点-品牌
				if (iFlag == 0)// 判断，如果iFag为0，则返回
					toBack();
				else {
					iFlag -= 1;
					{
						SetListCont();
					}
				}
			} else if (iSelectType == 2)// 品牌直报
				toBack();
		}
		return false;
	}

	/**
	 * Rows are sorted with ByValueComparator and keep DealerID, name, sales and stock as strings.
	 * ItemClickListener reads these back from PrexyView, so only lists built here can be clicked
	 * through. The caller must pass the new adapter to the list.
	 */
	protected void BindDataHasChild(LinkedHashMap<String, MyNode> hashMap_Sort) {// NesproxyListAdapter
		// 用于截短数据接口，排序后的总数据
		// listPrexy中已定义
		listPrexy = new ArrayList<PrexyView>();
		ByValueComparator bvc = new ByValueComparator(hashMap_Sort);
		List<String> keys = new ArrayList<String>(hashMap_Sort.keySet());
		Collections.sort(keys, bvc);
		MyNode o;
		String key;
		PrexyView cv;
		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			key = it.next();
			o = hashMap_Sort.get(key);
			cv = new PrexyView(o.DealerID, key.toString(), o.Sales.toString(), o.ChannelStock.toString());
			listPrexy.add(cv);
		}
		adapter = new PrexyListAdapter(listPrexy, getLayoutInflater());
	}

	/**
	 * Leaf rows carry no ID. The click listener ignores them because of its depth check.
	 */
	protected void BindDataNoChild(LinkedHashMap<String, MyNode> hashMap_Sort) {// 点-品牌
		listStore = new ArrayList<PhoneTypeView>();// 和上面一样，定义在整体中的区域
		ByValueComparator bvc = new ByValueComparator(hashMap_Sort);
		List<String> keys = new ArrayList<String>(hashMap_Sort.keySet());
		Collections.sort(keys, bvc);
		MyNode o;
		String key;
		PhoneTypeView cv;
		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			key = it.next();
			o = hashMap_Sort.get(key);
			cv = new PhoneTypeView(key.toString(), o.Sales.toString(), o.ChannelStock.toString());
			listStore.add(cv);
		}
		adapter = new PhoneTypeListAdapter(listStore, getLayoutInflater(), R.layout.phone_list);
	}

	static class ByValueComparator implements Comparator<String> {
		LinkedHashMap<String, MyNode> hashMap;

		public ByValueComparator(LinkedHashMap<String, MyNode> hashMap_Base) {
			this.hashMap = hashMap_Base;
		}

		/**
		 * Orders by Sales descending and breaks ties by ChannelStock descending. Keys missing from
		 * the map compare equal. For example, (8 sales, 0 stock) comes before (5, 7), and (5, 7)
		 * comes before (5, 2).
		 */
		public int compare(String arg0, String arg1) {
			int i = 0;

			if (!hashMap.containsKey(arg0) || !hashMap.containsKey(arg1)) {
				return 0;
			}

			MyNode o1 = hashMap.get(arg0);
			MyNode o2 = hashMap.get(arg1);
			if (o1.Sales < o2.Sales) {
				i = 1;
			} else if (o1.Sales.intValue() == o2.Sales.intValue()) {
				i = 0;
			} else {
				i = -1;
			}

			if ((o1.Sales.intValue() == o2.Sales.intValue())
					&& (o1.ChannelStock.intValue() != o2.ChannelStock.intValue()))// 值sale相等，库存不等
			{
				if (o1.ChannelStock < o2.ChannelStock) {
					i = 1;
				} else {
					i = -1;
				}
			}
			return i;
		}
	}

	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Clicks act only at depths whose list came from BindDataHasChild: depth 0 or 1
				// with iSelectType 0, or depth 0 with iSelectType 1. That is why the item can be
				// cast to PrexyView. iFlag is raised before SetChildListCont, so clicking a zone
				// at depth 0 moves to depth 1 and shows that zone's dealers.
				if (iSelectType != 2
						&& ((iSelectType == 0 && iFlag < 2) || (iSelectType == 1 && iFlag < 1)))// 区域-点-品牌-时候
				{
					adapter.setSelectedPosition(arg2);
					adapter.notifyDataSetInvalidated();
					ListView l = (ListView) arg0;
					PrexyView data = (PrexyView) l.getItemAtPosition(arg2);
					strID = data.GetID();// 获取code和name
					String str = data.GetName();
					String ssale = data.GetValue1();//实现
					String schannelstock = data.GetValue2();//终端库存
					iFlag += 1;
					{
						// Both strings came from Integer.toString in BindDataHasChild, so they
						// parse back to the same totals.
						SetChildListCont(str, Integer.parseInt(ssale), Integer.parseInt(schannelstock));
					}
				}
		}
	}

	//上面主要为记载数据
	
	protected void detail_call_Views() {// 总类界面
		// CreatHandle must set both builder and inflaterDl. The same builder is reused, and each
		// call gives it a new view, title and adapter.
		if (builder == null || inflaterDl == null)// 未初始化时创建
		{
			CreatHandle();
		}
		LinearLayout myLayout = (LinearLayout) inflaterDl.inflate(
				R.layout.detail_dialogview, null);
		final Button detail_download_cancel = (Button) myLayout.findViewById(R.id.detail_view_cancel);// 关闭

		builder.setView(myLayout);
		builder.setTitle("联系人列表");
		// The phone list is fetched on a worker thread; the dialog is built on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				final String strPhones = SoapLib.GetDealerPhone(data_IISUrl, strID);// 获取dealerID
				runOnUiThread(new Runnable() {
					public void run() {
						builder.setAdapter(
								new ListAdapter(NESAreaTypeDetailBaseNew.this,
										add_detail_tel(builder, strPhones)),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								});

						// The cancel button lives in the custom view, so its listener is bound
						// after create to the dialog that owns that view.
						final AlertDialog alertDialogs = builder.create();// 创建AlertDialog
						// 设定按钮
						detail_download_cancel.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								alertDialogs.dismiss();
							}
						});
						alertDialogs.show();
					}
				});
			}
		}).start();

	}
	
	//设定联系人cv
	protected List<ContentValues> add_detail_tel(AlertDialog.Builder builder, String strPhones) {
		// Each contact becomes a ContentValues with name, number and sort_key. A blank Mobile
		// becomes the no_tel string, and sort_key comes from myPost. For no data the method
		// returns null. After a JSON error it returns the contacts parsed so far.
		List<ContentValues> list = new ArrayList<ContentValues>();
		// strPhones is the reply for strID, the DealerID from the last clicked row, so this lists
		// that dealer's contacts.
		if (strPhones == null || strPhones.equals("")|| strPhones.contains("[]")) {// 无数据则关闭等待
			myThread = null;
			// With no contacts, this also closes the wait dialog and clears myThread.
			waitClose();
			list = null;
		} else {// 如果不为空，生成联系人Item
			try {
				// The reply is wrapped as {"phone": ...} so that a bare JSON array can be read
				// through JSONObject.
				JSONObject jots = new JSONObject("{\"phone\":" + strPhones
						+ "}");
				JSONArray jats = jots.getJSONArray("phone");
				for (int i = 0; i < jats.length(); i++) {
					JSONObject job = (JSONObject) jats.opt(i);
					ContentValues cv = new ContentValues();
					cv.put("name", job.getString("UserName").trim());// 取三列，name,number,sort_key
					if (job.getString("Mobile").trim().equals(""))
						cv.put("number", getResources().getString(R.string.no_tel));
					else
						cv.put("number", job.getString("Mobile").trim());
					cv.put("sort_key", job.getString("myPost").trim());
					list.add(cv);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	protected abstract void toBack();

	protected abstract void CreatHandle();
}
