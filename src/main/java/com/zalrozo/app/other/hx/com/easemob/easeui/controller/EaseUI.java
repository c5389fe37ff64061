package com.zalrozo.app.other.hx.com.easemob.easeui.controller;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat UI's shared state: the screens showing chat content, latest first (held weakly, so a
 * closed screen is not kept alive).
 */
public class EaseUI {

    private static EaseUI instance;

    private final List<WeakReference<Activity>> activityList = new ArrayList<WeakReference<Activity>>();

    private EaseUI() {
    }

    public static synchronized EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity a = activityList.get(i).get();
            if (a == null || a == activity) {
                activityList.remove(i);
            }
        }
        activityList.add(0, new WeakReference<Activity>(activity));
    }
}
