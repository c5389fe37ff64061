/*
 * Shows one organisation's detail page, identified by the "orgCode" intent extra, and fills it
 * from three requests to SanBoxService: the organisation info, a facilities dictionary (type
 * "105", cached in shared preferences) and the organisation's activity list. The info reply is
 * mapped through Gson into an OrganDetailModel, and exeUI spreads it over header fields, tag rows,
 * up to three environment images, up to three course cards, up to three comments and a branch row.
 * Any section with nothing to show is hidden. Fields written by exeUI (coordinates, images, brand,
 * name, reviews, follow state, course ids) are read later by the click handlers, which open
 * further screens or toggle following, so most taps do nothing useful before that reply arrives.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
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
import com.zalrozo.app.tool.JacksonUtil;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.OrganActivityListModel;
import com.zalrozo.app.zstyle.model.OrganCommentModel;
import com.zalrozo.app.zstyle.model.OrganCourseModel;
import com.zalrozo.app.zstyle.model.OrganDetailModel;
import com.zalrozo.app.zstyle.model.OrganImgModel;
import com.zalrozo.app.zstyle.model.SanBoxDict;
import com.zalrozo.app.zstyle.pop.OrganImgPop;
import com.zalrozo.app.zstyle.pop.TipPop;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.DictUtils;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.utils.TextStyleUtils;
import com.zalrozo.app.zstyle.weiget.FlowLayout;
import com.zalrozo.app.zstyle.weiget.SanBoxDialog;
import com.zalrozo.app.zstyle.weiget.TipView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class OrganDetailActivity extends ActivityFrame {

    @SanBoxViewInject(R.id.rl_branch)
    private RelativeLayout rl_branch;

    @SanBoxViewInject(R.id.tv_branch)
    private TextView tv_branch;

    @SanBoxViewInject(R.id.view_branch)
    private View view_branch;

    @SanBoxViewInject(R.id.item_orang_class_3)
    private RelativeLayout item_orang_class_3;

    @SanBoxViewInject(R.id.item_orang_class_2)
    private RelativeLayout item_orang_class_2;

    @SanBoxViewInject(R.id.item_orang_class_1)
    private RelativeLayout item_orang_class_1;

    @SanBoxViewInject(R.id.iv_organ_environment_img3)
    private ImageView iv_organ_environment_img3;

    @SanBoxViewInject(R.id.iv_organ_environment_img2)
    private ImageView iv_organ_environment_img2;

    @SanBoxViewInject(R.id.iv_organ_environment_img1)
    private ImageView iv_organ_environment_img1;

    @SanBoxViewInject(R.id.fl_organ_facilities)
    private FlowLayout fl_organ_facilities;

    @SanBoxViewInject(R.id.tv_organ_facilities_title)
    private TextView tv_organ_facilities_title;

    @SanBoxViewInject(R.id.fl_business_type)
    private FlowLayout fl_business_type;

    @SanBoxViewInject(R.id.ll_organ_environment_img)
    private LinearLayout ll_organ_environment_img;
    @SanBoxViewInject(R.id.tv_organ_environment)
    private TextView tv_organ_environment;
    @SanBoxViewInject(R.id.v_line_organ_environment)
    private View v_line_organ_environment;

    @SanBoxViewInject(R.id.ll_comment)
    private LinearLayout ll_comment;

    @SanBoxViewInject(R.id.tv_parent_comment)
    private TextView tv_parent_comment;

    @SanBoxViewInject(R.id.tv_comment_more)
    private TextView tv_comment_more;

    @SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
    private RelativeLayout rl_back;

    @SanBoxViewInject(text = R.string.back, value = R.id.tv_back)
    private TextView tv_back;

    @SanBoxViewInject(text = R.string.eei_detail, value = R.id.tv_title)
    private TextView tv_title;

    @SanBoxViewInject(R.id.tv_schedule_listener)
    private TextView tv_schedule_listener;
    @SanBoxViewInject(R.id.tv_organ_attention)
    private TextView tv_organ_attention;

    @SanBoxViewInject(R.id.iv_organ_img)
    private ImageView iv_organ_img;
    @SanBoxViewInject(R.id.tv_organ_title)
    private TextView tv_organ_title;
    @SanBoxViewInject(R.id.iv_vip)
    private ImageView iv_vip;

    @SanBoxViewInject(R.id.tv_organ_address)
    private TextView tv_organ_address;

    @SanBoxViewInject(R.id.tv_open_time)
    private TextView tv_open_time;

    @SanBoxViewInject(R.id.tv_organ_fans)
    private TextView tv_organ_fans;

    @SanBoxViewInject(R.id.tv_organ_right_age)
    private TextView tv_organ_right_age;

    @SanBoxViewInject(R.id.tv_organ_introduction)
    private TextView tv_organ_introduction;

    @SanBoxViewInject(R.id.rl_organ_introduction)
    private RelativeLayout rl_organ_introduction;

    @SanBoxViewInject(R.id.tv_organ_open)
    private TextView tv_organ_open;

    @SanBoxViewInject(R.id.tv_organ_class_more)
    private TextView tv_organ_class_more;
    /**
     * Order matters here: views must be injected before any request can touch them, gson must
     * exist before the info reply reaches analyzeOrganCourse, and orgCode must be read before the
     * requests that send it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_detail);
        // Binds every @SanBoxViewInject field and every @SanBoxOnClick method in this class, so
        // none of the view fields are null after this call.
        SanBoxViewUtils.inject(this);
        // Shared converter used by the course-card click handlers and by analyzeOrganCourse;
        // several other methods build their own local Gson instead.
        gson = new Gson();
        // May be null if the caller sent no extra; it is passed on unchecked to every request and
        // to every screen opened from here.
        this.orgCode = getIntent().getStringExtra("orgCode");
        reqOrganinfo();
        isNeedOrganTip();
        this.reqOrganSportsList();
    }
    /**
     * Shows the one-time guide popup for this page, unless a stored preference flag says it has
     * already been dismissed once.
     */
    private void isNeedOrganTip() {
        // The check and the popup run 300 ms later through the schedule button's message queue
        // rather than directly inside onCreate.
        tv_schedule_listener.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!SharedPreferenceUtils.getOrganTip(OrganDetailActivity.this)) {
                    final TipPop popwindow = new TipPop(OrganDetailActivity.this , TipPop
                            .ORGAN_TIP);
                    // The flag is stored only when the popup is closed, so a popup that is never
                    // closed keeps reappearing on later visits.
                    popwindow.setCloseCallBack(new TipPop.CloseCallBack() {
                        @Override
                        public void dismiss() {
                            SharedPreferenceUtils.addOrganTip(OrganDetailActivity.this , true);
                        }
                    });
                    TipView.TipParams tipParams = new TipView.TipParams();
                    tipParams.setTip_margin_bottom(Utils.dip2px(OrganDetailActivity.this, 0));
                    tipParams.setTip_gravity(Gravity.CENTER_HORIZONTAL);
                    tipParams.setTip_height(Utils.dip2px(OrganDetailActivity.this, 50));
                    tipParams.setTip_width(LinearLayout.LayoutParams.MATCH_PARENT);
                    tipParams.setTip_shape(false);

                    popwindow.init(0 ,
                            50 ,
                            tipParams
                    );
                }
            }
        }, 300);

    }
    /**
     * Opens the detail page for the first course card; the two handlers below do the same for the
     * second and third cards with their own stored ids.
     */
    @SanBoxOnClick(R.id.item_orang_class_1)
    public void item_orang_class_1(View v) {
        TCAgent.onEvent(getApplicationContext()  , "机构详情-查看课程");

        Intent intent = new Intent(this , OrganCourseDetailActivity.class);
        intent.putExtra("orgCourseId" , orgCourseId1);
        intent.putExtra("orgName" , orgName);
        // reviews holds the comment result from the info reply; it is serialised back to JSON only
        // when present, so the course page gets no "comment" extra when the organisation had no
        // reviews.
        if (null != reviews) {
            intent.putExtra("comment" , gson.toJson(reviews));
        }
        startActivity(intent);
    }

    @SanBoxOnClick(R.id.item_orang_class_2)
    public void item_orang_class_2(View v) {
        TCAgent.onEvent(getApplicationContext()  , "机构详情-查看课程");

        Intent intent = new Intent(this , OrganCourseDetailActivity.class);
        intent.putExtra("orgCourseId" , orgCourseId2);
        intent.putExtra("orgName" , orgName);
        if (null != reviews) {
            intent.putExtra("comment" , gson.toJson(reviews));
        }
        startActivity(intent);
    }

    @SanBoxOnClick(R.id.item_orang_class_3)
    public void item_orang_class_3(View v) {
        TCAgent.onEvent(getApplicationContext()  , "机构详情-查看课程");

        Intent intent = new Intent(this , OrganCourseDetailActivity.class);
        intent.putExtra("orgCourseId" , orgCourseId3);
        intent.putExtra("orgName" , orgName);
        if (null != reviews) {
            intent.putExtra("comment" , gson.toJson(reviews));
        }
        startActivity(intent);
    }

    @SanBoxOnClick(R.id.rl_organ_address)
    public void rl_organ_address(View v) {
        TCAgent.onEvent(getApplicationContext()  , "机构详情-查看地图");

        // Both coordinates come from the info reply, so a tap before it arrives, or on an
        // organisation without coordinates, does nothing. Latitude goes in as "y" and longitude as
        // "x".
        if (null != lat && null != lng) {
            Intent intent = new Intent(this , BaseMapActivity.class);
            Bundle bundle = new Bundle();
            bundle.putDouble("y" , lat);
            bundle.putDouble("x" , lng);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @SanBoxOnClick(R.id.tv_organ_attention)
    public void tv_organ_attention(View v) {
        TCAgent.onEvent(getApplicationContext()  , "机构详情-关注机构");

        // isAttention stays null until exeUI runs, which makes taps before the info reply do
        // nothing. Following sends the request at once, while unfollowing first asks for
        // confirmation.
        if (null != isAttention) {
            if (isAttention) {
                reqNoAttentionOrg();
            } else {
                reqAttentionOrg();
            }
        }
    }

    @SanBoxOnClick(R.id.iv_organ_img)
    public void iv_organ_img(View v) {
        TCAgent.onEvent(getApplicationContext()  , "机构详情-查看封面");

        // Tapping the cover reuses the environment strip's click handler to open the image popup,
        // but only while the strip is visible, which means the organisation has at least one
        // environment image.
        if (ll_organ_environment_img.getVisibility() == View.VISIBLE) {
            ll_organ_environment_img.performClick();
        }
    }

    @SanBoxOnClick(R.id.rl_back)
    public void rl_back(View v) {
        finish();
    }

    @SanBoxOnClick(R.id.tv_comment_more)
    public void tv_comment_more(View v) {
        TCAgent.onEvent(getApplicationContext()  , "机构详情-查看评论");

        Intent intent = new Intent(this , ParentCommentActivity.class);
        intent.putExtra("orgCode" , orgCode);
        startActivity(intent);
    }

    /**
     * Course cards show at most three entries; this link opens the full course list and only
     * becomes visible when resultCount is above three.
     */
    @SanBoxOnClick(R.id.tv_organ_class_more)
    public void tv_organ_class_more(View v) {
        TCAgent.onEvent(getApplicationContext()  , "机构详情-更多课程");

        Intent intent = new Intent(this , OrganCourseActivity.class);
        intent.putExtra("orgCode" , orgCode);
        intent.putExtra("orgName" , orgName);
        startActivity(intent);
    }

    @SanBoxOnClick(R.id.tv_organ_open)
    public void tv_organ_open(View v) {
        // The current label sets the state: while it holds the expand text, the tap lifts the line
        // limit and swaps in the collapse label; otherwise it restores the two-line limit used
        // when the page first measures the text.
        if (tv_organ_open.getText().toString().contains("展开全部")) {
            tv_organ_open.setText("收起部分 >");
            tv_organ_introduction.setMaxLines(Integer.MAX_VALUE);
        } else {
            tv_organ_open.setText("展开全部 >");
            tv_organ_introduction.setMaxLines(2);
        }
    }

    @SanBoxOnClick(R.id.ll_organ_environment_img)
    public void ll_organ_environment_img(View v) {
        TCAgent.onEvent(getApplicationContext()  , "机构详情-机构环境");

        // imgs is the raw image result kept by exeUI, so the popup gets exactly the list the
        // environment strip was built from.
        OrganImgPop organImgPop = new OrganImgPop(this , orgCode , imgs);
        organImgPop.init();
    }

    @SanBoxOnClick(R.id.rl_branch)
    public void rl_branch(View v) {
        TCAgent.onEvent(getApplicationContext()  , "机构详情-机构分店");

        Intent intent = new Intent(this , OrganSubActivity.class);
        intent.putExtra("brand" , brand);
        intent.putExtra("orgCode" , orgCode);
        intent.putExtra("orgName" , orgName);
        startActivity(intent);
    }
    /**
     * The extra "type" is sent as the fixed string "1"; its meaning lies in the schedule screen.
     */
    @SanBoxOnClick(R.id.tv_schedule_listener)
    public void tv_schedule_listener(View v) {
        TCAgent.onEvent(getApplicationContext()  , "机构详情-预约试听");

        Intent intent = new Intent(this , ScheduleActivity.class);
        intent.putExtra("orgCode" , orgCode);
        intent.putExtra("type" , "1");

        startActivity(intent);
    }

    /******************************************************
     * 关注机构
     *****************************************************
     */
    private void reqAttentionOrg() {
        // On success the local follow state and label are updated directly, with no reload of the
        // organisation info; on failure nothing changes and no message is shown.
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqAttentionOrg(this, orgCode, new RequestCallback() {

            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    isAttention = true;
                    tv_organ_attention.setText("已关注");
                }
            }
        });
    }

    /******************************************************
     * 取消关注
     *****************************************************
     */
    private void reqNoAttentionOrg() {
        // A confirmation dialog guards unfollowing; the request is sent only from the confirm
        // button's listener.
        SanBoxDialog.Builder builder = new SanBoxDialog.Builder(this);
        builder.setTitle("取消关注");

        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
                SanBoxService SBService = SanBoxService.getInstance();
                SBService.reqNoAttentionOrg(OrganDetailActivity.this,
                        orgCode, new RequestCallback() {
                            @Override
                            public void complete(WsResult ret) {
                                if (ret.isSucess()) {
                                    isAttention = false;
                                    tv_organ_attention.setText("+ 关注");
                                }
                                // The dialog is dismissed only after the reply comes back, success
                                // or not, so it stays open while the request is in flight; the
                                // label and isAttention change only on success.
                                dialog.dismiss();
                            }
                        });
            }
        });

        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 获取机构信息接口
     */
    private void reqOrganinfo() {

        // A failed info request shows the server's error message and closes the page, because
        // every section and handler depends on this data.
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqOrganinfo(this, orgCode, new RequestCallback() {

            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    Gson gson = new Gson();
                    // ret.getData() is a generic structure; writing it back to JSON and parsing it
                    // again is how it is turned into a typed OrganDetailModel.
                    OrganDetailModel organDetailModel = gson.fromJson(gson.toJson(ret.getData()) , OrganDetailModel.class);
                    exeUI(organDetailModel);
                } else {
                    SanBoxToast.makeText(getApplicationContext() , ret.getErrorMessage() , 0 , SanBoxToast.ToastView.type1).show();
                    finish();
                }

            }
        });
    }

    /**
     * 获取字典内容
     */
    private void reqDictListByType(RequestCallback callback) {
        SanBoxService SBService = SanBoxService.getInstance();
        // Requests dictionary entries of type "105", the same type whose cache is handled by
        // DictUtils and SharedPreferenceUtils in analyzeFacilities.
        SBService.reqDictListByType(this, "105", callback);
    }

    /**
     * Map coordinates from the info reply; null until it arrives or when the organisation has
     * none, which disables the map link.
     */
    private Double lat, lng;
    /**
     * Environment image result, handed to OrganImgPop when the image strip is tapped.
     */
    private WsResult imgs;
    /**
     * Passed as the "brand" extra to the branch list screen.
     */
    private String brand;
    /**
     * Set once the info reply is processed; sent to the course and branch screens, so taps before
     * then send null.
     */
    private String orgName;
    /**
     * Comment result, kept even when null, forwarded as JSON to the course detail screen.
     */
    private WsResult reviews;
    private Gson gson;
    /**
     * Tri-state: null before the info reply, then true or false mirroring the server's follow flag
     * and every successful follow or unfollow.
     */
    private Boolean isAttention;

    /**
     * Each analyze method owns one section and hides it itself when there is no data, so the
     * layout only ever drops sections and none is re-shown here.
     */
    private void exeUI(OrganDetailModel organDetailModel) {
        lat = organDetailModel.getLat();
        lng = organDetailModel.getLng();
        Utils.display(organDetailModel.getImgurl(), iv_organ_img);
        tv_organ_title.setText(organDetailModel.getOrgName());
        tv_organ_address.setText(organDetailModel.getAddr());
        tv_open_time
                .setText(null == organDetailModel.getServerTime() ? "暂无营业时间"
                        : "营业时间:" + organDetailModel.getServerTime());
        analyzeBusiness(organDetailModel.getCategoryTagCn() , fl_business_type , 8 , 3 ,
                12);
        tv_organ_fans.setText("粉丝   " + organDetailModel.getFansNum());
        tv_organ_right_age.setText(organDetailModel.getAgeTagCn());
        analyzeOrganIntroduction(organDetailModel.getIntro());
        analyzeEnvironment(organDetailModel.getImgs());
        analyzeFacilities(organDetailModel.getUtilityTag());
        analyzeComment(organDetailModel.getReviews());
        // The server flag is compared with the Integer 0: exactly 0 means not followed, and any
        // other value counts as followed.
        if (organDetailModel.getIsAttention().equals(0)) {
            isAttention = false;
            tv_organ_attention.setText("+ 关注");
        } else {
            isAttention = true;
            tv_organ_attention.setText("已关注");
        }

        // A null VIP value is treated like 0 and hides the badge.
        if (null == organDetailModel.getVip()
                || organDetailModel.getVip().intValue() == 0) {
            iv_vip.setVisibility(View.GONE);
        } else {
            iv_vip.setVisibility(View.VISIBLE);
        }
        // These fields are stored after the sections are built; the click handlers that read them
        // can only run once this method has returned.
        this.imgs = organDetailModel.getImgs();
        this.brand = organDetailModel.getBrand();
        this.orgName = organDetailModel.getOrgName();
        analyzeSuborg(organDetailModel.getSuborgcount());
        analyzeOrganCourse(organDetailModel.getCourses());
    }

    /**
     * A null intro hides the whole introduction block; an empty string still shows it.
     */
    private void analyzeOrganIntroduction(String intro) {
        if (null == intro) {
            rl_organ_introduction.setVisibility(View.GONE);
        } else {
            tv_organ_introduction.setText(intro);
            // TextView.getLineCount() is only valid after layout, so the check runs 300 ms later;
            // the expand link appears only when the text needs more than two lines.
            tv_organ_introduction.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tv_organ_introduction.getLineCount() > 2) {
                        tv_organ_open.setVisibility(View.VISIBLE);
                    } else {
                        tv_organ_open.setVisibility(View.GONE);

                    }
                }
            } , 300);

        }
    }

    /**
     * Ids of the first three courses in reply order, read by the three course-card click handlers;
     * an id stays null when its card is not filled.
     */
    private Integer orgCourseId1;
    private Integer orgCourseId2;
    private Integer orgCourseId3;

    /**
     * A null result or an empty result list hides the whole course section through
     * dismissOrganCourse(-1).
     */
    private void analyzeOrganCourse(WsResult courses) {
        if (null == courses || courses.getResults().size() == 0) {
            dismissOrganCourse(-1);
        } else {

            // Course results are round-tripped through JSON into typed models with a TypeToken,
            // since Gson needs the generic list type at runtime.
            List<OrganCourseModel> organCourseModels = gson.fromJson(gson.toJson(courses.getResults()) ,
                    new TypeToken<List<OrganCourseModel>>() {
                    }.getType());
            // Cards are filled in order and only while the list is long enough: with two courses,
            // cards one and two are filled and card three stays hidden.
            if (organCourseModels.size() > 0) {
                OrganCourseModel organCourseModel1 = organCourseModels.get(0);
                orgCourseId1 = organCourseModel1.getId();
                analyzeOrganCourseitem(organCourseModel1 , 0 , item_orang_class_1);
            }
            if (organCourseModels.size() > 1) {
                OrganCourseModel organCourseModel2 = organCourseModels.get(1);
                orgCourseId2 = organCourseModel2.getId();
                analyzeOrganCourseitem(organCourseModel2 , 1 , item_orang_class_2);
            }
            if (organCourseModels.size() > 2) {
                OrganCourseModel organCourseModel3 = organCourseModels.get(2);
                orgCourseId3 = organCourseModel3.getId();
                analyzeOrganCourseitem(organCourseModel3 , 2 , item_orang_class_3);
            }
            // The total count lives in the reply's data map; Gson parses JSON numbers into Double,
            // hence the cast. A total of 5 with three cards shown makes the "more" link visible.
            double size = (Double)(courses.getData().get("resultCount"));
            if ((int)size > 3) {
                tv_organ_class_more.setVisibility(View.VISIBLE);
            }
            v_organ_class.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills one course card; position is the card's 0-based index and also tells
     * dismissOrganCourse how many cards to show.
     */
    private void analyzeOrganCourseitem(OrganCourseModel organCourseModel , int position ,
            RelativeLayout view) {

        List<String> organEnvironmentModels = organCourseModel.getImgs();
        // Each call hides the section and then re-shows cards 0 through position, so after the
        // last call exactly as many cards are visible as courses were filled.
        dismissOrganCourse(position);
        ImageView iv_organ_class_img = (ImageView)view
                .findViewById(R.id.iv_organ_class_img);
        TextView tv_class_title = (TextView)view
                .findViewById(R.id.tv_class_title);
        FlowLayout fl_course_business_type = (FlowLayout)view
                .findViewById(R.id.fl_course_business_type);
        TextView tv_class_age = (TextView)view.findViewById(R.id.tv_class_age);
        // The first course image, when there is one, is the cover.
        if (null != organEnvironmentModels && organEnvironmentModels.size() > 0) {
            Utils.display(organEnvironmentModels.get(0) , iv_organ_class_img);
        }
        tv_class_title.setText(organCourseModel.getTitle());
        // A null price or market price is formatted as 0. Both prices go through Utils.F2Y and
        // share one TextView: current price first, then a space, then the market price.
        String preStr = "¥" + (null == organCourseModel.getPrice() ? Utils.F2Y(0) :
                Utils.F2Y(organCourseModel.getPrice().intValue()));
        String afterStr = "¥" + (null == organCourseModel.getMarketPrice() ? Utils.F2Y
                (0) : Utils.F2Y(organCourseModel.getMarketPrice().intValue()));
        String result = preStr + " " + afterStr;
        // The last '¥' marks where the market price begins, at preStr.length() + 1. With preStr
        // "¥10" and afterStr "¥20", result is "¥10 ¥20" and index is 4.
        int index = result.lastIndexOf('¥');
        tv_class_age.setText(result);
        TextStyleUtils tu = TextStyleUtils.getInstance();
        tu.init(tv_class_age);
        // Spans for the example "¥10 ¥20": characters 0 to 3 become orange at size 15, characters
        // 4 to 7 grey at size 13 and struck through.
        tu.addForeColorSpan(0Xffff8a01 , 0 , preStr.length());
        tu.addFontSpan(15 , 0 , preStr.length());
        tu.addForeColorSpan(0Xffc4c4c4 , index , result.length());
        tu.addFontSpan(13 , index , result.length());
        tu.addStrikeSpan(index , result.length());
        analyzeBusiness(organCourseModel.getCategoryTagCn() , fl_course_business_type ,
                5 , 2 , 11);

    }

    /**
     * subCount counts this organisation too, so the row shows subCount - 1 others: 4 gives
     * "其他3家分店". A null count or a count of 1 hides the branch row and its divider.
     */
    private void analyzeSuborg(Integer subCount) {
        if (null != subCount && subCount != 1) {
            tv_branch.setText("其他" + (subCount - 1) + "家分店");
        } else {
            dismissSuborg();
        }
    }

    /**
     * utilityTag is a comma-separated list of dictionary values. A null value leaves the
     * facilities section as laid out and adds no icons.
     */
    private void analyzeFacilities(String utilityTag) {

        if (null != utilityTag) {
            final String[] utilities = utilityTag.split(",");
            // DictUtils decides whether the cached type-105 dictionary has to be refreshed; when
            // it does not, the cached copy is used at once.
            boolean isReq = DictUtils.getInstance().isUpdatDict_105(this);
            if (isReq) {
                reqDictListByType(new RequestCallback() {

                    @Override
                    public void complete(WsResult ret) {
                        if (ret.isSucess()) {
                            // A successful refresh stores the current time and the JSON-serialised
                            // results, then renders from that stored copy rather than from the
                            // reply object.
                            SharedPreferenceUtils
                                    .addCacheTime_105(OrganDetailActivity.this, System.currentTimeMillis());
                            SharedPreferenceUtils.addDICT_105(
                                    OrganDetailActivity.this, JacksonUtil.serializeObjectToJson(ret.getResults()));
                            analyzeFacilitiesByDict(utilities);
                        } else {
                            // On failure only the cache time is written, as 0, and nothing is
                            // rendered, so the section shows no icons from this call.
                            SharedPreferenceUtils
                                    .addCacheTime_105(OrganDetailActivity.this, 0L);
                        }
                    }
                });
            } else {
                analyzeFacilitiesByDict(utilities);
            }

        }
    }

    /**
     * Parses the cached dictionary JSON with a TypeToken. An empty tag array, an empty or missing
     * dictionary, or no matches at all hides the facilities title and row.
     */
    private void analyzeFacilitiesByDict(String[] utilities) {
        if (null == utilities || utilities.length == 0) {
            dismissFacilities();
        } else {
            Gson gson = new Gson();
            List<SanBoxDict> dict_105s = gson.fromJson(SharedPreferenceUtils.getDICT_105(this) ,
                    new TypeToken<List<SanBoxDict>>() {
                    }.getType());
            if (null == dict_105s || dict_105s.size() == 0) {
                dismissFacilities();
            } else {
                boolean has = false;
                // For each tag in order, the first dictionary entry with an equal dictValue
                // becomes one icon. With tags "1,3" and entries valued 1 and 2, only tag 1 gets an
                // icon; a tag listed twice gets two.
                for (int i = 0; i < utilities.length; i++) {
                    for (int j = 0; j < dict_105s.size(); j++) {
                        SanBoxDict sanBoxDict = dict_105s.get(j);
                        if (utilities[i].equals(sanBoxDict.getDictValue())) {
                            has = true;
                            fl_organ_facilities.addView(createFacilitiesView(sanBoxDict.getIcon() ,
                                    sanBoxDict.getDictName()));
                            // Stops at the first match, so each tag yields at most one icon even
                            // if several entries share its value.
                            break;
                        }
                    }
                }
                // has is set by any single match, so the section stays visible as soon as one tag
                // is found.
                if (!has) {
                    dismissFacilities();
                }
            }
        }

    }

    /**
     * Builds a vertical cell: a 45 dp square icon loaded from url above a grey centred label of
     * the same 45 dp width, so labels wrap to the icon width.
     */
    private LinearLayout createFacilitiesView(String url , String text) {
        int width = Utils.dip2px(this , 45);
        LinearLayout view = new LinearLayout(this);
        view.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width , width);
        ImageView iv_facilities_img = new ImageView(this);
        iv_facilities_img.setLayoutParams(p);
        Utils.display(url , iv_facilities_img);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(width ,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(this);
        tv.setLayoutParams(p2);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextColor(0Xff999999);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP , 11);
        view.addView(iv_facilities_img);
        view.addView(tv);
        return view;
    }

    /**
     * Adds one bordered, centred tag label per comma-separated entry. pw and ph are horizontal and
     * vertical padding in dp and ts the text size in sp: the header uses 8, 3, 12 and course cards
     * use 5, 2, 11.
     */
    private void analyzeBusiness(String categoryTags , FlowLayout fl ,
            int pw , int ph , int ts) {
        if (null == categoryTags || TextUtils.isEmpty(categoryTags.trim())) {
            return;
        }
        String[] categorys = categoryTags.split(",");
        // dp2px is inherited from ActivityFrame; padding is converted once and reused for every
        // tag.
        int pxw = dp2px(pw);
        int pxh = dp2px(ph);
        for (int i = 0; i < categorys.length; i++) {
            TextView tv = new TextView(this);
            tv.setPadding(pxw , pxh , pxw , pxh);
            tv.setText(categorys[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(0Xffa4d323);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP , ts);
            tv.setBackgroundResource(R.drawable.corner_5_stroke_app_bg_app);
            fl.addView(tv);
        }
    }

    /**
     * Shows up to three environment thumbnails; a null result or an empty converted list hides the
     * title, the strip and its divider line.
     */
    private void analyzeEnvironment(WsResult result) {
        if (null == result) {
            dismissEnvironment();
        } else {
            List<OrganImgModel> organEnvironmentModels = Utils.wsConvertResults(result ,
                    OrganImgModel.class);
            if (null == organEnvironmentModels || organEnvironmentModels.size() == 0) {
                dismissEnvironment();
            } else {
                // Unused slots are hidden by count: one image hides slots two and three, two
                // images hide slot three, and three or more fill all three slots while ignoring
                // any extra images.
                switch (organEnvironmentModels.size()) {
                case 1:
                    Utils.display(organEnvironmentModels.get(0).getImgurl() ,
                            iv_organ_environment_img1);
                    iv_organ_environment_img2.setVisibility(View.GONE);
                    iv_organ_environment_img3.setVisibility(View.GONE);
                    break;
                case 2:
                    Utils.display(organEnvironmentModels.get(0).getImgurl() ,
                            iv_organ_environment_img1);
                    Utils.display(organEnvironmentModels.get(1).getImgurl() ,
                            iv_organ_environment_img2);
                    iv_organ_environment_img3.setVisibility(View.GONE);
                    break;
                default:
                    Utils.display(organEnvironmentModels.get(0).getImgurl() ,
                            iv_organ_environment_img1);
                    Utils.display(organEnvironmentModels.get(1).getImgurl() ,
                            iv_organ_environment_img2);
                    Utils.display(organEnvironmentModels.get(2).getImgurl() ,
                            iv_organ_environment_img3);
                    break;
                }
            }
        }

    }

    /**
     * Hiding the strip also disables the cover-image shortcut, which only forwards the tap while
     * the strip is visible.
     */
    private void dismissEnvironment() {
        tv_organ_environment.setVisibility(View.GONE);
        ll_organ_environment_img.setVisibility(View.GONE);
        v_line_organ_environment.setVisibility(View.GONE);
    }

    private void dismissSuborg() {
        rl_branch.setVisibility(View.GONE);
        view_branch.setVisibility(View.GONE);
    }

    private void dismissFacilities() {
        tv_organ_facilities_title.setVisibility(View.GONE);
        fl_organ_facilities.setVisibility(View.GONE);
    }

    @SanBoxViewInject(R.id.tv_organ_class)
    private TextView tv_organ_class;
    @SanBoxViewInject(R.id.v_organ_class)
    private View v_organ_class;
    /**
     * Hides the course title, all three cards and the "more" link, then shows cards 0 through type
     * plus the title. For example, type 1 shows cards one and two, and -1 leaves everything
     * hidden.
     */
    private void dismissOrganCourse(int type) {
        tv_organ_class.setVisibility(View.GONE);
        item_orang_class_1.setVisibility(View.GONE);
        item_orang_class_2.setVisibility(View.GONE);
        item_orang_class_3.setVisibility(View.GONE);
        tv_organ_class_more.setVisibility(View.GONE);
        // The "more" link is never re-shown here; analyzeOrganCourse does that after the last card
        // has been filled.
        if (type != -1) {
            if (type > -1) {
                item_orang_class_1.setVisibility(View.VISIBLE);
            }
            if (type > 0) {
                item_orang_class_2.setVisibility(View.VISIBLE);
            }
            if (type > 1) {
                item_orang_class_3.setVisibility(View.VISIBLE);
            }
           tv_organ_class.setVisibility(View.VISIBLE);
        }
    }

    private void dismissOrganIntro(){
    }

    /**
     * Builds the parent comment block: a header with the total count, up to three inflated comment
     * rows and a "more" link when the total is above three.
     */
    private void analyzeComment(WsResult result) {
        // Stored before the null check, so reviews becomes null when the organisation has no
        // comments and the course screens then get no comment extra.
        this.reviews = result;
        if (null == result) {
            tv_parent_comment.setText("家长点评 (0)");
            tv_comment_more.setVisibility(View.GONE);
        } else {
            Gson gson = new Gson();
            List<OrganCommentModel> organCommentModels = gson.fromJson(
                    gson.toJson(result.getResults()) ,
                    new TypeToken<List<OrganCommentModel>>() {
                    }.getType());
            if (null == organCommentModels || organCommentModels.size() == 0) {
                tv_parent_comment.setText("家长点评 (0)");
                tv_comment_more.setVisibility(View.GONE);

            } else {
                // resultCount is read from the data map through its string form, so a parsed value
                // such as 12.0 becomes the double 12 and is shown as "家长点评 (12)".
                double value = Double.valueOf(""+result.getData().get("resultCount"));
                tv_parent_comment.setText("家长点评 (" + (int)value + ")");
                if (value > 3) {
                    tv_comment_more.setVisibility(View.VISIBLE);
                } else {
                    tv_comment_more.setVisibility(View.GONE);

                }
                // The loop runs min(list size, 3) times, so at most the first three comments in
                // reply order are inflated, even when resultCount is larger.
                for (int i = 0; organCommentModels.size() < 3 ? (i < organCommentModels.size())
                        : (i < 3); i++) {
                    RelativeLayout view = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.item_parent_comment_withtx , null);
                    TextView tv_parent_name = (TextView)view.findViewById(R.id.tv_parent_name);
                    TextView tv_comment_time = (TextView)view.findViewById(R.id.tv_comment_time);
                    TextView tv_comment_content = (TextView)view.findViewById(R.id.tv_comment_content);
                    ImageView iv_img = (ImageView)view.findViewById(R.id.iv_img);
                    Utils.displayHead(organCommentModels.get(i).getHeadimgurl() , iv_img);
                    tv_parent_name.setText(organCommentModels.get(i).getNickname());
                    tv_comment_time.setText(organCommentModels.get(i).getCreateTime());
                    tv_comment_content.setText(organCommentModels.get(i).getContent());
                    // Each row is inserted at child index i, placing rows in order ahead of any
                    // children already inside ll_comment.
                    ll_comment.addView(view , i);
                }
            }
        }
    }

    /**
     * Organisation identifier from the launching intent; sent with every request and passed as an
     * extra to each screen opened from here.
     */
    private String orgCode;  // 机构号

    @SanBoxViewInject(R.id.ll_sports)
    private LinearLayout ll_sports;

    /**
     * Activities from the latest successful list reply; replaced by a new list on each success and
     * read by the thumbnail click listeners at tap time.
     */
    private List<OrganActivityListModel> organActivityListModels ;

    private void reqOrganSportsList() {

        SanBoxService service = SanBoxService.getInstance();
        // Requests the activity list with the arguments 0 and 2; initShortInfo shows at most two
        // entries from the reply.
        service.reqOrgActivityList(this, orgCode, 0, 2, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    // Converts the raw results into typed models. An empty list hides every
                    // activity-related view, while a failed request shows the server's message and
                    // leaves those views unchanged.
                    organActivityListModels = new ArrayList<>();
                    Gson gson = new Gson();
                    List<OrganActivityListModel> model = gson.fromJson(gson
                                    .toJson(ret.getResults()),
                            new TypeToken<List<OrganActivityListModel>>() {
                            }.getType());
                    organActivityListModels.addAll(model);
                    if (organActivityListModels.size() == 0) {
                        dismissSportInfo();
                    } else {
                        showSportInfo();
                    }
                } else {
                    SanBoxToast.makeText(OrganDetailActivity.this , ret
                                    .getErrorMessage() , 0 ,
                            SanBoxToast.ToastView.type1).show();
                }
            }
        });
    }


    @SanBoxViewInject(R.id.tv_sports_more)
    private TextView tv_sports_more;

    @SanBoxViewInject(R.id.iv_itemt_sports1)
    private ImageView iv_itemt_sports1;

    @SanBoxViewInject(R.id.iv_itemt_sports2)
    private ImageView iv_itemt_sports2;

    @SanBoxViewInject(R.id.tv_item_sports1)
    private TextView tv_item_sports1;

    @SanBoxViewInject(R.id.tv_item_sports2)
    private TextView tv_item_sports2;

    /**
     * Opens the full activity list for this organisation.
     */
    @SanBoxOnClick(R.id.tv_sports_more)
    public void tv_sports_more(View v){
        Intent intent = new Intent(this , SportsListActivity.class);
        intent.putExtra("orgCode" , orgCode);
        startActivity(intent);
    }
    @SanBoxViewInject(R.id.v_sport_line)
    private View v_sport_line;

    @SanBoxViewInject(R.id.v_sport_class)
    private View v_sport_class;

    @SanBoxViewInject(R.id.tv_sports_class)
    private TextView tv_sports_class;

    /**
     * Hides the activity section together with its title, divider and "more" link.
     */
    public void dismissSportInfo(){
        ll_sports.setVisibility(View.GONE);
        tv_sports_more.setVisibility(View.GONE);
        v_sport_class.setVisibility(View.GONE);
        tv_sports_class.setVisibility(View.GONE);
        v_sport_line.setVisibility(View.GONE);
    }

    /**
     * Shows the same views dismissSportInfo hides, then fills the thumbnails; it is only called
     * when the list holds at least one activity.
     */
    public void showSportInfo(){
        ll_sports.setVisibility(View.VISIBLE);
        tv_sports_more.setVisibility(View.VISIBLE);
        v_sport_class.setVisibility(View.VISIBLE);
        tv_sports_class.setVisibility(View.VISIBLE);
        v_sport_line.setVisibility(View.VISIBLE);
        initShortInfo();
    }

    /**
     * Fills the first thumbnail always and the second only when exactly two activities came back;
     * its click listener opens SportsDetailActivity with that activity's id.
     */
    public void initShortInfo(){
        if(organActivityListModels.size()==2){
            Utils.display(organActivityListModels.get(1).getImgurl(), iv_itemt_sports2);
            tv_item_sports2.setText(organActivityListModels.get(1).getTitle());
            iv_itemt_sports2.setVisibility(View.VISIBLE);
            tv_item_sports2.setVisibility(View.VISIBLE);
            iv_itemt_sports2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrganDetailActivity.this , SportsDetailActivity.class);
                    intent.putExtra("activityId",organActivityListModels.get(1).getId());
                    startActivity(intent);
                }
            });
        }
        // Index 0 is read without a size check, which relies on showSportInfo being reached only
        // for a non-empty list.
        Utils.display(organActivityListModels.get(0).getImgurl(), iv_itemt_sports1);
        tv_item_sports1.setText(organActivityListModels.get(0).getTitle());
        iv_itemt_sports1.setVisibility(View.VISIBLE);
        tv_item_sports1.setVisibility(View.VISIBLE);
        iv_itemt_sports1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrganDetailActivity.this , SportsDetailActivity.class);
                intent.putExtra("activityId",organActivityListModels.get(0).getId());
                startActivity(intent);
            }
        });

    }


}
