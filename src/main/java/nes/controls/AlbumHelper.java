/*
 * Reads images from the system media store and groups them into albums by bucket id. The shared
 * instance caches the grouping until a refresh is requested. init must be called before the first
 * getImagesBucketList, because the query uses the ContentResolver that init stores.
 */
package nes.controls;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import nes.entiy.ImageBucket;
import nes.entiy.ImageItem;

/**
 * 读取手机中的图片（系统媒体库），按相册分组。单例：先 init，再 getImagesBucketList。
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private ContentResolver cr;
	// 相册ID -> 相册，保持查询顺序
	private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	/**
	 * Creates the single instance on the first call, without any locking.
	 */
	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * 得到图片集（相册列表）。refresh 为 true 时重新读取媒体库。
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// The first call always builds the list; later calls reuse the cached albums unless
		// refresh is true.
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// Returns a new list on every call, so callers can change it without touching the cached
		// map; the ImageBucket objects inside it are shared.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		// Cleared first so that a refresh does not add to the albums from the previous read.
		bucketList.clear();
		String[] columns = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATE_MODIFIED };
		// With no selection and no sort order, images arrive in the media store's default order,
		// and albums appear in the order their first image is met.
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, null);
		if (cur != null) {
			int dataIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
			int bucketNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int dateIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
			while (cur.moveToNext()) {
				String bucketId = cur.getString(bucketIdIndex);
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.setBucketName(cur.getString(bucketNameIndex));
					bucketList.put(bucketId, bucket);
				}
				ImageItem imageItem = new ImageItem();
				imageItem.setImagePath(cur.getString(dataIndex));
				imageItem.setModifieddate(cur.getLong(dateIndex));
				bucket.getImageList().add(imageItem);
				// 相册的时间取其中最新的一张
				if (imageItem.getModifieddate() > bucket.getDate()) {
					bucket.setDate(imageItem.getModifieddate());
				}
			}
			cur.close();
		}
		// This is set even when the query returned null, so a failed read is cached as no albums
		// until a refresh.
		hasBuildImagesBucketList = true;
	}
}
