/*
 * Screen for searching SIM card bindings and switching the SIM-binding feature on or off through
 * SoapLib calls. Each of the three request kinds runs on its own worker thread, guarded by its own
 * field. The thread starts only when that field is null, reads the server address and user from
 * the "data" preferences, and posts the reply to mHandler. mHandler updates the views, clears the
 * field and closes the wait window. Search replies are parsed into mData, which CodeListAdapter
 * shows, and each row opens a detail dialog with a delete action.
 */
package nes.nesreport;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimCardsNew extends NESActivity
{
    /**
     * Non-null while a search request runs; Runmythread starts nothing until mHandler sets it back
     * to null.
     */
    private Thread myThread=null; //线程变量,方便一些处理
    /**
     * Guards the request that writes the binding setting, cleared in the SetChoose case.
     */
    private Thread myThread1=null; //线程变量,方便一些处理
    /**
     * Guards the request that reads the binding setting, cleared in the GetChoose case.
     */
    private Thread myThread2=null; //线程变量,方便一些处理
    /**
     * Message codes for mHandler; each worker thread posts its reply under one of these.
     */
    private static final int SelectList=0;
    private static final int GetChoose=1;
    private static final int SetChoose=2;
	private ListView table;
	private CodeListAdapter myAdapter;
	/**
	 * Rows of the last search, one map per card with trimmed string values; CodeListAdapter reads
	 * this field directly, so replacing it changes what the current adapter shows.
	 */
	private List<Map<String,Object>> mData;
	
	//Handler处理控件
	private Handler mHandler = new Handler(){
        // Runs on the main thread, so every case below does its parsing and view updates on the
        // UI thread; the worker threads open the wait dialog, make the network call and post the
        // reply here in obj.
        public void handleMessage(Message msg) {
        	switch(msg.what) {
	        	case SelectList:
	        		BindData((String) msg.obj);
		    		// Each case clears only its own guard field, which lets the same kind of
		    		// request start again.
		    		myThread.interrupt(); 
		            myThread=null;
		            waitClose();//关闭Wait窗口
	        		break;
	        	case GetChoose:
	        		get_SIMCARD_Choose((String) msg.obj);
		    		myThread2.interrupt(); 
		            myThread2=null;
		            waitClose();//关闭Wait窗口
	        		break;
	        	case SetChoose:
	        		// arg1 is 1 when the worker sent the checked state, which Run_set_Choose read
	        		// when the checkbox changed.
	        		set_SIMCard_Choose(msg.arg1==1,(String) msg.obj);
		    		myThread1.interrupt(); 
		            myThread1=null;
		            waitClose();//关闭Wait窗口
	        		break;
        	}
		}
    };
    
    //绑定界面控件
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		myActivityManager.getInstance().addActivity(this,false);
    	super.onCreate(savedInstanceState);
    	
        setContentView(R.layout.simcard_list_new);
        TextView ivbrand=(TextView)findViewById(R.id.tvTitle);
        ivbrand.setText("SIM卡绑定查询");
        Button btback=(Button)findViewById(R.id.btnback);
        btback.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				// Back returns to Default and finishes this screen instead of only closing it.
				Intent intent = new Intent(SimCardsNew.this,Default.class);  
				startActivity(intent); 
				finish();
			}
        });
        Button btSearchSubmit=(Button)findViewById(R.id.simcard_btn_Search);
        btSearchSubmit.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				Runmythread();
			}
        });
        //初始化SIM绑定是否启用
        CheckBox mycheckbox=(CheckBox)findViewById(R.id.simcardsetcheckbox);
        // Any change of the checkbox, whether by the user or by setChecked, sends the new state to
        // the server.
        mycheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				Run_set_Choose();
			}
       });
        // Loads the stored setting into the checkbox when the screen opens; no list is loaded
        // until the search button is pressed.
        Run_get_Choose();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the help image if it is shown, then leaves for Default like the back button;
		// returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			ImageView helpimg=(ImageView)findViewById(R.id.helpimg);
			if (helpimg.getVisibility() == View.VISIBLE)
				myhelp_close();
			Intent intent = new Intent(this,Default.class);  
			startActivity(intent); 
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
	private void Run_set_Choose()
	{
		// A toggle made while a previous write is still pending sends nothing, so the checkbox
		// keeps its new state without a request until the next change.
		if(myThread1 == null) 
        {   
            CheckBox mycheckbox=(CheckBox)findViewById(R.id.simcardsetcheckbox);
            // The state is read here on the UI thread and captured, so the worker sends the value
            // the user chose and passes the same value back in arg1 for the toast.
            final boolean isChecked=mycheckbox.isChecked();
            myThread1 =new Thread(new Runnable() 
            {   
                @Override  
                public void run() 
                {
                	showWait("等待数据读取...");
                	SharedPreferences sharedata = getSharedPreferences("data", 0);
                	String strUserID=sharedata.getString("UserID","").trim();
                	String data_IISUrl=sharedata.getString("IISUrl","").trim();
                	Message msg=mHandler.obtainMessage(SetChoose);
                	// Sends "1" to switch binding on and "0" to switch it off, together with the
                	// trimmed user ID.
                	msg.obj=SoapLib.set_SIMCard_Choose(isChecked?"1":"0",strUserID,data_IISUrl);
                	msg.arg1=isChecked?1:0;
                	mHandler.sendMessage(msg);
                }
            });   
            myThread1.start();//启动线程   
        }
	}
	
	private void Run_get_Choose()
	{
		// Started from onCreate; the guard also skips it while an earlier read is still pending.
		if(myThread2 == null) 
        {   
            myThread2 =new Thread(new Runnable() 
            {   
                @Override  
                public void run() 
                {
                	showWait("等待数据读取...");
                	SharedPreferences sharedata = getSharedPreferences("data", 0);
                	String data_IISUrl=sharedata.getString("IISUrl","").trim();
                	Message msg=mHandler.obtainMessage(GetChoose);
                	// Only the server address is sent; get_SIMCARD_Choose compares the reply with
                	// "1".
                	msg.obj=SoapLib.get_SIMCARD_Choose(data_IISUrl);
                	mHandler.sendMessage(msg);
                }
            });   
            myThread2.start();//启动线程   
        }
	}
	
	private void Runmythread()
	{
		if(myThread == null) //判断一下
        {   
            // The search text is read on the UI thread before the thread starts, and an empty key
            // is sent as it is.
            EditText etSearch=(EditText)findViewById(R.id.simcard_edittext_search);
            final String TheKey=etSearch.getText().toString();
            myThread =new Thread(new Runnable() 
            {   
                @Override  
                public void run() 
                {
                	showWait("等待数据读取...");
                	SharedPreferences sharedata = getSharedPreferences("data", 0);
                	String strUserID=sharedata.getString("UserID","");
                	String data_IISUrl=sharedata.getString("IISUrl","").trim();
                	Message msg=mHandler.obtainMessage(SelectList);
                	msg.obj=SoapLib.GetSimCardList(TheKey,strUserID,data_IISUrl);
                	mHandler.sendMessage(msg);
                }
            });   
            myThread.start();//启动线程   
        }
	}
	private void get_SIMCARD_Choose(String TheValue)
	{
		boolean myIsCheck;
		// Only the exact reply "1" ticks the box; "0", any other text or an empty reply leave it
		// unticked, and a null reply would throw here.
		if(TheValue.equals("1")){
			myIsCheck=true;
		}
		else{
			myIsCheck=false;
		}
		CheckBox mycheckbox=(CheckBox)findViewById(R.id.simcardsetcheckbox);
		mycheckbox.setChecked(myIsCheck);
	}
	private void set_SIMCard_Choose(boolean isChecked,String TheState)
	{
        String tishi;
        // The message follows the state that was sent, not a value read back from the server.
        if(isChecked){
        	tishi="SIM绑定功能已经开启!";
        }
        else{
        	tishi="SIM绑定功能已经关闭!";
        }
        // Only the exact replies "成功" and "失败" show a toast; any other reply shows nothing.
        if(TheState.equals("成功"))
        Toast.makeText(SimCardsNew.this, tishi, Toast.LENGTH_SHORT).show();
        if(TheState.equals("失败"))
        Toast.makeText(SimCardsNew.this, "SIM绑定功能设置失败!", Toast.LENGTH_SHORT).show();
	}
    /**
     * Shows the GetSimCardList reply; the worker sends UserID untrimmed, unlike for
     * set_SIMCard_Choose, and the search key as typed.
     */
    private void BindData(String TheData)
	{
    	SimCardList(TheData);
	}
    
    private void SimCardList(String TheData)
	{
    	try
		{
			JSONObject jsonObject = new JSONObject(TheData);
			// The reply must be an object holding the array reportSIMCARD; if it is missing or the
			// text is not JSON, the catch below runs before the adapter is replaced, so the
			// previous list stays on screen.
			JSONArray jsonArray = jsonObject.getJSONArray("reportSIMCARD");
			mData=new ArrayList<Map<String,Object>>();
			// The adapter is set before the rows are read, so an empty array also clears the old
			// rows and the list always matches mData.
			table = (ListView)findViewById(R.id.tablecodes);
			table.setCacheColorHint(0);
			myAdapter = new CodeListAdapter(SimCardsNew.this);
			table.setAdapter(myAdapter);
			TextView TotalInfo=(TextView)findViewById(R.id.simcard_views_listtitle);
			// The count shows the array length, for example 3 rows give "共 3 条".
			TotalInfo.setText("共 "+jsonArray.length()+" 条");
			for (int i=0;i<jsonArray.length();i++)
			{
	    		// opt returns the element as Object, so it is cast to the row object that holds
	    		// the six fields.
	    		JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
	    		Map<String, Object> map = new HashMap<String, Object>();
	    		// Every field is required: getString throws for a missing one, which ends the loop
	    		// and keeps the rows already added.
	    		map.put("UserID", jsonObject2.getString("UserID").trim());
	    		map.put("LoginID", jsonObject2.getString("LoginID").trim());
	    		map.put("UserName", jsonObject2.getString("UserName").trim());
	    		map.put("Mobile",jsonObject2.getString("Mobile").trim());
	    		map.put("SIM",jsonObject2.getString("SIM").trim());
	    		map.put("IsUse", jsonObject2.getString("IsUse").trim());
	    		mData.add(map);
	    		myAdapter.notifyDataSetChanged();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
    
    /**
     * Shows msg in a full-screen translucent dialog whose single button closes it.
     */
    private void msgToList(String msg) 
    {
		// 构建Dialog
		final Dialog lDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_page04);// 设置R.layout.dialog
		TextView tvText=(TextView)lDialog.findViewById(R.id.Dialog_04_text);
		tvText.setText(msg);
		Button WMset_dialog_04_btn = (Button)lDialog.findViewById(R.id.Dialog_04_btn);
		WMset_dialog_04_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				lDialog.dismiss();
			}
		});// 按钮注册单击事件
		lDialog.show();
    }
	/**
	 * Adapter over the outer mData field; rows are looked up by position rather than through
	 * getItem.
	 */
	private class CodeListAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		public CodeListAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount()
		{
			return mData.size();
		}
		@Override
		public Object getItem(int position)
		{
			// Returns no item and id 0 for every row; getView and the click handler read mData by
			// position instead.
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
			// A row view is inflated only when the list has none to recycle; its ViewHolder is
			// kept in the tag, so recycled views skip findViewById.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.simcard_list_row,null);
				holder.UserName = (TextView) convertView.findViewById(R.id.simcard_list_row_name);
				holder.SIM = (TextView) convertView.findViewById(R.id.simcard_list_row_number);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// 绑定数据
			holder.UserName.setText(mData.get(position).get("UserName").toString());
			holder.SIM.setText(mData.get(position).get("SIM").toString());
			// The listener is set on every bind, so a recycled view always opens the details for
			// its current position.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					final Dialog lDialog = new Dialog(SimCardsNew.this,android.R.style.Theme_Translucent_NoTitleBar);
					lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					lDialog.setContentView(R.layout.dialog_page07);// 设置R.layout.dialog
					Button btnBack = (Button) lDialog.findViewById(R.id.Dialog_07_btn_01);
					// The first button becomes the delete action and the second closes the dialog.
					btnBack.setText("删除");
					Button btnCustoms = (Button) lDialog.findViewById(R.id.Dialog_07_btn_02);
					btnCustoms.setText("退出");
					TextView tvTitle01 = (TextView) lDialog.findViewById(R.id.Dialog_07_title);
					tvTitle01.setText("详细信息");	
	
					TextView tvText01 = (TextView) lDialog.findViewById(R.id.Dialog_07_text01);
					tvText01.setText("姓名:"+mData.get(position).get("UserName").toString());
					TextView tvText02 = (TextView) lDialog.findViewById(R.id.Dialog_07_text02);
					tvText02.setText("登录账号:"+mData.get(position).get("LoginID").toString());
					TextView tvText03 = (TextView) lDialog.findViewById(R.id.Dialog_07_text03);
					tvText03.setText("手机号码:"+mData.get(position).get("Mobile").toString());
					TextView tvText04 = (TextView) lDialog.findViewById(R.id.Dialog_07_text04);
					tvText04.setText("SIM卡号:"+mData.get(position).get("SIM").toString());
					
					// This is the same button labelled 删除 above; pressing it deletes this row's
					// binding.
					Button btn_01 = (Button) lDialog.findViewById(R.id.Dialog_07_btn_01);
					btn_01.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							final SharedPreferences sharedata = getSharedPreferences("data", 0);
							final String data_IISUrl = sharedata.getString("IISUrl","").trim();
							// The row's UserID picks the binding to delete, while the reload below
							// sends the logged-in UserID from preferences.
							final String strUserID = mData.get(position).get("UserID").toString();
							EditText etSearch=(EditText)findViewById(R.id.simcard_edittext_search);
							// The search key is read at press time, so the reload uses whatever is
							// in the search box now, which may differ from the search that filled
							// the list.
							final String TheKey=etSearch.getText().toString();
							// The delete result is ignored; the list is reloaded straight away on
							// a worker thread, and it shows any rows the server still returns.
							new Thread(new Runnable()
							{
								public void run()
								{
									// This thread runs outside the myThread guard and opens no
									// wait window.
									SoapLib.DeleteSimCard(strUserID,data_IISUrl);
									final String TheData=SoapLib.GetSimCardList(TheKey,sharedata.getString("UserID",""),data_IISUrl);
									// The reply is bound on the UI thread, and the dialog closes
									// only after the new list is shown.
									runOnUiThread(new Runnable()
									{
										public void run()
										{
											BindData(TheData);
											lDialog.dismiss();
										}
									});
								}
							}).start();
						}
					});// 按钮注册单击事件
					lDialog.show();
					
					Button btn_02 = (Button) lDialog.findViewById(R.id.Dialog_07_btn_02);
					btn_02.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							lDialog.dismiss();
						}
					});// 按钮注册单击事件
					lDialog.show();						
				}
			});
			return convertView;
		}
		/**
		 * Holds a row's views; getView fills only UserName and SIM.
		 */
		public final class ViewHolder
		{
			public TextView UserID;
			public TextView UserName;
			public TextView Mobile;
			public TextView SIM;
			public TextView IsUse;
		}
	}
}
