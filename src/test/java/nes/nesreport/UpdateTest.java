package nes.nesreport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import lib.UpdateManager;

import org.junit.Test;

/** The update: UpdateManager, started as VersionXML starts it, downloads the newer APK and opens the installer. */
public class UpdateTest extends AppTest {
	@Test
	public void fetchesTheNewerApkAndHandsItToTheInstaller() throws Exception {
		Activity login = device.start("LoginActivity", null);
		new UpdateManager(login, IISURL + "/nesreport.apk", "2.0", 1).checkUpdateInfo();
		// settle runs the main thread and the app's worker threads until quiet, so the prompt is
		// on screen before it is read.
		device.settle();
		String screen = device.screen();
		assertTrue(screen, screen.contains("软件版本更新") && screen.contains("存在新版本Version:2.0,是否下载更新?"));

		device.click("下载");
		assertEquals("/nesreport.apk", server.last("GET").path);
		File apk = new File(Environment.getExternalStorageDirectory(), "V2智能/UpdateNESReports.apk");
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/nesreport.apk").toPath()), Files.readAllBytes(apk.toPath()));
		screen = device.screen();
		// Device lists intents for other apps as "started:" lines and clears them at each command,
		// so this line comes from the click.
		assertTrue(screen, screen.contains("started: android.intent.action.VIEW file://" + apk.getPath() + " application/vnd.android.package-archive")
				&& !screen.contains("新版本下载中"));
	}
}
