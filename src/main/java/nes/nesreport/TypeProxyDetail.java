/*
 * Fills in the hooks of NESAreaTypeDetailBase for one detail screen. It supplies the
 * type_statistics_detail layout, makes back simply finish, and wires two tab buttons. Each tab
 * sets iSelectType to 0 or 1, resets iFlag and calls SetListCont to refresh. CreatHandle gives the
 * base a dialog builder and an inflater bound to this activity.
 */
package nes.nesreport;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import lib.myActivityManager;

import nes.controls.NESAreaTypeDetailBase;

public class TypeProxyDetail extends NESAreaTypeDetailBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    myActivityManager.getInstance().addActivity(this, false);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void SetView() {
		setContentView(R.layout.type_statistics_detail);
	}
	
	@Override
	protected void toBack() {
		finish();
	}
	
	@Override
	protected void InitDaoHang() {
		// The menumonth and menuday buttons from the layout serve as the sales and stock tabs.
		btArea = (Button) findViewById(R.id.menumonth);
		btSalePoint = (Button) findViewById(R.id.menuday);

		//销售层面
		btArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// iSelectType 0 selects the sales view; iFlag goes back to 0 before SetListCont
				// reads it.
				iSelectType = 0;
				iFlag = 0;
				SetListCont();//刷新列表数据
				// The detail menu button is hidden on every tab switch.
				detail_menu_btn.setVisibility(View.GONE);
				btArea.setBackgroundResource(R.drawable.day);
				btSalePoint.setBackgroundResource(R.drawable.month2);
			}
		});
		//库存层面
		btSalePoint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// iSelectType 1 selects the stock view, with the same iFlag reset and refresh as
				// the other tab.
				iSelectType = 1;
				iFlag = 0;
				SetListCont();
				detail_menu_btn.setVisibility(View.GONE);
				btArea.setBackgroundResource(R.drawable.day2);
				btSalePoint.setBackgroundResource(R.drawable.month);
			}
		});
	}

	@Override
	protected void CreatHandle() {
		// Builder and inflater use this activity as their context, so dialogs open over this
		// screen.
		builder = new AlertDialog.Builder(this);
		inflaterDl = LayoutInflater.from(this);
	}
	
}
