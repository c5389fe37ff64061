/*
 * Binds ModelStep items to rows of a numbered step list. Each row shows the step image at a height
 * derived from the given width, the step text with a minimum line count estimated from its
 * measured length, and a 1-based number. Images load through Universal Image Loader with one
 * placeholder for the loading, empty and failed cases, cached in memory and on disk. Tapping an
 * image opens ActivityBigPhoto with the tapped index and the whole step list.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityBigPhoto;
import com.zalrozo.app.business.BusinessSavePhoto;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.tool.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class AdapterStep extends AdapterBase {
	Context mContext;
	List<ModelStep> steps;
	/**
	 * Available width in pixels, supplied by the caller; both the image height and the text line
	 * estimate are derived from it.
	 */
	int mWidth;
	BusinessSavePhoto businessSavePhoto;
	File appDir;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public AdapterStep(Context context, List list, int w) {
		super(context, list);
		mContext = context;
		steps = list;
		mWidth = w;
		businessSavePhoto = new BusinessSavePhoto(context);
		// mkdir creates only this single directory under external storage, and only when it is
		// missing.
		appDir = new File(Environment.getExternalStorageDirectory(), "Sanbox");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		imageLoader=ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sign_icon_zhanweitu)
				.showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
				.showImageOnFail(R.drawable.sign_icon_zhanweitu)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	class Handel {
		public ImageView iv_buzou;
		public TextView tv_buzou;
		public TextView tv_num;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Handel handel;
		if (null == convertView) {
			handel = new Handel();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_buzou, null);
			handel.iv_buzou = (ImageView) convertView
					.findViewById(R.id.iv_buzou);
			handel.tv_buzou = (TextView) convertView
					.findViewById(R.id.tv_buzou);
			handel.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(handel);
		} else {
			handel = (Handel) convertView.getTag();
		}

		// Image height is (mWidth - 60dp) / 1.7, truncated to an int. For example, mWidth 1000
		// with dip2px returning 180 gives 820 / 1.7 = 482.35, so 482px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((mWidth - Utils
						.dip2px(mContext, 60)) / 1.7));
		handel.iv_buzou.setLayoutParams(params);
		// 设置文字
		handel.tv_buzou.setText(steps.get(position).getIntro());
		// 设置文字框高度
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) handel.tv_buzou
				.getLayoutParams();
		// The cast above requires tv_buzou's parent to be a LinearLayout. Its side margins are
		// subtracted to get the width the text actually wraps in, and the measured text length
		// divided by that width estimates the line count.
		double w = mWidth - params2.leftMargin - params2.rightMargin;
		double h = Utils
				.getTextViewLength(handel.tv_buzou,
						steps.get(position).getIntro()) / w;
		int minLine;
		// The estimate is rounded up only when its fraction exceeds 0.8, and then one more line is
		// added. So h = 2.85 gives minLine 3 and 4 minimum lines, while h = 2.5 gives minLine 2
		// and 3.
		if (h % 1.0 > 0.8) {
			minLine = (int) h + 1;
		} else {
			minLine = (int) h;
		}
		handel.tv_buzou.setMinLines(minLine + 1);
		// 序号设置
		handel.tv_num.setText((position + 1) + ".");
		
		imageLoader.displayImage(steps.get(position).getImgurl(), handel.iv_buzou, options);

		final int pos = position;
		
		handel.iv_buzou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityBigPhoto.class);
				intent.putExtra("num", pos);
				// The cast requires the list given to the constructor to implement Serializable;
				// otherwise the tap throws ClassCastException.
				intent.putExtra("steps", (Serializable)steps);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
