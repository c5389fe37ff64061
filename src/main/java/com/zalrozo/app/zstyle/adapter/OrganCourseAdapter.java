/*
 * Fills item_orang_class rows for a list of OrganCourseModel entries with an image, title, age
 * text and a row of category tags. Each bind stores the item in the holder's data field. A row tap
 * reads data and opens OrganCourseDetailActivity with the course id and the organization name
 * passed to the constructor. Category tags are rebuilt from a comma-separated string on every
 * bind.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.OrganCourseDetailActivity;
import com.zalrozo.app.zstyle.model.OrganCourseModel;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.weiget.FlowLayout;

import java.util.List;

/**
 * 机构课程列表
 */
public class OrganCourseAdapter extends SanBoxAdapter {

	/**
	 * One name for the whole list, given at construction and sent with every course detail intent.
	 */
	private String orgName;
	
	public OrganCourseAdapter(Activity activity, List list,String orgName) {
		super(activity, list);
		this.orgName = orgName;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		OrganCourseHold hold = null;
		OrganCourseModel item = (OrganCourseModel) mList.get(position);
		if(view == null){
			hold = new OrganCourseHold();
			view = LayoutInflater.from(activity).inflate(R.layout.item_orang_class,null);
			SanBoxViewUtils.inject(hold, view);
			view.setTag(hold);
		}else{
			hold = (OrganCourseHold) view.getTag();
		}
		// Needed so the row click handler opens the course currently bound to this row and not one
		// a recycled row showed before.
		hold.data = item;
		
		// Only the first image is shown; a course without images shows none.
		Utils.display(null == item.getImgs() || item.getImgs().isEmpty() ? null : item.getImgs().get(0), hold.iv_organ_class_img);
		hold.tv_class_title.setText(item.getTitle());
		hold.tv_class_age.setText(item.getAgeTagCn());
		
		// Tags get 5dp side padding, 2dp top and bottom padding and 11sp text.
		analyzeBusiness(item.getCategoryTagCn(),hold.fl_course_business_type,5,2,11);
		
		return view;
	}
	
	/**
	 * 处理课程类型
	 * @param str  要解析的字符串
	 * @param fl   装课程类型的子控件的容器
	 * @param padding_lr  子控件左右边距
	 * @param padding_tb  子控件上下边距
	 * @param textSize  字体大小
	 */
	private void analyzeBusiness(String str, FlowLayout fl,int padding_lr, int padding_tb, int textSize) {
		// Tag views are rebuilt from scratch on every bind; a null, blank or whitespace-only
		// string leaves fl empty.
		fl.removeAllViews();//每次解析前，都先移除所有子控件
		if(null != str && !TextUtils.isEmpty(str.trim())){
			// Each comma-separated piece becomes its own tag, so "a,b" gives two views; an empty
			// piece between commas still gets a view, while trailing empty pieces are dropped by
			// split.
			String[] categorys = str.split(",");//解析
			int pxw = Utils.dip2px(activity, padding_lr);
			int pxh = Utils.dip2px(activity, padding_tb);
			for (int i = 0; i < categorys.length; i++) {
				TextView textView = new TextView(activity);
				textView.setPadding(pxw, pxh, pxw, pxh);
				textView.setText(categorys[i]);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(0xffa4d323);
				// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so textSize is read in sp.
				textView.setTextSize(2, textSize);
				textView.setBackgroundResource(R.drawable.corner_5_stroke_app_bg_app);
				fl.addView(textView);
			}
		}
	}

	/**
	 * Fields are matched to their annotated view ids by SanBoxViewUtils.inject, and the
	 * rl_organ_course method is the row's click handler.
	 */
	class OrganCourseHold extends SanBoxHold{
		
		@SanBoxViewInject(R.id.iv_organ_class_img)
		ImageView iv_organ_class_img;
		
		@SanBoxViewInject(R.id.tv_class_title)
		TextView tv_class_title;
		
		/**适合人群，年龄段*/
		@SanBoxViewInject(R.id.tv_class_age)
		TextView tv_class_age;
		
		/**课程类型*/
		@SanBoxViewInject(R.id.fl_course_business_type)
		FlowLayout fl_course_business_type;
		
		@SanBoxOnClick(R.id.rl_organ_course)
		public void rl_organ_course(View v){
			// Reads the course from data, set in getView, and uses the outer activity both to
			// build the intent and to start it.
			Intent intent = new Intent(activity, OrganCourseDetailActivity.class);
			intent.putExtra("orgCourseId", ((OrganCourseModel)data).getId());
			intent.putExtra("orgName", orgName);
			activity.startActivity(intent);
		}

	}

}
