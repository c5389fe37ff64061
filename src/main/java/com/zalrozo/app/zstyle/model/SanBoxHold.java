package com.zalrozo.app.zstyle.model;

/**
 * Base of the row holders: data is the row's item, read by the holder's click handlers.
 */
public class SanBoxHold {
	public Object data;
}
