package com.zalrozo.app.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Bitmap helpers.
 */
public class ImageUtil {

	/**
	 * Decodes the file, sampled down by powers of two while it stays at least w pixels wide.
	 * Returns null when the file cannot be decoded.
	 */
	public static Bitmap decodeFile(File file, int w) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int sample = 1;
		while (w > 0 && options.outWidth / (sample * 2) >= w) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}
}
