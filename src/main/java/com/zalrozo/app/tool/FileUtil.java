package com.zalrozo.app.tool;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

	/** Creates the directory and its parents when missing. */
	public static void createDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
