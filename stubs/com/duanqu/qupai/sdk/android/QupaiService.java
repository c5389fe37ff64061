// Stand-in for the Qupai video recorder (a device): there is no camera recorder, so no recording is ever made.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

public class QupaiService {

    public void addMusic(int id, String name, String uri) {
    }

    public void initRecord(VideoSessionCreateInfo info) {
    }

    /** Opens no record page: reports the failure through the callback. */
    public void showRecordPage(Activity activity, int requestCode, boolean showGuide, FailureCallback callback) {
        if (callback != null) {
            callback.onFailure(-1, "no video recorder");
        }
    }

    public void deleteDraft(Context context, Intent data) {
    }
}
