package com.zalrozo.app.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks pictures to JPEG and uploads them through UploadUtil; the upload methods return the
 * server's JSON reply.
 */
public class PictureUtil {

	/**
	 * Uploads the picture at path as a JPEG of the given quality, scaled down to at most maxWidth
	 * x maxHeight (0 = no limit on that side).
	 */
	public static String compressImageAndUpload(String url, String path, int maxWidth, int maxHeight, int quality)
			throws IOException {
		Bitmap bitmap = decodeScaled(path, maxWidth, maxHeight);
		if (bitmap == null) {
			throw new IOException("cannot decode " + path);
		}
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return UploadUtil.upload(url, (dot > 0 ? name.substring(0, dot) : name) + ".jpg", toJpeg(bitmap, quality), null);
	}

	/** Uploads a cut-out bitmap as a JPEG of the given quality. */
	public static String cutphotoAndUpload(String url, Bitmap bitmap, int quality) throws IOException {
		return UploadUtil.upload(url, System.currentTimeMillis() + ".jpg", toJpeg(bitmap, quality), null);
	}

	/** Writes the picture at src as a JPEG named newName in the cache folder; returns its path. */
	public static String compressImage(Context context, String src, String newName, int quality) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(src);
		if (bitmap == null) {
			throw new IOException("cannot decode " + src);
		}
		File file = new File(context.getCacheDir(), newName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(toJpeg(bitmap, quality));
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	private static Bitmap decodeScaled(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while ((maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
				|| (maxHeight > 0 && options.outHeight / (sample * 2) >= maxHeight)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		float scale = 1f;
		if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
			scale = (float) maxWidth / bitmap.getWidth();
		}
		if (maxHeight > 0 && bitmap.getHeight() * scale > maxHeight) {
			scale = (float) maxHeight / bitmap.getHeight();
		}
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		}
		return bitmap;
	}

	private static byte[] toJpeg(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}
}
