/*
 * Adds nothing to TxlDeptListAdapter; it only passes the row list and the inflater on to it.
 */
package lib;

import android.view.LayoutInflater;

import java.util.ArrayList;

// 分公司列表（RegionalOffices）：行与 TxlDeptListAdapter 相同，只显示名称
public class NewAdapter extends TxlDeptListAdapter {

	public NewAdapter(ArrayList<ButtonView> buttonListView,
			LayoutInflater inflater) {
		super(buttonListView, inflater);
	}
}
