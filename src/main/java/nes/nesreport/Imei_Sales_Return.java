/*
 * Collects alphanumeric device codes for a sales return, typed in a dialog or passed in from the
 * scan screen, and keeps them in a static pipe-terminated string that a list shows newest-first
 * with a delete button per row. Buttons post messages to mHandler, and the submit button starts a
 * thread that posts message 0. The handler then runs Toshangbao on the main thread, which sends
 * the codes with the user, shop and dealer IDs from the "data" preferences through SoapLib. On a
 * success reply it clears the list and appends a log line on the SD card. Because the list is
 * static, it outlives the activity being finished and restarted around scanning; an "over" extra
 * of "1" empties it.
 */
package nes.nesreport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public  class Imei_Sales_Return extends NESActivity {
	
	ListView table ;

	private List<Map<String, Object>> mData;
	/**
	 * Each code is followed by '|', e.g. "A1|B2|"; static so codes entered before opening the
	 * scanner are still here when the activity is created again.
	 */
	private static String strCodeList = "";
	private TextView tvShops;
	
	/**
	 * Message codes handled by mHandler; Runmythread posts the literal 0, which matches
	 * shangbaobegin.
	 */
	private final static int shangbaobegin = 0;
	private final static int selectshop = 3;

	private Thread myThread;
	
	CodeListAdapter myAdapter = null;
	
	/**
	 * Created on the main thread, so the submission and the shop picker run on the UI thread even
	 * when the message comes from myThread.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case shangbaobegin:
				
				Toshangbao();
				
				// Clearing the reference lets Runmythread start a new submission; waitClose ends
				// the wait shown by the thread.
				myThread.interrupt();  //销毁线程。
		        myThread=null;  
		        waitClose();
				
				break;
			case selectshop:
				ToSelectShop();
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imei_sales);	
		RelativeLayout rlSaleType=(RelativeLayout)findViewById(R.id.RelativeLayoutSaleType);
		rlSaleType.setVisibility(View.GONE);

		Intent cc = getIntent();
		String strStatus=cc.getStringExtra("over");
		if (strStatus!=null&&strStatus.equals("1")) {
			strCodeList="";
		}
		// A code handed back by the scan screen is validated and appended; with none, the current
		// list is just redrawn.
		String strCode=cc.getStringExtra("codez");
		if (strCode!=null && !strCode.equals("")) {
			AddTableRow(strCode);
		}else {
			DisplayCode();	
		}

		((TextView)findViewById(R.id.tvTitle)).setText("实销退回");
		tvShops=(TextView)findViewById(R.id.tvShops);
		SharedPreferences sharedata = getSharedPreferences("data",0);
		tvShops.setText(sharedata.getString("myShopName","").trim());
		Button btSelectShop = (Button) findViewById(R.id.btSelectShop);
		btSelectShop.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				mHandler.sendEmptyMessage(selectshop);	
			}
		});
		
		Button delShops = (Button) findViewById(R.id.delShops);
		delShops.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				if(tvShops.getText().toString()!="")
				{
					final Dialog lDialog = new Dialog(Imei_Sales_Return.this, android.R.style.Theme_Translucent_NoTitleBar);
					lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					lDialog.setContentView(R.layout.dialog_page01);
					Button yesdelshop = (Button) lDialog.findViewById(R.id.Dialog_01_btn_01);
					Button nodelshop = (Button) lDialog.findViewById(R.id.Dialog_01_btn_02);
					((TextView) lDialog.findViewById(R.id.Dialog_01_title)).setText("取消门店选择");
					((TextView) lDialog.findViewById(R.id.Dialog_01_text)).setText("确定取消门店选择?");
					yesdelshop.setText("确定");
					yesdelshop.setOnClickListener(new OnClickListener() {
						public void onClick(View paramView) {
							lDialog.dismiss();
							tvShops.setText("");
							// Clears the shop name, shop ID and dealer ID, so the next submission
							// sends empty shop and dealer IDs.
							SharedPreferences.Editor sharedata = getSharedPreferences("data",0).edit();
							sharedata.putString("myShopName","").commit();
							sharedata.putString("myShopID","").commit();
							sharedata.putString("myDealerID","").commit();	
						}
					});
					nodelshop.setOnClickListener(new OnClickListener() {
						   public void onClick(View v) {
							  lDialog.dismiss();
						   }
						   });
					lDialog.show();
				}		
			}
		});
		
       //录入串码
		Button btentercode = (Button) findViewById(R.id.btentercode);
		btentercode.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				
				EnterCodeToList();
           		
			}
		});
		
		//扫描
		Button btsaoma = (Button) findViewById(R.id.btsaoma);
		btsaoma.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				// This screen is finished before the scanner opens; the codes survive in the
				// static list, and "myPage" is passed along with the intent.
				Imei_Sales_Return.this.finish();
				Intent intent =new Intent(Imei_Sales_Return.this,CaptureActivity.class);
				intent.putExtra("myPage", "Imei_Sales_Return");
				startActivity(intent);	
			}
		});
		
		Button btshangbao = (Button) findViewById(R.id.btshangbao);
		btshangbao.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				Runmythread();
			}
		});
		
		
		Button btnback = (Button) findViewById(R.id.btnback);
		btnback.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
			Intent intent =new Intent(Imei_Sales_Return.this,Default.class);
			startActivity(intent);
			finish();
			}
		});
		
	}
	
	private void Runmythread()
	{
		// While a submission thread is still referenced, further taps on the submit button do
		// nothing.
		if(myThread == null) {
			myThread=new Thread(new Runnable(){  
	            public void run() {  
	                
	            	showWait("等待串码上报...");
	            	mHandler.sendEmptyMessage(0);  
	            }  
	        });  
			myThread.start(); //线程启动  
	    }	
	}
	
	private void Toshangbao() {
		SharedPreferences sharedata = getSharedPreferences("data",0);
		// Turns the stored list into the comma form sent to the service, e.g. "A1|B2|" becomes
		// "A1,B2,".
		String strCodes=strCodeList.replace('|', ',');
		String strUserID=sharedata.getString("UserID","");
		String strIISUrl=sharedata.getString("IISUrl","").trim();
		String sShopID=sharedata.getString("myShopID","").trim();
		String sDealerID=sharedata.getString("myDealerID","").trim();
		sharedata.getString("SaleType","").trim();
		String sResult="";
		// Any stored code ends with '|', so a length above 1 means at least one code is present.
		if(strCodeList.length()>1)
		{
			try {
				String result =SoapLib.Imei_Sales_Return(strUserID,sShopID,sDealerID,strCodes,strIISUrl);
				
				 // Success is recognised by the reply containing the success text. The list is
				 // then cleared, and the reply's second '|' field is logged with a yyyy-MM-dd
				 // HH:mm:ss timestamp and a '>' separator.
				 if (result.contains("成功")) {
                     strCodeList="";
                     DisplayCode();
                     SimpleDateFormat  format = new   SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ); 
         		     Date  date = new  Date(); 
         		     String fileName =format.format(date);
         		     FileUtils myFiles = new FileUtils();
         		     String[] mys = result.split("\\|"); 
         		     if(myFiles.write2SDcard("V2智能", "实销退回串码.txt",fileName +">"+mys[1],true))
         		     {
         		    	 Toast.makeText(this, "已将本次退回串码" +mys[1]+"记录到SD卡V2智能目录下！",Toast.LENGTH_LONG).show();
         		     }
       		    }
				 
				  // Whatever the outcome, the reply is shown with each '|' turned into a line
				  // break.
				  result=result.replace("|", "\r\n");
				  AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				 builder1.setTitle("串码退回提示")
					.setMessage(result)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
					}).show();
				
			} catch (Exception e) {		
			// Any failure of the call is reported and the entered codes are kept.
			sResult="串码上报失败，请重试！";
			}
		}
		else
		{
			// With no codes the service is not called and only this toast is shown.
			sResult="上报串码不能为空！";
		}
		if(sResult!="")
		{
			Toast.makeText(this, sResult, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void ToSelectShop() {
		Intent intent=new Intent(this,SelectShops.class);
	    // Request code 0; the chosen shop name comes back through onActivityResult.
	    startActivityForResult(intent, 0);
	}
	
	private void EnterCodeToList() {
		final Dialog lDialog = new Dialog(Imei_Sales_Return.this, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_page02);
		((TextView) lDialog.findViewById(R.id.Dialog_02_title)).setText("录入串码");
		Button update_ok = (Button) lDialog.findViewById(R.id.Dialog_02_btn_01);
		Button update_cancel = (Button) lDialog.findViewById(R.id.Dialog_02_btn_02);
		final EditText etCode = (EditText) lDialog.findViewById(R.id.Dialog_02_edit);
		update_ok.setOnClickListener(new OnClickListener() {
			   public void onClick(View v) {
					String sCode=etCode.getText().toString().trim();
					// An empty entry adds nothing and only redraws the list.
					if (!sCode.equals("")) {
						AddTableRow(sCode);
					}else {
						DisplayCode();	
					}
					lDialog.dismiss();
			   }
			   });
		update_cancel.setOnClickListener(new OnClickListener() {
			   public void onClick(View v) {
				   etCode.setText("");
				   lDialog.dismiss();
			   }
			   });
		lDialog.show();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean result = true;  
        // Key code 4 is the back key. The help image is closed first, then the Default screen
        // opens instead of the normal back handling, and returning true consumes the key.
        if (keyCode == 4) {// BACK  
        	ImageView imgbg= ((ImageView)findViewById(R.id.helpimg));
        	if(imgbg.getVisibility()==View.VISIBLE)
        	 {
        		myhelp_close();
        	 }
        	Intent intent=new Intent(Imei_Sales_Return.this,Default.class);
    		startActivity(intent);
           	finish();
        }  
        else {  
                result = super.onKeyDown(keyCode, event);  
        }  
        return result;  
	}
	
	/**
	 * 增加行至ListView
	 * @param strCode 串码
	 */
	private void AddTableRow(String strCode) 
	{
		//只允许字母和数字
		Pattern pPass = Pattern.compile("[0-9a-zA-Z]*");
		// The whole code must be letters and digits; anything else raises an alert and leaves the
		// list unchanged.
		Matcher mPass = pPass.matcher(strCode);
		if (mPass.matches()) {
			// A code already stored with its trailing '|' is not added twice, but the list is
			// redrawn either way.
			if (!strCodeList.contains(strCode + "|")) {
				strCodeList+=strCode + "|";
			}
			DisplayCode();
		} else {
			new AlertDialog.Builder(Imei_Sales_Return.this).setTitle(
					"串码扫码提示").setMessage("扫码错误，包含非法字符！").setPositiveButton(
					"确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							
						}
					}).show();
		}
	}
	
	/***
	 * 显示行
	 */
	private void DisplayCode()
	{
		table = (ListView) findViewById(R.id.tablecodes);
		// Called after every change: it rebuilds mData from strCodeList and sets a fresh adapter
		// so the list redraws.
		table.setCacheColorHint(0x000000);
		
		add_code();
		
		myAdapter = new CodeListAdapter(this);
		table.setAdapter(myAdapter);
	}
	
	private List<Map<String, Object>> add_code() {
		mData = new ArrayList<Map<String, Object>>();
		// The count label and rows are rebuilt only when a '|' appears after the first character.
		// For an empty list, mData is left empty and the label keeps its previous text.
		if(strCodeList.indexOf("|")>0)
		{
			String[] strArray=strCodeList.split("\\|");
			((TextView)findViewById(R.id.imei_sales_views_listtitle)).setText("共" +strArray.length+"条");
			Map<String, Object> map;
			for (int i=0; i<strArray.length;i++)
			{
				// The split drops the trailing empty piece, so "A1|B2|" yields two rows and the
				// label reads "共2条".
				if(strArray[i]!=null&&strArray[i]!="")
				{
					map = new HashMap<String, Object>();
					map.put("title", strArray[i]);
					mData.add(map);
				}
			}
		}
		return mData;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply with a non-empty "return" extra changes the shop label; the
		// preferences are not written here.
		if (data!=null) {
			Bundle extras = data.getExtras();
			switch (resultCode) {
			case Activity.RESULT_OK:
				String str=extras.getString("return");
				if(!str.equals("")){
					tvShops.setText(str);
				}
			break;
			}
		}
	}
	
	//删除行
	public void showInfo(int position,String strCode) {
		// position is an index into mData, not a screen row. The regex removes every "code|"
		// occurrence from the stored list, and setting the adapter again redraws the rows.
		mData.remove(position);
		strCodeList=strCodeList.replaceAll(strCode + "\\|", "");
		table.setAdapter(myAdapter);
	}

	
	
	/**
	 * Shows mData in reverse order so the newest code is on top: with 3 items, row 0 shows mData
	 * index 2 and row 2 shows index 0.
	 */
	private class CodeListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CodeListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return mData.get(mData.size()-position-1);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Row views are inflated once and reused; the ViewHolder in the tag avoids looking
				// the child views up again.
				convertView = mInflater.inflate(R.layout.imei_table_row, null);
				holder.img = (ImageButton) convertView.findViewById(R.id.ibdelete);
				holder.title = (TextView) convertView.findViewById(R.id.tvcode);
				// Keeps the delete button from taking focus away from the list row.
				holder.img.setFocusable(false);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//给ViewHolder设置数据
			holder.title.setText(mData.get(mData.size()-position-1)
					.get("title").toString());
			// The button's tag carries the row's code, which showInfo uses to strip it from the
			// stored list.
			holder.img.setTag(mData.get(mData.size()-position-1)
					.get("title").toString());
			OnClickListener listener = new View.OnClickListener() {

				public void onClick(View v) {
					// Converts the screen row back to an mData index (size − position − 1) before
					// deleting, then updates the count label.
					showInfo(mData.size()-position-1,v.getTag().toString());
					((TextView)findViewById(R.id.imei_sales_views_listtitle)).setText("共" +mData.size()+"条");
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



}
