/*
 * Tests three shop report screens, each of which needs a shop picked through chooseShop first. The
 * volume report collects codes scanned per row, checks the shop's status with CheckSalesReport,
 * confirms the codes and sends customer data for rows that have a name. The terminal image report
 * saves the shop's counts, then fetches an upload URL, uploads the photo and confirms its state,
 * and that chain stops at the first failure. The store information report sends the chosen
 * attributes as one bar-separated string. The static photo list in BitmapUtil is cleared before
 * each test, so no photo carries over from an earlier test.
 */
package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import nes.controls.BitmapUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** 销量上报, 终端形象上报 and 门店信息上报: shop, rows or photo or attributes, then the upload. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopReportsTest extends AppTest {
	/**
	 * One shop, S01 of dealer D01, is given for both shop-list methods, so the picker works
	 * whichever one a screen queries.
	 */
	private static final String SHOPS = "{\"shops\":[{\"ShopID\":\"S01\",\"ShopName\":\"天河店\",\"Shopinfo\":\"天河路1号\",\"DealerID\":\"D01\"}]}";

	@Before
	public void noPhotoChosen() {
		BitmapUtil.drr.clear(); // the chosen photos live as long as the process
	}

	/** Presses the scan button of one row of the volume list and holds the code before the camera. */
	private void scan(int row, String code) {
		// A fresh view is made for the given row and its scan button clicked, so the row does not
		// have to be visible; settle lets the click take effect before the code is fed to the
		// scanner.
		ListView list = (ListView) device.current().findViewById(R.id.id_shangbao_viewgroup);
		list.getAdapter().getView(row, null, list).findViewById(R.id.saoma_item_saoma_btn).performClick();
		device.settle();
		device.barcode(code);
	}

	private void chooseShop() {
		server.reply("Shops_Return", SHOPS);
		server.reply("Shops_ReturnShopList", SHOPS);
		device.click("选择门店");
		device.click("天河店");
	}

	/** A small PNG in a temp file. */
	private static String png() throws IOException {
		// A 40 by 30 red bitmap is written as PNG, and the file's path is what the camera and
		// gallery are given.
		File f = File.createTempFile("shop", ".png");
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	@Test
	public void volumeReportSendsTwoScannedCodesAndTheCustomerOfOne() {
		server.reply("CheckSalesReport", "0,0,1,1,1,1"); // with customer data
		// After 成功 the reply lists code|bill pairs joined by commas; AB12CD gets bill B01, which
		// is sent with the name typed in its row.
		server.reply("IMEI_Confirm", "成功|AB12CD|B01,860000000000022|B02");
		openMenu("销量上报");
		chooseShop();
		// The lower-case scan ab12cd is sent upper-case as AB12CD.
		scan(0, "ab12cd");
		device.type("saoma_item_name", "张三");
		ListView list = (ListView) device.current().findViewById(R.id.id_shangbao_viewgroup);
		list.setSelection(list.getCount() - 1); // down to the "更多" row
		device.settle();
		device.click("更多");
		scan(1, "860000000000022");
		device.click("上报");
		assertEquals("S01", sent("CheckSalesReport", "ShopID"));
		// Every code is followed by a comma, including the last one.
		assertEquals("AB12CD,860000000000022,", sent("IMEI_Confirm", "strCodes"));
		// Only the first row has a customer name, so customer data is sent for AB12CD alone.
		assertEquals("AB12CD|B01|张三", sent("set_CustomerInfomationInput", "ProductNo") + "|"
				+ sent("set_CustomerInfomationInput", "BillID") + "|" + sent("set_CustomerInfomationInput", "CustomerName"));
		assertEquals("S01", sent("IMEI_Confirm", "ShopID"));
		assertEquals("D01", sent("IMEI_Confirm", "DealerID"));
		String screen = device.screen();
		assertTrue(screen, screen.contains("天河店") && screen.contains("本次成功上报2个串码。"));
	}

	@Test
	public void volumeReportChecks() {
		server.reply("CheckSalesReport", "0,0,0,1,1,1");
		openMenu("销量上报");
		device.click("上报");
		assertEquals("请先选择门店再进行上报！", device.lastToast());
		chooseShop();
		device.click("上报");
		// With a shop chosen but nothing scanned, the report is refused locally.
		assertEquals("没有可上报的串码", device.lastToast());
		scan(0, "860000000000011");
		server.reply("CheckSalesReport", "0,0,0,1,0,1"); // the shop's information is not reported yet
		device.click("上报");
		assertEquals("该门店尚未进行门店信息上报，请先进行门店信息上报", device.lastToast());
		// The shop-status refusal comes before IMEI_Confirm, so no codes are sent.
		assertNull(server.last("IMEI_Confirm"));
		server.reply("CheckSalesReport", "0,0,0,1,1,1");
		server.reply("IMEI_Confirm", "失败|860000000000011|串码不存在");
		device.click("上报");
		String screen = device.screen();
		assertTrue(screen, screen.contains("串码上报提示") && screen.contains("串码不存在"));
	}

	@Test
	public void terminalImageReportUploadsOnePhoto() throws IOException {
		server.reply("Mobile_SaveShopTerminalImage", "成功");
		// The URL comes back as a quoted JSON string; the upload then goes to its path on the test
		// server.
		server.reply("GetImageSaveURL", "\"" + IISURL + "/UploadImage.aspx\"");
		server.reply("upload", "上传成功");
		server.reply("GetImageSaveUPState", "成功");
		openMenu("终端形象上报");
		chooseShop();
		device.pick("gridView1", 0);
		device.click("拍照");
		device.camera(png());
		device.type("mentou", "1");
		device.type("baozhu", "2");
		device.type("zhuanqu", "3");
		device.type("daogou", "4");
		device.type("bianwai", "5");
		device.click("上报");
		// The shop ID is followed by the defaults 其他 and 非核心商圈, since nothing was picked, and then
		// the five counts in the order mentou, baozhu, zhuanqu, daogou, bianwai.
		assertEquals("S01|其他|非核心商圈|1|2|3|4|5", sent("Mobile_SaveShopTerminalImage", "TerminalImage"));
		assertEquals("/UploadImage.aspx", server.last("upload").path);
		// The upload is named after the shop ID with .jpeg, even though the picked file is a PNG.
		assertEquals("S01.jpeg", server.last("upload").params.get("file"));
		assertTrue(new File(server.uploads(), "S01.jpeg").length() > 0);
		assertEquals("S01", sent("GetImageSaveUPState", "ShopID"));
		String screen = device.screen();
		assertTrue(screen, screen.contains("基础资料及附件上报成功"));
	}

	@Test
	public void terminalImageReportChecks() throws IOException {
		openMenu("终端形象上报");
		device.click("上报");
		assertEquals("请先选择门店!", device.lastToast());
		device.pick("gridView1", 0);
		// The photo grid also needs a shop first; its toast has no exclamation mark, unlike the
		// report button's.
		assertEquals("请先选择门店", device.lastToast());
		assertNull(server.last("Mobile_SaveShopTerminalImage"));
		// a photo from the gallery, and the upload fails
		chooseShop();
		for (String f : new String[] { "mentou", "baozhu", "zhuanqu", "daogou", "bianwai" }) {
			device.type(f, "1");
		}
		device.gallery(png());
		device.pick("gridView1", 0);
		device.click("从相册选择");
		device.click("bt_photo"); // the albums (PicActivity), then the album's pictures
		device.pick("gridview", 0);
		device.click("image");
		device.click("bt");
		server.reply("Mobile_SaveShopTerminalImage", "成功");
		server.reply("GetImageSaveURL", "\"" + IISURL + "/UploadImage.aspx\"");
		server.reply("upload", "保存失败");
		device.click("上报");
		assertEquals("S01.jpeg", server.last("upload").params.get("file"));
		// A failed upload stops the chain before the state is confirmed.
		assertNull(server.last("GetImageSaveUPState"));
		assertTrue(device.screen().contains("附件上传失败！"));
		// the photo is taken out again: the data is saved without one
		device.click("确定");
		device.pick("gridView1", 0);
		device.click("删除");
		server.reply("Mobile_SaveShopTerminalImage", "保存失败"); // a refused save is not shown as saved
		device.click("上报");
		assertEquals("基础资料上报失败", device.lastToast());
		server.reply("Mobile_SaveShopTerminalImage", "成功");
		// Requests are cleared so that the null check on upload proves this second save sends no
		// photo.
		server.clearRequests();
		device.click("上报");
		assertEquals("S01|其他|非核心商圈|1|1|1|1|1", sent("Mobile_SaveShopTerminalImage", "TerminalImage"));
		assertNull(server.last("upload"));
		assertTrue(device.screen().contains("基础资料上报成功"));
	}

	/** The shop attributes in the order the screen reads them (0-2 行政, 3-4 商圈, 5-7 运营商, 8-13 门店, ...). */
	private void replyShopAttributes() {
		// Names get IDs from 1 and OrderBy from 0 in this order; for example 移动 at index 5 has ID
		// 6 and OrderBy 5.
		String[] names = { "市区", "县城", "乡镇", "核心商圈", "非核心商圈", "移动", "联通", "电信", "全国连锁", "运营商营业厅",
				"体验店", "专卖店", "卖场", "其他", "国美", "苏宁", "迪信通", "其他连锁", "移动营业厅", "联通营业厅", "电信营业厅",
				"月店总5000+", "月店总3000+", "月店总1000+", "月店总500+", "月店总500以下", "50平以下", "50-100平", "100-200平", "200平以上" };
		StringBuilder table = new StringBuilder("{\"Table\":[");
		for (int i = 0; i < names.length; i++) {
			table.append(i == 0 ? "" : ",").append("{\"ID\":\"").append(i + 1).append("\",\"Name\":\"").append(names[i])
					.append("\",\"Level\":\"1\",\"FatherID\":\"0\",\"TypeName\":\"门店属性\",\"OrderBy\":\"").append(i).append("\"}");
		}
		server.reply("Mobile_GetShopAttribute", table.append("]}").toString());
	}

	@Test
	public void storeInformationReportIsSaved() {
		replyShopAttributes();
		server.reply("Mobile_SaveShopAttribute", "成功");
		openMenu("门店信息上报");
		chooseShop();
		device.pick("spxiangzheng", 1);
		device.pick("spmendian", 6);
		device.pick("spxiaoliang", 1);
		device.click("移动");
		device.click("提交");
		assertEquals("1001", sent("Mobile_SaveShopAttribute", "UserID"));
		// Position 0 of each spinner is 请选择, so picks 1, 6 and 1 give 市区, 其他 (the sixth 门店 name)
		// and 月店总5000+; 非核心商圈 is sent without a pick, and fields left unset stay empty between the
		// bars.
		assertEquals("S01|广东省-广州市-天河区-石牌街道|市区|非核心商圈||移动|其他|||月店总5000+|有|||||",
				sent("Mobile_SaveShopAttribute", "AttributeStr"));
		String screen = device.screen();
		// After a successful save the spinners go back to 请选择.
		assertTrue(screen, screen.contains("上报成功") && screen.contains("spxiangzheng Spinner \"请选择\""));
	}

	@Test
	public void storeInformationReportChecks() {
		replyShopAttributes();
		openMenu("门店信息上报");
		device.click("提交");
		assertEquals("请先选择门店", device.lastToast());
		chooseShop();
		device.click("提交");
		assertEquals("请选择门店行政属性", device.lastToast());
		assertNull(server.last("Mobile_SaveShopAttribute"));
		device.pick("spxiangzheng", 1);
		device.pick("spmendian", 6);
		device.pick("spxiaoliang", 1);
		server.reply("Mobile_SaveShopAttribute", "门店不存在");
		device.click("提交");
		String screen = device.screen();
		// A refusal shows the server's text and keeps the chosen shop.
		assertTrue(screen, screen.contains("门店不存在") && screen.contains("tvShops TextView \"天河店\""));
	}
}
