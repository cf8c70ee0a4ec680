package nes.nesreport;

import android.os.Bundle;
import android.widget.TextView;

import java.util.Date;

/**
 * 上报竞品: the same-day twin of Competing_goods_report1 (竞品补报), sharing its layout. Only
 * the date (today, for IsExistCompetingProduct and GetCompetingProductBill), the BillDateType
 * sent with SaveCompetingProductBill ("0") and the title differ.
 */
public class Competing_goods_report extends Competing_goods_report1 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tvTitle)).setText("上报竞品");
	}

	@Override
	protected Date ReportDate() {
		return new Date();
	}

	@Override
	protected String BillDateType() {
		return "0";
	}
}
