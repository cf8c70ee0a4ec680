/*
 * Shows warehouse or agent figures for one type on top of NesStoreAgentBaseBDT, using its views,
 * query thread, dates and preference editor. Two buttons switch the query between "仓库" and "代理商",
 * restyle themselves and show llDaoHang; the first load runs the "仓库" query. AnalysisOfData sets
 * iDaoHang to 2 whenever a result arrives. From then on, a row tap while strOpetionFlag is "代理商"
 * stores the agent under lowercase "agentid"/"agentname" keys and opens BDTBusinessDistrictList.
 */
package nes.nesreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import lib.ButtonView;
import lib.TypeView;
import lib.myActivityManager;

import nes.controls.NesStoreAgentBaseBDT;

import org.json.JSONObject;

public class TypeMonthDetailBDT extends NesStoreAgentBaseBDT {
	
	final String STRTITLE = "仓库/代理商";
	/**
	 * Starts at 0 and is set to 2 by AnalysisOfData; SkipPage chooses its branch from it.
	 */
	private Integer iDaoHang = 0;
	private String strTypeName = "";
	private String strSelectJiXing = "";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		myActivityManager.getInstance().addActivity(this, false);
        super.onCreate(savedInstanceState);
    }
	
	@Override
	protected void onResume() {
		// The title is reapplied on each resume, before the base onResume runs.
		SetMyTitle(STRTITLE);
		super.onResume();
    }
	
	@Override
	protected void MyInit() {
		// Active styling uses the plain drawable and inactive the "2" variant, so the store view
		// shows day/month2 and the agent view day2/month.
		btStore.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {  
				llDaoHang.setVisibility(View.VISIBLE); 
            	StartThreadOfQuery(strrnm, "仓库", strTypeID);
            	btStore.setBackgroundResource(R.drawable.day);  
            	btDay.setBackgroundResource(R.drawable.month2);
            }
        });
		btDay.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {  
            	llDaoHang.setVisibility(View.VISIBLE); 
            	StartThreadOfQuery(strrnm, "代理商", strTypeID);
            	btStore.setBackgroundResource(R.drawable.day2);
            	btDay.setBackgroundResource(R.drawable.month);
            }
        });
		btBack.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {  
            	toBack();  
            }  
        });
        
		// Opens on the "仓库" query with the store button styled as active until the user taps.
		llDaoHang.setVisibility(View.VISIBLE); 
		StartThreadOfQuery(strrnm, "仓库", strTypeID);
    	btStore.setBackgroundResource(R.drawable.day);
    	btDay.setBackgroundResource(R.drawable.month2);
	}
	
	@Override
	protected void toBack() {
		this.finish();
	}
	@Override
	protected void SkipPage(ListView v, int arg2) {
		// This branch queries with strDate rather than strrnm and shows the picked name after the
		// date.
		if (iDaoHang == 1)	{
			TypeView data = (TypeView) v.getItemAtPosition(arg2);
			strTypeID = data.GetCustomerID();
			strTypeName = data.GetCustomerName();
            tvDate.setText(strTempDate + "(" + data.GetCustomerName() + ")");
            StartThreadOfQuery(strDate, "仓库", strTypeID);
            btStore.setBackgroundResource(R.drawable.day);
        	btDay.setBackgroundResource(R.drawable.month2);
        	llDaoHang.setVisibility(View.VISIBLE); 
		}
		else if(iDaoHang == 2 && strOpetionFlag == "代理商") {
			ButtonView data = (ButtonView) v.getItemAtPosition(arg2);
            String strID = data.GetID();
            String strName = data.GetName();
            
            Intent intent = new Intent(TypeMonthDetailBDT.this, BDTBusinessDistrictList.class);
	        editor.putString("agentid", strID);
	        editor.putString("agentname", strName); 
	        editor.putString("typeid", strTypeID);
	        editor.putString("typename", strTypeName);
	        editor.putString("brandid", strBrandID);
	        // commit is synchronous, so the keys are written before BDTBusinessDistrictList is
	        // started.
	        editor.commit();
	        startActivity(intent);
		}
	}
	
	/**
	 * Back is always consumed: the help image is closed if visible and the activity finishes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {      
        boolean b = true;      
        //按返回键阻止默认事件发生    
        if (keyCode == KeyEvent.KEYCODE_BACK) {      
        	 ImageView help = (ImageView)findViewById(R.id.helpimg);
	    	   if(help.getVisibility() == View.VISIBLE)   myhelp_close();
        	 toBack();      
        	}      
        else      
            b = super.onKeyDown(keyCode, event);      
        return b;      
    }

    @Override
    protected void AnalysisOfData(JSONObject jsonObject) {
    	try {
    		// Depth is set before parsing, so it reads 2 even if JsonToEntity throws; exceptions
    		// are swallowed.
    		iDaoHang = 2;
			JsonToEntity(jsonObject);
		} catch (Exception e) {
		}
    }
}
