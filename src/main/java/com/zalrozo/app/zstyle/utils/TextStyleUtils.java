package com.zalrozo.app.zstyle.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

/**
 * Shared styler: init(view) takes the view's current text, each add*Span styles [start, end) of
 * it and shows the result in that view.
 */
public class TextStyleUtils {
	private static TextStyleUtils instance;
	private TextView textView;
	private SpannableStringBuilder text;

	private TextStyleUtils() {
	}

	public static TextStyleUtils getInstance() {
		if (instance == null) {
			instance = new TextStyleUtils();
		}
		return instance;
	}

	public void init(TextView textView) {
		this.textView = textView;
		this.text = new SpannableStringBuilder(textView.getText());
	}

	/** Colours the range; color is ARGB. */
	public void addForeColorSpan(int color, int start, int end) {
		addSpan(new ForegroundColorSpan(color), start, end);
	}

	/** Sets the range's text size in dp. */
	public void addFontSpan(int size, int start, int end) {
		addSpan(new AbsoluteSizeSpan(size, true), start, end);
	}

	public void addStrikeSpan(int start, int end) {
		addSpan(new StrikethroughSpan(), start, end);
	}

	private void addSpan(Object span, int start, int end) {
		text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(text);
	}
}
