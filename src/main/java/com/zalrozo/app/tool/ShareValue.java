package com.zalrozo.app.tool;

/**
 * Values shared between screens.
 */
public class ShareValue {
	/** Width in pixels that tool.ImageLoader scales grid images to (half the screen). */
	public static int imgWidth;
}
