/*
 * Fills item_organ_comment rows with an OrganCommentModel's nickname, creation time, content,
 * avatar and a five-star score row. Rows are reused through an OrganCommentHold kept as the view
 * tag. The star row is rebuilt on every bind by initStarView, which makes fresh 13dp image views
 * through initImageView. The score is cut to its whole number before stars are chosen, and it must
 * not be null.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.OrganCommentModel;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.List;

public class OrganCommentAdapter2 extends SanBoxAdapter {

public OrganCommentAdapter2(Activity activity, List list) {
	super(activity, list);
}

@Override
public View getView(int position, View view, ViewGroup parent) {
	OrganCommentHold hold = null;
	// The score passed to initStarView comes from item.getScore().intValue(), so any fraction is
	// dropped before stars are counted.
	OrganCommentModel item = (OrganCommentModel) mList.get(position);
	if(view == null){
		hold = new OrganCommentHold();
		view = LayoutInflater.from(activity).inflate(R.layout.item_organ_comment,null);
		SanBoxViewUtils.inject(hold, view);
		view.setTag(hold);
	}else{
		hold = (OrganCommentHold) view.getTag();
	}
	hold.tv_parent_name.setText(item.getNickname());
	hold.tv_comment_time.setText(item.getCreateTime());
	hold.tv_comment_content.setText(item.getContent());
	
	//评分
	initStarView((double) item.getScore().intValue(),hold.ll_star);
	
	Utils.displayHead(item.getHeadimgurl(), hold.iv_img);
	
	return view;
}
	
	/**
	 * 初始化评分,Double类型需要先判断是否为null
	 * @param score
	 * @param ll_star 一个存放ImageView的线性布局
	 */
	private void initStarView(Double score, LinearLayout ll_star) {
		// Recycled rows still hold the previous item's five stars; without this clear each bind
		// would add five more.
		ll_star.removeAllViews();//初始先移除所有控件
		for (int i = 0; i < 5; i++) {
			// Star i is lit when i is below the score, so a score of 3.7, cut to 3, lights stars 0
			// to 2 and dims 3 and 4; 0 or less lights none, and 5 or more lights all five.
			if(i < score) {//代表亮的五角星
				ll_star.addView(initImageView(R.drawable.view_icon_pingjiaxingxing));
			}else{
				ll_star.addView(initImageView(R.drawable.view_icon_pingjiaxingxing2));
			}
		}
	}

	private ImageView initImageView(int res) {
		// Each star is a square whose side is 13dp converted to pixels, with the drawable set as
		// the background.
		int w = Utils.dip2px(activity, 13);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
		ImageView imageView = new ImageView(activity);
		imageView.setBackgroundResource(res);
		imageView.setLayoutParams(layoutParams);
		return imageView;
	}
	
	/**
	 * Same fields as the plain comment row plus ll_star, the container that initStarView clears
	 * and refills.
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
		
		//评分
		@SanBoxViewInject(R.id.ll_star)
		LinearLayout ll_star;
	}

}
