// Stand-in for the old WeChat SDK share message (a service).
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public String title;
    public String description;

    /** The shared object and the thumbnail go nowhere: no WeChat app takes them. */
    public WXMediaMessage(IMediaObject mediaObject) {
    }

    public void setThumbImage(Bitmap thumb) {
    }

    public interface IMediaObject {
    }
}
