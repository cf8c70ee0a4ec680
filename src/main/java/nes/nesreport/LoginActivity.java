/*
 * Logs a user in. The button checks that the user name and password are filled in, then
 * Runmythread calls SoapLib.Login on a background thread. When the reply contains "Role", the
 * thread also reads two server switches into FinalManager. The thread then signals mHandler, which
 * clears myThread and runs CheckLogin on the main thread; CheckLogin parses the reply kept in
 * strReturn. A non-null myThread blocks a second login while one runs.
 */
package nes.nesreport;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import lib.SoapLib;
import lib.myActivityManager;

import nes.entiy.FinalManager;

import org.json.JSONObject;

/**
 * 登录界面：splashScreen 自检完成后、ScreenActionReceiver 锁屏注销后打开。
 * 登录返回 JSON 对象 {"UserID":..,"UserName":..,"ZoneID":..,"SaleType":..,"Role":[{"p_FunctionID":..,"p_FunctionName":..},...]}
 * 时存入 "data" 并进入主界面 Default；其它返回（服务器的拒绝信息、网络错误）原样提示。
 */
public class LoginActivity extends Baseactivity {
	private static final int LoginOver = 0;
	private Thread myThread;
	/**
	 * Written by the login thread and read by CheckLogin only after the LoginOver message arrives.
	 */
	private String strReturn = "";

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LoginOver:
				waitClose();
				myThread.interrupt();
				// Clearing myThread lets the user try again after a failed login.
				myThread = null;
				CheckLogin();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		myActivityManager.getInstance().addActivity(this, true);
		super.onCreate(icicle);
		setContentView(R.layout.login_page);

		Button btnLogin = ((Button) findViewById(R.id.login_signin_button));
		btnLogin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String strUser = ((EditText) findViewById(R.id.login_username_edit)).getText().toString().trim();
				String strPass = ((EditText) findViewById(R.id.login_password_edit)).getText().toString();
				if (strUser.equals("")) {
					Toast.makeText(LoginActivity.this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
				} else if (strPass.equals("")) {
					Toast.makeText(LoginActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					Runmythread(strUser, strPass);
				}
			}
		});
	}

	/**
	 * 登录线程
	 */
	private void Runmythread(final String strUser, final String strPass) {
		// Ignores taps while a login is in flight.
		if (myThread == null) {
			SharedPreferences sharedata = getSharedPreferences("data", 0);
			final String strIISUrl = sharedata.getString("IISUrl", "").trim();
			myThread = new Thread(new Runnable() {
				public void run() {
					showWait("正在登录...");
					strReturn = SoapLib.Login(strUser, strPass, strIISUrl);
					// Text containing "Role" is the success test here, so the switch lookups run
					// only for a reply that looks like a login result.
					if (strReturn != null && strReturn.contains("\"Role\"")) {
						// 登录成功后读取服务器的开关：顾客价格备注、截屏
						FinalManager.STRTURNON = SoapLib.Get_IsShowCustomersRemark(strIISUrl);
						FinalManager.SCREENSHOT = SoapLib.IsOpenScreenCapture(strIISUrl);
					}
					// 告诉主线程执行任务
					mHandler.sendEmptyMessage(LoginOver);
				}
			});
			myThread.start();
		}
	}

	/** 登录结果：成功则保存用户信息并进入主界面，否则提示返回信息 */
	private void CheckLogin() {
		try {
			// A non-JSON reply, or one lacking UserID, UserName or Role, throws here and falls
			// into the toast. ZoneID and SaleType use optString and become "" when absent.
			JSONObject jsonObject = new JSONObject(strReturn);
			SharedPreferences.Editor et = getSharedPreferences("data", 0).edit();
			et.putString("UserID", jsonObject.getString("UserID").trim());
			et.putString("UserName", jsonObject.getString("UserName").trim());
			et.putString("ZoneID", jsonObject.optString("ZoneID").trim());
			et.putString("SaleType", jsonObject.optString("SaleType").trim());
			et.putString("Role", jsonObject.getJSONArray("Role").toString());
			et.commit();
			startActivity(new Intent(LoginActivity.this, Default.class));
		} catch (Exception e) {
			// The reply is shown as it is, whether it is the server's message or a network error
			// text.
			Toast.makeText(LoginActivity.this, strReturn, Toast.LENGTH_LONG).show();
		}
	}

	/** 登录界面按返回键退出程序 */
	@Override
	public void onBackPressed() {
		// Exits the app instead of going back to the previous screen.
		myActivityManager.getInstance().exit();
	}
}
