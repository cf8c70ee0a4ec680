/*
 * Opens 彩信模板, which lists templates from Get_MMSTemplates, and picks one to show its GetMMSContent
 * table. The first test checks the UserID sent, that the template name is sent as strMMS, and how
 * the content rows are filtered and shown, then goes Back twice to Default. The second checks that
 * an empty Mms array leaves the list with no rows and the app still on MMSActivity.
 */
package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 彩信模板: MMSActivity (Get_MMSTemplates) and MMSContent (GetMMSContent). */
public class MmsTest extends AppTest {
	@Test
	public void showsTheContentOfTheChosenTemplate() {
		// Template 节日促销 has TypeID 8, and the content rows are matched to it through CustomerID.
		server.reply("Get_MMSTemplates", "{\"Mms\":[{\"TemplateID\":\"新品上市\",\"TypeID\":\"7\"},{\"TemplateID\":\"节日促销\",\"TypeID\":\"8\"}]}");
		server.reply("GetMMSContent", "{\"Table1\":["
				+ "{\"CustomerID\":\"7\",\"value1\":\"甲\",\"value2\":\"R9\",\"value3\":\"1\",\"value4\":\"2\",\"value5\":\"3\"},"
				+ "{\"CustomerID\":\"8\",\"value1\":\"乙\",\"value2\":\"A5\",\"value3\":\"4\",\"value4\":\"5\",\"value5\":null},"
				+ "{\"value1\":\"合计\",\"value2\":\"RowRed\",\"value3\":\"9\",\"value4\":\"9\",\"value5\":\"9\"}]}");
		openMenu("彩信模板");
		String list = device.screen();
		assertTrue(list, list.contains("[0] 新品上市") && list.contains("[1] 节日促销"));
		assertEquals("1001", sent("Get_MMSTemplates", "UserID"));

		// Picking row 1 (TypeID 8) keeps 乙 with CustomerID 8 and the 合计 row, which has no
		// CustomerID, and drops 甲 with CustomerID 7; 乙's null value5 shows as 0, and 合计 loses its
		// RowRed value.
		device.pick("mmslist", 1);
		// strMMS carries the TemplateID text of the picked row, not its TypeID.
		assertEquals("节日促销", sent("GetMMSContent", "strMMS"));
		String content = device.screen();
		// only the chosen template's rows (and rows for all), nulls as 0, row styles dropped
		assertTrue(content, content.contains("tvagsj TextView \"节日促销\"") && content.contains("[0] 乙 | A5 | 4 | 5 | 0")
				&& content.contains("[1] 合计 | 9 | 9 | 9") && !content.contains("甲"));
		device.back();
		assertEquals("MMSActivity", device.current().getClass().getSimpleName());
		device.back();
		assertEquals("Default", device.current().getClass().getSimpleName());
	}

	@Test
	public void noTemplatesLeaveTheListEmpty() {
		server.reply("Get_MMSTemplates", "{\"Mms\":[]}");
		openMenu("彩信模板");
		assertEquals("MMSActivity", device.current().getClass().getSimpleName());
		assertTrue(device.screen(), device.screen().contains("mmslist ListView\n") && !device.screen().contains("[0]"));
	}
}
