/*
 * Displays the check result passed in "myimei": a JSON reply becomes a list of codes grouped by
 * myinfo, and anything else is shown in a message dialog. imei_list fills mData, and
 * CodeListAdapter reads that list directly, so mData must be fully built before the adapter is
 * set. Each row opens a dialog with the code's goods, status, result and 所属.
 */
package nes.nesreport;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.CommonLib;
import lib.myActivityManager;

import nes.controls.NESActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 串码核对的结果：Imei_compare 把 IMEI_panku 的返回原样放在 "myimei" 中。
 * 返回是 {"imeis":[{ProductNo, Status, myName, BrandName, TypeName, ColorName, Attribute, myinfo}]}
 * （与串码盘点的 IMEI_Dealerpanku 相同），按 myinfo 分组显示；不是 JSON 时按 "标题|内容" 提示。
 */
public class Imei_compary_myviews extends NESActivity {

	/**
	 * Starts empty and is replaced in one step after parsing, so a parse failure leaves it empty.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private ListView table;
	private CodeListAdapter myAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		myActivityManager.getInstance().addActivity(this,false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imei_compare_list);

		((TextView) findViewById(R.id.tvTitle)).setText("串码核对结果");

		((Button) findViewById(R.id.btnback)).setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				finish();
			}	
        });

		// A missing extra becomes empty text, which goes to the message dialog with the default
		// title.
		String strReturn = getIntent().getStringExtra("myimei");
		if (strReturn == null)
		{
			strReturn = "";
		}
		// Leading whitespace is ignored when choosing between the JSON list and the message
		// dialog.
		if (strReturn.trim().startsWith("{"))
		{
			imei_list(strReturn);
		}
		else
		{
			((TextView) findViewById(R.id.imei_compare_list_listtitle)).setText("");
			msgToList(strReturn);
		}
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event )
	{
		boolean bret = false ;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The help image is closed only if it is visible; Back always finishes and the key is
			// consumed.
			if (((ImageView) findViewById(R.id.helpimg)).getVisibility() == View.VISIBLE)
			{
				myhelp_close();
			}
			finish();
			bret = true ;
		} else
		bret = super .onKeyDown (keyCode, event );
		return bret ;
	}

	private void imei_list(String strImeiList)
	{
		try {
			JSONObject jsonObject1 = new JSONObject(strImeiList);
			JSONArray jsonArray = jsonObject1.getJSONArray("imeis");

			// 按核对结果（myinfo）分组，组的先后按第一次出现的顺序
			Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<String, List<Map<String, Object>>>();
			for (int i = 0; i < jsonArray.length(); i++)
            {
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);

				Map<String, Object> map = new HashMap<String, Object>();
				// ProductNo, Status and myinfo are required, and a missing one throws and abandons
				// the whole list; the other fields default to empty.
				map.put("ProductNo", jsonObject2.getString("ProductNo").trim());
				map.put("Status", jsonObject2.getString("Status").trim());
				map.put("myinfo", jsonObject2.getString("myinfo").trim());
				map.put("myName", jsonObject2.optString("myName").trim());
				// The parts are joined by single spaces and only the ends are trimmed, so
				// BrandName "X", an empty TypeName and ColorName "Y" give "X  Y".
				map.put("Goods", (jsonObject2.optString("BrandName") + " " + jsonObject2.optString("TypeName")
						+ " " + jsonObject2.optString("ColorName")).trim());
				List<Map<String, Object>> group = groups.get(map.get("myinfo").toString());
				if (group == null)
				{
					group = new ArrayList<Map<String, Object>>();
					groups.put(map.get("myinfo").toString(), group);
				}
				group.add(map);
            }
			mData = new ArrayList<Map<String, Object>>();
			// With myinfo values A, B, A for rows 1, 2 and 3, mData becomes rows 1, 3, 2.
			for (List<Map<String, Object>> group : groups.values())
			{
				mData.addAll(group);
			}
			((TextView) findViewById(R.id.imei_compare_list_listtitle)).setText("共 " + mData.size() + " 条");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The list and adapter are set up even after a parse failure, so an empty list is shown.
		table = (ListView)findViewById(R.id.imei_compare_list_list);
		table.setCacheColorHint(0);
		myAdapter = new CodeListAdapter(this);        
		table.setAdapter(myAdapter);
	}

	private class CodeListAdapter extends BaseAdapter 
	{
		private LayoutInflater mInflater;

		public CodeListAdapter(Context context) 
		{
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() 
		{
			// Reads the activity's mData on each call, so the count follows whatever list
			// imei_list left.
			return mData.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{				
			ViewHolder holder = null;
			// Row views are reused; the holder keeps the three TextViews, so findViewById runs
			// once per view.
			if (convertView == null) 
			{
				holder = new ViewHolder();						
				convertView = mInflater.inflate(R.layout.imei_compare_row, null);			
				holder.info = (TextView)convertView.findViewById(R.id.imei_compare_row_info);
				holder.ProductNo = (TextView)convertView.findViewById(R.id.imei_compare_row_ProductNo);
				holder.Status = (TextView)convertView.findViewById(R.id.imei_compare_row_status);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}		
			holder.ProductNo.setText(mData.get(position).get("ProductNo").toString());
			holder.Status.setText(mData.get(position).get("Status").toString());
			// 组标题（核对结果）只在每组的第一行显示
			String currentStr = mData.get(position).get("myinfo").toString();
			// The first row compares against "", so its header shows unless its own myinfo is
			// empty.
			String previewStr = "";
			if ((position-1) >= 0)
			{
				previewStr = mData.get(position-1).get("myinfo").toString();
			}
	        // This works only because imei_list placed equal myinfo values next to each other.
	        if (!previewStr.equals(currentStr)){
	        	holder.info.setVisibility(View.VISIBLE);	        	
		        holder.info.setText(currentStr);
	        	} else {
	        		holder.info.setVisibility(View.GONE);
	        	}

			// A new listener is attached on every bind, so the dialog uses this position's row.
			convertView.setOnClickListener(new OnClickListener(){		
				public void onClick(View v) 
				{
					// Each tap builds a new full-screen translucent dialog, dismissed by its own
					// button.
					final Dialog lDialog = new Dialog(Imei_compary_myviews.this,android.R.style.Theme_Translucent_NoTitleBar);
					lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					lDialog.setContentView(R.layout.dialog_page06);
					((Button)lDialog.findViewById(R.id.Dialog_06_btn)).setText("退出");
					((TextView)lDialog.findViewById(R.id.Dialog_06_title)).setText("串码:" + mData.get(position).get("ProductNo").toString());
					((TextView)lDialog.findViewById(R.id.Dialog_06_text01)).setText("货品:" + mData.get(position).get("Goods").toString());
					((TextView)lDialog.findViewById(R.id.Dialog_06_text02)).setText("状态:" + mData.get(position).get("Status").toString());
					((TextView)lDialog.findViewById(R.id.Dialog_06_text03)).setText("核对结果:" + mData.get(position).get("myinfo").toString());
					((TextView)lDialog.findViewById(R.id.Dialog_06_text04)).setText("所属:" + mData.get(position).get("myName").toString());
					((Button)lDialog.findViewById(R.id.Dialog_06_btn)).setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v){lDialog.dismiss();}
					});
					lDialog.show();							
				}
			});						
			return convertView;
		}

		public final class ViewHolder{
			public TextView info;
			public TextView ProductNo; 
			public TextView Status;
		} 		
	}

	// 服务器的提示，"标题|内容"；没有 "|" 时整段作为内容
	private void msgToList(String msg)
	{
		// When the split gives two or more parts, the first two fill the title and the text and
		// any further parts are not shown; otherwise the whole message becomes the text.
		String[] mm = CommonLib.split(msg,"|");
		final Dialog lDialog = new Dialog(Imei_compary_myviews.this,android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_page04);
		if (mm.length > 1)
		{
			((TextView)lDialog.findViewById(R.id.Dialog_04_title)).setText(mm[0]);
			((TextView)lDialog.findViewById(R.id.Dialog_04_text)).setText(mm[1]);
		}
		else
		{
			((TextView)lDialog.findViewById(R.id.Dialog_04_title)).setText("串码核对提示");
			((TextView)lDialog.findViewById(R.id.Dialog_04_text)).setText(msg);
		}
		((Button)lDialog.findViewById(R.id.Dialog_04_btn)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}
}
