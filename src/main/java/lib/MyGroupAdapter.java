/*
 * Shows a flat list where some rows are group headers: a row is a header when its map is also
 * found in splitData, and headers get their own layout and are disabled. Every row shows its
 * "itemTitle" entry. Tapping a row looks that title up in mapValues and, if an entry is found,
 * opens a full-screen dialog with the product details stored there.
 */
package lib;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nes.nesreport.R;

/**
 * 加载listview的adapter
 */
public class MyGroupAdapter extends BaseAdapter {
	/** 布局加载器 */
	private LayoutInflater mInflater;
	/** 一般视图的数据源 */
	private List<Map<String, String>> listData;
	/** 分组视图的数据源 */
	private List<Map<String, String>> splitData;
	/**产品信息接收表**/
	private HashMap<String, Map<String, Object>> mapValues;
	

	/**
	 * The three collections are held by reference, not copied; the context is reached later only
	 * through mInflater.
	 */
	public MyGroupAdapter(Context context, 
			List<Map<String, String>> listData, List<Map<String, String>> splitData, HashMap<String, Map<String, Object>> mapValues) {
		this.mInflater = LayoutInflater.from(context);
		this.listData = listData;
		this.splitData = splitData;
		this.mapValues = mapValues;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * contains compares with Map.equals, so an item whose map has the same entries as a header is
	 * also disabled.
	 */
	@Override
	public boolean isEnabled(int position) {
		// 如果从数据集中查找到该项为分组标题，则该项禁用，否则调用该方法的默认操作
		return splitData.contains(listData.get(position)) ? false : super
				.isEnabled(position);
	}

	/** 重写adapter的关键 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 声明视图实例变量
		View item;
		
		// A fresh row is inflated on every call and convertView is ignored, so a header layout is
		// never handed back for an item, or the reverse.
		if (splitData.contains(listData.get(position))) {
			// 分组tag
			item = mInflater.inflate(R.layout.list_items_tag, null);
		} else {
			item = mInflater.inflate(R.layout.pandian_item, null);
		}
		
		final TextView textView = (TextView)item.findViewById(R.id.itemTitle);
		// 将数据源文本显示在文本框中
		textView.setText(listData.get(position).get("itemTitle"));
		
		//增加点击事件
		item.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The key is the title text shown in the row, so it must match a mapValues
						// key exactly.
						Map<String, Object> mapTemp = mapValues.get(textView.getText());
						
						if(null != mapTemp){
							final Dialog lDialog = new Dialog(mInflater.getContext(), android.R.style.Theme_Translucent_NoTitleBar);
							// Android requires requestWindowFeature to be called before
							// setContentView.
							lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
							// BrandName, TypeName, ColorName, Attribute, Status and myName must
							// all be present and non-null in mapTemp, since toString is called on
							// each.
							lDialog.setContentView(R.layout.dialog_page06);
							((Button)(lDialog.findViewById(R.id.Dialog_06_btn))).setText("退出");
							((TextView)(lDialog.findViewById(R.id.Dialog_06_title))).setText("串码:"+((TextView)textView).getText());
							
							((TextView)(lDialog.findViewById(R.id.Dialog_06_text01))).setText("货品:"+ mapTemp.get("BrandName").toString()+"|"
									+ mapTemp.get("TypeName").toString()+"|"
									+ mapTemp.get("ColorName").toString());
							
							((TextView)(lDialog.findViewById(R.id.Dialog_06_text02))).setText("产品属性:"+mapTemp.get("Attribute").toString());
							((TextView)(lDialog.findViewById(R.id.Dialog_06_text03))).setText("当前状态:"+mapTemp.get("Status").toString());
							((TextView)(lDialog.findViewById(R.id.Dialog_06_text04))).setText("当前位置:"+mapTemp.get("myName").toString());
							
							((Button)(lDialog.findViewById(R.id.Dialog_06_btn))).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									lDialog.dismiss();
								}
							});
							lDialog.show();
						}
					}
				});
		return item;
	}
}
