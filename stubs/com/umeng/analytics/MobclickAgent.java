// Stand-in for the Umeng analytics SDK (a service): records nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
    }

    /**
     * Fetches no online parameters, unlike Umeng's.
     */
    public static void updateOnlineConfig(Context context) {
    }
}
