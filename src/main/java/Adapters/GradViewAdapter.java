/*
 * Shows each scoring project's Name in one grid cell and highlights one cell through its
 * background. The selection is only an index, starting at 0, which getView compares with each
 * position it draws.
 */
package Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import nes.nesreport.AgentScoring;
import nes.nesreport.R;

/**
 * 评分方案横排表格：每格一个方案名称，选中的一格高亮（默认第一个，与首次加载的方案一致）。
 */
public class GradViewAdapter extends BaseAdapter {
	private List<AgentScoring.SSBProjects> mList = null;
	private Context mContext;
	private int selectedPosition = 0;

	public GradViewAdapter(Context context, List<AgentScoring.SSBProjects> list) {
		this.mContext = context;
		this.mList = list;
	}

	// 设置选中的方案
	public void selectbackground(int position) {
		// Only the index is stored here, so the caller must refresh the grid, for example with
		// notifyDataSetChanged, before the highlight moves, because getView is what picks the
		// backgrounds.
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gradview, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.item);
		tvName.setText(mList.get(position).Name);
		// Every cell gets one of the two backgrounds, so a recycled cell that was highlighted
		// loses the highlight when it is drawn for another position.
		if (position == selectedPosition) {
			convertView.setBackgroundResource(R.drawable.day);
		} else {
			convertView.setBackgroundResource(R.drawable.month2);
		}
		return convertView;
	}
}
