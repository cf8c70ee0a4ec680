/*
 * Shows a supplier's sales and channel stock as a drill-down list. BindData reads the server
 * address and user from shared preferences and the supplier, model, date and period from the
 * intent extras. QueryAreaData then fetches the report on a worker thread, ResolveData parses it
 * into listAllNode, and SetListCont posts to myHandler so that DisplayInfo binds the list on the
 * main thread. Statistics sums the rows per zone, dealer or model name, and the BindData* methods
 * sort those sums and build the adapter. Row clicks and the back key move iFlag down and up the
 * levels, while subclasses supply the layout, menu, dialog builder and leave action.
 */
package nes.controls;

import Adapters.ListAdapter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.NesBaseAdapter;
import lib.PhoneTypeListAdapter;
import lib.PhoneTypeView;
import lib.PrexyListAdapter;
import lib.PrexyView;
import lib.SoapLib;
import lib.myActivityManager;

import nes.nesreport.AgencyRepertory;
import nes.nesreport.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses implement the four abstract hooks at the end, and SetView must set a layout that
 * holds every view id looked up in onCreate.
 */
public abstract class NESAreaTypeDetailBaseBDA extends NESActivity {

	/**
	 * Replaced by BindDataHasChild or BindDataNoChild at each level; the click listener marks the
	 * selected row on it.
	 */
	protected NesBaseAdapter adapter;
	protected Button btBack,		// 返回
					 btArea,	    // 按地区分组
					 btSalePoint,	// 按营销节点分组
					 btModel;		// 按机型分组
	protected ListView myList = null;
	protected ImageButton detail_menu_btn; //联系人按钮
	
	/**
	 * Every row parsed from the last reply; all grouping and filtering reads from it, so drilling
	 * down or going back needs no new request.
	 */
	protected ArrayList<MyNode> listAllNode;
	protected ArrayList<PrexyView> listPrexy;
	protected ArrayList<PhoneTypeView> listStore;
	
	protected TextView tvTitle,tvDate;
	protected LinearLayout llDate;
	
	protected String data_IISUrl="",				// URL地址
			  strUserID="",								// 用户名
			  strSupplyID="",							// 供货商ID
			  strTypeID="",								// 机型
			  strSupplyName="",							// 供货商
			  strDate="",								// 日期
			  strBrandID="",							// 品牌	
			  strSource="",								// 原始信息
			  strID="", 			 					// ID
			  strName="",								// 名称
			  strDealerName="";							// 渠道商
	
	/**
	 * Drill depth: 0 is the top list; area mode goes down to 2 (zone, then dealer), dealer mode
	 * down to 1.
	 */
	protected Integer iFlag=0;							// 点击级数
	protected String strMonth="";						// 月份
	/**
	 * child is 1 while a sub-level is shown, which turns off the stock-detail click on tvDate;
	 * onKeyDown sets it back to 0.
	 */
	protected Integer iSupplySumStock=0,						// 总库存
					  iSelectType=0, 					// 查询类型:	0-按地区 1-按渠道商 2-按型号
					  iAreaSale=0,						// 地区-销售
					  iAreaStock=0,						// 地区-库存
					  child=0;
	
	/**
	 * Created in onCreate, so its messages run DisplayInfo on the main thread even though the
	 * query thread sends them.
	 */
	protected Handler myHandler;						// 主线程
	protected Thread myThread;							// 线程
	private Intent intent;  
	/**
	 * Read from the "d" preference; the stock-detail click opens only when it is 0.
	 */
	private int dt;  
	protected AlertDialog.Builder builder=null;  
	/**
	 * Period flag sent with the query; "日" selects the day format of strMonth in ResolveData, and
	 * any other value selects the month format.
	 */
	protected String strOpFlag = "月";
	protected LayoutInflater inflaterDl;
	
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this,false);
		super.onCreate(savedInstanceState);
		// SetView runs before the findViewById calls below, because they need the subclass's
		// layout.
		SetView();
		
		iSelectType=0;
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvDate = (TextView)findViewById(R.id.tvfujia);
		llDate = (LinearLayout)findViewById(R.id.disdate);
		// Built once; its extras are overwritten on each click.
		intent = new Intent(this,AgencyRepertory.class);
		SharedPreferences defa=getSharedPreferences("defa", 0);
		dt=defa.getInt("d", 0);
		
		tvDate.setOnClickListener(new View.OnClickListener() {					// 跳转到自有库存明细
			
			@Override
			public void onClick(View v) {
				// Opens AgencyRepertory only from the top level and only when dt is 0, with a
				// title that repeats the stock text DisplayInfo puts in tvDate.
				if(child==0)
				{
					if(dt==0)
					{
						intent.putExtra("data_IISUrl", data_IISUrl);
						intent.putExtra("strUserID", strUserID);
						intent.putExtra("strTypeID", strTypeID);
						intent.putExtra("strOpFlag", strOpFlag);
						intent.putExtra("strSupplyID", strSupplyID);
						intent.putExtra("strSupplyName", strSupplyName);
						intent.putExtra("strDate", strDate);
						intent.putExtra("title", strSupplyName+"自有库存："+iSupplySumStock+"("+strMonth+")");
						startActivity(intent); 
					}
				}
			}
		});
		
		btBack = (Button)findViewById(R.id.btnback);
		btBack.setOnClickListener(new View.OnClickListener() {					// 返回键
			@Override
			public void onClick(View v) {
				toBack();
			}
		});
		
		myList = (ListView)findViewById(R.id.listViewProxy);					// 数据
		myList.setOnItemClickListener(new ItemClickListener());
		
		detail_menu_btn = (ImageButton) findViewById(R.id.detail_menu_btn);
		detail_menu_btn.setVisibility(View.GONE);
		detail_menu_btn.setOnClickListener(new View.OnClickListener() {					// 联系人列表
			@Override
			public void onClick(View v) {
				detail_call_Views();

			}
		});
		// Runs after each SetListCont; it also clears myThread and closes the wait indicator, so a
		// back-key redraw closes it as well.
		myHandler = new Handler(){
			public void handleMessage(Message msg){
				DisplayInfo();

				myThread=null;
				waitClose();
			}
		};
		
		// The handler above must exist before BindData, because the query thread posts to it.
		InitDaoHang();					// 初始化menu导航
		BindData();
	}
	
	// 获取传入参数
	protected void BindData(){
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		
		Bundle bun = getIntent().getExtras();
		strSupplyID = bun.getString("id");
		strTypeID = bun.getString("typeid");
		strSupplyName = bun.getString("name");
		strDate = bun.getString("date");
		strBrandID = bun.getString("brandid");
		// The "type" extra replaces the default "月" in strOpFlag.
		strOpFlag = bun.getString("type");
		tvTitle.setText(strSupplyName);
		
		QueryAreaData();
	}
	
	// 查询数据
	protected void QueryAreaData(){
		tvTitle.setText(strSupplyName);
		myThread = new Thread(new Runnable(){
			public void run(){
				showWait("正在加载数据...");
				strSource = SoapLib.GetProxyArea(data_IISUrl, strUserID, strSupplyID, strTypeID, strDate,strOpFlag);
				
				// A null or empty reply, or a short one holding "[]", counts as no data: the wait
				// closes and nothing is redrawn, so the list keeps what it showed before.
				if(strSource==null||strSource.equals("")||(strSource.length()<30 && strSource.contains("[]")))
				{
					myThread=null;
					waitClose();
				}else
				{
					// Parsing runs on this worker thread; only the handler touches views.
					ResolveData();
					SetListCont();
				}
				
			}});
		myThread.start();
	}
	
	
	// 解析数据
	protected void ResolveData(){
		try {
			// The list is replaced before the reply is read, so a reply without its tables gives
			// an empty list.
			listAllNode = new ArrayList<MyNode>();
			JSONObject jsonObject = new JSONObject(strSource);
			JSONArray jsonArray = jsonObject.getJSONArray("Table");		// 总数据
			
			if(jsonArray!=null&&jsonArray.length()>0)
			{
				// With the month flag, "-\w+-" takes the first dash-enclosed segment of strDate,
				// so a year-MM-dd value gives "MM" and then "MM月". With "日", "-\w+-\w+" takes
				// "-MM-dd"; each dash becomes 月, giving "月MM月dd", then "日" is appended and
				// substring(1) drops the leading 月, leaving "MM月dd日".
				String REGEX="-\\w+-";
				if(strOpFlag.equals("日"))
				{
					REGEX="-\\w+-\\w+";
				}
				Pattern p = Pattern.compile(REGEX);//寻找匹配规则“-\\w+-``-\\w+-”  
			    Matcher m = p.matcher(strDate);  
			    m.find();
				JSONObject jsonObject2 = (JSONObject)jsonArray.opt(0);
				strMonth=m.group().replace('-',' ').trim();
				if(strOpFlag.equals("日"))
				{
					strMonth =m.group().replace('-','月').trim()+"日";
					strMonth=strMonth.substring(1,strMonth.length());
				}
				else
				{
					strMonth=strMonth+"月";
				}
				// Total stock comes only from the first "Table" row; a bad value stops parsing
				// there, and rows added to listAllNode before it stay.
				iSupplySumStock = Integer.parseInt(jsonObject2.get("SupplySumStock").toString());		// 总库存
			}

			// 详细信息
			jsonArray = jsonObject.getJSONArray("Table1");
			// Each "Table1" row is one dealer, zone and model with its sales and channel stock.
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject2 = (JSONObject)jsonArray.opt(i);
				
				MyNode o = new MyNode();
				o.DealerID = jsonObject2.get("DealerID").toString();
				o.DealerName = jsonObject2.get("DealerName").toString();
				o.ZoneName = jsonObject2.get("ZoneName").toString();
				o.TypeName = jsonObject2.get("TypeName").toString();
				o.Sales = Integer.parseInt(jsonObject2.get("Sales").toString());
				o.ChannelStock = Integer.parseInt(jsonObject2.get("ChannelStock").toString());
				
				listAllNode.add(o);
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	
	// 绑定数据	用于更新 UI
	protected void SetListCont()
	{
		// An empty message is enough, because the handler ignores its content and calls
		// DisplayInfo.
		Message m=Message.obtain();
		myHandler.sendMessage(m);
	}
	
	// 绑定数据	用于更新 UI
	protected void DisplayInfo()
	{
		// A zero total hides the stock line instead of showing 0.
		if(iSupplySumStock != 0)
		{	
			tvDate.setText(strSupplyName+"自有库存："+iSupplySumStock+"("+strMonth+")");
			llDate.setVisibility(View.VISIBLE);
		}
		else
		{
			llDate.setVisibility(View.GONE);
		}
		// With no rows the adapter is left unchanged, so the old list stays on screen.
		if(listAllNode.size()>0)
		{
			// Types 0 and 1 build clickable PrexyView rows for drilling down; type 2 groups by
			// model into PhoneTypeView rows.
			if(iSelectType<2)
			{
				String sFiled="ZoneName";
				if(iSelectType==1)
					sFiled="DealerName";
				LinkedHashMap<String,MyNode> hashMap = Statistics(sFiled);
				BindDataHasChild(hashMap);
			}
			else
			{
				LinkedHashMap<String,MyNode> hashMap = Statistics("TypeName");
				BindDataNoChild(hashMap);
			}
			
			myList.setAdapter(adapter);
		}
	}
	
	// 统计数据
	protected LinkedHashMap<String, MyNode> Statistics(String field)
	{
		// An empty list starts a new background query, but this call still groups the current rows
		// and returns at once.
		if(listAllNode==null || listAllNode.size()<1)
		{
			QueryAreaData();
		}
		
		LinkedHashMap<String, MyNode> hashMap = new LinkedHashMap<String, MyNode>();  
		
		for(int i=0;i<listAllNode.size();i++)
		{
			MyNode myNode= listAllNode.get(i);
			if(hashMap.containsKey(myNode.GetField(field)))
			{
				MyNode objNode=hashMap.get(myNode.GetField(field));
				objNode.Sales+=myNode.Sales;
				objNode.ChannelStock+=myNode.ChannelStock;
				hashMap.put(myNode.GetField(field), objNode);
			}else
			{
				// A new key starts a fresh node with this row's DealerID; later rows with the same
				// key only add to Sales and ChannelStock. For example, zone A rows with sales 3,
				// stock 5 and sales 2, stock 1 give A: sales 5, stock 6. The node's name fields
				// stay unset, because the map key holds the name.
				MyNode objNode = new MyNode();
				objNode.DealerID=myNode.DealerID;
				objNode.Sales=myNode.Sales;
				objNode.ChannelStock=myNode.ChannelStock;
				hashMap.put(myNode.GetField(field), objNode);
			}
		}
		return hashMap;
	}
	
	// 绑定数据			用于二级 UI
	protected void SetChildListCont(String name,Integer sale,Integer stock){
		// Called after a row click has raised iFlag, or after the back key has lowered it; name,
		// sale and stock are the chosen row's values.
		child=1;
		tvDate.setText(name+" 实销:"+sale+" 库存:"+stock+"("+strMonth+")");
		if(iSelectType==0) //按地区查询
		{			
			String sFiled;
			// Level 1 stores the zone and its totals so that the back key can rebuild this level
			// from level 2.
			if(iFlag==1)
			{
				strName=name;
				iAreaSale=sale;
				iAreaStock=stock;
				// 地区、对象、需要过滤的列
				String[] keys = {"ZoneName"};						// 过滤的列名称
				String[] values = {strName};							// 列名称对应的值
				sFiled="DealerName";				
				LinkedHashMap<String,MyNode> hashMap = Statistics(keys, values,sFiled);
				BindDataHasChild(hashMap);
			}
			// Level 2 shows the dealer's models and reveals the contacts button; strID still holds
			// the dealer row clicked at level 1.
			if(iFlag==2)
			{
				strDealerName=name;
				// 地区、渠道商
				String[] keys = {"ZoneName","DealerName"};
				String[] values = {strName,strDealerName};
				sFiled="TypeName";				
				// 获取渠道商信息
				LinkedHashMap<String,MyNode> hashMap = Statistics(keys, values,sFiled);
				BindDataNoChild(hashMap);
				detail_menu_btn.setVisibility(View.VISIBLE);
			}
		}else if(iSelectType==1)  //按渠道商查询
		{
			// Dealer mode has one sub-level: the clicked dealer's models.
			strDealerName=name;
			String[] keys = {"DealerName"};						// 过滤的列名称
			String[] values = {strDealerName};					// 列名称对应的值
			String sFiled="TypeName";
			LinkedHashMap<String,MyNode> hashMap = Statistics(keys, values,sFiled);	// 获取机型信息
			BindDataNoChild(hashMap);
			
			detail_menu_btn.setVisibility(View.VISIBLE);
		}
		myList.setAdapter(adapter);
	}
	
	// 统计分组数据
	protected LinkedHashMap<String, MyNode> Statistics(String[] strKey,String[] strValue,String sName)
	{
		// A row counts only when each strKey column, trimmed, equals the strValue entry at the
		// same index; matching rows are then summed per sName as in the single-field Statistics.
		// For example, keys ZoneName and DealerName with values A and D sum only dealer D's rows
		// in zone A, per model.
		Boolean bFlag=true;
		
		if(listAllNode==null || listAllNode.size()<1)
		{
			QueryAreaData();
		}
		
		LinkedHashMap<String, MyNode> hashMap = new LinkedHashMap<String, MyNode>();  
		
		for(int i=0;i<listAllNode.size();i++)
		{
			MyNode myNode = listAllNode.get(i);
			for(int j=0;j<strKey.length;j++)
			{		
				// 去除空格
				String strV = myNode.GetField(strKey[j].trim()).trim();
				if(!strV.equals(strValue[j].trim()))
				{
					bFlag=false;
					break;
				}else
				{
					bFlag=true;
				}
			}
			
			if(bFlag)			// 根据字段过滤
			{
				String key=myNode.GetField(sName);
				if(hashMap.containsKey(key))					// 包含key 则统计
				{
					MyNode objNode=hashMap.get(key);
					objNode.Sales+=myNode.Sales;
					objNode.ChannelStock+=myNode.ChannelStock;
					hashMap.put(key, objNode);
				}else
				{
					MyNode objNode = new MyNode();
					objNode.DealerID=myNode.DealerID;
					objNode.Sales=myNode.Sales;
					objNode.ChannelStock=myNode.ChannelStock;
					hashMap.put(key, objNode);
				}
			}
		}
		return hashMap;
		
	}
	
	// 返回键处理
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press resets child and hides the contacts button; only the back key changes
		// level.
		child=0;
		detail_menu_btn.setVisibility(View.GONE);
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			ImageView helpimg = (ImageView) findViewById(R.id.helpimg);
			if(helpimg.getVisibility()==View.VISIBLE)
			{
				myhelp_close();
			}	
			if(iSelectType==0)
			{
				if(iFlag==0)
				{
					child=0;
					toBack(); 
				}
				else
				{
					// From level 2, the stored zone and totals rebuild level 1; from level 1,
					// SetListCont redraws the top list from listAllNode without a new query.
					if(iFlag>1)
					{
						iFlag =iFlag-1;
						SetChildListCont(strName,iAreaSale,iAreaStock);
					}
					else
					{
						iFlag =iFlag-1;
						SetListCont();
					}
				}
			}
			else if(iSelectType==1)
			{
				if(iFlag==0)
				{
					toBack();
				}
				else
				{
					iFlag =iFlag-1;
					SetListCont();
				}	
			}
			else if(iSelectType==2){
				toBack();
			}
		}
		return false;
	}
	
	// 绑定数据 并排序
	protected void BindDataHasChild(LinkedHashMap<String,MyNode> hashMap)
	{
		// Keys are sorted with ByValueComparator, and each becomes a PrexyView carrying DealerID,
		// name, sales and stock as strings; a click parses these strings back to numbers.
		listPrexy = new ArrayList<PrexyView>();
    	PrexyView cv;
    	ByValueComparator bvc =new ByValueComparator(hashMap);
    	List<String> keys = new ArrayList<String>(hashMap.keySet());
    	Collections.sort(keys, bvc);
    	for (String key : keys)
    	{
    		MyNode o = (MyNode) hashMap.get(key);
    		cv = new PrexyView(o.DealerID, key.toString(), o.Sales.toString(), o.ChannelStock.toString());
    		listPrexy.add(cv);
    	}
		
		adapter = new PrexyListAdapter(listPrexy,getLayoutInflater());
	}
	
	// 绑定数据	并排序
	protected void BindDataNoChild(LinkedHashMap<String,MyNode> hashMap){
		// Same sort, but PhoneTypeView rows carry no ID; these are the lists where clicks do
		// nothing.
		listStore = new ArrayList<PhoneTypeView>();  
		PhoneTypeView cv;
    	ByValueComparator bvc =new ByValueComparator(hashMap);
    	List<String> keys = new ArrayList<String>(hashMap.keySet());
    	Collections.sort(keys, bvc);
    	for (String key : keys) {
    		MyNode o = (MyNode) hashMap.get(key);
    		cv = new PhoneTypeView(key.toString(), o.Sales.toString(), o.ChannelStock.toString());
    		listStore.add(cv);
    	}
		adapter = new PhoneTypeListAdapter(listStore, getLayoutInflater(),R.layout.phone_list);
	}
	
	 /**
	  * Orders keys largest Sales first and, on equal Sales, largest ChannelStock first; sums
	  * (5,2), (5,7) and (9,0) sort as (9,0), (5,7), (5,2). Keys absent from the map compare as
	  * equal.
	  */
	 static class ByValueComparator implements Comparator<String> 
	 {
		LinkedHashMap<String, MyNode> hashMap;

		public ByValueComparator(LinkedHashMap<String, MyNode> hashMap) {
			this.hashMap = hashMap;
		}

		public int compare(String arg0, String arg1) {
			if (!hashMap.containsKey(arg0) || !hashMap.containsKey(arg1)) {
				return 0;
			}

			MyNode o1 = (MyNode) hashMap.get(arg0);
			MyNode o2 = (MyNode) hashMap.get(arg1);
			int result;
			if(o1.Sales < o2.Sales){
				result= 1;
			}else if(o1.Sales.intValue()==o2.Sales.intValue()){
			 	result = 0;
			}else{
				result=-1;
			}
			if(result==0)
			{
				if(o1.ChannelStock.intValue()==o2.ChannelStock.intValue())
				{
					result=0;
				}
				else{
					if(o1.ChannelStock < o2.ChannelStock){
						result= 1;
					}else{
						result=-1;
					}
				}
			}
			return result;
		}
	}
	
	/**
	 * Clicks drill down only where the list holds PrexyView rows: area mode at levels 0 and 1,
	 * dealer mode at level 0. The row's ID goes to strID for the contacts lookup, iFlag rises, and
	 * SetChildListCont builds the next level.
	 */
	private final class ItemClickListener implements AdapterView.OnItemClickListener	
	{
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			if(iSelectType==2)
				return;
			if(iSelectType==0 && (iFlag < 2))
			{
				adapter.setSelectedPosition(arg2);
				adapter.notifyDataSetInvalidated();
				ListView lView = (ListView)arg0;
				PrexyView prexyview = (PrexyView)lView.getItemAtPosition(arg2);
				strID = prexyview.GetID();
				String name=prexyview.GetName();
				String ssale=prexyview.GetValue1();
				String schannelstock=prexyview.GetValue2();
				iFlag=iFlag+ 1;
				SetChildListCont(name,Integer.parseInt(ssale),Integer.parseInt(schannelstock));
			
			}else if(iSelectType==1 && (iFlag < 1)){
				adapter.setSelectedPosition(arg2);
				adapter.notifyDataSetInvalidated();
				ListView lView = (ListView)arg0;
				PrexyView prexyview = (PrexyView)lView.getItemAtPosition(arg2);
				strID = prexyview.GetID();
				String name=prexyview.GetName();
				String ssale=prexyview.GetValue1();
				String schannelstock=prexyview.GetValue2();
				iFlag=iFlag+ 1;
				SetChildListCont(name,Integer.parseInt(ssale),Integer.parseInt(schannelstock));
			}
		}
	}
	//联系人列表
		protected void detail_call_Views()
		{
			// The subclass creates the builder and inflater on first use, and both are reused
			// afterwards, so each call sets a fresh view and title on the same builder.
			if(builder == null || inflaterDl == null)
			{
				CreatHandle();
			}

			LinearLayout layout = (LinearLayout) inflaterDl.inflate(R.layout.detail_dialogview, null);
			final Button detail_download_cancel = (Button)layout.findViewById(R.id.detail_view_cancel);
			builder.setView(layout);  
			builder.setTitle("联系人列表");
			// The phone list is fetched on a worker thread; the dialog is built on the UI thread.
			new Thread(new Runnable() {
				public void run() {
					// strID is the ID of the last drilled-down row.
					final String strPhones = SoapLib.GetDealerPhone(data_IISUrl, strID);
					runOnUiThread(new Runnable() {
						public void run() {
							builder.setAdapter(new ListAdapter(NESAreaTypeDetailBaseBDA.this, add_detail_tel(builder, strPhones)),
									new android.content.DialogInterface.OnClickListener() {  
								public void onClick(DialogInterface dialog, int which) {
								} 
							});
							// 创建并显示  
							final AlertDialog alertDialogs = builder.create();  

							// 关闭对话框
							detail_download_cancel.setOnClickListener(new View.OnClickListener() 
							{	
								public void onClick(View v) 
								{
									alertDialogs.dismiss();
								}
							});

							alertDialogs.show();  
						}
					});
				}
			}).start();
		}

		//联系人信息
		protected List<ContentValues> add_detail_tel(AlertDialog.Builder builder, String strPhones) {
			// Runs on the UI thread from detail_call_Views. An empty reply, or one containing
			// "[]", closes the wait indicator and returns null instead of a list.
			List<ContentValues> list = new ArrayList<ContentValues>();
			if(strPhones==null||strPhones.equals("")||strPhones.contains("[]"))
			{
				myThread=null;
				waitClose();
				list=null;
			}
			else
			{
				try {
					// The reply is a bare JSON array, so it is wrapped as the value of "phone" to
					// be read through JSONObject.
					JSONObject jsonObject2 = new JSONObject("{\"phone\":"+strPhones+"}");
					JSONArray jsonArray2 = jsonObject2.getJSONArray("phone");
					for(int i=0;i<jsonArray2.length();i++){
						JSONObject objectPhone = (JSONObject)jsonArray2.opt(i);
						ContentValues cv = new ContentValues();
						cv.put("name", objectPhone.getString("UserName").trim());
						// A blank mobile number shows the no_tel string resource instead.
						if(objectPhone.getString("Mobile").trim().equals("")){
							cv.put("number", getResources().getString(R.string.no_tel));
						}
						else
						{	
							cv.put("number", objectPhone.getString("Mobile").trim());
						}
						cv.put("sort_key", objectPhone.getString("myPost").trim());
						list.add(cv);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return list;
		}
	
	/**
	 * One parsed report row, also used as the running sum for a group in Statistics.
	 */
	public class MyNode {
		public String DealerID,DealerName,ZoneName,TypeName;				// 经销商名称 地区名称、型号名称
		public Integer Sales,ChannelStock;				// 实销、库存
		/**
		 * Only the three name columns can be read; any other name gives "".
		 */
		public String GetField(String name){
			if(name == "ZoneName")
				return ZoneName;
			else if(name == "TypeName")
				return TypeName;
			else if(name == "DealerName")
				return DealerName;
			return "";
		}
	}
	
	public class MySupply {
		public String ID,Name,sumstock;
	}
	// 初始化menu导航
	protected abstract void InitDaoHang();
	// 创建 builder 和 inflaterDl
	protected abstract void CreatHandle();
	// 返回
	protected abstract void toBack();
	// 创建视图
	protected abstract void SetView();
}
