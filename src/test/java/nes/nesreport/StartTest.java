package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start: splashScreen asks for the registration code, the vendor list refuses it. */
public class StartTest extends AppTest {
	@Test
	public void theVendorListRefusesTheCodeAndTheCodeDialogComesBack() {
		device.start("splashScreen", null);
		String screen = device.screen();
		assertTrue(screen, screen.contains("客户注册码") && screen.contains("尚未注册客户，请输入注册码"));

		// Spaces around the code are trimmed, and the dialog shows A1001 again afterwards.
		device.type("Dialog_02_edit", " A1001 ");
		device.click("确定");
		screen = device.screen();
		assertTrue(screen, screen.contains("A1001注册码失败，请重新注册客户！"));
		// The code is checked against the list fetched from /version.xml.
		assertEquals("/version.xml", server.last("GET").path);
		device.click("确定");
		screen = device.screen();
		assertTrue(screen, screen.contains("客户注册码错误，请重新注册") && screen.contains("Dialog_02_edit EditText \"A1001\""));

		// an empty code goes to the list too, and is refused the same way
		server.clearRequests();
		// An empty code is not stopped before the fetch and is refused by the list as well.
		device.type("Dialog_02_edit", "");
		device.click("确定");
		screen = device.screen();
		assertTrue(screen, screen.contains("注册码失败，请重新注册客户！") && !screen.contains("A1001"));
		assertEquals("/version.xml", server.last("GET").path);
		device.click("确定");
		screen = device.screen();
		assertTrue(screen, screen.contains("客户注册码") && screen.contains("客户注册码错误，请重新注册"));
		// Refusal never leaves splashScreen.
		assertEquals("splashScreen", device.current().getClass().getSimpleName());
	}
}
