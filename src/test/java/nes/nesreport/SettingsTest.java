/*
 * Tests the screens reached from the options menu of the default page. openFromMenu raises the
 * menu, checks both entries and opens one. The UserMsgs test checks the password form under both
 * policies chosen by GetUserLoginTime_OpenState, then the personal-data form with its phone and
 * email format checks. The FeedBack test checks the empty-message toast and that a server refusal
 * keeps the text while success clears it. Each refused input is shown without sending its request,
 * which the assertNull checks confirm.
 */
package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The settings: NESActivity's options menu opens UserMsgs (own data, password) and FeedBack. */
public class SettingsTest extends AppTest {

	/**
	 * Every menu test starts from Default, so it does not depend on the screen a previous test
	 * left open.
	 */
	private void openFromMenu(String entry) {
		device.start("Default", null);
		device.click("设置"); // the button sends MENU to the app itself
		String screen = device.screen();
		assertTrue(screen, screen.contains("-- menu") && screen.contains("个人资料") && screen.contains("意见反馈"));
		device.click(entry);
	}

	@Test
	public void userMsgsShowsTheUsersDataAndSavesItAndThePassword() {
		// "0" selects the lenient password policy; the test later switches to "1" for the strict
		// one.
		server.reply("GetUserLoginTime_OpenState", "0");
		server.reply("ModifyPass", "修改成功");
		// The reply is single-quoted fields joined by bars, in the order post, phone and email;
		// the screen shows them without the quotes.
		server.reply("QueryUserInfo", "'区域经理'|'13800138000'|'zhang@nes.com'");
		server.reply("ModifyInfo", "修改成功");
		openFromMenu("个人资料");
		assertEquals("UserMsgs", device.current().getClass().getSimpleName());
		assertTrue(device.screen(), device.screen().contains("tvTitle TextView \"修改密码\""));

		device.click("usermsgs_btn_ok");
		// This form reports errors in its text on screen, not as toasts.
		assertTrue(device.screen(), device.screen().contains("密码不能为空！"));
		device.type("usermsgs_edittext01", "123");
		device.type("usermsgs_edittext02", "abc-1");
		device.type("usermsgs_edittext03", "abc-2");
		device.click("usermsgs_btn_ok");
		assertTrue(device.screen(), device.screen().contains("两次输入密码不一致！"));
		// A mismatched confirmation is refused locally, so ModifyPass is never sent.
		assertNull(server.last("ModifyPass"));
		device.type("usermsgs_edittext03", "abc-1");
		device.click("usermsgs_btn_ok");
		assertTrue(device.screen(), device.screen().contains("tvTips TextView \"修改成功\""));
		assertEquals("123", sent("ModifyPass", "strOldPass"));
		assertEquals("abc-1", sent("ModifyPass", "strNewPass"));
		assertEquals("1001", sent("ModifyPass", "UserID"));
		// the strict policy wants 8 or more characters
		server.reply("GetUserLoginTime_OpenState", "1");
		// The earlier ModifyPass request is cleared so that the null check below can only fail on
		// a new one.
		server.clearRequests();
		device.type("usermsgs_edittext02", "ab1");
		device.click("usermsgs_btn_ok");
		// Under the strict policy "ab1", three characters long, is refused before any request.
		assertTrue(device.screen(), device.screen().contains("密码必须由8位或以上"));
		assertNull(server.last("ModifyPass"));
		device.type("usermsgs_edittext02", "a1234567"); // letters and digits: two kinds
		device.type("usermsgs_edittext03", "a1234567");
		device.click("usermsgs_btn_ok");
		assertEquals("a1234567", sent("ModifyPass", "strNewPass"));

		device.click("usermsgs_usersmsg");
		String screen = device.screen();
		assertTrue(screen, screen.contains("tvTitle TextView \"个人信息\"") && screen.contains("\"区域经理\"")
				&& screen.contains("\"13800138000\"") && screen.contains("\"zhang@nes.com\""));
		assertEquals("1001", sent("QueryUserInfo", "UserID"));
		device.type("usermsgs_edittext02", "138 00");
		device.click("usermsgs_btn_ok");
		// "138 00" is too short and contains a space, so the phone format check refuses it.
		assertTrue(device.screen(), device.screen().contains("手机号码格式不对！"));
		device.type("usermsgs_edittext02", "13900139000");
		device.type("usermsgs_edittext03", "zhang@");
		device.click("usermsgs_btn_ok");
		// "zhang@" has no domain part and fails the email check.
		assertTrue(device.screen(), device.screen().contains("电子邮箱格式不对！"));
		assertNull(server.last("ModifyInfo"));
		device.type("usermsgs_edittext03", "zhang@nes.cn");
		device.click("usermsgs_btn_ok");
		assertTrue(device.screen(), device.screen().contains("tvTips TextView \"修改成功\""));
		// strPost is sent unchanged from the QueryUserInfo reply, since the post field was not
		// edited.
		assertEquals("区域经理", sent("ModifyInfo", "strPost"));
		assertEquals("13900139000", sent("ModifyInfo", "strPhone"));
		assertEquals("zhang@nes.cn", sent("ModifyInfo", "strEmail"));
	}

	@Test
	public void feedBackSendsTheMessage() {
		openFromMenu("意见反馈");
		assertEquals("FeedBack", device.current().getClass().getSimpleName());
		device.click("feedback_btnsave");
		assertEquals("请填写反馈意见后再发送...", device.lastToast());
		assertNull(server.last("set_FeedBackmsg"));

		server.reply("set_FeedBackmsg", "服务器忙，请稍后再试");
		device.type("feedback_myfeedbackmsg", "报表打开太慢");
		device.type("feedback_myfeedbacktel", "13800138000");
		device.click("feedback_btnsave");
		assertEquals("服务器忙，请稍后再试", device.lastToast());
		// After a refusal the message stays in its field, so pressing send again resends it.
		assertTrue(device.screen(), device.screen().contains("\"报表打开太慢\""));
		server.reply("set_FeedBackmsg", "反馈成功");
		device.click("feedback_btnsave");
		assertEquals("反馈成功", device.lastToast());
		// Only a success reply empties the message field.
		assertTrue(device.screen(), !device.screen().contains("报表打开太慢"));
		assertEquals("报表打开太慢", sent("set_FeedBackmsg", "msg"));
		assertEquals("13800138000", sent("set_FeedBackmsg", "tel"));
		assertEquals("1001", sent("set_FeedBackmsg", "UserID"));
	}
}
