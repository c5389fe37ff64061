package com.zalrozo.app.myview;

/**
 * Told how far an upload has got: upLen bytes sent out of total.
 */
public interface UpLoadProgress {
    void upload(long upLen, long total);
}
