/*
 * Caches one Typeface loaded from the asset fonts/SIMYOU.TTF, using the Context given to the first
 * getInstance call.
 */
package com.zalrozo.app.zstyle.utils;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceFactory {
	private static TypefaceFactory instance = null;
	private int currentType;
	private Typeface typeface;
	public static int SIMYOU = 1;
	private static Context context;
	
	private TypefaceFactory() {
		
	}
	
	public static TypefaceFactory getInstance(Context context) {
		if(instance == null) {
			instance = new TypefaceFactory();
			// Only the first caller's context is kept; contexts passed later are ignored.
			TypefaceFactory.context = context;
		}
		return instance;
	}
	/**
	 * Loads the font only when type changes to SIMYOU. Any other type returns the cached face,
	 * which is null before SIMYOU is first requested.
	 */
	public Typeface getTypeface(int type) {
		if(currentType != type) {
			if(type == SIMYOU) {
				currentType = type;
				this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SIMYOU.TTF");
			}
			return this.typeface;
		}else {
			return this.typeface;
		}
	}
}
