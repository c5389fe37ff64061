/*
 * Binds ModelCourse records to item_course rows much like the personal course list. Avatars,
 * however, go through an AsyncPhoto task that downloads the image, saves a PNG copy in a Sanbox
 * folder and records the URL-to-file pair through BusinessSavePhoto. getView fills the text, sizes
 * the cover, tags the avatar view with its URL and starts the task, while covers go straight to
 * ImageLoader. AsyncPhoto downloads only when no record exists for the URL, and onPostExecute
 * shows the saved file only if the view still carries that URL as its tag. checkURL is a separate
 * blocking HTTP probe.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrozo.app.R;
import com.zalrozo.app.business.BusinessSavePhoto;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.ModelSavePhoto;
import com.zalrozo.app.myview.RoundAngleImageView;
import com.zalrozo.app.tool.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class AdapterForLinearLayout extends AdapterBase {
	Context mContext;
	List<ModelCourse> courses;
	int mWidth;
	DisplayImageOptions options;
	/**
	 * Looks up and records the URL-to-file pairs for images that AsyncPhoto saves.
	 */
	BusinessSavePhoto businessSavePhoto;
	File appDir;

	public AdapterForLinearLayout(Context context, List courses, int width) {
		super(context, courses);
		mContext = context;
		this.courses = courses;
		mWidth = width;
		businessSavePhoto = new BusinessSavePhoto(mContext);

		// Folder that AsyncPhoto writes into; it must exist before FileOutputStream opens a file
		// there, or that open fails with FileNotFoundException.
		appDir = new File(Environment.getExternalStorageDirectory(), "Sanbox");
		if (!appDir.exists())
			appDir.mkdir();
		// Same placeholders and caching as the cover options in the personal adapter, but with no
		// scale type set, so the library default applies.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu)
				.showImageForEmptyUri(R.drawable.zanweitu)
				.showImageOnFail(R.drawable.zanweitu).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hondler hondler = null;
		if (convertView == null) {
			hondler = new Hondler();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_course, null);
			hondler.iv_photo = (RoundAngleImageView) convertView
					.findViewById(R.id.iv_photo);
			hondler.iv_touxiang = (ImageView) convertView
					.findViewById(R.id.iv_touxiang);
			hondler.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			hondler.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			hondler.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			hondler.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			hondler.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			convertView.setTag(hondler);
		} else {
			hondler = (Hondler) convertView.getTag();
		}
		if (courses.get(position).getTitle().equals("")) {
			hondler.tv_title.setText("暂无标题");
		} else {
			hondler.tv_title.setText(courses.get(position).getTitle());
		}
		hondler.tv_zan.setText("阅读" + courses.get(position).getViews() + "\\赞"
				+ courses.get(position).getLikes());
		if (courses.get(position).getNickname().equals("")) {
			hondler.tv_name.setText("用户(" + courses.get(position).getUid() + ")");
		} else {
			hondler.tv_name.setText(courses.get(position).getNickname());
		}
		if (courses.get(position).getCreateTime().equals("")) {
			hondler.tv_time.setText("暂无发布时间");
		} else {
			hondler.tv_time.setText(courses.get(position).getCreateTime());
		}
		// The margin here is 30 raw pixels, not dp, so a 1080 width gives a 1050 by 525 box.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth - 30, (mWidth - 30) / 2);
		hondler.iv_photo.setLayoutParams(params);
		// Tagging the avatar with its URL before the task starts lets onPostExecute detect that a
		// recycled row now belongs to another item.
		hondler.iv_touxiang.setTag(courses.get(position).getHeadimgurl());
		// An empty avatar URL shows the touxiang drawable as the background, and no task is
		// started.
		if (courses.get(position).getHeadimgurl().equals("")) {
			hondler.iv_touxiang.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.touxiang));
		} else {
			// Scale 1 marks an avatar; the value is only stored in mScale.
			AsyncPhoto photo = new AsyncPhoto(courses.get(position)
					.getHeadimgurl(), hondler.iv_touxiang, 1);
			photo.execute();
		}
		// 是否有封面图片
		if (courses.get(position).getImgurl().equals("")) {
			hondler.iv_photo.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.zanweitu));
		} else {
			final AsyncPhoto asyncPhoto = new AsyncPhoto(courses.get(position)
					.getImgurl(), hondler.iv_photo, 2);
			// Clears a zanweitu background that an earlier empty-URL row may have left on this
			// recycled view.
			hondler.iv_photo.setBackgroundDrawable(null);

			ImageLoader.getInstance().displayImage(
					courses.get(position).getImgurl(), hondler.iv_photo,
					options);

		}
		return convertView;
	}

	/**
	 * doInBackground returns null on every path, so onPostExecute works from path, the view tag
	 * and the stored records rather than from its argument.
	 */
	class AsyncPhoto extends AsyncTask<String, Void, String> {
		String reslut = "false";
		Bitmap bitmap = null;
		String path = "";
		ImageView imageView;
		boolean isnull = false;
		double mScale;

		/**
		 * url is the remote image address, iv is the target view, and scale is kept in mScale.
		 */
		public AsyncPhoto(String url, ImageView iv, double scale) {
			path = url;
			imageView = iv;
			mScale = scale;

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Skips the download when a record for this URL already exists, so a second bind
				// of the same avatar goes straight to onPostExecute and the saved file.
				if (businessSavePhoto.getLocaPhotosByNetworkPact(path).size() == 0) {
					bitmap = Utils.getBitmapFromServer(path);
					if (bitmap == null) {
						return null;
					}
					String name = path.replace("/", "").trim()
							.replace(".", "").replace(":", "");
					String filepath = name + ".png";
					File f = new File(appDir, filepath);
					// The same location as f, written as an absolute path string for the stored
					// record.
					String save_path = Environment
							.getExternalStorageDirectory()
							+ "/Sanbox/"
							+ filepath;
					FileOutputStream fos;
					try {
						fos = new FileOutputStream(f);
						// PNG is lossless, so the quality argument of 90 has no effect on the
						// output.
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
						// A record exists only if compress did not throw. A null download returns
						// early, and no record is written.
						businessSavePhoto.addLocalPhoto(new ModelSavePhoto(
								path, save_path));
						fos.flush();
						fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				// Any other failure, such as a lookup or download that throws, is printed, and the
				// task ends with no record written.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread. When the view's tag no longer equals this task's URL, the
			// row has been rebound to another item, so a late result is dropped instead of landing
			// on the wrong row.
			if (!path.equals(imageView.getTag())) {
				return;
			}
			imageView.setBackgroundDrawable(null);
			// nothing was saved locally if the download failed
			if (businessSavePhoto.getLocaPhotosByNetworkPact(path).isEmpty()) {
				return;
			}
			ImageLoader.getInstance().displayImage(
					"file://"
							+ businessSavePhoto
									.getLocaPhotosByNetworkPact(path).get(0)
									.getLocal_path(), imageView, options);
		}

		/**
		 * Crops by scale and sets the result as the view's background rather than its image
		 * source.
		 */
		private void bindImage(Bitmap bitmap, ImageView v, double scale, int w) {
			v.setBackgroundDrawable(new BitmapDrawable(Utils.ImageCrop(bitmap,
					scale)));
		}

	}

	/**
	 * Blocks on a network round trip, so it belongs off the main thread. A malformed URL or an I/O
	 * error is printed and yields false, and the finally block disconnects even when reading the
	 * code throws.
	 */
	public boolean checkURL(String myurl) {// 判断网络资源是否可用
		boolean re = false;
		try {
			URL url = new URL(myurl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();// 获取连接
			try {
				if (connection.getResponseCode() != 200) {// 返回200连接可用
					re = false;
				} else {
					re = true;
				}
			} finally {
				connection.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * Unlike the personal adapter's holder, iv_touxiang is a plain ImageView, so any ImageView
	 * subclass in the layout fits the cast.
	 */
	class Hondler {
		public RoundAngleImageView iv_photo;
		public ImageView iv_touxiang;
		public RelativeLayout rl;
		public TextView tv_name, tv_time, tv_zan, tv_title;
	}

}
