/*
 * Tests the transfer-tracking list and the Modify_Bill screen it opens, using scripted replies. A
 * rights reply and a one-row bill reply are set before the menu opens. The screen sends dates and
 * a tab type to load the list, and each row's buttons, tap and long tap start confirm dialogs or
 * the edit screen. Audit, void and delete each go through a confirm dialog. After a modify
 * succeeds the list is read again with the tab last chosen. Picking a start date after the end
 * date stops the query before any request.
 */
package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** 调拨跟踪: the bills of a date range, the row's audit / void / delete, and Modify_Bill. */
public class AllocationQueryTest extends AppTest {
	/**
	 * The screen's default dates use this same yyyy-MM-dd form, so the first query's dtA and dtB
	 * can be compared to it.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * Builds a one-row bill reply whose status is set by the caller; the semicolon in CustomStr4
	 * is shown as a line break in the row.
	 */
	private static String bill(String status) {
		return "{\"Table\":[{\"ID\":\"TD001\",\"BillStatus\":\"" + status + "\",\"OutDealerName\":\"东区仓\",\"InDealerName\":\"西区店\","
				+ "\"ProductCount\":\"3\",\"UserName\":\"张三\",\"CustomStr4\":\"X1 黑色 2台;X2 白色 1台\",\"UpdateAndInvalidAndDeleteRole\":\"1\","
				+ "\"ProInputRole\":\"0\",\"ProInputRole1\":\"1\",\"InDealerID\":\"C1\",\"OutDealerID\":\"C2\",\"Remark\":\"月底前\"}]}";
	}

	/** Opens the entry with these bill rights ("audit,void") and queries today's bills. */
	private void openWithBill(String roles) {
		// The rights reply is a pair of flags: "1,1" shows the audit and void buttons on the row,
		// and "0,0" leaves them off.
		server.reply("GetBillRole_TDS", roles);
		server.reply("GetBillInfo_TDS", bill("待审核"));
		openMenu("调拨跟踪");
		device.click("查询");
	}

	/** Sets the open date picker to this day (month from 1) and confirms. */
	private void pickDate(int y, int m, int d) {
		((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.date_pv)).updateDate(y, m - 1, d);
		// tv_select is the dialog's confirm button; nothing changes until it is clicked.
		device.click("tv_select");
	}

	@Test
	public void billsOfTheRangeAreListedAndOneIsModified() {
		openWithBill("1,1");
		assertEquals("1001", sent("GetBillRole_TDS", "userID"));
		assertEquals(TODAY, sent("GetBillInfo_TDS", "dtA"));
		device.click("imei_sales_views_dta");
		assertTrue(device.screen().contains("开始时间"));
		pickDate(2024, 3, 1);
		device.click("查询");
		assertEquals("2024-03-01", sent("GetBillInfo_TDS", "dtA"));
		assertEquals(TODAY, sent("GetBillInfo_TDS", "dtB"));
		// The default tab sends queryType "0", and the 已审核 tab sends "2".
		assertEquals("0", sent("GetBillInfo_TDS", "queryType"));
		String screen = device.screen();
		// The row lists its buttons, the ID, the remark, the status, both points, the count, the
		// user and the product text, with its semicolon turned into a line break.
		assertTrue(screen, screen.contains("调拨单跟踪") && screen.contains("审核 | 作废 | TD001 | 月底前 | 待审核 | 东区仓 | 西区店 | 3 | 张三 | X1 黑色 2台\\nX2 白色 1台"));
		device.click("已审核");
		assertEquals("2", sent("GetBillInfo_TDS", "queryType"));

		server.reply("QueryBillInfo_TDS", "{\"Table\":[{\"ProductID\":\"01\",\"Info\":\"X1 黑色\",\"ProductCount\":\"2\",\"infoRemark\":\"\"},"
				+ "{\"ProductID\":\"02\",\"Info\":\"X2 白色\",\"ProductCount\":\"1\",\"infoRemark\":\"急\"}]}");
		// Tapping the bill ID opens Modify_Bill, which loads the bill's lines by billID.
		device.click("TD001");
		assertEquals("Modify_Bill", device.current().getClass().getSimpleName());
		assertEquals("TD001", sent("QueryBillInfo_TDS", "billID"));
		screen = device.screen();
		assertTrue(screen, screen.contains("调拨单修改") && screen.contains("东区仓") && screen.contains("X2 白色 | 1 | 急"));
		device.type("number", "5");
		device.type("order_serial_remark", "改数量");
		// Any reply other than "1" is shown as a toast, and the edit screen stays open.
		server.reply("UpdateBill_TDS", "第1行数量超出库存");
		device.click("tv_modify");
		assertEquals("第1行数量超出库存", device.lastToast());
		assertEquals("Modify_Bill", device.current().getClass().getSimpleName());
		server.reply("UpdateBill_TDS", "1");
		// Requests are cleared so that the later GetBillInfo_TDS check can only match the reload
		// that follows a successful modify.
		server.clearRequests();
		device.click("tv_modify");
		assertEquals("单据修改成功", device.lastToast());
		// Lines are joined by "/", and each line is Info^ProductID^count^remark; the typed 5
		// replaced the first line's 2, and the second line kept its remark.
		assertEquals("X1 黑色^01^5^/X2 白色^02^1^急", sent("UpdateBill_TDS", "billInfo"));
		assertEquals("TD001", sent("UpdateBill_TDS", "billID"));
		assertEquals("C1", sent("UpdateBill_TDS", "inDealerID"));
		assertEquals("C2", sent("UpdateBill_TDS", "outDealerID"));
		assertEquals("改数量", sent("UpdateBill_TDS", "remark"));
		// back on the list, which is read again
		assertEquals("Allocation_Query", device.current().getClass().getSimpleName());
		// The reload uses queryType "2", the 已审核 tab chosen before the edit.
		assertEquals("2", sent("GetBillInfo_TDS", "queryType"));
	}

	@Test
	public void auditVoidAndDeleteAskFirst() {
		openWithBill("1,1");
		device.click("审核");
		assertTrue(device.screen().contains("确认审核该单据?"));
		// Cancel closes the dialog without sending anything.
		device.click("取消");
		assertEquals(null, server.last("SaveBill_TDD"));
		device.click("审核");
		// A reply other than "1" comes back as the toast text, and the row stays as it was.
		server.reply("SaveBill_TDD", "单据已被他人审核");
		device.click("确定");
		assertEquals("单据已被他人审核", device.lastToast());
		device.click("审核");
		server.reply("SaveBill_TDD", "1");
		device.click("确定");
		assertEquals("单据审核成功", device.lastToast());
		assertEquals("TD001", sent("SaveBill_TDD", "billID"));
		String screen = device.screen();
		// After a successful audit the row shows 已完成 and loses its button columns.
		assertTrue(screen, screen.contains("[0] TD001 | 月底前 | 已完成"));

		// The query runs again and the scripted reply brings the 待审核 row back, with its buttons.
		device.click("查询");
		device.click("作废");
		assertTrue(device.screen().contains("是否废除该单据?"));
		server.reply("BillDeleteAndInvalid_TDS", "1");
		device.click("确定");
		assertEquals("作废单据成功!", device.lastToast());
		// Void and delete share one call, and only operationType tells them apart.
		assertEquals("作废", sent("BillDeleteAndInvalid_TDS", "operationType"));

		device.longClick("TD001");
		assertTrue(device.screen().contains("是否删除该条目"));
		device.click("确定");
		assertEquals("删除单据成功!", device.lastToast());
		assertEquals("删除", sent("BillDeleteAndInvalid_TDS", "operationType"));
		// A successful delete takes the row off the list.
		assertFalse(device.screen().contains("TD001"));
	}

	@Test
	public void rightsAndDateOrder() {
		openWithBill("0,0");
		String screen = device.screen();
		// With "0,0" rights the row begins with its index, not with the 审核 and 作废 buttons.
		assertTrue(screen, screen.contains("[0] TD001 | 月底前 | 待审核"));
		// Cleared so that the null check below proves the refused query sent nothing.
		server.clearRequests();
		device.click("imei_sales_views_dtb");
		pickDate(2020, 1, 1);
		device.click("查询");
		assertEquals("开始时间大于结束时间", device.lastToast());
		assertEquals(null, server.last("GetBillInfo_TDS"));
	}
}
