/*
 * Tests the material report: pick a shop, search products, enter a count per row, then send the
 * report. Both tests share the scripted shop and product replies from replies() and enter counts
 * through count(), which uses the count dialog. The first test checks the ProductInfo string sent
 * and that the list clears after success. The second walks the refusals in the order the screen
 * checks them: no materials, no shop, then a row still at 0, and none of them reaches
 * Material_Confirm.
 */
package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 物料上报: MaterialsSales (Get_ProdInfoBy, Material_Confirm) with the shop picker. */
public class MaterialsSalesTest extends AppTest {
	/**
	 * The search reply holds two colour rows, so every search shows R9 black and A5 white whatever
	 * the search text is.
	 */
	private void replies() {
		server.reply("Shops_Return", "{\"shops\":[{\"ShopID\":\"P1\",\"ShopName\":\"中山路店\",\"Shopinfo\":\"中山路1号\",\"DealerID\":\"D1\"}]}");
		server.reply("Get_ProdInfoBy", "{\"resportBy\":[{\"TypeID\":\"T1\",\"TypeName\":\"R9\",\"ColorID\":\"C1\",\"ColorName\":\"黑\",\"ShortCutColor\":\"R9B\"},"
				+ "{\"TypeID\":\"T2\",\"TypeName\":\"A5\",\"ColorID\":\"C2\",\"ColorName\":\"白\",\"ShortCutColor\":\"A5W\"}]}");
	}

	/**
	 * Clicking a row opens a dialog; the typed number becomes that row's count once 确定 is pressed.
	 */
	private void count(String row, String n) {
		device.click(row);
		device.type("Dialog_08_edit", n);
		device.click("确定");
	}

	@Test
	public void reportsTheCountedMaterialsOfTheChosenShop() {
		replies();
		server.reply("Material_Confirm", "单据保存成功！");
		openMenu("物料上报");
		device.click("btselectShop");
		device.click("中山路店");
		device.type("materials_edittext_search", "R");
		device.click("materials_btn_search");
		assertEquals("R", sent("Get_ProdInfoBy", "Str"));
		String list = device.screen();
		// Rows start at count 0 and are labelled ShortCutColor|TypeName|ColorName.
		assertTrue(list, list.contains("tvShops TextView \"中山路店\"") && list.contains("[0] 0 | R9B|R9|黑") && list.contains("[1] 0 | A5W|A5|白"));
		count("R9B|R9|黑", "3");
		count("A5W|A5|白", "2");
		assertTrue(device.screen(), device.screen().contains("[0] 3 | R9B|R9|黑"));

		device.click("btn_materials");
		assertEquals("D1", sent("Material_Confirm", "strDealerID"));
		// Each row is sent as ColorID|TypeName+ColorName|count, joined by commas: R9 black counted
		// 3 gives C1|R9黑|3.
		assertEquals("C1|R9黑|3,C2|A5白|2", sent("Material_Confirm", "ProductInfo"));
		assertEquals("1001", sent("Material_Confirm", "strUserID"));
		assertEquals("单据保存成功！", device.lastToast());
		// After a successful report the product rows are gone from the screen.
		assertTrue(device.screen(), !device.screen().contains("R9B|R9|黑"));
	}

	@Test
	public void reportNeedsMaterialsAShopAndCountsAndShowsTheServersText() {
		replies();
		server.reply("Material_Confirm", "单据保存失败！库存不足");
		openMenu("物料上报");
		device.click("btn_materials");
		assertEquals("物料信息为空！", device.lastToast());
		// an empty search is hinted at, and still runs
		device.click("materials_btn_search");
		assertEquals("请输入快捷编码或物料名称查询...", device.lastToast());
		assertEquals("", sent("Get_ProdInfoBy", "Str"));
		device.click("btn_materials");
		assertEquals("请选择门店后再上报！", device.lastToast());
		device.click("btselectShop");
		device.click("中山路店");
		count("R9B|R9|黑", "3");
		device.click("btn_materials");
		// A single row still at 0 blocks the whole report, even though the other row has a count.
		assertEquals("物料数量不能为0！", device.lastToast());
		assertNull(server.last("Material_Confirm"));

		count("A5W|A5|白", "1");
		device.click("btn_materials");
		assertEquals("C1|R9黑|3,C2|A5白|1", sent("Material_Confirm", "ProductInfo"));
		assertEquals("单据保存失败！库存不足", device.lastToast());
	}
}
