/*
 * Checks 竞品上报: the competing products load only once a shop is picked, and a count and a price are
 * edited through their dialogs. set_CompetitionBills then gets each row as ID,name,count,price|
 * together with the shop and its dealer.
 */
package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 竞品上报: a shop's competing products, their counts and prices sent. */
public class CompetitionSalesTest extends AppTest {

	@Test
	public void countsAndPricesOfTheShopAreSent() {
		server.reply("Shops_Return", "{\"shops\":[{\"ShopID\":\"S1\",\"ShopName\":\"一号店\",\"Shopinfo\":\"北街\",\"DealerID\":\"D9\"}]}");
		server.reply("get_CompetitionProducts", "{\"CompetitionProducts\":[{\"CompetitionID\":\"P1\",\"CompetitionName\":\"V-X100\",\"CompetitionCounts\":\"0\",\"CompetitionPrice\":\"1999\"},"
				+ "{\"CompetitionID\":\"P2\",\"CompetitionName\":\"O-R9\",\"CompetitionCounts\":\"0\",\"CompetitionPrice\":\"2599\"}]}");
		openMenu("竞品上报");
		// Nothing is asked before a shop is chosen.
		assertEquals(null, server.last("get_CompetitionProducts"));
		device.click("选择门店");
		device.click("一号店");
		assertEquals("S1", sent("get_CompetitionProducts", "ShopFrontID"));
		assertEquals("1001", sent("get_CompetitionProducts", "UserID"));
		String screen = device.screen();
		assertTrue(screen, screen.contains("竞品上报") && screen.contains("一号店") && screen.contains("共 2 个竞品")
				&& screen.contains("V-X100 | 0 | 1999"));

		// Tapping the first row's count of 0 opens the count dialog.
		device.click("0");
		device.type("Dialog_08_edit", "3");
		device.click("Dialog_08_btn_01");
		device.click("1999");
		device.type("Dialog_02_edit", "1899");
		device.click("Dialog_02_btn_01");
		// The typed price comes back as a decimal, 1899.0.
		assertTrue(device.screen().contains("V-X100 | 3 | 1899.0"));
		server.reply("set_CompetitionBills", "上报成功");
		device.click("上报");
		assertEquals("上报成功", device.lastToast());
		// P2, left at a count of 0, is not in the list.
		assertEquals("P1,V-X100,3,1899.0|", sent("set_CompetitionBills", "Products"));
		assertEquals("D9", sent("set_CompetitionBills", "DealerID"));
		assertEquals("S1", sent("set_CompetitionBills", "ShopFrontID"));
		device.back();
		assertEquals("Default", device.current().getClass().getSimpleName());
	}

	@Test
	public void noShopNoReport() {
		openMenu("竞品上报");
		device.click("上报");
		// Without a shop the report stops at a toast.
		assertEquals("门店选择异常，请重新选择门店...", device.lastToast());
		assertEquals(null, server.last("set_CompetitionBills"));
	}
}
