package com.zalrozo.app.zstyle.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field that SanBoxViewUtils.inject fills by id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SanBoxViewInject {
	/** The view id. */
	int value();

	/** A visibility to set on the view; 1000 leaves it unchanged. */
	int visibility() default 1000;

	/** A string resource to set on the (TextView) view; 0 leaves it unchanged. */
	int text() default 0;
}
