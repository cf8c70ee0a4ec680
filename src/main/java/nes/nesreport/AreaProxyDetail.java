/*
 * Drill-down detail screen built on NESAreaTypeDetailBase, with three menu buttons that pick a
 * list type. Each button sets iSelectType, resets iFlag and child to 0, rebuilds the list and
 * hides detail_menu_btn. toBack then walks iFlag back one level at a time, in a way that depends
 * on the selected type.
 */
package nes.nesreport;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import lib.myActivityManager;

import nes.controls.NESAreaTypeDetailBase;

public class AreaProxyDetail extends NESAreaTypeDetailBase {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);	
	}
	
	protected void onResume() {
		
		super.onResume();
	}
	
	protected void SetView(){
		setContentView(R.layout.area_proxy_detail);
	}

	/**
	 * For type 0, going back from iFlag 2 sets it to 1 and rebuilds the child list for strName.
	 * The next back sets iFlag to 0 and shows the top list, and a back at 0 clears child and
	 * finishes. Type 1 has only the top level below it, type 2 always finishes, and any other type
	 * does nothing.
	 */
	protected void toBack() {
		if(iSelectType == 0)
		{
			if(iFlag == 0)
			{
				child = 0;
				finish();
			}
			else if(iFlag > 1)
			{
				iFlag = iFlag - 1;
				this.SetChildListCont(strName,this.iAreaSale,this.iAreaStock);
			}else
			{
				iFlag = iFlag - 1;
				this.SetListCont();
			}
		}else if(iSelectType == 1)
		{
			if(iFlag == 0)
			{
				finish();
			}
			else
			{
				iFlag = iFlag - 1;
				this.SetListCont();
			}	
		}else if(iSelectType == 2)
		{
			finish();

		}
	}
	
	protected void InitDaoHang(){
		
		// Layout ids map in a fixed way: menuri to btArea, menuyue to btModel and menuji to
		// btSalePoint.
		btArea=(Button)findViewById(R.id.menuri);
		btModel=(Button)findViewById(R.id.menuyue);
		btSalePoint=(Button)findViewById(R.id.menuji);
		
		btArea.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v){
				iSelectType = 0;
				iFlag = 0 ;
				child = 0;
				SetListCont(); 
				detail_menu_btn.setVisibility(View.GONE);
				btArea.setBackgroundResource(R.drawable.yue);
				btModel.setBackgroundResource(R.drawable.ri2);
				btSalePoint.setBackgroundResource(R.drawable.ji2);
			}
		});
		
		btModel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// btModel selects type 2 and btSalePoint selects type 1, so the order differs from
				// the button order.
				iSelectType = 2;
				iFlag = 0 ;
				child = 0;
				SetListCont(); 
				detail_menu_btn.setVisibility(View.GONE);
				btArea.setBackgroundResource(R.drawable.yue2);
				btModel.setBackgroundResource(R.drawable.ri);
				btSalePoint.setBackgroundResource(R.drawable.ji2);
			}
		});
		
		btSalePoint.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				iSelectType = 1;
				iFlag = 0 ;
				child = 0;
				SetListCont(); 
				detail_menu_btn.setVisibility(View.GONE);
				btArea.setBackgroundResource(R.drawable.yue2);
				btModel.setBackgroundResource(R.drawable.ri2);
				btSalePoint.setBackgroundResource(R.drawable.ji);
			}
		});
	}
	
	protected void CreatHandle(){
		// Both are bound to this activity, so dialogs built from them use its context.
		builder = new AlertDialog.Builder(this);
		inflaterDl = LayoutInflater.from(this); 
	}
	
	
}
