/*
 * Keeps one ScreenActionReceiver listening for screen-off and screen-on broadcasts for as long as
 * the service lives, and refuses binding by returning null.
 */
package nes.nesscanimei.decoding;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * 后台服务：登记锁屏/亮屏广播，锁屏超时由 ScreenActionReceiver 注销并退出
 */
public class ExitService extends Service {

	private ScreenActionReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new ScreenActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		// Unregisters the instance that onCreate registered; Android throws
		// IllegalArgumentException for a receiver that is not registered.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
