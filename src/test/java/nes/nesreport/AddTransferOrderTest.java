/*
 * Drives the new-transfer screen through a simulated device and a scripted server: server.reply
 * sets what a named call returns, device clicks and typing drive the screens, and sent checks a
 * parameter the screen passed to a call. Each helper sets its reply before the click that fires
 * the call, so that order must hold. The first test carries one bill from both point picks to a
 * success toast and a cleared form. The second test walks through each refusal and the three kinds
 * of save reply.
 */
package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 新增调拨: sender and receiver from Select_Page, models searched, the bill sent. */
public class AddTransferOrderTest extends AppTest {

	/** Picks the point `name` on Select_Page, opened by the view `field`. */
	private void choose(String field, String name, String type) {
		// The reply must be set before the click, because the click opens Select_Page and that
		// page queries at once; the ID is "C" plus the type, so type "2" gives C2.
		server.reply("GetDealers_TDD", "{\"Table\":[{\"CustomerID\":\"C" + type + "\",\"CustomerName\":\"" + name + "\"}]}");
		device.click(field);
		assertEquals("Select_Page", device.current().getClass().getSimpleName());
		// queryType tells the sides apart: "2" from autotext and "1" from spinner01, which the
		// save sends back as outDealerID C2 and inDealerID C1.
		assertEquals(type, sent("GetDealers_TDD", "queryType"));
		assertTrue(device.screen().contains("共 1 个门店"));
		device.click(name);
	}

	private void searchModels() {
		// Two models come back, but only the first row gets a quantity later, so only X1's row
		// reaches billInfo.
		server.reply("GetDealers_TDD", "{\"Table\":[{\"ProductInfo\":\"X1 黑色\",\"ColorID\":\"01\"},{\"ProductInfo\":\"X2 白色\",\"ColorID\":\"02\"}]}");
		device.type("modeltext", "X");
		device.click("btn_search");
	}

	@Test
	public void newTransferIsSent() {
		openMenu("新增调拨");
		assertTrue(device.screen().contains("新增调拨单"));
		choose("autotext", "东区仓", "2");
		choose("spinner01", "西区店", "1");
		String screen = device.screen();
		assertTrue(screen, screen.contains("autotext TextView \"东区仓\"") && screen.contains("spinner01 TextView \"西区店\""));

		searchModels();
		// The model search uses queryType "3" and sends the typed text together with the user ID.
		assertEquals("3", sent("GetDealers_TDD", "queryType"));
		assertEquals("X", sent("GetDealers_TDD", "queryStr"));
		assertEquals("1001", sent("GetDealers_TDD", "userID"));
		assertTrue(device.screen().contains("X2 白色"));
		// The quantity and the second text become the third and fourth fields of a bill row,
		// joined by ^ after the product info and ColorID: "X1 黑色^01^2^急".
		device.type("saoma_item_name", "2");
		device.type("saoma_item_phonenumber", "急");
		device.type("ed_remark", "月底前");
		// A reply of "1" counts as success, and the form is then reset, as the empty ed_remark
		// shows.
		server.reply("SaveBill_TDS", "1");
		device.click("生成调拨单");
		assertEquals("新增调拨单成功", device.lastToast());
		assertEquals("C1", sent("SaveBill_TDS", "inDealerID"));
		assertEquals("C2", sent("SaveBill_TDS", "outDealerID"));
		assertEquals("月底前", sent("SaveBill_TDS", "remark"));
		assertEquals("X1 黑色^01^2^急", sent("SaveBill_TDS", "billInfo"));
		assertTrue(device.screen().contains("ed_remark EditText \"\""));
		device.back();
		assertEquals("Default", device.current().getClass().getSimpleName());
	}

	@Test
	public void requiredFieldsAndServerReplies() {
		openMenu("新增调拨");
		// With neither point chosen the save is refused, and picking only the sender gives the
		// same refusal.
		device.click("生成调拨单");
		assertEquals("请选择收货售点或者发货售点", device.lastToast());
		choose("autotext", "东区仓", "2");
		device.click("生成调拨单");
		assertEquals("请选择收货售点或者发货售点", device.lastToast());

		// Select_Page: an empty search is refused, a search sends its text
		server.reply("GetDealers_TDD", "{\"Table\":[]}");
		// An empty result table is enough to open Select_Page; searchbtn with an empty input is
		// refused before any query goes out.
		device.click("spinner01");
		device.click("searchbtn");
		assertEquals("请输入查询条件", device.lastToast());
		server.reply("GetDealers_TDD", "{\"Table\":[{\"CustomerID\":\"C1\",\"CustomerName\":\"西区店\"}]}");
		device.type("input", "西");
		device.click("searchbtn");
		assertEquals("西", sent("GetDealers_TDD", "queryStr"));
		device.click("西区店");

		searchModels();
		device.click("生成调拨单");
		// Listed models with no quantity typed are refused before the save call.
		assertEquals("请选择机型并输入数量!", device.lastToast());
		device.type("saoma_item_name", "2");
		// "0" maps to the failure toast, while any other text is shown as the toast itself.
		server.reply("SaveBill_TDS", "0");
		device.click("生成调拨单");
		assertEquals("新增调拨单失败", device.lastToast());
		server.reply("SaveBill_TDS", "调出点库存只有1台");
		device.click("生成调拨单");
		assertEquals("调出点库存只有1台", device.lastToast());
		// With the second text left empty, the row still keeps its trailing ^ and an empty fourth
		// field.
		assertEquals("X1 黑色^01^2^", sent("SaveBill_TDS", "billInfo"));
	}
}
