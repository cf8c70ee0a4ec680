/*
 * The same list screens as NESAreaTypeBase, but with rows fetched from GetBusinessDistrict;
 * everything else is inherited.
 */
package nes.controls;

import lib.SoapLib;

/**
 * 业务片区实销及库存（按日、按月）列表的基类：与 NESAreaTypeBase 相同，只是后台调用 GetBusinessDistrict。
 */
public abstract class NESAreaTypeBaseBD extends NESAreaTypeBase {

	@Override
	protected String QueryRows(String strIISUrl, String strUserID, String strOpFlag, String strTypeOfEvent) {
		return SoapLib.GetBusinessDistrict(strIISUrl, strUserID, strOpFlag, strTypeOfEvent);
	}
}
