/*
 * Holds the shared list of chosen image paths and decodes an image scaled down for upload.
 */
package nes.controls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端形象上报所选图片的路径（drr）和图片压缩。
 */
public class BitmapUtil {

	// 已选图片的绝对路径（拍照或从相册选择）
	public static List<String> drr = new ArrayList<String>();

	/**
	 * 按 2 的幂缩小读取图片，使宽和高都不超过 1000 像素。
	 */
	public static Bitmap revitionImageSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int i = 0;
		// Example: for 3000 x 2000, i = 0 gives 3000 and i = 1 gives 1500, both too wide; i = 2
		// gives 750 x 500, so inSampleSize is 4.
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i += 1;
		}
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
