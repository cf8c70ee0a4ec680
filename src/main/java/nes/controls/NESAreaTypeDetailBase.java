/*
 * An abstract Android activity that loads a supplier's sales and channel-stock rows from a SOAP
 * service and shows them grouped by zone, dealer or phone model in a ListView. QueryAreaData
 * fetches the raw text on a worker thread, and ResolveData parses it into MyNode rows in
 * listAllNode. SetListCont then posts to myHandler, which runs DisplayInfo on the UI thread. Item
 * clicks drill down one level at a time, with iSelectType as the start level and iFlag as the
 * depth, and the back key steps up again; each level re-groups listAllNode without refetching.
 * Subclasses supply SetView, InitDaoHang, toBack and CreatHandle.
 */
package nes.controls;

import Adapters.ListAdapter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import lib.NesBaseAdapter;
import lib.PhoneTypeListAdapter;
import lib.PhoneTypeView;
import lib.PrexyListAdapterNew;
import lib.PrexyView;
import lib.SoapLib;
import lib.myActivityManager;

import nes.nesreport.AgencyRepertory;
import nes.nesreport.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NESAreaTypeDetailBase extends NESActivity{
	protected TextView tvDate,tvTitle;
	protected LinearLayout llDate;
	protected ListView myList=null;
	protected Button btSalePoint,btArea,btModel;                  							
	protected Handler myHandler;
	protected Thread myThread;	
	  
	/**
	 * Raw parsed rows; every grouped list is computed from this list, and it is replaced on each
	 * parse.
	 */
	protected ArrayList<MyNode> listAllNode;	      	
	protected ArrayList<PrexyView> listPrexy;
	protected ArrayList<PhoneTypeView> listStore;
	
	protected SharedPreferences.Editor editor;	
	protected String data_IISUrl="" , strUserID="",strSupplyID= "",strTypeID= "",strSupplyName= "";
	protected String strDate="",strBrandID ="",strSource= "";                                         
	protected String strID= "",strName= "",strDealerName="";
	
	/**
	 * Drill-down depth: with iSelectType 0, 0 is zones, 1 is dealers within the chosen zone and 2
	 * is models within the chosen dealer.
	 */
	protected Integer iFlag=0;
	protected String strMonth="",Kaiguan;
	protected Integer iSupplySumStock=0;
	/**
	 * 0 starts at zones, 1 starts at dealers, and any other value lists models only, with no
	 * drilling.
	 */
	protected Integer iSelectType=0;
	protected Integer iAreaSale=0,iAreaStock=0;
	/**
	 * Set to 1 once a sub-list is shown, which stops the header click from opening
	 * AgencyRepertory; any key press sets it back to 0.
	 */
	protected Integer child=0;
	protected String strOpFlag="月"; 
	/**
	 * Read once from the "defa" preferences key "d"; the header click only opens the stock screen
	 * when this is 0.
	 */
	private int dt;
	
	protected Button btBack;
	protected ImageButton detail_menu_btn;
	protected LayoutInflater inflaterDl;
	protected AlertDialog.Builder builder;
	protected NesBaseAdapter adapter;
	
	SharedPreferences sharedPreferences;
	private Intent intent;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);	    
        super.onCreate(savedInstanceState);
        // Runs before the findViewById calls below, because those look up views in the layout the
        // subclass sets here.
        SetView();
        
        sharedPreferences=getSharedPreferences("optimization", Context.MODE_PRIVATE);
	    editor =sharedPreferences.edit();
        iSelectType=0;
        
        tvTitle=(TextView)findViewById(R.id.tvTitle);
        tvDate=(TextView)findViewById(R.id.tvfujia);
        llDate=(LinearLayout)findViewById(R.id.disdate);
        
        intent = new Intent(NESAreaTypeDetailBase.this,AgencyRepertory.class);
        dt=getSharedPreferences("defa", Context.MODE_PRIVATE).getInt("d", 0);
		tvDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Works only at the top level (child 0) and when dt is 0; otherwise a tap on the
				// header does nothing.
				if(child==0&&dt==0){
					intent.putExtra("data_IISUrl", data_IISUrl);
			    	intent.putExtra("strUserID", strUserID);
			    	intent.putExtra("strTypeID", strTypeID);
			    	intent.putExtra("strOpFlag", strOpFlag);
			    	intent.putExtra("strSupplyID", strSupplyID);
			    	
			    	intent.putExtra("strSupplyName", strSupplyName);
					intent.putExtra("strDate", strDate);
					// Uses the same text that DisplayInfo puts in the header.
					intent.putExtra("title", strSupplyName+"自有库存："+iSupplySumStock+"("+strMonth+")");
					
					startActivity(intent);
				}
			}
		});
	    btBack=(Button)findViewById(R.id.btnback);    	
	    btBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toBack();
			}	    	
		});	    
	    
	   //列表初始化
	    myList=(ListView) findViewById(R.id.listViewProxy);
	    myList.setOnItemClickListener(new ItemClickListener());
	    
	    detail_menu_btn = (ImageButton) findViewById(R.id.detail_menu_btn);
	    // 8 is View.GONE; the menu button is shown only once a model-level list is displayed.
	    detail_menu_btn.setVisibility(8);
	    detail_menu_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				detail_call_Views();
			}
		});
	    
	    // Created on the UI thread, so handleMessage runs there even when the message is sent from
	    // the fetch thread; it redraws, clears myThread and closes the waiting indicator.
	    myHandler=new Handler(){
			public void handleMessage(Message msg)
			{
				DisplayInfo();
				myThread=null;
				waitClose();
			}
		};
		
		// InitDaoHang runs before BindData, so subclass setup happens before the first fetch
		// starts.
		InitDaoHang();
		BindData();
		
    }
		
	 protected void BindData(){
	    	// The service URL and the user come from the "data" preferences, and the query filters
	    	// come from the "optimization" preferences.
	    	SharedPreferences sharedata = this.getSharedPreferences("data", Context.MODE_PRIVATE); 		 	 
	        data_IISUrl=sharedata.getString("IISUrl", "").trim();
	        strUserID=sharedata.getString("UserID", "").trim();
	        
	        Kaiguan=SoapLib.IsShowCustomersRemark(data_IISUrl);
 	        // The remark switch returned by the service is stored under "kaiguan" for use outside
 	        // this method.
 	        editor.putString("kaiguan",Kaiguan).commit();
	        strSupplyID=sharedPreferences.getString("AgentID", "");
	        strTypeID=sharedPreferences.getString("typeid", "");
	        strSupplyName=sharedPreferences.getString("AgentName", "");
	        strDate=sharedPreferences.getString("date", "");
			strBrandID=sharedPreferences.getString("brandid", ""); 
			// An unset "datetype" gives an empty string, which replaces the "月" default.
			strOpFlag=sharedPreferences.getString("datetype", "");
			
			tvTitle.setText(strSupplyName);

			QueryAreaData();			
		 }
	
	//取大区
		protected void QueryAreaData(){	
			tvTitle.setText(strSupplyName);
			myThread=new Thread(new Runnable() {					
				@Override
				public void run() {
					showWait("正在加载数据...");	
					Log.d("测试888", data_IISUrl + strUserID+ strSupplyID+ strTypeID+ strDate+ strOpFlag+strSupplyName);
					strSource=SoapLib.GetProxyArea(data_IISUrl,strUserID,strSupplyID,strTypeID,strDate,strOpFlag);
					// A null or empty reply, or a reply under 30 characters that contains "[]",
					// counts as no data. In that case the indicator is closed and the list is left
					// unchanged. For example, a 20-character reply containing "[]" stops here,
					// while a 40-character reply goes on to parsing.
					if(strSource==null||strSource.equals("")||(strSource.length()<30 && strSource.contains("[]"))){
						myThread=null;
						waitClose();
					}else{
						// Parsing stays on the worker thread; only the display step is handed to
						// the UI thread.
						ResolveData();
						SetListCont();
					}	
					
				}
			});
			myThread.start();
		}	
		
		//返回
		abstract protected void toBack();
		//初始化View
		abstract protected void SetView();	
		abstract protected void InitDaoHang();
		
		
		//解析数据
		protected void ResolveData(){
			// A JSON or number error is printed, and listAllNode keeps the rows added before the
			// failure.
			try{
				listAllNode=new ArrayList<MyNode>();
				JSONObject jsonObject;
				jsonObject = new JSONObject(strSource);
				
				// The first row of "Table" gives the supplier's total own stock shown in the
				// header.
				JSONArray jsonArray = jsonObject.getJSONArray("Table");
				if (jsonArray!=null && jsonArray.length()>0){
					JSONObject obj2=(JSONObject)jsonArray.opt(0);
					if(strOpFlag.equals("日")) strMonth=strDate;
					else strMonth=strDate;
					
				    iSupplySumStock=Integer.parseInt(obj2.get("SupplySumStock").toString());
				}
				
				// Each "Table1" row is one record for a dealer, zone and model, with its sales and
				// channel stock.
				jsonArray = jsonObject.getJSONArray("Table1");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject obj2=(JSONObject)jsonArray.opt(i);
					MyNode o=new MyNode();
					o.DealerID=obj2.get("DealerID").toString();
					o.DealerName=obj2.get("DealerName").toString();
					o.ZoneName=obj2.get("ZoneName").toString();
					o.TypeName=obj2.get("TypeName").toString();
					o.Sales=Integer.parseInt(obj2.get("Sales").toString());					
					o.ChannelStock=Integer.parseInt(obj2.get("ChannelStock").toString());
					// Every occurrence of the text "null" is removed, so a remark of "null"
					// becomes "".
					o.Remark=obj2.get("Remark").toString().replace("null", "");
					listAllNode.add(o);
				}
			}
			catch(JSONException | NumberFormatException e){e.printStackTrace();}
		}
		
		//列表重新绑定
		protected void SetListCont(){
			 // The message carries no data; it only triggers handleMessage.
			 Message m=Message.obtain();
			 myHandler.sendMessage(m);
		}
		
		//显示界面
		protected void DisplayInfo(){
			// The header is shown only when the total stock is nonzero.
			if(iSupplySumStock!=0){
				tvDate.setText(strSupplyName+"自有库存："+iSupplySumStock+"("+strMonth+")");
        		llDate.setVisibility(LinearLayout.VISIBLE);
			}else{
				llDate.setVisibility(LinearLayout.GONE);
			}
			if(listAllNode.size()<=0){
				Toast.makeText(getApplicationContext(), "没有相关数据", Toast.LENGTH_LONG).show();
			}else{				
				LinkedHashMap<String, MyNode> hashMap;
				// Level 0 groups by ZoneName, level 1 by DealerName, and any other level by
				// TypeName in a list that cannot be clicked.
				if(iSelectType<2){//大区或营业点
					String sFiled="ZoneName";
					if(iSelectType==1)sFiled="DealerName";
					hashMap= Statistics(sFiled);
					BindDataHasChild(hashMap,sFiled);
				}else{
					hashMap= Statistics("TypeName");
					BindDataNoChild(hashMap);	
				}
				myList.setAdapter(adapter);
			}
		}
		
		//数据统计
		protected LinkedHashMap<String, MyNode> Statistics(String str){
			 //业务逻辑处理:循环处理数据,已页面要求分组获取数据.     
	        if(listAllNode==null || listAllNode.size()<1) QueryAreaData();
	        LinkedHashMap<String, MyNode> hashMap=new LinkedHashMap<String, MyNode> ();//map以插入的顺序来排序
	        for(int i=0;i<listAllNode.size();i++){
	        	MyNode myNode=listAllNode.get(i);
	        	// Rows with the same group value are summed. For example, zone rows (sales 5,
	        	// stock 3) and (2, 1) give one node with 7 and 4. DealerID comes from the first
	        	// row and Remark from the last.
	        	if(hashMap.containsKey(myNode.GetField(str))){
	        		MyNode objNode = hashMap.get(myNode.GetField(str));
	        		objNode.Sales=objNode.Sales+myNode.Sales;	        		
	        		objNode.ChannelStock=objNode.ChannelStock+myNode.ChannelStock;
	        		objNode.Remark=myNode.Remark;
	        		hashMap.put(myNode.GetField(str),objNode);
	        	}else{
	        		// A new node is created so that the summing never changes the rows in
	        		// listAllNode.
	        		MyNode objNode=new MyNode();
	        		objNode.DealerID=myNode.DealerID;
	        		objNode.Sales=myNode.Sales;	        		
	        		objNode.ChannelStock=myNode.ChannelStock;
	        		objNode.Remark=myNode.Remark;
	        		hashMap.put(myNode.GetField(str),objNode);	        		
	        	}
	        }
	        return hashMap;
		}
		
		protected void SetChildListCont(String str,Integer sale, Integer stock){		
			child=1;
			// The header now shows the totals of the item that was clicked.
			tvDate.setText(str+" 实销:"+sale+" 库存:"+stock+"("+strMonth+")");
			LinkedHashMap<String, MyNode> hashMap;
			if(iSelectType==0){
				// At depth 1 the zone name and its totals are saved, so going back from depth 2
				// can show this level again.
				if(iFlag==1){
					strName=str;
					iAreaSale=sale;
					iAreaStock=stock;
					// Keeps only rows in the chosen zone and groups them by dealer.
					hashMap= Statistics(new String[]{"ZoneName"}, new String[]{strName},"DealerName");
					BindDataHasChild(hashMap,"DealerName");
				}
				if(iFlag==2){
					strDealerName=str;
					// Keeps only rows matching both the zone and the dealer, and groups them by
					// model.
					hashMap= Statistics(new String[]{"ZoneName","DealerName"}, new String[]{strName,strDealerName},"TypeName");
					BindDataNoChild(hashMap);
					// At model level the menu opens the contact dialog for strID.
					detail_menu_btn.setVisibility(View.VISIBLE);
				}
			}else if(iSelectType==1){
				strDealerName=str;
				hashMap= Statistics(new String[]{"DealerName"}, new String[]{strDealerName},"TypeName");
				BindDataNoChild(hashMap);
				detail_menu_btn.setVisibility(View.VISIBLE);
			}
			myList.setAdapter(adapter);
		}
		
		//数据统计
		protected LinkedHashMap<String, MyNode> Statistics(String[] strKey,String[] strValue,String sName){
			 //业务逻辑处理:循环处理数据,已页面要求分组获取数据.     
	        if(listAllNode==null || listAllNode.size()<1) QueryAreaData();
	        LinkedHashMap<String, MyNode> hashMap=new LinkedHashMap<String, MyNode> ();//map以插入的顺序来排序
	        // A row is kept only if every key matches its value after trimming; the first mismatch
	        // stops the check for that row.
	        Boolean bFlag=true;
	        for(int i=0;i<listAllNode.size();i++){
	        	MyNode myNode=listAllNode.get(i);
	        	for(int j=0;j<strKey.length;j++){
	        		// GetField returns "" for a name it does not know, so such a key matches only
	        		// an empty value.
	        		String strV=myNode.GetField(strKey[j].trim()).trim();
	        		if(strV.equals(strValue[j].trim())){
	        			bFlag=true;
	        			continue;
	        		}else{
	        			bFlag=false;
	        			break;
	        		}
	        	}
	        	
	        	if(bFlag){
	        		String str=myNode.GetField(sName);
	        		if(hashMap.containsKey(str)){
	        		MyNode objNode = hashMap.get(str);
	        		objNode.Sales=objNode.Sales+myNode.Sales;	        		
	        		objNode.ChannelStock=objNode.ChannelStock+myNode.ChannelStock;
	        		objNode.Remark=myNode.Remark;
	        		hashMap.put(str,objNode);
	        	}else{
	        		MyNode objNode=new MyNode();
	        		objNode.DealerID=myNode.DealerID;
	        		objNode.Sales=myNode.Sales;	        		
	        		objNode.ChannelStock=myNode.ChannelStock;	        		
	        		// A new node's Remark is null, so this gives text such as "nullabc";
	        		// BindDataHasChild later strips "null" and shows "abc".
	        		objNode.Remark=objNode.Remark+myNode.Remark;
	        		hashMap.put(str,objNode);	        		
	        	}
	        		
	        	}
	        	
	        }
	        return hashMap;
		}
		
		//ListView自绑定item 响应
		private final class  ItemClickListener  implements   AdapterView.OnItemClickListener {
			public   void  onItemClick(AdapterView<?> parent, View view,   int  position, long  id) {	
				
				// Model lists cannot be drilled.
				if (iSelectType==2) return;
				
				// Clicks drill down only while a deeper level exists: up to depth 1 when starting
				// at zones, and only at depth 0 when starting at dealers.
				if((iSelectType==0 && iFlag<2)||(iSelectType==1 && iFlag<1)){
					adapter.setSelectedPosition(position);
					adapter.notifyDataSetInvalidated();
					
					 PrexyView data;
				     ListView v = (ListView) parent;
				     // At these levels the adapter was built by BindDataHasChild, so its items are
				     // PrexyView.
				     data = (PrexyView) v.getItemAtPosition(position);
				     // Saved for detail_call_Views, which looks up the phone numbers of this item.
				     strID=data.GetID();
				     String str = data.GetName();
				     String ssale = data.GetValue1();
				     String schannelstock = data.GetValue2();
				     
				     // Increased before SetChildListCont because that method branches on the new
				     // depth.
				     iFlag+=1;
				     // Value1 and Value2 hold integer strings written by BindDataHasChild from the
				     // summed sales and stock.
				     SetChildListCont(str,Integer.parseInt( ssale),Integer.parseInt(schannelstock));
				}
		    }
		}
		
		@Override
	    public  boolean onKeyDown( int  keyCode, KeyEvent event) {                      
	           // Runs for every key, not only back: the header click is enabled again and the menu
	           // is hidden.
	           child=0;
	           detail_menu_btn.setVisibility(8);
	           if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	   	ImageView helpimg=(ImageView)findViewById(R.id.helpimg);
	    			// A visible help image is closed before the level changes.
	    			if(helpimg.getVisibility()==View.VISIBLE) myhelp_close();
	        	   
	        	   if(iSelectType==0){
		        	   if(iFlag==0)
		        	   {
		        		   child=0;
		        		   finish();		        		   
		        	   }
		        	   else if(iFlag>1)
		        	   {
		        		   // Goes from models back to the dealers of the saved zone, using the
		        		   // saved totals.
		        		   iFlag-=1;//从2到1
		        		   SetChildListCont(strName,iAreaSale,iAreaStock);		        		   
		        	   }
		        	   else
		        	   {
		        		   iFlag-=1;//i=1时 i=0 
		        		   // Going back to the top redraws through the handler from listAllNode,
		        		   // with no new fetch.
		        		   SetListCont();		        		   
		        	   }
	        	   }else if(iSelectType==1){
	        		   if(iFlag==0)
		        	   {
	        			   finish();	
		        	   }else{
		        		   iFlag-=1;//i=1时 i=0 
		        		   SetListCont();
		        	   }
	        	   }else if(iSelectType==2){
	        		   finish();	
	        	   }
	           }
	           return   false ;
	    }
		
		//生成带下级的列表控件
		protected void BindDataHasChild(LinkedHashMap<String, MyNode> hashMap,String field){
			// Both list builders replace adapter; the caller must pass it to setAdapter.
			listPrexy=new ArrayList();	
			ByValueComparator bvc = new ByValueComparator(hashMap);
			List<String> keys = new ArrayList<String>(hashMap.keySet());
			// Keys are sorted by sales, highest first, then by stock, highest first. For example,
			// A(5,2), B(5,9) and C(8,0) come out as C, B, A.
			Collections.sort(keys, bvc);
			for(String key : keys){
				MyNode o=hashMap.get(key);
				// Remark is cleaned of "null" again here, because grouped remarks can gain that
				// prefix.
				PrexyView cv = new PrexyView( o.DealerID, key.toString(),o.Sales.toString(),o.ChannelStock.toString(),o.Remark.replace("null", "")+"");								
				listPrexy.add(cv);
			}
			
			adapter = new PrexyListAdapterNew(listPrexy,getLayoutInflater(),field,this);
		}
		
		//生成型号控件
		protected void BindDataNoChild(LinkedHashMap<String, MyNode> hashMap){
			listStore=new ArrayList();
			ByValueComparator bvc = new ByValueComparator(hashMap);
			List<String> keys = new ArrayList<String>(hashMap.keySet());
			Collections.sort(keys, bvc);
			for(String key : keys){
				MyNode o=hashMap.get(key);
				PhoneTypeView cv = new PhoneTypeView(  key.toString(),o.Sales.toString(),o.ChannelStock.toString());								
				listStore.add(cv);
			}
			adapter = new PhoneTypeListAdapter(listStore,getLayoutInflater(),R.layout.phone_list);
		}
		
		// 通话功能
		protected void detail_call_Views(){
			// CreatHandle must set both builder and inflaterDl; it is called only when one of them
			// is missing.
			if(builder == null || inflaterDl == null){
				CreatHandle();
			}
			// A new dialog layout is inflated on each call, because the builder is kept and
			// reused.
			LinearLayout layout=(LinearLayout)inflaterDl.inflate(R.layout.detail_dialogview, null);
			final Button detail_download_cancel=(Button)layout.findViewById(R.id.detail_view_cancel);
			builder.setView(layout);
			builder.setTitle("联系人列表");
			// The phone list is fetched on a worker thread; the dialog is built on the UI thread.
			new Thread(new Runnable() {
				public void run() {
					// strID is the item clicked last; the network call runs off the UI thread.
					final String strPhones=SoapLib.GetDealerPhone(data_IISUrl, strID);
					runOnUiThread(new Runnable() {
						public void run() {
							// add_detail_tel returns null when there are no phone numbers.
							ListAdapter adapter=new ListAdapter(NESAreaTypeDetailBase.this,add_detail_tel(builder,strPhones));
							builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
					
								}
							});
							final AlertDialog alertDialogs = builder.create();
							detail_download_cancel.setOnClickListener(new OnClickListener() {
				
								@Override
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
		
		abstract protected void CreatHandle();
		
		// 添加通话数据源
		protected List<ContentValues>  add_detail_tel(AlertDialog.Builder builder,String strPhones){
			List<ContentValues> list=new ArrayList<ContentValues>();
			ContentValues cv;
			// An empty reply, or one containing "[]", closes the waiting indicator and returns
			// null instead of a list.
			if(strPhones==null||strPhones.equals("")||strPhones.contains("[]")){
				myThread=null;
				waitClose();
				list=null;
			}else{
				try{
					JSONObject jsonObject;
					// The reply is a bare array, so it is wrapped in an object in order to read it
					// with getJSONArray.
					jsonObject = new JSONObject("{\"phone\":"+strPhones+"}");	
					JSONArray jsonArray = jsonObject.getJSONArray("phone");
					for(int i=0;i<jsonArray.length();i++){
						JSONObject obj2=(JSONObject)jsonArray.opt(i);
						cv = new ContentValues();
						cv.put("name", obj2.getString("UserName").trim());
						// A blank mobile number is shown as the no_tel string resource.
						if(obj2.getString("Mobile").trim().equals("")){
							cv.put("number", this.getResources().getString(R.string.no_tel));
						}else{
							cv.put("number", obj2.getString("Mobile").trim());
						}
						cv.put("sort_key", obj2.getString("myPost").trim());
						list.add(cv);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}	
			}
			
		
			return list;
		}
		

		static class ByValueComparator implements Comparator<String> {
			  LinkedHashMap<String, MyNode> hashMap;
			  public ByValueComparator(LinkedHashMap<String, MyNode> hashMap) {
			   this.hashMap = hashMap;
			  }	  
			  public int compare(String key1, String key2) {	
				int ret=0;
				if(hashMap.containsKey(key1) && hashMap.containsKey(key2))
				{
			    MyNode o1 = hashMap.get(key1);
			    MyNode o2 = hashMap.get(key2);
			   
			    // Sorts by descending sales: when o1 has fewer sales it returns 1, so o1 is placed
			    // after o2.
			    ret=o1.Sales < o2.Sales ? 1 : o1.Sales.intValue() == o2.Sales.intValue() ? 0 : -1;
			    if(ret==0){
			    	// Equal sales are ordered by descending stock; keys missing from the map
			    	// compare as equal.
			    	ret=o1.ChannelStock.intValue() == o2.ChannelStock.intValue() ? 0 : o1.ChannelStock < o2.ChannelStock ? 1 : -1;
			    }
				}
				return ret;
			  }
		  }
		
		
		public class MyNode{
			public String DealerID,DealerName,ZoneName,TypeName,Remark;		
			public Integer Sales,ChannelStock;
			
			public String GetField(String name){
				// Names are compared with ==, so a match needs the same String instance; the
				// callers in this class pass string literals, which Java interns.
				return name=="ZoneName"?ZoneName:(name=="TypeName"?TypeName:(name=="DealerName"?DealerName:""));
				
			}
			
		}
	    
	    public class MySupply{
	    	public String sumstock,ID,Name;
	    }

}
