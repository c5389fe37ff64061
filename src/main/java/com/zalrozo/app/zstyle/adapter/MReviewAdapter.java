/*
 * Binds courses submitted for review (ReviewCourseModel) to list rows. Each row shows an image,
 * creation time, title, a tutorial type and a review status label, plus a reason line for reviewed
 * courses. Tapping a row opens ActivityCourseReview with the course id and the type string given
 * to the constructor.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseReview;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.ReviewCourseModel;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.List;

public class MReviewAdapter extends SanBoxAdapter {
	final private int PAY = 0;
	final private int NOPAY = 1;
	/**
	 * Passed on to ActivityCourseReview as the "type" extra. The constructor always replaces this
	 * initial value, even with null.
	 */
	private String type="待审核";

	public MReviewAdapter(Activity activity, List list,String type) {
		super(activity, list);
		this.type = type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ReviewCourseModel model = (ReviewCourseModel) this.mList.get(position);
		OrderHold hold;
		if (convertView == null) {
			hold = new OrderHold();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_m_review, null);
			SanBoxViewUtils.inject(hold, convertView);
			convertView.setTag(hold);
		} else {
			hold = (OrderHold) convertView.getTag();
		}
		// Status "1" means pending, "2" failed (red) and "9" passed (green). For any other status,
		// the label's text and color are left as they were. Comparing from the literal side keeps
		// a null status from throwing.
		if ("1".equals(model.getStatus())) {
			hold.tv_order_status.setText("待审核");
			hold.tv_order_status.setTextColor(0xff999999);
		} else if("2".equals(model.getStatus())) {
			hold.tv_order_status.setText("审核失败");
			hold.tv_order_status.setTextColor(0xffFF3300);
		} else if("9".equals(model.getStatus())){
			hold.tv_order_status.setText("审核成功");
			hold.tv_order_status.setTextColor(0xffA4D323);
		}
		Utils.loadImage(model.getImgurl(),hold.iv_order_img);
				hold.tv_course_time.setText(model.getCreateTime());
				hold.tv_order_class_name.setText(model.getTitle());
				// A non-null price other than "0" marks a gold-coin tutorial, so "10" gives the
				// gold-coin label. A price of "0" or null gives the normal label.
				if (!"0".equals(model.getPrice()) && model.getPrice() != null) {
					hold.tv_order_class_price.setText("教程类型: 金币教程");
				} else {
					hold.tv_order_class_price.setText("教程类型: 普通教程");
				}
		// The reason line appears only for failed or passed reviews that have a non-empty
		// checkRemark. Otherwise it is hidden, which also resets it on a reused row.
		if("2".equals(model.getStatus()) || "9".equals(model.getStatus())){
			hold.ll_reason.setVisibility(View.VISIBLE);
			if(model.getCheckRemark() != null && !"".equals(model.getCheckRemark())){
				hold.tv_reason.setText("审核结果说明：" + model.getCheckRemark());
			}else{
				hold.ll_reason.setVisibility(View.GONE);
			}
			
		}else{
			hold.ll_reason.setVisibility(View.GONE);
		}
		// The listener is set again on every bind, so it captures this position's model rather
		// than the one a recycled row showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						ActivityCourseReview.class);
				intent.putExtra("courseId",model.getId());
				intent.putExtra("type",type);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}


	class OrderHold extends SanBoxHold {
		@SanBoxViewInject(R.id.iv_order_img)
		ImageView iv_order_img;
		@SanBoxViewInject(R.id.tv_course_time)
		TextView tv_course_time;
		@SanBoxViewInject(R.id.ll_reason)
		LinearLayout ll_reason;
		@SanBoxViewInject(R.id.tv_order_status)
		TextView tv_order_status;
		@SanBoxViewInject(R.id.tv_order_class_name)
		TextView tv_order_class_name;
		@SanBoxViewInject(R.id.tv_order_class_price)
		TextView tv_order_class_price;
		@SanBoxViewInject(R.id.tv_reason)
		TextView tv_reason;
	}

}
