/*
 * Pages through the shared image list BitmapUtil.drr with MyPageAdapter and lets the user delete
 * the current image. Deleting removes the entry from drr itself, so anything else reading that
 * list sees the change, and the adapter is then rebuilt. Every way out goes through back(), which
 * relaunches TerminalImageReport depending on the "status" extra.
 */
package nes.nesreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import nes.controls.BitmapUtil;

/**
 * 查看已选图片（BitmapUtil.drr），可左右滑动，删除当前图片。
 * 离开时 status 为 0 则回到终端形象上报（重新打开以刷新图片列表）。
 */
public class PhotoActivity extends Activity {

	private ViewPager pager;
	/**
	 * The "status" extra, 0 when absent. With 0, back() goes to TerminalImageReport; any other
	 * value only finishes.
	 */
	private int status = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		status = getIntent().getIntExtra("status", 0);
		// Index of the image to open on, 0 when absent.
		int id = getIntent().getIntExtra("ID", 0);

		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new MyPageAdapter());
		pager.setCurrentItem(id);

		Button del = (Button) findViewById(R.id.photo_bt_del);
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int current = pager.getCurrentItem();
				BitmapUtil.drr.remove(current);
				if (BitmapUtil.drr.size() == 0) {
					back();
				} else {
					// A new adapter, so every page is built again from the shortened list.
					pager.setAdapter(new MyPageAdapter());
					// Stays on the same index, or moves to the new last one when the last image
					// was deleted: deleting index 2 of 3 leaves 2 images and shows index 1.
					pager.setCurrentItem(Math.min(current, BitmapUtil.drr.size() - 1));
				}
			}
		});
		Button enter = (Button) findViewById(R.id.photo_bt_enter);
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	private void back() {
		if (status == 0) {
			// 终端形象上报还在栈中，清到它并重新创建，图片列表随之刷新
			Intent intent = new Intent(PhotoActivity.this, TerminalImageReport.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return BitmapUtil.drr.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = new ImageView(PhotoActivity.this);
			// Each page shows the drr entry for its position after passing it through
			// revitionImageSize.
			img.setImageBitmap(BitmapUtil.revitionImageSize(BitmapUtil.drr.get(position)));
			container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
