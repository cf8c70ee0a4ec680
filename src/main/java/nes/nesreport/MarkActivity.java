/*
 * Shows a score ranking list for one of three report kinds chosen by the "myflag" extra ("1", "3"
 * or "4"), each tied to its own report ID and title. On creation a worker thread fetches the plan
 * list through SoapLib. The UI thread then builds a popup with three spinners (plan,
 * day/month/quarter period type, and period) and opens it after a delay. Choosing a period type
 * fetches that type's periods on another thread and refills the period spinner; the spinner
 * listeners keep the choices in the shared fields sp1, sp2, sp3, caiji and title. The search
 * button starts a worker that queries ranking data with those fields, parses it into SSBProjects
 * rows and posts them to myHandler, which attaches MyAdaptery and sets the headings on the UI
 * thread.
 */
package nes.nesreport;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.SoapLib;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***********************************************************************************************************
 * 类名:MarkActivity
 * 功能:NES打分段展示图表
 ***********************************************************************************************************/
public class MarkActivity extends NESActivity{
	/**
	 * Value of Message.what for parsed rows; QueryAreaDatay sends 1 for an unusable reply, which
	 * falls to the handler's default branch.
	 */
	protected static final int Send = 0;                              //数据解析完成的消息
	protected Bundle bundle;
	private MyAdaptery adaptert;                                      //自定义展示数据适配器
	private Handler myHandler;                                        //线程控制句柄
	private ListView agencylist;                                      //列表框
	protected ArrayAdapter<String> adapter1;                          //下拉框适配器
	private ArrayAdapter<String> adapter;
	//适配器
	public TextView smallTitle;                                       //标题
	public TextView tx;                                       //标题
	public TextView tvtitle;                                       //标题
	TextView txTime ;
	/**
	 * listItem is filled by QueryData; listItems holds the periods currently shown in spinner3,
	 * looked up by spinner position.
	 */
	public ArrayList<HashMap<String,Object>> listItem;               //添加集合添加到展示数据适配器中
	public ArrayList<HashMap<String,Object>> listItems;
	private Thread myThread;                                          //线程
	private PopupWindow pwMyPopWindow;                                //弹出窗口
	Spinner spinner1,spinner2,spinner3;
	ImageButton imageView;
	ImageView jiantou;
	Button button;
	/**
	 * sp1 is the chosen plan ID, sp2 the period type (one of strings), sp3 the period text sent to
	 * the query, caiji the raw ItemDate of the chosen period and title the plan name.
	 */
	String linkReportID,strMyFlag,MyTitle,strUserID,data_IISUrl,strSource,sp1,sp2,title,sp3,caiji;
	private String rusult;
	String fanfanString,str;
	List<String> lists = null;
	List<String> lists2 = null;
	private List<FangAn> fanganList=null;
	private List<FangAn> strg;
	/**
	 * A spinner2 position indexes this array, and the chosen entry is passed to QueryData as
	 * strType.
	 */
	String[] strings = new String[]{"日","月","季"};
	/**
	 * Rows read by MyAdaptery; only myHandler replaces this field, and it does so on the UI
	 * thread.
	 */
	ArrayList<SSBProjects>list;
	@Override
	//控件初始化
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newdafentest);

		//根据id实例化对象
		smallTitle = (TextView) findViewById(R.id.tvagsj);
		agencylist = (ListView) findViewById(R.id.agencylist);
		imageView=(ImageButton) findViewById(R.id.Open);
		tvtitle = (TextView) findViewById(R.id.tvTitle);
		txTime=(TextView) findViewById(R.id.tx_time);
		// Server URL and user ID come from the "data" preferences, as empty strings when they are
		// not stored.
		SharedPreferences preferences = getSharedPreferences("data", 0);
		data_IISUrl = preferences.getString("IISUrl", "");
		strUserID = preferences.getString("UserID","");
		//根据传入参数区分不同的表格
		Bundle bun = this.getIntent().getExtras();
		if(bun != null)
		{
			if(bun.getString("myflag") != null)
			{
				this.strMyFlag = bun.getString("myflag");
			}
		}
		//分组的
		if(strMyFlag.equals("4"))
		{
			linkReportID="代理商组内打分报表";
			MyTitle="代理商组内打分";
			tvtitle.setText(MyTitle);
		}
		//业务大区
		else if(strMyFlag.equals("3"))
		{
			linkReportID="业务员打分报表";
			MyTitle="业务大区打分";
			tvtitle.setText(MyTitle);
		}
		//代理商
		else if(strMyFlag.equals("1"))
		{
			linkReportID="代理商打分报表";
			tvtitle.setText("业绩评分");
		}

		/*********初始化并设置  按钮返回上一级界面本界面的Onclick监听事件**************/
		((Button)findViewById(R.id.btnback)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				bundle = new Bundle();//实例化Bundle

				// Goes back to the Default screen and finishes this one.
				Intent intent = new Intent(MarkActivity.this,Default.class);
				bundle.putString("myflag",strMyFlag.toString());
				MarkActivity.this.startActivity(intent);
				MarkActivity.this.finish();
			}
		});

		adaptert = new MyAdaptery();

		myHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what)
				{
					case Send:
						list = (ArrayList<SSBProjects>) msg.obj;
						agencylist.setAdapter(adaptert);
						Toast.makeText(getApplicationContext(),"数据显示！", Toast.LENGTH_LONG);
						waitClose(); //关闭等待窗口
						String text2;
						// A quarter period's sp3 starts with "开始" (see SpinnerClick2), so its
						// heading becomes caiji followed by the range in brackets; day and month
						// headings are sp3 alone.
						if(sp3.contains("开始"))
						{
							text2 = caiji+"("+sp3+")";
						}
						else
						{
							text2 = sp3;
						}
						smallTitle.setText(text2);
						tvtitle.setText(title);
						break;
					// Reached by the message 1 that QueryAreaDatay sends when the reply holds no
					// rows.
					default:
						agencylist.setAdapter(null);
						waitClose(); //关闭等待窗口
						Toast.makeText(getApplicationContext(),"没有相关数据显示！",Toast.LENGTH_LONG).show();
						smallTitle.setText("温馨提示：请按条件搜索");
						tvtitle.setText(MyTitle);
						break;
				}
			}
		};
		// The plan list is fetched on a worker thread; the popup, which is built from it, and the
		// buttons that open it are set up on the UI thread once the reply is in.
		new Thread(new Runnable() {
			// Flag "4" asks for group plans and flags "3" and "1" ask for plans; any other flag
			// leaves rusult unset before iniPopupWindow parses it.
			public void run() {
				if(strMyFlag.equals("4"))
				{
					rusult=SoapLib.Get_GroupSSBProjects(strUserID, data_IISUrl, linkReportID);
				}
				else if(strMyFlag.equals("3") || strMyFlag.equals("1"))
				{
					rusult=SoapLib.Get_SSBProjects(strUserID, data_IISUrl, linkReportID);
				}
				runOnUiThread(new Runnable() {
					public void run() {
						// Must run after rusult is assigned, because iniPopupWindow parses it, and
						// on the UI thread, because it builds views.
						iniPopupWindow();

						imageView.setOnClickListener(new OnMyClick());
						//按钮的单击事件，显示和展示弹出窗口
						findViewById(R.id.disdate).setOnClickListener(new OnMyClick());
						// The popup is shown one second after it is built, so that it opens once
						// the window is ready.
						mHandler.postDelayed(mRunnable, 1000);
					}
				});
			}
		}).start();

	}

	/****************初始化下拉菜单****************/
	private void iniPopupWindow()
	{

		// strg is kept as a field because SpinnerClick turns a spinner1 position into the plan's
		// ID and name through it.
		strg = HuoQuStyle(rusult);
		List<String> lists = new ArrayList<String>();
		for(int i=0;i<strg.size();i++)
		{
			lists.add(strg.get(i).Name);
		}

		final LayoutInflater inflater = LayoutInflater.from(this);
		View customerView = inflater.inflate(R.layout.yuan,null);
		spinner1=(Spinner)customerView.findViewById(R.id.fangan1);
		spinner2=(Spinner)customerView.findViewById(R.id.style1);
		spinner3=(Spinner)customerView.findViewById(R.id.time1);
		txTime=(TextView)customerView.findViewById(R.id.tx_time);
		// Full width, wrapped height; setting it focusable lets the spinners inside the popup take
		// touches.
		pwMyPopWindow = new PopupWindow(customerView,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		pwMyPopWindow.setFocusable(true);
		//1设置下拉菜单并关联适配器
		this.adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, lists);
		//为下拉菜单设置下拉时的菜单样式
		this.adapter.setDropDownViewResource(R.layout.drop_list);
		//为下拉菜单设置适配器
		this.spinner1.setAdapter(adapter);
		//为下拉菜单设置选择监听器
		this.spinner1.setOnItemSelectedListener(new SpinnerClick());

		//2设置下拉菜单并关联适配器
		this.spinner3.setOnItemSelectedListener(new SpinnerClick2());
		// The adapter field is reused, but spinner1 keeps the adapter it already holds.
		this.adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, strings);
		//为下拉菜单设置下拉时的菜单样式
		this.adapter.setDropDownViewResource(R.layout.drop_list);
		//为下拉菜单设置适配器
		this.spinner2.setAdapter(adapter);
		//为下拉菜单设置选择监听器
		this.spinner2.setOnItemSelectedListener(new spinner1click());
		//查询按钮
		button=(Button) customerView.findViewById(R.id.searchbt);
		button.setOnClickListener(new MyClick());
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bantouminglan));
		pwMyPopWindow.setOutsideTouchable(true);
		// Puts back the down-arrow icon that OnMyClick swaps out when it shows the popup.
		pwMyPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				imageView.setImageResource(R.drawable.xiala1);

			}
		});
	}

	/***********************************************************************************************************
	 *方法名:QueryData
	 *功能:查询采集日期数据
	 *参数:strType(采集规则)
	 *返回值:ListItem，封装步骤日期的实体类的集合
	 ***********************************************************************************************************/
	private ArrayList<HashMap<String,Object>> QueryData(String strType) {
		// Runs on the worker thread started by spinner1click; URL and user ID are read again and
		// trimmed.
		SharedPreferences sharedata = this.getSharedPreferences("data", 0);//实例化参数类
		data_IISUrl=sharedata.getString("IISUrl", "").trim();
		strUserID = sharedata.getString("UserID", "").trim();
		String strResult = "";
		strResult = SoapLib.GetAgentGrade(data_IISUrl, strType);  //根据不同的采集规则，获得返回值
		// A null or empty reply gives a fresh empty list and leaves the listItem field as it was.
		if(strResult == null || strResult.equals(""))
		{
			return new ArrayList<HashMap<String,Object>>();
		}
		else
		{
			this.listItem = new ArrayList<HashMap<String,Object>>();//创建步骤日期集合
			try
			{
				// The reply is a bare JSON array, so it is wrapped in an object under "Agent" to
				// read it with getJSONArray.
				JSONObject jsonObject = new JSONObject("{\"Agent\":" + strResult + "}");
				JSONArray jsonArray = jsonObject.getJSONArray("Agent");


				for(int i=0;i<jsonArray.length();i++)
				{
					JSONObject jobj = (JSONObject)jsonArray.opt(i);
					HashMap<String, Object> item = new HashMap<String, Object>(); //创建步骤下拉框展示元素
					// ItemDate is the text shown in spinner3; only quarters also get a "Date"
					// range.
					item.put("ItemDate", jobj.get("Date").toString());
					// 根据不同的采集规则获取不同的步骤名称
					if(strType.equals("季"))
					{
						// substring(0,7) keeps the first seven characters of each day, e.g.
						// "YYYY-MM" from "YYYY-MM-DD", giving the 20-character
						// "(开始YYYY-MM截止YYYY-MM)".
						item.put("Date","(开始"+jobj.get("BeginDay").toString().substring(0,7)+"截止"+jobj.get("EndDay").toString().substring(0,7)+")");
					}
					this.listItem.add(item);
				}
			}
			catch(JSONException e)
			{
				// On a parse error the items added so far are still returned.
				e.printStackTrace();
			}
			return this.listItem; //返回日期实体类集合
		}
	}

	/***********************************************************************************************************
	 *方法名:QueryAreaDatay
	 *功能:获得按日期查询排行榜的数据
	 *参数:无
	 *返回值:无
	 ***********************************************************************************************************/
	protected void QueryAreaDatay() {

		myThread = new Thread( new Runnable() {


			@Override
			public void run() {
				showWait("等待数据读取...");
				// Flag "3" queries the business district scores; every other flag queries group
				// scores.
				if(strMyFlag.equals("3"))
				{
					Log.d("测试", data_IISUrl+strUserID+sp1+sp3+sp2);
					strSource = SoapLib.Get_BusinessDistrictDFData(data_IISUrl, strUserID,sp1,sp3,sp2);
					Log.d("测试88",data_IISUrl+strUserID+sp1+sp3+sp2);
				}
				//根据不同的采集日期，获得返回值
				else
				{
					// A day period shaped like "YYYY年MM月DD日" loses its first five characters and
					// becomes "MM-DD"; this rewrites the sp3 field itself.
					if(sp3.contains("日")){
						sp3=sp3.substring(5).replace("月", "-").replace("日", "");
					}
					strSource = SoapLib.Get_GroupDFData(data_IISUrl, strUserID, sp1, sp3, sp2);
					Log.d("测试8",String.valueOf(strSource));
				}
				//获得的数据错误的情况
				if(strSource == null || strSource.equals("")
						||(strSource.length() < 30 && strSource.contains("[]")))
				{
					// what = 1 is not Send, so the handler clears the list and shows the search
					// hint.
					Message m = myHandler.obtainMessage(1);
					myHandler.sendMessage(m);
					waitClose(); //关闭等待窗口
				}
				//获得的数据正确的情况
				else
				{
					ResolveDatay(); //解析数据
					waitClose(); //关闭等待窗口

				}
			}

		});
		myThread.start();
	}

	/***********************************************************************************************************
	 *方法名:ResolveDatay
	 *功能:解析排行榜的数据
	 *参数:无
	 *返回值:无
	 ***********************************************************************************************************/
	protected void ResolveDatay()
	{
		// The rows are read into a new list, which the Send message hands to the UI thread; the
		// adapter reads the field, which only the handler replaces.
		ArrayList<MarkActivity.SSBProjects> list = new ArrayList<MarkActivity.SSBProjects>();
		try
		{
			// Expects an object with a "Table" array whose rows carry CustomerName, LastMark1 and
			// ArrayNo.
			JSONObject jsonObject = new JSONObject(strSource);
			JSONArray jsonArray = jsonObject.getJSONArray("Table");
			// Scores are shown with two decimals: 87.5 becomes "87.50", 3 becomes "3.00".
			DecimalFormat df = new DecimalFormat("0.00");
			// An empty table still sends Send with an empty list, so the list is emptied while the
			// headings are still set.
			if(jsonArray.length() > 0) {
				//业务大区
				if(strMyFlag.equals("3"))
				{
					// Both branches fill the rows the same way from the same keys.
					for(int i=0;i<jsonArray.length();i++)
					{
						JSONObject jobj = (JSONObject)jsonArray.opt(i);
						SSBProjects sj = new SSBProjects();
						sj.ID=jobj.get("CustomerName").toString();
						sj.Name=df.format(jobj.get("LastMark1"));
						sj.ArrayNo=jobj.getString("ArrayNo").toString();
						list.add(sj);
					}
				}else
				{
					for(int i=0;i<jsonArray.length();i++)
					{
						JSONObject jobj = (JSONObject)jsonArray.opt(i);
						SSBProjects sj = new SSBProjects();
						sj.ID=jobj.get("CustomerName").toString();
						sj.Name=df.format(jobj.get("LastMark1"));
						sj.ArrayNo=jobj.getString("ArrayNo");
						list.add(sj);
					}
				}
			}
			// Only a successful parse sends a message; after a JSONException the list on screen
			// stays as it was.
			Message m = myHandler.obtainMessage(Send, list);
			myHandler.sendMessage(m);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

	}

	//获取方案名称
	protected List<FangAn> HuoQuStyle(String string) {
		// The field is replaced each call; a parse error returns the rows read so far, possibly
		// none, leaving spinner1 empty.
		fanganList =new ArrayList<FangAn>() ;
		try {
			JSONObject jsonObject = new JSONObject(string);
			JSONArray jsonArray = jsonObject.getJSONArray("Table");
			if(jsonArray.length() > 0) {

				for(int i=0;i<jsonArray.length();i++)
				{
					JSONObject jobj = (JSONObject)jsonArray.opt(i);
					FangAn sj = new FangAn();
					sj.ID=jobj.get("ID").toString();
					sj.Name=jobj.get("Name").toString();
					fanganList.add(sj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fanganList;
	}

	//方案
	class FangAn{
		/**
		 * ID becomes sp1 for the query; Name fills spinner1 and becomes the title.
		 */
		String ID;			//ID
		String Name;		//名称

	}


	/**
	 * As filled by ResolveDatay, ID holds the customer name, Name the formatted score and ArrayNo
	 * the rank text.
	 */
	class SSBProjects
	{
		String ID;			//ID
		String Name;		//名称
		String ArrayNo;		//排名
	}

	/***********************************************************************************************************
	 * 类名:ViewHolder
	 * 功能:设置展示信息的ViewPolder
	 ***********************************************************************************************************/
	class ViewHolder
	{
		TextView tv_paiMing;    //排名
		TextView tv_muID;       //名称
		TextView tv_muName;     //分数
	}

	/***********************************************************************************************************
	 * 类名:MyAdaptery
	 * 功能:排行榜数据展示适配器
	 ***********************************************************************************************************/
	public class MyAdaptery extends BaseAdapter {

		@Override
		public int getCount() {
			// The handler sets list before attaching the adapter, so the adapter is only attached
			// once list holds a value.
			return list.size();
		}


		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			// Every row reports ID 0; BaseAdapter does not claim stable IDs, so the list does not
			// use them.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v;
			// A recycled row reuses the holder stored in its tag, skipping the inflate and the
			// view lookups.
			if(convertView == null) {
				//初始化组件
				v = getLayoutInflater().inflate(R.layout.dafenmoban, null);
				holder = new ViewHolder();
				holder.tv_paiMing = (TextView)v.findViewById(R.id.paiming);
				holder.tv_muID = (TextView)v.findViewById(R.id.name);
				holder.tv_muName = (TextView)v.findViewById(R.id.mark);
				v.setTag(holder);
			}else {
				v = convertView;
				holder = (ViewHolder)v.getTag();
			}

			SSBProjects ssbProjects = list.get(position);
			holder.tv_muName.setText(ssbProjects.Name);
			holder.tv_muID.setText(ssbProjects.ID);
			holder.tv_paiMing.setText(ssbProjects.ArrayNo);

			return v;
		}

	}


	/***********************************************************************************************************
	 * 类名:SpinnerClick
	 * 功能:显示方案选择框的监听器
	 ***********************************************************************************************************/
	class SpinnerClick implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
								   long arg3) {

			// spinner1's entries were built from strg in the same order, so the position indexes
			// strg directly.
			sp1=strg.get(arg2).ID;
			title=strg.get(arg2).Name;

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	/***********************************************************************************************************
	 * 类名:SpinnerClick2
	 * 功能:日期选择框的监听器
	 ***********************************************************************************************************/
	class SpinnerClick2 implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
								   long arg3) {

			// listItems and spinner3's adapter are replaced together by spinner1click, so the
			// position matches the list.
			caiji=listItems.get(arg2).get("ItemDate").toString();
			Log.d("测试", caiji);
			if(caiji.contains("季")){
				// substring(1,19) drops the brackets of the 20-character range, leaving
				// "开始YYYY-MM截止YYYY-MM", which the handler spots by "开始".
				sp3 =listItems.get(arg2).get("Date").toString().substring(1,19);
				txTime.setVisibility(View.VISIBLE);
				txTime.setText(listItems.get(arg2).get("Date").toString());
			}else{
				// Day and month periods are sent as their displayed text.
				sp3=caiji;
				txTime.setVisibility(View.GONE);
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}



	//查询按钮
	class MyClick implements View.OnClickListener{

		/**
		 * The search uses whatever sp1, sp2 and sp3 hold now; right after a period-type change sp3
		 * is "" until spinner3 reports a selection.
		 */
		@Override
		public void onClick(View arg0) {
			//隐藏下拉菜单
			pwMyPopWindow.dismiss();

			//显示查询日的排行榜
			QueryAreaDatay();
		}

	}



	/**
	 * 类名:spinner1click
	 * 功能:日月季响应的监听器
	 */
	class  spinner1click implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> arg0,
								   View arg1, int arg2, long arg3) {
			// The position indexes strings directly, since spinner2's adapter was built from it.
			final String str=strings[arg2];
			sp2=str;
			// The periods are fetched on a worker thread and shown on the UI thread. An empty reply
			// gives no periods, and the period chosen before is cleared.
			new Thread(new Runnable() {
				public void run() {
					final ArrayList<HashMap<String,Object>> items=QueryData(str);
					runOnUiThread(new Runnable() {
						public void run() {
							// listItems and sp3 are replaced on the UI thread before the new
							// adapter is set, so SpinnerClick2 always reads the list that matches
							// spinner3.
							listItems=items;
							sp3="";
							List<String> listz = new ArrayList<String>();
							for(int i=0;i<listItems.size();i++){
								listz.add( listItems.get(i).get("ItemDate").toString());
							}
							ArrayAdapter<String> ad = new ArrayAdapter<String>(MarkActivity.this, R.layout.spinner_item, listz);
							ad.setDropDownViewResource(R.layout.drop_list);
							spinner3.setAdapter(ad);
						}
					});
				}
			}).start();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}


	//下拉和收起事件
	class OnMyClick implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			// Each tap toggles the popup; the down-arrow icon comes back through the dismiss
			// listener.
			if(pwMyPopWindow.isShowing())
			{
				pwMyPopWindow.dismiss();
			}
			else
			{
				pwMyPopWindow.showAsDropDown(imageView);
				// Shows the expanded icon while the popup is open.
				imageView.setImageResource(R.drawable.export1);
			}

		}
	}

	//延时自动弹出下拉菜单
	private Runnable mRunnable = new Runnable() {
		// Posted by onCreate one second after the popup is built; it opens the popup without
		// checking whether it is already showing.
		public void run() {

			pwMyPopWindow.showAsDropDown(imageView);

		}
	};
	/**
	 * Built while the activity is constructed on the main thread, so mRunnable runs on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler();
	/***********************************************************************************************************
	 ** 功能:自定义键盘监听事件，实现按下返回键销毁当前界面转到初始界面
	 ***********************************************************************************************************/
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bool = false;
		// The back key closes the help image if it is visible, then opens Default, finishes and
		// returns true to consume the key; every other key goes to NESActivity.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			ImageView imagehelp=(ImageView) findViewById(R.id.helpimg);
			if(imagehelp.getVisibility()==View.VISIBLE)//帮助界面显示时先关闭帮助界面
			{
				myhelp_close();
			}
			Intent intent = new Intent(this,Default.class);
			startActivity(intent);
			this.finish();
			bool = true;
		}
		else
		{
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}
}
