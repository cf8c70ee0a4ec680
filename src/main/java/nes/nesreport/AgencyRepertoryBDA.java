/*
 * Lists an organization's stock by type from a SOAP reply and lets the user open Repertory with
 * the color-level rows of one type. onCreate creates the Handler before init, because init starts
 * QueryAreaData, whose worker thread posts Send back to it. The worker stores the raw reply in
 * strSource, ResolveData turns it into listAllNode (summary rows) and listTable (detail rows), and
 * the handler then binds MyAdapter to the ListView. Taps go through equs, which picks the detail
 * rows sharing the tapped type name.
 */
package nes.nesreport;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;
import nes.entiy.Table1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构库存
 */
public class AgencyRepertoryBDA  extends NESActivity {
	private Intent ent;
	private ListView list;
	protected Thread myThread;
	protected MyAdapter adapter;
	protected List<MyNode> listAllNode;//第一个数据源
	protected List<Table1> listTable;//所有第二个数据源
	protected List<Table1> list2;//第二个数据源
	private String title,data_IISUrl,strUserID,strOpFlag,strSupplyID,strDate,strSource,strSupplyName,strsale,strcun;
	private TextView tvsj;
	protected Handler myHandler;
	/**
	 * Posted only after a reply passes the checks and has been parsed.
	 */
	protected static final int Send = 0; //联网结束
@Override
protected void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agencybda);
		list = (ListView) findViewById(R.id.agencylist);
		// Binding happens here rather than in init, because getCount needs listAllNode, which is
		// null until ResolveData runs on the worker.
		myHandler = new Handler()
		  	{
			  	  public void handleMessage(Message msg)
			  	  {
			  		  switch (msg.what)
			  		  {										
				  		case Send:
						list.setAdapter(adapter);
						//释放强引用
						myThread = null;
						//关闭等待对话框
						waitClose();
				  		break;
			  		}
		  	  }
		 };
		init();
	}
	
	//联系服务器操作
	protected void QueryAreaData()
	{
		// showWait, the SOAP call and parsing all run on this thread; a rejected reply only closes
		// the dialog, and the list stays empty.
		myThread = new Thread(new Runnable() {
			public void run()
			{
				//显示等待对话框
				showWait("正在加载数据...");
				strSource = SoapLib.GetTypeListForCustomer(data_IISUrl, strUserID,strDate,strOpFlag,strSupplyID);	
				// A reply passes if it is non-null and non-empty and either is 30 or more
				// characters long or lacks "[]". For example, {"Table":[]} (12 characters,
				// contains "[]") is rejected, while a 40-character reply holding "[]" is accepted.
				if (strSource != null && !strSource.equals("") && (strSource.length() >= 30 || strSource.contains("[]") == false))
				{			
					ResolveData();//解析数据
					//发送一个空消息到消息队列
					Message m = myHandler.obtainMessage(Send);
					myHandler.sendMessage(m);
				}
				else
				{
					//释放强引用
					myThread = null;
				  	//关闭等待对话框
				  	waitClose();
				}
			}
	   });
		myThread.start();
	}
/*初始化视图组件*/	
	public void init(){
		//获取传来的value值
		Intent intent =getIntent();	
		// A missing extra comes back as null.
		data_IISUrl = intent.getStringExtra("data_IISUrl");
		strUserID = intent.getStringExtra("strUserID");
		strOpFlag = intent.getStringExtra("strOpFlag");
		strSupplyID = intent.getStringExtra("strSupplyID");
		strDate = intent.getStringExtra("strDate");
		strSupplyName = intent.getStringExtra("strSupplyName");
		title = intent.getStringExtra("title");

		//创建适配器
		adapter=new MyAdapter();
		//读取标记（结果未使用）
		getSharedPreferences("defa",MODE_PRIVATE).getInt("d", 0);
		//banner
		tvsj = (TextView) this.findViewById(R.id.tvagsj);
		tvsj.setText(title);
		//单位名称
		TextView tvp=(TextView) this.findViewById(R.id.tvTitle);
		tvp.setText(strSupplyName);
		//返回按钮
		Button btnBack=(Button)this.findViewById(R.id.btnback);	
		btnBack.setOnClickListener(new MyOnClickListener());
		//帮助按钮
		Button btnhelp=(Button)this.findViewById(R.id.bthelp);	
		btnhelp.setOnClickListener(new MyOnClickListener());
		//加载数据
		QueryAreaData();
		// Created after the load starts but before any tap can happen, since rows exist only after
		// the handler runs on this same main thread.
		ent = new Intent(this,Repertory.class);
		//列表的条目点击事件
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//单击监听器 参数position就是当前选中的条目索引
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyNode node = (MyNode)adapter.getItem(position);
				list2 = equs(node.getTypeName());
				// equs builds an ArrayList, which makes the Serializable cast valid.
				ent.putExtra("list2", (Serializable)list2);
				ent.putExtra("title", title);
				ent.putExtra("strSupplyName", strSupplyName);
				startActivity(ent);
			}
		});

     }
	//第一数据源和第二数据源的匹配
	public List<Table1> equs(String TypeName){
		// Scans every detail row and keeps exact matches in order, so a type with no color rows
		// gives an empty list rather than null.
		List<Table1> list = new ArrayList<Table1>();
		for(int i = 0; i < listTable.size(); i++){
			Table1 node = listTable.get(i);
			if(node.getTypeName().equals(TypeName)){
				list.add(node);
			}
		}
		return list;
		
	}
	//解析数据
	protected void ResolveData()
	{
		// Fresh lists each call; on a JSONException, rows parsed before the failure remain and the
		// rest are skipped.
		listAllNode = new ArrayList<MyNode>();//第一数据源
		listTable = new ArrayList<Table1>();//所有第二数据源
		try{
			JSONObject jsonObject = new JSONObject(strSource);
			JSONArray jsonArray = jsonObject.getJSONArray("Table");
			if(jsonArray.length() > 0){
				for(int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject item = (JSONObject)jsonArray.opt(i);	
				MyNode node = new MyNode();
				// Each value is converted to text with toString, and a missing key throws and ends
				// parsing.
				node.TypeName = item.get("TypeName").toString();
				node.SumStock = item.get("SumStock").toString();
				node.BadStock = item.get("BadStock").toString();
				node.UseableStock = item.get("UseableStock").toString();
				listAllNode.add(node);
			}
			}			
			// Detail rows keyed by type name, matched later by equs.
			jsonArray = jsonObject.getJSONArray("Table1");
			if(jsonArray.length() > 0){
				for(int i = 0; i < jsonArray.length(); i++){	
					JSONObject item = (JSONObject)jsonArray.opt(i);		
					Table1 node = new Table1();
					node.TypeName = item.get("TypeName").toString();
					node.ColorID = item.get("ColorID").toString();
					node.BadStock = item.get("BadStock").toString();
					node.SumStock = item.get("SumStock").toString();
					node.UseableStock= item.get("UseableStock").toString();
					node.ColorName= item.get("ColorName").toString();
					listTable.add(node);
				}
			}
			}
		catch(JSONException e){
			e.printStackTrace();
		}
	}
	//自定义ListView的适配器
	public class MyAdapter extends BaseAdapter
	{
		/**
		 * Valid only once ResolveData has assigned listAllNode.
		 */
		public int getCount() {		
			return listAllNode.size();
		}
		
		public Object getItem(int position) {			
			return listAllNode.get(position);
		}
		
		public long getItemId(int position) {		
			return 0;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			ViewHolder hold;
	//item布局
			if(convertView == null)
			{
				convertView =AgencyRepertoryBDA.this.getLayoutInflater().inflate(R.layout.store_lists,null);
				v = convertView;
				hold = new ViewHolder();
				hold.tvStore = (TextView) v.findViewById(R.id.tvStore);
				hold.tvUStock = (TextView) v.findViewById(R.id.tvUStock);
				hold.tvNStock = (TextView) v.findViewById(R.id.tvNStock);
				hold.tvSStock = (TextView) v.findViewById(R.id.tvSStock);
				v.setTag(hold);
			}
			else
			{
				v = convertView;
				hold = (ViewHolder) v.getTag();
			}
			//对数据源中的TextView组件赋值
			MyNode node = listAllNode.get(position);
			// Columns in order: type, usable stock, bad stock, total stock.
			hold.tvStore.setText(node.TypeName);
			hold.tvUStock.setText(node.UseableStock);
			hold.tvNStock.setText(node.BadStock);
			hold.tvSStock.setText(node.SumStock);
			return v;
		}
	}
	//第一个数据源的条目
	public class MyNode
	{
		public String TypeName,
						SumStock,
						BadStock,
						UseableStock;
		public String getTypeName(){
			return TypeName;
		}
		//按字段名返回数据
		public String GetField(String sFieldName)
		{
			// Returns "" for unknown names and for null.
			return "TypeName".equals(sFieldName) ? TypeName : 
						"SumStock".equals(sFieldName) ? SumStock : 
						"BadStock".equals(sFieldName) ? BadStock : 
				                "UseableStock".equals(sFieldName) ? UseableStock : "";
		}
	}
	//点击监听事件
	public class MyOnClickListener implements View.OnClickListener{
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.btnback:
					finish();
					break;
				case R.id.bthelp:
					Toast.makeText(getApplicationContext(),"暂无帮助信息",Toast.LENGTH_LONG).show();
					break;
			}
		}
	}
	private class ViewHolder {
		TextView tvStore,tvUStock,tvNStock,tvSStock;
	}
	
}
