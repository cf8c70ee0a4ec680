/*
 * Tests each scoring entry against scripted replies. A scheme list comes first, then a period list
 * by month, quarter or day, then a ranking for the picked scheme and period. The tests check which
 * report name each entry sends, which IDs, period text and type go into the ranking call, and how
 * scores are formatted. They also cover empty replies, the group search popup, and the sorting and
 * name filter of the newer scoring screen.
 */
package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The scoring entries: 业绩评分/区域评分/业务员评分 (Mutation, AgentGrade), 业务大区打分 (GroupAgent,
 * GroupGrade, GroupGradeList), 组内打分 (MarkActivity), 新…评分 (AgentScoring).
 */
public class ScoringTest extends AppTest {
	/**
	 * A single period: its label is sent for the month view, while the quarter view shows its
	 * start and end cut to year-month, 2024-04-01 becoming 2024-04.
	 */
	private static final String PERIODS = "[{\"Date\":\"2024年05月\",\"BeginDay\":\"2024-04-01\",\"EndDay\":\"2024-06-30\"}]";

	/**
	 * Reads the tvTitle text of whatever screen is current.
	 */
	private String title() {
		return ((android.widget.TextView) device.current().findViewById(R.id.tvTitle)).getText().toString();
	}

	@Test
	public void schemePeriodsAndRankingForEachFlag() {
		server.reply("Get_SSBProjects", "{\"Table\":[{\"ID\":\"11\",\"Name\":\"二季度方案\"}]}");
		server.reply("GetAgentGrade", PERIODS);
		server.reply("GetAgentGradeDetail", "{\"Table\":[{\"ArrayNo\":\"1\",\"CustomerName\":\"华东区\",\"LastMark1\":95.5}]}");
		// Each pair is an entry and its report name; the report name is sent as linkReportID and
		// then becomes the title once a scheme is picked.
		String[][] flags = { { "业绩评分", "代理商打分报表" }, { "区域评分", "区域打分报表" }, { "业务员评分", "业务员打分报表" } };
		for (String[] f : flags) {
			openMenu(f[0]);
			assertEquals(f[1], sent("Get_SSBProjects", "linkReportID"));
			assertTrue(device.screen(), device.screen().contains("[0] 二季度方案 | 11"));
			// Picking a scheme opens AgentGrade, which loads month periods first (strType 月).
			device.pick("agencylist", 0);
			assertEquals(f[1], title());
			assertEquals("月", sent("GetAgentGrade", "strType"));
		}
		// 业务员评分: a period's ranking, the quarter's span, and Back twice to the scheme list
		device.pick("listViewModel", 0);
		assertEquals("2024年05月", sent("GetAgentGradeDetail", "MyData"));
		// After the loop the screen belongs to 业务员评分, which sends MyID "3" and the scheme ID as
		// strSSBID.
		assertEquals("3", sent("GetAgentGradeDetail", "MyID"));
		assertEquals("11", sent("GetAgentGradeDetail", "strSSBID"));
		// LastMark1 95.5 is shown as 95.50, and the rank comes from ArrayNo.
		assertTrue(device.screen(), device.screen().contains("2024年05月打分排名") && device.screen().contains("[0] 华东区 | 得分: | 95.50 | 排名: | 1"));
		device.back();
		// The quarter tab lists the same period as a span of start and end months.
		device.click("menuji");
		assertTrue(device.screen(), device.screen().contains("[0] 2024年05月 | (开始2024-04截止2024-06)"));
		device.pick("listViewModel", 0);
		assertEquals("开始2024-04截止2024-06", sent("GetAgentGradeDetail", "MyData"));
		assertEquals("季", sent("GetAgentGradeDetail", "Flag"));
		device.back();
		assertEquals("AgentGrade", device.current().getClass().getSimpleName());
		// Cleared so that the next check can only match the scheme reload when Back returns to
		// Mutation.
		server.clearRequests();
		device.back();
		assertEquals("Mutation", device.current().getClass().getSimpleName());
		assertEquals("业务员打分报表", sent("Get_SSBProjects", "linkReportID"));
	}

	@Test
	public void businessDistrictRankingAndItsEmptyReply() {
		server.reply("Get_SSBProjects", "{\"Table\":[{\"ID\":\"11\",\"Name\":\"大区方案\"}]}");
		server.reply("GetAgentGrade", PERIODS);
		server.reply("Get_BusinessDistrictDFData", "{\"Table\":[{\"ArrayNo\":\"1\",\"CustomerName\":\"华东大区\",\"LastMark1\":88.5}]}");
		openMenu("业务大区打分");
		// This entry lists its schemes under 业务员打分报表.
		assertEquals("业务员打分报表", sent("Get_SSBProjects", "linkReportID"));
		device.pick("agencylist", 0);
		assertEquals("业务大区打分", title());
		device.pick("listViewModel", 0);
		// The ranking call takes the scheme ID, the period label as dtA and 月 as dftype.
		assertEquals("11", sent("Get_BusinessDistrictDFData", "ssbID"));
		assertEquals("2024年05月", sent("Get_BusinessDistrictDFData", "dtA"));
		assertEquals("月", sent("Get_BusinessDistrictDFData", "dftype"));
		String list = device.screen();
		// The ranking screen shows the scheme name as its title, then rank and score, 88.5 as
		// 88.50.
		assertTrue(list, list.contains("tvTitle TextView \"大区方案\"") && list.contains("2024年05月业务大区打分排名") && list.contains("[0] 华东大区 | 1 | 88.50"));
		device.back();
		assertEquals("GroupGrade", device.current().getClass().getSimpleName());

		server.reply("Get_BusinessDistrictDFData", "{\"Table\":[]}");
		// An empty table gives a toast instead of a ranking list.
		device.pick("listViewModel", 0);
		assertEquals("没有数据显示！", device.lastToast());
		device.back();
		server.reply("GetAgentGrade", ""); // no periods: an empty list
		// With no periods the day tab shows no rows, and the screen stays open.
		device.click("menuri");
		assertEquals("GroupGrade", device.current().getClass().getSimpleName());
		assertTrue(device.screen(), !device.screen().contains("[0] 2024"));
		device.back();
		assertEquals("GroupAgent", device.current().getClass().getSimpleName());
	}

	@Test
	public void groupScoringSearchesTheChosenSchemeAndDay() {
		server.reply("Get_GroupSSBProjects", "{\"Table\":[{\"ID\":\"21\",\"Name\":\"组内方案\"}]}");
		server.reply("GetAgentGrade", "[{\"Date\":\"2024年05月20日\"}]");
		server.reply("Get_GroupDFData", "{\"Table\":[{\"ArrayNo\":\"1\",\"CustomerName\":\"甲代理\",\"LastMark1\":77}]}");
		openMenu("组内打分");
		assertEquals("代理商组内打分报表", sent("Get_GroupSSBProjects", "linkReportID"));
		String popup = device.screen();
		// The popup's spinners begin on the first scheme and the first period.
		assertTrue(popup, popup.contains("fangan1 Spinner \"组内方案\"") && popup.contains("time1 Spinner \"2024年05月20日\""));
		assertEquals("日", sent("GetAgentGrade", "strType"));
		device.click("searchbt");
		assertEquals("21", sent("Get_GroupDFData", "ssbID"));
		// Only month and day are sent: 2024年05月20日 becomes 05-20.
		assertEquals("05-20", sent("Get_GroupDFData", "dtA"));
		assertEquals("日", sent("Get_GroupDFData", "dftype"));
		assertTrue(device.screen(), device.screen().contains("[0] 甲代理 | 1 | 77.00") && device.screen().contains("tvTitle TextView \"组内方案\""));

		server.reply("Get_GroupDFData", "{\"Table\":[]}");
		// Open brings the search popup back for a new search.
		device.click("Open");
		device.click("searchbt");
		assertEquals("没有相关数据显示！", device.lastToast());
		// An empty result clears the rows shown before and puts the search hint back.
		assertTrue(device.screen(), device.screen().contains("温馨提示：请按条件搜索") && !device.screen().contains("甲代理"));
		// a type with no periods: the search sends no period
		server.reply("GetAgentGrade", "");
		device.click("Open");
		// Index 1 of style1 is the month type, which reloads the periods with strType 月.
		device.pick("style1", 1);
		assertEquals("月", sent("GetAgentGrade", "strType"));
		device.click("searchbt");
		// With no periods to choose from, dtA goes out empty.
		assertEquals("", sent("Get_GroupDFData", "dtA"));
		assertEquals("月", sent("Get_GroupDFData", "dftype"));
	}

	@Test
	public void newScoringForEachFlagSchemeDateSortAndSearch() {
		server.reply("Get_SSBProjects", "{\"Table\":[{\"ID\":\"31\",\"Name\":\"方案甲\"},{\"ID\":\"32\",\"Name\":\"方案乙\"}]}");
		server.reply("GetAllMark", "[{\"CustomerName\":\"甲代理\",\"DayMark\":\"9\",\"DatArrayNo\":\"2\",\"MonthArrayNo\":\"1\",\"QuarterArrayNo\":\"1\",\"MonthMark\":88.5,\"QuarterMark\":90},"
				+ "{\"CustomerName\":\"乙代理\",\"DayMark\":\"10\",\"DatArrayNo\":\"1\",\"MonthArrayNo\":\"2\",\"QuarterArrayNo\":\"2\",\"MonthMark\":80,\"QuarterMark\":85}]");
		// The columns are: entry, title, scheme report name, MarkType and the label's prefix;
		// 新业务大区打分 lists its schemes under 业务员打分报表 but asks for marks as 业务大区打分报表.
		String[][] flags = { { "新业绩评分", "业绩评分", "代理商打分报表", "代理商打分报表", "代理商" },
				{ "新业务员评分", "业务员打分报表", "业务员打分报表", "业务员打分报表", "业务员" },
				{ "新区域评分", "区域评分", "区域打分报表", "区域打分报表", "大区" },
				{ "新业务大区打分", "业务大区打分", "业务员打分报表", "业务大区打分报表", "业务员" } };
		for (String[] f : flags) {
			openMenu(f[0]);
			assertEquals(f[1], title());
			assertEquals(f[2], sent("Get_SSBProjects", "linkReportID"));
			assertEquals(f[3], sent("GetAllMark", "MarkType"));
			assertTrue(device.screen(), device.screen().contains("scoringname TextView \"" + f[4]));
		}
		// The marks first load for the first scheme, 31.
		assertEquals("31", sent("GetAllMark", "SSBID"));
		String list = device.screen();
		// A row shows the rank for the tab in use, the name, DayMark and the month and quarter
		// marks to two decimals; the day tab starts in reply order.
		assertTrue(list, list.contains("[0] 方案甲") && list.contains("[0] 2 | 甲代理 | 9 | 88.50 | 90.00") && list.contains("[1] 1 | 乙代理 | 10 | 80.00 | 85.00"));
		// the scheme list and the first scores load at once, each with a wait dialog; one may be left
		// up over the screen, and Back closes it, as on the phone
		if (device.screen().contains("-- dialog")) {
			device.back();
		}
		// Picking another scheme loads its marks again, with SSBID 32.
		device.click("方案乙");
		assertEquals("32", sent("GetAllMark", "SSBID"));
		device.click("et_testDate");
		device.click("tv_select");
		String date = ((android.widget.EditText) device.current().findViewById(R.id.et_testDate)).getText().toString();
		// The picked date is sent exactly as the date field shows it.
		assertEquals(date, sent("GetAllMark", "date"));
		// sorted by the month rank (the first tap descending), then filtered by name
		device.click("monthscoring");
		// The month ranks are 1 and 2, so 乙代理 (2) coming first means the first tap sorts
		// descending.
		assertTrue(device.screen(), device.screen().contains("[0] 2 | 乙代理") && device.screen().contains("[1] 1 | 甲代理"));
		device.type("et_testserch", "甲");
		// The name filter keeps only 甲代理, whose month rank is 1.
		assertTrue(device.screen(), device.screen().contains("[0] 1 | 甲代理") && !device.screen().contains("乙代理 |"));
		// the day tab sorts by the day rank, and the next tap turns the order round
		device.click("dayscoring");
		// The first direction of the day sort isn't fixed here, so it is recorded and the second
		// tap must reverse it.
		boolean ascending = device.screen().contains("[0] 1 | 乙代理");
		device.click("dayscoring");
		assertTrue(device.screen(), device.screen().contains(ascending ? "[0] 2 | 甲代理" : "[0] 1 | 乙代理"));

		server.reply("GetAllMark", "[]");
		device.click("方案甲");
		// An empty array gives a toast and clears the rows.
		assertEquals("没有相关数据", device.lastToast());
		assertTrue(device.screen(), !device.screen().contains("甲代理 |"));
	}
}
