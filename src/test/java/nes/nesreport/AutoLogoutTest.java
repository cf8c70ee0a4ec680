package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;

import nes.nesscanimei.decoding.ScreenActionReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Auto logout: Default's ExitService listens for the screen; off longer than 120 seconds logs out. */
public class AutoLogoutTest extends AppTest {
	@Test
	public void theScreenOffLongerThanTheLimitLogsOut() throws Exception {
		server.reply("LoginOut", "Success");
		device.start("Default", null);
		// Default's ExitService has registered the screen's receiver
		List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF));
		// Exactly one receiver is expected, because a second registration would count each tick
		// twice.
		assertEquals(1, receivers.size());
		// the receiver's thread posts one tick a second to this handler: the test posts them itself
		Field f = ScreenActionReceiver.class.getDeclaredField("handler");
		f.setAccessible(true);
		Handler ticks = (Handler) f.get(receivers.get(0));

		screen(Intent.ACTION_SCREEN_OFF);
		seconds(ticks, 60);
		screen(Intent.ACTION_SCREEN_ON); // the count starts again
		screen(Intent.ACTION_SCREEN_OFF);
		// 100 seconds stays under the 120-second limit.
		seconds(ticks, 100);
		assertNull(server.last("LoginOut"));
		try {
			// 21 more seconds make 121 in all, which passes the limit.
			seconds(ticks, 21);
			device.settle(); // the logout request runs on a thread of its own
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		}
		assertEquals("1001", sent("LoginOut", "UserID"));
	}

	private void screen(String action) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		// Idling the main looper delivers the broadcast before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void seconds(Handler ticks, int n) {
		for (int i = 0; i < n; i++) {
			ticks.sendEmptyMessage(0);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
