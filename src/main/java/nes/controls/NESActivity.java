/*
 * Base activity for the app's screens. Its options menu, which the settings button also opens
 * through click_set, offers profile, feedback, help and exit. Help shows the layout's helpimg
 * view, which myhelp_close hides again, or a toast when the layout has no such view. Exit logs out
 * on a background thread and closes all activities only if the reply contains "Success".
 */
package nes.controls;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import lib.SoapLib;
import lib.myActivityManager;

import nes.nesreport.Baseactivity;
import nes.nesreport.FeedBack;
import nes.nesreport.R;
import nes.nesreport.UserMsgs;

/**
 * 各界面的基类：等待框（showWait/waitClose，来自 Baseactivity）、帮助图片的关闭，
 * 以及按菜单键（或设置按钮）弹出的菜单：个人资料、意见反馈、帮助、退出。
 */
public class NESActivity extends Baseactivity {

	/**
	 * The ids start at Menu.FIRST and are what onOptionsItemSelected switches on.
	 */
	private static final int MENU_USERMSGS = Menu.FIRST;
	private static final int MENU_FEEDBACK = Menu.FIRST + 1;
	private static final int MENU_HELP = Menu.FIRST + 2;
	private static final int MENU_EXIT = Menu.FIRST + 3;

	// 关闭帮助图片
	public void myhelp_close() {
		View img = findViewById(R.id.helpimg);
		if (img != null) {
			img.setVisibility(View.GONE);
		}
	}

	// 设置按钮：打开菜单
	public void click_set(View v) {
		openOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_USERMSGS, 0, "个人资料");
		menu.add(0, MENU_FEEDBACK, 1, "意见反馈");
		menu.add(0, MENU_HELP, 2, "帮助");
		menu.add(0, MENU_EXIT, 3, "退出");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_USERMSGS:
			startActivity(new Intent(this, UserMsgs.class));
			return true;
		case MENU_FEEDBACK:
			startActivity(new Intent(this, FeedBack.class));
			return true;
		case MENU_HELP:
			View img = findViewById(R.id.helpimg);
			if (img != null) {
				img.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(getApplicationContext(), "暂无帮助信息", Toast.LENGTH_LONG).show();
			}
			return true;
		case MENU_EXIT:
			exitApp();
			return true;
		}
		// Items this class does not add fall through to the default handling.
		return super.onOptionsItemSelected(item);
	}

	// 注销后退出程序（同主界面的返回键）
	private void exitApp() {
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		// Read on the UI thread into final locals, so the worker thread only uses these strings.
		final String strUserID = sharedata.getString("UserID", "").trim();
		final String strIISUrl = sharedata.getString("IISUrl", "").trim();
		new Thread(new Runnable() {
			public void run() {
				String sTemp = SoapLib.LoginOut(strUserID, strIISUrl);
				// A null reply, or one without "Success", leaves the app open and shows no
				// message.
				if (sTemp != null && sTemp.contains("Success")) {
					// Switches back to the UI thread before closing the activities.
					runOnUiThread(new Runnable() {
						public void run() {
							myActivityManager.getInstance().exit();
						}
					});
				}
			}
		}).start();
	}

	// 非泛型的 findViewById，使 showAtLocation(findViewById(...), ...) 等调用不再有歧义
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}
}
