package com.zalrozo.app.model;

/**
 * A mutable holder with public fields that callers read and write directly.
 */
public class Picture {

	// 图片地址
	public String path;
	// 图片是否被选中
	public boolean isCheck;
	// 图片下标
	public int position;
	
}
