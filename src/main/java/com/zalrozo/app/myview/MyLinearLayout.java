/*
 * Builds a homework card view from a list entry and fills in its photo and avatar in the
 * background, downloading each image only when no stored copy is recorded and keeping a copy on
 * external storage through BusinessSavePhoto. The view holds one bitmap, imageurl and the store
 * helper: getView points imageurl at the entry's photo URL, reload decodes that stored file into
 * the bitmap on a worker thread, and recycle frees it, each then asking for a redraw. Loaded
 * images are set as view backgrounds, not as image content.
 */
package com.zalrozo.app.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.business.BusinessSavePhoto;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.ModelSavePhoto;
import com.zalrozo.app.tool.AsyncTask;
import com.zalrozo.app.tool.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MyLinearLayout extends View {
	private Context mContext;
	private Bitmap bitmap;
	BusinessSavePhoto businessSavePhoto;
	String imageurl;
	
	public MyLinearLayout(Context context) {
		super(context);
		mContext=context;
		businessSavePhoto=new BusinessSavePhoto(context);
	}

	/**
	 * Inflates a new card on each call; unlike ImageWaterFalls it always shows the intro and does
	 * not hide entries whose uid is 0.
	 */
	public View getView(int position,List<ModelHomeworkP> homeworkPs){
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_sgv_homework, null);
		ImageView iv_photo = (ImageView) convertView
				.findViewById(R.id.iv_photo);
		ImageView iv_touxiang = (ImageView) convertView
				.findViewById(R.id.iv_touxiang);
		ImageView iv_daren = (ImageView) convertView.findViewById(R.id.iv_daren);
		TextView tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_zan_num = (TextView) convertView.findViewById(R.id.tv_zan_num);

		tv_intro.setText(homeworkPs.get(position)
				.getIntro());
		
		if (homeworkPs.get(position).getExpert()
				.equals("1")) {
			tv_name.setTextColor(mContext.getResources().getColor(R.color.red));
			iv_daren.setVisibility(View.VISIBLE);
		} else if (homeworkPs.get(position)
				.getExpert().equals("0")) {
			tv_name.setTextColor(mContext.getResources().getColor(R.color.gray));
			iv_daren.setVisibility(View.GONE);
		}
		if (homeworkPs.get(position).getNickname()
				.equals("")) {
			tv_name.setText("用户("
					+ homeworkPs.get(position).getUid() + ")");
		} else {
			tv_name.setText(homeworkPs.get(position)
					.getNickname());
		}
		tv_zan_num
				.setText(homeworkPs.get(position).getLikes()
						+ "");
		
		// An empty URL shows a placeholder drawable; otherwise a task loads the image, with one
		// task for the photo and one for the avatar.
		if (homeworkPs.get(position).getImgurl().equals("")) {
			iv_photo.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.add_fengmian_icon));
		} else {
			AsyncLoadPhoto asyncLoadPhoto = new AsyncLoadPhoto(
					homeworkPs.get(position)
							.getImgurl(), iv_photo,mContext);
			asyncLoadPhoto
					.execute(new String[] {});
		}
		if (homeworkPs.get(position)
				.getHeadimgurl().equals("")) {
			iv_touxiang.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.touxiang));
		} else {
			AsyncLoadPhoto asyncLoadPhoto = new AsyncLoadPhoto(
					homeworkPs.get(position)
							.getHeadimgurl(), iv_touxiang,mContext);
			asyncLoadPhoto
					.execute(new String[] {});
		}
		// imageurl is set only after both tasks have started, and reload reads it later; calling
		// getView again points it at the new entry's photo.
		imageurl = homeworkPs.get(position).getImgurl();
		return convertView;
	}
	
	/**
	 * Runs only when no bitmap is held and decodes at quarter size, so 2000x1600 becomes 500x400.
	 * Without a local record for imageurl nothing is decoded.
	 */
	public void reload(){
		if(bitmap==null){
			new Thread(new Runnable() {
				@Override
				public void run(){
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					options.inSampleSize = 4;
					if (businessSavePhoto.getLocaPhotosByNetworkPact(imageurl)
							.size() == 0) {
						return;
					}
					bitmap = BitmapFactory
							.decodeFile(businessSavePhoto
									.getLocaPhotosByNetworkPact(imageurl)
									.get(0).getLocal_path(), options);
					postInvalidate();
				} 
			}).start();
		}
	}
	
	/**
	 * Only a live bitmap is recycled; the field is cleared on the worker thread, and
	 * postInvalidate is used because invalidate must run on the UI thread.
	 */
	public void recycle(){
		if(bitmap!=null&&!bitmap.isRecycled()){
			new Thread(new Runnable() {
				@Override
				public void run(){
					bitmap.recycle();
					bitmap = null;
					postInvalidate();
				}
			}).start();
		}
	}
	
	/**
	 * The decoded image goes into the enclosing view's bitmap field, which every task of this view
	 * shares. onPostExecute reads the task's own copy.
	 */
	class AsyncLoadPhoto extends AsyncTask<String, Void, String> {

		String imageurl;
		String reslut = "false";
		ImageView imageView;
		Bitmap photo;
		File appDir;

		/**
		 * context is not stored; the task uses the enclosing view's store helper.
		 */
		public AsyncLoadPhoto(String image, ImageView imageView,
				Context context) {
			this.imageurl = image;
			this.imageView = imageView;
			appDir = new File(Environment.getExternalStorageDirectory(),
					"Sanbox");
			if (!appDir.exists()) {
				appDir.mkdir();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// When no record exists the image is downloaded and written; a failed write is
				// caught and logged here and leaves no record, so get(0) below finds no entry and
				// the outer catch reports false.
				if (businessSavePhoto.getLocaPhotosByNetworkPact(imageurl)
						.size() == 0) {
					photo = Utils.getBitmapFromServer(imageurl);
					String fileName = imageurl.replace("/", "").trim()
							.replace(".", "").replace(":", "")
							+ ".png";
					File file = new File(appDir, fileName);
					String picPath = Environment
							.getExternalStorageDirectory()
							+ "/"
							+ "Sanbox"
							+ "/"
							+ fileName;
					try {
						// The inner finally closes the stream whether compress succeeds or throws.
						FileOutputStream fos = new FileOutputStream(file);
						try {
							if (!photo.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
								throw new IOException("compress failed");
							}
							fos.flush();
						} finally {
							fos.close();
						}
						businessSavePhoto.addLocalPhoto(new ModelSavePhoto(
								imageurl, picPath));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Decoding always reads from the recorded path, even right after a download, at
				// one eighth of each side, so a 2000x1600 file gives 250x200.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 8;
				photo = BitmapFactory
						.decodeFile(businessSavePhoto
								.getLocaPhotosByNetworkPact(imageurl).get(0)
								.getLocal_path(), options);
				bitmap = photo;
				reslut = "true";
			} catch (Exception e) {
				e.printStackTrace();
				reslut = "false";
			}

			return reslut;
		}

		@Override
		protected void onPostExecute(String result) {
			if (reslut.equals("true")) {
				// A failed task leaves the view's background as it was.
				imageView.setBackgroundDrawable(new BitmapDrawable(photo));
			}
		}

	}
}
