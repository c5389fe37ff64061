package com.zalrozo.app.tool;

import java.util.Collection;

/**
 * Checks form values before a ws request; a failed check throws an Exception carrying msg.
 */
public class WsAssert {

	/** Fails on null, a blank String or an empty collection. */
	public static void notEmpty(Object value, String msg) throws Exception {
		if (value == null || (value instanceof String && ((String) value).trim().length() == 0)
				|| (value instanceof Collection && ((Collection<?>) value).isEmpty())) {
			throw new Exception(msg);
		}
	}

	/** Fails when value equals unexpected. */
	public static void notEquals(Object value, Object unexpected, String msg) throws Exception {
		if (value == null ? unexpected == null : value.equals(unexpected)) {
			throw new Exception(msg);
		}
	}
}
