/*
 * Tests the main menu, which is built from a role list kept in the "data" preferences. role writes
 * that list before device.start, and Default lays the entries out nine to a page in a guidePages
 * pager. Tapping an entry opens its screen, and a name the menu doesn't know falls back to one
 * default screen. Back asks for confirmation, then sends a logout and exits with status 0.
 */
package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The main menu (Default): the role's entries on their pages, the title, Back. */
public class MainMenuTest extends AppTest {

	/**
	 * Builds the Role JSON with IDs "M0010" plus 10 + i, so the first name gets M001010 and the
	 * second M001011.
	 */
	private void role(String... names) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < names.length; i++) {
			sb.append(i == 0 ? "" : ",").append("{\"p_FunctionID\":\"M0010").append(10 + i)
					.append("\",\"p_FunctionName\":\"").append(names[i]).append("\"}");
		}
		// Stored before device.start, since Default reads the role when it starts.
		device.pref("data", "Role", sb.append("]").toString());
	}

	@Test
	public void theRolesEntriesFillNinePerPageAndOneOpensItsScreen() {
		role("区域", "手机功能", "机型", "调拨审核", "SIM管理", "业绩评分", "调拨废除", "调拨跟踪", "区域评分",
				"二级区域", "调拨查看", "新增调拨", "业务员评分", "通讯录");
		server.reply("DefaultPage", "欢迎使用移动报表");
		device.start("Default", null);
		String screen = device.screen();
		// Of the 14 names, nine fill the first page, from [0] 区域 to [8] 业务员评分, with nothing at
		// [9].
		assertTrue(screen, screen.contains("欢迎使用移动报表") && screen.contains("测试用户")
				&& screen.contains("[0] 区域") && screen.contains("[8] 业务员评分") && !screen.contains("[9]")
				&& !screen.contains("手机功能") && !screen.contains("调拨审核") && !screen.contains("调拨废除")
				&& !screen.contains("调拨查看") && !screen.contains("通讯录"));
		// The greeting comes from DefaultPage, which is asked with the user ID.
		assertEquals("1001", sent("DefaultPage", "UserID"));

		// Page index 1 is the second page, where 通讯录 is the only entry.
		device.pick("guidePages", 1);
		screen = device.screen();
		assertTrue(screen, screen.contains("[0] 通讯录") && !screen.contains("[1]") && !screen.contains("区域"));
		device.click("通讯录");
		assertEquals("Maillist", device.current().getClass().getSimpleName());

		// every name the menu knows has its slot: five pages of nine
		String[] all = new String[Default.Animal.values().length];
		for (int i = 0; i < all.length; i++) {
			all[i] = Default.Animal.values()[i].name();
		}
		role(all);
		device.start("Default", null);
		StringBuilder pages = new StringBuilder();
		// Each of the five pages is read in turn, and every known name must appear on one of them.
		for (int page = 0; page < 5; page++) {
			device.pick("guidePages", page);
			pages.append(device.screen());
		}
		for (String name : all) {
			assertTrue(name, pages.toString().contains("] " + name + "\n"));
		}
		// After the loop the fifth page is shown, and it holds at least six entries.
		assertTrue(pages.toString(), device.screen().contains("[5] 终端形象上报"));
		device.click("业务员机型");
		assertEquals("TypeSaleStock", device.current().getClass().getSimpleName());

		// a name that the menu doesn't know takes the default entry
		role("新功能");
		device.start("Default", null);
		device.click("新功能");
		assertEquals("Imei_Sales", device.current().getClass().getSimpleName());
	}

	@Test
	public void backAsksThenLogsOutAndExits() {
		// The logout reply must be set before Back, since confirming sends it right before the
		// exit.
		server.reply("LoginOut", "Success");
		device.start("Default", null);
		device.back();
		String screen = device.screen();
		assertTrue(screen, screen.contains("温馨提示") && screen.contains("您确定要退出智能平台？"));
		// The exit comes out as a SecurityException carrying the status, so reaching fail means no
		// exit happened.
		try {
			device.click("确定");
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		}
		assertEquals("1001", sent("LoginOut", "UserID"));
	}
}
