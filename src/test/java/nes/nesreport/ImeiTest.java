/*
 * Runs the IMEI jobs end to end against scripted server replies. Code lists live in static
 * strCodeList fields and 串码盘点 writes Code.xml, so before each test the four screens' lists are
 * emptied by reflection and the file is removed, and it is removed again after. Helpers choose the
 * one shop, type codes by hand and run the shared code rules. Each test then checks the joined
 * parameters sent, the screen text, and whether the list is kept or emptied.
 */
package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The IMEI jobs: 实销上报, 上报查询, 实销退回, 串码核对, 串码盘点, 顾客管理, and the IMEI entry of 调拨跟踪. */
public class ImeiTest extends AppTest {
	/**
	 * The only shop; picking it sends S1 as ShopID and D1 as DealerID.
	 */
	private static final String SHOPS = "{\"shops\":[{\"ShopID\":\"S1\",\"ShopName\":\"一号店\",\"Shopinfo\":\"人民路1号\",\"DealerID\":\"D1\"}]}";
	/**
	 * Two codes, one for each myinfo group that the stock take and the check list show.
	 */
	private static final String IMEIS = "{\"imeis\":[{\"ProductNo\":\"861234567890123\",\"Status\":\"在库\",\"myName\":\"一号店\","
			+ "\"BrandName\":\"NES\",\"TypeName\":\"N1\",\"ColorName\":\"黑\",\"Attribute\":\"\",\"myinfo\":\"未报的串码\"},"
			+ "{\"ProductNo\":\"AB12\",\"Status\":\"已售\",\"myName\":\"一号店\",\"BrandName\":\"NES\",\"TypeName\":\"N2\","
			+ "\"ColorName\":\"白\",\"Attribute\":\"\",\"myinfo\":\"已报的串码\"}]}";
	/** 串码盘点's list file: on the host's disk under Robolectric. */
	private static final File CODE_XML = new File("/mnt/sdcard/xml/Code.xml");

	/** The code lists are static, kept while the app runs: each test begins with empty ones. */
	@Before
	public void emptyCodeLists() throws Exception {
		// setAccessible reaches the field whatever its access, and set(null, ...) writes the
		// static value shared by every instance.
		for (Class<?> screen : new Class<?>[] { Imei_Sales.class, Imei_Sales_Return.class, Imei_compare.class, CheckStore.class }) {
			Field f = screen.getDeclaredField("strCodeList");
			f.setAccessible(true);
			f.set(null, "");
		}
		CODE_XML.delete();
	}

	@After
	public void cleanUp() {
		CODE_XML.delete();
	}

	@Test
	public void saleOfAScannedAndATypedCodeGoesOnToCustomerData() {
		saleReplies("1");
		server.reply("GetAllSaleTypes", "[{\"ID\":\"零售\"},{\"ID\":\"团购\"}]");
		server.reply("IMEI_Confirm", "成功|861234567890123|B1,AB12|B2");
		openMenu("实销上报");
		chooseShop("选择门店");
		device.click("扫码");
		device.barcode("861234567890123");
		// A code typed in lower case is listed as AB12; the list shows the newest code first,
		// while strCodes keeps the order of entry.
		enter("ab12");
		String screen = device.screen();
		// With get_SaleType_Choose at 1 the sale type choice is shown, and 团购 is what goes out as
		// SaleType.
		assertTrue(screen, screen.contains("tvShops TextView \"一号店\"") && screen.contains("\"团购\"")
				&& screen.contains("[0] AB12") && screen.contains("[1] 861234567890123"));
		device.click("上报");
		assertEquals("861234567890123,AB12,", sent("IMEI_Confirm", "strCodes"));
		assertEquals("S1|D1|团购", sent("IMEI_Confirm", "ShopID") + "|" + sent("IMEI_Confirm", "DealerID") + "|" + sent("IMEI_Confirm", "SaleType"));
		// A success reply naming two codes gives the count 2 in the dialog.
		assertTrue(device.screen().contains("2个串码成功上报！"));
		// 是 moves on to customer entry with the first code already in et_model.
		device.click("是");
		assertEquals("861234567890123", text(R.id.et_model));
		device.type("et_CName", "李四");
		device.type("et_phone", "13800000000");
		server.reply("set_RetailCustomersInfomationInput", "成功|顾客信息已保存");
		device.click("提交");
		// The customer call carries the first code, dealer D1 and today's date.
		assertEquals("861234567890123|D1|" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				sent("set_RetailCustomersInfomationInput", "BarCode") + "|" + sent("set_RetailCustomersInfomationInput", "Agent")
						+ "|" + sent("set_RetailCustomersInfomationInput", "SaleDate"));
		device.click("确定");
		assertEquals("Imei_Sales", device.current().getClass().getSimpleName());
		// Back on the sale screen, the list is empty after a full upload.
		assertEquals(0, rows(R.id.tablecodes));
	}

	@Test
	public void saleRulesAndAFailedUpload() {
		saleReplies("0");
		// A failure reply is shown with each bar turned into a line break, and no customer entry
		// follows.
		server.reply("IMEI_Confirm", "C3|失败|串码不存在");
		openMenu("实销上报");
		// Code entry needs a shop first.
		device.click("输入串码");
		assertEquals("请先选择门店再进行上报！", device.lastToast());
		chooseShop("选择门店");
		codeRules(R.id.tablecodes);
		device.click("上报");
		String screen = device.screen();
		assertTrue(screen, screen.contains("C3\\n失败\\n串码不存在") && !screen.contains("顾客信息录入"));
		// After a failure the list keeps the one code, C3, that codeRules added.
		assertEquals(1, rows(R.id.tablecodes));
	}

	@Test
	public void queryOverADateRange() {
		server.reply("Report_SuccessUp", "{\"reportresult\":[{\"ProductNo\":\"861234567890123\",\"ProductName\":\"N1 黑\","
				+ "\"myTypes\":\"实销\",\"DealerName\":\"一号店\",\"CreatedTime\":\"2024-05-02\"}]}");
		openMenu("上报查询");
		device.click("imei_sales_views_dta");
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, 4, 1);
		device.click("OK");
		device.click("查询");
		// The date dialog got month index 4, which is zero-based, so the begin time goes out with
		// month 5 and no zero padding.
		assertEquals("2024-5-1", sent("Report_SuccessUp", "BeginTime"));
		// The end date is sent as the field shows it.
		assertEquals(text(R.id.imei_sales_views_dtb), sent("Report_SuccessUp", "EndTime"));
		assertTrue(device.screen().contains("[0] 861234567890123 | N1 黑 | 实销"));
		device.click("861234567890123");
		assertTrue(device.screen().contains("上报售点:一号店"));
		device.click("退出");
		// With a failure reply, the text after the bar goes into the Dialog_04 note.
		server.reply("Report_SuccessUp", "查询失败|没有上报记录");
		device.click("查询");
		assertTrue(device.screen().contains("Dialog_04_text TextView \"没有上报记录\""));
	}

	@Test
	public void returnOfAScannedAndATypedCode() {
		server.reply("IMEI_Return", "成功|861234567890123,AB12,");
		// With the switch at 0 the plain return screen opens; at 1 the priced one does.
		loginAndOpen("实销退回", "0");
		assertEquals("Imei_Sales_Return", device.current().getClass().getSimpleName());
		chooseShop("选择门店");
		device.click("扫码");
		device.barcode("861234567890123");
		enter("AB12");
		device.click("上报");
		assertEquals("861234567890123,AB12,|S1|D1", sent("IMEI_Return", "strCodes") + "|" + sent("IMEI_Return", "ShopID")
				+ "|" + sent("IMEI_Return", "DealerID"));
		assertTrue(device.screen().contains("成功\\n861234567890123,AB12,"));
		// A successful return empties the list; a failed one keeps it.
		assertEquals(0, rows(R.id.tablecodes));
	}

	@Test
	public void returnRulesAndAFailedReturn() {
		server.reply("IMEI_Return", "失败|串码未上报");
		openMenu("实销退回");
		device.click("上报");
		assertEquals("上报串码不能为空！", device.lastToast());
		codeRules(R.id.tablecodes);
		device.click("上报");
		assertTrue(device.screen().contains("失败\\n串码未上报"));
		assertEquals(1, rows(R.id.tablecodes));
	}

	/** The server's customer price and remark switch, read at login, opens the return with prices. */
	@Test
	public void returnWithPriceAndRemarkWhenTheSwitchSaysSo() {
		server.reply("IMEI_Return_Two", "成功|退回1台");
		loginAndOpen("实销退回", "1");
		assertEquals("Imei_Sales_Return_New", device.current().getClass().getSimpleName());
		device.click("退回");
		assertEquals("请先选择门店再进行上报！", device.lastToast());
		chooseShop("选择门店");
		device.click("saoma_item_saoma_btn");
		// The scanner path refuses the same illegal sign that typing does.
		device.barcode("86-12");
		assertTrue(device.screen().contains("扫码错误，包含非法字符！"));
		device.click("确定");
		device.click("saoma_item_saoma_btn");
		device.barcode("861234567890123");
		device.click("退回");
		// A price is required before any call is made.
		assertEquals("价格不能为空", device.lastToast());
		assertNull(server.last("IMEI_Return_Two"));
		device.type("price", "1999");
		device.type("remark", "质量问题");
		device.click("退回");
		// Codes, prices and remarks each end with a comma, one entry per code.
		assertEquals("861234567890123,|1999,|质量问题,|S1", sent("IMEI_Return_Two", "strCodes") + "|" + sent("IMEI_Return_Two", "Price")
				+ "|" + sent("IMEI_Return_Two", "Remark") + "|" + sent("IMEI_Return_Two", "ShopID"));
		assertTrue(device.screen().contains("成功\\n退回1台"));
	}

	@Test
	public void imeiCheckShowsWhatTheServerFound() {
		server.reply("IMEI_panku", IMEIS);
		openMenu("串码核对");
		device.back(); // the screen opens under a wait note that nothing closes
		device.click("扫码");
		device.barcode("861234567890123");
		device.back();
		enter("AB12");
		device.click("核对");
		// strIMEI follows the order of entry, with the scanned code first.
		assertEquals("861234567890123,AB12,", sent("IMEI_panku", "strIMEI"));
		String screen = device.screen();
		// Rows keep the reply's order, each headed by its myinfo.
		assertTrue(screen, screen.contains("共 2 条") && screen.contains("[0] 未报的串码 | 861234567890123 | 在库")
				&& screen.contains("[1] 已报的串码 | AB12 | 已售"));
		device.click("AB12");
		// The detail joins BrandName, TypeName and ColorName.
		assertTrue(device.screen().contains("货品:NES N2 白"));
	}

	@Test
	public void imeiCheckRulesAndAFailedCheck() {
		server.reply("IMEI_panku", "核对失败|串码不存在");
		openMenu("串码核对");
		device.back();
		device.click("核对");
		assertEquals("串码不能为空！", device.lastToast());
		codeRules(R.id.imei_compare_list);
		device.click("核对");
		assertTrue(device.screen().contains("Dialog_04_text TextView \"串码不存在\""));
	}

	@Test
	public void stockTakeSortsTheCodesAndPassesTheUnreportedOnToSales() {
		server.reply("IMEI_Dealerpanku", IMEIS);
		openMenu("串码盘点");
		chooseShop("选择门店");
		device.click("扫码");
		device.barcode("861234567890123");
		enter("AB12");
		// The count rises with each code held.
		assertTrue(device.screen().contains("共2条"));
		device.click("盘点");
		assertEquals("D1", sent("IMEI_Dealerpanku", "DealerID"));
		// Compared as sets, so the stock take may send the codes in any order.
		assertEquals(new HashSet<String>(Arrays.asList("861234567890123", "AB12")),
				new HashSet<String>(Arrays.asList(sent("IMEI_Dealerpanku", "strIMEI").split(","))));
		String screen = device.screen();
		// Each group's header counts its codes, and the unreported group is marked as one that can
		// go on to sale.
		assertTrue(screen, screen.contains("未报的串码(1) <可转实销>") && screen.contains("已报的串码(1)"));
		// Imei_Sales asks these as it opens, so they must be scripted before the jump.
		saleReplies("0");
		device.click("转实销");
		assertEquals("Imei_Sales", device.current().getClass().getSimpleName());
		// The unreported code arrives in the sale list.
		assertTrue(device.screen().contains("[0] 861234567890123"));
	}

	@Test
	public void stockTakeRules() {
		openMenu("串码盘点");
		// Codes can be gathered without a shop; only the stock take itself is blocked.
		codeRules(R.id.tablecodes);
		device.click("盘点");
		assertEquals("请选择门店后再盘点!", device.lastToast());
		assertNull(server.last("IMEI_Dealerpanku"));
	}

	@Test
	public void customerDataSaved() {
		server.reply("set_RetailCustomersInfomationInput", "失败|电话已登记");
		openMenu("顾客管理");
		device.type("et_CName", "李四");
		device.click("提交");
		assertEquals("姓名和电话不能为空!", device.lastToast());
		assertNull(server.last("set_RetailCustomersInfomationInput"));
		device.type("et_phone", "13800000000");
		device.type("et_model", "861234567890123");
		// Spinner position 12 goes out as GradeType 大学.
		device.pick("sp_grade", 12);
		device.click("提交");
		// After a failure reply the form keeps what was typed; after a success it is cleared.
		device.click("确定");
		assertEquals("李四", text(R.id.et_CName));
		server.reply("set_RetailCustomersInfomationInput", "成功|顾客信息已保存");
		device.click("提交");
		assertEquals("李四|13800000000|861234567890123|大学", sent("set_RetailCustomersInfomationInput", "Name") + "|"
				+ sent("set_RetailCustomersInfomationInput", "Phone") + "|" + sent("set_RetailCustomersInfomationInput", "BarCode")
				+ "|" + sent("set_RetailCustomersInfomationInput", "GradeType"));
		assertTrue(device.screen().contains("成功\\n顾客信息已保存"));
		device.click("确定");
		assertEquals("", text(R.id.et_CName));
	}

	@Test
	public void imeiEntryOfATransferBill() {
		server.reply("GetBillRole_TDS", "0,0");
		// The bill expects 3 products and QueryBillInfo_TDS assigns all 3 to P1, so the list takes
		// three codes.
		server.reply("GetBillInfo_TDS", "{\"Table\":[{\"ID\":\"T001\",\"BillStatus\":\"已审核\",\"OutDealerName\":\"总仓\","
				+ "\"InDealerName\":\"一号店\",\"ProductCount\":\"3\",\"UserName\":\"王五\",\"CustomStr4\":\"N1 黑 x3\","
				+ "\"UpdateAndInvalidAndDeleteRole\":\"0\",\"ProInputRole\":\"1\",\"ProInputRole1\":\"0\",\"InDealerID\":\"D1\","
				+ "\"OutDealerID\":\"D0\",\"Remark\":\"\"}]}");
		server.reply("QueryBillInfo_TDS", "{\"Table\":[{\"ProductID\":\"P1\",\"ProductCount\":\"3\"}]}");
		server.reply("ProductInput_TDS", "串码不在调出仓");
		openMenu("调拨跟踪");
		device.click("查询");
		device.click("tv_sendsure");
		assertEquals("T001", sent("QueryBillInfo_TDS", "billID"));
		device.click("提交");
		assertEquals("请输入串码", device.lastToast());
		// codeRules adds C3; one scan and one typed code then make three, and the next entry finds
		// the list full.
		codeRules(R.id.imei_compare_list);
		device.click("扫码");
		device.barcode("861234567890123");
		enter("AB12");
		device.click("输入串码");
		assertEquals("串码已录满", device.lastToast());
		device.click("提交");
		// The failure text comes back as the toast, and the entry screen stays open.
		assertEquals("串码不在调出仓", device.lastToast());
		assertEquals("IMEI_Input", device.current().getClass().getSimpleName());
		server.reply("ProductInput_TDS", "1");
		device.click("提交");
		// ProductInfo pairs P1 with each code as P1^code, joined by | in the order of entry.
		assertEquals("T001|P1^C3|P1^861234567890123|P1^AB12", sent("ProductInput_TDS", "billID") + "|" + sent("ProductInput_TDS", "ProductInfo"));
		assertEquals("串码提交成功", device.lastToast());
		// A success returns to the bill query.
		assertEquals("Allocation_Query", device.current().getClass().getSimpleName());
	}

	/** Signs in with this one entry, the server's price and remark switch as given, and picks it. */
	private void loginAndOpen(String entry, String remarkSwitch) {
		// The login reply carries the role list that fills the menu.
		server.reply("Login", "{\"UserID\":\"1001\",\"UserName\":\"测试用户\",\"Role\":[{\"p_FunctionID\":\"M001013\","
				+ "\"p_FunctionName\":\"" + entry + "\"}]}");
		// Read at login, this switch decides which return screen the entry opens.
		server.reply("IsShowCustomersRemark", remarkSwitch);
		device.start("LoginActivity", null);
		device.type("login_username_edit", "test");
		device.type("login_password_edit", "1");
		device.click("login_signin_button");
		device.pick("GridView", 0);
	}

	/** What 实销上报 asks the server as it opens and before it takes codes. */
	private void saleReplies(String saleTypeChoose) {
		server.reply("IsOpenCompetingProduct", "0");
		server.reply("get_SaleType_Choose", saleTypeChoose);
		server.reply("Mobile_GetShopUpBol", "1");
		server.reply("GetShopTerminal_UPState", "1");
		server.reply("get_IsCustomerInfomationInput", "false");
		server.reply("get_IsRetailCustomersCustomerInfomationInput", "true");
	}

	private void chooseShop(String button) {
		server.reply("Shops_Return", SHOPS);
		device.click(button);
		device.click("一号店");
	}

	/** Types a code by hand. */
	private void enter(String code) {
		device.click("输入串码");
		device.type("Dialog_02_edit", code);
		device.click("确定");
	}

	/** An empty code adds nothing, one with other signs is refused, one typed twice is listed once. */
	private void codeRules(int list) {
		// An empty entry leaves the count at before; 86-12 raises the refusal dialog, which 确定
		// closes; C3 typed twice adds one row, so the count ends at before + 1.
		int before = rows(list);
		enter("");
		assertEquals(before, rows(list));
		enter("86-12");
		assertTrue(device.screen().contains("扫码错误，包含非法字符！"));
		device.click("确定");
		enter("C3");
		enter("C3");
		assertEquals(before + 1, rows(list));
		// The refused code never reaches the screen.
		assertFalse(device.screen().contains("86-12"));
	}

	private int rows(int list) {
		// The row count is read from the adapter behind the list with this id.
		return ((ListView) device.current().findViewById(list)).getAdapter().getCount();
	}

	private String text(int id) {
		return ((TextView) device.current().findViewById(id)).getText().toString();
	}
}
