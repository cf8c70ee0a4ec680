package nes.nesreport;

import org.junit.Test;

public class TfScratchTest extends AppTest {
	void p(String s) { System.out.println("#### " + s + "\n" + device.screen()); }

	@Test
	public void order() {
		server.reply("getSalesStore", "{\"Stores\":[{\"StoreID\":\"S1\",\"StoreName\":\"一号店\"},{\"StoreID\":\"S2\",\"StoreName\":\"二号店\"}]}");
		server.reply("getSaleMobileType", "{\"MobileTypes\":[{\"ProductName\":\"R9 黑\",\"ColorID\":\"C9\"}]}");
		server.reply("saveOrder", "保存成功");
		openMenu("订单管理");
		device.click("btn_dealer");
		device.click("二号店");
		device.click("btn_products");
		device.click("R9 黑");
		device.click("rb_kaipiao");
		device.click("btn_order");
		p("order");
		System.out.println(server.last("saveOrder").params);
	}

	@Test
	public void materials() {
		server.reply("Shops_Return", "{\"shops\":[{\"ShopID\":\"P1\",\"ShopName\":\"中山路店\",\"Shopinfo\":\"中山路1号\",\"DealerID\":\"D1\"}]}");
		server.reply("Get_ProdInfoBy", "{\"resportBy\":[{\"TypeID\":\"T1\",\"TypeName\":\"R9\",\"ColorID\":\"C1\",\"ColorName\":\"黑\",\"ShortCutColor\":\"R9B\"},{\"TypeID\":\"T2\",\"TypeName\":\"A5\",\"ColorID\":\"C2\",\"ColorName\":\"白\",\"ShortCutColor\":\"A5W\"}]}");
		server.reply("Material_Confirm", "单据保存成功！");
		openMenu("物料上报");
		p("mat");
		device.click("btselectShop");
		p("shops");
		device.click("中山路店");
		device.type("materials_edittext_search", "R");
		device.click("materials_btn_search");
		p("list");
		device.click("R9B|R9|黑");
		p("dialog");
	}

	@Test
	public void mms() {
		server.reply("Get_MMSTemplates", "{\"Mms\":[{\"TemplateID\":\"新品上市\",\"TypeID\":\"7\"},{\"TemplateID\":\"节日促销\",\"TypeID\":\"8\"}]}");
		server.reply("GetMMSContent", "{\"Table1\":[{\"CustomerID\":\"7\",\"value1\":\"a1\",\"value2\":\"a2\",\"value3\":\"a3\",\"value4\":\"a4\",\"value5\":\"a5\"},{\"CustomerID\":\"8\",\"value1\":\"b1\",\"value2\":\"b2\",\"value3\":\"b3\",\"value4\":\"b4\",\"value5\":\"b5\"}]}");
		openMenu("彩信模板");
		p("mms");
		device.pick(null, 0);
		p("content");
		device.back();
		p("back");
	}

	@Test
	public void mutation() {
		server.reply("Get_SSBProjects", "{\"Table\":[{\"ID\":\"11\",\"Name\":\"一季度方案\"}]}");
		server.reply("GetAgentGrade", "[{\"Date\":\"2024年05月\",\"BeginDay\":\"2024-05-01\",\"EndDay\":\"2024-05-31\"}]");
		server.reply("GetAgentGradeDetail", "{\"Table\":[{\"ArrayNo\":\"1\",\"CustomerName\":\"甲代理\",\"LastMark1\":95.5}]}");
		openMenu("区域评分");
		p("mut");
		device.pick(null, 0);
		p("grade");
		device.pick(null, 0);
		p("detail");
		device.back();
		p("back1");
		device.back();
		p("back2");
	}

	@Test
	public void group() {
		server.reply("Get_SSBProjects", "{\"Table\":[{\"ID\":\"11\",\"Name\":\"大区方案\"}]}");
		server.reply("GetAgentGrade", "[{\"Date\":\"2024年05月\",\"BeginDay\":\"2024-05-01\",\"EndDay\":\"2024-05-31\"}]");
		server.reply("Get_BusinessDistrictDFData", "{\"Table\":[{\"ArrayNo\":\"1\",\"CustomerName\":\"华东大区\",\"LastMark1\":88.5}]}");
		openMenu("业务大区打分");
		p("ga");
		device.pick(null, 0);
		p("gg");
		device.pick(null, 0);
		p("ggl");
		System.out.println(server.requests());
	}

	@Test
	public void mark() {
		server.reply("Get_GroupSSBProjects", "{\"Table\":[{\"ID\":\"21\",\"Name\":\"组内方案\"}]}");
		server.reply("GetAgentGrade", "[{\"Date\":\"2024年05月20日\",\"BeginDay\":\"2024-05-20\",\"EndDay\":\"2024-05-20\"}]");
		server.reply("Get_GroupDFData", "{\"Table\":[{\"ArrayNo\":\"1\",\"CustomerName\":\"甲代理\",\"LastMark1\":77}]}");
		openMenu("组内打分");
		p("mark");
		device.click("searchbt");
		p("after");
		device.click("Open");
		p("open");
		System.out.println(server.requests());
	}

	@Test
	public void scoring() {
		server.reply("Get_SSBProjects", "{\"Table\":[{\"ID\":\"31\",\"Name\":\"方案甲\"},{\"ID\":\"32\",\"Name\":\"方案乙\"}]}");
		server.reply("GetAllMark", "[{\"CustomerName\":\"甲代理\",\"DayMark\":\"9\",\"DatArrayNo\":\"2\",\"MonthArrayNo\":\"1\",\"QuarterArrayNo\":\"1\",\"MonthMark\":88.5,\"QuarterMark\":90},{\"CustomerName\":\"乙代理\",\"DayMark\":\"10\",\"DatArrayNo\":\"1\",\"MonthArrayNo\":\"2\",\"QuarterArrayNo\":\"2\",\"MonthMark\":80,\"QuarterMark\":85}]");
		openMenu("新业绩评分");
		p("sc");
		device.click("方案乙");
		p("sc2");
		device.click("et_testDate");
		p("date");
		System.out.println(server.requests());
	}

	@Test
	public void sell() {
		server.reply("GetAgentGrade", "[{\"Date\":\"2024年05月\"}]");
		openMenu("核心售点");
		p("sell");
		device.pick(null, 0);
		p("prod");
	}
}
