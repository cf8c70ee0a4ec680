/*
 * Detail screen built on NESAreaTypeDetailBaseBDA. Three menu buttons choose the list type by
 * setting iSelectType, resetting iFlag and child, rebuilding the list and marking the pressed
 * button. Back does not walk levels. It opens the BDA month screen with the current type and date
 * instead.
 */
package nes.nesreport;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import lib.myActivityManager;

import nes.controls.NESAreaTypeDetailBaseBDA;

public class AreaProxyDetailBDA extends NESAreaTypeDetailBaseBDA {
	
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
 * Starts AreaMonthDetailBDA without finishing this activity. isback "1" is passed along with the
 * current type and date so the target can tell it was reached by going back.
 */
protected void toBack() {
	Intent intent = new Intent(this, AreaMonthDetailBDA.class);
	Bundle bundle = new Bundle();		 
	bundle.putString("type", strOpFlag);
	bundle.putString("date", strDate);
	bundle.putString("isback", "1");		
	intent.putExtras(bundle);
	startActivity(intent);
}

protected void InitDaoHang(){	
	btArea=(Button)findViewById(R.id.menuri);
	btModel=(Button)findViewById(R.id.menuyue);
	btSalePoint=(Button)findViewById(R.id.menuji);
	
	// Area is type 0, model is type 2 and sale point is type 1; each resets iFlag and child to 0
	// before SetListCont.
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
			// Only the pressed button gets its selected background; the other two get their
			// unselected ones.
			btArea.setBackgroundResource(R.drawable.yue2);
			btModel.setBackgroundResource(R.drawable.ri2);
			btSalePoint.setBackgroundResource(R.drawable.ji);
		}
	});
}

protected void CreatHandle(){
	// Both are created from this activity for the base class's dialog use.
	builder = new AlertDialog.Builder(this);
	inflaterDl = LayoutInflater.from(this); 
}
}
