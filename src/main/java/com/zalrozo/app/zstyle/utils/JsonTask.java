/*
 * Loads a Bitmap off the main thread. doInBackground passes the first argument to
 * chsUtils.loadImageFromNetwork, and onPostExecute hands the result, which may be null, to the
 * CallBack on the main thread.
 */
package com.zalrozo.app.zstyle.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * 异步加载网络图片
 */
public class JsonTask extends AsyncTask<String, Void, Bitmap> {

    public interface CallBack {
        public void getData(Bitmap r);
    }

    private CallBack callBack;

    public JsonTask(CallBack callBack) {

        this.callBack = callBack;
    }

    @Override
    protected Bitmap doInBackground(String... params) {

        Bitmap bitmap = null;
        if (params != null) {
            bitmap = chsUtils.loadImageFromNetwork(params[0]);
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);

        if (callBack != null) {

            callBack.getData(result);
        }

    }
}
