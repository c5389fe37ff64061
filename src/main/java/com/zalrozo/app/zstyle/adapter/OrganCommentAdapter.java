/*
 * Fills item_parent_comment_withtx rows with each OrganCommentModel's nickname, creation time,
 * content and avatar. getView inflates a row and injects an OrganCommentHold into it only when no
 * recycled row is given; otherwise it takes the holder from the row's tag. All four views are then
 * set from the item at that position, so nothing from a row's earlier item is left behind.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.OrganCommentModel;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.List;

public class OrganCommentAdapter extends SanBoxAdapter {

	public OrganCommentAdapter(Activity activity, List list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		OrganCommentHold hold = null;
		OrganCommentModel item = (OrganCommentModel) mList.get(position);
		if(view == null){
			hold = new OrganCommentHold();
			view = LayoutInflater.from(activity).inflate(R.layout.item_parent_comment_withtx,null);
			SanBoxViewUtils.inject(hold, view);
			view.setTag(hold);
		}else{
			hold = (OrganCommentHold) view.getTag();
		}
		hold.tv_parent_name.setText(item.getNickname());
		hold.tv_comment_time.setText(item.getCreateTime());
		hold.tv_comment_content.setText(item.getContent());
		// The avatar is loaded through Utils.displayHead on every bind, including when the row is
		// recycled.
		Utils.displayHead(item.getHeadimgurl(), hold.iv_img);
		
		return view;
	}
	
	/**
	 * Each annotated field is matched to its view id when SanBoxViewUtils.inject runs in getView.
	 */
	class OrganCommentHold extends SanBoxHold{
		//评论人
		@SanBoxViewInject(R.id.tv_parent_name)
		TextView tv_parent_name;
		
		//评论时间
		@SanBoxViewInject(R.id.tv_comment_time)
		TextView tv_comment_time;
		
		//评论内容
		@SanBoxViewInject(R.id.tv_comment_content)
		TextView tv_comment_content;
		
		//评论人的头像
		@SanBoxViewInject(R.id.iv_img)
		ImageView iv_img;
	}

}
