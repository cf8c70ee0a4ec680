/*
 * Binds PrexyView items to rows inflated from either a caller-given layout or R.layout.proxy_list.
 * Each row's children are cached in a PrexyLayoutHolder kept in the view's tag. On each call, the
 * row whose position equals the inherited selectedPosition is marked selected and pressed, so the
 * highlight follows that value. Only an item's name and first two values are shown.
 */
package lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nes.nesreport.R;

public class PrexyListAdapter extends NesBaseAdapter {

	Integer iResource = 0;
	ArrayList<PrexyView> arrayList = null;
	PrexyLayoutHolder buttonLayoutHolder;
	RelativeLayout buttonLayout = null;
	TextView tv1 = null;
	TextView tv2 = null;
	TextView tvID = null;
	TextView tvName = null;
	TextView tvValue1 = null;
	TextView tvValue2 = null;
	LayoutInflater inflater;

	/**
	 * Leaves iResource at 0, which makes getView fall back to R.layout.proxy_list.
	 */
	public PrexyListAdapter(ArrayList<PrexyView> buttonListView,
			LayoutInflater inflater) {
		arrayList = buttonListView;
		this.inflater = inflater;
	}

	/**
	 * A res above 0 replaces the default layout; 0 or below keeps proxy_list.
	 */
	public PrexyListAdapter(ArrayList<PrexyView> buttonListView,
			LayoutInflater inflater, Integer res) {
		arrayList = buttonListView;
		this.inflater = inflater;
		iResource = res;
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
		if (view == null) {
			// Example: an iResource of 0 inflates proxy_list, and a positive id is inflated
			// instead. Either layout must hold every id looked up below.
			if (iResource > 0) {
				view = inflater.inflate(iResource, null, false);
			} else {
				view = inflater.inflate(R.layout.proxy_list, null, false);
			}

		}
		// The holder is built only when the tag is empty, so findViewById runs once per inflated
		// row.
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
			buttonLayoutHolder.tvValue1 = (TextView) view
					.findViewById(R.id.tvValue1);
			buttonLayoutHolder.tvValue2 = (TextView) view
					.findViewById(R.id.tvValue2);
			view.setTag(buttonLayoutHolder);
		}
		buttonLayout = buttonLayoutHolder.buttonLayout;
		tv1 = buttonLayoutHolder.tv1;
		tv2 = buttonLayoutHolder.tv2;
		tvName = buttonLayoutHolder.tvName;
		tvValue1 = buttonLayoutHolder.tvValue1;
		tvValue2 = buttonLayoutHolder.tvValue2;
		// The selected row is drawn as selected and pressed; the else branch clears tvName
		// and buttonLayout, so a recycled view does not keep its selected state.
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

		return view;
	}
}
