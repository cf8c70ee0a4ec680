/*
 * Tests the SIM and IMEI binding screens, which work the same way with their own call names. The
 * binding switch starts from a get reply, and each tap sends the opposite value with a toast for
 * 成功 or failure. A search sends the box text and lists the matching users, and a user's detail
 * allows a delete that repeats the last search. An empty result clears the list.
 */
package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** SIM管理 (SimCardsNew) and IMEI管理 (SimCards): the binding switch, the search, a user's delete. */
public class SimCardsTest extends AppTest {

	@Test
	public void simBindingsAreSearchedSwitchedAndDeleted() {
		// A reply of "1" shows the switch checked, and "0" unchecked.
		server.reply("get_SIMCARD_Choose", "1");
		// 成功 counts as success; any other text brings the failure toast.
		server.reply("set_SIMCard_Choose", "成功");
		server.reply("SelectSIMCards", "{\"reportSIMCARD\":[{\"UserID\":\"U7\",\"LoginID\":\"lisi\",\"UserName\":\"李四\",\"Mobile\":\"13800001111\",\"SIM\":\"89860012345\",\"IsUse\":\"1\"}]}");
		server.reply("DeleteSIMCardForUsers", "1");
		openMenu("SIM管理");
		assertTrue(device.screen().contains("SIM卡绑定查询") && device.screen().contains("启用绑定\" checked"));
		device.type("simcard_edittext_search", "李");
		device.click("查询");
		// strWhere is the text from the search box, and strUserID the user ID 1001.
		assertEquals("李", sent("SelectSIMCards", "strWhere"));
		assertEquals("1001", sent("SelectSIMCards", "strUserID"));
		String screen = device.screen();
		assertTrue(screen, screen.contains("共 1 条") && screen.contains("李四 | 89860012345"));

		device.click("启用绑定");
		// Turning a checked switch off sends "0", and the toast says binding is closed.
		assertEquals("0", sent("set_SIMCard_Choose", "TheValue"));
		assertEquals("1001", sent("set_SIMCard_Choose", "UserID"));
		assertEquals("SIM绑定功能已经关闭!", device.lastToast());
		server.reply("set_SIMCard_Choose", "失败");
		device.click("启用绑定");
		// The failed call still sent "1", the opposite of the state set by the last successful
		// change.
		assertEquals("1", sent("set_SIMCard_Choose", "TheValue"));
		assertEquals("SIM绑定功能设置失败!", device.lastToast());

		device.click("李四");
		screen = device.screen();
		assertTrue(screen, screen.contains("登录账号:lisi") && screen.contains("SIM卡号:89860012345"));
		// Cleared so that the strWhere check below matches the search run after the delete, which
		// reuses the last text.
		server.clearRequests();
		device.click("删除");
		assertEquals("U7", sent("DeleteSIMCardForUsers", "UserID"));
		assertEquals("李", sent("SelectSIMCards", "strWhere"));
		device.back();
		assertEquals("Default", device.current().getClass().getSimpleName());
	}

	@Test
	public void imeiBindingsAreSearchedSwitchedAndDeleted() {
		server.reply("Get_IEMICard_Choose", "0");
		server.reply("Set_IEMICard_Choose", "成功");
		server.reply("SelectIMEICards", "{\"reportSIMCARD\":[{\"UserID\":\"U7\",\"LoginID\":\"lisi\",\"UserName\":\"李四\",\"Mobile\":\"13800001111\",\"IMEINumber\":\"860000001234567\",\"IsUse\":\"1\"}]}");
		server.reply("DeleteIMEICardForUsers", "1");
		openMenu("IMEI管理");
		assertTrue(device.screen().contains("IMEI卡绑定查询") && device.screen().contains("启用绑定\" unchecked"));
		device.click("查询");
		// An empty box sends an empty strWhere, not a skipped parameter.
		assertEquals("", sent("SelectIMEICards", "strWhere"));
		assertTrue(device.screen().contains("李四 | 860000001234567"));

		device.click("启用绑定");
		assertEquals("1", sent("Set_IEMICard_Choose", "TheValue"));
		assertEquals("IMEI绑定功能已经开启!", device.lastToast());
		server.reply("Set_IEMICard_Choose", "失败");
		device.click("启用绑定");
		assertEquals("IMEI绑定功能设置失败!", device.lastToast());

		device.click("李四");
		assertTrue(device.screen().contains("IMEI卡号:860000001234567"));
		device.click("删除");
		assertEquals("U7", sent("DeleteIMEICardForUsers", "UserID"));
		// a search that finds no one clears the rows shown before
		server.reply("SelectIMEICards", "{\"reportSIMCARD\":[]}");
		device.click("查询");
		assertTrue(device.screen().contains("共 0 条"));
		// Not only the count text: the list view is left with no row views.
		assertEquals(0, ((android.widget.ListView) device.current().findViewById(R.id.tablecodes)).getChildCount());
	}
}
