// Stand-in for the Qupai SDK's global settings store: keeps the flags in SharedPreferences.
package com.duanqu.qupai.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppGlobalSetting {

    private final SharedPreferences prefs;

    public AppGlobalSetting(Context context) {
        prefs = context.getSharedPreferences("qupai_global", Context.MODE_PRIVATE);
    }

    public boolean getBooleanGlobalItem(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void saveGlobalConfigItem(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }
}
