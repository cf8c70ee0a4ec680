/*
 * Lets the user pick images and appends the chosen strings to the shared BitmapUtil.drr list,
 * which this screen fills only up to two entries. The "className" extra picks the source: either
 * an image list and bucket title passed from PicActivity, or the newest 50 images across all
 * AlbumHelper buckets, in both cases sorted newest first by modified date. The static status
 * decides where every exit goes: 0 reopens TerminalImageReport, and 1 just finishes.
 */
package nes.nesreport;

import Adapters.ImageGridAdapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.view.TitleBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import nes.controls.AlbumHelper;
import nes.controls.BitmapUtil;
import nes.controls.ToastUtil;
import nes.entiy.ImageBucket;
import nes.entiy.ImageItem;

public class ImageGridActivity extends Activity {
	private List<ImageItem> dataList;
	private GridView gridView;
	private ImageGridAdapter adapter;
	private AlbumHelper helper;
	private TextView bt_photo;
	private String className;

	private Button bt;
	/**
	 * Static, so it keeps its value across instances. Only the PayProofActiviy path (default 0)
	 * and the AdvanceDetailActivity path (default 1) set it; the PicActivity path reuses whatever
	 * value was left.
	 */
	private static int status = 0;
	/**
	 * Passed to the adapter; a what 0 message shows the imagegrid_toast_max string.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.show(ImageGridActivity.this, R.string.imagegrid_toast_max);
				break;
			default:
				break;
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		className = getIntent().getStringExtra("className");

		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		dataList = new ArrayList<ImageItem>();

		TitleBar titleBar= (TitleBar) findViewById(R.id.id_imagegrid_title);
		if(className.equals("PicActivity")){
			dataList = (List<ImageItem>) getIntent().getSerializableExtra(
		      "imagelist");
			String bucketName = getIntent().getStringExtra("bucketName");
			
	      	Collections.sort(dataList, new Comparator<ImageItem>() {
	      		public int compare(ImageItem lhs, ImageItem rhs) {
	      			// Descending by modified date: if lhs is 100 and rhs is 200 the result is 1,
	      			// so rhs sorts first.
	      			return lhs.getModifieddate()==rhs.getModifieddate()?0:(lhs.getModifieddate() < rhs.getModifieddate()?1:-1);
	      		};
	    	});
	      	titleBar.init(R.drawable.back, -1, bucketName,new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						Intent intent = new Intent(ImageGridActivity.this, TerminalImageReport.class);
						startActivity(intent);
						finish();
					
				}
			});
		}else{
			if(className.equals("PayProofActiviy")){
				status = getIntent().getIntExtra("status", 0);
			}
			if(className.equals("AdvanceDetailActivity")){
				status = getIntent().getIntExtra("status", 1);
			}
			titleBar.init(R.drawable.back, -1, getString(R.string.imagegrid_title),new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(status == 0){
						Intent intent = new Intent(ImageGridActivity.this, TerminalImageReport.class);
						startActivity(intent);
						finish();		
					}
					if(status == 1){
						finish();
					}					
				}
			});
			// Merges the images of all buckets before sorting, so the cap below keeps the newest
			// across albums rather than within each album.
			List<ImageBucket> Buckets = helper.getImagesBucketList(true);
			List<ImageItem> imageItems = new ArrayList<ImageItem>();
			if(Buckets != null && Buckets.size() > 0){
				for(int i=0;i<Buckets.size();i++){
					imageItems.addAll(Buckets.get(i).getImageList());
				}
			}
			
			if(imageItems!= null && imageItems.size()>0){
				Collections.sort(imageItems, new Comparator<ImageItem>() {
		      		public int compare(ImageItem lhs, ImageItem rhs) {
		      			return lhs.getModifieddate()==rhs.getModifieddate()?0:(lhs.getModifieddate() < rhs.getModifieddate()?1:-1);
		      		};
		    	});
			}
			// Keeps only the first 50 after sorting; for example, 120 images yield the 50 newest.
			if(imageItems.size()>50){
				dataList.addAll(imageItems.subList(0, 50));
			}
			else{
				dataList.addAll(imageItems);
			}
	 	}
	    

		initView();
		
	    bt = (Button) findViewById(R.id.bt);
	    bt.setOnClickListener(new View.OnClickListener() {
	      public void onClick(View v) {
	        ArrayList<String> list = new ArrayList<String>();
	        // Takes the strings in adapter.map's values and appends each only while drr holds
	        // fewer than 2 entries; with one entry already held and three values, only one more is
	        // added.
	        Collection<String> c = adapter.map.values();
	        Iterator<String> it = c.iterator();
	        for (; it.hasNext();) {
	          list.add(it.next());
	        }

	        for (int i = 0; i < list.size(); i++) {
	        	if(BitmapUtil.drr.size() < 2){
	        		BitmapUtil.drr.add(list.get(i));
	        	}
		      }
	        if(status == 0){
	        	Intent intent = new Intent(ImageGridActivity.this, TerminalImageReport.class);
				startActivity(intent);
				finish();
			}
	        if(status == 1){
	        	finish();
			}
	      }
	    });
	    
	    bt_photo = (TextView) findViewById(R.id.bt_photo);
	    bt_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ImageGridActivity.this, PicActivity.class);
				// Hands the current status on to PicActivity and closes this grid.
				intent.putExtra("status", status);
				startActivity(intent);
				finish();
			}
		});
	}

	

	/**
	 * The back key follows the same status rule as the title bar and the completion button.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(status == 0){
				Intent intent = new Intent(ImageGridActivity.this, TerminalImageReport.class);
				startActivity(intent);
				finish();
			}
			if(status == 1){
				finish();
			}
			flag = true;
		}
		else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(this, dataList, mHandler);
		gridView.setAdapter(adapter);
		// The adapter reports a count through this callback, and the button shows it after the
		// completion label, for example "(3)".
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
		  public void onListen(int count) {
			  bt.setText(getString(R.string.imagegrid_btn_complete) + "(" + count + ")");
		  }
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Item clicks only redraw the grid.
				adapter.notifyDataSetChanged();
			}
		});

	}

}
