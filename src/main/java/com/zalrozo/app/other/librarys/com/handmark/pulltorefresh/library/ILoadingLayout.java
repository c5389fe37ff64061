package com.zalrozo.app.other.librarys.com.handmark.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	/**
	 * 设置松开刷新文本
	 *
	 * @param releaseLabel 松开刷新文本
	 */
	public void setReleaseLabel(CharSequence releaseLabel);
	/**
	 * 设置刷新loading框的背景
	 *
	 * @param drawable
	 */
	public void setLoadingDrawable(Drawable drawable);
	/**
	 * 设置正在刷新文本
	 *
	 * @param refreshingLabel
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);
	/**
	 * 设置下拉刷新文本
	 *
	 * @param pullLabel 下拉刷新文本
	 */
	public void setPullLabel(CharSequence pullLabel);
	
	//自定义
	public void setTextTypeface(Typeface tf);
	
	public void setLastUpdatedLabel(CharSequence label);
}
