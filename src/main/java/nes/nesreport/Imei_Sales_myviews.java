package nes.nesreport;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.CommonLib;
import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Imei_Sales_myviews extends NESActivity {	
	
	/**
	 * Message code for the search reply, and the only case mHandler handles.
	 */
	private static final int Searchbegin = 0;
	/**
	 * Non-null while a search is running; Runmythread starts nothing while it is set, so repeated
	 * taps on search run one query at a time.
	 */
	private Thread myThread;
	
	/**
	 * Rows shown by CodeListAdapter, one map per record with the keys ProductNO, ProductName,
	 * myTypes, DealerName and CreatedTime; it stays null until the first successful parse.
	 */
	private List<Map<String, Object>> mData;
	private ListView table;
	private CodeListAdapter myAdapter;
	
	public Handler mHandler = new Handler() 
	{
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			case Searchbegin:
				// Runs on the main thread, since this handler is created on it; the SOAP reply
				// arrives in msg.obj from the worker thread. Both date fields are sent as shown, in
				// "yyyy-M-d" form without zero padding.
				String strReturn = (String) msg.obj;
				// A reply containing 失败 is shown in a dialog as title|message text and the count
				// title is cleared; any other reply is parsed as JSON.
				if (strReturn.contains("失败"))
				{
					((TextView) findViewById(R.id.imei_sales_views_listtitle)).setText("");
					msgToList(strReturn);
				}
				else
				{
					imei_list(strReturn);
				}
				
				// Clearing myThread here lets Runmythread start again; if a reply skipped this
				// step, searching would stay blocked.
				myThread.interrupt();
				myThread = null;
				waitClose();
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		myActivityManager.getInstance().addActivity(this,false);
		super.onCreate(savedInstanceState);
		// After the layout is set, both date fields start at today, and GetNowDate also stores
		// today into the fields the pickers open on.
		setContentView(R.layout.imei_sales_views);
		
		((TextView) findViewById(R.id.tvTitle)).setText("上报串码查询");
		
		((TextView) findViewById(R.id.imei_sales_views_dta)).setText(GetNowDate(0));
		((TextView) findViewById(R.id.imei_sales_views_dtb)).setText(GetNowDate(1));
		
		((Button) findViewById(R.id.btnback)).setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// Back returns to the Default screen by starting it and finishing this one,
				// instead of relying on the back stack.
				Intent intent = new Intent(Imei_Sales_myviews.this, Default.class);      
				startActivity(intent); 
				finish();
			}	
        });
		
		((Button) findViewById(R.id.imei_sales_views_search)).setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				Runmythread();	
			}	
        });
		
		((TextView) findViewById(R.id.imei_sales_views_dta)).setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// Dialog id 0 is the start-date picker and id 1 is the end-date picker;
				// Activity.showDialog caches each one, so onCreateDialog runs once per id.
				showDialog(0);
			}	
        });
		
		((TextView) findViewById(R.id.imei_sales_views_dtb)).setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				showDialog(1);
			}	
        });
	}
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event )
	{
		boolean bret = false ;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// A visible help image is closed first; either way the back key then leaves for the
			// Default screen, like the title-bar back button.
			if (((ImageView) findViewById(R.id.helpimg)).getVisibility() == View.VISIBLE)
			{
				myhelp_close();
			}
			Intent intent = new Intent(Imei_Sales_myviews.this,Default.class);
			startActivity(intent);
			finish();
			bret = true ;
		} else
		bret = super .onKeyDown (keyCode, event );
		return bret ;
	}
	
	private void Runmythread()
	{
		if (myThread == null) 
		{   	
			// The inputs are read here on the main thread and captured as finals, so the worker
			// thread does not read views.
			final SharedPreferences sharedata = getSharedPreferences("data", 0);
			final String strDta = ((TextView) findViewById(R.id.imei_sales_views_dta)).getText().toString();
			final String strDtb = ((TextView) findViewById(R.id.imei_sales_views_dtb)).getText().toString();
			myThread = new Thread(new Runnable() 
			{
				public void run() 
				{
					// The worker thread shows the wait indicator, runs the query and posts the
					// reply with Searchbegin; mHandler handles it on the main thread.
					showWait("等待数据读取...");
					// Blocks the worker thread until the service replies; the stored URL is
					// trimmed of surrounding spaces before use.
					String strReturn = SoapLib.Imei_Sales_Views(strDta, strDtb, sharedata.getString("UserID", ""), sharedata.getString("IISUrl", "").trim());
					mHandler.sendMessage(mHandler.obtainMessage(Searchbegin, strReturn));
				}
			});
			myThread.start();
		}
	}
	
	private void imei_list(String strImeiList)
	{
		try {
			// A reply that is not JSON, or that lacks a reportresult array, throws before mData is
			// touched; a row missing one of the five keys stops the loop there and keeps the rows
			// already added.
			JSONObject jsonObject1 = new JSONObject(strImeiList);
			JSONArray jsonArray = jsonObject1.getJSONArray("reportresult");
			
			// The list is rebuilt from scratch on every successful search. An empty array leaves
			// the title at "共 0 条" and does not replace the adapter, which is told the list is now empty.
			mData = new ArrayList<Map<String, Object>>();
			if (myAdapter != null)
			{
				myAdapter.notifyDataSetChanged();
			}
			((TextView) findViewById(R.id.imei_sales_views_listtitle)).setText("共 " + jsonArray.length() + " 条");
			
			// Example: an array of 3 objects sets the title to 共 3 条 and yields 3 maps in the
			// order the server sent them.
			for (int i = 0; i < jsonArray.length(); i++)
            {
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
				
				Map<String, Object> map = new HashMap<String, Object>();
				// The server's ProductNo key is stored under ProductNO, the key that getView and
				// the detail dialog read.
				map.put("ProductNO", jsonObject2.getString("ProductNo").trim());
				map.put("ProductName", jsonObject2.getString("ProductName").trim());
				map.put("myTypes", jsonObject2.getString("myTypes").trim());
				map.put("DealerName", jsonObject2.getString("DealerName").trim());
				map.put("CreatedTime", jsonObject2.getString("CreatedTime").trim());
				mData.add(map);
				
				// The adapter is recreated and reattached for each row, so after the loop the list
				// shows all of mData.
				table = (ListView)findViewById(R.id.tablecodes);
				table.setCacheColorHint(0);
				myAdapter = new CodeListAdapter(this);        
				table.setAdapter(myAdapter);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
		
	/**
	 * Reads the activity's mData on every call, so replacing mData takes effect at the next notify
	 * or setAdapter.
	 */
	private class CodeListAdapter extends BaseAdapter 
	{
		private LayoutInflater mInflater;
				
		public CodeListAdapter(Context context) 
		{
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() 
		{
			// mData is always assigned by imei_list before this adapter is first created.
			return mData.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{				
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
			// only when no old row is passed in.
			if (convertView == null) 
			{
				holder = new ViewHolder();						
				convertView = mInflater.inflate(R.layout.imei_sales_views_row, null);			
				holder.ProductNO = (TextView)convertView.findViewById(R.id.imei_sales_views_row_productno);
				holder.ProductName = (TextView)convertView.findViewById(R.id.imei_sales_views_row_productname);
				holder.myTypes = (TextView)convertView.findViewById(R.id.imei_sales_views_row_myTypes);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}		
			holder.ProductNO.setText(mData.get(position).get("ProductNO").toString());
			holder.ProductName.setText(mData.get(position).get("ProductName").toString());
			// Show the type header only when it differs from the previous row's type
			String currentStr = mData.get(position).get("myTypes").toString().trim();
			String previewStr = "";
			// Example: types A, A, B show the header on rows 0 and 2 and hide it on row 1; row 0
			// compares against an empty string, so it shows its type unless that type is itself
			// blank.
			if ((position-1) >= 0)
			{
				previewStr = mData.get(position-1).get("myTypes").toString().trim();
			}
	        // Visibility is set in both branches because a recycled row could otherwise keep the
	        // header state of the row it showed last.
	        if (!previewStr.equals(currentStr)){
	        	holder.myTypes.setVisibility(View.VISIBLE);	        	
		        holder.myTypes.setText(currentStr);
	        	} else {
	        		holder.myTypes.setVisibility(View.GONE);
	        	}
			
			// The listener is replaced on every bind so that it captures this call's position.
			convertView.setOnClickListener(new OnClickListener(){		
				public void onClick(View v) 
				{
					// Opens a detail dialog with all five fields of the tapped record; its only
					// button dismisses it.
					final Dialog lDialog = new Dialog(Imei_Sales_myviews.this,android.R.style.Theme_Translucent_NoTitleBar);
					lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					lDialog.setContentView(R.layout.dialog_page06);
					((Button)lDialog.findViewById(R.id.Dialog_06_btn)).setText("退出");
					((TextView)lDialog.findViewById(R.id.Dialog_06_title)).setText("串码:" + mData.get(position).get("ProductNO").toString());
					((TextView)lDialog.findViewById(R.id.Dialog_06_text01)).setText("货品:" + mData.get(position).get("ProductName").toString());
					((TextView)lDialog.findViewById(R.id.Dialog_06_text02)).setText("上报类别:" + mData.get(position).get("myTypes").toString());
					((TextView)lDialog.findViewById(R.id.Dialog_06_text03)).setText("上报售点:" + mData.get(position).get("DealerName").toString());
					((TextView)lDialog.findViewById(R.id.Dialog_06_text04)).setText("上报日期:" + mData.get(position).get("CreatedTime").toString());
					((Button)lDialog.findViewById(R.id.Dialog_06_btn)).setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v){lDialog.dismiss();}
					});
					lDialog.show();							
				}
			});						
			return convertView;
		}
		
		
		/**
		 * Caches a row's views between getView calls.
		 */
		public final class ViewHolder{
			public TextView ProductNO; 
			public TextView ProductName;	
			public TextView myTypes;
			public TextView DealerName;
			public TextView CreatedTime;
		} 		
	}
	
	private void msgToList(String msg)
	{
		// Splits the error reply on | with CommonLib.split; element 0 becomes the dialog title and
		// element 1 the body.
		String[] mm = CommonLib.split(msg,"|");
		final Dialog lDialog = new Dialog(Imei_Sales_myviews.this,android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_page04);
		((TextView)lDialog.findViewById(R.id.Dialog_04_title)).setText(mm[0].toString());
		((TextView)lDialog.findViewById(R.id.Dialog_04_text)).setText(mm[1].toString());
		((Button)lDialog.findViewById(R.id.Dialog_04_btn)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}
	
    /**
     * The year, zero-based month and day that each picker opens on: dta* for the start date and
     * dtb* for the end date.
     */
    private int dtaYear;
	private int dtaMonth;
	private int dtaDay;
	private int dtbYear;
	private int dtbMonth;
	private int dtbDay;
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    switch (id) {
	    case 0:
	    	// A chosen date is stored in dtaYear/Month/Day and written to the start field with the
	    	// month made one-based; for example, month 0 and day 5 end in -1-5.
	    	dialog = new DatePickerDialog(Imei_Sales_myviews.this,
	    			new DatePickerDialog.OnDateSetListener() {
	    				@Override
	    				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
	    					dtaYear = year;
	    					dtaMonth = month;
	    					dtaDay = dayOfMonth;
	    					((TextView) findViewById(R.id.imei_sales_views_dta)).setText(String.valueOf(year) + "-" + (month + 1) + "-" + dayOfMonth);
	    				}
	    			}, dtaYear, dtaMonth, dtaDay);
	    	break;
	    case 1:
	    	new DatePickerDialog(Imei_Sales_myviews.this,onDateSetListener,dtbYear,dtbMonth,dtbDay);
	    	// Same as the start picker, but stores into dtbYear/Month/Day and writes to the end
	    	// field.
	    	dialog = new DatePickerDialog(Imei_Sales_myviews.this,
	    			new DatePickerDialog.OnDateSetListener() {
	    				@Override
	    				public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
	    					dtbYear = year;
	    					dtbMonth = month;
	    					dtbDay = dayOfMonth;
	    					((TextView) findViewById(R.id.imei_sales_views_dtb)).setText(String.valueOf(year) + "-" + (month + 1) + "-" + dayOfMonth);
	    				}
	    			}, dtbYear, dtbMonth, dtbDay);
	    	break;
	    }
	    // Any id other than 0 or 1 returns null.
	    return dialog;
	}
	
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() 
	{
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int day) 
		{
			System.out.println(String.valueOf(year) + "-" +month + "-" + day);
		}
	};
	
	/**
	 * Reads today from the device calendar, stores it in the dta* fields for myid 0 or the dtb*
	 * fields for myid 1, and returns it as year-month-day with a one-based month; any other id
	 * stores nothing and returns "".
	 */
	private String GetNowDate(int myid)
	{
		Calendar c = Calendar.getInstance();
		String mydate = "";
		
		switch (myid) 
		{
			case 0:
				dtaYear = c.get(Calendar.YEAR);
				dtaMonth = c.get(Calendar.MONTH);
				dtaDay = c.get(Calendar.DAY_OF_MONTH);
				mydate = String.valueOf(dtaYear) + "-" + (dtaMonth + 1) + "-" + dtaDay;
				break;
			case 1:
				dtbYear = c.get(Calendar.YEAR);
				dtbMonth = c.get(Calendar.MONTH);
				dtbDay = c.get(Calendar.DAY_OF_MONTH);
				mydate = String.valueOf(dtbYear) + "-" + (dtbMonth + 1) + "-" + dtbDay;
				break;
		}
		return mydate;
	}
}
