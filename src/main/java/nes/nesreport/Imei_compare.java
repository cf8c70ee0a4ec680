/*
 * Collects serial codes, typed in or scanned, into a list, sends them in one SOAP request and
 * opens Imei_compary_myviews with the reply. The codes live in the static strCodeList as code|
 * entries, so they survive this activity being finished for the scanner and created again; an over
 * extra equal to 1 empties the list. AddTableRow and showInfo edit that string, and DisplayCode
 * and add_code rebuild mData from it for an adapter that shows the newest code first. Runmythread
 * sends the request on a worker thread, and mHandler handles the reply on the main thread.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

public class Imei_compare extends NESActivity {
	
	private static final int Searchbegin = 0;
	/**
	 * All entered codes, each followed by |; for example, codes A1 and B2 give A1|B2|. Because it
	 * is static, it outlives each instance of this activity within the process.
	 */
	private static String strCodeList = "";
	
	/**
	 * Rebuilt by add_code from strCodeList in entry order; the adapter reverses this order for
	 * display.
	 */
	private List<Map<String, Object>> mData;
	ListView table;
	CodeListAdapter myAdapter = null;
	private Thread myThread;
	
	public Handler mHandler = new Handler() 
	{
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			case Searchbegin:
				String sResult = "";
				// arg1 is 1 when the worker thread found at least one code and sent the request;
				// the result is carried in obj.
				if (msg.arg1 == 1)
				{
					// The reply string is handed to the result screen under the myimei extra.
					String s = (String) msg.obj;
					Intent intent = new Intent(Imei_compare.this,Imei_compary_myviews.class);
					intent.putExtra("myimei",s); 
					startActivity(intent);
				}
				else
				{
					// arg1 stays 0 when the list held no code, so no request was sent and only a
					// toast is shown.
					sResult = "串码不能为空！";
				}
				
				// Clearing myThread lets Runmythread start the next check.
				myThread.interrupt();
				myThread = null;
				waitClose();
				if (sResult != "")
				{
					Toast.makeText(Imei_compare.this, sResult, Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		myActivityManager.getInstance().addActivity(this,false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imei_compare);
		
		Intent cc = getIntent();
		String strStatus = cc.getStringExtra("over");
		// An over extra of 1 starts a fresh list; any other value, or no extra at all, keeps the
		// codes gathered so far.
		if (strStatus != null)
		{
			if (strStatus.equals("1"))
			{
				strCodeList = "";
			}
		}
		String strCode = cc.getStringExtra("codez");
		// A code passed in the codez extra is validated and added; otherwise the list is only
		// redrawn from strCodeList.
		if(strCode != null && !strCode.equals("")){
			AddTableRow(strCode);	
		}
		else
		{
			DisplayCode();
		}
			
		((TextView) findViewById(R.id.tvTitle)).setText("串码核对");
		
		((Button) findViewById(R.id.imei_compare_entercode)).setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				EnterCodeToList();
			}	
        });
		
		((Button) findViewById(R.id.imei_compare_saoma)).setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// This screen is finished before the scanner starts, so the code list lives on
				// only through the static strCodeList; myPage names this screen in the intent.
				finish();
				Intent intent = new Intent(Imei_compare.this,CaptureActivity.class);
				intent.putExtra("myPage", "Imei_compare");
				startActivity(intent);
			}	
        });
		
		((Button) findViewById(R.id.imei_compare_hedui)).setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				Runmythread();
			}	
        });
		
		((Button) findViewById(R.id.btnback)).setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(Imei_compare.this, Default.class);      
				startActivity(intent); 
				finish();
			}	
        });
		showWait("等待测试中读取...");
	}
	
	private void Runmythread()
	{
		if (myThread == null) 
		{   	
			myThread = new Thread(new Runnable() 
			{
				public void run() 
				{
					showWait("等待数据读取...");
					Message msg = mHandler.obtainMessage(Searchbegin);
					String strList = strCodeList;
					// length() > 1 means at least one code, because the shortest entry is one
					// character plus |; an empty list leaves arg1 at 0.
					if (strList.length() > 1)
					{
						SharedPreferences sharedata = getSharedPreferences("data", 0);
						// The service gets the codes comma-separated with a trailing comma; for
						// example, A1|B2| becomes A1,B2,.
						String strCodes = strList.replace('|', ',');
						String strUserID = sharedata.getString("UserID", "");
						String strIISUrl = sharedata.getString("IISUrl", "").trim();
						msg.obj = SoapLib.GetImei_panku(strUserID, strCodes, strIISUrl);
						msg.arg1 = 1;
					}
					mHandler.sendMessage(msg);
				}
			});
			myThread.start();
		}
	}
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event )
	{
		boolean bret = false ;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// A visible help image is closed first; either way the back key then returns to the
			// Default screen.
			if (((ImageView) findViewById(R.id.helpimg)).getVisibility() == View.VISIBLE)
			{
				myhelp_close();
			}
			Intent intent = new Intent(Imei_compare.this,Default.class);
			startActivity(intent);
			finish();
			bret = true ;
		} else
		bret = super .onKeyDown (keyCode, event );
		return bret ;
	}
	
	private void EnterCodeToList(){
		// Dialog for typing one code: OK adds a trimmed, non-empty code through AddTableRow and
		// only redraws the list for an empty one, while Cancel clears the field and closes the
		// dialog.
		final Dialog lDialog = new Dialog(Imei_compare.this,android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_page02);		
		((TextView)lDialog.findViewById(R.id.Dialog_02_title)).setText("录入串码");
        Button update_ok = (Button)lDialog.findViewById(R.id.Dialog_02_btn_01);
        Button update_cancel = (Button)lDialog.findViewById(R.id.Dialog_02_btn_02);
        final EditText etCode = (EditText)lDialog.findViewById(R.id.Dialog_02_edit);
        update_ok.setOnClickListener(new OnClickListener() {
        	@Override
			public void onClick(View v) {
        		String sCode = etCode.getText().toString().trim();
        		if(!sCode.equals("")){
        			AddTableRow(sCode);
        			}
        		else{
        			DisplayCode();
        		}
        		lDialog.dismiss();
        	}
		});
        update_cancel.setOnClickListener(new OnClickListener() {
        	@Override
			public void onClick(View v) {
        		etCode.setText("");
        		lDialog.dismiss();
        	}
        });
        lDialog.show();
	}
	
	private void AddTableRow(String strCode)
	{
		// Only letters and digits pass; because * also matches an empty string, every caller
		// rejects empty codes first.
		Pattern pPass = Pattern.compile("[0-9a-zA-Z]*");
		Matcher mPass = pPass.matcher(strCode);
		if (mPass.matches()) 
		{
			// A code already in the list is not added again, but the list is redrawn either way.
			if (!strCodeList.contains(strCode + "|"))
			{			
				strCodeList += strCode + "|";
			}
			DisplayCode();				
		}
		else
		{
			// A code with any other character is rejected with an alert whose button only closes
			// it, and the list is left unchanged.
			new AlertDialog.Builder(Imei_compare.this).setTitle("串码扫码提示")
			.setMessage("扫码错误，包含非法字符！")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			}).show();
		}
	}
	
	private void DisplayCode()
	{
		// Rebuilds mData and attaches a new adapter each time, instead of notifying the old one.
		table = (ListView)findViewById(R.id.imei_compare_list);
		table.setCacheColorHint(0);
		add_code();
		myAdapter = new CodeListAdapter(this);        
        table.setAdapter(myAdapter);
	}
		
	private List<Map<String, Object>> add_code() 
	{   		
		mData = new ArrayList<Map<String, Object>>();
		// indexOf > 0 needs a code before the first |; with an empty list mData stays empty and
		// the count title is not updated. Example: A1|B2| splits into A1 and B2, since split drops
		// the trailing empty string, and shows 共 2 条.
		if (strCodeList.indexOf("|") > 0)
		{
			String[] strArray = strCodeList.split("\\|");   
			((TextView) findViewById(R.id.imei_compare_listtitle)).setText("共 " + strArray.length + " 条");
			for (int i = 0; i < strArray.length; i++) 
			{
				if ((strArray[i] != null) && (strArray[i] != ""))
				{
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ProductNo", strArray[i]);
					mData.add(map);
				}
			}
		}        
		return mData;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
    	// Only a RESULT_CANCELED result is handled, and it adds the codez value the same way
    	// onCreate does.
    	Bundle b=data.getExtras();
		switch (resultCode)
		{
		  case RESULT_CANCELED:
			String strCode = b.getString("codez");
			if(strCode != null && !strCode.equals("")){
				AddTableRow(strCode);	
			}
			else
			{
				DisplayCode();
			}
		  break;
		}
	}
	
	/**
	 * Removes the entry at mData index position, removes every strCode| from strCodeList and
	 * reattaches the adapter so the list redraws; strCode is used as a regular expression, which
	 * matches it literally because codes hold only letters and digits.
	 */
	public void showInfo(int position, String strCode) 
	{ 
		mData.remove(position);
		strCodeList = strCodeList.replaceAll(strCode + "\\|", "");
		table.setAdapter(myAdapter);
	}
	
	/**
	 * Display row p maps to mData index size-1-p; for example, with 3 codes row 0 is index 2, the
	 * last code entered.
	 */
	public class CodeListAdapter extends BaseAdapter 
	{
		private LayoutInflater mInflater;
		public CodeListAdapter(Context context) 
		{
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() 
		{
			return mData.size();
		}

		// Items are listed newest first
		@Override
		public Object getItem(int position) 
		{
			return mData.get(mData.size() - position -1);		
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{				
			ViewHolder holder = null;
					
			if (convertView == null) 
			{
				holder = new ViewHolder();						
				convertView = mInflater.inflate(R.layout.imei_table_row, null);
				holder.img = (ImageButton)convertView.findViewById(R.id.ibdelete);
				holder.ProductNo = (TextView)convertView.findViewById(R.id.tvcode);
				// Stops the delete button from taking focus away from its list row.
				holder.img.setFocusable(false);		
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// The tag holds this row's code, which the delete listener passes to showInfo together
			// with the matching mData index.
			holder.img.setTag(mData.get(mData.size() - position -1).get("ProductNo").toString());
			holder.ProductNo.setText(mData.get(mData.size() - position -1).get("ProductNo").toString());
			// The listener is rebuilt on every bind so that it captures this call's position.
			OnClickListener listener = new OnClickListener(){
				public void onClick(View v) 
				{				
					showInfo(mData.size() - position -1, v.getTag().toString());
				}
				};
				holder.img.setOnClickListener(listener);
			return convertView;
		}
		public final class ViewHolder{
		public TextView ProductNo;
		public ImageButton img;		
		} 
	
	
	}

}
