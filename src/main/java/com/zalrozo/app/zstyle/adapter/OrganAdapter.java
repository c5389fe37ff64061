/*
 * Fills item_organ rows for a list of OrganModel entries: name, image, age tag, street, trial and
 * VIP badges, up to two course lines, a distance and up to three category tags. Creating the
 * adapter starts a dictionary request whose answer sets isShowGift and refreshes the list, so gift
 * markers on course lines can appear after the first draw. A new row gets three tag views in its
 * FlowLayout, and showCategoryTagUI then adds or removes tag views to match each item's tags.
 * Tapping a row reads the OrganModel that getView stored in the holder's data field.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.OrganActivity;
import com.zalrozo.app.zstyle.activity.OrganDetailActivity;
import com.zalrozo.app.zstyle.model.DictModel;
import com.zalrozo.app.zstyle.model.OrganCourseModel2;
import com.zalrozo.app.zstyle.model.OrganModel;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.weiget.FlowLayout;
import com.tendcloud.tenddata.TCAgent;

import java.math.BigDecimal;
import java.util.List;

/**
 * 早教机构列表
 */
public class OrganAdapter extends SanBoxAdapter {

	public OrganAdapter(Activity activity, List list) {
		super(activity, list);
		// Starts the gift-flag lookup; until its callback runs, isShowGift stays false and no gift
		// markers show.
		isShowGift();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		OrganHold hold = null;
		OrganModel item = (OrganModel) mList.get(position);
		List<OrganCourseModel2> data = item.getCourses();
		if(view == null){
			hold = new OrganHold();
			view = LayoutInflater.from(activity).inflate(R.layout.item_organ, null);
			SanBoxViewUtils.inject(hold, view);
			
			initll_organ_type(hold.fl_organ_type);
			view.setTag(hold);
		}else{
			hold = (OrganHold) view.getTag();
		}
		// The click handler reads data, so it has to be set on every bind to point at the current
		// item and not the one a recycled row last showed.
		hold.data = item;
		hold.tv_organ_name.setText(item.getOrgName());
		Utils.loadImageAll(item.getImgurl(), hold.iv_organ_img,140);
		hold.tv_age.setText(item.getAgeTag());
		hold.tv_organ_address.setText(item.getStreet());
		// Null and 0 both hide the badge; any other value shows it.
		if(item.getListen()!=null&&item.getListen()!=0){
			hold.iv_shiting.setVisibility(View.VISIBLE);
		}else{
			hold.iv_shiting.setVisibility(View.GONE);
		}
		if(item.getVip()!=null&&item.getVip()!=0){
			hold.iv_vip.setVisibility(View.VISIBLE);
		}else{
			hold.iv_vip.setVisibility(View.GONE);
		}
		// Shows at most the first two courses; with no list or an empty list both course lines are
		// hidden, and with exactly one course the second line is hidden.
		if(data!=null){
			if(data.size()>=1){
				hold.course1.setVisibility(View.VISIBLE);
				// A gift marker needs the gift flag, a non-zero VIP value and a course price whose
				// int value is at least 200000; otherwise the marker is INVISIBLE, so it still
				// takes up its space.
				if(isShowGift&&(item.getVip()!=null&&item.getVip()!=0)&&data.get(0).getPrice().intValue()>=200000){
					hold.gouke_course1.setVisibility(View.VISIBLE);
				}else{
					hold.gouke_course1.setVisibility(View.INVISIBLE);
				}
				hold.tv_course1.setText(data.get(0).getTitle());
				if(data.size()>1){
					hold.course2.setVisibility(View.VISIBLE);
					if(isShowGift&&(item.getVip()!=null&&item.getVip()!=0)&&data.get(1).getPrice().intValue()>=200000){
						hold.gouke_course2.setVisibility(View.VISIBLE);
					}else{
						hold.gouke_course2.setVisibility(View.INVISIBLE);
					}
					hold.tv_course2.setText(data.get(1).getTitle());
				}else{
					hold.course2.setVisibility(View.GONE);
				}
			}else{
				hold.course1.setVisibility(View.GONE);
				hold.course2.setVisibility(View.GONE);
			}
		}else{
			hold.course1.setVisibility(View.GONE);
			hold.course2.setVisibility(View.GONE);
		}
		// Distance is written on every bind, including as empty text when null, so a recycled row
		// never shows the old item's distance.
		showDistanceUI(hold.tv_organ_distance,item.getDistance());
		
		String categoryTags = item.getCategoryTag();
		// Tags come as one comma-separated string, and each piece becomes one tag view; null or
		// empty hides the whole tag area.
		if (categoryTags != null && !TextUtils.isEmpty(categoryTags)) {// "最新,热门,动力,兴趣,理科";
			hold.fl_organ_type.setVisibility(View.VISIBLE);
			String[] categoryTag_array = categoryTags.split(",");
			showCategoryTagUI(hold.fl_organ_type,categoryTag_array);
		} else {
			hold.fl_organ_type.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	/**
	 * Fields are matched to view ids by annotation and filled by SanBoxViewUtils.inject; the
	 * item_organ click method opens one of two activities depending on the stored item.
	 */
	class OrganHold extends SanBoxHold{//ViewHolder
		@SanBoxViewInject(R.id.iv_organ_img)
		ImageView iv_organ_img;
		
		@SanBoxViewInject(R.id.tv_organ_name)
		TextView tv_organ_name;
		
		@SanBoxViewInject(R.id.course1)
		LinearLayout course1;
		
		@SanBoxViewInject(R.id.gouke_course1)
		LinearLayout gouke_course1;
		
		@SanBoxViewInject(R.id.tv_course1)
		TextView tv_course1;
		
		@SanBoxViewInject(R.id.course2)
		LinearLayout course2;
		
		@SanBoxViewInject(R.id.gouke_course2)
		LinearLayout gouke_course2;
		
		@SanBoxViewInject(R.id.tv_course2)
		TextView tv_course2;
		
		@SanBoxViewInject(R.id.tv_age)
		TextView tv_age;
		
		@SanBoxViewInject(R.id.iv_shiting)
		ImageView iv_shiting;
		
		@SanBoxViewInject(R.id.iv_vip)
		ImageView iv_vip;
		
		
		@SanBoxViewInject(R.id.tv_organ_address)
		TextView tv_organ_address;
		
		@SanBoxViewInject(R.id.fl_organ_type)
		FlowLayout fl_organ_type;
		
		@SanBoxViewInject(R.id.tv_organ_distance)
		TextView tv_organ_distance;
		
		@SanBoxOnClick(R.id.item_organ)
		public void item_organ(View v){
			// Status "9" opens OrganActivity and any other status opens OrganDetailActivity; both
			// pass orgCode and log the same event. A null status fails at equals.
			if(((OrganModel)data).getStatus().equals("9")){
				TCAgent.onEvent(activity.getApplicationContext(), "早教机构-查看vip机构");
				Intent intent = new Intent(activity, OrganActivity.class);
				intent.putExtra("orgCode", ((OrganModel)data).getOrgCode());
				activity.startActivity(intent);
			}else{
				TCAgent.onEvent(activity.getApplicationContext(), "早教机构-查看vip机构");
				Intent intent = new Intent(activity, OrganDetailActivity.class);
				intent.putExtra("orgCode", ((OrganModel)data).getOrgCode());
				activity.startActivity(intent);
			}
		}
	}


	/**
	 * 
	 * 初始化子控件
	 * 
	 * @param flowLayout
	 */
	private void initll_organ_type(FlowLayout flowLayout) {
		// 布局参数
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 内边距，3dp
		int px = Utils.dip2px(activity, 3);
		// 3个子控件
		for (int i = 0; i < 3; i++) {
			// 创建TextView
			TextView textView = createTextView();
			// 第一个TextView不需要另外设置布局参数
			if (i != 0) {
				// The first tag view keeps the margin that createTextView set; the rest get params
				// without that margin.
				textView.setLayoutParams(lp);
			}
			textView.setPadding(px, 0, px, 0);
			flowLayout.addView(textView);
		}
	}
	
	/**
	 * Changes the number of child tag views to fit the array and then sets each view's text from
	 * the array by index.
	 */
	private void showCategoryTagUI(FlowLayout flowLayout,String[] categoryTag_array) {
		// 子控件数量与标签数量不一致时增删子控件
		int childViewSize = flowLayout.getChildCount();
		// Example: with 5 tags and 3 child views the difference is 2, so two views are added; with
		// 2 tags and 3 views it is -1, so the first view is removed.
		int d_value = categoryTag_array.length - childViewSize;
		if (d_value > 0) {
			// No more than three views are added per call, so the number of children can stay
			// below the number of tags, and the text loop below then fills only as many views as
			// exist.
			for (int i = 0; i < d_value && i < 3; i++) {
				TextView textView = createTextView();
				flowLayout.addView(textView);
			}
		} else if (d_value < 0) {
			// Views are removed from the start of the layout.
			flowLayout.removeViews(0, -d_value);
		}
		
		for (int i = 0; i < flowLayout.getChildCount(); i++) {
			TextView textView = (TextView) flowLayout.getChildAt(i);
			// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 10sp.
			textView.setTextSize(2, 10);
			textView.setText(categoryTag_array[i]);
		}
	}
	
	/**
	 * 创建一个标签TextView
	 * @return
	 */
	private TextView createTextView() {
		// Each tag view gets a 6dp left margin, 3dp side padding, a rounded gold-stroke background
		// and orange text.
		LinearLayout.LayoutParams lp;
		// 布局参数
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int px = Utils.dip2px(activity, 3);// 内边距，3dp
		lp.leftMargin = px * 2;
		TextView textView = new TextView(activity);
		textView.setLayoutParams(lp);
		textView.setPadding(px, 0, px, 0);
		textView.setBackgroundResource(R.drawable.corner_5_stroke_gold);
		textView.setTextColor(0xfff4842d);
		return textView;
	}
	
	/**
	 * Distances under 1000 are shown in metres and the rest in kilometres, both rounded half-up to
	 * one decimal: 850.25 gives "850.3m" and 1234 gives 1.234, which shows as "1.2km".
	 */
	private void showDistanceUI(TextView textView,Double distance) {
		if(distance==null){
			textView.setText("");
		}else if (distance < 1000) {
			// BigDecimal(double) keeps the exact binary value of the double, so setScale rounds
			// from that value.
			BigDecimal bd=new BigDecimal(distance);
			bd=bd.setScale(1,BigDecimal.ROUND_HALF_UP);
			textView.setText(bd + "m");
		} else {
			BigDecimal bd=new BigDecimal(distance / 1000);
			bd=bd.setScale(1,BigDecimal.ROUND_HALF_UP);
			textView.setText(bd + "km");
		}
	}
	
	/**
	 * Written from the network callback and read in getView; it starts false, so the first bind
	 * never shows gift markers.
	 */
	private boolean isShowGift = false;
	public void isShowGift(){
		SanBoxService SBService = SanBoxService.getInstance();
		// Asks for the dictionary entries of type "136"; the callback sets the flag and refreshes
		// the list.
		SBService.reqDictListByType(activity, "136", new RequestCallback() {
					
			@SuppressWarnings("serial")
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()){
					Gson gson = new Gson();
					// Results are turned back into JSON and parsed as a list of DictModel so the
					// untyped results get typed fields.
					List<DictModel> dicts = gson.fromJson(gson.toJson(ret.getResults()),new TypeToken<List<DictModel>>() {}.getType());
					// Only a single entry with value "1" turns the flag on; no entries or more
					// than one turn it off, and a single entry with any other value leaves it
					// unchanged.
					if(dicts!=null && dicts.size()==1){
						if("1".equals(dicts.get(0).getDictValue())){
							isShowGift = true;
						}
					}else {
						isShowGift = false;
					}
					// Redraws visible rows so the new flag is shown; this runs on every successful
					// reply.
					notifyDataSetChanged();
				}
			}
		});
	}
	
}
