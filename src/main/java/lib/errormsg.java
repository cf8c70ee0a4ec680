/*
 * Shows a full-screen translucent dialog from dialog_page04 with the given title, message and
 * button text; pressing the button dismisses it and ends the whole app through
 * myActivityManager.exit.
 */
package lib;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import nes.nesreport.R;

public class errormsg {
	/**
	 * Static, so it holds the button of the most recently shown dialog and is replaced on each
	 * call.
	 */
	public static  Button error_msg_btn;
	public static void errormsgshow(Context context,String title,String msg,String btn_name) {
		final Dialog lDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_page04);
		error_msg_btn = (Button) lDialog.findViewById(R.id.Dialog_04_btn);
		TextView error_msg_title = (TextView) lDialog.findViewById(R.id.Dialog_04_title);
		TextView error_msg_msg = (TextView) lDialog.findViewById(R.id.Dialog_04_text);
		error_msg_btn.setText(btn_name);
		error_msg_title.setText(title);
		error_msg_msg.setText(msg);
		error_msg_btn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				myActivityManager.getInstance().exit();
			}
		});
		lDialog.show();
	}
}
