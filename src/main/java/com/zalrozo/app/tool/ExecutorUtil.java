package com.zalrozo.app.tool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared fixed thread pool for image loading.
 */
public class ExecutorUtil {
	private static ExecutorService fixedExecutorService;

	public static synchronized ExecutorService getFixedExecutorService() {
		if (fixedExecutorService == null) {
			fixedExecutorService = Executors.newFixedThreadPool(5);
		}
		return fixedExecutorService;
	}
}
