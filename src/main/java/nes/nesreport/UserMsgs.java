/*
 * Lets the signed-in user change the password, or edit job title, phone and email, against the
 * server through SoapLib. The tab buttons set mytabs and call Runmythread, whose worker fetches
 * the info reply for the info tab and posts Searchbegin. The handler then runs BindData, which
 * relabels and refills the three shared input fields. The OK button calls Runmythread1, whose
 * worker checks the inputs in SavePass or SaveInfo, sends them, shows the reply as the tip and
 * posts Saves. Each worker field stays non-null until the handler clears it, so only one load and
 * one save run at a time.
 */
package nes.nesreport;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

/**
 * Screen with two tabs, password change and personal info, chosen by the literal title held in
 * mytabs. The server calls for loading and saving run on worker threads; their results are shown
 * on the main thread.
 */
public class UserMsgs extends NESActivity{
	/**
	 * Message code posted when a load finishes. Its obj carries the query reply, or null for the
	 * password tab.
	 */
	private static final int Searchbegin = 0;
	/**
	 * Loading worker. It is non-null while a load runs, which keeps Runmythread from starting a
	 * second one until the handler clears it.
	 */
	private Thread myThread;
	private static final int Saves = 1;
	/**
	 * Saving worker, guarded the same way by Runmythread1 and cleared when Saves arrives.
	 */
	private Thread myThread1;
	private String data_IISUrl = "";
	/**
	 * Current tab title. BindData, Runmythread and the save compare it by value against the two
	 * literal titles, so any other text matches neither tab.
	 */
	private String mytabs = "修改密码";
	private String UserID = "";
	/**
	 * Runs on the main thread, so BindData may touch views. Clearing a thread field here is what
	 * lets the next click start another load or save.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case Searchbegin:
				// myThread正在执行...
				BindData((String) msg.obj);
				myThread.interrupt();
				myThread = null;
				// Closes the wait that the worker opened with showWait.
				waitClose();
				break;
			case Saves:			
				// The save ran on myThread1, and SavePass or SaveInfo has shown its result.
				myThread1.interrupt();
				myThread1 = null;
				waitClose();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(icicle);
		setContentView(R.layout.usermsgs);
		// The first load is for the password tab, which makes no server call, so data_IISUrl and
		// UserID below are read before any request uses them.
		Runmythread();
		Button btnuserpass = ((Button) findViewById(R.id.usermsgs_userpass));
		btnuserpass.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mytabs = "修改密码";
				// If a load is still running, no new thread starts. BindData reads mytabs when the
				// message arrives, so it draws the most recently clicked title.
				Runmythread();
			}
		});
		
		Button btnusersmsg = ((Button) findViewById(R.id.usermsgs_usersmsg));
		btnusersmsg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mytabs = "个人信息";
				Runmythread();
			}
		});
		
		Button btnback = ((Button) findViewById(R.id.btnback));
		btnback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		Button btnsaves = ((Button) findViewById(R.id.usermsgs_btn_ok));
		btnsaves.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A click while a save is still running starts nothing.
				Runmythread1();
			}
		});
		
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		// The URL is trimmed and UserID is used as stored. Both are empty when the preferences
		// hold no value.
		data_IISUrl = sharedata.getString("IISUrl", "").trim();
		UserID = sharedata.getString("UserID", "");
	}

	
	/**
	 * 保存数据线程
	 * 保存按钮
	 */
	private void Runmythread1() {
		if (myThread1 == null) {
			// The inputs and the tab are read here on the UI thread.
			final String str01 = ((EditText) findViewById(R.id.usermsgs_edittext01)).getText().toString();
			final String str02 = ((EditText) findViewById(R.id.usermsgs_edittext02)).getText().toString();
			final String str03 = ((EditText) findViewById(R.id.usermsgs_edittext03)).getText().toString();
			// Captured so that a tab switch during the save does not change which check runs.
			final String tabs = mytabs;
			myThread1 = new Thread(new Runnable() {
				public void run() 
				{
					// The worker shows the wait text and runs the save, whose result SavePass or
					// SaveInfo shows on the main thread, then posts Saves.
					showWait("等待数据保存...");
					if(tabs.equals("修改密码"))
					{
						SavePass(str01, str02, str03);
					}
					if(tabs.equals("个人信息"))
					{
						// Only the job title is trimmed; phone and email reach SaveInfo as typed.
						SaveInfo(str01.trim(), str02, str03);
					}
					// 告诉主线程执行任务
					mHandler.sendEmptyMessage(Saves);
				}
			});
			myThread1.start();
		}

	}
	
	/** 点击键后退 */
	public boolean onKeyDown(final int keyCode, final KeyEvent msg) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If the help image is showing, it is closed before the screen finishes.
			if (((ImageView) findViewById(R.id.helpimg)).getVisibility() == View.VISIBLE) {
				myhelp_close();
			}
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, msg);
		}
		return ret;
	}
	
	/**
	 * 查询数据线程
	 */
	private void Runmythread() {
		if (myThread == null) {
			myThread = new Thread(new Runnable() {
				public void run() 
				{
					showWait("等待数据读取...");
					Message msg = mHandler.obtainMessage(Searchbegin);
					// The password tab leaves msg.obj null. BindData accepts this because only its
					// info branch reads the string.
					if(mytabs.equals("个人信息"))
					{
						msg.obj = SoapLib.QueryUserInfo(UserID, data_IISUrl);
					}
					// 告诉主线程执行任务
					mHandler.sendMessage(msg);
				}
			});
			myThread.start();
		}

	}
	
	/** 查询后的数据绑定 */
	private void BindData(String strInfo) {
		((TextView) findViewById(R.id.tvTitle)).setText(mytabs);
		((TextView) findViewById(R.id.tvTips)).setText("");
		((EditText) findViewById(R.id.usermsgs_edittext01)).setText("");
		((EditText) findViewById(R.id.usermsgs_edittext02)).setText("");
		((EditText) findViewById(R.id.usermsgs_edittext03)).setText("");
		// Title, tip and all three fields are reset first, then the labels, masking and
		// highlighted tab button are switched. The two titles are exclusive, so at most one branch
		// runs.
		if(mytabs.equals("修改密码"))
		{
			((Button) findViewById(R.id.usermsgs_userpass)).setBackgroundResource(R.drawable.day);
			((Button) findViewById(R.id.usermsgs_usersmsg)).setBackgroundResource(R.drawable.day2);
			((EditText) findViewById(R.id.usermsgs_edittext01)).setTransformationMethod(PasswordTransformationMethod.getInstance());
			((EditText) findViewById(R.id.usermsgs_edittext02)).setTransformationMethod(PasswordTransformationMethod.getInstance());
			((EditText) findViewById(R.id.usermsgs_edittext03)).setTransformationMethod(PasswordTransformationMethod.getInstance());
			((TextView) findViewById(R.id.usermsgs_label01)).setText("旧    密    码:");
			((TextView) findViewById(R.id.usermsgs_label02)).setText("新    密    码:");
			((TextView) findViewById(R.id.usermsgs_label03)).setText("确认新密码:");
		}
		if(mytabs.equals("个人信息"))
		{
			((Button) findViewById(R.id.usermsgs_userpass)).setBackgroundResource(R.drawable.day2);
			((Button) findViewById(R.id.usermsgs_usersmsg)).setBackgroundResource(R.drawable.day);
			((EditText) findViewById(R.id.usermsgs_edittext01)).setTransformationMethod(null);
			((EditText) findViewById(R.id.usermsgs_edittext02)).setTransformationMethod(null);
			((EditText) findViewById(R.id.usermsgs_edittext03)).setTransformationMethod(null);
			((TextView) findViewById(R.id.usermsgs_label01)).setText("职    位:");
			((TextView) findViewById(R.id.usermsgs_label02)).setText("手    机:");
			((TextView) findViewById(R.id.usermsgs_label03)).setText("邮    箱:");
			// This fills the fields that were cleared above; a reply that splits into fewer than
			// three parts leaves them empty.
			QueryInfo(strInfo);
		}
	}
	
	/*
	 * 保存密码
	 */
	private void SavePass(String strOldPass, String strNewPass, String strNewP){
		// Runs on myThread1; the result is shown on the UI thread.
		// "1" selects the strict policy branch. Any other reply, including an empty one, uses the
		// short-password rules below.
		String cpds=SoapLib.GetUserLoginTime_OpenState(data_IISUrl, UserID);//读取该工号密码策略状态
    	Log.d("测试", cpds+"-------------------------");
		String str;
    	// Reply "1" selects the strict branch. Any other reply, including an empty one, uses the
    	// short-password rules.
    	if(cpds.equals("1"))
    	{
    		{
    			// The strict branch checks only the new password locally; the old one goes to the
    			// server as typed, even if empty.
    			if(strNewPass.length() >= 8 )
        		{
    				// Because find() is used, the pattern passes when any alternative matches: a
    				// special character with an upper, lower or digit, or a digit with a lower or
    				// upper. For example, abc12345 passes through digit plus lower, while
    				// abcdefGH, letters only, fails.
    				Pattern pPass = Pattern.compile("^(?=.{8,})((?=(?:.*?[!@#$%*()_+^&}{:;?.]))(?=.*[A-Z]))|((?=(?:.*?[!@#$%*()_+^&}{:;?.]))(?=.*[a-z]))|((?=(?:.*?[!@#$%*()_+^&}{:;?.]))(?=.*[0-9]))|((?=.*[0-9])(?=.*[a-z]))|((?=.*[0-9])(?=.*[A-Z]))");
    				Matcher mPass = pPass.matcher(strNewPass);
    				Log.d("测试", mPass.toString()+"-----"+mPass.matches()+mPass.find());
    				// The matches() and find() calls in the log line above move the matcher, so
    				// reset lets the find below scan from the start.
    				mPass.reset();
    				if(!mPass.find())
    				{
    					str = "密码必须由字母、数字、特殊符号任意两种或者两种以上组合而成!";
    				}
    				else{
    					if(strNewPass.equals(strNewP))
        				{
        					String pass = SoapLib.EditPass(UserID, strOldPass, strNewPass, data_IISUrl);
        					// Called after every strict-branch EditPass attempt, whatever its
        					// reply.
        					SoapLib.UpdateUserTime(UserID, data_IISUrl);
        					// Only the exact text 修改成功 counts as success; any other server text
        					// becomes the tip.
        					if(pass.equals("修改成功"))
            				{
            					str = "修改成功";
            				}
            				else
            				{
            					str = pass;
            				}
        				}
        				else
        				{
        					str = "两次输入密码不一致！";
        				}
    				}
        		}
        		else
        		{
        			str = "密码必须由8位或以上字母、数字、特殊符号任意两种或者两种以上组合而成，请正确输入！";
        		}
    		}
    	}
    	else
    	{
    		// Non-strict branch: all three inputs must be non-empty before any other check.
    		if((!strOldPass.equals(""))&&(!strNewPass.equals(""))&&(!strNewP.equals("")))
    		{
    			if(strNewPass.equals(strNewP))
    			{
    				// The allowed length is 1 to 10, so 10 characters pass and 11 fail.
    				if((strNewP.length()<11)&&(strNewP.length()>0))
    				{
    					// With matches(), the whole password must be digits, ASCII letters or
    					// hyphens; for example, ab-12 passes and ab_12 fails.
    					Pattern pPass = Pattern.compile("[0-9a-zA-Z\\-]*");
    					Matcher mPass = pPass.matcher(strNewPass);
    					if(mPass.matches())
    					{
    						// The server reply is shown as is; the fields clear only if it is
    						// exactly 修改成功.
    						str = SoapLib.EditPass(UserID, strOldPass, strNewPass, data_IISUrl);
    					}
    					else
    					{
    						str = "密码只能由数字、字母、中划线组成！";
    					}
    				}
    				else
    				{
    					str = "密码长度必须在1到10位数之间！";
    				}
    			}
    			else
    			{
    				str = "两次输入密码不一致！";
    			}
    		}
    		else
    		{
    			str = "密码不能为空！";
    		}
    	}
		// Copied to a final local so the UI runnable can capture it.
		final String strTip = str;
		runOnUiThread(new Runnable() {
			public void run() {
				EditText etOldPass = ((EditText) findViewById(R.id.usermsgs_edittext01));
				EditText etNewPass = ((EditText) findViewById(R.id.usermsgs_edittext02));
				EditText etNewP = ((EditText) findViewById(R.id.usermsgs_edittext03));
				TextView tvTip = ((TextView) findViewById(R.id.tvTips));		
				tvTip.setText(strTip);
				// Fields clear only on success, so a rejected entry stays on screen for
				// correction.
				if(strTip.equals("修改成功"))
				{
					etOldPass.setText("");
					etNewPass.setText("");
					etNewP.setText("");
				}
			}
		});
	}
	
	/*
	 * 保存个人信息
	 */
	private void SaveInfo(String strPost, String strPhone, String strEmail){
		// Runs on myThread1; the result is shown on the UI thread.
		Pattern ptPhone = Pattern.compile("^\\d+$");//判断是否为数字
		Matcher matcher = ptPhone.matcher(strPhone);
		Pattern ptpattern  = Pattern.compile("\\w+@(\\w+\\.){1,3}\\w+");//判断电子邮箱格式
		Matcher isMatcher = ptpattern.matcher(strEmail);
		String str;
		// An empty phone or email skips its check and is sent blank. The phone check comes first,
		// so when both are invalid only the phone error is shown.
		if(!(strPhone.equals("")) && !(matcher.matches()))
    	{
    		str = "手机号码格式不对！";
    	}
		else
			if(!(strEmail.equals("")) && !(isMatcher.matches()))
	    	{
	    		str = "电子邮箱格式不对！";
	    	}
		else
		{
			// Whatever EditInfo returns becomes the tip; the fields keep what was entered.
			str = SoapLib.EditInfo(UserID, strPost, strPhone, strEmail, data_IISUrl);
		}
		final String strTip = str;
		runOnUiThread(new Runnable() {
			public void run() {
				EditText etPost = ((EditText) findViewById(R.id.usermsgs_edittext01));
				EditText etPhone = ((EditText) findViewById(R.id.usermsgs_edittext02));
				EditText etEmail = ((EditText) findViewById(R.id.usermsgs_edittext03));
				TextView tvTip = ((TextView) findViewById(R.id.tvTips));		
				tvTip.setText(strTip);
				strTip.equals("修改成功");
			}
		});
	}
	
	/*
	 * 查询用户信息
	 */
	private void QueryInfo(String str){
		String[] strArray = str.split("\\|");
		// 返回格式为 职位|手机|邮箱
		if(strArray.length>2)
		{
			((EditText) findViewById(R.id.usermsgs_edittext01)).setText(strArray[0].replace("'", ""));
			((EditText) findViewById(R.id.usermsgs_edittext02)).setText(strArray[1].replace("'", ""));
			((EditText) findViewById(R.id.usermsgs_edittext03)).setText(strArray[2].replace("'", ""));
		}
	}
}
