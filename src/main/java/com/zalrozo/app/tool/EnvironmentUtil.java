package com.zalrozo.app.tool;

import android.os.Environment;

/**
 * Storage locations.
 */
public class EnvironmentUtil {

	/** The external storage root, ending in "/". */
	public static String getRootFilePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}
}
