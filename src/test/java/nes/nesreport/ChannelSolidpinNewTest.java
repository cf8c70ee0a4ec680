/*
 * Tests the province and level entries, which both open ChannelSolidpinNew with the flag 区域, and
 * 区域1, which first lists companies on RegionalOffices. A day row opens a zone detail with a store
 * list and, under menuproxy, a zone or agent list. For 区域1 the picked company's ID is sent with
 * each later call. The tests also check that a blank own-stock value still lets the loading wait
 * close, and how Back unwinds through the screens.
 */
package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 区域省级, 层级区域, 区域1: ChannelSolidpinNew (after RegionalOffices for 区域1) and the zone screens below. */
public class ChannelSolidpinNewTest extends AppTest {
	/**
	 * Shared by the province/level list and the company list, so both show the same day row.
	 */
	static final String DAYS = "[{\"RecordDate\":\"2024-05-06\",\"Sales\":\"12\",\"Channelstock\":\"30\",\"zhouzhuan\":\"2.5\"}]";
	static final String STORES = "[{\"StoreID\":\"S1\",\"StoreName\":\"总仓\",\"UseableStock\":\"8\",\"BadStock\":\"1\",\"SumStock\":\"9\"}]";

	private String current() {
		return device.current().getClass().getSimpleName();
	}

	@Test
	public void provinceAndLevelEntriesListDaysAndOpenTheZonesOfOne() {
		server.reply("Mobile_Day_Data", DAYS);
		server.reply("Mobile_Month_Data", "[{\"months\":\"2024-05-01\",\"Sales\":\"260\",\"Channelstock\":\"31\",\"zhouzhuan\":\"0.1\"}]");
		// Table holds the stores, and Table1 holds the zones listed under menuproxy.
		server.reply("Mobile_Zone_Data", "{\"Table\":" + STORES + ",\"Table1\":[{\"ZoneID\":\"Z1\",\"Zonename\":\"一区\",\"Sales\":\"8\","
				+ "\"ChannelStock\":\"20\",\"zhouzhuan\":\"2.5\"}]}");
		// Each pair is an entry name and its title; both entries open the same screen with the
		// same flag and differ only in title.
		String[][] entries = { { "区域省级", "省级各区域实销及库存分析" }, { "层级区域", "各区域实销及库存分析" } };
		for (String[] entry : entries) {
			openMenu(entry[0]);
			assertEquals("ChannelSolidpinNew", current());
			assertEquals("区域", sent("Mobile_Day_Data", "strFlag"));
			String screen = device.screen();
			assertTrue(screen, screen.contains("tvTitle TextView \"" + entry[1] + "\"") && screen.contains("[0] 2024-05-06 | 0 | 12 | 30 | 2.5"));
			// A day row sends its RecordDate as dtA, with strstatus 日.
			device.pick(null, 0);
			assertEquals("AreaMonthDetailNew", current());
			assertEquals("2024-05-06", sent("Mobile_Zone_Data", "dtA"));
			assertEquals("日", sent("Mobile_Zone_Data", "strstatus"));
			assertTrue(device.screen().contains("[0] 总仓 | 8 | 1 | 9"));
			device.click("menuproxy");
			assertTrue(device.screen().contains("[0] 一区 | Z1 | 8 | 20 | 2.5"));
			device.back();
			assertEquals("ChannelSolidpinNew", current());
		}
		// The month tab on the screen left by the last loop pass sends the same 区域 flag.
		device.click("menumonth");
		assertEquals("区域", sent("Mobile_Month_Data", "strFlag"));
		assertTrue(device.screen().contains("[0] 2024-05-01 | 0 | 260 | 31 | 0.1"));
		device.back();
		assertEquals("Default", current());
	}

	@Test
	public void regionOneListsTheCompaniesAndQueriesForThePickedOne() {
		// RegionalOffices lists the companies for the user; the picked CompanyID is then sent with
		// the day call and with the detail call.
		server.reply("Get_Companys_Role", "{\"Table\":[{\"CompanyID\":\"F1\",\"CompanyName\":\"兰州分公司\"}]}");
		server.reply("Mobile_Day_Data_Company", DAYS);
		server.reply("Mobile_Supply_Data_byZoneID_Company", "{\"Table\":" + STORES + ",\"Table1\":[{\"CustomerID\":\"C1\","
				+ "\"CustomerName\":\"华南代理\",\"Sales\":\"5\",\"ChannelStock\":\"7\",\"zhouzhuan\":\"1.4\"}]}");
		openMenu("区域1");
		assertEquals("RegionalOffices", current());
		assertEquals("1001", sent("Get_Companys_Role", "UserID"));
		assertTrue(device.screen().contains("[0] 兰州分公司 | F1"));
		device.pick(null, 0);
		assertEquals("ChannelSolidpinNew", current());
		assertEquals("F1", sent("Mobile_Day_Data_Company", "CompanyID"));
		assertEquals("日", sent("Mobile_Day_Data_Company", "strFlag"));
		assertTrue(device.screen().contains("[0] 2024-05-06 | 0 | 12 | 30 | 2.5"));
		device.pick(null, 0);
		assertEquals("AreaMonthDetailNew1", current());
		assertEquals("F1", sent("Mobile_Supply_Data_byZoneID_Company", "CompanyID"));
		assertEquals("2024-05-06", sent("Mobile_Supply_Data_byZoneID_Company", "dtA"));
		device.click("menuproxy");
		assertTrue(device.screen().contains("[0] 华南代理 | C1 | 5 | 7 | 1.4"));
		// an agent whose own stock is no number: the wait still closes
		device.pick(null, 0);
		device.click("menuproxy");
		// The own-stock field is an empty string, not a number, and there are no rows.
		server.reply("Mobile_Dealer_Data_Company", "{\"Table\":[{\"SupplySumStock\":\"\"}],\"Table1\":[]}");
		device.pick(null, 0);
		assertEquals("AreaProxyDetailNew", current());
		// The loading text is gone even though the stock could not be read as a number.
		assertFalse(device.screen(), device.screen().contains("正在加载数据"));
		device.back();
		device.back();
		device.back();
		assertEquals("ChannelSolidpinNew", current());
		device.back();
		assertEquals("RegionalOffices", current());
	}
}
