package com.zalrozo.app.other.qupai;

import android.os.Environment;

import java.io.File;

/**
 * Where recorded videos are kept.
 */
public class FileUtils {

    /** A new, unused path for a recorded video under Sanbox/video on external storage. */
    public static String newOutgoingFilePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Sanbox/video");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }
}
