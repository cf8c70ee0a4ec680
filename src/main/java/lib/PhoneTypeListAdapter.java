/*
 * Binds a list of PhoneTypeView items to rows inflated from the layout id given to the
 * constructor. getView reuses a recycled row when one is offered. It keeps a PhoneTypeLayoutHolder
 * in the row's tag, so the child views are looked up once per row, and then writes the item's name
 * and two values into them. The holder and view fields are overwritten on each getView call and
 * refer only to the last row bound.
 */
package lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nes.nesreport.R;

public class PhoneTypeListAdapter extends NesBaseAdapter {

	Integer iResource = 0;
	ArrayList<PhoneTypeView> arrayList = null;
	PhoneTypeLayoutHolder buttonLayoutHolder;
	RelativeLayout buttonLayout = null;
	TextView tv1 = null;
	TextView tv2 = null;
	TextView tvName = null;
	TextView tvValue1 = null;
	TextView tvValue2 = null;
	LayoutInflater inflater;

	/**
	 * res is the layout inflated for every row, and it must contain each id read in getView.
	 */
	public PhoneTypeListAdapter(ArrayList<PhoneTypeView> buttonListView, LayoutInflater inflater,Integer res) {
		arrayList = buttonListView;
		iResource = res;
		this.inflater = inflater;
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
			view = inflater.inflate(iResource, null, false);
		}
		// A null tag means the row has not been tagged yet, so the lookups below run and their
		// result is stored with setTag for later reuse.
		buttonLayoutHolder = (PhoneTypeLayoutHolder) view.getTag();
		if (buttonLayoutHolder == null) {
			buttonLayoutHolder = new PhoneTypeLayoutHolder();
			buttonLayoutHolder.buttonLayout = (RelativeLayout) view
					.findViewById(R.id.LinearLayoutButton);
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
		tvName.setText(arrayList.get(position).sName);
		tvValue1.setText(arrayList.get(position).sValue1);
		tvValue2.setText(arrayList.get(position).sValue2);

		return view;
	}
}
