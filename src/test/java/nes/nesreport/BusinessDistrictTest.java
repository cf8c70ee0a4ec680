/*
 * Tests the three business-district entries. Each one lists days, then months, and a month row
 * opens a detail screen fed by the month's date. openMonth sets both list replies, named by adding
 * a suffix (BDA, BDT, BD) to the call name. It checks the strFlag each list sends and picks the
 * first month, leaving the caller on the detail screen. The tests then check what that screen
 * requests and shows, and how Back unwinds.
 */
package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 业务大区区域, 业务大区机型, 业务片区区域: the business district lists and the screens their rows open. */
public class BusinessDistrictTest extends AppTest {
	/**
	 * These replies are bare arrays, while the detail replies wrap their rows in Table and Table1.
	 */
	static final String DAYS = "[{\"RecordDate\":\"2024-05-06\",\"Sales\":\"12\",\"Channelstock\":\"30\",\"zhouzhuan\":\"2.5\"}]";
	static final String MONTHS = "[{\"months\":\"2024-05-01\",\"Sales\":\"260\",\"Channelstock\":\"31\",\"zhouzhuan\":\"0.1\"}]";

	/** Opens the entry, checks its days and months, picks the first month; back returns to the entry. */
	private void openMonth(String entry, String screen, String suffix, String flag) {
		server.reply("Mobile_Day_Data_" + suffix, DAYS);
		server.reply("Mobile_Month_Data_" + suffix, MONTHS);
		openMenu(entry);
		assertEquals(screen, current());
		// The flag is not always the entry name: 业务片区区域 sends 业务大区.
		assertEquals(flag, sent("Mobile_Day_Data_" + suffix, "strFlag"));
		assertTrue(device.screen().contains("[0] 2024-05-06 | 0 | 12 | 30 | 2.5"));
		device.click("menumonth");
		assertEquals(flag, sent("Mobile_Month_Data_" + suffix, "strFlag"));
		assertTrue(device.screen().contains("[0] 2024-05-01 | 0 | 260 | 31 | 0.1"));
		// Picking month row 0 opens that month's detail screen, whose reply the caller has already
		// set.
		device.pick(null, 0);
	}

	private String current() {
		return device.current().getClass().getSimpleName();
	}

	@Test
	public void districtAreaOpensTheStoresAndAgentsOfAMonth() {
		// Table fills the store list, and Table1 fills the agent list shown under menuproxy.
		server.reply("Mobile_Supply_Data_BDA", "{\"Table\":[{\"StoreID\":\"S1\",\"StoreName\":\"总仓\",\"UseableStock\":\"8\",\"BadStock\":\"1\","
				+ "\"SumStock\":\"9\"}],\"Table1\":[{\"CustomerID\":\"C1\",\"CustomerName\":\"华南代理\",\"Sales\":\"5\",\"ChannelStock\":\"7\",\"zhouzhuan\":\"1.4\"}]}");
		openMonth("业务大区区域", "BusinessDistrictArea", "BDA", "业务大区区域");
		assertEquals("AreaMonthDetailBDA", current());
		assertEquals("2024-05-01", sent("Mobile_Supply_Data_BDA", "dtA"));
		// A month row sends its months value as dtA, with strstatus 月.
		assertEquals("月", sent("Mobile_Supply_Data_BDA", "strstatus"));
		String screen = device.screen();
		// The header sums up the picked month row: sales 260 and channel stock 31.
		assertTrue(screen, screen.contains("[0] 总仓 | 8 | 1 | 9") && screen.contains("销260\t存31"));
		device.click("menuproxy");
		assertTrue(device.screen().contains("[0] 华南代理 | C1 | 5 | 7 | 1.4"));
		device.back();
		assertEquals("BusinessDistrictArea", current());
		device.back();
		assertEquals("Default", current());
	}

	@Test
	public void districtModelOpensTheBrandsOfAMonth() {
		server.reply("Mobile_ProductBrandBDT_Data", "{\"Table\":[{\"BrandID\":\"B1\",\"BrandName\":\"品牌甲\",\"Sales\":\"10\","
				+ "\"ChannelStock\":\"25\",\"zhouzhuan\":\"2.5\",\"SalesPercent\":\"83%\"}]}");
		openMonth("业务大区机型", "BusinessDistrictType", "BDT", "业务大区机型");
		assertEquals("BrandListBDT", current());
		assertEquals("2024-05-01", sent("Mobile_ProductBrandBDT_Data", "dtA"));
		assertTrue(device.screen().contains("[0] 品牌甲 | 10 | 25 | 2.5 | 83%"));
		// a model's colour, its agents, and an agent whose own-stock reply is empty
		device.pick(null, 0);
		device.pick(null, 0);
		device.pick(null, 1);
		assertEquals("TypeMonthDetailBDT", current());
		device.click("menuproxy");
		// An empty body, yet the list below still shows its own stock as 0.
		server.reply("Mobile_BusinessDistrictTypeListAgentStock_Data", "");
		device.pick(null, 0);
		assertEquals("BDTBusinessDistrictList", current());
		assertTrue(device.screen(), device.screen().contains("自有库存:0"));
		// Each Back closes one screen opened since the month pick, until the entry list is shown
		// again.
		for (int i = 0; i < 5; i++) {
			device.back();
		}
		assertEquals("BusinessDistrictType", current());
	}

	@Test
	public void districtZoneOpensTheDistrictsOfAMonth() {
		server.reply("Mobile_BusinessDistrictList_Data", "{\"Table\":[{\"UserID\":\"U1\",\"UserName\":\"东部大区\",\"Sales\":\"8\",\"ChannelStock\":\"20\"}]}");
		// This entry's flag is 业务大区, not the entry's own name.
		openMonth("业务片区区域", "BusinessDistrict", "BD", "业务大区");
		assertEquals("BDBusinessDistrictList", current());
		assertEquals("2024-05-01", sent("Mobile_BusinessDistrictList_Data", "dtA"));
		assertEquals("月", sent("Mobile_BusinessDistrictList_Data", "strstatus"));
		assertTrue(device.screen().contains("[0] 东部大区 | 8 | 20"));
		device.back();
		assertEquals("BusinessDistrict", current());
	}
}
