package nes.nesreport;

import org.junit.Test;

public class TdScratchTest extends AppTest {
	@Test
	public void samples() {
		openMenu("门店信息上报");
		device.click("选择门店");
		device.click("一号店");
		device.pick("spxiangzheng", 1);
		device.pick("spmendian", 6);
		device.pick("spxiaoliang", 1);
		device.click("hexin");
		device.click("提交");
		System.out.println(device.screen());
		openMenu("销量上报");
		device.click("选择门店");
		device.click("一号店");
		device.type("saoma_item_saoma_edittext", "861234567890123");
		device.click("上报");
		System.out.println(device.screen());
		System.out.println(server.requests().stream().map(r -> r.method + r.params).collect(java.util.stream.Collectors.joining("\n")));
	}
}
