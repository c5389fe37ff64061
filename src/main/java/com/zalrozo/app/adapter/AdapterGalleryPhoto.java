/*
 * Binds a list of ModelStep items to reusable big-photo rows, each showing the step's image, its
 * intro text and a counter of its position against the list size. The constructor builds one
 * DisplayImageOptions that getView passes to the singleton ImageLoader, so every row gets the same
 * placeholder, caching and RGB_565 decoding. Rows are recycled through a ViewHolder kept as the
 * view's tag.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelStep;

import java.util.List;

public class AdapterGalleryPhoto extends AdapterBase{

	private List<ModelStep> steps;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public AdapterGalleryPhoto(Context context, List data,int width) {
		super(context, data);
		this.context = context;
		this.steps = data;
		imageLoader = ImageLoader.getInstance();
		// One drawable serves as the placeholder while loading, for an empty URI and on failure;
		// RGB_565 uses two bytes per pixel instead of four but drops alpha.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.sign_icon_zhanweitu)
		.showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
		.showImageOnFail(R.drawable.sign_icon_zhanweitu)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	public class ViewHolder{
		public ImageView iv_photo,iv_back;
		public TextView tv_step_num,tv_step_intro;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row inflates the layout and caches its four child views in the holder, while a
		// recycled row reuses those cached references and skips findViewById.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_big_photo, null);
			holder.iv_back=(ImageView)convertView.findViewById(R.id.iv_back);
			holder.iv_photo=(ImageView)convertView.findViewById(R.id.iv_photo);
			holder.tv_step_intro=(TextView)convertView.findViewById(R.id.tv_step_intro);
			holder.tv_step_num=(TextView)convertView.findViewById(R.id.tv_step_num);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		ModelStep step = steps.get(position);
		// The counter is one-based, so position 2 in a 5-step list reads 第3步/5步.
		holder.tv_step_num.setText("第"+(position+1)+"步/"+steps.size()+"步");
		holder.tv_step_intro.setText(step.getIntro());
		imageLoader.displayImage(step.getImgurl(), holder.iv_photo, options);
		return convertView;
	}

}
