/*
 * Tests the order screen, where a dealer and a product are picked on their own screens, a remark
 * comes from radio buttons, and the order is then saved. replies sets all three order-server
 * replies before the menu opens. The first test checks which picked values saveOrder sends. The
 * second shows that leaving a picker with Back picks nothing and that an order missing any part
 * sends nothing.
 */
package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 订单管理: Order with its dealer and product pickers (the order server's getSalesStore, getSaleMobileType, saveOrder). */
public class OrderTest extends AppTest {
	/**
	 * All three replies are needed: the dealer and product lists load when their pickers open, and
	 * saveOrder is sent by btn_order.
	 */
	private void replies() {
		server.reply("getSalesStore", "{\"Stores\":[{\"StoreID\":\"S1\",\"StoreName\":\"一号店\"},{\"StoreID\":\"S2\",\"StoreName\":\"二号店\"}]}");
		server.reply("getSaleMobileType", "{\"MobileTypes\":[{\"ProductName\":\"R9 黑色\",\"ColorID\":\"C9\"}]}");
		server.reply("saveOrder", "保存成功");
	}

	@Test
	public void ordersTheChosenDealerAndProductWithTheRemark() {
		replies();
		openMenu("订单管理");
		assertEquals("欢迎使用订单模块!", device.lastToast());
		device.click("btn_dealer");
		String dealers = device.screen();
		assertTrue(dealers, dealers.contains("共 2 个代理商") && dealers.contains("一号店") && dealers.contains("二号店"));
		assertEquals("1001", sent("getSalesStore", "userID"));
		device.click("二号店");
		device.click("btn_products");
		assertTrue(device.screen(), device.screen().contains("SelectProductsOrder") && device.screen().contains("R9 黑色"));
		device.click("R9 黑色");
		// The 不开票 radio button writes its own label into the remark.
		device.click("rb_bukaipiao");
		String order = device.screen();
		assertTrue(order, order.contains("tv_dealer TextView \"二号店\"") && order.contains("myproduct_show TextView \"R9 黑色\"")
				&& order.contains("tv_remark TextView \"不开票\""));

		device.click("btn_order");
		assertEquals("S2", sent("saveOrder", "storeID"));
		// _ID carries the product's ColorID, and storeID the picked dealer's StoreID.
		assertEquals("C9", sent("saveOrder", "_ID"));
		assertEquals("不开票", sent("saveOrder", "remark"));
		assertEquals("1001", sent("saveOrder", "userID"));
	}

	@Test
	public void anEmptyOrderIsWarnedOfAndPickersLeftWithBackChooseNothing() {
		replies();
		openMenu("订单管理");
		device.click("btn_dealer");
		device.back();
		device.click("btn_products");
		device.back();
		assertEquals("Order", device.current().getClass().getSimpleName());
		// The dealer field stays empty after Back, so no dealer was picked.
		assertTrue(device.screen(), device.screen().contains("tv_dealer TextView\n"));
		device.click("btn_order");
		assertEquals("订单资料暂不齐全,请完善后再下单！", device.lastToast());
		assertNull(server.last("saveOrder"));
		// a remark alone is not a whole order either
		int toasts = ShadowToast.shownToastCount();
		device.click("rb_qita");
		device.click("btn_order");
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertNull(server.last("saveOrder"));
	}
}
