/*
 * Binds ModelStep items to rows of a course's step list. Each row gets the step image at a height
 * derived from the given width, a rounded background, the step text and a 1-based number, and only
 * the last row shows its bottom view. Tapping an image logs an event through TCAgent and then
 * opens ActivityBigPhoto with the tapped index and the full step list. The holder is kept in a
 * field and replaced on every bind with the one for the current row.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityBigPhoto;
import com.zalrozo.app.model.ModelCourseDetail;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.tool.Utils;
import com.tendcloud.tenddata.TCAgent;

import java.io.Serializable;
import java.util.List;

public class AdapterStepCourse extends AdapterBase {
	private Context mContext;
	private List<ModelStep> steps;
	private int mWidth;
	/**
	 * Holds the holder of the most recently bound row. getView overwrites it on each call, so it
	 * only describes the row being bound during that call.
	 */
	private Handel handel;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public AdapterStepCourse(Context context, List list, int w, ModelCourseDetail model) {
		super(context, list);
		mContext = context;
		steps = list;
		mWidth = w;
		handel = new Handel();
		imageLoader=ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sign_icon_zhanweitu)
				.showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
				.showImageOnFail(R.drawable.sign_icon_zhanweitu)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	class Handel {
		public ImageView iv_buzou,iv_photo_bg;
		public TextView tv_buzou;
		public TextView tv_num;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			handel = new Handel();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_step_course, null);
			handel.iv_buzou = (ImageView) convertView.findViewById(R.id.iv_buzou);
			handel.tv_buzou = (TextView) convertView.findViewById(R.id.tv_buzou);
			handel.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			handel.iv_photo_bg = (ImageView) convertView.findViewById(R.id.iv_photo_bg);
			convertView.setTag(handel);
		} else {
			handel = (Handel) convertView.getTag();
		}

		// Same image height rule as a plain step row: (mWidth - 60dp) / 1.7, truncated to an int.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((mWidth - Utils
						.dip2px(mContext, 60)) / 1.7));
		handel.iv_buzou.setLayoutParams(params);
		handel.iv_photo_bg.setBackgroundResource(R.drawable.view_yuanjiao_step);
		// 设置文字
		handel.tv_buzou.setText(steps.get(position).getIntro());
		
		// 序号设置
		handel.tv_num.setText((position + 1) + ".");
		Utils.loadImageAll(steps.get(position).getImgurl(), handel.iv_buzou, 640);

		final int pos = position;
		handel.iv_buzou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//统计事件
				TCAgent.onEvent(mContext, "图文教程-查看步骤");
				Intent intent = new Intent(mContext, ActivityBigPhoto.class);
				intent.putExtra("num", pos);
				// The cast requires the list given to the constructor to implement Serializable;
				// otherwise the tap throws ClassCastException.
				intent.putExtra("steps", (Serializable)steps);
				mContext.startActivity(intent);
				
			}
		});
		// Both branches are needed because rows are recycled. A view last used as the final row
		// would otherwise keep its bottom view visible in the middle of the list.
		if(position==getCount()-1){
			convertView.findViewById(R.id.view_bottom).setVisibility(View.VISIBLE);
		}else{
			convertView.findViewById(R.id.view_bottom).setVisibility(View.GONE);
		}
		return convertView;
	}
}
