/*
 * Reads cached data-dictionary lists through SharedPreferenceUtils and decides when each
 * dictionary is due for a refresh. initDict parses the stored string for code 102 or 113 into a
 * List<SanBoxDict> with Gson. Each isUpdatDict_ method compares a stored timestamp with the
 * current time, and when a refresh is due it records the current time immediately.
 */
package com.zalrozo.app.zstyle.utils;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.zstyle.model.SanBoxDict;

import java.util.List;

/**
 * 数据字典缓存
 *
 */
public class DictUtils {

    private static DictUtils instance;

    private DictUtils() {
    }

    public static DictUtils getInstance() {

        if (instance == null) {
            instance = new DictUtils();
        }

        return instance;
    }

    public List<SanBoxDict> initDict_102(Context context) {
        return initDict(context, 102);
    }

    public List<SanBoxDict> initDict_113(Context context) {
        return initDict(context, 113);
    }

    /**
     * Only 102 and 113 have a stored string here. Any other code leaves json null and returns
     * null, as does a missing entry if SharedPreferenceUtils returns null.
     */
    private List<SanBoxDict> initDict(Context context, int dic) {
        List<SanBoxDict> list = null;
        String json=null;

        if(dic==102) {
            json = SharedPreferenceUtils.getDICT_102(context);
        }
        if(dic==113) {
            json = SharedPreferenceUtils.getDICT_113(context);
        }
        if (json != null) {
            // Gson parses strings leniently, and this rewrite turns an empty value after '=' into
            // an empty quoted string it can read. For example, "name=,code=1" becomes
            // "name='',code=1".
            json = json.replaceAll("=,","='',");
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // SanBoxDict objects rather than maps.
            list = gson.fromJson(json, new TypeToken<List<SanBoxDict>>() {
            }.getType());
        }
        return list;
    }

    public boolean isUpdatDict_102(Activity activity) {
        boolean isReq;
        long cacheTime = SharedPreferenceUtils.getCacheTime_102(activity);
        // A stored time of 0 means no timestamp has been recorded, so a refresh is always due.
        if (cacheTime == 0) {
            isReq = true;
        } else {
            // 1000*60*60*24 is 86,400,000 ms, one day, and it fits in an int. A time stored 25 h
            // ago gives 90,000,000, so the result is true. Exactly 24 h is not greater, so the
            // result is false.
            if (System.currentTimeMillis() - cacheTime > 1000 * 60 * 60 * 24)
                isReq = true;
            else isReq = false;
        }
        // The new time is stored before any fetch happens. A second call right after returns
        // false, whatever the fetch's outcome.
        if (isReq) SharedPreferenceUtils.addCacheTime_102(activity, System.currentTimeMillis());
        return isReq;
    }

    /**
     * Same rule as isUpdatDict_102, applied to dictionary 105's stored time. The 113, 112 and 111
     * variants below differ only in that key.
     */
    public boolean isUpdatDict_105(Activity activity) {
        boolean isReq;
        long cacheTime = SharedPreferenceUtils.getCacheTime_105(activity);
        if (cacheTime == 0) {
            isReq = true;
        } else {
            if (System.currentTimeMillis() - cacheTime > 1000 * 60 * 60 * 24)
                isReq = true;
            else isReq = false;
        }
        if (isReq) SharedPreferenceUtils.addCacheTime_105(activity, System.currentTimeMillis());
        return isReq;
    }

    public boolean isUpdatDict_113(Activity activity) {
        boolean isReq;
        long cacheTime = SharedPreferenceUtils.getCacheTime_113(activity);
        if (cacheTime == 0) {
            isReq = true;
        } else {
            if (System.currentTimeMillis() - cacheTime > 1000 * 60 * 60 * 24)
                isReq = true;
            else isReq = false;
        }
        if (isReq) SharedPreferenceUtils.addCacheTime_113(activity, System.currentTimeMillis());
        return isReq;
    }

    public boolean isUpdatDict_112(Activity activity) {
        boolean isReq;
        long cacheTime = SharedPreferenceUtils.getCacheTime_112(activity);
        if (cacheTime == 0) {
            isReq = true;
        } else {
            if (System.currentTimeMillis() - cacheTime > 1000 * 60 * 60 * 24)
                isReq = true;
            else isReq = false;
        }
        if (isReq) SharedPreferenceUtils.addCacheTime_112(activity, System.currentTimeMillis());
        return isReq;
    }

    public boolean isUpdatDict_111(Activity activity) {
        boolean isReq;
        long cacheTime = SharedPreferenceUtils.getCacheTime_111(activity);
        if (cacheTime == 0) {
            isReq = true;
        } else {
            if (System.currentTimeMillis() - cacheTime > 1000 * 60 * 60 * 24)
                isReq = true;
            else isReq = false;
        }
        if (isReq) SharedPreferenceUtils.addCacheTime_111(activity, System.currentTimeMillis());
        return isReq;
    }
}
