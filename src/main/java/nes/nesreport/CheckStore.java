/*
 * Runs a shop stock count of device serial codes. Codes come from a typed dialog, an intent extra
 * or the scan screen, and are kept in two places: a static pipe-terminated string and the file
 * /mnt/sdcard/xml/Code.xml. The list shows them newest first. Tapping count merges both sources,
 * drops duplicates and sends them on a worker thread through SoapLib.CheckStoreData, and mHandler
 * carries the reply back to the main thread. ToPanDian parses the JSON reply into groups keyed by
 * myinfo and swaps in a result layout, whose buttons pass unreported codes to Imei_Sales or export
 * the reply as text. iFlagPage tracks which layout is showing, so Back either returns to the list
 * or leaves.
 */
package nes.nesreport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.FileUtils;
import lib.MyGroupAdapter;
import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckStore extends NESActivity {
	/**
	 * Message code for the count reply. The worker thread obtains its message with this code, so
	 * arg1 and obj start at 0 and null.
	 */
	private static final int pandianbegin = 0;
	/**
	 * Message code that opens the shop picker; the select-shop button sends the literal 3, which
	 * must stay equal to this value.
	 */
	private static final int selectshop = 3;

	private File codeFile;
	private InputStream inputStream;
	private FileUtil fileUtil; 
	private TextView tv;
	private TextView tvShops;
	/**
	 * 0 while the code list layout is showing and 1 while the count result layout is showing;
	 * onKeyDown reads it to choose where Back goes.
	 */
	private int iFlagPage = 0;
	/**
	 * ProductNo values from the last reply whose myinfo is the unreported group, each followed by
	 * "|"; it is reset at the start of each reply.
	 */
	private String strNoReportCodeString = "";
	/**
	 * Non-null while a count request is in flight, which makes Runmythread ignore further taps
	 * until the handler clears it.
	 */
	private Thread myThread;
	
	/**
	 * ProductNo to row map built from the last reply and handed to MyGroupAdapter.
	 */
	private HashMap<String, Map<String, Object>> mapValues;
	
    /**
     * Each code is followed by "|", for example "A1|B2|". The field is static, so it outlives this
     * instance; the scan button finishes the activity before opening the capture screen.
     */
    private static String strCodeList = "";
    /**
     * Raw JSON reply text, kept so the export buttons can turn it into plain lines.
     */
    private String strBackCodeString = "";
    
    ListView table;  
    CodeListAdapter myAdapter = null;
    /**
     * Rows for the code list, each a map with a "title" key; CodeListAdapter reads it from the end
     * so the last row appears first.
     */
    private List<Map<String, Object>> mData;
	
    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there
     * even though messages are sent from myThread.
     */
    private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case pandianbegin:
				// Runs on the main thread because ToPanDian replaces the content view; the network
				// call was made on the worker thread, which passes the reply in obj.
				ToPanDian(msg.arg1 == 1, (String) msg.obj);
				myThread.interrupt();
				// The worker thread posts this message as its last step, so it is normally
				// finished by now; clearing the field is what lets Runmythread start a new count
				// on the next tap.
				myThread = null;
				waitClose();
				break;
			case selectshop:
				ToSelectShop();
				break;
			}
		 }
	};
    
	@Override
    public void onCreate(Bundle savedInstanceState){
		myActivityManager.getInstance().addActivity(this,false);
        super.onCreate(savedInstanceState);
        MyInits();
        show();
	}
	/**
	 * Loads Code.xml into mData, removes duplicate rows, attaches the adapter and shows the count.
	 * If the file does not exist, mData stays empty and no adapter is attached here.
	 */
	private void show(){
		table = (ListView) findViewById(R.id.tablecodes);
        table.setCacheColorHint(0);
        myAdapter = new CodeListAdapter(this);
        
        mData = new ArrayList<Map<String, Object>>(); 
        // Runmythread and add_code read this same fixed path, and fileUtil.writeToXml is given the
        // name "Code.xml" when rows change.
        codeFile = new File("/mnt/sdcard/xml/Code.xml");
		try {
	      if(codeFile.exists()){
	        	inputStream = new FileInputStream(codeFile);
	        	mData = fileUtil.parse(inputStream);
		      //去重复
		       for (int i = 0; i < mData.size() - 1; i++) {
		           for (int j = mData.size() - 1; j > i; j--) {
		               if (mData.get(j).equals(mData.get(i))) {
		            	   mData.remove(j);
		               }
		           }
		       }
	        	table.setAdapter(myAdapter);
				TextView tv = (TextView)findViewById(R.id.imei_sales_views_listtitle);
				tv.setText("共"+mData.size()+"条");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the list layout and wires every button on it. Because setContentView replaces the
	 * views, this must run again whenever the result page is left. It also creates fileUtil, which
	 * show needs.
	 */
	public void MyInits(){
        fileUtil = new FileUtil();
		setContentView(R.layout.check_store);
        //清空
		tv = (TextView) findViewById(R.id.imei_sales_views_kong);
        tv.setOnClickListener(new OnClickListener() {  
        	@Override  
            public void onClick(View v) {
        		codeFile.delete();
        		//清除mData
        		mData.clear();
        		//清除strCodeList
        		strCodeList = "";
        		myAdapter.notifyDataSetChanged();
        		TextView tv = (TextView)findViewById(R.id.imei_sales_views_listtitle);
        		tv.setText("");
            }  
        });
        
		Intent cc = getIntent();
    	String strStatus = cc.getStringExtra("over");
    	// ToPanDian sets "over" to "1" after a reply, so coming back to the list after a count
    	// starts with an empty code string and does not reload the list here.
    	if(strStatus != null && strStatus.equals("1")){
    		//重新获得一个新的strCodeList
    		strCodeList = "";
    	}else{
    		// Otherwise "codez" may carry one code to add, for example from the scan screen;
    		// without it the list is just rebuilt from the file and the static string.
    		String strCode = cc.getStringExtra("codez");
    		if(strCode == null || strCode.equals("")){
        		DisplayCode();
    		}else{
        		AddTableRow(strCode);
    		}
    	}
        
  		TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
  		tvTitle.setText("串码盘点");
  		tvShops = (TextView)findViewById(R.id.tvShops);
  		// Preferences file "data" holds the chosen shop name and the dealer ID that Runmythread
  		// needs, along with UserID and IISUrl.
  		SharedPreferences sharedata = getSharedPreferences("data", 0);
  		tvShops.setText(sharedata.getString("myShopName", "").trim());
  		//选择门店
  		Button btSelectShop = (Button)findViewById(R.id.btSelectShop);
  		btSelectShop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 3 is the selectshop code, so the picker is opened from the handler rather than
				// directly.
				mHandler.sendEmptyMessage(3);
			}
  		});
  		
  		Button btDelShops = (Button)findViewById(R.id.delShops);
  		btDelShops.setOnClickListener(new DeleteShop());
  		
  		//录入串码
  		Button btEnterCode = (Button)findViewById(R.id.btentercode);
  		btEnterCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EnterCodeToList();
			}
  		});
  		
  		//扫码录入
  		Button btSaoMa = (Button)findViewById(R.id.btsaoma);
  		btSaoMa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity finishes before the capture screen starts, and the "myPage" extra
				// tags where the scan came from. Codes entered so far survive in the static
				// strCodeList.
				finish();
  				Intent intent = new Intent(CheckStore.this,CaptureActivity.class);
  				intent.putExtra("myPage", "checkstore");
  				startActivity(intent);
			}
  		});
  		
  		//开始盘点
  		Button btPanDian = (Button)findViewById(R.id.btpandian);
  		btPanDian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Runmythread();
			}
  		});
  		
  		//返回
  		Button Btnback = (Button)findViewById(R.id.btnback);
  		Btnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CheckStore.this,Default.class);
				startActivity(intent);
				finish();
			}
  		});
	}
	/**
	 * Splits on "|", drops empty pieces, removes duplicates through a HashSet and rejoins with a
	 * trailing "|". Order is not kept, because HashSet iteration order is unspecified. Example:
	 * "B|A|B|" becomes "A|B|" or "B|A|", and "" gives "".
	 */
	public String RemoveDuplicate(String strCodeList){
		String myCode = "";
		String[] sourceStrArray = strCodeList.split("\\|"); 
		
		List<String> myList = new ArrayList<String>();
		for(int i=0;i<sourceStrArray.length;i++){
			if(!sourceStrArray[i].equals("")){
				myList.add(sourceStrArray[i]);
			}
		}
		
	    HashSet<String> h   =   new  HashSet<String>(myList); 
	    myList.clear(); 
	    myList.addAll(h); 
	    
	    Iterator<String> it = myList.iterator();  
        while (it.hasNext()) {  
        	myCode = myCode + it.next()+"|";
        } 
        
        //去除重复成功
		return(myCode);
	}
	//盘点处理
	private void ToPanDian(boolean bSent, String strBack){
    	// bSent is false when the worker found no dealer ID and sent nothing.
    	if(!bSent){
    		Toast.makeText(this, "请选择门店后再盘点!", Toast.LENGTH_LONG).show();
    	}else{
    		//得到网络返回值，并转换
    		try {
    			iFlagPage = 1;
    			strNoReportCodeString = "";
    			setContentView(R.layout.check_store_value);
    			TextView view = (TextView)findViewById(R.id.tvNums);
    			ListView pandianlist = (ListView)findViewById(R.id.imei_pandian_list);
    			// myValueList groups reply rows by their myinfo text. mylist is the flat list of
    			// each header followed by its ProductNo rows. splitList holds only the same header
    			// map objects.
    			HashMap<String,List<Map<String, Object>>> myValueList = new HashMap<String,List<Map<String, Object>>>();
    			List<Map<String,String>> mylist = new ArrayList<Map<String,String>>();
    			List<Map<String,String>> splitList = new ArrayList<Map<String,String>>();
    			HashMap<String,Map<String, Object>> imeiMap = new HashMap<String,Map<String, Object>>();
    			strBackCodeString = strBack;
					JSONObject jsonObject = new JSONObject(strBackCodeString);
					JSONArray jsonArray = jsonObject.getJSONArray("imeis");
					mapValues = new HashMap<String, Map<String, Object>>();
					// Every element must have all eight keys: a missing key makes get throw, and
					// the catch then skips the rest of the screen setup.
					for(int i =0;i<jsonArray.length();i++){
						List<Map<String, Object>> temp2 = new ArrayList<Map<String, Object>>();
						JSONObject object2 = (JSONObject) jsonArray.opt(i);
						//生成分组数据
						if(myValueList.containsKey(object2.get("myinfo").toString())){
							temp2 = myValueList.get(object2.get("myinfo").toString());
						}
						Map<String, Object> temp1 = new HashMap<String, Object>();
						temp1.put("ProductNo", object2.get("ProductNo").toString());
							temp1.put("Status", object2.get("Status").toString());
						temp1.put("myName", object2.get("myName").toString());
						temp1.put("BrandName", object2.get("BrandName").toString());
						temp1.put("TypeName", object2.get("TypeName").toString());
						temp1.put("ColorName", object2.get("ColorName").toString());
						temp1.put("Attribute", object2.get("Attribute").toString());
						temp1.put("myinfo", object2.get("myinfo").toString());
						temp2.add(temp1);
						myValueList.put(object2.get("myinfo").toString(), temp2);
						// Keyed by ProductNo, so a ProductNo that appears twice keeps only its
						// last row here, while both rows stay in their group lists.
						mapValues.put(object2.get("ProductNo").toString(), temp1);
						//只存放需要转实销的数据
						if(object2.get("myinfo").equals("未报的串码")){
							strNoReportCodeString = strNoReportCodeString + object2.get("ProductNo").toString()+"|";
						}
						
					}
					// Groups appear in HashMap iteration order, not in the order of the reply.
					Iterator<Map.Entry<String, List<Map<String, Object>>>> it = myValueList.entrySet().iterator();   
					while(it.hasNext()){
						Map<String, String> tempMap = new HashMap<String, String>();
						Map.Entry<String, List<Map<String, Object>>> entry = it.next();  
						List<Map<String, Object>> lm1 = entry.getValue(); 
						if(entry.getKey().equals("未报的串码")){
							// A header reads as the group name followed by its size in
							// parentheses, for example "(3)" for three rows; the unreported group
							// gets an extra tag marking it as convertible.
							tempMap.put("itemTitle", (String)entry.getKey()+"("+lm1.size()+")"+" <可转实销>");
						}else{
							tempMap.put("itemTitle", (String)entry.getKey()+"("+lm1.size()+")");
						}
						mylist.add(tempMap);
						splitList.add(tempMap);
						for(int i=0;i<lm1.size();i++){
							Map<String, Object> temps = lm1.get(i);
							Map<String, String> tempMap1 = new HashMap<String, String>();
							tempMap1.put("itemTitle", temps.get("ProductNo").toString());
							mylist.add(tempMap1);
						}
						//lm1为每一项的“key-value集”
					}
					MyGroupAdapter adapter = new MyGroupAdapter(this, mylist, splitList, mapValues);
					pandianlist.setAdapter(adapter);
					//将其重置为“1”
					CheckStore.this.getIntent().putExtra("over", "1");
					// The result layout's title and buttons can only be wired after setContentView
					// above has replaced the views.
					MyValueInit();
					
			} catch (Exception e) {
			}
    	}
	}
	/**
	 * Reads the codes from Code.xml and appends them to strCodeList, so the request covers both
	 * typed and saved codes. The list is then deduplicated and sent on a new thread. Example:
	 * "A|B|" plus file codes A and C gives "A|B|A|C|", which RemoveDuplicate reduces to three
	 * codes before "|" becomes ",".
	 */
	private void Runmythread(){
		if(myThread == null){
			InputStream inputStream;
			List<Map<String, Object>> codeData;
	        try {
	    		File codeFile = new File("/mnt/sdcard/xml/Code.xml");
	    	      if(codeFile.exists()){
	    	        	inputStream = new FileInputStream(codeFile);
	    	        	codeData = fileUtil.parse(inputStream);
	    	        	for (Map<String, Object> map : codeData){
	  	              		String title = (String) map.get("title");
	  	              		strCodeList = strCodeList+title+"|";
	    	        	}
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}

	        //规整strCodeList ,去除重复
	        strCodeList = RemoveDuplicate(strCodeList);
	        // The server gets commas instead of pipes, with a trailing comma kept, for example
	        // "A,B,".
	        final String strCodes = strCodeList.replace('|', ',');
  			myThread = new Thread(new Runnable(){
  				@Override
  					public void run(){
  						showWait("等待盘点...");
  						Message msg = mHandler.obtainMessage(pandianbegin);
  						SharedPreferences sharedata = getSharedPreferences("data",0);
  						String strUserID = sharedata.getString("UserID", "");
  						String strIISUrl = sharedata.getString("IISUrl", "").trim();
  						String sDealerID = sharedata.getString("myDealerID","").trim();
  						// Without a dealer ID nothing is sent, and ToPanDian asks for a shop.
  						if(!sDealerID.equals("")){
  							msg.obj = SoapLib.CheckStoreData(strUserID, sDealerID, strCodes, strIISUrl);
  							msg.arg1 = 1;
  						}
  						mHandler.sendMessage(msg);
  					}
  				});
  			myThread.start();
		}
	}
	/**
	 * Wires the buttons of the result layout. Its Back button resets iFlagPage and calls MyInits,
	 * but unlike the hardware Back key in onKeyDown it does not call show, so the list is not
	 * reloaded from Code.xml here.
	 */
	private void MyValueInit(){
		TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
  		tvTitle.setText("串码盘点");
  		//返回
  		Button Btnback = (Button)findViewById(R.id.btnback);
  		Btnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iFlagPage = 0;
				setContentView(R.layout.check_store);
				MyInits();
			}
  		});
  		
  		ImageButton btZhuanShiXiao = (ImageButton)findViewById(R.id.btZhuangShiXiao);
  		btZhuanShiXiao.setOnClickListener(new OnClickListener() {  
	        @Override  
	        public void onClick(View v) {
	        	// A length over 2 means at least one code and its "|" were collected from the
	        	// reply.
	        	if(strNoReportCodeString.length() > 2){
		        	//转实销
					Intent intent = new Intent(CheckStore.this,Imei_Sales.class);
					intent.putExtra("pandiancode", strNoReportCodeString);
					startActivity(intent);
	        	}else{
	        		Toast.makeText(CheckStore.this, "没有需要转实销的串码", Toast.LENGTH_LONG).show();
	        	}
        	}
  		});
  		ImageButton btDaoChu = (ImageButton)findViewById(R.id.btDaoChu);
  		btDaoChu.setOnClickListener(new OnClickListener() {  
	        @Override  
	        public void onClick(View v) {
	        	// The file content starts with "盘点" plus the current time, then ">" and the
	        	// stripped reply.
	        	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");      //设置日期格式  
	        	Date date = new Date();
	        	String filename = "盘点"+df.format(date); // 新建文件名为前缀加上当期时间  	
	        	
	            //将strBackCodeString导出到指定文件夹
	        	String strTemp = "";
	        	FileUtils myFiles = new FileUtils();
	        	// Each pattern is a regex, so braces and brackets are escaped. Trace:
	        	// {"imeis":[{"ProductNo":"X","Status":"1"},{"ProductNo":"Y"}]} loses its key
	        	// prefixes and opening braces, "}," turns into CRLF, and the remaining "}", "["
	        	// and "]" are dropped, leaving "X","1" CRLF "Y".
	        	strTemp = str_replace("[{]\"imeis\":","",strBackCodeString);
	        	strTemp = str_replace("\"ProductNo\":","",strTemp);
	        	strTemp = str_replace("\"Status\":","",strTemp);
	        	strTemp = str_replace("\"myName\":","",strTemp);
	        	strTemp = str_replace("\"BrandName\":","",strTemp);
	        	strTemp = str_replace("\"TypeName\":","",strTemp);
	        	strTemp = str_replace("\"ColorName\":","",strTemp);
	        	strTemp = str_replace("\"Attribute\":","",strTemp);
	        	strTemp = str_replace("\"myinfo\":","",strTemp);
	        	strTemp = str_replace("[{]","",strTemp);
	        	strTemp = str_replace("[}],","\r\n",strTemp);
	        	strTemp = str_replace("[}]","",strTemp);
	        	strTemp = str_replace("\\[","",strTemp);
	        	strTemp = str_replace("\\]","",strTemp);
	        	if(myFiles.write2SDcard("V2智能", "盘点串码.txt", filename+">"+strTemp, true)){
	        		Toast.makeText(CheckStore.this, "已将本次盘点保存到V2SDcard目录中!", Toast.LENGTH_LONG).show();
	        	}
        	}
  		});
	}
	private void ToSelectShop(){
		Intent intent =new Intent(CheckStore.this,SelectShops.class);
		// Request code 0; onActivityResult ignores requestCode and only looks at resultCode.
		startActivityForResult(intent , 0);
	}
	/**
	 * 录入串码到列表
	 */
	private void EnterCodeToList(){
		// Full-screen translucent dialog with one text field. OK adds a non-empty trimmed code,
		// while an empty field just redraws the list. Cancel clears the field and closes the
		// dialog.
		final Dialog lDialog = new Dialog(CheckStore.this,android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_page02);
		TextView tv = (TextView)lDialog.findViewById(R.id.Dialog_02_title);	
		tv.setText("录入串码");
		Button update_ok =(Button)lDialog.findViewById(R.id.Dialog_02_btn_01);
		Button update_cancel =(Button)lDialog.findViewById(R.id.Dialog_02_btn_02);
		final EditText etCode = (EditText)lDialog.findViewById(R.id.Dialog_02_edit);
		update_ok.setOnClickListener(new OnClickListener(){  
		      @Override  
		      public void onClick(View v){
		    	  String sCode = etCode.getText().toString().trim();
		    	  if(!sCode.equals("")){
		    		  AddTableRow(sCode);
		    	  }else{
		    		  DisplayCode();
		    	  }
		    	  lDialog.dismiss();
		      }
		    });    
		update_cancel.setOnClickListener(new OnClickListener(){  
		      @Override  
		      public void onClick(View v){
		    	  etCode.setText("");
		    	  lDialog.dismiss();
		      }
		    });    
		lDialog.show();	    	
	}
	private void AddTableRow(String strCode){
		//要判断strCode,规整包含字母和数字
		Pattern pPass = Pattern.compile("[0-9a-zA-Z]*");
		Matcher mPass = pPass.matcher(strCode);
		if(mPass.matches()){
		  // The code is skipped when the string already contains it followed by "|"; either way
		  // the list is rebuilt so the file and the count stay in step.
		  if(!strCodeList.contains(strCode+"|")){
			  strCodeList = strCodeList+strCode+"|";
		  }
	  
		  DisplayCode();
		}else{
			new AlertDialog.Builder(CheckStore.this)
			.setTitle("串码扫码提示")
			.setMessage("扫码错误，包含非法字符！")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					}
			}).show();
		}
	}
	
	/**
	 * Rebuilds mData through add_code and attaches a fresh adapter so the ListView redraws from
	 * the new rows.
	 */
	private void DisplayCode(){
    	table = (ListView) findViewById(R.id.tablecodes);
        table.setCacheColorHint(0);
    	add_code();
     	myAdapter = new CodeListAdapter(this);
    	table.setAdapter(myAdapter);
	}
    /**
     * Maps list position p to mData index size-1-p, so the most recently added row is on top.
     * Example: with 5 rows, position 0 shows index 4.
     */
    private class CodeListAdapter extends BaseAdapter {        
        
        private LayoutInflater mInflater;
        
        public CodeListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }
        
        public int getCount() {
            return  mData.size();
        }

        public Object getItem(int position) {
            return mData.get(mData.size() - position - 1);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
               holder = new ViewHolder();
               convertView = mInflater.inflate(R.layout.imei_table_row, null);
                
               holder.img = (ImageButton) convertView.findViewById(R.id.ibdelete);
               holder.title = (TextView) convertView.findViewById(R.id.tvcode);
               // A focusable button inside a list row would take focus from the row, so it is
               // turned off here.
               holder.img.setFocusable(false);
               convertView.setTag(holder);             
            } else {
               holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(mData.get(mData.size() - position - 1).get("title").toString());
            holder.img.setTag(mData.get(mData.size() - position - 1).get("title").toString());
            OnClickListener listener = new OnClickListener() {
                public void onClick(View v) {
                	// The index uses the same reverse mapping as getView, and the button's tag
                	// holds the code text that is removed from strCodeList.
                	showInfo(mData.size() - position - 1,v.getTag().toString());
                	TextView tv = (TextView)findViewById(R.id.imei_sales_views_listtitle);
                	tv.setText("共"+mData.size()+"条");
                }
            };            
            holder.img.setOnClickListener(listener);
            
            return convertView;
        }
        
        public final class ViewHolder {  
            public ImageButton img;  
            public TextView title; 
        }  
        
    }
    /**
     * Does nothing when no shop name is shown. Otherwise it asks for confirmation and clears the
     * shop name, shop ID and dealer ID; an empty dealer ID makes the next count stop at the
     * select-shop toast.
     */
    class DeleteShop implements OnClickListener{
		@Override
		public void onClick(View v) {
			String strShopName123456 = "";
			strShopName123456 = tvShops.getText().toString();
			if(!strShopName123456.equals("")){
				final Dialog lDialog = new Dialog(CheckStore.this,android.R.style.Theme_Translucent_NoTitleBar);
				lDialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
				lDialog.setContentView(R.layout.dialog_page01);
				Button yesdelshop =(Button)lDialog.findViewById(R.id.Dialog_01_btn_01);
				Button nodelshop =(Button)lDialog.findViewById(R.id.Dialog_01_btn_02);
				TextView tv2 = (TextView)lDialog.findViewById(R.id.Dialog_01_title);	
				tv2.setText("取消门店选择");
				TextView tv = (TextView)lDialog.findViewById(R.id.Dialog_01_text);
				tv.setText("确定取消门店选择?");
				yesdelshop.setText("确定");   				
				yesdelshop.setOnClickListener(new OnClickListener(){  
				      @Override  
				      public void onClick(View v){
				    	  lDialog.dismiss();
				    	  tvShops.setText("");
						  SharedPreferences shareddata = getSharedPreferences("data", 0);
					      Editor editor = shareddata.edit();
					      editor.putString("myShopName", "").commit();
					      editor.putString("myShopID", "").commit();
					      editor.putString("myDealerID", "").commit();
				      }
				    });
				nodelshop.setOnClickListener(new OnClickListener(){  
				      @Override  
				      public void onClick(View v){
				    	  lDialog.dismiss();
				      }
				    });    	    	
				lDialog.show();
			}
		}
    }
    //删除列表记录
    public void showInfo(int position,String strCode){
    	// Removes the row, strips "code|" from the static string and rewrites Code.xml. Setting
    	// the same adapter again makes the list redraw.
    	mData.remove(position);
    	strCodeList = strCodeList.replaceAll(strCode+"\\|","");
	    String xmlStr = fileUtil.writeXml(mData);
	    fileUtil.writeToXml(xmlStr, "Code.xml");
        table.setAdapter(myAdapter);
    }
    
    /**
     * Reloads mData from Code.xml, appends one row per code in strCodeList and rewrites the file
     * after each append. It then removes duplicates in memory and shows the count. Example: file
     * [A] with strCodeList "A|B|" writes [A,A,B] to the file and shows two rows. indexOf returns
     * -1 for an empty string, so nothing is appended.
     */
    private List<Map<String, Object>> add_code(){
		mData = new ArrayList<Map<String, Object>>(); 
		try {

    		codeFile = new File("/mnt/sdcard/xml/Code.xml");
    	      if(codeFile.exists()){
    	        InputStream inputStream = new FileInputStream(codeFile);
    	        mData = fileUtil.parse(inputStream);
    	      }
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	String strCode = strCodeList;
    	if(strCode.indexOf("|")>0){
	        String[] strArray = strCode.split("\\|"); 
	        for(int i=0; i<strArray.length; i++){
	        	if(strArray[i] != null && strArray[i] != ""){
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("title", strArray[i]);
					mData.add(map);
					String xmlStr = fileUtil.writeXml(mData);
					fileUtil.writeToXml(xmlStr, "Code.xml");
	        	}
	        } 
    	}
        //去除重复
        for (int i = 0; i < mData.size() - 1; i++) {
            for (int j = mData.size() - 1; j > i; j--) {
                if (mData.get(j).equals(mData.get(i))) {
                	mData.remove(j);
                }
            }
        }
        
	    TextView tv = (TextView)findViewById(R.id.imei_sales_views_listtitle);
	    tv.setText("共"+mData.size()+"条");
		
        return mData;
	}
    
    /**
     * Shows a 220 by 86 pixel menu at the top right of pandian_back, offset by x and y. It offers
     * the same two actions as the result buttons, but this export uses the app name as folder and
     * a day-first date.
     */
    private void ShowPopupWindow(int x,int y){
        LayoutInflater layoutInflater = LayoutInflater.from(CheckStore.this);
        final PopupWindow popup=new PopupWindow(this);
        View popView = layoutInflater.inflate(R.layout.float_menu, null);
        popup.setContentView(popView);
        popup.setFocusable(true);
        popup.setWidth(220);
        popup.setHeight(86);
        popup.showAtLocation(findViewById(R.id.pandian_back), Gravity.RIGHT|Gravity.TOP, x,y);

        LinearLayout ll1=(LinearLayout) popView.findViewById(R.id.toreport);
        ll1.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(strNoReportCodeString.length() > 2){
					Intent intent = new Intent(CheckStore.this,Imei_Sales.class);
					intent.putExtra("pandiancode", strNoReportCodeString);
					startActivity(intent);
        		}else{
					Toast.makeText(CheckStore.this, "没有需要转实销的串码！", Toast.LENGTH_LONG).show();
				}
			}
        });  
        LinearLayout ll2=(LinearLayout) popView.findViewById(R.id.toexport);
        ll2.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");      //设置日期格式  
	        	Date date = new Date();
	        	String filename = "盘点"+df.format(date); // 新建文件名为前缀加上当期时间  	
	        	
	            //将strBackCodeString导出到指定文件夹
	        	String strTemp = "";
	        	FileUtils myFiles = new FileUtils();
	        	strTemp = str_replace("[{]\"imeis\":","",strBackCodeString);
	        	strTemp = str_replace("\"ProductNo\":","",strTemp);
	        	strTemp = str_replace("\"Status\":","",strTemp);
	        	strTemp = str_replace("\"myName\":","",strTemp);
	        	strTemp = str_replace("\"BrandName\":","",strTemp);
	        	strTemp = str_replace("\"TypeName\":","",strTemp);
	        	strTemp = str_replace("\"ColorName\":","",strTemp);
	        	strTemp = str_replace("\"Attribute\":","",strTemp);
	        	strTemp = str_replace("\"myinfo\":","",strTemp);
	        	strTemp = str_replace("[{]","",strTemp);
	        	strTemp = str_replace("[}],","\r\n",strTemp);
	        	strTemp = str_replace("[}]","",strTemp);
	        	strTemp = str_replace("\\[","",strTemp);
	        	strTemp = str_replace("\\]","",strTemp);
	        	if(myFiles.write2SDcard(CheckStore.this.getString(R.string.app_name), "盘点串码.txt", filename+">"+strTemp, true)){
	        		Toast.makeText(CheckStore.this, "已将本次盘点保存到V2SDcard目录中!", Toast.LENGTH_LONG).show();
	        	}
			}
        });        
    }

    //返回上一层
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	// Back first closes the help image if it is visible. On the list page it opens Default and
    	// finishes; on the result page it rebuilds the list with MyInits and show. The key is
    	// always consumed.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		ImageView ivHelp = (ImageView)findViewById(R.id.helpimg);
    		if(ivHelp.getVisibility() == View.VISIBLE){
    			myhelp_close();
    		}
    		if(iFlagPage == 0){
	        	Intent intent = new Intent(CheckStore.this,Default.class);
	        	startActivity(intent);
	        	finish();
    		}else{
    			iFlagPage = 0;
    			MyInits();
    			show();
    		}
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    //字符串替换
    public String str_replace(String old,String nows,String source){
        Pattern pattern = Pattern.compile(old);
        Matcher matcher= pattern.matcher(source);
        StringBuffer bf = new StringBuffer();
        while(matcher.find()){
            matcher.appendReplacement(bf, nows);
        }
        matcher.appendTail(bf);
        return bf.toString();
    }
	/**
	 * ActivityResult 回传值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// data is null when the picker closes without setting a result, for example on Back.
		if(data == null){
			return;
		}
		Bundle extras;
		switch (resultCode){
		// -1 is Activity.RESULT_OK; "return" carries the chosen shop name, and an empty name
		// leaves the label unchanged.
		case -1:
			extras = data.getExtras();
			String strShopName123 = extras.getString("return");
			if(!strShopName123.equals("")){
				tvShops.setText(strShopName123);
			}
			break;
		default:
			break;
		}
	}
}
