package com.zalrozo.app.other.hx.com.easemob.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

/**
 * define your custom chat row provider
 *
 */
public interface EaseCustomChatRowProvider {
    /**
     * return the number of item view type
     */
	public int getCustomChatRowTypeCount();
	
	/**
	 * get item viewtype, 
	 * here the type index must be between 0 and total type count - 1, which specified in {@link #getCustomChatRowTypeCount()}
	 * for example, your custom ChatRow type count is 2, so the viewType you return can be 0 or 1
	 * @param message
	 * @return viewType
	 */
	public int getCustomChatRowType(EMMessage message);
	
	/**
	 * get ChatRow View
	 * @param message
	 * @param position
	 * @param baseAdapter
	 */
	public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter baseAdapter);
}
