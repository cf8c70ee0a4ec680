/*
 * Grid for picking images: each cell shows a thumbnail and a check mark, and a tap toggles the
 * ImageItem's selected flag. selectTotal and the path map track the picks made through this
 * adapter, while the limit check also counts the paths already in BitmapUtil.drr. When no more may
 * be added, message 0 goes to the handler passed in. The optional TextCallback receives the new
 * count after each change, and loadThumbnail is also used by ImageBucketAdapter.
 */
package Adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nes.controls.BitmapUtil;
import nes.entiy.ImageItem;
import nes.nesreport.R;

/**
 * 图片选择网格。点击图片选中或取消，选中的路径放在 map 中（按选择顺序）；
 * 已选图片（BitmapUtil.drr）加上本次选中的达到上限时，向 mHandler 发送消息 0。
 */
public class ImageGridAdapter extends BaseAdapter {

	// 终端形象上报只上传一张图片
	private static final int MAX = 1;

	private Activity act;
	private List<ImageItem> dataList;
	private Handler mHandler;
	private TextCallback textcallback = null;
	/**
	 * Count of images selected through this adapter; each toggle raises or lowers it, and the new
	 * value is reported to textcallback.
	 */
	private int selectTotal = 0;
	// 选中的图片路径
	public Map<String, String> map = new LinkedHashMap<String, String>();

	public static interface TextCallback {
		public void onListen(int count);
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler) {
		this.act = act;
		dataList = list;
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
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

	class Holder {
		private ImageView iv;
		private ImageView selected;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.item_image_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		Bitmap bm = loadThumbnail(item.getImagePath());
		if (bm != null) {
			holder.iv.setImageBitmap(bm);
		} else {
			holder.iv.setImageResource(R.drawable.plugin_camera_no_pictures);
		}
		// The check mark follows the item's own flag, so a recycled cell shows the right state for
		// its new position.
		holder.selected.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
		// A new listener is attached on every getView call and captures this position's item and
		// holder, which replaces the one left from the cell's previous position.
		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = item.getImagePath();
				if (item.isSelected()) {
					item.setSelected(false);
					holder.selected.setVisibility(View.GONE);
					selectTotal--;
					map.remove(path);
					if (textcallback != null)
						textcallback.onListen(selectTotal);
				} else if (BitmapUtil.drr.size() + selectTotal < MAX) {
					item.setSelected(true);
					holder.selected.setVisibility(View.VISIBLE);
					selectTotal++;
					map.put(path, path);
					if (textcallback != null)
						textcallback.onListen(selectTotal);
				} else {
					Message.obtain(mHandler, 0).sendToTarget();
				}
			}
		});
		return convertView;
	}

	/**
	 * 按 2 的幂缩小读取图片作缩略图（边长不超过 200 像素），读不出时返回 null。
	 */
	static Bitmap loadThumbnail(String path) {
		// A null path gives null at once, so callers show the placeholder picture.
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: for a 1000 x 600 image, 1000/1, 1000/2 = 500 and 1000/4 = 250 are above 200,
		// 1000/8 = 125 is not, so sample is 8 and the thumbnail is about 125 x 75.
		while (Math.max(options.outWidth, options.outHeight) / sample > 200) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
