/*
 * Drives the 区域, 二级区域 and 业务员区域 menu entries through ChannelSolidpin and the screens its rows
 * open. Each test first scripts the server's reply for every SOAP method on its path. It then
 * opens the entry, taps and picks, and checks both the parameters the app sent and the text drawn
 * on screen. The day row's date, the chosen agent's ID and the entry name are what carry from one
 * screen into the next call.
 */
package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 区域, 二级区域, 业务员区域: ChannelSolidpin and the screens its rows open. */
public class ChannelSolidpinTest extends AppTest {
	/**
	 * The only day row; its date is what later calls send as date or dtA once the row is picked.
	 */
	static final String DAYS = "[{\"RecordDate\":\"2024-05-06\",\"Sales\":\"12\",\"Channelstock\":\"30\",\"zhouzhuan\":\"2.5\"}]";
	/**
	 * Two stores for Table of Mobile_AreaSupply_Data; their SumStock values, 9 and 5, give the
	 * store total of 14 that tv_allStock shows.
	 */
	static final String STORES = "[{\"StoreID\":\"S1\",\"StoreName\":\"总仓\",\"UseableStock\":\"8\",\"BadStock\":\"1\",\"SumStock\":\"9\"},"
			+ "{\"StoreID\":\"S2\",\"StoreName\":\"东区仓\",\"UseableStock\":\"5\",\"BadStock\":\"0\",\"SumStock\":\"5\"}]";
	/**
	 * One agent for Table1; picking it sends its CustomerID C1 on to the dealer and model calls.
	 */
	static final String AGENTS = "[{\"CustomerID\":\"C1\",\"CustomerName\":\"华南代理\",\"Sales\":\"5\",\"ChannelStock\":\"7\",\"zhouzhuan\":\"1.4\"}]";

	/**
	 * Scripts the replies that every path here needs. The stores vary so that one test can give a
	 * day without stores. A later reply to the same method takes the place of these, which the
	 * empty-reply loop relies on.
	 */
	private void replies(String stores) {
		server.reply("Mobile_Day_Data", DAYS);
		server.reply("get_SumStock", "true");
		// Shown on AreaMonthDetail as 自有库存：120.
		server.reply("Mobile_SumAgentStock_Data", "[120]");
		server.reply("Mobile_SumAgentStock_Data_TWOZone", "{\"Table\":[{\"SumAgentStock\":\"50\"}]}");
		server.reply("Mobile_AreaSupply_Data", "{\"Table\":" + stores + ",\"Table1\":" + AGENTS + "}");
	}

	/**
	 * Simple class name of the activity on top, compared against screen names.
	 */
	private String current() {
		return device.current().getClass().getSimpleName();
	}

	@Test
	public void areaListsDaysAndMonthsAndOpensTheAgentsOfOne() {
		replies(STORES);
		server.reply("Mobile_Month_Data", "[{\"months\":\"2024-05-01\",\"Sales\":\"260\",\"Channelstock\":\"31\",\"zhouzhuan\":\"0.1\"}]");
		openMenu("区域");
		assertEquals("ChannelSolidpin", current());
		// The entry's name goes to the server as strFlag, so the one screen serves all three
		// entries.
		assertEquals("区域", sent("Mobile_Day_Data", "strFlag"));
		assertEquals("1001", sent("Mobile_Day_Data", "UserID"));
		assertTrue(device.screen().contains("[0] 2024-05-06 | 0 | 12 | 30 | 2.5"));
		device.click("menumonth");
		assertEquals("区域", sent("Mobile_Month_Data", "strFlag"));
		assertTrue(device.screen().contains("[0] 2024-05-01 | 0 | 260 | 31 | 0.1"));

		// Picking the month row opens AreaMonthDetail with that month's first day as dtA and 月 as
		// strstatus; the title shows it as a year and a month only.
		device.pick(null, 0);
		assertEquals("AreaMonthDetail", current());
		assertEquals("2024-05-01", sent("Mobile_AreaSupply_Data", "dtA"));
		assertEquals("月", sent("Mobile_AreaSupply_Data", "strstatus"));
		String screen = device.screen();
		assertTrue(screen, screen.contains("tvDate TextView \"2024年05月\"") && screen.contains("[0] 华南代理 | C1 | 5 | 7 | 1.4")
				&& screen.contains("自有库存：120"));
		device.back();
		assertEquals("ChannelSolidpin", current());
		device.back();
		assertEquals("Default", current());
	}

	@Test
	public void secondLevelAndSalesmanEntriesOpenTheirOwnScreens() {
		replies(STORES);
		server.reply("Mobile_TwoZone_Data", "{\"Table\":[{\"ZoneID\":\"Z1\",\"ZoneName\":\"一区\",\"Sales\":\"8\",\"ChannelStock\":\"20\",\"zhouzhuan\":\"2.5\"}]}");
		server.reply("Mobile_ManagerDealerZone_Data_List", "{\"Table\":[{\"Sales\":\"12\",\"ChannelStock\":\"30\",\"zhouzhuan\":\"2.5\"}],"
				+ "\"Table1\":[{\"DealerID\":\"D1\",\"CustomerName\":\"东门店\",\"Sales\":\"7\",\"ChannelStock\":\"18\",\"zhouzhuan\":\"2.6\"}]}");
		openMenu("二级区域");
		// Under 二级区域 the day row opens Two_Level_Region instead, sending the row's date.
		device.pick(null, 0);
		assertEquals("Two_Level_Region", current());
		assertEquals("2024-05-06", sent("Mobile_TwoZone_Data", "date"));
		assertTrue(device.screen().contains("[0] 一区 | Z1 | 8 | 20 | 2.5"));
		device.back();
		assertEquals("ChannelSolidpin", current());

		// openMenu rewrites Role to hold only this entry and starts Default again.
		openMenu("业务员区域");
		device.pick(null, 0);
		assertEquals("SalesManSalePointList", current());
		assertEquals("销点", sent("Mobile_ManagerDealerZone_Data_List", "type"));
		assertEquals("2024-05-06", sent("Mobile_ManagerDealerZone_Data_List", "dtA"));
		String screen = device.screen();
		// The summary line is built from Table's Sales, ChannelStock and zhouzhuan: 12, 30 and
		// 2.5.
		assertTrue(screen, screen.contains("[0] 东门店 | D1 | 7 | 18 | 2.6") && screen.contains("销:12存:30保:2.5"));
		device.back();
		assertEquals("ChannelSolidpin", current());
	}

	@Test
	public void storeButtonTotalsTheStoresAndOpensTheirModelsAndColours() {
		replies(STORES);
		server.reply("GetStock_ProductType", "{\"Table\":[{\"TypeName\":\"A100\",\"UseableStock\":\"13\",\"BadStock\":\"1\",\"SumStock\":\"14\"}],"
				+ "\"Table1\":[{\"TypeName\":\"A100\",\"ColorID\":\"K1\",\"ColorName\":\"黑色\",\"UseableStock\":\"13\",\"BadStock\":\"1\",\"SumStock\":\"14\"}]}");
		openMenu("区域");
		device.pick(null, 0);
		device.click("menustore");
		String screen = device.screen();
		// 9 + 5 = 14 is the total shown, and tvsumstock stays off this screen.
		assertTrue(screen, screen.contains("[0] 总仓 | 8 | 1 | 9") && screen.contains("tv_allStock TextView \"一代库存(14)\"")
				&& !screen.contains("tvsumstock"));
		device.click("menuproxy");
		assertFalse(device.screen(), device.screen().contains("一代库存")); // the agents' tab hides the store total
		device.click("menustore");
		// Tapping the total opens the model list, which asks for the picked day's stock.
		device.click("tv_allStock");
		assertEquals("TypeListForArea", current());
		assertEquals("2024-05-06", sent("GetStock_ProductType", "date"));
		screen = device.screen();
		assertTrue(screen, screen.contains("一代仓库：(14)") && screen.contains("[0] A100 | 13 | 1 | 14"));
		// Picking a model row lists its colours from Table1.
		device.pick(null, 0);
		assertTrue(device.screen().contains("[0] 黑色 | 13 | 1 | 14"));
	}

	@Test
	public void agentStockOpensItsModelsThenTheColoursOfOne() {
		replies(STORES);
		server.reply("IsShowCustomersRemark", "1");
		server.reply("Mobile_Dealer_Data", "{\"Table\":[{\"SupplySumStock\":\"40\"}],\"Table1\":[{\"DealerID\":\"D1\",\"DealerName\":\"东门店\","
				+ "\"ZoneName\":\"一区\",\"TypeName\":\"A100\",\"Sales\":\"3\",\"ChannelStock\":\"6\",\"Remark\":\"null\"}]}");
		server.reply("Mobile_Supply_ProductType_Data", "{\"Table\":[{\"TypeName\":\"A100\",\"UseableStock\":\"5\",\"BadStock\":\"1\",\"SumStock\":\"6\"}],"
				+ "\"Table1\":[{\"TypeName\":\"A100\",\"ColorID\":\"K1\",\"ColorName\":\"黑色\",\"UseableStock\":\"3\",\"BadStock\":\"1\",\"SumStock\":\"4\"}]}");
		openMenu("区域");
		device.pick(null, 0);
		// The first pick opens the day's detail, whose first list holds the agents; the second
		// pick chooses agent C1, which is sent as SupplyID.
		device.pick(null, 0);
		assertEquals("AreaProxyDetail", current());
		assertEquals("C1", sent("Mobile_Dealer_Data", "SupplyID"));
		String tabs = device.screen();
		assertTrue(tabs, tabs.contains("menuri Button \"区域\"") && tabs.contains("menuyue Button \"机型\"")
				&& tabs.contains("menuji Button \"售点\""));
		// tvfujia opens the agent's stock by model, sending the same C1 as CustomerID.
		device.click("tvfujia");
		assertEquals("AgencyRepertory", current());
		assertEquals("C1", sent("Mobile_Supply_ProductType_Data", "CustomerID"));
		assertTrue(device.screen().contains("[0] A100 | 5 | 1 | 6"));
		device.pick(null, 0);
		assertEquals("Repertory", current());
		assertTrue(device.screen().contains("[0] 黑色 | 3 | 1 | 4"));
		device.back();
		assertEquals("AgencyRepertory", current());
	}

	@Test
	public void emptyOrFailedRepliesLeaveTheListsEmpty() {
		replies("[]");
		// A JSON empty array and a plain error text must both leave no row and raise no dialog.
		for (String reply : new String[] { "[]", "服务器无法处理请求。" }) {
			server.reply("Mobile_Day_Data", reply);
			openMenu("区域");
			String screen = device.screen();
			assertFalse(screen, screen.contains("[0]") || screen.contains("-- dialog"));
		}
		// a day without stores: the store button goes, the agents stay
		server.reply("Mobile_Day_Data", DAYS);
		openMenu("区域");
		device.pick(null, 0);
		String screen = device.screen();
		assertTrue(screen, !screen.contains("menustore") && screen.contains("[0] 华南代理"));
		// an agent whose dealers fail: the detail screen says there is nothing
		server.reply("IsShowCustomersRemark", "1");
		server.reply("Mobile_Dealer_Data", "服务器无法处理请求。");
		device.pick(null, 0);
		assertEquals("AreaProxyDetail", current());
		assertEquals("没有相关数据", device.lastToast());
	}
}
