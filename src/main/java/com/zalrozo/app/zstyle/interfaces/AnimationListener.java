package com.zalrozo.app.zstyle.interfaces;

/**
 * Told when an AnimationUtils animation has run.
 */
public interface AnimationListener {
	void complete();
}
