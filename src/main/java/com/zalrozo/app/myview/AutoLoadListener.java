package com.zalrozo.app.myview;

/**
 * Holds the callback a list calls to load more content.
 */
public class AutoLoadListener {

    public interface AutoLoadCallBack {
        void execute(String url);
    }
}
