/*
 * Wraps a result Intent by reading the nested Bundle stored under RESULT_KEY; both getters read
 * from that bundle.
 */
package com.zalrozo.app.other.qupai;

import android.content.Intent;
import android.os.Bundle;

public class RecordResult {


    /** 视频地址KEY */
    public static final String XTRA_PATH = "path";

    /** 缩略图KEY */
    public static final String XTRA_THUMBNAIL = "thumbnail";

    public static final String RESULT_KEY = "qupai.edit.result";
    private final Bundle _Bundle;

    /**
     * If the intent has no bundle under RESULT_KEY, _Bundle is null and both getters throw
     * NullPointerException.
     */
    public RecordResult(Intent data) {
        _Bundle = data.getBundleExtra(RESULT_KEY);
    }
    /** 获取视频地址 */
    public String getPath() {
        return _Bundle.getString(XTRA_PATH);
    }

    /** 获取缩略图 */
    public String[] getThumbnail() {
        return _Bundle.getStringArray(XTRA_THUMBNAIL);
    }
}
