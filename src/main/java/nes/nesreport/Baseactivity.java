/*
 * Gives subclasses one indeterminate, cancelable progress dialog that any thread can show or
 * close, because both methods post their work to the UI thread.
 */
package nes.nesreport;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

public class Baseactivity extends Activity {
	private ProgressDialog processDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// 显示加载进度条
	public void showWait(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Each call makes a new dialog and drops the old reference, so waitClose only
				// dismisses the most recent one.
				processDialog = new ProgressDialog(Baseactivity.this);
				processDialog.setMessage(message);
				processDialog.setIndeterminate(true);
				processDialog.setCancelable(true);
				processDialog.show();

				processDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {

						// Returning false leaves key handling to the dialog, so back cancels it
						// because it is cancelable.
						return false;
					}
				});
			}
		});

	}

	// 关闭加载进度条
	public void waitClose() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Makes waitClose harmless before any showWait, or on a dialog that is already
				// closed.
				if (processDialog != null && processDialog.isShowing()) {
					processDialog.dismiss();
				}
			}
		});
	}
}
