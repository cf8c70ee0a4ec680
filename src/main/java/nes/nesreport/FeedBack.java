/*
 * Feedback screen where the user types a message and an optional phone number, then submits both
 * through SoapLib.setFeedBack together with the user ID and service address saved in the "data"
 * preferences. On creation it fills the phone field from the device line number when the SIM is
 * ready. After a reply containing 成功 it clears only the message box, so the phone number stays for
 * the next submission.
 */
package nes.nesreport;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import lib.SoapLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

public class FeedBack extends NESActivity {	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this,false); 		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		
		TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		// 检查sim卡状态，正常且能读取到用户标识时填入本机号码
		if (GetSimState(tm) == "1" && tm.getSubscriberId() != null) {
			String tel = tm.getLine1Number();
			EditText edtTel = (EditText) findViewById(R.id.feedback_myfeedbacktel);
			edtTel.setText(tel);
		}
		
        //返回
        Button btnback = (Button) findViewById(R.id.btnback);    
        btnback.setOnClickListener(new Button.OnClickListener(){        	
        	@Override  
            public void onClick(View v) {
        		finish();
        	}  
        });
		/* 保存 */
		Button btnsave = (Button) findViewById(R.id.feedback_btnsave);
		btnsave.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// 反馈内容
				String mymsg = ((EditText) findViewById(R.id.feedback_myfeedbackmsg)).getText().toString().trim();
				
				// The text is trimmed first, so a message made only of spaces counts as empty and
				// nothing is sent.
				if (mymsg.equals("")) {
					Toast.makeText(FeedBack.this, "请填写反馈意见后再发送...", Toast.LENGTH_SHORT).show();
				} else {
					//反馈电话
					String myTel = ((EditText) findViewById(R.id.feedback_myfeedbacktel)).getText().toString().trim();
					
					//获取登陆参数 --------------------------
					SharedPreferences sharedata = getSharedPreferences("data", 0);
					String strUserID = sharedata.getString("UserID", "");	
					String strIISUrl = sharedata.getString("IISUrl", "").trim();
					
					// The call runs directly inside the click handler. Its reply string is both
					// shown to the user and checked for success.
					String s = SoapLib.setFeedBack(strUserID, mymsg, myTel, strIISUrl);

					Toast.makeText(FeedBack.this, s, Toast.LENGTH_SHORT).show();
					if (s.contains("成功")) {
						((EditText) findViewById(R.id.feedback_myfeedbackmsg)).setText("");
					}
				}
			}
		});
	}
	
	
	
	/**
	 * Maps the telephony SIM state to a string: "1" when ready, a readable description for the
	 * absent, network-locked, PIN, PUK and unknown states, and the default "SIM卡异常" for any other
	 * state value.
	 */
	private String GetSimState(TelephonyManager tm) {
		int simState = tm.getSimState();
		String sState = "SIM卡异常";
		switch (simState) {  
		case TelephonyManager.SIM_STATE_READY:  
			sState = "1";  
			break;  
		case TelephonyManager.SIM_STATE_ABSENT:
			sState = "无SIM卡";
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			sState = "需要networkpin解锁";
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			sState = "需要pin解锁";
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			sState = "需要puk解锁";
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			sState = "未知状态";
			break;
		}
		return sState;
	}	
}
