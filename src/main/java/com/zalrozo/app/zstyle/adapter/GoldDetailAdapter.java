/*
 * Renders one gold coin record per row: a title built from the record's type code and intro, its
 * creation time, a signed amount, and a status word in its own color. The divider under each row
 * is inset 15dp except on the last row, where it starts at the left edge. Holders are inflated
 * once per view and reused from the view tag.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.zstyle.model.GoldDetailModel;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.List;

public class GoldDetailAdapter extends SanBoxAdapter {

	public GoldDetailAdapter(Activity activity, List list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoldDetailModel goldDetail = (GoldDetailModel) mList.get(position);
		GoldDetailHold hold = null;
		if (convertView == null) {
			hold = new GoldDetailHold();
			convertView = View.inflate(activity, R.layout.item_gold_detail, null);
			SanBoxViewUtils.inject(hold, convertView);
			convertView.setTag(hold);
		} else {
			hold = (GoldDetailHold) convertView.getTag();
		}
		setTitleText(hold.tv_title , goldDetail);
		hold.tv_date.setText(goldDetail.getCreateTime());
		// Only positive amounts get a plus sign: 5 shows "+5", while 0 shows "0" and -3 shows
		// "-3".
		if(goldDetail.getAmount() > 0){
			hold.tv_amount.setText("+" + goldDetail.getAmount());
		}else{
			hold.tv_amount.setText(goldDetail.getAmount() + "");
		}
		// Status "2" shows as granted in green, "1" as pending in gray, and any other value as
		// failed in red; the colors are ARGB ints.
		if(goldDetail.getStatus().equals("2")){
			hold.tv_status.setText("已发放");
			hold.tv_status.setTextColor(0xFF72CBA4);
		}else if(goldDetail.getStatus().equals("1")){
			hold.tv_status.setText("待发放");
			hold.tv_status.setTextColor(0xFF999999);
		}else{
			hold.tv_status.setText("发放失败");
			hold.tv_status.setTextColor(0xFFF94A4A);
		}
		// Only the left margin changes; the other margins are kept. Both branches set it because a
		// recycled view may carry the other row's margin.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hold.v_line.getLayoutParams();
		if(position == mList.size() - 1){
			lp.setMargins(0, lp.topMargin, lp.rightMargin, lp.bottomMargin);
		}else{
			lp.setMargins(dp2px(15), lp.topMargin, lp.rightMargin, lp.bottomMargin);
		}
		return convertView;
	}
	
	/**
	 * Converts dp to pixels with the screen density and truncates the result; at density 2.0, 15dp
	 * gives 30px.
	 */
	public int dp2px(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, activity.getResources().getDisplayMetrics());
	}

	/**
	 * Type 201 is a published tutorial and 301 a published work, 401 and 402 are a comment on a
	 * tutorial or a work, and 501 and 502 a like on one. The intro is wrapped in 《》, a fixed text
	 * stands in when it is empty, and an unknown type shows the intro alone.
	 */
	private void setTitleText(TextView tv , GoldDetailModel goldDetail) {
		String type = goldDetail.getType();
		String intro = goldDetail.getIntro();
		if(type.equals("201")){
			if(TextUtils.isEmpty(intro)){
				tv.setText("发布教程");
			}else{
				tv.setText("发布教程《" + intro + "》");
			}
		}else if(type.equals("301")){
			if(TextUtils.isEmpty(intro)){
				tv.setText("发布作品");
			}else{
				tv.setText("发布作品《" + intro +"》");
			}
		}else if(type.equals("401")){
			if(TextUtils.isEmpty(intro)){
				tv.setText("《未知教程》被评论");
			}else{
				tv.setText("《" + intro +"》被评论");
			}
		}else if(type.equals("402")){
			if(TextUtils.isEmpty(intro)){
				tv.setText("《未知作品》被评论");
			}else{
				tv.setText("《" + intro +"》被评论");
			}
		}else if(type.equals("502")){
			if(TextUtils.isEmpty(intro)){
				tv.setText("《未知作品》被赞");
			}else{
				tv.setText("《" + intro +"》被赞");
			}
		}else if(type.equals("501")){
			if(TextUtils.isEmpty(intro)){
				tv.setText("《未知教程》被赞");
			}else{
				tv.setText("《" + intro +"》被赞");
			}
		}else{
			tv.setText(intro);
		}

	}

	/**
	 * Holder for one record row; v_line is the divider whose margin getView adjusts.
	 */
	class GoldDetailHold extends SanBoxHold {
		@SanBoxViewInject(R.id.tv_title)
		TextView tv_title;
		@SanBoxViewInject(R.id.tv_date)
		TextView tv_date;
		@SanBoxViewInject(R.id.tv_amount)
		TextView tv_amount;
		@SanBoxViewInject(R.id.tv_status)
		TextView tv_status;
		@SanBoxViewInject(R.id.v_line)
		View v_line;
	}
}
