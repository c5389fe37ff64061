/*
 * Loads images by URL on a fixed thread pool and caches decoded bitmaps in a static concurrent map
 * keyed by URL. loadImg submits a PhotosLoader, which checks the cache first. On a miss with no
 * saved-photo record it fetches the bitmap, writes a PNG under Sanbox and records the path through
 * BusinessSavePhoto. If a record exists, it streams the URL into a hash-named file under the xuan
 * directory instead. The file is decoded with ShareValue.imgWidth and cached if non-null, and a
 * BitmapDisplayer on the Activity's UI thread scales it and sets it on the view.
 */
package com.zalrozo.app.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.zalrozo.app.business.BusinessSavePhoto;
import com.zalrozo.app.model.ModelSavePhoto;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {
	/**
	 * Directory for the raw download cache used when a saved record exists; files there are named
	 * by the URL's hashCode.
	 */
	private static String path = EnvironmentUtil.getRootFilePath() + "xuan/";
	/**
	 * 50 is only the initial capacity, not a limit, so entries stay until deleteBitmap removes
	 * them; keys are the exact URL strings passed to loadImg.
	 */
	private static Map<String, Bitmap> map = new ConcurrentHashMap<String, Bitmap>(50);

	/**
	 * 删除bitmap
	 * @param path
	 */
	public static void deleteBitmap(String path){
		map.remove(path);
	}

	/**
	 * 获取bitmap
	 * @param path
	 * @return
	 */
	public static Bitmap getBitmap(String path) {
		return map.get(path);
	}

	/**
	 * 加载图片
	 * @param path
	 * @param iv
	 * @param context
	 */
	public static void loadImg(String path, ImageView iv, Context context) {
		//线程池
		PhotosLoader pl = new PhotosLoader(path, iv, context);
		// Returns at once; network and decoding run on the executor, and the view is updated later
		// on the UI thread.
		ExecutorUtil.getFixedExecutorService().submit(pl);
	}

	/**
	 * 设置按比例 比例缩放图片
	 * @param bm
	 * @param newWidth
	 * @return
	 */
	public static Bitmap setScaleImage(Bitmap bm, int newWidth) {
		//获得图片的宽
		int width = bm.getWidth();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// The same factor on both axes keeps the aspect ratio: 400 wide with newWidth 200 gives
		// 0.5, so 400x300 becomes 200x150.
		matrix.postScale(scaleWidth, scaleWidth);
		// 得到新的图片
		Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, width, bm.getHeight(), matrix, true);
		return bitmap;
	}

	public static void CopyStream(InputStream is, OutputStream os) {
		try {
			final int bufferSize = 1024;
			byte[] bytes = new byte[bufferSize];
			for (; ; ) {
				// read returns -1 at end of stream; only count bytes are written because the last
				// read may fill less than 1024.
				int count = is.read(bytes, 0, bufferSize);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			Log.e("CopyStream", "CopyStream catch Exception...");
			// Rethrown unchecked, so PhotosLoader's catch deletes the partial file; neither stream
			// is closed here.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Accepts null because the finally blocks pass streams that may never have been opened, or
	 * that were already closed.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新bitmap
	 */
	static class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		ImageView iv;
		Context context;

		public BitmapDisplayer(Bitmap b, ImageView iv) {
			bitmap = b;
			this.iv = iv;
		}

		public void run() {
			// A null bitmap leaves the view's current image unchanged.
			if (bitmap != null) {
				iv.setImageBitmap(setScaleImage(bitmap, ShareValue.imgWidth));
			}
		}
	}


	/**
	 * 从网络加载bitmap
	 */
	static class PhotosLoader implements Runnable {
		String url;
		ImageView iv;
		Context context;

		public PhotosLoader(String url, ImageView iv, Context context) {
			this.url = url;
			this.iv = iv;
			this.context = context;
		}

		@Override
		public void run() {
			// A cache hit skips all disk and network work and goes straight to display.
			Bitmap bitmap = map.get(url);

			if (bitmap == null) {
				BusinessSavePhoto businessSavePhoto = new BusinessSavePhoto(context);
				List<ModelSavePhoto> list = businessSavePhoto.getLocaPhotosByNetworkPact(url);
				File image;
				//本地不存在
				if (list.size() == 0) {
					// 创建目录
					File appDir = new File(Environment.getExternalStorageDirectory(), "Sanbox");
					if (!appDir.exists()) {
						appDir.mkdir();
					}

					//获取图片
					bitmap = Utils.getBitmapFromServer(url);
					//创建文件
					String fileName = url.replace("/", "").trim().replace(".", "").replace(":","") + ".png";
					image = new File(appDir, fileName);

					//保存本地路径
					String picPath = Environment.getExternalStorageDirectory() + "/Sanbox/" + fileName;

					//保存文件
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(image);
						// A false result is turned into an IOException so the record below is not
						// added.
						if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
							throw new IOException("compress failed");
						}

						fos.flush();
						fos.close();

						//存储本地数据路径
						businessSavePhoto.addLocalPhoto(new ModelSavePhoto(url, picPath));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						closeQuietly(fos);
					}

					// Decodes the saved file, not the fetched bitmap, passing ShareValue.imgWidth.
					bitmap = ImageUtil.decodeFile(image, ShareValue.imgWidth);
				} else {
					FileUtil.createDirectory(path);
					// Naming by hashCode lets a repeated URL reuse the file and skip the download.
					File file = new File(path + url.hashCode());

					if (!file.exists()) {
						HttpURLConnection conn = null;
						InputStream is = null;
						OutputStream os = null;
						try {
							URL imageUrl = new URL(url);
							conn = (HttpURLConnection) imageUrl.openConnection();
							// 3 second connect and 30 second read timeouts, and redirects are
							// followed.
							conn.setConnectTimeout(3000);
							conn.setReadTimeout(30000);
							conn.setInstanceFollowRedirects(true);

							if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
								// A non-200 response returns without caching or updating the view;
								// the finally block still disconnects.
								return;
							}

							is = conn.getInputStream();
							os = new FileOutputStream(file);

							CopyStream(is, os);

							os.close();
							conn.disconnect();
						} catch (Exception e) {
							// The partial file is deleted so that a later exists check does not
							// treat it as complete.
							closeQuietly(os);
							file.delete();
							e.printStackTrace();
						} finally {
							closeQuietly(is);
							closeQuietly(os);
							if (conn != null) {
								conn.disconnect();
							}
						}
					}

					bitmap = ImageUtil.decodeFile(file, ShareValue.imgWidth);
				}

				// Only non-null bitmaps are cached, so a URL that failed is tried again on the
				// next load.
				if (bitmap != null) {
					map.put(url, bitmap);
				}
			}

			// The ImageView must have an Activity as its context; that Activity is how the result
			// reaches the UI thread.
			Activity a = (Activity) iv.getContext();
			a.runOnUiThread(new BitmapDisplayer(bitmap, iv));
		}
	}
}
