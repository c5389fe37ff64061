package com.zalrozo.app.zstyle.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a (View) method that SanBoxViewUtils.inject registers as the click handler of the views
 * with these ids.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SanBoxOnClick {
	int[] value();
}
