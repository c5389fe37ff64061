/*
 * Shows device photos three per row as square thumbnails, each with a checkbox that mirrors the
 * picture's isCheck flag. The list is reversed once in the constructor. Each image loads from a
 * local file path through the shared image loader, using placeholder images and memory and disk
 * caching.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrozo.app.R;
import com.zalrozo.app.model.Picture;

import java.util.Collections;
import java.util.List;

/**
 * 相册图片 Adapter
 */
public class AdapterGridPhoto extends AdapterBase {

    /**
     * Available width in pixels. Each thumbnail side is derived from it.
     */
    int mwidth;
    List<Picture> pictures;
    Context mContext;
    DisplayImageOptions options;

    public AdapterGridPhoto(Context context,List objects,int width) {
        super(context, objects);
        mContext=context;
        // Reverses the caller's list in place, so the caller also sees the new order. Position 0
        // becomes what was the last element.
        Collections.reverse(objects);
        pictures=objects;
        mwidth=width;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.sign_icon_zhanweitu)
                .showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
                .showImageOnFail(R.drawable.sign_icon_zhanweitu)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Handel handel;
        if(convertView==null){
            handel = new Handel();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_photo,null);
            handel.iv_photo=(ImageView)convertView.findViewById(R.id.iv_photo);
            handel.cb_photo=(CheckBox)convertView.findViewById(R.id.cb_photo);
            convertView.setTag(handel);
            // Square side is (width − 16) / 3 in integer math. For example, a width of 1080 gives
            // 1064 / 3 = 354px. It is applied only when the view is first inflated.
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((mwidth-16)/3,(mwidth-16)/3);
            handel.iv_photo.setLayoutParams(params);
        }else{
            handel = (Handel) convertView.getTag();
        }

        // The image tag stores the path last requested for this view. A recycled view showing the
        // same path skips a new load, which avoids a flicker back to the placeholder.
        if(handel.iv_photo.getTag()==null||!handel.iv_photo.getTag().equals(""+pictures.get(position).path)){
            ImageLoader.getInstance().displayImage("file://"+pictures.get(position).path, handel.iv_photo, options);
            handel.iv_photo.setTag(""+pictures.get(position).path);
        }

        // The checkbox only reflects the model here; nothing in this adapter writes isCheck.
        handel.cb_photo.setChecked(pictures.get(position).isCheck);
        return convertView;
    }

    /**
     * View holder kept in the row view's tag.
     */
    public class Handel{
        //相片
        public ImageView iv_photo;

        //选择框
        public CheckBox cb_photo;
    }
}
