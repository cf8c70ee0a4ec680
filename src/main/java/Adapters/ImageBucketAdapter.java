/*
 * Lists photo albums, one row per ImageBucket, each with its name, its image count and a cover
 * thumbnail taken from the first image. Rows are inflated once and reused through a Holder kept as
 * the view tag, so findViewById runs only for new rows. Thumbnails are decoded by
 * ImageGridAdapter.loadThumbnail.
 */
package Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nes.entiy.ImageBucket;
import nes.nesreport.R;

/**
 * 相册列表：封面（第一张图片）、相册名称和图片数量。
 */
public class ImageBucketAdapter extends BaseAdapter {

	private Context context;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Context context, List<ImageBucket> list) {
		this.context = context;
		dataList = list;
	}

	@Override
	public int getCount() {
		// 没有读到相册时列表可能为 null
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's three child views; it is set as the row's tag when the row is first
	 * inflated and read back on reuse.
	 */
	class Holder {
		private ImageView iv;
		private TextView name;
		private TextView count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_image_bucket, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageBucket bucket = dataList.get(position);
		holder.name.setText(bucket.getBucketName());
		// The empty-string prefix turns the int count into text; setText with a bare int would
		// treat it as a string resource id.
		holder.count.setText("" + bucket.getImageList().size());
		// 封面为相册的第一张图片（每个相册至少有一张）
		Bitmap bm = ImageGridAdapter.loadThumbnail(bucket.getImageList().get(0).getImagePath());
		// A cover that cannot be decoded comes back as null, and the placeholder picture is shown
		// in its place.
		if (bm != null) {
			holder.iv.setImageBitmap(bm);
		} else {
			holder.iv.setImageResource(R.drawable.plugin_camera_no_pictures);
		}
		return convertView;
	}
}
