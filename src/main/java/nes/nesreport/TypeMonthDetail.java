/*
 * Shows store or agent figures for one type on top of NesStoreAgentBase, whose views, query
 * thread, dates and preference editor it uses. Two buttons switch the query between "仓库" and
 * "代理商", restyle themselves and show llDaoHang; the screen opens on the "仓库" query. When
 * AnalysisOfData receives a result it sets iDaoHang to 2. After that, a row tap while
 * strOpetionFlag is "代理商" saves the agent and type to preferences and opens TypeProxyDetail.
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

import nes.controls.NesStoreAgentBase;

import org.json.JSONObject;

public class TypeMonthDetail extends NesStoreAgentBase {
	
	final String STRTITLE = "各机型实销及库存分析";
	/**
	 * Starts at 0 and is set to 2 by AnalysisOfData; SkipPage branches on it.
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
		// The title is set on every resume, before the base onResume runs.
		SetMyTitle(STRTITLE);
		super.onResume();
    }
	
	@Override
	protected void MyInit() {
		// The plain drawable marks the active button and the "2" variant the inactive one: store
		// active gives day/month2, agent active gives day2/month.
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
        
		// With no tap yet, the first query is "仓库" and the store button is styled as active.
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
		// This branch queries with strDate rather than strrnm and appends the picked name to the
		// date label.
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
            
            Intent intent = new Intent(TypeMonthDetail.this, TypeProxyDetail.class);
	        editor.putString("AgentID", strID);
	        editor.putString("AgentName", strName); 
	        editor.putString("typeid", strTypeID);
	        editor.putString("typename", strTypeName);
	        editor.putString("brandid", strBrandID);
	        // commit writes synchronously, so the keys are stored before TypeProxyDetail starts.
	        editor.commit();
	        startActivity(intent);
		}
	}
	
	/**
	 * Back always returns true and finishes the activity, closing the help image first if it is
	 * showing.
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
    		// Depth is set before parsing, so it stays 2 even when JsonToEntity throws; any
    		// exception is dropped.
    		iDaoHang = 2;
			JsonToEntity(jsonObject);
		} catch (Exception e) {
		}
    }
}
