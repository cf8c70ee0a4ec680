/*
 * Drives the login screen against scripted server replies and checks both ways the Login request
 * can end. The first test answers with a user and two role entries, then checks the credentials
 * that were sent, the stored UserID and which entries the default page shows. The second checks
 * the two empty-field toasts, which appear before any request is made, and then a refusal that
 * keeps the app on the login screen and shows the server's text.
 */
package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;

public class LoginTest extends AppTest {
	@Test
	public void rightPasswordOpensTheRoleMenu() {
		// The reply grants two functions, yet the final assertion expects 区域 on the menu and 手机功能
		// not, so the role list is not shown one to one.
		server.reply("Login", "{\"UserID\":\"7\",\"UserName\":\"张三\",\"Role\":[{\"p_FunctionID\":\"M001001\",\"p_FunctionName\":\"区域\"},{\"p_FunctionID\":\"M001002\",\"p_FunctionName\":\"手机功能\"}]}");
		server.reply("DefaultPage", "欢迎");
		device.start("LoginActivity", null);
		device.type("login_username_edit", "zhang");
		device.type("login_password_edit", "123");
		device.click("login_signin_button");
		assertEquals("Default", device.current().getClass().getSimpleName());
		assertEquals("zhang", sent("Login", "LoginID"));
		assertEquals("123", sent("Login", "PassWord"));
		// Mode 0 is the private mode; the UserID from the reply must be stored under "data" for
		// later screens.
		SharedPreferences data = device.current().getSharedPreferences("data", 0);
		assertEquals("7", data.getString("UserID", ""));
		String screen = device.screen();
		assertTrue(screen, screen.contains("区域") && !screen.contains("手机功能") && screen.contains("张三"));
	}

	@Test
	public void aRefusalStaysOnTheLoginScreenWithTheServersMessage() {
		server.reply("Login", "用户名或密码错误！");
		device.start("LoginActivity", null);
		device.click("login_signin_button");
		assertEquals("用户名不能为空！", device.lastToast());
		device.type("login_username_edit", "zhang");
		device.click("login_signin_button");
		assertEquals("密码不能为空！", device.lastToast());
		// Neither empty-field refusal reaches the server, so no Login request has been recorded
		// yet.
		assertNull(server.last("Login"));

		device.type("login_password_edit", "bad");
		device.click("login_signin_button");
		assertEquals("LoginActivity", device.current().getClass().getSimpleName());
		assertEquals("用户名或密码错误！", device.lastToast());
		assertEquals("bad", sent("Login", "PassWord"));
		assertNull(server.last("IsShowCustomersRemark")); // the switches are read once a login is accepted
	}
}
