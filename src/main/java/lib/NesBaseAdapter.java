package lib;

import android.widget.BaseAdapter;

/**
 * 列表适配器的基类：记住当前选中的行，子类在 getView 中据此高亮。
 */
public abstract class NesBaseAdapter extends BaseAdapter {

	// 当前选中的行，-1 表示没有
	protected int selectedPosition = -1;

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
}
