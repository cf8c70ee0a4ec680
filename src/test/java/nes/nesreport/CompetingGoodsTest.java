/*
 * Checks 上报竞品 and 竞品补报, which share one report flow over a competing-product tree and differ in
 * the day they report: today with BillDateType 0, yesterday with 1. A test picks or presets a shop
 * and fills counts row by row through the count dialog. It then checks the toast and the
 * ProductList sent, where each row goes as name|ID|count|remark and rows are joined by commas in
 * catalogue order.
 */
package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** 上报竞品 (Competing_goods_report, today) and 竞品补报 (Competing_goods_report1, yesterday). */
@Config(qualifiers = "w360dp-h800dp") // a phone tall enough to show the whole catalogue
public class CompetingGoodsTest extends AppTest {
	/**
	 * A three-level tree linked by FatherID: CP0000 is the root with FatherID 0, CP0001 hangs
	 * under it, and CP0011 hangs under CP0001; the total checks compare these levels.
	 */
	private static final String CATALOGUE = "{\"CompetingProduct\":[{\"ID\":\"CP0000\",\"FatherID\":\"0\",\"Name\":\"店总量\"},"
			+ "{\"ID\":\"CP0001\",\"FatherID\":\"CP0000\",\"Name\":\"V总\"},{\"ID\":\"CP0011\",\"FatherID\":\"CP0001\",\"Name\":\"V-X100\"}]}";

	/**
	 * Formats the moment that lies ago milliseconds before now; 86400000 ms is 24 hours, so
	 * day(86400000) gives yesterday's date.
	 */
	private static String day(long ago) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime() - ago));
	}

	/** Opens the entry with the blank catalogue and picks the shop 一号店 (dealer D9). */
	private void openWithShop(String entry) {
		// 0 means no bill is on file for the day, so the blank catalogue is loaded.
		server.reply("IsExistCompetingProduct", "0");
		server.reply("GetCompetingProduct", CATALOGUE);
		server.reply("Shops_Return", "{\"shops\":[{\"ShopID\":\"S1\",\"ShopName\":\"一号店\",\"Shopinfo\":\"北街\",\"DealerID\":\"D9\"}]}");
		openMenu(entry);
		device.click("btselectShop");
		device.click("一号店");
	}

	/** Types a count and a remark into the first row whose count shows `shown`. */
	private void count(String shown, String n, String remark) {
		// Counts start at 0, so count("0", ...) hits the first row still at 0; three such calls
		// fill CP0000, CP0001 and CP0011 in turn.
		device.click(shown);
		device.type("Dialog_08_edit", n);
		device.type("Dialog_09_edit", remark);
		device.click("Dialog_08_btn_01");
	}

	@Test
	public void sameDayReportSendsTodaysBill() {
		openWithShop("上报竞品");
		assertEquals("Competing_goods_report", device.current().getClass().getSimpleName());
		String screen = device.screen();
		assertTrue(screen, screen.contains("上报竞品") && screen.contains("一号店") && screen.contains("V-X100"));
		assertEquals(day(0), sent("IsExistCompetingProduct", "date"));
		assertEquals("D9", sent("IsExistCompetingProduct", "DealerID"));
		count("0", "10", "");
		count("0", "5", "");
		count("0", "3", "新机");
		server.reply("SaveCompetingProductBill", "1");
		device.click("btn_materials");
		assertEquals("上报竞品数据成功", device.lastToast());
		// The three counts 10, 5 and 3 in catalogue order, with the remark only on the last row.
		assertEquals("店总量|CP0000|10|,V总|CP0001|5|,V-X100|CP0011|3|新机", sent("SaveCompetingProductBill", "ProductList"));
		assertEquals("0", sent("SaveCompetingProductBill", "BillDateType"));
		assertEquals("D9", sent("SaveCompetingProductBill", "DealerID"));
		assertEquals("1001", sent("SaveCompetingProductBill", "UserID"));
		device.back();
		assertEquals("Default", device.current().getClass().getSimpleName());
	}

	@Test
	public void lateReportLoadsYesterdaysBillAndOverwritesIt() {
		// The last picked shop is read from these prefs, so the late report sends D9 without a
		// shop being picked.
		device.pref("data", "myShopID", "S1");
		device.pref("data", "myShopName", "一号店");
		device.pref("data", "myDealerID", "D9");
		// 1 means a bill exists, so the saved counts are loaded and sending asks before
		// overwriting.
		server.reply("IsExistCompetingProduct", "1");
		server.reply("GetCompetingProductBill", "{\"CompetingProduct\":[{\"ID\":\"CP0000\",\"FatherID\":\"0\",\"Name\":\"店总量\",\"ProductCount\":\"8\",\"Remark\":\"\"},"
				+ "{\"ID\":\"CP0001\",\"FatherID\":\"CP0000\",\"Name\":\"V总\",\"ProductCount\":\"4\",\"Remark\":\"旧\"}]}");
		openMenu("竞品补报");
		assertEquals("Competing_goods_report1", device.current().getClass().getSimpleName());
		String screen = device.screen();
		assertTrue(screen, screen.contains("竞品补报") && screen.contains("店总量 | 8") && screen.contains("V总 | 4 | 旧"));
		assertEquals(day(86400000), sent("GetCompetingProductBill", "date"));
		assertEquals("D9", sent("GetCompetingProductBill", "DealerID"));
		device.click("btn_materials");
		assertTrue(device.screen().contains("该门店已上报一次竞品信息，是否覆盖?"));
		server.reply("SaveCompetingProductBill", "1");
		device.click("确定");
		assertEquals("上报成功", device.lastToast());
		assertEquals("店总量|CP0000|8|,V总|CP0001|4|旧", sent("SaveCompetingProductBill", "ProductList"));
		assertEquals("1", sent("SaveCompetingProductBill", "BillDateType"));
		// The existence check also asks about yesterday.
		assertEquals(day(86400000), sent("IsExistCompetingProduct", "date"));
	}

	@Test
	public void totalsAreCheckedBeforeSending() {
		openWithShop("竞品补报");
		// 店总量 gets 3 and V总 gets 5; since 5 is more than 3, sending is refused.
		count("0", "3", "");
		count("0", "5", "");
		device.click("btn_materials");
		assertEquals("所有品牌销量总和不能大于店总量", device.lastToast());
		// 店总量 goes from 3 to 10, then the next row still at 0, V-X100, gets 6, which is more than
		// V总's 5.
		count("3", "10", "");
		count("0", "6", "");
		device.click("btn_materials");
		assertEquals("品牌机型销量总和不能大于该品牌总销量", device.lastToast());
		assertEquals(null, server.last("SaveCompetingProductBill"));
	}

	@Test
	public void refusalsAndFailures() {
		openWithShop("上报竞品");
		// 2 refuses the report before any save call.
		server.reply("IsExistCompetingProduct", "2");
		device.click("btn_materials");
		assertEquals("该门店已经上报，不能重复上报", device.lastToast());
		assertEquals(null, server.last("SaveCompetingProductBill"));
		server.reply("IsExistCompetingProduct", "0");
		// A save reply of 0 is reported as a failure.
		server.reply("SaveCompetingProductBill", "0");
		device.click("btn_materials");
		assertEquals("上报竞品数据失败", device.lastToast());
		// 删除 clears the shop: the report then asks for one
		device.click("delShops");
		device.click("Dialog_01_btn_01");
		device.click("btn_materials");
		assertEquals("请选择门店后再上报！", device.lastToast());
	}
}
