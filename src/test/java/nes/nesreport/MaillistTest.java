/*
 * Opens 通讯录 against scripted department and user lists. The first test checks that opening the
 * screen queries the first department's people, that clicking another department queries again
 * with its ID, and that a contact's page starts call and SMS intents, with Back returning through
 * the list to Default. The second checks the toast for an empty department list, which sends no
 * user query, and a name search that sends an empty DeptID.
 */
package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 通讯录: departments, their people, a contact's page with call and SMS. */
public class MaillistTest extends AppTest {
	/**
	 * One reply serves every SelectUsers query, so the detail page shows this DeptName whichever
	 * department was clicked.
	 */
	private static final String PEOPLE = "[{\"UserName\":\"李四\",\"myPost\":\"业务员\",\"Mobile\":\"13800001111\",\"Email\":\"li@nes.cn\",\"DeptName\":\"销售部\"}]";

	@Test
	public void contactIsCalledAndTexted() {
		server.reply("SelectDepts", "[{\"DeptID\":\"D1\",\"DeptName\":\"销售部\"},{\"DeptID\":\"D2\",\"DeptName\":\"财务部\"}]");
		server.reply("SelectUsers", PEOPLE);
		openMenu("通讯录");
		String screen = device.screen();
		assertTrue(screen, screen.contains("销售部") && screen.contains("财务部") && screen.contains("李四 | 业务员 | 13800001111"));
		// D1 is the first department of the reply, and it is queried on open with an empty
		// UserName.
		assertEquals("D1", sent("SelectUsers", "DeptID"));
		assertEquals("", sent("SelectUsers", "UserName"));
		device.click("财务部");
		assertEquals("D2", sent("SelectUsers", "DeptID"));

		device.click("李四");
		assertEquals("MailDetail", device.current().getClass().getSimpleName());
		screen = device.screen();
		assertTrue(screen, screen.contains("li@nes.cn") && screen.contains("销售部"));
		device.click("btcall");
		// The screen dump lists started intents; the call uses action CALL with a tel: URI of the
		// contact's Mobile.
		assertTrue(device.screen().contains("started: android.intent.action.CALL tel:13800001111"));
		device.click("btsms");
		assertTrue(device.screen().contains("started: android.intent.action.SENDTO smsto:13800001111"));
		device.back();
		assertEquals("Maillist", device.current().getClass().getSimpleName());
		device.back();
		assertEquals("Default", device.current().getClass().getSimpleName());
	}

	@Test
	public void searchByNameAndEmptyReplies() {
		server.reply("SelectDepts", "[]");
		openMenu("通讯录");
		assertEquals("没有数据显示！", device.lastToast());
		assertEquals(null, server.last("SelectUsers"));

		server.reply("SelectUsers", "[]");
		device.type("tvNames", "王");
		device.click("btSubmit");
		// A name search is the reverse of a department click: DeptID is empty and UserName carries
		// the typed text.
		assertEquals("", sent("SelectUsers", "DeptID"));
		assertEquals("王", sent("SelectUsers", "UserName"));
		assertEquals("没有找到联系人", device.lastToast());
	}
}
