/*
 * Detail screen built on NESAreaTypeDetailBaseNew. Three menu buttons choose the list type and
 * reset iFlag to 0, but unlike the sibling screens they leave child as it is. Back always
 * finishes, with no level-by-level return.
 */
package nes.nesreport;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import lib.myActivityManager;

import nes.controls.NESAreaTypeDetailBaseNew;

public class AreaProxyDetailNew extends NESAreaTypeDetailBaseNew {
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
	 * Finishes at any drill level; iFlag is not checked.
	 */
	protected void toBack() {
		finish();
	}
	
	protected void InitDaoHang(){
		
		btArea=(Button)findViewById(R.id.menuri);
		btModel=(Button)findViewById(R.id.menuyue);
		btSalePoint=(Button)findViewById(R.id.menuji);
		
		// Sets type 0 and resets iFlag before rebuilding the list; child is not reset here.
		btArea.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v){
				iSelectType = 0;
				iFlag = 0 ;
				SetListCont(); 
				detail_menu_btn.setVisibility(View.GONE);
				btArea.setBackgroundResource(R.drawable.yue);
				btModel.setBackgroundResource(R.drawable.ri2);
				btSalePoint.setBackgroundResource(R.drawable.ji2);
			}
		});
		
		btModel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Type 2 belongs to the button whose id is menuyue.
				iSelectType = 2;
				iFlag = 0 ;
				SetListCont(); 
				detail_menu_btn.setVisibility(View.GONE);
				btArea.setBackgroundResource(R.drawable.yue2);
				btModel.setBackgroundResource(R.drawable.ri);
				btSalePoint.setBackgroundResource(R.drawable.ji2);
			}
		});
		
		btSalePoint.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Type 1 belongs to the menuji button; the backgrounds mark it alone as selected.
				iSelectType = 1;
				iFlag = 0 ;
				SetListCont(); 
				detail_menu_btn.setVisibility(View.GONE);
				btArea.setBackgroundResource(R.drawable.yue2);
				btModel.setBackgroundResource(R.drawable.ri2);
				btSalePoint.setBackgroundResource(R.drawable.ji);
			}
		});
	}
	
	protected void CreatHandle(){
		// Builder and inflater are bound to this activity's context.
		builder = new AlertDialog.Builder(this);
		inflaterDl = LayoutInflater.from(this); 
	}
	
}
