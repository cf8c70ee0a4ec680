/*
 * Pager adapter over a fixed list of prebuilt views. Each page is added to the container when
 * shown and removed when destroyed, and the view itself serves as the page key.
 */
package nes.nesreport;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

// 排名页面（PaiMing）的翻页适配器：每页是一个已填好的视图
public class ListViewPager extends PagerAdapter {

	private List<View> views;

	public ListViewPager(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Works because instantiateItem returns the page view itself as the key.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
}
