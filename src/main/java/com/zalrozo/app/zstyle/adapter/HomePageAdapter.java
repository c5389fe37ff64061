/*
 * Drives a home-feed ListView. Row 0 is a fixed header, and each later row renders a
 * HomePageEXModel from the inherited list, shifted by one. The header holds a cycling banner pager
 * that reqBinner fills, three tab labels whose clicks set the static clickType and ask every
 * FragmentHome to reload, a headline read from cached AdModel JSON, and four entry icons fetched
 * by reqDictListByType. setHomePageUI lays out each feed row according to its dataType and the
 * current clickType. Like and follow actions go through SanBoxService callbacks; synData then
 * copies the new state onto every matching entry in mList so that duplicate entries agree.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityBanner;
import com.zalrozo.app.activity.ActivityComment;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.activity.ActivityStickUserDetails;
import com.zalrozo.app.activity.ActivityStickUsers;
import com.zalrozo.app.fragment.ActivityCourse;
import com.zalrozo.app.fragment.FragmentGridHomeWorks;
import com.zalrozo.app.fragment.FragmentHome;
import com.zalrozo.app.model.ModelBanners;
import com.zalrozo.app.model.ModelmainPage;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.other.viewpagercycle.cn.androiddevelop.cycleviewpager.lib.CycleViewPager;
import com.zalrozo.app.other.viewpagercycle.com.stevenhu.android.phone.bean.ADInfo;
import com.zalrozo.app.other.viewpagercycle.com.stevenhu.android.phone.utils.ViewFactory;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.wxapi.WXParam;
import com.zalrozo.app.zstyle.activity.GuanZhuHaoYouActivity;
import com.zalrozo.app.zstyle.activity.OrganActivity;
import com.zalrozo.app.zstyle.activity.OrganCourseDetailActivity;
import com.zalrozo.app.zstyle.activity.OrganDetailActivity;
import com.zalrozo.app.zstyle.activity.ParentingProjectActivity;
import com.zalrozo.app.zstyle.activity.SportsDetailActivity;
import com.zalrozo.app.zstyle.model.AdModel;
import com.zalrozo.app.zstyle.model.DictModel;
import com.zalrozo.app.zstyle.model.HomePageEXModel;
import com.zalrozo.app.zstyle.model.SanBoxDict;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.pop.SharePop;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxShare;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.utils.TextStyleUtils;
import com.zalrozo.app.zstyle.utils.TypefaceFactory;
import com.zalrozo.app.zstyle.weiget.SanBoxDialog;
import com.zalrozo.app.zstyle.weiget.SquareImageView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uses activity, mList, getList() and the base getCount() from SanBoxAdapter and places one header
 * row ahead of that list, so adapter position p > 0 shows list element p - 1.
 */
public class HomePageAdapter extends SanBoxAdapter {
    private ListView listView;

    /**
     * View-type ids handed to ListView. TOP is returned only for position 0, and both values stay
     * below getViewTypeCount() as ListView requires.
     */
    private static final int TOP = 1;
    private static final int NORMAL = 2;

    /**
     * Static, so the selected tab is shared by every adapter instance and outlives any one of
     * them. The tv_tj, tv_gz and tv_dr handlers set it to 1, 2 and 3, and setTopUI and
     * setHomePageUI read it. It starts at 0, and the first header inflation moves it to 1 through
     * the programmatic click on tv_tj.
     */
    public static int clickType;
    /**
     * Each tab handler stores the previously active tab here just before switching.
     */
    public static int lastClickType;
    private int[] bg_user;
    /**
     * Created once in init and reused for every header bind. setBinnerUI moves its single view
     * into the bound header's container.
     */
    private CycleViewPager cycleViewPager;
    /**
     * Only the banner list is read. onImageClick indexes into it, so it must stay in the same
     * order as infos handed to the pager.
     */
    private ModelmainPage mainPage;
    /**
     * One ADInfo per banner. views holds the pager pages with a wraparound copy at each end, so it
     * has infos.size() + 2 entries when any banner exists.
     */
    private List<ADInfo> infos;
    private List<ImageView> views;
    private String[] imgIdArray;
    private int count = 0;
    /**
     * Allows one like request at a time across all rows. It is cleared when reqClickLike or
     * reqLikeHomeWork starts a request and set again when that callback runs, whatever the result.
     */
    boolean isZan=true;
    /**
     * Parsed from cached preference JSON in initDict. It is null when nothing is cached, and
     * setExpertUI then leaves the label text untouched.
     */
    private List<SanBoxDict> dicts_102;
    /**
     * Current user's id, read once at construction. Rows whose uid equals it hide the follow
     * button.
     */
    private int uid;
    private TextStyleUtils textStyleUtils;
    /**
     * Sent with every banner request. setCity replaces it and refetches.
     */
    private String city = "";

    /**
     * When the pager cycles, the reported position counts the leading wraparound page, so one is
     * subtracted before indexing mainPage's banners. For example, a tap on the second real banner
     * arrives as 2 and reads banner 1. Taps are ignored when cycling is off.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                position = position - 1;

                // Type "1" banners open in-app content. The remark text decides between a course
                // and a homework, and Utils.getNumber pulls the id from the same text. A remark
                // containing neither marker does nothing.
                if (mainPage.getBanners().get(position).getType().equals("1")) {
                    String remark = mainPage.getBanners().get(position).getRemark();
                    int id = Utils.getNumber(remark);
                    if (remark.contains("openCourse")) {
                        Intent intent = new Intent(activity, ActivityCourseDetails.class);
                        intent.putExtra("courseId", id);
                        activity.startActivity(intent);
                    } else if (remark.contains("openHomeWork")) {
                        Intent intent = new Intent(activity, ActivityHomeWorkDetail.class);
                        intent.putExtra("homeworkId", id);
                        activity.startActivity(intent);
                    }
                } else if (mainPage.getBanners().get(position).getType().equals("2")) {
                    TCAgent.onEvent(activity.getApplicationContext(), "首页-banner");

                    Intent intent = new Intent(activity, ActivityBanner.class);
                    intent.putExtra("url", mainPage.getBanners().get(position).getShareUrl());
                    intent.putExtra("intro", mainPage.getBanners().get(position).getTitle());
                    intent.putExtra("banner", mainPage.getBanners().get(position));
                    activity.startActivity(intent);
                }
            }
        }
    };

    /**
     * Builds empty models and the pager, parses cached dictionary entries and reads the user id.
     * Banners are not fetched here: refreshBinner or setCity must be called before the pager shows
     * anything.
     */
    public HomePageAdapter(Activity activity, List mlist) {
        super(activity, mlist);
        init(activity);
        initDict();
        uid = SharedPreferenceUtils.getUserId(activity);
        textStyleUtils = TextStyleUtils.getInstance();

    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Refetches banners for the current city.
     */
    public void refreshBinner(){
        reqBinner(activity);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    /**
     * Gives mainPage empty banner, course, homework and user lists, so its getters return lists
     * rather than null before the first banner response arrives. The two inflated layouts are kept
     * in typeViews.
     */
    private void init(Activity activity) {
        cycleViewPager = new CycleViewPager(activity);
        mainPage = new ModelmainPage();
        mainPage.setBanners(new ArrayList<ModelBanners>());
        mainPage.setCourses(new ArrayList<>());
        mainPage.setHomeworks(new ArrayList<>());
        mainPage.setUsers(new ArrayList<>());
        infos = new ArrayList<>();
        views = new ArrayList<>();
        typeViews = new ArrayList<>();
        View type = LayoutInflater.from(activity).inflate(R.layout.course_type, null);
        View ability = LayoutInflater.from(activity).inflate(R.layout.course_ability, null);
        typeViews.add(ability);
        typeViews.add(type);
    }

    private List<View> typeViews;

    /**
     * The extra row is the header, so an empty data list still yields one row.
     */
    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    /**
     * ListView needs every id from getItemViewType to lie in 0 to count - 1; 3 leaves room for TOP
     * = 1 and NORMAL = 2.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TOP : NORMAL;
    }

    /**
     * Inflates a layout and injects a holder on first use, otherwise reuses the holder kept in the
     * view's tag. ListView only hands back a convertView of the same view type, so the casts
     * match. The item is bound first and then stored in the holder's data, where click handlers
     * read it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopHold top = null;
        HomePageHold mholdr = null;
        int type = getItemViewType(position);
        Object item = null;
        // Position 0 is the header and has no item; every later position reads list index position
        // - 1.
        if (position > 0) {
            item = getList().get(position - 1);
        }

        if (convertView == null) {
            switch (type) {
                case TOP:
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_tuijian_top, null);
                    top = new TopHold();
                    SanBoxViewUtils.inject(top, convertView);
                    // The custom typeface is applied once, at inflation. Recycled headers keep it.
                    Typeface t = TypefaceFactory.getInstance(activity.getApplicationContext()).getTypeface(TypefaceFactory.SIMYOU);
                    top.tv_qzzj.setTypeface(t);
                    top.tv_rmdr.setTypeface(t);
                    top.tv_yezt.setTypeface(t);
                    top.tv_zpq.setTypeface(t);
                    top.tv_ad_title.setTypeface(t);
                    // Selects tab 1 programmatically when a header is first built. tv_tj returns
                    // early when clickType is already 1, so this only triggers a fragment reload
                    // and recolor when another tab, or the initial 0, is active.
                    top.tv_tj.performClick();
                    convertView.setTag(top);

                    break;
                case NORMAL:
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_homepage, null);
                    mholdr = new HomePageHold();
                    SanBoxViewUtils.inject(mholdr, convertView);
                    convertView.setTag(mholdr);
                    break;
            }
        } else {
            switch (type) {
                case TOP:
                    top = (TopHold) convertView.getTag();
                    break;
                case NORMAL:
                    mholdr = (HomePageHold) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case TOP:
                setTopUI(top);
                break;
            case NORMAL:
                setHomePageUI(mholdr, item);
                // Stored after binding so the holder's handlers act on the row now shown, not on
                // whatever row the recycled view held before.
                mholdr.data = item;
                break;
        }
        return convertView;
    }

    /**
     * Runs on every bind of row 0. It re-derives tab colors from clickType, re-attaches the banner
     * pager, resets the headline and issues a fresh dictionary request, so each header rebind
     * costs one network call.
     */
    private void setTopUI(TopHold top) {
        if(clickType==1){
            top.tv_tj.setTextColor(0xffa4d322);
            top.tv_gz.setTextColor(Color.BLACK);
            top.tv_dr.setTextColor(Color.BLACK);
        }

        if(clickType==2){
            top.tv_gz.setTextColor(0xffa4d322);
            top.tv_tj.setTextColor(Color.BLACK);
            top.tv_dr.setTextColor(Color.BLACK);
        }

        if(clickType==3){
            top.tv_dr.setTextColor(0xffa4d322);
            top.tv_gz.setTextColor(Color.BLACK);
            top.tv_tj.setTextColor(Color.BLACK);
        }


        //未关注的时候弹出 去找好友关注界面
        if(clickType==2&&mList.size()==0){
            // The prompt shows only on tab 2 while the inherited list is empty; any other state
            // hides it.
            top.ll_tjgz.setVisibility(View.VISIBLE);
        }else {
            top.ll_tjgz.setVisibility(View.GONE);
        }

        // Moves the shared pager view into this header's container on each bind.
        setBinnerUI(top.ll_banner);

        Gson gson = new Gson();
        // Any "=," in the cached ad text becomes "='',", giving bare empty values an explicit
        // empty string before Gson parses the list. A null or empty result keeps the default
        // headline.
        List<AdModel> ads = gson.fromJson(SharedPreferenceUtils.getAD(activity).replaceAll("=,", "='',"), new TypeToken<List<AdModel>>() {
        }.getType());
        // Default headline, overwritten below only when an ad of type 103 is cached.
        top.tv_ad_title.setText("最近风平浪静，没什么大事~");
        if (ads != null && ads.size() > 0) {
            // Every ad is scanned. If several have type 103, the last one supplies both the
            // headline and the ad that ll_sstt opens.
            for (AdModel model : ads) {
                if (model.getType() == 103) {
                    top.ad = model;
                    top.tv_ad_title.setText(model.getTitle());
                }
            }
        }

        reqDictListByType(top);
    }

    /**
     * Requests dictionary type "123" and loads each entry's icon into one of the four header
     * images. An entry matches by its dictName or by its dictValue "101" to "104", and an entry
     * matching neither is skipped. Icons load through Utils.loadRoundImage with 45 and 0. An
     * unsuccessful result is ignored, and the images keep what they already showed.
     */
    private void reqDictListByType(final TopHold hold) {
        final TopHold hold1 = hold;
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqDictListByType(activity, "123", new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    Gson gson = new Gson();
                    // Serializing the generic results and parsing them again is what turns them
                    // into typed DictModel objects.
                    List<DictModel> dicts = gson.fromJson(gson.toJson(ret.getResults()), new TypeToken<List<DictModel>>() {
                    }.getType());
                    if (dicts != null) {
                        for (int i = 0; i < dicts.size(); i++) {
                            DictModel dict = dicts.get(i);

                            if ("亲子教程".equals(dict.getDictName()) || "101".equals(dict.getDictValue())) {
                                Utils.loadRoundImage(dict.getIcon(), hold1.iv_qzzj, activity, 45, 0);
                            }
                            if ("作品圈".equals(dict.getDictName()) || "102".equals(dict.getDictValue())) {
                                Utils.loadRoundImage(dict.getIcon(), hold1.iv_zpq, activity, 45, 0);
                            }
                            if ("热门达人".equals(dict.getDictName()) || "103".equals(dict.getDictValue())) {
                                Utils.loadRoundImage(dict.getIcon(), hold1.iv_rmdr, activity, 45, 0);
                            }
                            if ("育儿专题".equals(dict.getDictName()) || "104".equals(dict.getDictValue())) {
                                Utils.loadRoundImage(dict.getIcon(), hold1.iv_yezt, activity, 45, 0);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds one feed entry. Rows are recycled, so each dataType branch sets visibility for the
     * views it relies on instead of trusting layout defaults. dataType 1 shows one course image; 2
     * shows up to three homework images plus an optional related-course strip; 3 and 5 show one
     * organization image; 4 shows up to three organization-course images; a null or other value
     * hides all image slots. dataType is first derived from the entry's type text where that text
     * matches a known code.
     */
    private void setHomePageUI(HomePageHold mholdr, Object item) {
        // Every list element is cast to HomePageEXModel, so the list must hold nothing else.
        final HomePageEXModel course = (HomePageEXModel) item;
        // tv_time is hidden only while tab 1 is active.
        if(clickType == 1){
            mholdr.tv_time.setVisibility(View.GONE);
        }else {
            mholdr.tv_time.setVisibility(View.VISIBLE);
        }
        //最近有人评论或赞过时候的配置
        if(clickType!=1 && course.getOpUid()!=null && course.getOpUid()!=0){
            // Reached only off tab 1 and only with a non-zero opUid. The block stays visible only
            // when type matches a comment or like code; otherwise the inner else hides it again.
            mholdr.rl_op.setVisibility(View.VISIBLE);
            mholdr.v_line_op.setVisibility(View.VISIBLE);
            mholdr.tv_opnickname.setText(course.getOpNickname());
            // The view's tag remembers the last url requested, so a rebind with the same url skips
            // the reload. The size suffix is added only to the request, and the tag keeps the bare
            // url so later comparisons stay stable.
            if (mholdr.iv_opheadimgurl.getTag() == null || !mholdr.iv_opheadimgurl.getTag().equals("" + course.getOpHeadimgurl())) {
                Utils.loadImageHead(course.getOpHeadimgurl() + "!_s64", mholdr.iv_opheadimgurl, activity, 30);
                mholdr.iv_opheadimgurl.setTag("" + course.getOpHeadimgurl());
            }
            if(course.getOpExpert()!=null && course.getOpExpert().equals("1")){
                mholdr.iv_mark.setVisibility(View.VISIBLE);
            }else {
                mholdr.iv_mark.setVisibility(View.GONE);
            }
            // The check is a substring test on the literal list, so a type of "202" or "302"
            // matches. The comment codes are tested before the like codes.
            if(course.getType()!=null && ("202,302").contains(course.getType())){
                mholdr.tv_type.setText("评论过");
            }else if(course.getType()!=null && ("203,303").contains(course.getType())){
                mholdr.tv_type.setText("赞过");
            }else {
                mholdr.rl_op.setVisibility(View.GONE);
                mholdr.v_line_op.setVisibility(View.GONE);
            }
        }else {
            mholdr.rl_op.setVisibility(View.GONE);
            mholdr.v_line_op.setVisibility(View.GONE);
        }

        // Writes dataType into the model: text found in "201,202,203,204" gives 1, and text found
        // in "301,302,303" gives 2. For example, type "302" is not in the first list but is in the
        // second, so it yields 2. Any other type keeps whatever dataType the entry already had.
        // Click handlers later read this derived value.
        if(course.getType()!=null){
            if(("201,202,203,204").contains(course.getType())){
                course.setDataType(1);
            }else if(("301,302,303").contains(course.getType())){
                course.setDataType(2);
            }
        }

        String headurl = course.getHeadimgurl();
        // Goes through display, so an unchanged url skips the reload. 128 is the size passed to
        // Utils.loadImageAll.
        display(mholdr.iv_userhead, headurl, 128);
        // A null nickname falls back to a fixed prefix followed by the uid.
        mholdr.tv_user_name.setText(course.getNickname()==null?"闪闪"+course.getUid():course.getNickname());
        mholdr.tv_time.setText(course.getCreateTime());

        setExpertUI(course.getExpert(), course.getExpertType(), mholdr.iv_flag1, mholdr.tv_daren_label);

        //是否是自己  隐藏关注按钮
        int c_uid = course.getUid()==null?0:course.getUid();

        // A null uid counts as 0, so it equals the stored id only when that is also 0.
        if(uid == c_uid){
            mholdr.isAttention.setVisibility(View.GONE);
        }else {
            mholdr.isAttention.setVisibility(View.VISIBLE);
            // Only an isAttention of 1 shows the followed label; any other value shows the follow
            // prompt.
            setAttentUI(course.getIsAttention(), mholdr.isAttention);
        }

        // Entries with a positive price get a six-character bracketed prefix. addForeColorSpan is
        // then called with positions 1 and 5, which fall inside that prefix, to recolor it.
        if (course.getPrice() != null && course.getPrice() > 0) {
            mholdr.tv_content.setText("【金币购买】" + course.getIntro());
            textStyleUtils.init(mholdr.tv_content);
            textStyleUtils.addForeColorSpan(0xfff4d153, 1, 5);
        } else {
            mholdr.tv_content.setText(course.getIntro());
        }

        // A null like flag is treated as not liked.
        setLikeUI(course.getIsLike()==null?0:course.getIsLike(), mholdr.iv_zan);

        // Null counters display as 0.
        mholdr.tv_zan.setText((course.getLikes()==null?0:course.getLikes()) + "");
        mholdr.tv_pl.setText((course.getComments()==null?0:course.getComments()) + "");
        mholdr.tv_fx.setText((course.getShareCount()==null?0:course.getShareCount()) + "");
        mholdr.tv_liulan.setText((course.getViews()==null?0:course.getViews()) + "");

        // Both markers are reset for every row, and only the dataType 3, 4 and 5 branches turn
        // them back on, so recycled rows of other types never keep them.
        mholdr.iv_shiting.setVisibility(View.GONE);
        mholdr.iv_vip.setVisibility(View.GONE);

        // Course row: one large image at size 512, with the homework slots and the related strip
        // hidden and the like, comment and share blocks shown.
        if (course.getDataType() != null && course.getDataType() == 1) {
            mholdr.tv_content.setMaxLines(10);
            IsHideBottomLeft(mholdr, false);
            IsHideIvSiv(mholdr, true, true);
            mholdr.iv_course_img.setVisibility(View.VISIBLE);
            mholdr.ll_homework.setVisibility(View.GONE);
            display(mholdr.iv_course_img, course.getImgurl(), 512);
            mholdr.rl_xg.setVisibility(View.GONE);
        } else if (course.getDataType() != null && course.getDataType() == 2) {
            mholdr.tv_content.setMaxLines(10);
            mholdr.ll_homework.setVisibility(View.VISIBLE);
            IsHideBottomLeft(mholdr, false);
            IsHideIvSiv(mholdr, true, false);

            // The related-course strip needs a non-zero courseId. A null course count is shown as
            // "0".
            if (course.getCourseId() != null && course.getCourseId()!=0) {
                mholdr.rl_xg.setVisibility(View.VISIBLE);
                display(mholdr.iv_xg_userhead, course.getCourseCover(), 128);
                mholdr.tv_xg_username.setText(course.getCourseTitle());
                mholdr.tv_xg_coursenum.setText((course.getCourseCount()==null?"0":course.getCourseCount())+"个相关教程");

            } else {
                mholdr.rl_xg.setVisibility(View.GONE);
            }
            // The image count is the main imgurl plus each ';'-separated entry of otherimg. For
            // example, "a;b;c" gives 4, and only a and b fill slots 2 and 3. An empty or null
            // otherimg gives 1.
            String otherImgs = course.getOtherimg()==null?"":course.getOtherimg();
            int homeWorksImgnum = 1;
            String[] otherImgs_new = null;
            if (TextUtils.isEmpty(otherImgs)) {
                homeWorksImgnum = 1;
            } else {
                otherImgs_new = otherImgs.split(";");
                homeWorksImgnum = otherImgs_new.length + 1;
            }
            if (homeWorksImgnum >= 3) {
                display(mholdr.siv_homework1, course.getImgurl(), 256);
                display(mholdr.siv_homework2, otherImgs_new[0], 256);
                display(mholdr.siv_homework3, otherImgs_new[1], 256);
            } else if (homeWorksImgnum == 2) {
                display(mholdr.siv_homework1, course.getImgurl(), 256);
                display(mholdr.siv_homework2, otherImgs_new[0], 256);
                mholdr.siv_homework3.setVisibility(View.INVISIBLE);
            } else if (homeWorksImgnum == 1) {
                display(mholdr.siv_homework1, course.getImgurl(), 512);
                mholdr.siv_homework2.setVisibility(View.GONE);
                mholdr.siv_homework3.setVisibility(View.GONE);
            }
        } else if (course.getDataType() != null && course.getDataType() == 4) {//机构课程
            mholdr.tv_content.setMaxLines(3);
            IsHideIvSiv(mholdr, true, false);
            mholdr.rl_xg.setVisibility(View.GONE);
            mholdr.ll_homework.setVisibility(View.VISIBLE);
            String[] imgs = getOrgImgs(course.getImgurl());
            IsHideBottomLeft(mholdr, true);
            mholdr.isAttention.setVisibility(View.GONE);   //隐藏关注按钮
            mholdr.tv_user_name.setText(course.getOrg_name()==null?"":course.getOrg_name());//机构名称
            String logoUrl = course.getLogo();
            display(mholdr.iv_userhead, logoUrl, 120);
            // getOrgImgs returns null only for a null imgurl. An empty imgurl still gives one
            // empty entry and takes the single-image path.
            if (imgs != null) {

                // Slot handling matches the homework row: one image at 512; two with the third
                // slot INVISIBLE; three or more using only the first three urls.
                if (imgs.length == 1) {
                    display(mholdr.siv_homework1, imgs[0], 512);
                    mholdr.siv_homework2.setVisibility(View.GONE);
                    mholdr.siv_homework3.setVisibility(View.GONE);

                } else if (imgs.length == 2) {
                    display(mholdr.siv_homework1, imgs[0], 256);
                    display(mholdr.siv_homework2, imgs[1], 256);
                    mholdr.siv_homework3.setVisibility(View.INVISIBLE);

                } else if (imgs.length >= 3) {
                    display(mholdr.siv_homework1, imgs[0], 256);
                    display(mholdr.siv_homework2, imgs[1], 256);
                    display(mholdr.siv_homework3, imgs[2], 256);
                }
            }else {
                //机构课程图片为空的时候显示
                IsHideIvSiv(mholdr, true,true);
            }
            // iv_shiting and iv_vip show only for non-zero flags; null counts as zero.
            if(course.getListen()!=null && course.getListen()!=0){
                mholdr.iv_shiting.setVisibility(View.VISIBLE);
            }else {
                mholdr.iv_shiting.setVisibility(View.GONE);
            }
            if(course.getVip()!=null && course.getVip()!=0){
                mholdr.iv_vip.setVisibility(View.VISIBLE);
            }else {
                mholdr.iv_vip.setVisibility(View.GONE);
            }
        } else if (course.getDataType() != null && course.getDataType() == 3) {//机构
            mholdr.tv_content.setMaxLines(3);
            IsHideIvSiv(mholdr, false, true);
            mholdr.rl_xg.setVisibility(View.GONE);
            String[] imgs = getOrgImgs(course.getImgurl());
            mholdr.ll_homework.setVisibility(View.VISIBLE);
            IsHideBottomLeft(mholdr, true);
            mholdr.isAttention.setVisibility(View.GONE);   //隐藏关注按钮
            mholdr.tv_user_name.setText(course.getOrgName()==null?"":course.getOrgName());//机构名称
            String logoUrl = course.getLogo();
            display(mholdr.iv_userhead, logoUrl, 120);
            // Without image urls the single image is hidden again after IsHideIvSiv showed it.
            if (imgs == null) {
                mholdr.iv_course_img.setVisibility(View.GONE);
            }
            // Uses the same tag check as display, but only runs when urls exist.
            if (imgs != null && (mholdr.iv_course_img.getTag() == null || !mholdr.iv_course_img.getTag().equals("" + imgs[0]))) {
                    Utils.loadImageAll(imgs[0], mholdr.iv_course_img, 512);
                    mholdr.iv_course_img.setTag("" + imgs[0]);
                }
            if(course.getListen()!=null && course.getListen()!=0){
                mholdr.iv_shiting.setVisibility(View.VISIBLE);
            }else {
                mholdr.iv_shiting.setVisibility(View.GONE);
            }
            if(course.getVip()!=null && course.getVip()!=0){
                mholdr.iv_vip.setVisibility(View.VISIBLE);
            }else {
                mholdr.iv_vip.setVisibility(View.GONE);
            }
        } else if (course.getDataType() != null && course.getDataType() == 5) {//机构活动
            mholdr.tv_content.setMaxLines(3);
            IsHideIvSiv(mholdr, false, true);
            mholdr.rl_xg.setVisibility(View.GONE);
            String[] imgs = getOrgImgs(course.getImgurl());
            mholdr.ll_homework.setVisibility(View.VISIBLE);
            IsHideBottomLeft(mholdr, true);
            mholdr.isAttention.setVisibility(View.GONE);   //隐藏关注按钮
            mholdr.tv_user_name.setText(course.getOrgName()==null?"":course.getOrgName());//机构名称
            String logoUrl = course.getLogo();
            display(mholdr.iv_userhead, logoUrl, 120);
            if (imgs == null) {
                mholdr.iv_course_img.setVisibility(View.GONE);
            } else {
                mholdr.iv_course_img.setVisibility(View.VISIBLE);
            }
            display(mholdr.iv_course_img, imgs == null ? null : imgs[0], 512);
            if(course.getListen()!=null && course.getListen()!=0){
                mholdr.iv_shiting.setVisibility(View.VISIBLE);
            }else {
                mholdr.iv_shiting.setVisibility(View.GONE);
            }
            if(course.getVip()!=null && course.getVip()!=0){
                mholdr.iv_vip.setVisibility(View.VISIBLE);
            }else {
                mholdr.iv_vip.setVisibility(View.GONE);
            }
        } else {
            // Null or unknown dataType hides every image slot and the related strip.
            mholdr.rl_xg.setVisibility(View.GONE);
            IsHideIvSiv(mholdr, true, true);
        }

        // These three views are hidden for every row.
        mholdr.v_line.setVisibility(View.GONE);
        mholdr.tv_pl1.setVisibility(View.GONE);
        mholdr.tv_pl2.setVisibility(View.GONE);
    }


    /**
     * Reloads only when the view's tag differs from the url's text. "" + url turns null into
     * "null", so a null url is requested once and then skipped until the url changes.
     */
    private void display(ImageView iv, String url, int size) {
        if (iv.getTag() == null || !iv.getTag().equals("" + url)) {
            Utils.loadImageAll(url, iv, size);
            iv.setTag("" + url);
        }
    }

    /**
     * true hides the like, comment and share blocks (organization rows); false shows them.
     */
    private void IsHideBottomLeft(HomePageHold mholdr, boolean isLeft) {
        if (isLeft) {
            mholdr.ll_zan.setVisibility(View.GONE);
            mholdr.ll_pl.setVisibility(View.GONE);
            mholdr.ll_fx.setVisibility(View.GONE);
        } else {
            mholdr.ll_zan.setVisibility(View.VISIBLE);
            mholdr.ll_pl.setVisibility(View.VISIBLE);
            mholdr.ll_fx.setVisibility(View.VISIBLE);
        }
    }

    /**
     * iv_course_img and the three slots are toggled independently. Branches call this first and
     * then override single slots, so the order of calls matters.
     */
    private void IsHideIvSiv(HomePageHold mholdr, boolean isHideIv, boolean isHideSiv) {
        if (isHideIv) {
            mholdr.iv_course_img.setVisibility(View.GONE);
        } else {
            mholdr.iv_course_img.setVisibility(View.VISIBLE);
        }
        if (isHideSiv) {
            mholdr.siv_homework1.setVisibility(View.GONE);
            mholdr.siv_homework2.setVisibility(View.GONE);
            mholdr.siv_homework3.setVisibility(View.GONE);
        } else {
            mholdr.siv_homework1.setVisibility(View.VISIBLE);
            mholdr.siv_homework2.setVisibility(View.VISIBLE);
            mholdr.siv_homework3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null only for null input. Otherwise String.split drops trailing empty strings, so
     * "a;b;" gives two urls and "" gives one empty url.
     */
    private String[] getOrgImgs(String imgs) {
        String[] imgurls = null;
        if (imgs == null) {
            return imgurls;
        }
        imgurls = imgs.split(";");
        return imgurls;
    }

    /**
     * 0 shows the not-liked icon and any other value the liked one. It sets the background, the
     * same property the like callbacks change.
     */
    private void setLikeUI(int like, ImageView iv_zan) {
        if (like == 0) {
            iv_zan.setBackgroundResource(R.drawable.view_icon_weizan_grey);
        } else {
            iv_zan.setBackgroundResource(R.drawable.view_icon_yizan_11_10);
        }
    }

    /**
     * An expert value of "1" shows both badge views. If cached dictionary entries exist, the label
     * takes the name of the first entry whose value equals expertType; with no match it keeps the
     * text it last had. Any other expert value hides both views.
     */
    private void setExpertUI(String expert, String expertType, ImageView iv_daren, TextView tv_daren_tip) {
        if (expert != null && expert.equals("1")) {
            iv_daren.setVisibility(View.VISIBLE);
            tv_daren_tip.setVisibility(View.VISIBLE);
            if (dicts_102 != null) {
                for (SanBoxDict dict : dicts_102) {
                    if (dict.getDictValue().equals(expertType)) {
                        tv_daren_tip.setText(dict.getDictName());
                        break;
                    }
                }
            }
        } else {
            iv_daren.setVisibility(View.GONE);
            tv_daren_tip.setVisibility(View.GONE);
        }
    }

    /**
     * Only 1 counts as followed.
     */
    private void setAttentUI(int isAttent, TextView isAttention) {
        if (isAttent == 1) {
            isAttention.setText("已关注");
        } else {
            isAttention.setText("＋关注");
        }
    }

    /**
     * removeAllViews detaches the pager from this container first, because adding a view that
     * still has a parent throws.
     */
    private void setBinnerUI(ViewGroup ll_banner) {
        ll_banner.removeAllViews();
        ll_banner.addView(cycleViewPager.getView());
    }

    /**
     * Fetches banners for city and rebuilds the pager. The banner list is replaced, one ADInfo is
     * made per image url, and pages are built with wraparound copies: banners A, B, C become pages
     * C, A, B, C, A. A single banner disables scrolling and hides the indicator, while several
     * turn on auto-advance and center the indicator. The adapter is then notified so the header
     * rebinds.
     */
    private void reqBinner(final Activity activity) {
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqBanner(activity,city, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret != null) {
                    if (ret.isSucess()) {
                        List<ModelBanners> mb = getListDataByKey(ret, "banners", ModelBanners.class);
                        if (mb != null) {
                            // The list object itself is kept and refilled, so holders of it see
                            // the new contents.
                            mainPage.getBanners().clear();
                            mainPage.getBanners().addAll(mb);
                        } else {
                            return;
                        }
                        List<ModelBanners> mb1 = mainPage.getBanners();
                        imgIdArray = new String[mb1.size()];
                        for (int i = 0; i < mb1.size(); i++) {
                            imgIdArray[i] = mb1.get(i).getImgurl();
                        }

                        infos.clear();
                        for (int i = 0; i < imgIdArray.length; i++) {
                            ADInfo info = new ADInfo();
                            info.setUrl(imgIdArray[i]);
                            info.setContent("图片-->" + i);
                            infos.add(info);
                        }

                        views.clear();
                        // The leading copy of the last banner is added only when banners exist, so
                        // an empty response leaves views empty.
                        if (activity != null && infos.size() != 0) {
                            views.add(ViewFactory.getImageView(activity, infos.get(infos.size() - 1).getUrl()));
                        }
                        for (int i = 0; i < infos.size(); i++) {
                            views.add(ViewFactory.getImageView(activity, infos.get(i).getUrl()));
                        }
                        if (infos.size() != 0) {
                            views.add(ViewFactory.getImageView(activity, infos.get(0).getUrl()));
                        }
                        if (infos.size() == 1) {
                            cycleViewPager.setScrollable(false);
                            cycleViewPager.hideIndicator();
                        }
                        // Cycling is enabled even for one banner, which keeps onImageClick's
                        // position - 1 correction valid in every case.
                        cycleViewPager.setCycle(true);
                        cycleViewPager.setData(views, infos, mAdCycleViewListener);
                        if (infos.size() != 1) {
                            cycleViewPager.setWheel(true);
                            cycleViewPager.isCycle();
                            cycleViewPager.setIndicatorCenter();
                        }
                        cycleViewPager.setTime(5000);
                        // Notifying triggers getView for row 0, where setTopUI re-attaches the
                        // updated pager.
                        notifyDataSetChanged();

                    } else {
                        // Unsuccessful results show their error message; a null result is ignored.
                        Utils.showMegInFragment(activity, ret.getErrorMessage());
                    }
                }
            }
        });
    }

    /**
     * Reads key from the result as a list of maps and builds one T per map through its no-argument
     * constructor and Utils.copyProperties. A map that fails to instantiate or copy is logged and
     * skipped, so the result can be shorter than the input, but it is never null when the method
     * returns.
     */
    public <T> List<T> getListDataByKey(WsResult ret, String key, Class<T> t) {
        List<Map<String, Object>> datas = (List<Map<String, Object>>) ret.getDataValue(key);
        List<T> datalist = new ArrayList<T>();
        for (Map<String, Object> data : datas) {
            try {
                T dt = t.newInstance();
                Utils.copyProperties(dt, data);
                datalist.add(dt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return datalist;
    }

    /**
     * Likes a course. isZan blocks further like requests while one is pending, and the callback
     * resets it before checking success, so a failure re-enables liking. On success the model is
     * marked liked and its count goes up by one, with null read as 0 (4 becomes 5). The row is
     * redrawn and synData spreads the change to duplicate entries.
     */
    private void reqClickLike(Activity activity, final HomePageEXModel course, final ImageView iv_zan, final TextView tv_zan) {
        if (isZan) {
            isZan = false;
            SanBoxService SBService = SanBoxService.getInstance();
            SBService.reqClickLike(activity, course.getId(), new RequestCallback() {
                @Override
                public void complete(WsResult ret) {
                    isZan = true;
                    if (ret.isSucess()) {
                        iv_zan.setBackgroundResource(R.drawable.view_icon_yizan_11_10);  //图标设置为已赞
                        course.setIsLike(1);
                        int likes = course.getLikes()==null?0:course.getLikes();
                        course.setLikes(likes+1);
                        tv_zan.setText((likes + 1)+"");  //点赞数加1
                        notifyDataSetInvalidated();
                        synData(course);
                    }
                }
            });
        }
    }

    /**
     * Same flow as reqClickLike but posts a homework like, sharing the same isZan gate.
     */
    private void reqLikeHomeWork(Activity activity,final HomePageEXModel homework,final ImageView iv_zan,final TextView tv_zan) {
        if (isZan) {
            isZan = false;
            SanBoxService SBService = SanBoxService.getInstance();
            SBService.reqLikeHomeWork(activity, homework.getId(), new RequestCallback() {
                @Override
                public void complete(WsResult ret) {
                    isZan = true;
                    if (ret.isSucess()) {
                        iv_zan.setBackgroundResource(R.drawable.view_icon_yizan_11_10);  //图标设置为已赞
                        homework.setIsLike(1);
                        int likes = homework.getLikes()==null?0:homework.getLikes();
                        homework.setLikes(likes+1);
                        tv_zan.setText((likes + 1) + "");//点赞数加1
                        notifyDataSetInvalidated();
                        synData(homework);
                    }
                }
            });
        }
    }

    /**
     * On success marks the user as followed in both model and button, redraws, and lets synData
     * copy isAttention to every entry by the same uid. A failure leaves everything unchanged.
     * There is no in-flight gate here, unlike the like requests.
     */
    private void reqClickAttent(Activity activity, final HomePageEXModel user, final TextView btn) {
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqAttention(activity, user.getUid(), new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    btn.setText("已关注");
                    user.setIsAttention(1);
                    notifyDataSetInvalidated();
                    synData(user);
                }
            }
        });
    }

    /**
     * Reverse of reqClickAttent: on success it sets isAttention to 0 and the button back to the
     * follow prompt.
     */
    private void reqCencleAttent(Activity activity, final HomePageEXModel user, final TextView btn) {
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqCencleAttention(activity, user.getUid(), new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    btn.setText("+关注");
                    user.setIsAttention(0);
                    notifyDataSetInvalidated();
                    synData(user);
                }
            }
        });
    }

    /**
     * The same "=," to "='',"" rewrite as the ad cache is applied before parsing. Nothing cached
     * leaves dicts_102 null.
     */
    private void initDict() {
        String dict = SharedPreferenceUtils.getDICT_102(activity);
        if (dict != null) {
            String dicts = dict.replaceAll("=,", "='',");
            Gson gson = new Gson();
            dicts_102 = gson.fromJson(dicts, new TypeToken<List<SanBoxDict>>() {
            }.getType());
        }
    }

    /**
     * Header holder. SanBoxViewUtils.inject fills the fields from their ids, and the annotated
     * methods handle clicks on the listed ids. The three tab handlers share a pattern: they do
     * nothing if their tab is already active.
     */
    class TopHold extends SanBoxHold {
        @SanBoxViewInject(R.id.rl_home_title)
        RelativeLayout rl_home_title;
        @SanBoxViewInject(R.id.ll_banner)
        LinearLayout ll_banner;
        @SanBoxViewInject(R.id.ll_search)
        LinearLayout ll_search;
        @SanBoxViewInject(R.id.ll_get_coins)
        LinearLayout ll_get_coins;

        @SanBoxViewInject(R.id.iv_qzzj)
        ImageView iv_qzzj;
        @SanBoxViewInject(R.id.iv_zpq)
        ImageView iv_zpq;
        @SanBoxViewInject(R.id.iv_rmdr)
        ImageView iv_rmdr;
        @SanBoxViewInject(R.id.iv_yezt)
        ImageView iv_yezt;
        @SanBoxViewInject(R.id.tv_qzzj)
        TextView tv_qzzj;
        @SanBoxViewInject(R.id.tv_zpq)
        TextView tv_zpq;
        @SanBoxViewInject(R.id.tv_rmdr)
        TextView tv_rmdr;
        @SanBoxViewInject(R.id.tv_yezt)
        TextView tv_yezt;

        @SanBoxViewInject(R.id.ll_tjgz)
        LinearLayout ll_tjgz;

        @SanBoxViewInject(R.id.tv_gz)
        TextView tv_gz;        //关注
        @SanBoxViewInject(R.id.tv_tj)
        TextView tv_tj;      //推荐
        @SanBoxViewInject(R.id.tv_dr)
        TextView tv_dr;      //达人


        @SanBoxViewInject(R.id.tv_ad_title)
        TextView tv_ad_title;
        @SanBoxViewInject(R.id.iv_laba)
        ImageView iv_laba;
        @SanBoxViewInject(R.id.item_tuijian_top)
        LinearLayout item_tuijian_top;

        /**
         * Last cached ad of type 103, assigned in setTopUI. While it is null, ll_sstt does
         * nothing.
         */
        AdModel ad;

        /**
         * Switches to tab 1 when another tab is active. It remembers the old tab, recolors the
         * labels, and for each FragmentHome among the activity's fragments records the scroll
         * distance, switches data and requests page PAGE_INDEX_TJ. clickType is assigned after
         * those calls, so they still see the previous tab. The cast requires the host to be
         * ActivityHomePageFragment.
         */
        @SanBoxOnClick(R.id.tv_tj)
        public void tv_tj(View v) {
            TCAgent.onEvent(activity.getApplicationContext(), "首页-推荐");

            if(clickType!=1){
                lastClickType = clickType;
                tv_tj.setTextColor(0xffa4d322);
                tv_gz.setTextColor(Color.BLACK);
                tv_dr.setTextColor(Color.BLACK);

                List<Fragment> fragments = ((ActivityHomePageFragment)activity).getSupportFragmentManager().getFragments();
                for(Fragment fragment : fragments){
                    if(fragment instanceof FragmentHome){
                        ((FragmentHome)fragment).recordLastScrollDistance();
                        ((FragmentHome)fragment).dataTjSwitch();
                        ((FragmentHome)fragment).reqHomePage(FragmentHome.PAGE_INDEX_TJ,true);
                    }
                }
                clickType=1;
            }
        }

        /**
         * Tab 2 counterpart of tv_tj: calls dataGzSwitch and reqUserDync with PAGE_INDEX_GZ, then
         * sets clickType to 2.
         */
        @SanBoxOnClick(R.id.tv_gz)
        public void tv_gz(View v) {

            TCAgent.onEvent(activity.getApplicationContext(), "首页-关注");

            if(clickType!=2){
                lastClickType = clickType;
                tv_gz.setTextColor(0xffa4d322);
                tv_tj.setTextColor(Color.BLACK);
                tv_dr.setTextColor(Color.BLACK);

                List<Fragment> fragments = ((ActivityHomePageFragment)activity).getSupportFragmentManager().getFragments();
                for(Fragment fragment : fragments){
                    if(fragment instanceof FragmentHome){
                        ((FragmentHome)fragment).recordLastScrollDistance();
                        ((FragmentHome)fragment).dataGzSwitch();
                        ((FragmentHome)fragment).reqUserDync(FragmentHome.PAGE_INDEX_GZ,true);
                    }
                }

                clickType=2;
            }
        }

        /**
         * Tab 3 counterpart: calls dataDrSwitch and reqHomePageDR with PAGE_INDEX_DR, then sets
         * clickType to 3.
         */
        @SanBoxOnClick(R.id.tv_dr)
        public void tv_dr(View v) {

            TCAgent.onEvent(activity.getApplicationContext(), "首页-达人");

            if(clickType!=3){
                lastClickType = clickType;
                tv_dr.setTextColor(0xffa4d322);
                tv_tj.setTextColor(Color.BLACK);
                tv_gz.setTextColor(Color.BLACK);

                List<Fragment> fragments = ((ActivityHomePageFragment)activity).getSupportFragmentManager().getFragments();
                for(Fragment fragment : fragments){
                    if(fragment instanceof FragmentHome){
                        ((FragmentHome)fragment).recordLastScrollDistance();
                        ((FragmentHome)fragment).dataDrSwitch();
                        ((FragmentHome)fragment).reqHomePageDR(FragmentHome.PAGE_INDEX_DR,true);
                    }
                }
                clickType=3;
            }
        }


        /**
         * Starts ActivityCourse, imported from the fragment package, directly as an activity with
         * no extras.
         */
        @SanBoxOnClick(R.id.ll_qzzj)
        public void ll_qzzj(View v) {

            TCAgent.onEvent(activity.getApplicationContext(), "首页-亲子教程");

            Intent intent = new Intent(activity, ActivityCourse.class);
            activity.startActivity(intent);
        }

        @SanBoxOnClick(R.id.ll_zpq)
        public void ll_zpq(View v) {

            TCAgent.onEvent(activity.getApplicationContext(), "首页-作品圈");

            Intent intent = new Intent(activity, FragmentGridHomeWorks.class);
            activity.startActivity(intent);

        }

        /**
         * Passes type "stickUsers" to ActivityStickUsers. tv_tj_attention opens the same screen
         * without logging an event.
         */
        @SanBoxOnClick(R.id.ll_rmdr)
        public void ll_rmdr(View v) {
            TCAgent.onEvent(activity.getApplicationContext(), "首页-热门达人");

            Intent intent = new Intent(activity, ActivityStickUsers.class);
            intent.putExtra("type", "stickUsers");
            activity.startActivity(intent);
        }

        @SanBoxOnClick(R.id.ll_yezt)
        public void ll_yezt(View v) {

            TCAgent.onEvent(activity.getApplicationContext(), "首页-育儿专题");

            Intent intent = new Intent(activity,ParentingProjectActivity.class);
            activity.startActivity(intent);
        }

        @SanBoxOnClick(R.id.ll_yqhy)
        public void ll_yqhy(View v) {

            TCAgent.onEvent(activity.getApplicationContext(), "首页-发现好友");

            Intent intent = new Intent(activity, GuanZhuHaoYouActivity.class);
            activity.startActivity(intent);
        }


        @SanBoxOnClick(R.id.tv_tj_attention)
        public void tv_tj_attention(View v) {
            Intent intent = new Intent(activity, ActivityStickUsers.class);
            intent.putExtra("type", "stickUsers");
            activity.startActivity(intent);
        }

        /**
         * Wraps the cached ad in a ModelBanners, with two null constructor arguments, so
         * ActivityBanner receives the same three extras a banner tap sends.
         */
        @SanBoxOnClick(R.id.ll_sstt)
        public void ll_sstt(View v) {
            TCAgent.onEvent(activity.getApplicationContext(), "首页-闪闪头条");

            if(ad!=null){
                ModelBanners banners = new ModelBanners(ad.getId(),ad.getTitle(),ad.getIntro(),ad.getImgurl(),null,null,ad.getUrl());
                Intent intent = new Intent(activity, ActivityBanner.class);
                intent.putExtra("url", banners.getShareUrl());
                intent.putExtra("intro", banners.getIntro());
                intent.putExtra("banner", banners);
                activity.startActivity(intent);
            }
        }

    }

    /**
     * Feed-row holder. getView stores the bound item in data after every bind, and each handler
     * here reads the current row from it.
     */
    class HomePageHold extends SanBoxHold {
        @SanBoxViewInject(R.id.tv_content)
        TextView tv_content;
        @SanBoxViewInject(R.id.iv_course_img)
        SquareImageView iv_course_img;
        @SanBoxViewInject(R.id.ll_homework)
        LinearLayout ll_homework;
        @SanBoxViewInject(R.id.siv_homework1)
        SquareImageView siv_homework1;
        @SanBoxViewInject(R.id.siv_homework2)
        SquareImageView siv_homework2;
        @SanBoxViewInject(R.id.siv_homework3)
        SquareImageView siv_homework3;
        @SanBoxViewInject(R.id.rl_xg)
        RelativeLayout rl_xg;
        @SanBoxViewInject(R.id.iv_xg_userhead)
        ImageView iv_xg_userhead;
        @SanBoxViewInject(R.id.tv_xg_username)
        TextView tv_xg_username;
        @SanBoxViewInject(R.id.tv_xg_coursenum)
        TextView tv_xg_coursenum;

        //达人标记
        @SanBoxViewInject(R.id.iv_mark)
        ImageView iv_mark;

        @SanBoxViewInject(R.id.iv_zan)
        ImageView iv_zan;
        @SanBoxViewInject(R.id.tv_zan)
        TextView tv_zan;
        @SanBoxViewInject(R.id.ll_zan)
        LinearLayout ll_zan;
        @SanBoxViewInject(R.id.tv_pl)
        TextView tv_pl;
        @SanBoxViewInject(R.id.iv_pl)
        ImageView iv_pl;
        @SanBoxViewInject(R.id.ll_pl)
        LinearLayout ll_pl;
        @SanBoxViewInject(R.id.tv_pl1)
        TextView tv_pl1;
        @SanBoxViewInject(R.id.tv_pl2)
        TextView tv_pl2;
        @SanBoxViewInject(R.id.tv_fx)
        TextView tv_fx;
        @SanBoxViewInject(R.id.iv_fx)
        ImageView iv_fx;
        @SanBoxViewInject(R.id.ll_fx)
        LinearLayout ll_fx;
        @SanBoxViewInject(R.id.tv_liulan)
        TextView tv_liulan;
        @SanBoxViewInject(R.id.iv_liulan)
        ImageView iv_liulan;


        //用户头像区域
        @SanBoxViewInject(R.id.iv_userhead)
        ImageView iv_userhead;
        @SanBoxViewInject(R.id.tv_user_name)
        TextView tv_user_name;
        @SanBoxViewInject(R.id.tv_time)
        TextView tv_time;
        @SanBoxViewInject(R.id.iv_flag1)
        ImageView iv_flag1;
        @SanBoxViewInject(R.id.isAttention)
        TextView isAttention;
        @SanBoxViewInject(R.id.tv_daren_label)
        TextView tv_daren_label;

        @SanBoxViewInject(R.id.iv_shiting)
        ImageView iv_shiting;
        @SanBoxViewInject(R.id.iv_vip)
        ImageView iv_vip;


        //评论或赞过的用户
        @SanBoxViewInject(R.id.rl_op)
        RelativeLayout rl_op;
        @SanBoxViewInject(R.id.iv_opheadimgurl)
        ImageView iv_opheadimgurl;
        @SanBoxViewInject(R.id.tv_opnickname)
        TextView tv_opnickname;
        @SanBoxViewInject(R.id.tv_type)
        TextView tv_type;
        @SanBoxViewInject(R.id.v_line_op)
        View v_line_op;


        @SanBoxViewInject(R.id.v_line)
        View v_line;


        /**
         * Opens the profile of the user who commented on or liked the entry, by opUid.
         */
        @SanBoxOnClick(R.id.rl_op)
        public void rl_op(View v) {
            Intent intent = new Intent(activity, ActivityStickUserDetails.class);
            intent.putExtra("uid", ((HomePageEXModel)data).getOpUid());
            activity.startActivity(intent);
        }

        /**
         * Organization rows (dataType 3, 4 or 5) open OrganActivity when status is "9" and
         * OrganDetailActivity otherwise. dataType 4 supplies the code from org_code, while 3 and 5
         * use orgCode. Every other row opens the author's profile by uid.
         */
        @SanBoxOnClick(R.id.iv_userhead)
        public void iv_userhead(View v) {
            HomePageEXModel homePageEXModel = (HomePageEXModel) data;
            if(homePageEXModel.getDataType()!= null && (homePageEXModel.getDataType().intValue() == 3 || homePageEXModel.getDataType().intValue() == 4 || homePageEXModel.getDataType().intValue() == 5)){
                Intent intent;
                if(homePageEXModel.getStatus()!=null && homePageEXModel.getStatus().equals("9")){
                    // 统计vip机构
                    TCAgent.onEvent(activity.getApplicationContext(), "首页-进入vip机构详情");
                    intent = new Intent(activity, OrganActivity.class);
                }else {
                    TCAgent.onEvent(activity.getApplicationContext(), "首页-进入机构详情");
                    intent = new Intent(activity, OrganDetailActivity.class);
                }
                if (homePageEXModel.getDataType() == 4){
                    intent.putExtra("orgCode", homePageEXModel.getOrg_code());
                }else {
                    intent.putExtra("orgCode", homePageEXModel.getOrgCode());
                }
                activity.startActivity(intent);
            }else {
                TCAgent.onEvent(activity.getApplicationContext(), "首页-他人主页");

                Intent intent = new Intent(activity, ActivityStickUserDetails.class);
                intent.putExtra("uid", ((HomePageEXModel)data).getUid());
                activity.startActivity(intent);
            }

        }

        /**
         * Same routing as iv_userhead, so tapping the name and the avatar behave alike.
         */
        @SanBoxOnClick(R.id.tv_user_name)
        public void tv_user_name(View v) {
            HomePageEXModel homePageEXModel = (HomePageEXModel) data;
            if(homePageEXModel.getDataType()!= null && (homePageEXModel.getDataType().intValue() == 3 || homePageEXModel.getDataType().intValue() == 4 || homePageEXModel.getDataType().intValue() == 5)){
                Intent intent;
                if(homePageEXModel.getStatus()!=null && homePageEXModel.getStatus().equals("9")){
                    // 统计vip机构
                    TCAgent.onEvent(activity.getApplicationContext(), "首页-进入vip机构详情");
                    intent = new Intent(activity, OrganActivity.class);
                }else {
                    TCAgent.onEvent(activity.getApplicationContext(), "首页-进入机构详情");
                    intent = new Intent(activity, OrganDetailActivity.class);
                }
                if (homePageEXModel.getDataType() == 4){
                    intent.putExtra("orgCode", homePageEXModel.getOrg_code());
                }else {
                    intent.putExtra("orgCode", homePageEXModel.getOrgCode());
                }

                activity.startActivity(intent);
            }else {
                TCAgent.onEvent(activity.getApplicationContext(), "首页-他人主页");

                Intent intent = new Intent(activity, ActivityStickUserDetails.class);
                intent.putExtra("uid", ((HomePageEXModel)data).getUid());
                activity.startActivity(intent);
            }

        }

        /**
         * ll_homework, iv_course_img, ll_liulan and tv_content all route through enterActivity.
         */
        @SanBoxOnClick(R.id.ll_homework)
        public void ll_homework(View v) {
            enterActivity();
        }

        @SanBoxOnClick(R.id.iv_course_img)
        public void iv_course_img(View v) {
            enterActivity();
        }

        /**
         * A non-empty token counts as logged in; without one the login screen opens. An unfollowed
         * user is followed at once, while unfollowing needs confirmation, and the request starts
         * only from the positive button.
         */
        @SanBoxOnClick(R.id.isAttention)
        public void isAttention(View v) {
            TCAgent.onEvent(activity.getApplicationContext(), "首页-关注他人");

            String token = SharedPreferenceUtils.getToken(activity);
            if (!TextUtils.isEmpty(token)) {
                if (((HomePageEXModel) data).getIsAttention() == 0) {
                    reqClickAttent(activity, (HomePageEXModel) data, isAttention);
                }else {
                    SanBoxDialog.Builder builder = new SanBoxDialog.Builder(activity);

                    builder.setTitle("提示");
                    builder.setMessage("是否确定取消关注");

                    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    reqCencleAttent(activity, (HomePageEXModel) data, isAttention);
                                    dialog.dismiss();
                                }
                            });

                    builder.create().show();
                }
            } else {
                Intent intent = new Intent(activity, ActivityLogin.class);
                activity.startActivity(intent);
            }
        }

        /**
         * Opens the related course by courseId; the strip is visible only when that id is
         * non-zero.
         */
        @SanBoxOnClick(R.id.rl_xg)
        public void rl_xg(View v) {

            TCAgent.onEvent(activity.getApplicationContext(), "首页-相关教程");

            Intent intent = new Intent(activity, ActivityCourseDetails.class);
            intent.putExtra("courseId", ((HomePageEXModel) data).getCourseId());
            activity.startActivity(intent);
        }

        /**
         * Acts only when the row is not yet liked, with null read as not liked. dataType 1 posts a
         * course like, and any other type posts a homework like. Tapping an already-liked row does
         * nothing.
         */
        @SanBoxOnClick(R.id.ll_zan)
        public void ll_zan(View v) {
            String token = SharedPreferenceUtils.getToken(activity);
            if (!TextUtils.isEmpty(token)) {
                HomePageEXModel homePageEXModel = (HomePageEXModel) data;
                if (homePageEXModel.getIsLike()==null || homePageEXModel.getIsLike() == 0) {
                    if (homePageEXModel.getDataType()!=null && homePageEXModel.getDataType()==1) {
                        TCAgent.onEvent(activity.getApplicationContext(), "首页-点赞教程");
                        reqClickLike(activity, (HomePageEXModel) data, iv_zan, tv_zan);
                    } else {
                        TCAgent.onEvent(activity.getApplicationContext(), "首页-点赞作品");
                        reqLikeHomeWork(activity, (HomePageEXModel) data, iv_zan, tv_zan);
                    }
                }
            } else {
                Intent intent = new Intent(activity, ActivityLogin.class);
                activity.startActivity(intent);
            }
        }

        /**
         * dataType 1 passes type 1 with courseId and dataType 2 passes type 2 with homeworkId. Any
         * other type still opens ActivityComment, with no extras.
         */
        @SanBoxOnClick(R.id.ll_pl)
        public void ll_pl(View v) {
            Intent intent = new Intent(activity, ActivityComment.class);
            if (((HomePageEXModel) data).getDataType()!=null && ((HomePageEXModel) data).getDataType()==1) {
                TCAgent.onEvent(activity.getApplicationContext(), "首页-评论教程");

                intent.putExtra("type", 1);
                intent.putExtra("courseId", ((HomePageEXModel) data).getId());
            } else if(((HomePageEXModel) data).getDataType()!=null && ((HomePageEXModel) data).getDataType()==2){

                TCAgent.onEvent(activity.getApplicationContext(), "首页-评论作品");

                intent.putExtra("type", 2);
                intent.putExtra("homeworkId", ((HomePageEXModel) data).getId());
            }
            activity.startActivity(intent);
        }

        @SanBoxOnClick(R.id.ll_liulan)
        public void ll_liulan(View v) {
            enterActivity();
        }

        @SanBoxOnClick(R.id.tv_content)
        public void tv_content(View v) {
            enterActivity();
        }

        /**
         * Routes by dataType: 1 to course detail, 2 to homework detail, 4 to organization course
         * with the id and org_name, 3 to organization detail (OrganActivity for status "9"), and 5
         * to the activity screen with the id as text. A null or other dataType does nothing.
         */
        private void enterActivity() {
            HomePageEXModel home = (HomePageEXModel)data;
            if (home.getDataType() != null && home.getDataType() == 1) {
                TCAgent.onEvent(activity.getApplicationContext(), "首页-进入教程");
                Intent intent = new Intent(activity, ActivityCourseDetails.class);
                intent.putExtra("courseId", ((HomePageEXModel) data).getId());
                activity.startActivity(intent);
            } else if (home.getDataType() != null && home.getDataType() == 2) {
                TCAgent.onEvent(activity.getApplicationContext(), "首页-查看作品");
                Intent intent = new Intent(activity, ActivityHomeWorkDetail.class);
                intent.putExtra("homeworkId", ((HomePageEXModel) data).getId());
                activity.startActivity(intent);
            } else if (home.getDataType() != null && home.getDataType() == 4) {// 机构课程
                TCAgent.onEvent(activity.getApplicationContext(), "首页-进入机构课程详情");
                Intent intent = new Intent(activity, OrganCourseDetailActivity.class);
                intent.putExtra("orgCourseId", home.getId());
                intent.putExtra("orgName",home.getOrg_name());
                activity.startActivity(intent);
            } else if (home.getDataType() != null && home.getDataType() == 3) {// 机构
//              跳转机构详情页
                Intent intent;
                if(((HomePageEXModel) data).getStatus()!=null && ((HomePageEXModel) data).getStatus().equals("9")){
                    // 统计vip机构
                    TCAgent.onEvent(activity.getApplicationContext(), "首页-进入vip机构详情");
                    intent = new Intent(activity, OrganActivity.class);
                }else {
                    TCAgent.onEvent(activity.getApplicationContext(), "首页-进入机构详情");
                    intent = new Intent(activity, OrganDetailActivity.class);
                }
                intent.putExtra("orgCode", home.getOrgCode());
                activity.startActivity(intent);
            } else if (home.getDataType() != null && home.getDataType() == 5) {// 机构活动报名详情
//                跳转机构活动报名界面
                TCAgent.onEvent(activity.getApplicationContext(), "首页-进入机构活动详情");

                Intent intent = new Intent(activity, SportsDetailActivity.class);
                intent.putExtra("activityId",home.getId()+"");
                activity.startActivity(intent);
            }
        }

        /**
         * Before sharing, stores the id to credit in the static WXParam.AddFxNum fields. A
         * successful share calls the course or homework increment according to the type the
         * callback reports, while failure or cancel clears both ids. Any dataType other than 1
         * builds a homework link.
         */
        @SanBoxOnClick(R.id.ll_fx)
        public void ll_fx(View v) {
            HomePageEXModel homePageEXModel = (HomePageEXModel) data;
            int shareType = homePageEXModel.getDataType()==null?0:homePageEXModel.getDataType();
            if (shareType == 1) {
                WXParam.AddFxNum.courseId = homePageEXModel.getId();
            } else if (shareType == 2) {
                WXParam.AddFxNum.homeworkId = homePageEXModel.getId();
            }
            // The popup lives in an adapter field shared by all rows and is created on first use.
            // Each tap replaces its callback.
            if (share == null){
                share = new SharePop(activity);
            }
            share.setShareCallBack(new SanBoxShare.ShareCallBack() {

                /**
                 * 分享成功
                 * @param type 1 课程分享 2 作品分享
                 */
                @Override
                public void onSucess(Integer type) {
                    if (type == 1){
                        WXParam.AddFxNum.reqIncShareCount(activity);
                    }else if (type == 2){
                        WXParam.AddFxNum.reqIncHwShareCount(activity);
                    }
                }

                @Override
                public void onFail(Integer data) {
                    WXParam.AddFxNum.courseId = 0;
                    WXParam.AddFxNum.homeworkId = 0;
                }

                @Override
                public void onCancel(Integer data) {
                    WXParam.AddFxNum.courseId = 0;
                    WXParam.AddFxNum.homeworkId = 0;
                }
            });
            String url = "";
            Bitmap bitmap = null;
            // iv_course_img is preferred over siv_homework1. If neither is visible, or the cache
            // yields no bitmap, the popup is never initialized and nothing is shown.
            if (iv_course_img.getVisibility() == View.VISIBLE){
                iv_course_img.setDrawingCacheEnabled(true);
                bitmap = iv_course_img.getDrawingCache();
            }else if (siv_homework1.getVisibility() == View.VISIBLE){
                siv_homework1.setDrawingCacheEnabled(true);
                bitmap = siv_homework1.getDrawingCache();
            }
            if(bitmap != null){
                StringBuilder sb = new StringBuilder()
                        .append("http://203.0.113.10/app/h5/share/")
                        .append(shareType==1?"course":"homework")
                        .append("/").append(homePageEXModel.getId());
                url = sb.toString();
                // The captured bitmap is rounded with argument 5 before being passed along with
                // the title, link and image url.
                Bitmap bitmap_small = Utils.GetRoundedCornerBitmap(activity,bitmap,5);
                share.setParam(homePageEXModel.getTitle(), url, bitmap_small,homePageEXModel.getImgurl());
                share.init();
            }

        }
    }




    /**
     * Copies the like flag and count onto every entry with the same id and dataType as course, and
     * the follow flag onto every entry with the same uid. It then redraws once if anything
     * matched. An empty list returns at once. The changed model is normally in mList itself and so
     * matches itself.
     */
    private void synData(HomePageEXModel course) {
        if(mList.size() ==0){
            return;
        }
        boolean isNeedRefresh = false;
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                HomePageEXModel model = (HomePageEXModel) mList.get(i);
                if(course!=null && course.getDataType()!=null && model.getId().equals(course.getId())&&course.getDataType().equals(model.getDataType())){
                    model.setIsLike(course.getIsLike());
                    model.setLikes(course.getLikes());
                    isNeedRefresh = true;
                }
                if(model.getUid()!=null && course.getUid()!=null && model.getUid().equals(course.getUid())){
                    model.setIsAttention(course.getIsAttention());
                    isNeedRefresh = true;
                }
            }
        }
        if(isNeedRefresh){
            notifyDataSetChanged();
        }
    }

    /**
     * Any call, even with an unchanged city, starts a new banner request.
     */
    public void setCity(String city) {
        this.city = city;
        reqBinner(activity);
    }

    /**
     * Share popup shared by all rows, created on the first share tap.
     */
    private SharePop share;
}
