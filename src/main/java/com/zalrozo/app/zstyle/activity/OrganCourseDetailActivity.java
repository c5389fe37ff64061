/*
 * Loads one course by the id passed in the intent, then fills the title, prices, a four-row info
 * grid, up to three reviews and an optional gift banner. onCreate reads the orgCourseId, orgName
 * and comment extras and calls reqOrgCourseinfo. On success the model is stored in
 * organCourseModel and passed to exeUI. On failure a toast is shown and the screen closes. The
 * handlers that open the organisation, review, order and schedule screens do nothing while
 * organCourseModel is still null. The gift banner needs a VIP organisation, a price of at least
 * 200000, and a dictionary reply checked in isShowGift.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ScheduleActivity;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.DictModel;
import com.zalrozo.app.zstyle.model.OrganCommentModel;
import com.zalrozo.app.zstyle.model.OrganCourseModel;
import com.zalrozo.app.zstyle.pop.GoukeGiftPop;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.tendcloud.tenddata.TCAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/** 机构课程详情 */
public class OrganCourseDetailActivity extends ActivityFrame {

    @SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
    private RelativeLayout rl_back;
    @SanBoxViewInject(value = R.id.tv_title, text = R.string.organ_course_detail)
    private TextView tv_title;

    @SanBoxViewInject(R.id.iv_organ_course_img)
    private ImageView iv_organ_course_img;
    @SanBoxViewInject(R.id.tv_organ_course_title)
    private TextView tv_organ_course_title;
    @SanBoxViewInject(R.id.tv_left_num)
    private TextView tv_left_num;
    @SanBoxViewInject(R.id.tv_left_num2)
    private TextView tv_left_num2;
    @SanBoxViewInject(R.id.tv_organ_course_cheap_price)
    private TextView tv_organ_course_cheap_price;
    @SanBoxViewInject(R.id.tv_organ_course_normal_price)
    private TextView tv_organ_course_normal_price;
    @SanBoxViewInject(R.id.tv_organ_course_intro)
    private TextView tv_organ_course_intro;
    @SanBoxViewInject(R.id.tv_organ_teacher_feature)
    private TextView tv_organ_teacher_feature;
    @SanBoxViewInject(R.id.tv_comment_more)
    private TextView tv_comment_more;
    @SanBoxViewInject(R.id.item_organ_course_info_1)
    private RelativeLayout item_organ_course_info_1;
    @SanBoxViewInject(R.id.item_organ_course_describe_1)
    private LinearLayout item_organ_course_describe_1;
    @SanBoxViewInject(R.id.item_organ_course_describe_2)
    private LinearLayout item_organ_course_describe_2;
    @SanBoxViewInject(R.id.item_organ_course_describe_3)
    private LinearLayout item_organ_course_describe_3;
    @SanBoxViewInject(R.id.item_organ_course_describe_4)
    private LinearLayout item_organ_course_describe_4;

    @SanBoxViewInject(R.id.ll_listen)
    private LinearLayout ll_listen;
    @SanBoxViewInject(R.id.ll_comment)
    private LinearLayout ll_comment;
    
    @SanBoxViewInject(R.id.line_gouke)
    private View line_gouke;
    @SanBoxViewInject(R.id.ly_goukegift)
    private LinearLayout ly_goukegift;

    /**
     * Null until the course request succeeds; every navigation handler tests it before building an
     * intent.
     */
    private OrganCourseModel organCourseModel;
    private Integer orgCourseId;
    private String orgName;
    private String comments;
    private String title;
    private Gson gson;
    private String url;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_course_detail);
        SanBoxViewUtils.inject(this);
        gson = new Gson();
        // Defaults to 0 when the extra is absent, and that id is still sent to the server.
        orgCourseId = getIntent().getIntExtra("orgCourseId", 0);
        orgName = getIntent().getStringExtra("orgName");
        comments = getIntent().getStringExtra("comment");
        reqOrgCourseinfo();
    }

    @SanBoxOnClick(R.id.rl_back)
    public void rl_back(View view) {
        finish();
    }

    @SanBoxOnClick(R.id.ly_goukegift)
    public void ly_goukegift(View view){
    	GoukeGiftPop pop=new GoukeGiftPop(this);
    	pop.init();
    }
    /** 跳转到机构信息 */
    @SanBoxOnClick(R.id.item_organ_course_info_1)
    public void item_organ_course_info_1(View view) {
        if(organCourseModel!=null){
        	// An orgVip of "1" opens OrganActivity; any other value, null included, opens
        	// OrganDetailActivity, and both receive the orgCode.
        	if("1".equals(organCourseModel.getOrgVip())){//VIP机构
        		Intent intent = new Intent(this, OrganActivity.class);
        		intent.putExtra("orgCode", organCourseModel.getOrgCode());
        		startActivity(intent);
        	}else{//非VIP机构
        		Intent intent = new Intent(this, OrganDetailActivity.class);
        		intent.putExtra("orgCode", organCourseModel.getOrgCode());
        		startActivity(intent);
        	}
        }
    }

    /** 跳转到评论界面 */
    @SanBoxOnClick(R.id.tv_comment_more)
    public void tv_comment_more(View view) {
    	// The event is recorded before the null check, so taps made before the course loads are
    	// still counted.
    	TCAgent.onEvent(getApplicationContext(), "课程详情-查看评论");
        if(organCourseModel==null) return;
        Intent intent = new Intent(this, ParentCommentActivity.class);
        intent.putExtra("orgCode", organCourseModel.getOrgCode());
        startActivity(intent);
    }

    /** 跳转到课程购买界面 */
    @SanBoxOnClick(R.id.tv_buy)
    public void tv_buy(View view) {
        if(organCourseModel==null) return;
        Intent intent = new Intent(this, OrderSubmitActivity.class);
        // The whole model goes to the order screen as a single JSON string extra.
        intent.putExtra("OrganCourse", new Gson().toJson(organCourseModel));
        startActivity(intent);
    }

    @SanBoxOnClick(R.id.tv_schedule_listener)
    public void tv_schedule_listener(View view) {
    	//统计
    	TCAgent.onEvent(getApplicationContext(), "课程详情-预约试听");
        if(organCourseModel==null) return;
        Intent intent = new Intent(this, ScheduleActivity.class);
        intent.putExtra("orgCode", organCourseModel.getOrgCode());
        intent.putExtra("type", "2");
        // The course id is turned into a string by concatenation with an empty string.
        intent.putExtra("sourceId", organCourseModel.getId() + "");
        startActivity(intent);
    }

    /**
     * 请求机构课程信息
     * */
    private void reqOrgCourseinfo(){
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqOrgCourseById(this, orgCourseId, new RequestCallback() {

            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    // The generic data is turned into a typed model by a round trip through JSON;
                    // the field and exeUI share this instance.
                    organCourseModel = gson.fromJson(gson.toJson(ret.getData()), OrganCourseModel.class);
                    exeUI(organCourseModel);
                } else {
                    // The error message is toasted and the activity finishes, since there is no
                    // course to show.
                    SanBoxToast.makeText(getApplicationContext(), ret.getErrorMessage(), 0, SanBoxToast.ToastView.type1).show();
                    finish();
                }
            }
        });
    }

    /**
     * 处理视图
     * @param organCourseModel
     */
    private void exeUI(OrganCourseModel organCourseModel) {
    	url = organCourseModel.getDetailUrl();
    	title = organCourseModel.getTitle();
    	tv_organ_course_title.setText(title);
    	// A listen value of null or 0 means no trial; analyzeCoursedescribe uses the same test for
    	// its "有/无" text.
    	if(organCourseModel.getListen()==null||organCourseModel.getListen()==0){//无试听
            ll_listen.setVisibility(View.GONE);
    	}else{//有试听
            ll_listen.setVisibility(View.VISIBLE);
    	}
    	
    	// A null or blank stuNum hides the count and puts "学位充足" in tv_left_num2; otherwise the
    	// count is shown and tv_left_num2 is left as laid out.
    	if(organCourseModel.getStuNum()==null||TextUtils.isEmpty(organCourseModel.getStuNum().trim())){//无名额数
    		tv_left_num.setVisibility(View.GONE);
    		tv_left_num2.setText("学位充足");
    	}else{//显示名额数
    		tv_left_num.setText(organCourseModel.getStuNum());
    	}
    	
        // The image field holds semicolon-separated URLs and only the first is shown; for example
        // "a.jpg;b.jpg" shows a.jpg.
        String[] imgs = organCourseModel.getImgurl().split(";");
        Utils.display(imgs[0], iv_organ_course_img);

        // Prices are held in hundredths and converted by F2Y; for example 12345 shows as
        // "¥123.45".
        tv_organ_course_cheap_price.setText("¥"+F2Y(organCourseModel.getPrice()));
        // Strike-through is added to the existing paint flags.
        tv_organ_course_normal_price.getPaint().setFlags(tv_organ_course_normal_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_organ_course_normal_price.setText("¥"+F2Y(organCourseModel.getMarketPrice()));
        tv_organ_course_intro.setText(organCourseModel.getIntro());
        tv_organ_teacher_feature.setText(organCourseModel.getTeachFeature());

        // The organisation name shown here comes from the intent extra, not from the loaded model.
        analyzeCourseInfo();	//课程信息
        analyzeCoursedescribe(organCourseModel);	//课程描述

        analyzeComment(organCourseModel.getReviews());

		/**判断是否显示购课送学费*/
		if (organCourseModel.getOrgVip() != null && "1".equals(organCourseModel.getOrgVip())
				&& organCourseModel.getPrice() >= 200000) {
			// A price of 200000 is ¥2000.00 in F2Y's units; isShowGift can only make the line and
			// the banner visible, never hide them.
			isShowGift(true);
		} else {
			line_gouke.setVisibility(View.GONE);
			ly_goukegift.setVisibility(View.GONE);
		}
    }

    /** 处理课程信息 */
    private void analyzeCourseInfo() {
        TextView name1 = (TextView)item_organ_course_info_1.findViewById(R.id.item_organ_course_info_name);
        TextView value1 = (TextView)item_organ_course_info_1.findViewById(R.id.item_organ_course_info_value);

        name1.setText("所属机构");
        value1.setText(orgName);
    }

    /** 处理课程描述 */
    private void analyzeCoursedescribe(OrganCourseModel organCourseModel) {
    	// Each of the four rows has a left and a right name/value pair, and the six arrays below
    	// are indexed in step with the rows.
    	LinearLayout[] linearLayouts = {item_organ_course_describe_1, item_organ_course_describe_2, item_organ_course_describe_3, item_organ_course_describe_4};
    	String[] namesL = {"课程试听", "课时数", "年龄段", "类型"};
    	// A null right name hides the right label, which happens for rows 3 and 4.
    	String[] namesR = {"上课时间", "每节课时", null, null};
    	String[] valueL = new String[4];
    	valueL[0] = (organCourseModel.getListen()!=null&&organCourseModel.getListen()!=0)?"有":"无";
    	valueL[1] = organCourseModel.getAmount()+"";
    	// A null left value hides both the left value and the row's divider, so rows 3 and 4 show
    	// their age and category text in the right value cell.
    	valueL[2] = null;	//年龄段由其他内容填充
    	valueL[3] = null;	//类型由其他内容填充
    	// Units are appended as text; for example a schooltime of 12 gives "12节" and a during of
    	// 45 gives "45分钟".
    	String[] valueR = {organCourseModel.getSchooltime()+"节", 
    			organCourseModel.getDuring()+"分钟",
    			organCourseModel.getAgeTagCn(),
    			organCourseModel.getCategoryTagCn()};
    	
    	for(int i = 0; i < linearLayouts.length; i++){
            TextView tv_left_name = (TextView)linearLayouts[i].findViewById(R.id.tv_left_name);
            TextView tv_left_value = (TextView)linearLayouts[i].findViewById(R.id.tv_left_value);
            TextView tv_right_name = (TextView)linearLayouts[i].findViewById(R.id.tv_right_name);
            TextView tv_right_value = (TextView)linearLayouts[i].findViewById(R.id.tv_right_value);
            View line = linearLayouts[i].findViewById(R.id.line);

            tv_left_name.setText(namesL[i]);
            if(namesR[i]==null){
            	tv_right_name.setVisibility(View.GONE);
            }else{
            	tv_right_name.setText(namesR[i]);
            }
            
            if(valueL[i]==null){
            	line.setVisibility(View.GONE);
            	tv_left_value.setVisibility(View.GONE);
            }else{
            	tv_left_value.setText(valueL[i]);
            }
            
            if(valueR[i]==null){
            	tv_right_value.setVisibility(View.GONE);
            }else{
            	tv_right_value.setText(valueR[i]);
            }
    	}
    }

    private void analyzeComment(WsResult reviews) {
        // A null review result, or one whose list parses to null or empty, hides the "more" link
        // and adds no rows.
        if(reviews==null){//无评论
        	tv_comment_more.setVisibility(View.GONE);
        }else{
        	Gson gson = new Gson();
            List<OrganCommentModel> organCommentModels = gson.fromJson(gson.toJson(reviews.getResults()), new TypeToken<List<OrganCommentModel>>(){}.getType());
            if(organCommentModels==null || organCommentModels.size()==0){//无评论
            	tv_comment_more.setVisibility(View.GONE);
            	return;
            }
            // The total is turned into text and parsed as a double, so a count of 5 or 5.0 both
            // work; the "more" link is shown only when it exceeds 3.
            double count = Double.valueOf(""+reviews.getData().get("resultCount"));
            if(count>3){//评论大于3条
            	tv_comment_more.setVisibility(View.VISIBLE);
            	
            } else {
            	tv_comment_more.setVisibility(View.GONE);
			}

            // The bound is the smaller of the list size and 3; for example 5 comments give 3 rows
            // and 2 comments give 2.
            for(int i = 0; organCommentModels.size()<3?i<organCommentModels.size():i<3; i++){

                RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_parent_comment_withtx, null);
                // 填充属性
                TextView tv_parent_name = (TextView) relativeLayout.findViewById(R.id.tv_parent_name);
                TextView tv_comment_time = (TextView) relativeLayout.findViewById(R.id.tv_comment_time);
                TextView tv_comment_content = (TextView) relativeLayout.findViewById(R.id.tv_comment_content);
                ImageView iv_img = (ImageView) relativeLayout.findViewById(R.id.iv_img);
                LinearLayout ll_star = (LinearLayout) relativeLayout.findViewById(R.id.ll_star);

                initStarView(organCommentModels.get(i).getScore(), ll_star);
                Utils.displayHead(organCommentModels.get(i).getHeadimgurl(), iv_img);
                tv_parent_name.setText(organCommentModels.get(i).getNickname());
                tv_comment_time.setText(organCommentModels.get(i).getCreateTime());
                tv_comment_content.setText(organCommentModels.get(i).getContent());
                // Each row is inserted at index i, so the reviews keep their order and sit ahead
                // of any children ll_comment already has.
                ll_comment.addView(relativeLayout, i);
            }
        }
    }

    /** 添加星星 */
    private void initStarView(int score, LinearLayout ll_star) {
        // The container is cleared first, so a repeated call does not add a second set of stars.
        ll_star.removeAllViews();
        for(int i = 0; i<5; i++){
            // Always five icons: a score of 3 gives three filled and two empty, a score of 0 or
            // less gives all empty, and one above 5 gives all filled.
            if(i<score){
                ll_star.addView(initImageView(R.drawable.view_icon_pingjiaxingxing));
            }else{
                ll_star.addView(initImageView(R.drawable.view_icon_pingjiaxingxing2));
            }
        }
    }

    private ImageView initImageView(int res){
        // 13dp is converted to pixels for the screen density and used for both the width and the
        // height.
        int w = Utils.dip2px(this, 13);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w,w);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(res);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }


    /**
     * Divides by 100, rounds half-up to two places and formats with "0.00"; for example 5 gives
     * "0.05" and 200000 gives "2000.00".
     */
    private String F2Y(int price){
    	 DecimalFormat df = new DecimalFormat("0.00");
         return df.format(new BigDecimal((price*1.0)/100).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }


	/** 是否显示购课送学费
	 * @param showGift	提示是否显示
     */
	public void isShowGift(final boolean showGift){
		/**判断是否显示购课送学费*/
		SanBoxService SBService = SanBoxService.getInstance();
		// The banner is shown only when the list of type "136" returns exactly one entry, its
		// value is "1" and showGift is true; any other reply leaves visibility unchanged.
		SBService.reqDictListByType(this, "136", new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					Gson gson = new Gson();
					List<DictModel> dicts = gson.fromJson(gson.toJson(ret.getResults()), new TypeToken<List<DictModel>>() {
					}.getType());
					if(dicts!=null&&dicts.size()==1&&showGift){
						if("1".equals(dicts.get(0).getDictValue())){
							line_gouke.setVisibility(View.VISIBLE);
							ly_goukegift.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
		}
}
