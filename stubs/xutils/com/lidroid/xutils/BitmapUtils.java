// Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils), not the real library: written from the
// one call in nes/nesreport/TerminalImageReport.java, display(ImageView, local file path). It
// loads the picture file scaled down into the view, on the calling thread, with no cache.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class BitmapUtils {

	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	/**
	 * Shows the picture file at localPath in the view, decoded with a power-of-two inSampleSize so
	 * that its longer side is no bigger than the view (or the screen width while the view has no
	 * size yet).
	 */
	public void display(ImageView container, String localPath) {
		int max = Math.max(container.getWidth(), container.getHeight());
		if (max <= 0) {
			max = context.getResources().getDisplayMetrics().widthPixels;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(localPath, options);
		int sample = 1;
		while (max > 0 && Math.max(options.outWidth, options.outHeight) / sample > max) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		// Decodes synchronously without caching, unlike xUtils, which loads asynchronously through
		// memory and disk caches.
		Bitmap bitmap = BitmapFactory.decodeFile(localPath, options);
		container.setImageBitmap(bitmap);
	}
}
