/*
 * Fills in the hooks of NESAreaTypeDetailBaseNew, the screen that TypeMonthDetailNew1 opens for a
 * chosen agent. It sets the type_statistics_detail layout, makes back finish, and wires the sales
 * and stock tabs. Each tab sets iSelectType to 0 or 1 and resets iFlag before SetListCont
 * refreshes the list. CreatHandle supplies a dialog builder and an inflater.
 */
package nes.nesreport;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import lib.myActivityManager;

import nes.controls.NESAreaTypeDetailBaseNew;

public class TypeProxyDetailNew extends NESAreaTypeDetailBaseNew {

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
		// The menumonth and menuday buttons act as the sales tab and the stock tab.
		btArea = (Button) findViewById(R.id.menumonth);
		btSalePoint = (Button) findViewById(R.id.menuday);

		//销售层面
		btArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// iSelectType 0 means the sales view; iFlag is reset first so the refresh starts
				// from its first state.
				iSelectType = 0;
				iFlag = 0;
				SetListCont();//刷新列表数据
				detail_menu_btn.setVisibility(View.GONE);
				btArea.setBackgroundResource(R.drawable.day);
				btSalePoint.setBackgroundResource(R.drawable.month2);
			}
		});
		//库存层面
		btSalePoint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// iSelectType 1 means the stock view; the backgrounds are mirrored so this tab
				// shows as selected.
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
		// Both objects are tied to this activity, so any dialog the base builds appears here.
		builder = new AlertDialog.Builder(this);
		inflaterDl = LayoutInflater.from(this);
	}
	
}
