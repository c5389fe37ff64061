/*
 * Supplies the XWaterFall base class with homework cards: getView inflates and binds one card per
 * list position, onRecycleView frees a card's cached photo and avatar bitmaps while keeping its
 * size, and onResumeView rebinds its text and resumes its image views. The homework list passed to
 * the constructor is shared state that every callback reads by index, so its order and size decide
 * what each index shows. Clicks and long presses go to an optional MyDialog host set through
 * setMyDialog. A nested task can download an image once, store it as a PNG under external storage
 * and record its local path.
 */
package com.zalrozo.app.myview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityHomeworkDetailed;
import com.zalrozo.app.business.BusinessSavePhoto;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.ModelSavePhoto;
import com.zalrozo.app.tool.AsyncTask;
import com.zalrozo.app.tool.ImageLoader;
import com.zalrozo.app.tool.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Entries whose uid is 0 still count as children but are rendered as GONE cards with no listeners.
 */
public class ImageWaterFalls extends XWaterFall {
	private String TAG = "ImageWaterFall";
	private LayoutInflater inflater;
	private List<ModelHomeworkP> homeworkPs;
	private DisplayImageOptions options,options_head;
	private WindowManager wm;
	/**
	 * Screen width in pixels, read once in the constructor, so a later rotation does not change
	 * it; the loading listener scales images to half of it, so a 1080-pixel screen gives
	 * 540-pixel-wide images.
	 */
	private int w;
	private Context context;
	/**
	 * Optional host for click and long-press events; while it is null a click still opens the
	 * detail screen and a long press does nothing.
	 */
	private MyDialog dialog;
	public ImageWaterFalls(Context context, List<ModelHomeworkP> imgs) {
		super(context, 2, 0);
		this.context=context;
		inflater = LayoutInflater.from(context);
		this.homeworkPs = imgs;
		// Card photos show the same placeholder while loading, for an empty URI and on failure,
		// and are cached in memory and on disk; RGB_565 uses two bytes per pixel and drops alpha,
		// and IN_SAMPLE_POWER_OF_2 decodes at power-of-two reductions.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu)
				.showImageForEmptyUri(R.drawable.zanweitu)
				.showImageOnFail(R.drawable.zanweitu).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Avatars use their own placeholder, are decoded to the exact target size and are drawn
		// with rounded corners of 30dp converted to pixels and a margin of 0.
		options_head = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu_head)
				.showImageForEmptyUri(R.drawable.zanweitu_head)
				.showImageOnFail(R.drawable.zanweitu_head).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedVignetteBitmapDisplayer(Utils.dip2px(context, 30.0F), 0))
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		w = wm.getDefaultDisplay().getWidth();

	}
	
	@Override
	public View getView(final int position) {
		final int p=position;
		final View convertView = inflater.inflate(
				R.layout.item_sgv_homework, null);
		MyImageView iv_photo = (MyImageView) convertView
				.findViewById(R.id.iv_photo);
		MyImageView iv_touxiang = (MyImageView) convertView
				.findViewById(R.id.iv_touxiang);
		ImageView iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
		ImageView iv_daren = (ImageView) convertView.findViewById(R.id.iv_daren);
		TextView tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_zan_num = (TextView) convertView.findViewById(R.id.tv_zan_num);

		// A uid of 0 marks an entry that is not shown, and none of its other fields are read.
		if(homeworkPs.get(position).getUid()!=0){
			if (!homeworkPs.get(position).getIntro()
					.equals("")) {
				tv_intro.setText(homeworkPs.get(position)
						.getIntro());
			} else {
				tv_intro.setVisibility(View.GONE);
			}

			// Expert values other than "1" and "0" leave the name color and the badge as inflated.
			if (homeworkPs.get(position).getExpert()
					.equals("1")) {
				tv_name.setTextColor(context.getResources().getColor(R.color.red));
				iv_daren.setVisibility(View.VISIBLE);
			} else if (homeworkPs.get(position)
					.getExpert().equals("0")) {
				tv_name.setTextColor(context.getResources().getColor(R.color.gray));
				iv_daren.setVisibility(View.GONE);
			}
			// An empty nickname falls back to a label built from the uid, so uid 42 gives a name
			// ending in "(42)".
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

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list may have shrunk since the card was built; if p is then out of
					// range, the detail screen opens with homeworkId 0 and the list is not read.
					if (homeworkPs.size() > p) {
						Intent intent = new Intent(context,
								ActivityHomeworkDetailed.class);
						intent.putExtra("homeworkId",
								homeworkPs.get(p).getId());
						context.startActivity(intent);
						// The host is told of the click only after the activity has been started.
						if(dialog!=null){
							dialog.onClick();
						}
					} else {
						Intent intent = new Intent(context,
								ActivityHomeworkDetailed.class);
						intent.putExtra("homeworkId", 0);
						context.startActivity(intent);
						if(dialog!=null){
							dialog.onClick();
						}
					}
				}
			});
			convertView.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					if(dialog!=null){
						dialog.showDialog(convertView,p);
					}
					// Without a dialog host the long press is left unconsumed.
					return dialog!=null;
				}
			});
		}else{
			convertView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Listeners read this field when they fire, not when they are created, so it can be set before
	 * or after cards are built.
	 */
	public void setMyDialog(MyDialog myDialog){
		this.dialog=myDialog;
	}
	
	/**
	 * Scales each loaded bitmap to half the screen width while keeping its aspect ratio and shows
	 * the scaled copy; the other three callbacks do nothing.
	 */
	private class MyImageLoadingListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage!=null) {
				((ImageView) view).setImageBitmap(setScaleImage(loadedImage,w/2));
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}
		
	}
	
	/**
	 * Both axes use the same factor, width divided by the bitmap width, so a 1080x720 bitmap with
	 * width 540 gives a factor of 0.5 and a 540x360 result; the source bitmap is not recycled.
	 */
	public Bitmap setScaleImage(Bitmap bm,int width){
		float scaleWidth=((float)width)/bm.getWidth();
		Matrix matrix = new Matrix();
		 matrix.postScale(scaleWidth, scaleWidth);
		 // Passing true turns on filtering, which smooths the scaled pixels.
		 Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
				 bm.getHeight(), matrix, true);
		 return bitmap;
	}

	/**
	 * Stores one image in the Sanbox folder on external storage unless a local record already
	 * exists for its URL, and reports "true" or "false" as its result.
	 */
	class AsyncLoadPhoto extends AsyncTask<String, Void, String> {
		Bitmap bitmap;
		String imageurl;
		String reslut = "false";
		MyImageView imageView;
		File appDir;
		BusinessSavePhoto businessSavePhoto;
		int type;

		/**
		 * The folder is created before any download; mkdir only creates the last directory level.
		 */
		public AsyncLoadPhoto(String image, MyImageView imageView,
				Context context, int type) {
			this.imageurl = image;
			this.imageView = imageView;
			this.type = type;
			this.businessSavePhoto = new BusinessSavePhoto(context);
			appDir = new File(Environment.getExternalStorageDirectory(),
					"Sanbox");
			if (!appDir.exists()) {
				appDir.mkdir();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// A non-empty lookup means the image is already stored, so nothing is downloaded
				// and the task still reports true.
				if (businessSavePhoto.getLocaPhotosByNetworkPact(imageurl)
						.size() == 0) {
					bitmap = Utils.getBitmapFromServer(imageurl);
					String fileName = imageurl.replace("/", "").trim()
							.replace(".", "").replace(":", "")
							+ ".png";
					File file = new File(appDir, fileName);
					// picPath names the same location as file, as a string for the stored record.
					String picPath = Environment
							.getExternalStorageDirectory()
							+ "/"
							+ "Sanbox"
							+ "/"
							+ fileName;
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
						// A false return from compress is turned into an IOException, so no record
						// is added for an incomplete file; PNG is lossless, so the quality value
						// of 90 has no effect.
						if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
							throw new IOException("compress failed");
						}
						fos.flush();
						fos.close();
						// Clearing fos after a successful close keeps the finally block from
						// closing it a second time.
						fos = null;
						businessSavePhoto.addLocalPhoto(new ModelSavePhoto(
								imageurl, picPath));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						// Errors are logged and then rethrown, so the outer catch sets the result
						// to false.
						throw e;
					} catch (IOException e) {
						e.printStackTrace();
						throw e;
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// A failed lookup, download or file write gives "false"; the record is only
				// added once the file has been written completely.
				reslut = "true";
			} catch (Exception e) {
				e.printStackTrace();
				reslut = "false";
			}

			return reslut;
		}

		@Override
		protected void onPostExecute(String result) {
			// Reads the task's own field, which holds the same value that doInBackground returned;
			// the switch has only a default case, so no type changes anything here.
			if (reslut.equals("true")) {
				switch (type) {
				default:
					break;
				}
			}
		}

	}

	@Override
	public int getChildHeight(int index) {
		return 0;
	}

	@Override
	public Object getMark(int index) {
		// Returns the entry's image URL, or null when it is empty; the uid is not checked here.
		if(!homeworkPs.get(index).getImgurl().equals("")){
			return homeworkPs.get(index).getImgurl();
		}
		return null;
	}

	@Override
	public int getContentChildCount() {
		return homeworkPs.size();
	}

	@Override
	public int getNewChildNum() {
		return 12;
	}

	@Override
	protected void onRecycleView(final int index, View v) {
		MyImageView iv_photo = (MyImageView) v.findViewById(R.id.iv_photo);
		MyImageView iv_touxiang = (MyImageView) v.findViewById(R.id.iv_touxiang);
		ImageView iv_zan = (ImageView) v.findViewById(R.id.iv_zan);
		ImageView iv_daren = (ImageView) v.findViewById(R.id.iv_daren);
		TextView tv_intro = (TextView) v.findViewById(R.id.tv_intro);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		TextView tv_zan_num = (TextView) v.findViewById(R.id.tv_zan_num);

		if(homeworkPs.get(index).getUid()!=0){
			if (!homeworkPs.get(index).getIntro()
					.equals("")) {
				tv_intro.setText(homeworkPs.get(index)
						.getIntro());
			} else {
				tv_intro.setVisibility(View.GONE);
			}

			if (homeworkPs.get(index).getExpert()
					.equals("1")) {
				tv_name.setTextColor(context.getResources().getColor(R.color.red));
				iv_daren.setVisibility(View.VISIBLE);
			} else if (homeworkPs.get(index)
					.getExpert().equals("0")) {
				tv_name.setTextColor(context.getResources().getColor(R.color.gray));
				iv_daren.setVisibility(View.GONE);
			}
			if (homeworkPs.get(index).getNickname()
					.equals("")) {
				tv_name.setText("用户("
						+ homeworkPs.get(index).getUid() + ")");
			} else {
				tv_name.setText(homeworkPs.get(index)
						.getNickname());
			}
			tv_zan_num
					.setText(homeworkPs.get(index).getLikes()
							+ "");
			
			// free the cached bitmaps but keep the views at their current size
			String url = homeworkPs.get(index)
					.getImgurl();
			Bitmap srcbmp = ImageLoader.getBitmap(url);
			if (srcbmp != null && !srcbmp.isRecycled()) {
				srcbmp.recycle();
				srcbmp = null;
			}
			// The view is cleared before the cache entry is deleted, so it no longer points at the
			// recycled bitmap.
			iv_photo.setImageBitmap(null);
			ImageLoader.deleteBitmap(url);
			ViewGroup.LayoutParams photo_lay = iv_photo.getLayoutParams();
			// getHeight and getWidth return the laid-out size, so copying them into the params
			// keeps the card from shrinking once the image is gone.
			photo_lay.height = iv_photo.getHeight();
			photo_lay.width = iv_photo.getWidth();
			iv_photo.setLayoutParams(photo_lay);
			// Each recycle here should be paired with a resume in onResumeView; MyImageView logs
			// any call that leaves its counter out of step.
			iv_photo.recycle();

			String url_head = homeworkPs.get(index)
					.getHeadimgurl();
			Bitmap srcbmp_head = ImageLoader.getBitmap(url_head);
			if (srcbmp_head != null && !srcbmp_head.isRecycled()) {
				srcbmp_head.recycle();
				srcbmp_head = null;
			}
			iv_touxiang.setImageBitmap(null);
			ImageLoader.deleteBitmap(url_head);
			ViewGroup.LayoutParams head_lay = iv_touxiang.getLayoutParams();
			head_lay.height = iv_touxiang.getHeight();
			head_lay.width = iv_touxiang.getWidth();
			iv_touxiang.setLayoutParams(head_lay);
			iv_touxiang.recycle();
		}
	}

	@Override
	protected void onResumeView(int index, View v) {
		MyImageView iv_photo = (MyImageView) v.findViewById(R.id.iv_photo);
		MyImageView iv_touxiang = (MyImageView) v.findViewById(R.id.iv_touxiang);
		ImageView iv_zan = (ImageView) v.findViewById(R.id.iv_zan);
		ImageView iv_daren = (ImageView) v.findViewById(R.id.iv_daren);
		TextView tv_intro = (TextView) v.findViewById(R.id.tv_intro);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		TextView tv_zan_num = (TextView) v.findViewById(R.id.tv_zan_num);

		if(homeworkPs.get(index).getUid()!=0){
			if (!homeworkPs.get(index).getIntro()
					.equals("")) {
				tv_intro.setText(homeworkPs.get(index)
						.getIntro());
			} else {
				tv_intro.setVisibility(View.GONE);
			}

			if (homeworkPs.get(index).getExpert()
					.equals("1")) {
				tv_name.setTextColor(context.getResources().getColor(R.color.red));
				iv_daren.setVisibility(View.VISIBLE);
			} else if (homeworkPs.get(index)
					.getExpert().equals("0")) {
				tv_name.setTextColor(context.getResources().getColor(R.color.gray));
				iv_daren.setVisibility(View.GONE);
			}
			if (homeworkPs.get(index).getNickname()
					.equals("")) {
				tv_name.setText("用户("
						+ homeworkPs.get(index).getUid() + ")");
			} else {
				tv_name.setText(homeworkPs.get(index)
						.getNickname());
			}
			tv_zan_num
					.setText(homeworkPs.get(index).getLikes()
							+ "");

			iv_photo.resume();
			iv_touxiang.resume();
		}

	}

	@Override
	public void onScrollToBottom() {
		// Reaching the bottom only re-notifies the data set, so entries added to the shared list
		// in the meantime can be picked up.
		notifyDataSetChanged();
	}
	
	/**
	 * showDialog receives the long-pressed card view and its position; onClick is called after a
	 * card has started the detail screen.
	 */
	public interface MyDialog{
		public void showDialog(View v,int p);
		public void onClick();
	}
}
