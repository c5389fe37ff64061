package com.zalrozo.app.other.viewpagercycle.com.stevenhu.android.phone.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrozo.app.tool.Utils;

/**
 * Makes the page views of the cycling banner.
 */
public class ViewFactory {

    /** A page filling the banner that shows the image at url. */
    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Utils.loadImage(url, imageView);
        return imageView;
    }
}
