/*
 * Shows the device's image buckets from AlbumHelper in a grid, with buckets sorted newest first
 * and the images inside each bucket also sorted newest first. onCreate reads a status extra, sets
 * up the helper and title bar, then loads the data before building the grid. Tapping a bucket
 * passes its image list and name to ImageGridActivity and closes this screen. The title-bar
 * button, and the back key when status is 0, return to TerminalImageReport.
 */
package nes.nesreport;

import Adapters.ImageBucketAdapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.view.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nes.controls.AlbumHelper;
import nes.controls.NESActivity;
import nes.entiy.ImageBucket;
import nes.entiy.ImageItem;

public class PicActivity extends NESActivity {

	private GridView gridView;
	private ImageBucketAdapter adapter;// 自定义的适配器
	private AlbumHelper helper;
	private List<ImageBucket> dataList;
	/**
	 * Static, so other classes can reach it without this instance; initData sets it to a decoded
	 * placeholder icon each time the screen is created.
	 */
	public static Bitmap bimap;
	/**
	 * Defaults to 0 when the extra is absent; only 0 makes the back key navigate away.
	 */
	private int status = 0;

	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		status = this.getIntent().getIntExtra("status", 0);
		helper = AlbumHelper.getHelper();
		// The helper must be initialised here before initData asks it for the bucket list.
		helper.init(getApplicationContext());
		titleBar = (TitleBar) findViewById(R.id.id_pic_title);
		titleBar.init(R.drawable.back, -1,
				getString(R.string.imagegrid_btn_photo),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PicActivity.this,
								TerminalImageReport.class);
						startActivity(intent);
						finish();
					}
				});
		// initData must come first, because initView hands dataList to the adapter.
		initData();
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (status == 0) {
				Intent intent = new Intent(this, TerminalImageReport.class);
				startActivity(intent);
				finish();
			}
			// The key is consumed in both cases, so with a non-zero status the back key does
			// nothing.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		dataList = new ArrayList<ImageBucket>();
		// The helper's result replaces the empty list created above and may be null, which the
		// check below guards.
		dataList = helper.getImagesBucketList(true);

		if (null != dataList && dataList.size() > 0) {
			Collections.sort(dataList, new Comparator<ImageBucket>() {
				@Override
				public int compare(ImageBucket lhs, ImageBucket rhs) {
					// Returns 1 when lhs is older, so larger dates come first: buckets dated 5 and
					// 9 end up ordered 9, then 5.
					return lhs.getDate() == rhs.getDate() ? 0 : lhs.getDate() < rhs
							.getDate() ? 1 : -1;
				}
			});
			// Each bucket's own image list is sorted in place the same way, newest modified date
			// first.
			for (int i = 0; i < dataList.size(); i++) {
				Collections.sort(dataList.get(i).getImageList(),
						new Comparator<ImageItem>() {
							@Override
							public int compare(ImageItem lhs, ImageItem rhs) {
								return lhs.getModifieddate() == rhs.getModifieddate() ? 0
										: lhs.getModifieddate() < rhs
												.getModifieddate() ? 1 : -1;
							}
						});
			}

		}
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);
	}

	/**
	 * 初始化view视图
	 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PicActivity.this,
						ImageGridActivity.class);
				// The cast lets putExtra treat the list as Serializable; the runtime list object
				// must actually implement it.
				intent.putExtra("imagelist", (Serializable) dataList.get(
						position).getImageList());
				// Passes the caller's class name as a plain string extra, next to the bucket name.
				intent.putExtra("className", "PicActivity");
				intent.putExtra("bucketName", dataList.get(position)
						.getBucketName());
				startActivity(intent);
				finish();
			}
		});
	}

}
