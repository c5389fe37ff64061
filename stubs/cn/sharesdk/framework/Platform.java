// Stand-in for a ShareSDK platform (share/sign-in service): reaches none, so the listener gets onError.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public class Platform {

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        fail();
    }

    public void removeAccount() {
    }

    public void showUser(String account) {
        fail();
    }

    private void fail() {
        if (listener != null) {
            listener.onError(this, 0, new IllegalStateException("no " + name + " service"));
        }
    }

    /** What to share; no service reads it. */
    public static class ShareParams {

        public void setTitle(String title) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setText(String text) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setSite(String site) {
        }

        public void setSiteUrl(String siteUrl) {
        }

        public void setImageData(Bitmap imageData) {
        }
    }
}
