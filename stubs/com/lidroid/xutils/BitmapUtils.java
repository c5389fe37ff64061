// Stand-in for the xUtils 2 image loader (a plain library): hands each image on to Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrozo.app.tool.Utils;

public class BitmapUtils {

    public BitmapUtils(Context context) {
        Utils.imageLoader(context); // the app's one loader set-up
    }

    /** uri is a URL or a local file path. */
    public void display(ImageView container, String uri) {
        if (uri != null && uri.startsWith("/")) {
            uri = "file://" + uri;
        }
        ImageLoader.getInstance().displayImage(uri, container);
    }
}
