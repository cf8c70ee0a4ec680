/*
 * Collects a list of product serial codes (typed in, scanned, or passed in through intent extras),
 * shows them newest first, and uploads them for the shop chosen in the "data" SharedPreferences.
 * The pending codes live in the static strCodeList as text like "A1|B2|". AddTableRow appends to
 * it, showInfo removes from it, add_code splits it into mData, and CodeListAdapter draws mData in
 * reverse order. Before entering, scanning or submitting, the click handlers re-read the shop and
 * dealer ids and refuse to go on based on several SoapLib string answers. Submitting goes through
 * Runmythread, which posts back to mHandler so that Toshangbao runs on the main thread; Toshangbao
 * then parses the reply, logs the codes to the SD card, and may open a customer-info form or the
 * Input activity.
 */
package nes.nesreport;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.FileUtils;
import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;

public class Imei_Sales extends NESActivity
{
	/**
	 * Static, so the pending codes outlive this instance: when a new Imei_Sales is created with a
	 * "codez" extra, the code is added to what was already here. Every code is followed by "|".
	 */
	private static String strCodeList = "";
	/**
	 * One map per code under the key "title", rebuilt by add_code; CodeListAdapter and showInfo
	 * both index it from the end.
	 */
	private List<Map<String, Object>> mData;
	/**
	 * What mHandler does with each message code: shangbaobegin runs the upload, selectshop opens
	 * shop selection.
	 */
	private static final int shangbaobegin = 0;
	private static final int selectshop =3; 

	/**
	 * Non-null while an upload is pending; Runmythread starts nothing while it is set, and
	 * mHandler clears it after Toshangbao, which stops a second tap from starting a second upload.
	 */
	private Thread myThread;
	private TextView tvShops;

    /**
     * Built once in onCreate and reused by the retail-customer prompt, which adds a "strCodes"
     * extra before starting it.
     */
    private Intent input;

	ListView table=null;
	CodeListAdapter myAdapter = null;

	String sstriString = "";
	private RadioGroup radioGroup;
	private RadioButton customerBoy;
	private RadioButton customerGirl;
	private EditText customerName, customerAge, customerNumber;  //顾客姓名、顾客年龄、顾客电话
	String customerSexText = null, customerNameText = null, customerAgeText = null, customerNumberText = null;	//性别和需要获取的值
	
	List<String> lists = null; //下拉菜单的标题
	/**
	 * The chosen sale-type ID, sent with the upload; it stays null when the sale-type row is
	 * hidden or the list has fewer than two entries.
	 */
	String SaleType; //获取下拉菜单的ID
    Spinner spinner1;  //下拉菜单
	
	String strII;
	/**
	 * Terminal-image state fetched on each submit tap; any "2" in it blocks the upload.
	 */
	private String result2;
	/**
	 * Fetched once per onCreate; when it equals "1", enter, scan and submit first require TureOr()
	 * not to return "0".
	 */
	String result;
	String sDealerID;
	String strDealerID;//添加得到经销商ID

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imei_sales);
		//得到经销商
		SharedPreferences share = getSharedPreferences("data", 0);
		sDealerID=share.getString("myDealerID", "").trim();
		//判断竞品上报接口是否开放
		String strUserID=share.getString("UserID", "").trim();
		strII=share.getString("IISUrl", "").trim();
		 result = SoapLib.IsOpenCompetingProduct(strII,strUserID);
		Log.d("测试",result+strII);
		
		//用于获取是否开放销售类型选择
		SharedPreferences sharedata1= getSharedPreferences("data", 0);
		String strIISUrl = sharedata1.getString("IISUrl", "").trim();
		String result1 = SoapLib.getSaleTypeInput(strIISUrl);	//调取销售类型是否开放接口		
		RelativeLayout relativelayout = (RelativeLayout) findViewById(R.id.RelativeLayoutSaleType);		
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		// A non-numeric reply makes parseInt throw here, which ends onCreate before any button is
		// wired.
		int i =	Integer.parseInt(result1);	
		// 0 hides the sale-type row, 1 shows and fills it, and any other value only shows a toast
		// and leaves the row as the layout defines it.
		switch(i){
		case 0:
			//如果不开放的话，在界面下隐藏下拉列表
			relativelayout.setVisibility(View.GONE);
			break;
		case 1:
			//开放的话显示下拉列表
			relativelayout.setVisibility(View.VISIBLE);
			String saleTypeContent=SoapLib.getSaleTypeContent(strIISUrl);	
			//将获取的字符串转换为List集合
			try {
				// Malformed JSON is caught below and leaves an empty list, so the spinner shows
				// nothing and SaleType stays null.
				lists = GetClist(saleTypeContent);	
				try {
					// The second entry is the default, matching setSelection(1) below; with fewer
					// than two entries the exception is caught and SaleType stays null.
					SaleType=lists.get(1);	//默认选中第二项
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}catch(Exception e){
				e.printStackTrace();
				lists = new ArrayList<String>();
			}
			// 将可选内容与ArrayAdapter连接起来  
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, lists);  
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        // 将适配器设置到下拉框  
	        spinner1.setAdapter(adapter);  
	        // 设置下拉框的标题  
	        spinner1.setPrompt(" 请选择销售方式 ：");  
	        // Keeps SaleType in step with the user's choice after the default set above.
	        spinner1.setOnItemSelectedListener(new Spinner_xs());// 设置下拉框选项监听器，获取选中的值  
	        spinner1.setSelection(1, true);
	        break;     
		default:
			Toast.makeText(getApplicationContext(), "注册码错误", Toast.LENGTH_LONG).show();
		}
		

		Intent cc = getIntent();
    	input=new Intent(Imei_Sales.this,Input.class);
		//用于获取管理员申请扫描订单的指令
		String strStatus = cc.getStringExtra("over");
		// "over" equal to "1" empties the pending list; it runs before "codez" is read, so both
		// extras together leave only the newly scanned code.
		if(strStatus!=null &&strStatus.equals("1"))
		{
			strCodeList="";
		}
			
		//用于获取ZXing条码扫描后返回的条码
		String strCode = cc.getStringExtra("codez");
    	// A scanned code goes through AddTableRow, which checks it and redraws the list; otherwise
    	// the list is redrawn as it stands.
    	if(strCode != null && !strCode.equals("") )
    	{
    		AddTableRow(strCode);
    	}
		else
		{
			// "pandiancode" replaces the whole list, so it must already use the "CODE|" format for
			// add_code to split it.
			if(cc.getStringExtra("pandiancode")!=null){
				strCodeList="";
				strCodeList=cc.getStringExtra("pandiancode");    			
			}
    		DisplayCode();
		}
	

		TextView tv = (TextView) findViewById(R.id.tvTitle);
		tv.setText("实销上报");
		
		//显示门店名称
		tvShops = (TextView) findViewById(R.id.tvShops);
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		tvShops.setText(sharedata.getString("myShopName", "").trim());

		Button btSelectShop=(Button) findViewById(R.id.btSelectShop);
		btSelectShop.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	// Routed through mHandler, which calls ToSelectShop to start SelectShops for a
            	// result; onActivityResult writes the returned name into tvShops.
            	mHandler.sendEmptyMessage(selectshop);
            }
        });
		
		//取消门店
		Button delShops=(Button) findViewById(R.id.delShops);
		delShops.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	// With no shop shown there is nothing to cancel, so no dialog opens.
            	if(tvShops.getText().toString().equals(""))
            	{
            		return;
            	}
            	final Dialog lDialog= new Dialog(Imei_Sales.this,android.R.style.Theme_Translucent_NoTitleBar);
				lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				lDialog.setContentView(R.layout.dialog_page01);
				
				Button yesdelshop=(Button) lDialog.findViewById(R.id.Dialog_01_btn_01);
				Button nodelshop=(Button) lDialog.findViewById(R.id.Dialog_01_btn_02);
				
				TextView tv=(TextView) lDialog.findViewById(R.id.Dialog_01_title);
				tv.setText("取消门店选择");
				TextView texts=(TextView) lDialog.findViewById(R.id.Dialog_01_text);
				texts.setText("确定取消门店选择?");
				
				yesdelshop.setText("确定");
				yesdelshop.setOnClickListener(new View.OnClickListener()
		        {
		            @Override
		            public void onClick(View v)
		            {
		            	lDialog.dismiss();
		            	// Blanking myDealerID is what later makes enter, scan and submit refuse
		            	// until a shop is chosen again.
		            	tvShops.setText("");
		        		SharedPreferences sharedata = getSharedPreferences("data", 0);
		                sharedata.edit().putString("myShopName", "").commit();
		                /////门店ID、经销商ID
		                sharedata.edit().putString("myShopID", "").commit();
		                sharedata.edit().putString("myDealerID", "").commit();

		            }
		        });
				
				nodelshop.setOnClickListener(new View.OnClickListener()
		        {
		            @Override
		            public void onClick(View v)
		            {
		            	lDialog.dismiss();
		            	
		            }
		        });
				
				lDialog.show();

            }
        });
		
		//用于录入串码按下时，用户输入串码的事件处理
		Button enterCode=(Button) findViewById(R.id.btentercode);
		enterCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
				SharedPreferences share = getSharedPreferences("data", 0);
				// Re-read on each tap because shop selection or cancellation may have changed it
				// since onCreate.
				sDealerID=share.getString("myDealerID", "").trim();
				if(sDealerID.equals(""))
				{
					Toast.makeText(getApplication(), "请先选择门店再进行上报！", Toast.LENGTH_LONG).show();
				}
				else
				{
					SharedPreferences sharedata = getSharedPreferences("data", 0);         //调取门店是否上报接口
					String strIISUrl = sharedata.getString("IISUrl", "").trim();
					String sShopID=sharedata.getString("myShopID", "").trim();
					strResult = SoapLib.Mobile_GetShopUpBol(sShopID, strIISUrl);
					Log.d("测试889999",sShopID+"`````"+strResult);
					// Any "0" anywhere in the reply counts as not yet reported.
					if(strResult.contains("0")){
						Toast.makeText(getApplicationContext(), "该门店尚未进行门店信息上报，请先进行门店信息上报", Toast.LENGTH_LONG).show();
					}else{

					//判断接口是否开放
					if(result.equals("1")){
						//得到经销商
						if(sDealerID.equals(""))
						{
							Toast.makeText(getApplication(), "请先选择门店再进行上报！", Toast.LENGTH_LONG).show();
							return;
						}
						else
						{
							// TureOr asks about the dealer's report for the previous day; "0"
							// stops the action.
							sstriString=TureOr();
							Log.d("测试1",sstriString);
							if(sstriString.equals("0"))
							{
								Toast.makeText(getApplication(), "该门店昨日未进行竞品上报，不能进行相关操作！", Toast.LENGTH_LONG).show();
								return;
							}
						}
	
					}
					EnterCodeToList();
			
				 }
				}
            }
        });
		//用于二维码扫描按下时，用户输入串码的事件处理
		Button btsaoma=(Button) findViewById(R.id.btsaoma);
		btsaoma.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

				SharedPreferences share = getSharedPreferences("data", 0);
				sDealerID=share.getString("myDealerID", "").trim();
				if(sDealerID.equals(""))
				{
					Toast.makeText(getApplication(), "请先选择门店再进行上报！", Toast.LENGTH_LONG).show();
				}
				else
				{
					SharedPreferences sharedata = getSharedPreferences("data", 0);         //调取门店是否上报接口
					String strIISUrl = sharedata.getString("IISUrl", "").trim();
					String sShopID=sharedata.getString("myShopID", "").trim();
					strResult = SoapLib.Mobile_GetShopUpBol(sShopID, strIISUrl);
					if(strResult.contains("0")){
						Toast.makeText(getApplicationContext(), "该门店尚未进行门店信息上报，请先进行门店信息上报", Toast.LENGTH_LONG).show();
					}else{

					//判断接口是否开放
					if(result.equals("1")){
						//得到经销商
						if(sDealerID.equals(""))
						{
							Toast.makeText(getApplication(), "请先选择门店再进行上报！", Toast.LENGTH_LONG).show();
							return;
						}
						else
						{
							sstriString=TureOr();
							if(sstriString.equals("0"))
							{
								Toast.makeText(getApplication(), "该门店昨日未进行竞品上报，不能进行相关操作！", Toast.LENGTH_LONG).show();
								return;
							}
						}
	
					}
					// This instance finishes before the scanner starts; the codes survive in the
					// static strCodeList for the next instance.
					finish();
					Intent intent = new Intent(Imei_Sales.this,CaptureActivity.class);
					intent.putExtra("myPage", "Imei_Sales");
					startActivity(intent);
			
				 }
				}
            }
        });
		//用于上报按下时的事件处理
		Button btshangbao=(Button) findViewById(R.id.btshangbao);
		btshangbao.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	
        		SharedPreferences sharedata = getSharedPreferences("data", 0);         //调取门店是否上报接口
        		String strIISUrl = sharedata.getString("IISUrl", "").trim();
        		String sShopID=sharedata.getString("myShopID", "").trim();
        	    // Both state queries run before the dealer check, so they happen even when no shop
        	    // is chosen.
        	    strResult = SoapLib.Mobile_GetShopUpBol(sShopID, strIISUrl);		//根据门店ID获得门店是否上报---0为未上报 1为上报
        		//调取门店终端形象是否上报
        	  result2 = SoapLib.GetGetShopTerminal_UPState(sShopID, strIISUrl);
        		
				//得到经销商
				sDealerID=sharedata.getString("myDealerID", "").trim();
				if(sDealerID.equals(""))
				{
					Toast.makeText(getApplication(), "请先选择门店再进行上报！", Toast.LENGTH_LONG).show();
				}
				else
				{
					//判断接口是否开放
					if(result.equals("1")){
						sstriString=TureOr();
						if(sstriString.equals("0"))
						{
							Toast.makeText(getApplication(), "该门店昨日未进行竞品上报，不能进行相关操作！", Toast.LENGTH_LONG).show();
							return;
						}
						else{
							//添加接口，判断是否进行终端形象上报
							if (result2.contains("2")) {
								Toast.makeText(getApplication(), "该门店规定时间段内未进行终端形象上报，不能进行相关操作！", Toast.LENGTH_LONG).show();
							}else{
								Runmythread();
							}
						}
						
					}else{
						//添加接口，判断是否进行终端形象上报
						Log.d("测试99999",result2+"-----------");
						if (result2.contains("2")) {
							Toast.makeText(getApplication(), "该门店规定时间段内未进行终端形象上报，不能进行相关操作！", Toast.LENGTH_LONG).show();
						}else{
							Runmythread();
						}
					}
							
				}
			
            }
        });
		//用于返回主页按下时的事件处理
		Button btnback =(Button) findViewById(R.id.btnback);
		btnback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

				// Leaves for the home screen and finishes, the same as the back key in onKeyDown.
				Intent intent = new Intent(Imei_Sales.this,Default.class);
				startActivity(intent);
				Imei_Sales.this.finish();
            }
        });
	}
	
	// 下拉菜单选择监听，记录选中的销售类型
	class Spinner_xs implements AdapterView.OnItemSelectedListener {    
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {    
			// arg2 indexes lists, the same list given to the spinner's adapter, so the position
			// maps straight to an ID.
			SaleType = lists.get(arg2); 
			Toast.makeText(getApplicationContext(),"您选择的是"+SaleType, Toast.LENGTH_SHORT).show(); 
		}    
		public void onNothingSelected(AdapterView< ?> arg0) {    
		}    
	}
	@Override
	public void onResume(){
		super.onStart();
	}
	//=======================================================
	private void Runmythread()
	{
		// The worker only shows the wait message and posts shangbaobegin. The upload itself runs
		// in mHandler, whose Handler was created with this activity on the main thread, so
		// Toshangbao can show toasts and dialogs.
		if(myThread ==null)
		{
			myThread = new Thread(new Runnable()
			{
				public void run()
				{
					showWait("等待串码上报...");
					mHandler.sendEmptyMessage(shangbaobegin);
				}
			});
			myThread.start();
		}

	}
	
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // Toshangbao runs to completion first; then the thread reference is cleared so that
            // the next tap can start a new one, and the wait message is closed.
            case shangbaobegin:
            	Toshangbao();
				myThread.interrupt();
				myThread=null;
            	waitClose();

            	break;

            case selectshop:
            	ToSelectShop();
            	break;              	        
            }
        }
    };

    //串码上报处理
    private String strCode;
    String strResult="";
	private void Toshangbao(){    	
    	
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		// Turns "A|B|" into "A,B," for the upload call.
		String strCodes=strCodeList.replace('|', ',');  //strCodeList">-----》NESTAR P635Q|NESTAR P636W|"
		String strUserID=sharedata.getString("UserID", "").trim();
		String strIISUrl = sharedata.getString("IISUrl", "").trim();
		String sShopID=sharedata.getString("myShopID", "").trim();
		String sDealerID=sharedata.getString("myDealerID", "").trim();	
		String sResult="";
		
		///首先获得门店是否已经上报
		strResult = SoapLib.Mobile_GetShopUpBol(sShopID, strIISUrl);
		if(strResult.contains("0")){
			Toast.makeText(getApplicationContext(), "该门店尚未进行门店信息上报，请先进行门店信息上报", Toast.LENGTH_LONG).show();
		}else{
			// SaleType is null when sale-type selection is off.
			String s = SoapLib.Imei_Sales(strUserID,sShopID,sDealerID,strCodes,strIISUrl,SaleType);   //串码上报后定义为s

			String s1 = s;
			//截取返回值中的错误染机号
			s1=s1.replace("|失败|", ":");
			s1=s1.replace("成功|", "");
			
			s1.replace("", "");
			//串码上报后的返回值
			String Message = s;
			// Removing the success marker and turning the failure marker into ":" lets the split
			// below separate the succeeded part from the failed part. For a reply such as
			// "成功|X1|P1,X2|P2", Message becomes "X1|P1,X2|P2", mys has one element, strErr stays
			// "", and mys1 is {"X1|P1","X2|P2"}.
			Message = Message.replace("成功|", "");
			Message = Message.replace("|失败|", ":");      //  Message 已经没有了|失败|符号
			
			String[] mys = Message.split("\\:");    //Message通过分解字符“:”分解成两部分，第二部分就是Message去除：前的部分存入（strErr）
			String strErr = "";						//mys[0]为Message第一部分，存入（strCodes）
			if (mys.length > 1){
				strErr = mys[1];
				strErr.replace(":", "");
			}			   
			String[] mys1 = mys[0].split("\\,");  //用，逗号把mys[0]分解成mys1
			// Keeps the first comma piece whole, including anything after its "|"; this is what
			// the Input activity receives.
			strCode=mys1[0].trim();	
			// The number shown as successfully uploaded is the count of comma pieces; Java's split
			// drops trailing empty pieces, so a trailing comma is not counted.
			int num=mys1.length;
			String mys1num= num + "";
			// s11 switches on the inline customer form and s22 switches on the Input activity;
			// both are compared with "true" below.
			String s11 = SoapLib.getIsCustomerInfomationInput(strIISUrl);	//调取顾客信息是否开放接口
			String s22 = SoapLib.get_IsRetailCustomersCustomerInfomationInput (strIISUrl);	//调取零售顾客信息录入是否开放接口
			
			// A list that is empty or a single character skips all dialogs and falls through to
			// the "cannot be empty" toast.
			if (strCodeList.length() > 1) {
				Message.replace("|", "\r\n");
				// Without a success marker both switches are forced to "false", so only the
				// raw-reply dialog can appear.
				if (!s.contains("成功")){	//判断上报结果在返回的字符串中是否包含成功两个字，判断上报是否成功，失败的话将信息重新修改，成功的话不改变
					s11 ="false";
				}
				if (!s.contains("成功")){	
					s22 ="false";
				}
				try{	
				//将上报成功之后的串码进行SD卡记录
				if(s.contains("成功"))
				{
					strCodeList="";
					//显示当前所有的串码
					DisplayCode();
					
					
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //实例化日期对象 
					Date curDate    =   new Date();  //得到当前日期 
					String fileName=formatter.format(curDate);
				        FileUtils myFiles=new FileUtils();
						for(int i=0;i<mys1.length;i++)//mys1.length通过,分解得到的串码
						{
					    //得到一条串码
					    String[]  mys2=mys1[i].split("\\|");  //用|竖线把mys1[i]分解为mys2
					    if(myFiles.write2SDcard("V2智能", "实销上报串码.txt",""+fileName+">"+mys2[0], true))
						  {
						       //记录成功	    	
						      Toast.makeText(this,"已将本次上报串码" + mys1num + "个串码，记录到SD卡V2智能目录下！", Toast.LENGTH_LONG).show();
						  }				
						}				

					
				}
				// s11 wins over s22. When neither is "true" and neither is "false", for example
				// some other reply text, no dialog is shown at all.
				if (s11.equals("true")) {

					//点击之后出现提示
					AlertDialog.Builder builder11 = new AlertDialog.Builder(this);
					builder11.setTitle("串码上报提示")
					//显示成功上报串码的个数和错误染机码,若是没有错误染机码就不是显示
					.setMessage("成功\n" + mys1num + "个串码成功上报！" + strErr + "\n是否进行顾客信息录入?")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
				            
							// The form's fields are kept in activity fields so that the submit
							// handler below can read them.
							LinearLayout reasonView = (LinearLayout) getLayoutInflater().inflate(R.layout.customer_infomation_input, null);
							customerName = (EditText) reasonView.findViewById(R.id.customerName);
							customerAge = (EditText) reasonView.findViewById(R.id.customerAge);
							customerNumber = (EditText) reasonView.findViewById(R.id.customerNumber);
							
							radioGroup = (RadioGroup) reasonView.findViewById(R.id.radiGroup);		//性别选择按钮的父类
							customerBoy = (RadioButton) reasonView.findViewById(R.id.customerBoy);	//男的选项按钮
							customerGirl = (RadioButton) reasonView.findViewById(R.id.customerGirl); //女的选项按钮
							// customerSexText is only set by this listener, so it stays null, or
							// keeps an earlier form's choice, when no button is picked.
							radioGroup.setOnCheckedChangeListener(new  RadioGroup.OnCheckedChangeListener( ) {
				                @Override
				                public void onCheckedChanged( RadioGroup group,int checkedId) {
				                     if(checkedId== customerBoy.getId()){
				                    	customerSexText = customerBoy.getText().toString().trim();
				                   } else if( checkedId== customerGirl.getId()){
					                    //同上
				                	   customerSexText = customerGirl.getText().toString().trim();
					                }
				                }
				            });
				            AlertDialog.Builder builder = new AlertDialog.Builder(Imei_Sales.this);	//AlertDialog 弹出窗口的代码
				            builder.setTitle("顾客信息录入");
				            builder.setView(reasonView);	
				            builder.setPositiveButton("提交", new DialogInterface.OnClickListener() { //给 AlertDialog 添加确定按钮，并为确定按钮设置点击事件
				                @Override
				                public void onClick(DialogInterface dialog, int which) {
				                       
				                   // Setting the private mShowing field, looked up on the dialog's
				                   // superclass, to false makes the dismiss that follows the
				                   // button click do nothing, so the form stays open for
				                   // correction. If the lookup fails, the exception is only
				                   // printed and the dialog closes as usual.
				                   try {//阻止dialog关闭			
				                	    Field field = dialog.getClass().getSuperclass().
				                	    getDeclaredField("mShowing");
				                	    field.setAccessible(true);
				                	    //将mShowing变量设为false，使对话框点击按钮后不关闭
				                	    field.set(dialog, false); 
				                	    } catch (Exception e) {
				                	    e.printStackTrace();
				                	     }
				                   
							       String customerNameText = customerName.getText().toString().trim();//返回顾客姓名
							       String customerAgeText =  customerAge.getText().toString().trim();//返回顾客年龄
							       String customerNumberText = customerNumber.getText().toString().trim(); //返回顾客电话
							       
							       customerSexText = customerSexText;
				                   // Name and phone are required; age and sex may be empty.
				                   if(customerNameText.equals("") || customerNumberText.equals("")){
									   //客户姓名、客户电话为空时不能提交报错，弹出提示框“客户姓名、客户电话不能为空”！
				                	   Toast.makeText(Imei_Sales.this, "姓名和电话不能为空!", Toast.LENGTH_SHORT).show(); //空的情况下，直接点击提交，弹出提示
				                   }else{
				                	   // Putting mShowing back to true lets the dialog close
				                	   // normally after this valid submit.
				                	   try {//允许dialog关闭
				                		   Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				                		   field.setAccessible(true);
				                		   //将mShowing变量设为true，使对话框可以关闭
				                		   field.set(dialog, true);
				                		   } catch (Exception e) {
				                		   e.printStackTrace(); //处理异常
				                		    }
				                	   SharedPreferences sharedata = getSharedPreferences("data", 0); //获取用户登陆信息
				           			   String strUserID=sharedata.getString("UserID", ""); //获取用户登陆获取的信息（strUserID）
				           			   String strIISUrl = sharedata.getString("IISUrl", "").trim();
				           			   
											// Each piece needs a "|" so that mys2[1] exists; the
											// code and its second part are sent with the same
											// customer data for every piece.
											for(int i=0;i<mys1.length;i++)  //mys1.length通过,分解得到的串码
											{
												//得到一条串码					
										   			String[]  mys2 = mys1[i].split("\\|"); //用|竖线把mys1[i]分解为mys2			
										   					    
													SoapLib.setCustomerInfomationInput(
															strUserID, mys2[0], mys2[1], customerNameText, customerAgeText, customerSexText, customerNumberText, strIISUrl);
											}									          
					                          Toast.makeText(Imei_Sales.this, "提交成功!", Toast.LENGTH_SHORT).show();
				                   }			                   
				                }
				              });
				             // Cancel restores mShowing, because an earlier rejected submit may
				             // have left it false and the dialog could not close otherwise.
				             builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { //添加取消按钮
				                            @Override
				                            public void onClick(DialogInterface dialog, int which) {
				                            	try {//允许dialog关闭
				                            		Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				                            		field.setAccessible(true);
				                            		field.set(dialog, true);
				                            	} catch (Exception e) {
				                            		e.printStackTrace();
				                            	}
				                            }
				                   });
				              builder.show();
						}			
					});
					builder11.setNegativeButton("否", new DialogInterface.OnClickListener() {		//添加取消按钮
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder11.show();
						
					
				} else if(s22.equals("true"))		{
						//点击之后如果用户在选择框中选择“是”就执行下面的程序
						AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
						builder1.setTitle("串码上报提示")
						//显示成功上报串码的个数和错误染机码,若是没有错误染机码就不是显示
						.setMessage("成功\n" + mys1num + "个串码成功上报！" + strErr + "\n是否进行顾客信息录入?")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Hands the first piece (see strCode above) to the Input activity
								// for the customer entry there.
								input.putExtra("strCodes", strCode);
								startActivity(input);
							}
						});
						builder1.setNegativeButton("否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
							}
						});
					 builder1.show();
				}else if (s22.equals("false") ||
						s11.equals("false")	){
						// Puts each part of the raw reply on its own line for reading.
						s = s.replace("失败|", "失败\r\n");			
						s = s.replace("|", "\r\n");
						AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
						builder1.setTitle("串码上报提示").setMessage(s);
						builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						});

						builder1.show();
				}
				} catch (Exception e) {
					this.finish();
					System.exit(0);
					
				}
			} else {
				sResult = "上报串码不能为空！";
				}
			// sResult is only set in the empty-list branch, so this toast appears only there.
			if (sResult != ""){
				Toast.makeText(this, sResult, Toast.LENGTH_SHORT).show();
				}
		}
	}

    private void ToSelectShop()
    {
    	Intent intent=new Intent(Imei_Sales.this,SelectShops.class);
    	// Request code 0; onActivityResult does not check it and acts on the result code alone.
    	startActivityForResult(intent, 0);
    } 
    
    private void EnterCodeToList()
    {
    	final Dialog lDialog= new Dialog(Imei_Sales.this,android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_page02);
		
		TextView tv=(TextView) lDialog.findViewById(R.id.Dialog_02_title);
		tv.setText("录入串码");

		Button update_ok =(Button) lDialog.findViewById(R.id.Dialog_02_btn_01);
		Button update_cancel = (Button) lDialog.findViewById(R.id.Dialog_02_btn_02);
		final EditText etCode = (EditText) lDialog.findViewById(R.id.Dialog_02_edit);

		update_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Codes are trimmed and upper-cased before the character check in AddTableRow.
                String sCode = etCode.getText().toString().trim().toUpperCase();

                if(!sCode.equals(""))
                {
                	AddTableRow(sCode);
                }
                else
                {
                	// Empty input changes nothing; the list is just redrawn.
                	DisplayCode();
                }
                lDialog.dismiss();
            }
        });

        update_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	etCode.setText("");
                lDialog.dismiss();
            }
        });

        lDialog.show();
    }



    
	/**
	 * Back hides the help image when it is shown, then goes to the home screen and returns true so
	 * the key is consumed; other keys keep their default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bReturn = true;

		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			final ImageView iv = (ImageView)findViewById(R.id.helpimg);
			if(iv.getVisibility() == View.VISIBLE)
			{
				myhelp_close();
			}
			
			Intent intent = new Intent(Imei_Sales.this,Default.class);
			startActivity(intent);
			finish();
		}
		else
		{
			bReturn = super.onKeyDown(keyCode, event);
		}

		return bReturn;
	}
   
	private void AddTableRow(String strCode)
	{
     	
		// Only ASCII letters and digits pass; the pattern also matches an empty string.
		Pattern pPass=Pattern.compile("[0-9a-zA-Z]*");  
		Matcher mPass = pPass.matcher(strCode);
        if( mPass.matches()){   
    	
    	// This is a substring test on the joined list: with "AB2|" stored, adding "B2" finds "B2|"
    	// inside it and is skipped.
    	if(!strCodeList.contains(strCode + "|"))
    	{
    		strCodeList = strCodeList + strCode + "|";
    	}
    	DisplayCode();
        }else{
	        	new AlertDialog.Builder(this).setTitle("串码扫码提示")
	        	.setMessage("扫码错误，包含非法字符！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {							

					}
				}).show();
        }
	}

	private void DisplayCode()
	{
    	// Each call looks up the ListView again and sets a new adapter over the freshly rebuilt
    	// mData.
    	table = (ListView) findViewById(R.id.tablecodes);  
        table.setCacheColorHint(0);
        
        add_code();
        
        myAdapter = new CodeListAdapter(this);
        table.setAdapter(myAdapter);
	}


	private List<Map<String, Object>> add_code()
	{
		mData= new ArrayList<Map<String, Object>>();
		// An empty list, or one starting with "|", leaves mData empty and leaves the count label
		// as it was.
		if(strCodeList.indexOf("|")>0)
		{
			String[] strArray=strCodeList.split("\\|");

			TextView tv=(TextView) findViewById(R.id.imei_sales_views_listtitle);
			// The count comes from the split, which drops the trailing empty piece, so "A|B|"
			// shows 2.
			tv.setText("共 " + strArray.length + " 条");
			
			for (int i = 0; i < strArray.length; i++) 
			{
				if(strArray[i] != null && strArray[i] !="")
				{
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("title", strArray[i]);
					mData.add(map);
				}
			}

		}
		
		return mData;
	}
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
    	//requestCode是请求码，而resultCode是结果码，前者在startActivityForResult中定义，后者在Activity中定义    
    	if (data != null)     
    	{
    		Bundle b = data.getExtras();
    		switch (resultCode)
    		{
    			case RESULT_OK:
    				// Only the displayed name is set here; the ids are read from preferences on
    				// each tap, not here.
    				String str=b.getString("return");  
    				if(!str.equals(""))
    				{
    					tvShops.setText(str);
    				}
    			break;
    		}
    	}
    }  
    
  //===========================================================
    
    
    private class CodeListAdapter extends BaseAdapter
    {   
       public CodeListAdapter(Context context)
    	{   
              mInflater=LayoutInflater.from(context);   

        } 
        @Override  
        public int getCount()
        {     
              return mData.size();   
        }   
        @Override   
        public Object getItem(int position)
        {
              // Reversed so that the newest code is at the top: with 3 codes, position 0 maps to
              // index 2, the last one added.
              return mData.get(mData.size()-position-1);   
        }
        @Override   
        public long getItemId(int position)
        {   
               return position;  
        }
 
        public View getView(int position, View convertView, ViewGroup parent)
        {         	
                       ViewHolder holder = null;   
        		        if(convertView==null)  
        		        {  
        		              holder=new ViewHolder();    
        		              convertView=mInflater.inflate(R.layout.imei_table_row, null);   
        		              // The delete button's tag carries its row's code, which the click
        		              // handler passes on to showInfo.
        		              holder.img=(ImageButton)convertView.findViewById(R.id.ibdelete);   
        		              holder.title=(TextView)convertView.findViewById(R.id.tvcode);  
        		              //让删除按钮不抢占列表项的焦点
        		              holder.img.setFocusable(false);
        		         
        		              convertView.setTag(holder); 

        		        }   
        		        else 
        		        {   
        		              
        		               holder=(ViewHolder) convertView.getTag();   
        		        } 	         		         		        
        		        holder.title.setText(((Map) mData.get(mData.size() - position - 1)).get("title").toString());
        		        holder.img.setTag(((Map) mData.get(mData.size() - position - 1)).get("title").toString());
        		        
        		    	// Captured per bind, so a recycled row's listener is replaced along with
        		    	// its position.
        		    	final int Code_Call = Integer.valueOf(position);		

        		        final View.OnClickListener listener= new View.OnClickListener()
        		        {
        		        	@Override
        		            public void onClick(View v)
        		        	{
        		               // Converts the row position back to an mData index the same way
        		               // getItem does; with 3 codes, tapping position 0 removes index 2.
        		               showInfo(mData.size() - Code_Call - 1,v.getTag().toString());
        		               TextView tv=(TextView) findViewById(R.id.imei_sales_views_listtitle); 
        		               tv.setText("共" + mData.size() + "条");
        		        	}
          		         };
          		         
          		     holder.img.setOnClickListener(listener);
        		        
        		        return convertView; 

        }   

   

 
        public final class ViewHolder
        {   
              public ImageButton img;  
              public TextView title;
        }   
 
        private LayoutInflater mInflater;


        
        } 

   
    
   
   public void showInfo(int position, String strCode)
   {   
       // The mData row and the code in strCodeList must be removed together, or the next add_code
       // would bring the code back.
       mData.remove(position);
       
       // The code is used as a regex; codes that came through AddTableRow are letters and digits
       // only, which have no special meaning there.
       strCodeList=strCodeList.replaceAll(strCode + "\\|","");
       // Setting the same adapter again makes the list redraw from the shortened mData.
       table.setAdapter(myAdapter);
   }   
   

   //将销售类型的JSON字符串转换成List集合
   public static List<String> GetClist(String string) throws Exception {
		// Reads the "ID" string of each object in a JSON array, in order; malformed JSON or a
		// missing "ID" throws to the caller.
		List<String> clists=new ArrayList<String>();
		JSONArray jsonArr = new JSONArray(string);
		for (int i = 0; i < jsonArr.length(); i++) {
			String id=jsonArr.getJSONObject(i).getString("ID");
			clists.add(id);
				
		}
		return clists;
   }
   //用于验证门店昨日是否进行了竞品上报
   public String TureOr(){
	   String ss;
	   SharedPreferences shared = getSharedPreferences("data", 0);
	   strDealerID=shared.getString("myDealerID", "").trim();
	   String data_IISUrl = shared.getString("IISUrl", "").trim();	//调取接口
		
		// 1000*60*60*24 is 86,400,000 ms, exactly one day, which fits in an int; the date is then
		// formatted as yyyy-MM-dd for the query.
		Date now = new Date(new Date().getTime()-1000*60*60*24);   //获取当前时间前延一天的时间
		SimpleDateFormat timedata = new SimpleDateFormat("yyyy-MM-dd"); //定义时间格式
		String strData = timedata.format(now);
		ss = SoapLib.IsExistCompetingProduct(data_IISUrl,strDealerID,strData);
		return ss;
	   
   }
}
