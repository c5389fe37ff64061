// Stand-in for the Taobao hot-patch SDK (a server-driven service): applies no patch.
package com.taobao.hotpatch.patch;

import android.content.Context;

import java.util.HashMap;

public class PatchMain {

    public static void load(Context context, String apkPath, HashMap<String, Object> contentMap) {
    }
}
