/*
 * Binds StoreView items to rows showing a store name and three stock figures, taken from
 * getUseableStore, getBadStore and getSumStore. A flag set at construction picks the layout:
 * store_list for "0" and store_lists otherwise. Only flag "1" lets the row at the inherited
 * selectedPosition be highlighted. Child views are found once per inflated row and cached in a
 * StoreLayoutHolder kept in the view's tag.
 */
package lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nes.nesreport.R;

public class StoreListAdapter extends NesBaseAdapter {
	/**
	 * Defaults to "0", and the two-argument constructor keeps that value.
	 */
	String strFlagString = "0";
	ArrayList<StoreView> arrayList = null;
	RelativeLayout buttonLayout =null;
	TextView 
			tvStore = null,
			tvUStock = null,
			tvNStock = null,
			tvSStock = null,
	        tv1 = null,
			tv2 = null,
			tv3 = null;
	StoreLayoutHolder buttonLayoutHolder;
	LayoutInflater inflater;
	public StoreListAdapter(ArrayList<StoreView> buttonListView,
			LayoutInflater inflater) {
		arrayList = buttonListView;
		this.inflater = inflater;
	}
	/**
	 * flag must not be null, since getView calls equals on it. Example: "1" gives store_lists with
	 * highlighting, and "2" gives store_lists without it.
	 */
	public StoreListAdapter(ArrayList<StoreView> buttonListView,
			LayoutInflater inflater, String flag) {
		arrayList = buttonListView;
		this.inflater = inflater;
		this.strFlagString = flag;
	}
	 /**  
	  * 返回ListView的item总数  
	  */  
	@Override
	public int getCount() {
		return arrayList.size();
	}
	 /**  
	  * 返回ListView的item 
	  */  
	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}
	 /**  
	  * 返回ListView的item的ID  
	  * @param position
	  * @return long 作为ID  
	  */  
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**  
	  * @param position ListView的位置  
	  * @param view listview的对象  
	  * @param arg2 ViewGroup描述当前布局的上层组件状态  
	  * @return view 描述了一个item的内容  
	  */   
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		if (view == null) {
			// The flag is checked only when a row is inflated; a recycled row keeps the layout it
			// was first inflated with.
			if (strFlagString.equals("0")) {
				view = inflater.inflate(R.layout.store_list, null, false);
			}else {
				view = inflater.inflate(R.layout.store_lists, null, false);
			}
			
		}		
		buttonLayoutHolder = (StoreLayoutHolder) view.getTag();
		// Both layouts must hold every id read here, since the same lookups run for either one.
		if (buttonLayoutHolder == null) {
			buttonLayoutHolder = new StoreLayoutHolder();
			buttonLayoutHolder.buttonLayout = (RelativeLayout) view.findViewById(R.id.LinearLayoutButton);
			buttonLayoutHolder.tvStore = (TextView) view.findViewById(R.id.tvStore);
			buttonLayoutHolder.tv1 = (TextView) view.findViewById(R.id.tv1);
			buttonLayoutHolder.tv2 = (TextView) view.findViewById(R.id.tv2);
			buttonLayoutHolder.tv3 = (TextView) view.findViewById(R.id.tv3);
			buttonLayoutHolder.tvUStock = (TextView) view.findViewById(R.id.tvUStock);
			buttonLayoutHolder.tvNStock = (TextView) view.findViewById(R.id.tvNStock);
			buttonLayoutHolder.tvSStock = (TextView) view.findViewById(R.id.tvSStock);
			view.setTag(buttonLayoutHolder);
		}
		buttonLayout = buttonLayoutHolder.buttonLayout;
		tv1 = buttonLayoutHolder.tv1;
		tv2 = buttonLayoutHolder.tv2;
		tv3 = buttonLayoutHolder.tv3;
		tvStore  = buttonLayoutHolder.tvStore;
		tvUStock = buttonLayoutHolder.tvUStock;
		tvNStock = buttonLayoutHolder.tvNStock;
		tvSStock = buttonLayoutHolder.tvSStock;
		// Both conditions must hold, so with flag "0" tvStore is always set back to unselected and
		// unpressed.
		if ((selectedPosition == position)&&(strFlagString.equals("1"))) {
			tvStore.setSelected(true);
			tvStore.setPressed(true);
			buttonLayout.setSelected(true);
		}else {
			tvStore.setSelected(false);
			tvStore.setPressed(false);
		}
		tvStore.setText(arrayList.get(position).GetName());
		tvUStock.setText(arrayList.get(position).getUseableStore());
		tvNStock.setText(arrayList.get(position).getBadStore());
		tvSStock.setText(arrayList.get(position).getSumStore());
		
		return view;
	}   
}
