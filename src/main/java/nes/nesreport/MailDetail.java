/*
 * Shows one contact's name, post, phone, email and department from the intent extras, and offers
 * calling or texting that phone. Both actions read the number back from the phone text view rather
 * than from the extras. Back, by button or key, just finishes.
 */
package nes.nesreport;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import lib.myActivityManager;

import nes.controls.NESActivity;

public class MailDetail extends NESActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this,false);		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maildetail);
		((TextView) findViewById(R.id.username)).setText(this.getIntent()
				.getExtras().getString("name"));
		((TextView) findViewById(R.id.post)).setText(this.getIntent()
				.getExtras().getString("post"));
		((TextView) findViewById(R.id.phone)).setText(this.getIntent()
				.getExtras().getString("phone"));
		((TextView) findViewById(R.id.email)).setText(this.getIntent()
				.getExtras().getString("email"));
		((TextView) findViewById(R.id.dept)).setText(this.getIntent()
				.getExtras().getString("dept"));

		((Button) findViewById(R.id.btnback)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tvTitle)).setText("通讯录");

		((Button) findViewById(R.id.btcall)).setOnClickListener(new View.OnClickListener() {
					// ACTION_CALL places the call directly instead of opening the dialer; an empty
					// number skips it.
					public void onClick(View v) {
						String pNum = ((TextView) findViewById(R.id.phone))
								.getText().toString();
						if (!pNum.equals("")) {

							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + pNum));
							startActivity(intent);
						}
					}
				});
		((Button) findViewById(R.id.btsms)).setOnClickListener(new View.OnClickListener() {
			// Opens an SMS composer addressed to the shown number; there is no empty check here,
			// so an empty number gives a bare "smsto:" URI.
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_SENDTO);
				String pNum = ((TextView) findViewById(R.id.phone))
						.getText().toString();
				intent.setData(Uri.parse("smsto:" + pNum));
				startActivity(intent);
			}
		});
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageView img=(ImageView) findViewById(R.id.helpimg);
			// An open help image is closed before leaving.
			if(img.getVisibility()==View.VISIBLE)
				myhelp_close();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
