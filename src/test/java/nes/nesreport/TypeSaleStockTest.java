/*
 * Tests the model entries of the default page: 机型 and 业务员机型 open TypeSaleStock, and 机型省级 opens
 * TypeSaleStockNew. Each list shows days from Mobile_Day_Data, and a picked day opens the next
 * screen, with the date sent as dtA. The shared constants script the model and store/agent tables
 * for both chains. For a model with one colour, that colour's ID is sent as TypeID. In the
 * province chain, the zone picked on the agents' tab goes with every later query. Each test then
 * backs out step by step to Default and checks the class name at each step.
 */
package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 机型, 业务员机型, 机型省级: TypeSaleStock(New) and the screens their rows open. */
public class TypeSaleStockTest extends AppTest {
	/**
	 * One day; the list shows it as date, a 0 column that the reply does not hold, then sales,
	 * stock and 2.5.
	 */
	static final String DAYS = "[{\"RecordDate\":\"2024-05-06\",\"Sales\":\"12\",\"Channelstock\":\"30\",\"zhouzhuan\":\"2.5\"}]";
	/** One model with a single colour. */
	static final String MODELS = "{\"Table\":[{\"TypeName\":\"A100\",\"Sales\":\"7\",\"ChannelStock\":\"15\",\"zhouzhuan\":\"2.1\","
			+ "\"SalesPercent\":\"50%\"}],\"Table1\":[{\"TypeName\":\"A100\",\"ColorID\":\"K1\",\"ColorName\":\"黑\",\"Sales\":\"7\","
			+ "\"ChannelStock\":\"15\",\"zhouzhuan\":\"2.1\",\"SalesPercent\":\"50%\"}]}";
	/**
	 * Table holds the stores and Table1 the agents; both model-detail screens use this reply.
	 */
	static final String STORES_AGENTS = "{\"Table\":[{\"StoreID\":\"S1\",\"StoreName\":\"总仓\",\"UseableStock\":\"8\",\"BadStock\":\"1\","
			+ "\"SumStock\":\"9\"}],\"Table1\":[{\"CustomerID\":\"C1\",\"CustomerName\":\"华南代理\",\"Sales\":\"5\",\"ChannelStock\":\"7\","
			+ "\"zhouzhuan\":\"1.4\"}]}";

	/**
	 * Returns the simple class name of the activity now in front.
	 */
	private String current() {
		return device.current().getClass().getSimpleName();
	}

	@Test
	public void modelAndSalesmanModelEntriesOpenBrandsOrProducts() {
		server.reply("Mobile_Day_Data", DAYS);
		server.reply("Mobile_ProductBrand_Data", "{\"Table\":[{\"BrandID\":\"B1\",\"BrandName\":\"品牌甲\",\"Sales\":\"10\","
				+ "\"ChannelStock\":\"25\",\"zhouzhuan\":\"2.5\",\"SalesPercent\":\"83%\"}]}");
		server.reply("Mobile_ManagerDealerProduct_Data_List", "{\"Table\":[{\"Sales\":\"12\",\"ChannelStock\":\"30\",\"zhouzhuan\":\"2.5\"}],"
				+ "\"Table1\":[{\"ProductID\":\"P1\",\"ProductName\":\"A100\",\"Sales\":\"7\",\"ChannelStock\":\"15\",\"zhouzhuan\":\"2.1\"}]}");
		openMenu("机型");
		assertEquals("TypeSaleStock", current());
		assertEquals("机型", sent("Mobile_Day_Data", "strFlag"));
		assertTrue(device.screen().contains("[0] 2024-05-06 | 0 | 12 | 30 | 2.5"));
		// A null view name picks a row of the screen's own list, here the first.
		device.pick(null, 0);
		assertEquals("BrandList", current());
		assertEquals("2024-05-06", sent("Mobile_ProductBrand_Data", "dtA"));
		// A day row asks for brand data with strstatus 日.
		assertEquals("日", sent("Mobile_ProductBrand_Data", "strstatus"));
		assertTrue(device.screen().contains("[0] 品牌甲 | 10 | 25 | 2.5 | 83%"));
		// a model with one colour opens that colour's stores and agents
		server.reply("Mobile_ProductBrandType_Data", MODELS);
		server.reply("Mobile_Supply_Data", STORES_AGENTS);
		device.pick(null, 0);
		assertEquals("TypeLists", current());
		assertEquals("B1", sent("Mobile_ProductBrandType_Data", "BrandID"));
		device.pick(null, 0);
		assertEquals("TypeMonthDetail", current());
		// TypeID carries the ColorID K1 of the model's only colour, not the model name.
		assertEquals("K1", sent("Mobile_Supply_Data", "TypeID"));
		device.back();
		assertEquals("TypeLists", current());
		// After returning, the loading message must be gone from the models screen.
		assertTrue(device.screen(), !device.screen().contains("正在加载数据"));
		device.back(); // the models are shown, so Back leaves them
		assertEquals("BrandList", current());
		device.back();
		assertEquals("TypeSaleStock", current());

		// The second entry reuses the DAYS reply, and its day row opens ThreeGroupList instead of
		// BrandList.
		openMenu("业务员机型");
		device.pick(null, 0);
		assertEquals("ThreeGroupList", current());
		assertEquals("机型", sent("Mobile_ManagerDealerProduct_Data_List", "type"));
		assertEquals("2024-05-06", sent("Mobile_ManagerDealerProduct_Data_List", "dtA"));
		String screen = device.screen();
		// The summary 销:12存:30保:2.5 comes from the reply's Table row, and each list row shows
		// ProductName, then ProductID.
		assertTrue(screen, screen.contains("[0] A100 | P1 | 7 | 15 | 2.1") && screen.contains("销:12存:30保:2.5")
				&& screen.contains("menustore Button \"机型\"") && screen.contains("menuzuhe Button \"运营商\"")
				&& screen.contains("menuproxy Button \"上柜组合\""));
		device.back();
		assertEquals("TypeSaleStock", current());
		device.back();
		assertEquals("Default", current());
	}

	@Test
	public void provinceModelEntryListsDaysAndOpensTheStoresOfOne() {
		device.pref("defa", "copany", "gansu"); // as 区域1 leaves it
		server.reply("Mobile_Day_Data", DAYS);
		server.reply("Mobile_Zone_Data", "{\"Table\":[{\"StoreID\":\"S1\",\"StoreName\":\"总仓\",\"UseableStock\":\"8\",\"BadStock\":\"1\","
				+ "\"SumStock\":\"9\"}],\"Table1\":[{\"ZoneID\":\"Z1\",\"Zonename\":\"一区\",\"Sales\":\"8\",\"ChannelStock\":\"20\",\"zhouzhuan\":\"2.5\"}]}");
		openMenu("机型省级");
		// With the "defa" preference set, this entry opens the New screen, whose title names the
		// province analysis.
		assertEquals("TypeSaleStockNew", current());
		assertEquals("机型", sent("Mobile_Day_Data", "strFlag"));
		String screen = device.screen();
		assertTrue(screen, screen.contains("省级各机型实销及库存分析") && screen.contains("[0] 2024-05-06 | 0 | 12 | 30 | 2.5"));
		device.pick(null, 0);
		assertEquals("TypeMonthDetailNew", current());
		assertEquals("2024-05-06", sent("Mobile_Zone_Data", "dtA"));
		assertTrue(device.screen().contains("[0] 总仓 | 8 | 1 | 9"));
		// the zone picked on the agents' tab is the one that the model's detail sends, on both tabs
		server.reply("Mobile_ProductType_Data_Zone", MODELS);
		server.reply("Mobile_Supply_Data_byZoneID", STORES_AGENTS);
		// menuproxy switches to the agents' tab, whose first row is zone Z1.
		device.click("menuproxy");
		device.pick(null, 0);
		assertEquals("TypeListsNew", current());
		assertEquals("Z1", sent("Mobile_ProductType_Data_Zone", "zone"));
		device.pick(null, 0);
		assertEquals("TypeMonthDetailNew1", current());
		// K1 comes from the model's only colour and Z1 from the zone picked earlier.
		assertEquals("K1|Z1", sent("Mobile_Supply_Data_byZoneID", "TypeID") + "|" + sent("Mobile_Supply_Data_byZoneID", "ZoneID"));
		// Requests are cleared so that the next check reads only the request sent by switching
		// tabs.
		server.clearRequests();
		device.click("menuproxy");
		// Switching to the agents' tab again queries with the same Z1.
		assertEquals("Z1", sent("Mobile_Supply_Data_byZoneID", "ZoneID"));
		device.back();
		assertTrue(device.screen(), !device.screen().contains("正在加载数据"));
		device.back(); // the models are shown, so Back leaves them
		assertEquals("TypeMonthDetailNew", current());
		device.back();
		assertEquals("TypeSaleStockNew", current());
		device.back();
		assertEquals("Default", current());
	}
}
