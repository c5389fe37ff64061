/*
 * Turns two parallel lists, category names and image URLs, into square grid cells with an icon
 * over a label. The constructor keeps both lists and the available width. getView sizes each icon
 * so that four fit after 100 dp is subtracted from the width, then loads the URL at the same
 * position through the shared ImageLoader. Both lists are read by the same index, so the image
 * list needs an entry for every position the grid requests.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.zalrozo.app.tool.Utils;

import java.util.List;

public class AdapterGridFenlei extends AdapterBase{
	private ImageLoader imageLoader;
	private DisplayImageOptions options,options_head;
	Context mContext;
	List<String> names;
	List<String> images;
	int mWidth;
	public AdapterGridFenlei(Context context, List data,
			List data2,int width) {
		super(context, data);
		mContext=context;
		names=data;
		images=data2;
		mWidth=width;
		imageLoader = ImageLoader.getInstance();
		// Both option sets use EXACTLY scaling, which decodes close to the target view's size;
		// getView passes options_head.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sign_icon_zhanweitu)
				.showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
				.showImageOnFail(R.drawable.sign_icon_zhanweitu)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(android.graphics.Bitmap.Config.RGB_565).build();
		
		options_head = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.sign_icon_zhanweitu)
		.showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
		.showImageOnFail(R.drawable.sign_icon_zhanweitu)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(android.graphics.Bitmap.Config.RGB_565).build();
	}

	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hondler hondler;
		// A new cell caches its icon and label in the holder; a recycled cell takes them from its
		// tag.
		if(convertView==null){
			hondler=new Hondler();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_gv_fenlei, null);
			hondler.iv_fenlei=(ImageView)convertView.findViewById(R.id.iv_fenlei);
			hondler.tv_fenlei=(TextView)convertView.findViewById(R.id.tv_fenlei);
			convertView.setTag(hondler);
		}else{
			hondler=(Hondler)convertView.getTag();
		}
		// One value serves as both sides. It is a quarter of the width after subtracting 100 dp,
		// so a 1080 px width where dip2px(100) gives 300 yields (1080-300)/4 = 195 px square, and
		// the trailing /1 leaves it unchanged.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(mWidth-Utils.dip2px(mContext, 100))/4, (mWidth-Utils.dip2px(mContext, 100))/4/1);
		hondler.iv_fenlei.setLayoutParams(params);
		// The cell at position n shows images.get(n) above names.get(n).
		imageLoader.displayImage(images.get(position), hondler.iv_fenlei, options_head);
		hondler.tv_fenlei.setText(names.get(position));
		return convertView;
	}
	private void bindImage(Bitmap bitmap, ImageView v, double scale, int num) {
		BitmapDrawable dw = new BitmapDrawable(bitmap);
		v.setBackgroundDrawable(dw);
	}
	
	class Hondler{
		public ImageView iv_fenlei;
		public TextView tv_fenlei;
	}
}
