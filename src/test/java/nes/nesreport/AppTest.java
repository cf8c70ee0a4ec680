package nes.nesreport;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.security.Permission;

import nes.entiy.FinalManager;
import nes.stubs.Device;
import nes.stubs.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app in Robolectric against the stand-in server, signed in as the "data" prefs say
 * (the tries begin behind the registration check, as the README tells).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** 8083, where R.string.Versurl points; a run beside another may take its own port. */
	protected static final int PORT = Integer.getInteger("standin.port", 8083);
	/**
	 * The same address serves as the IISUrl pref and as the base of nes.order.url.
	 */
	protected static final String IISURL = "http://127.0.0.1:" + PORT;
	protected static StandInServer server;
	protected Device device;

	@BeforeClass
	public static void startServer() throws IOException {
		// The stub data is read from stubs/data relative to the working directory.
		server = StandInServer.start(PORT, new File("stubs/data"));
		// no pooled connection outlives the server of the test class before
		System.setProperty("http.keepAlive", "false");
		// myActivityManager.exit() ends the process with System.exit: here it throws instead
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is allowed, so only exit is stopped.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The status goes into the message so that tests can assert "exit 0".
				throw new SecurityException("exit " + status);
			}
		});
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		// Removing the manager lets later test classes and the runner exit normally.
		System.setSecurityManager(null);
	}

	@Before
	public void signIn() {
		// Replies and requests are cleared before each test so that none carry over from the test
		// before.
		server.clearReplies();
		server.clearRequests();
		System.setProperty("nes.order.url", IISURL + "/Order.asmx");
		device = new Device(server);
		device.pref("data", "IISUrl", IISURL);
		device.pref("data", "UserID", "1001");
		device.pref("data", "UserName", "测试用户");
		// statics live as long as the process: the server's switches start unread, as at a start
		FinalManager.STRTURNON = FinalManager.SCREENSHOT = "screenshot";
	}

	/** Opens the main menu holding just this entry and picks it, as the user does. */
	protected Activity openMenu(String entry) {
		// The Role pref lists the menu's functions. With one entry, GridView position 0 is that
		// entry.
		device.pref("data", "Role", "[{\"p_FunctionID\":\"M001001\",\"p_FunctionName\":\"" + entry + "\"}]");
		device.start("Default", null);
		device.pick("GridView", 0);
		return device.current();
	}

	/** What the app sent as this parameter in its last call of the SOAP method. */
	protected String sent(String method, String param) {
		StandInServer.Request r = server.last(method);
		// This is null when the method was never called, or not since the last clearRequests.
		return r == null ? null : r.params.get(param);
	}
}
