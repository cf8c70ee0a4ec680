/*
 * Covers two report chains. The first test opens 核心售点 and checks that it queries GetAgentGrade by
 * month on open and by day after menuri, and that a picked period opens ProductList with that date
 * shown and stored. The second test starts AgentList from a stored title and walks PaiMing,
 * ChanPingXiang and ColorClassify, then comes back down the chain with Back and the btnback
 * button.
 */
package nes.nesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 核心售点: SellPoint (GetAgentGrade) → ProductList; AgentList → PaiMing → ChanPingXiang → ColorClassify. */
public class SellPointTest extends AppTest {
	@Test
	public void periodsOpenTheSubBrandPageWithTheChosenDay() {
		// The month reply is what the screen shows on open, queried with strType 月.
		server.reply("GetAgentGrade", "[{\"Date\":\"2024年05月\"}]");
		openMenu("核心售点");
		assertEquals("月", sent("GetAgentGrade", "strType"));
		assertTrue(device.screen(), device.screen().contains("tvTitle TextView \"核心售点\"") && device.screen().contains("[0] 2024年05月"));
		// The reply is replaced before menuri so that the day query gets a date in day format.
		server.reply("GetAgentGrade", "[{\"Date\":\"2024年05月20日\"}]");
		device.click("menuri");
		assertEquals("日", sent("GetAgentGrade", "strType"));
		device.pick("listViewModel", 0);
		assertEquals("ProductList", device.current().getClass().getSimpleName());
		assertTrue(device.screen(), device.screen().contains("子品牌销存情况") && device.screen().contains("tvfujia TextView \"2024年05月20日\""));
		// The picked 2024年05月20日 is stored in "ymc" as 2024-05-20 for the next screen.
		assertEquals("2024-05-20", device.current().getSharedPreferences("ymc", 0).getString("time", ""));
		device.back();
		assertEquals("SellPoint", device.current().getClass().getSimpleName());
	}

	@Test
	public void agentRankingDetailAndColoursAndBackDownTheChain() {
		// AgentList shows the title read from the "ymc" preferences; no server replies are
		// scripted for this chain.
		device.pref("ymc", "title", "OPPO");
		device.start("AgentList", null);
		assertTrue(device.screen(), device.screen().contains("xiaoxinghao TextView \"OPPO\""));
		device.pick("chanpd", 0);
		assertEquals("PaiMing", device.current().getClass().getSimpleName());
		device.pick("ribaobiao", 2);
		// Picking index 2 gives 第3名, so the rank shown is the index plus one.
		assertTrue(device.screen(), device.screen().contains("xiaoxinghao TextView \"第3名:传统渠道3的销售详单\""));
		device.pick("liebiao", 1);
		assertTrue(device.screen(), device.screen().contains("2型号销售详情：") && device.screen().contains("合计销售：36台"));
		device.back();
		assertEquals("ChanPingXiang", device.current().getClass().getSimpleName());
		assertTrue(device.screen(), device.screen().contains("第3名:传统渠道3的销售详单"));
		device.back();
		assertEquals("PaiMing", device.current().getClass().getSimpleName());
		device.click("menumonth");
		assertTrue(device.screen(), device.screen().contains("手机渠道销量排行"));
		device.click("btnback");
		assertEquals("AgentList", device.current().getClass().getSimpleName());
	}
}
