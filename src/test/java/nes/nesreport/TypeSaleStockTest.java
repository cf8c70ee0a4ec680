package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 机型, 业务员机型, 机型省级: TypeSaleStock(New) and the screens their rows open. */
public class TypeSaleStockTest extends AppTest {
	static final String DAYS = "[{\"RecordDate\":\"2024-05-06\",\"Sales\":\"12\",\"Channelstock\":\"30\",\"zhouzhuan\":\"2.5\"}]";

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
		device.pick(null, 0);
		assertEquals("BrandList", current());
		assertEquals("2024-05-06", sent("Mobile_ProductBrand_Data", "dtA"));
		assertEquals("日", sent("Mobile_ProductBrand_Data", "strstatus"));
		assertTrue(device.screen().contains("[0] 品牌甲 | 10 | 25 | 2.5 | 83%"));
		device.back();
		assertEquals("TypeSaleStock", current());

		openMenu("业务员机型");
		device.pick(null, 0);
		assertEquals("ThreeGroupList", current());
		assertEquals("机型", sent("Mobile_ManagerDealerProduct_Data_List", "type"));
		assertEquals("2024-05-06", sent("Mobile_ManagerDealerProduct_Data_List", "dtA"));
		String screen = device.screen();
		assertTrue(screen, screen.contains("[0] A100 | P1 | 7 | 15 | 2.1") && screen.contains("销:12存:30保:2.5"));
		device.back();
		assertEquals("TypeSaleStock", current());
		device.back();
		assertEquals("Default", current());
	}

	@Test
	public void provinceModelEntryListsDaysAndOpensTheStoresOfOne() {
		server.reply("Mobile_Day_Data", DAYS);
		server.reply("Mobile_Zone_Data", "{\"Table\":[{\"StoreID\":\"S1\",\"StoreName\":\"总仓\",\"UseableStock\":\"8\",\"BadStock\":\"1\","
				+ "\"SumStock\":\"9\"}],\"Table1\":[{\"ZoneID\":\"Z1\",\"Zonename\":\"一区\",\"Sales\":\"8\",\"ChannelStock\":\"20\",\"zhouzhuan\":\"2.5\"}]}");
		openMenu("机型省级");
		assertEquals("TypeSaleStockNew", current());
		assertEquals("机型", sent("Mobile_Day_Data", "strFlag"));
		String screen = device.screen();
		assertTrue(screen, screen.contains("省级各机型实销及库存分析") && screen.contains("[0] 2024-05-06 | 0 | 12 | 30 | 2.5"));
		device.pick(null, 0);
		assertEquals("TypeMonthDetailNew", current());
		assertEquals("2024-05-06", sent("Mobile_Zone_Data", "dtA"));
		assertTrue(device.screen().contains("[0] 总仓 | 8 | 1 | 9"));
		device.back();
		assertEquals("TypeSaleStockNew", current());
		device.back();
		assertEquals("Default", current());
	}
}
