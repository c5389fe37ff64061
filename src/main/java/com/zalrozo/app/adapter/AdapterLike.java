/*
 * Shows the avatars of users who liked an item, capped at six, as round images loaded through the
 * shared image loader. The constructor also ensures a Sanbox directory exists on external storage.
 * It builds two display option sets, a plain one and a rounded one for avatars; getView uses only
 * the rounded one.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.business.BusinessSavePhoto;
import com.zalrozo.app.model.ModelUserlike;
import com.zalrozo.app.tool.Utils;

import java.io.File;
import java.util.List;

/**
 * 点赞用户头像列表（最多显示6个）
 */
public class AdapterLike extends AdapterBase {

    List<ModelUserlike> userlikes;
    Context mContext;
    /**
     * Created with the context in the constructor, but not called by the methods shown here.
     */
    BusinessSavePhoto businessSavePhoto;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private DisplayImageOptions options_head;
    File appDir;

    public AdapterLike(Context context, List objects) {
        super(context, objects);
        this.mContext = context;
        this.userlikes = objects;
        businessSavePhoto = new BusinessSavePhoto(context);
        // mkdir creates only this last directory level and returns false without throwing if it
        // cannot.
        appDir = new File(Environment.getExternalStorageDirectory(), "Sanbox");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.sign_icon_zhanweitu)
                .showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
                .showImageOnFail(R.drawable.sign_icon_zhanweitu)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Same as options, but drawn with a rounded-corner displayer of 37dp radius and no margin,
        // which makes avatars look round.
        options_head = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.sign_icon_zhanweitu)
                .showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
                .showImageOnFail(R.drawable.sign_icon_zhanweitu)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedVignetteBitmapDisplayer(Utils.dip2px(context,37), 0))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // Caps the visible count at six. For example, 9 likes show 6 avatars, while 4 likes show
        // all 4.
        return userlikes.size()<=6?userlikes.size():6;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_zan, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_touxiang);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The loader keeps one request per target view, so a recycled view's old load is replaced
        // by this one.
        imageLoader.displayImage(userlikes.get(position).getHeadimgurl(), holder.iv,options_head);

        return convertView;
    }

    private class ViewHolder {
        public ImageView iv;
    }


    /**
     * When used, this listener sets a loaded bitmap as the view's background rather than its
     * image; the other callbacks do nothing.
     */
    private class MyImageLoadingListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            view.setBackgroundDrawable(new BitmapDrawable(loadedImage));      //加载背景图片
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

}
