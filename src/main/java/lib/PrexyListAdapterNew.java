/*
 * Works like PrexyListAdapter but defaults to R.layout.proxy_list_new and adds a third value
 * column. Whether that column shows is decided on each getView call: "kaiguan" is read from the
 * "optimization" shared preferences, and the column shows only if that value contains "1" and the
 * constructor's string equals "DealerName". The preference is reread for every row, so a changed
 * setting applies to rows bound after the change.
 */
package lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nes.nesreport.R;

public class PrexyListAdapterNew extends NesBaseAdapter {

	Integer iResource = 0;
	ArrayList<PrexyView> arrayList = null;
	PrexyLayoutHolder buttonLayoutHolder;
	RelativeLayout buttonLayout = null;
	TextView tv1 = null;
	TextView tv2 = null;
	TextView tv3 = null;
	TextView tvID = null;
	TextView tvName = null;
	TextView tvValue1 = null;
	TextView tvValue2 = null;
	TextView tvValue3 = null;
	LayoutInflater inflater;
	String string;
	Context context;
	String Kaiguan;

	/**
	 * No constructor sets iResource, so it stays 0 and every row uses proxy_list_new. string picks
	 * the column mode, and context gives access to the preferences.
	 */
	public PrexyListAdapterNew(ArrayList<PrexyView> buttonListView,
			LayoutInflater inflater,String string,
			Context context) {
		arrayList = buttonListView;
		this.inflater = inflater;
		this.string = string;
		this.context = context;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// Mode 0 is Context.MODE_PRIVATE. A missing key yields "", which contains no "1" and so
		// hides the third column.
		SharedPreferences preferences = context.getSharedPreferences("optimization", 0);
		Kaiguan = preferences.getString("kaiguan", "");
		 Log.d("测试999", Kaiguan+ string);
		if (view == null) {
			if (iResource > 0) {
				view = inflater.inflate(iResource, null, false);
			} else {
				view = inflater.inflate(R.layout.proxy_list_new, null, false);
			}

		}
		buttonLayoutHolder = (PrexyLayoutHolder) view.getTag();
		if (buttonLayoutHolder == null) {
			buttonLayoutHolder = new PrexyLayoutHolder();
			buttonLayoutHolder.buttonLayout = (RelativeLayout) view
					.findViewById(R.id.LinearLayoutButton);
			buttonLayoutHolder.tvID = (TextView) view.findViewById(R.id.tvID);
			buttonLayoutHolder.tvName = (TextView) view
					.findViewById(R.id.tvName);
			buttonLayoutHolder.tv1 = (TextView) view.findViewById(R.id.tv1);
			buttonLayoutHolder.tv2 = (TextView) view.findViewById(R.id.tv2);
			// The third label and value are found under the tv0 and tvValue0 ids of the layout.
			buttonLayoutHolder.tv3 = (TextView) view.findViewById(R.id.tv0);
			buttonLayoutHolder.tvValue1 = (TextView) view
					.findViewById(R.id.tvValue1);
			buttonLayoutHolder.tvValue2 = (TextView) view
					.findViewById(R.id.tvValue2);
			buttonLayoutHolder.tvValue3 = (TextView) view
					.findViewById(R.id.tvValue0);
			view.setTag(buttonLayoutHolder);
		}
		buttonLayout = buttonLayoutHolder.buttonLayout;
		tv1 = buttonLayoutHolder.tv1;
		tv2 = buttonLayoutHolder.tv2;
		tv3 = buttonLayoutHolder.tv3;
		tvName = buttonLayoutHolder.tvName;
		tvValue1 = buttonLayoutHolder.tvValue1;
		tvValue2 = buttonLayoutHolder.tvValue2;
		tvValue3 = buttonLayoutHolder.tvValue3;
		// As in PrexyListAdapter, the row at selectedPosition is highlighted and every other row
		// has its highlight cleared.
		if (selectedPosition == position) {
			tvName.setSelected(true);
			tvName.setPressed(true);
			buttonLayout.setSelected(true);
		} else {
			tvName.setSelected(false);
			tvName.setPressed(false);
			buttonLayout.setSelected(false);
		}

		tvName.setText(arrayList.get(position).tvName);
		tvValue1.setText(arrayList.get(position).tvValue1);
		tvValue2.setText(arrayList.get(position).tvValue2);
		// string must be non-null here. The shown branch sets the views back to VISIBLE, since a
		// recycled row may still have them hidden.
		if(Kaiguan.contains("1"))
		{
			// Example: kaiguan "1" with string "DealerName" shows tvValue3 from the item. kaiguan
			// "1" with any other string, or kaiguan "", hides both views.
			if(string.equals("DealerName"))
			{
				tv3.setVisibility(View.VISIBLE);
				tvValue3.setVisibility(View.VISIBLE);
				tvValue3.setText(arrayList.get(position).tvValue3);
			}
			else{
				tv3.setVisibility(View.GONE);
				tvValue3.setVisibility(View.GONE);
			}
		}else{
			tv3.setVisibility(View.GONE);
			tvValue3.setVisibility(View.GONE);
		}
		
		
		return view;
	}
}
