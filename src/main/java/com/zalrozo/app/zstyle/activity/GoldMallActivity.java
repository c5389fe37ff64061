/*
 * Runs the gold-mall screen: a pull-to-refresh goods list whose header holds the sign-in reward,
 * gold totals and three task tabs for inviting friends, sharing courses and publishing courses.
 * onCreate builds the share data, header views, adapter, first goods request, share-icon state and
 * icon animations in that order, because later steps read fields the earlier ones set. onResume
 * then picks up share results left in the static WXParam states, and refreshes daily task
 * progress, sign-in and gold totals. An invite share ends either in the SanBoxShare callback
 * onSucess or in a WXParam state checked on resume, and both lead to reqCompleteTask, which greys
 * out the used icon through exeAnimation. The current user's share progress and unshared course
 * list are cached as JSON in shared preferences and cleared when the calendar day changes.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.DoubleKeyValueMap;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityBanner;
import com.zalrozo.app.activity.ActivityCourseNew;
import com.zalrozo.app.activity.ActivityHomeworkNew;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.tool.JacksonUtil;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.wxapi.WXParam;
import com.zalrozo.app.zstyle.adapter.GoldMallGoodsAdapter;
import com.zalrozo.app.zstyle.model.GoldGoods;
import com.zalrozo.app.zstyle.model.GoldInfoModel;
import com.zalrozo.app.zstyle.model.ShareCourseModel;
import com.zalrozo.app.zstyle.model.ShareInfoModel;
import com.zalrozo.app.zstyle.model.SignModel;
import com.zalrozo.app.zstyle.model.UpTaskModel;
import com.zalrozo.app.zstyle.pop.GoldPop;
import com.zalrozo.app.zstyle.pop.SharePop;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxShare;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.weiget.SanBoxDialog;
import com.tendcloud.tenddata.TCAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the SanBoxShare callback for invite shares that register it, so their results arrive in
 * onSucess, and as the list's refresh listener, so a pull reloads the goods from the first page.
 */
public class GoldMallActivity extends ActivityFrame implements SanBoxShare.ShareCallBack, PullRefreshListView.onRefreshListener {

    /**
     * Top-bar views bound by SanBoxViewUtils.inject(this) in onCreate; none of the injected fields
     * can be used before that call.
     */
    @SanBoxViewInject(text = R.string.m, value = R.id.tv_back)
    private TextView tv_back;
    @SanBoxViewInject(text = R.string.edit, value = R.id.tv_right)
    private TextView tv_right;
    @SanBoxViewInject(text = R.string.gold_mall, value = R.id.tv_title)
    private TextView tv_title;
    @SanBoxViewInject(value = R.id.rl_right, visibility = View.VISIBLE)
    private RelativeLayout rl_right;

    /**
     * Shows the valid gold amount written by exeGoldUI.
     */
    @SanBoxViewInject(R.id.tv_gold_num)
    private TextView tv_gold_num;

    @SanBoxViewInject(R.id.lv_goods)
    private PullRefreshListView lv_goods;

    /**
     * The adapter is built on the goldGoodses instance, so onRefresh clears it and
     * reqGoldShopGoods appends to it rather than replacing it; a new list object would not reach
     * the adapter.
     */
    private GoldMallGoodsAdapter goldMallGoodsAdapter;
    private List<GoldGoods> goldGoodses;

    /**
     * Set when reqSignIn or reqSignInfo succeeds; after that, onResume no longer sends the sign-in
     * request.
     */
    private boolean isSucess = false;

    /**
     * Holder for the inflated list header; its fields and click handlers are bound in
     * initHeadView.
     */
    private HeadHold hold;
    /**
     * Invite share content built once in initShareData and reused by every invite handler in
     * HeadHold.
     */
    private Bitmap bitmap;
    private String shareTitle;
    private String shareUrl;
    private String shareDesc;

    /**
     * These labels are looked up in the header by the same ids as the holder's tv_ fields;
     * setInvite_FriendAmount writes the invite reward through them.
     */
    TextView tv_pyq;
    TextView tv_wb;
    TextView tv_qq;
    TextView tv_wx;
    TextView tv_qqkj;

    /**
     * SanBoxShare singleton used by the invite handlers; the QQ-style and WB handlers register
     * this activity on it as their callback.
     */
    private SanBoxShare share;

    /**
     * The current user's entry: one flag per invite icon and the unshared course list.
     * changeShareInfoCache writes it into shareInfoModels and saves that list.
     */
    private ShareInfoModel shareInfoModel;
    /**
     * Cached entries for every user id, loaded by getShareInfo and saved back whole by
     * changeShareInfoCache.
     */
    private List<ShareInfoModel> shareInfoModels;

    /**
     * set1 shrinks and spins an icon out, and set2 brings it back; the same two sets serve all
     * five icons.
     */
    private AnimationSet set1;
    private AnimationSet set2;

    /**
     * Filled from the cache or the server, reduced by doCourseShare, and drawn into the header row
     * by initShareCourse.
     */
    private List<ShareCourseModel> shareCourseModels;//未分享的教程

    /**
     * True when today's completed count equals the allowance reported by explainUpTask;
     * btn_send_course then shows the completed panel instead of the publish panel.
     */
    private boolean courseComplete = false;
    private boolean homeworkComplete = false;

    private int uid;
    /**
     * Kept as strings by exeGoldUI so rl_get_gold can pass them to MGoldActivity; both stay null
     * until reqGoldInfo succeeds.
     */
    private String goldCount;
    private String goldToday;

    /**
     * Number of goods asked for per request.
     */
    private final int PAGESIZE = 4;

    /**
     * Page sent with each goods request; onRefresh sets it back to 0.
     */
    private int pageIndex = 0;
    /**
     * Token compared in reqGoldShopGoods' callback so replies sent before the latest refresh are
     * dropped.
     */
    private int goodsGeneration = 0;
    /**
     * The course whose share popup was opened last; both doCourseShare paths, the popup callback
     * and doWXBack, act on it.
     */
    private ShareCourseModel clickShareCourseModel;
    /**
     * Stays true until a cached entry for this user is found; while it is true, initShareCourse
     * writes the course list back to the cache.
     */
    private boolean isFirstReqShareInfo = true;
    /**
     * Set when the course list came from the cache, so an empty list shows the "nothing to share"
     * toast once and then clears the flag.
     */
    private boolean isFromLocationData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_mall);
        // Clears share states left from an earlier visit, so the first doWXBack in onResume does
        // not replay an old result.
        WXParam.shareWxState = 0;
        WXParam.shareCricleState = 0;
        SanBoxViewUtils.inject(this);
        // Order matters: initShareView reads hold from initHeadView and appends to
        // shareCourseModels from initAdapter, and set1 and set2 must exist before exeAnimation can
        // run, which onResume can reach through doWXBack.
        initShareData();
        initHeadView();
        initAdapter();
        reqGoldShopGoods();
        initShareView();
        initAnimation();
    }

    @Override
    protected void onResume() {
        // onResume runs again each time the screen comes back, for example after an external share
        // app or the login screen, so share results, task progress, sign-in and gold totals are
        // refreshed then.
        super.onResume();
        doWXBack();
        reqTakeUpTask();
        // Once sign-in has succeeded, later resumes skip the request and its popup.
        if (!isSucess) {
            reqSignIn(null);
        }
        reqGoldInfo();
    }

    @SanBoxOnClick(R.id.rl_back)
    public void rl_back(View view) {
        finish();
    }

    @SanBoxOnClick(R.id.rl_right)
    public void rl_right(View view) {
        // Opens MGoldActivity without the gold extras that rl_get_gold passes.
        Intent intent = new Intent(getApplicationContext(), MGoldActivity.class);
        startActivity(intent);
    }

    @SanBoxOnClick(R.id.ll_duihuan)
    public void ll_duihuan(View view) {
        // Opens the same web page with the same extras as HeadHold.rl_jbdh, but sends no analytics
        // event.
        Intent intent = new Intent(getApplicationContext(), ActivityBanner.class);
        String url = "http://h5.app.example/app/h5//goldShop/index";
        Utils.getInfo(getApplicationContext());
        intent.putExtra("url", url);
        intent.putExtra("intro", "金币商城");
        intent.putExtra("activity", "GoldMallActivity");
        startActivity(intent);
    }

    private void initHeadView() {
        // onCreate calls this before initAdapter, so header and footer are in the list before the
        // adapter is set.
        View view_head = LayoutInflater.from(this).inflate(R.layout.item_mall_head, null);
        tv_pyq = (TextView) view_head.findViewById(R.id.tv_pyq);
        tv_wb = (TextView) view_head.findViewById(R.id.tv_wb);
        tv_qq = (TextView) view_head.findViewById(R.id.tv_qq);
        tv_wx = (TextView) view_head.findViewById(R.id.tv_wx);
        tv_qqkj = (TextView) view_head.findViewById(R.id.tv_qqkj);
        hold = new HeadHold();
        // The holder takes its views and click handlers from the inflated header, not from the
        // activity layout.
        SanBoxViewUtils.inject(hold, view_head);
        View view_foot = LayoutInflater.from(this).inflate(R.layout.item_mall_foot, null);
        lv_goods.addHeaderView(view_head);
        lv_goods.addFooterView(view_foot);
    }

    private void initAdapter() {
        goldGoodses = new ArrayList<>();
        shareCourseModels = new ArrayList<>();
        goldMallGoodsAdapter = new GoldMallGoodsAdapter(this, goldGoodses);
        lv_goods.setAdapter(goldMallGoodsAdapter);
        // Pulling the list calls onRefresh; the load-more and scroll callbacks below do nothing.
        lv_goods.setOnRefreshListener(this);
    }

    @Override
    public void onSucess(Integer type) {
        // Types 1, 2 and 5 each pick the icon to grey out through the invite task 1011. Any type
        // reported here still shows the success dialog below.
        if (type == 1) {//qq
            reqCompleteTask(hold.iv_qq, null, "1011");
        }
        if (type == 2) {//qq空间
            reqCompleteTask(hold.iv_qqkj, null, "1011");
        }
        if (type == 5) {//微博
            reqCompleteTask(hold.iv_wb, null, "1011");
        }
        showDialg();
    }

    @Override
    public void onFail(Integer type) {
    }

    @Override
    public void onCancel(Integer type) {
    }

    @Override
    public void onRefresh() {
        // The generation goes up before the list is cleared, so a goods reply still in flight from
        // before is ignored instead of being appended to the emptied list. Example: a request sent
        // under generation 0 answers after a pull has set it to 1 and is dropped; only the new
        // request fills the list.
        goodsGeneration++;
        goldGoodses.clear();
        goldMallGoodsAdapter.notifyDataSetChanged();
        pageIndex = 0;
        reqGoldShopGoods();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void ScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void Scroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void clickChange(View view) {
        // Highlights the tapped tab with white text and its pre background, and resets the other
        // two to the 0xffa4d323 text and their nor backgrounds; a view that is none of the three
        // tabs changes nothing.
        if (view == hold.btn_invitation_friends) {
            hold.btn_invitation_friends.setBackgroundResource(R.drawable.corner_3_left_pre);
            hold.btn_invitation_friends.setTextColor(Color.WHITE);
            hold.btn_share_course.setBackgroundResource(R.drawable.corner_0_nor);
            hold.btn_share_course.setTextColor(0xffa4d323);
            hold.btn_send_course.setBackgroundResource(R.drawable.corner_3_right_nor);
            hold.btn_send_course.setTextColor(0xffa4d323);
        } else if (view == hold.btn_share_course) {
            hold.btn_invitation_friends.setBackgroundResource(R.drawable.corner_3_left_nor);
            hold.btn_invitation_friends.setTextColor(0xffa4d323);
            hold.btn_share_course.setBackgroundResource(R.drawable.corner_0_pre);
            hold.btn_share_course.setTextColor(Color.WHITE);
            hold.btn_send_course.setBackgroundResource(R.drawable.corner_3_right_nor);
            hold.btn_send_course.setTextColor(0xffa4d323);
        } else if (view == hold.btn_send_course) {
            hold.btn_invitation_friends.setBackgroundResource(R.drawable.corner_3_left_nor);
            hold.btn_invitation_friends.setTextColor(0xffa4d323);
            hold.btn_share_course.setBackgroundResource(R.drawable.corner_0_nor);
            hold.btn_share_course.setTextColor(0xffa4d323);
            hold.btn_send_course.setBackgroundResource(R.drawable.corner_3_right_pre);
            hold.btn_send_course.setTextColor(Color.WHITE);

        }
    }

    /**
     * 初始化分享数据
     */
    private void initShareData() {
        // With no stored user id (0) it opens the login screen and returns before the share text,
        // URL and bitmap are built.
        share = SanBoxShare.getInstance();
        uid = SharedPreferenceUtils.getUserId(this);
        if (uid == 0) {
            Intent intent = new Intent(this, ActivityLogin.class);
            startActivity(intent);
            return;
        }
        shareTitle = "萌芽课堂—30金币新人注册即可得，给宝宝换好礼喽！";
        // The invite URL ends with the user id, e.g. uid 42 gives a URL ending in ?uid=42;
        // shareDesc appends the same URL to its text.
        shareUrl = "http://h5.app.example/app/h5/activity/to/invite?uid=" + uid;
        shareDesc = "一手掌握：专业亲子教程，万千妈妈育儿经验，更有全城优质早教机构优惠！" + shareUrl;

        Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
        // The share icon resource goes through Utils.ConvertWechatBitmap before it is handed to
        // the share calls.
        bitmap = Utils.ConvertWechatBitmap(source);
    }

    private void exeAnimation(final View dismissView) {
        // The view must carry the Boolean tag set in initShareView; true means the icon is still
        // active, and a false tag makes this call do nothing.
        boolean status = (Boolean) dismissView.getTag();
        if (status) {
            changeShareInfoCache(dismissView);
            // Maps each icon to its grey drawable and the reward label to hide, so one loop
            // handles any of the five icons.
            DoubleKeyValueMap<View, Integer, View> maps = new DoubleKeyValueMap<>();
            maps.put(hold.iv_pyq, R.drawable.view_icon_pengyouquan_51_51_gray, hold.tv_pyq);
            maps.put(hold.iv_wb, R.drawable.view_icon_weobo_51_51_gray, hold.tv_wb);
            maps.put(hold.iv_qq, R.drawable.view_icon_qq_51_51_gray, hold.tv_qq);
            maps.put(hold.iv_wx, R.drawable.view_icon_weixinhaoyou_51_51_gray, hold.tv_wx);
            maps.put(hold.iv_qqkj, R.drawable.view_icon_qqkongjian_51x51_gray, hold.tv_qqkj);
            Set<View> sets = maps.getFirstKeys();
            for (View view : sets) {
                if (dismissView == view) {
                    // The tag goes false before the animation starts, so a second success report
                    // for the same icon does nothing.
                    dismissView.setTag(false);
                    ConcurrentHashMap<Integer, View> map = maps.get(view);
                    Set<Integer> set = map.keySet();
                    Iterator<Integer> iterator = set.iterator();
                    // Each inner map holds one entry, so the first key is this icon's grey
                    // drawable id and its value is the label to hide.
                    final int id = iterator.next();
                    // set1 is shared, so its listener is replaced on each call to carry this
                    // icon's drawable and label.
                    set1.setAnimationListener(new MAnimationListener(dismissView, id, map.get(id)));
                    dismissView.startAnimation(set1);
                }
            }
        }
    }

    private void changeShareInfoCache(View dismissView) {
        // Clears the flag for the icon passed in; doCourseShare and initShareCourse pass null,
        // which changes no flag and only saves the model.
        if (dismissView == hold.iv_pyq) {
            shareInfoModel.setPyq(false);
        } else if (dismissView == hold.iv_qq) {
            shareInfoModel.setQq(false);
        } else if (dismissView == hold.iv_qqkj) {
            shareInfoModel.setQqkj(false);
        } else if (dismissView == hold.iv_wb) {
            shareInfoModel.setWb(false);
        } else if (dismissView == hold.iv_wx) {
            shareInfoModel.setWx(false);
        }
        // Stamps the entry with the current user id so it can be matched in the list below.
        shareInfoModel.setId(SharedPreferenceUtils.getUserId(getApplicationContext()));
        if (shareInfoModels != null && shareInfoModels.size() > 0) {
            boolean ishas = false;
            for (int i = 0; i < shareInfoModels.size(); i++) {
                // Every entry with the same id is replaced, otherwise the entry is appended.
                // Example: entries for users 7 and 9 with current user 9 replace index 1 and keep
                // the size at 2.
                if (shareInfoModel.getId() == shareInfoModels.get(i).getId()) {
                    shareInfoModels.set(i, shareInfoModel);
                    ishas = true;
                }
            }
            if (!ishas) {
                shareInfoModels.add(shareInfoModel);
            }
        } else {
            shareInfoModels = new ArrayList<ShareInfoModel>();
            shareInfoModels.add(shareInfoModel);
        }
        // The whole list for all users is serialized and written back, replacing the stored JSON.
        SharedPreferenceUtils.addShareInfo(getApplicationContext(), JacksonUtil.serializeObjectToJson(shareInfoModels));
    }

    private void reqGoldInfo() {
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqGoldInfo(this, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                // On success the totals go to exeGoldUI; on an auth failure the login screen is
                // opened, and other failures change nothing.
                if (ret.isSucess()) {
                    GoldInfoModel goldInfoModel = Utils.wsConvertData(ret, GoldInfoModel.class);
                    exeGoldUI(goldInfoModel);
                } else {
                    if (ret.isAuthFail()) {
                        Intent intent = new Intent(GoldMallActivity.this, ActivityLogin.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private class MAnimationListener implements Animation.AnimationListener {
        /**
         * Chains the two halves of the icon animation: when set1 ends it sets the grey background,
         * starts set2 to grow the icon back, and hides the reward label.
         */
        View view;
        int resourceId;
        View textView;

        MAnimationListener(View view, int resourceId, View textView) {
            this.view = view;
            this.resourceId = resourceId;
            this.textView = textView;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.setBackgroundResource(resourceId);
            view.startAnimation(set2);
            textView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private void reqSignIn(String content) {
        SanBoxService SBService = SanBoxService.getInstance();
        // onResume passes null content.
        SBService.reqSignIn(this, content, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    // Marking success stops later onResume calls from signing in again.
                    isSucess = true;
                    final SignModel sigModel = Utils.wsConvertData(ret, SignModel.class);
                    exeSignInUI(sigModel);
                    // The reward popup is skipped when the activity is already finishing.
                    if (!isFinishing()) {
                        final GoldPop pop = new GoldPop(GoldMallActivity.this, sigModel);
                        pop.init();
                        // The popup closes itself 2000 ms later; the delay is posted on a header
                        // view, so it runs on the UI thread.
                        hold.tv_sign_gold.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pop.dismiss();
                            }
                        }, 2000);
                    }
                } else if (ret.getErrorCode() == 5000) {
                    reqSignInfo();
                }
            }
        });
    }

    private void exeGoldUI(GoldInfoModel goldInfoModel) {
        // The amounts are shown and also kept as strings for rl_get_gold.
        tv_gold_num.setText(goldInfoModel.getValidAmount() + "");
        goldCount = goldInfoModel.getValidAmount() + "";
        hold.tv_get_gold.setText("(今日已赚" + goldInfoModel.getValidAmountToday() + "金币)");
        goldToday = goldInfoModel.getValidAmountToday() + "";
    }

    private void exeSignInUI(SignModel signModel) {
        int sigModel;
        // Today's reward shows the sign-in count and tomorrow's shows count plus one, both capped
        // at 5. Example: count 3 gives +3 and tomorrow +4; count 4 gives +4 and +5; count 7 gives
        // +5 and +5.
        if (signModel.getSignCount() < 5) {
            hold.tv_sign_gold.setText("+" + signModel.getSignCount());
            sigModel = signModel.getSignCount() + 1;
        } else {
            sigModel = 5;
            hold.tv_sign_gold.setText("+" + 5);
        }
        hold.tv_sign_gold_tomr.setText("明日继续签到+" + sigModel);
    }

    private void reqSignInfo() {
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqSignInfo(this, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                // Only a successful reply changes anything; failures leave the labels as they
                // were.
                if (ret.isSucess()) {
                    isSucess = true;
                    SignModel sigModel = Utils.wsConvertData(ret, SignModel.class);
                    exeSignInUI(sigModel);
                }
            }
        });
    }

    private void reqTakeUpTask() {
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqTakeUpTask(this, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                // Task progress is applied only on success, but the default tab is chosen whether
                // the request worked or not.
                if (ret.isSucess()) {
                    List<UpTaskModel> upTasks = Utils.wsConvertResults(ret, UpTaskModel.class);
                    explainUpTask(upTasks);
                }
                // With no tab chosen yet, the first reply selects the invite tab through its click
                // handler; later resumes keep the tab the user chose.
                if (hold.clickBtn == null) {
                    hold.btn_invitation_friends.performClick();
                }
            }
        });
    }

    /**
     * Overload that also sends the course type; doCourseShare uses it for task 1016 with a null
     * view.
     */
    private void reqCompleteTask(final View view, Integer courseId, final String taskType, String type) {
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqCompleteTask(this, taskType, type, courseId, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    // Only the invite task 1011 has an icon to animate; for other tasks the reply
                    // has no further effect here.
                    if (taskType.equals("1011")) {
                        exeAnimation(view);
                    }
                }
            }
        });
    }

    /**
     * Overload without a course type, used by onSucess for the invite task 1011 with the icon to
     * grey out.
     */
    private void reqCompleteTask(final View view, Integer courseId, final String taskType) {
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqCompleteTask(this, taskType, courseId, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    if (taskType.equals("1011")) {
                        exeAnimation(view);
                    }
                }
            }
        });
    }

    private void explainUpTask(List<UpTaskModel> upTasks) {
        for (UpTaskModel upTask : upTasks) {
            // Task 1003 covers published courses and 1006 published works: each shows
            // completed/allowed and sets its complete flag. Example: 3/3 sets the flag, 2/3 clears
            // it.
            if (upTask.getTaskCode() == 1003) {
                hold.tv_send_course_num.setText("今日还可以发布教程数" + upTask.getCompleteAmount() + "/" + upTask.getAmount());
                // The two amounts are compared with equals, not ==, so equal values match even
                // when held in separate objects.
                if (upTask.getCompleteAmount().equals(upTask.getAmount())) {
                    courseComplete = true;
                } else {
                    courseComplete = false;
                }
            } else if (upTask.getTaskCode() == 1006) {
                hold.tv_send_homework_num.setText("今日还可以发布作品数" + upTask.getCompleteAmount() + "/" + upTask.getAmount());
                if (upTask.getCompleteAmount().equals(upTask.getAmount())) {
                    homeworkComplete = true;
                } else {
                    homeworkComplete = false;
                }
            } else if (upTask.getTaskConfig() != null) {
                String taskConfig = upTask.getTaskConfig();
                try {
                    JSONObject jsonObject = new JSONObject(taskConfig);
                    // getString throws JSONException when there is no "amount" key; the catch
                    // below logs it and the labels keep their old text.
                    String amount = jsonObject.getString("amount");
                    if (upTask.getTaskCode() == 1011) {
                        setInvite_FriendAmount(amount);
                    } else if (upTask.getTaskCode() == 1016) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private void setInvite_FriendAmount(String amount) {
        // Writes the same reward to all five invite labels, e.g. "20" becomes "+20"; a null amount
        // leaves them unchanged.
        if (amount != null) {
            tv_pyq.setText("+" + amount);
            tv_wb.setText("+" + amount);
            tv_qq.setText("+" + amount);
            tv_wx.setText("+" + amount);
            tv_qqkj.setText("+" + amount);
        }
    }

    private void reqGetShareCourse() {
        // Used when no cached entry exists for this user; it appends the server's list and
        // redraws. Because isFirstReqShareInfo is still true then, initShareCourse also saves that
        // list to the cache.
        SanBoxService.getInstance().reqGetShareCourse(this, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    List<ShareCourseModel> mShareCourseModels = Utils.wsConvertResults(ret, ShareCourseModel.class);
                    shareCourseModels.addAll(mShareCourseModels);
                    initShareCourse();
                }
            }
        });
    }

    private void reqGoldShopGoods() {
        // Captures the generation when the request is sent; onRefresh explains the increment.
        final int generation = goodsGeneration;
        SanBoxService.getInstance().reqGoldShopGoods(this, pageIndex, PAGESIZE, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                // A reply to a request made before the last refresh is dropped.
                if (generation != goodsGeneration) {
                    return;
                }
                if (ret.isSucess()) {
                    List<GoldGoods> mGoldGoodses = Utils.wsConvertResults(ret, GoldGoods.class);
                    goldGoodses.addAll(mGoldGoodses);
                    // An empty page adds nothing and skips the redraw.
                    if (mGoldGoodses.size() != 0) {
                        goldMallGoodsAdapter.notifyDataSetChanged();
                    }
                }
                // Runs on success and on failure alike, so the pull indicator ends for any reply
                // of the current generation.
                lv_goods.onRefreshComplete();
            }
        });
    }

    private boolean isClearShareCache() {
        // A stored time of 0 means nothing was saved yet: the current time is stored and the cache
        // counts as stale.
        long cacheTime = SharedPreferenceUtils.getCacheTime_Share(getApplicationContext());
        if (cacheTime == 0) {//没有缓存时间保存起来
            SharedPreferenceUtils.addCacheTime_Share(getApplicationContext(), System.currentTimeMillis());
            return true;
        } else {
            // Compares calendar dates in the device's default time zone rather than elapsed hours.
            // Example: a time stored at 23:50 and a visit at 00:10 the next day give different
            // dates, so the cache is cleared even though only 20 minutes passed.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdf.format(System.currentTimeMillis());
            String cacheDate = sdf.format(cacheTime);
            if (!currentDate.equals(cacheDate)) {//不是今天,清一次分享教程缓存
                SharedPreferenceUtils.addCacheTime_Share(getApplicationContext(), System.currentTimeMillis());
                return true;
            } else {
                return false;
            }

        }
    }

    private ShareInfoModel getShareInfo() {
        // A new day wipes the stored share info before it is read, so yesterday's flags and
        // courses are not reused.
        boolean isClear = isClearShareCache();
        if (isClear) {
            SharedPreferenceUtils.addShareInfo(getApplicationContext(), null);
        }
        String shareInfo = SharedPreferenceUtils.getShareInfo(getApplicationContext());
        if (shareInfo != null) {
            shareInfoModels = JacksonUtil.deserializeJsonToList(shareInfo, ShareInfoModel.class);
        } else {
            shareInfoModels = null;
        }
        int id = SharedPreferenceUtils.getUserId(getApplicationContext());
        // With no logged-in user (id 0) the lookup is skipped and the server is asked instead.
        if (shareInfoModels != null && id != 0) {
            for (ShareInfoModel shareInfoModel : shareInfoModels) {
                if (shareInfoModel.getId() == id) {
                    if (shareInfoModel.getShareCourseModels() != null) {
                        shareCourseModels.addAll(shareInfoModel.getShareCourseModels());
                    }
                    // Both flags are set before initShareCourse runs. shareInfoModel is still
                    // unassigned here, because initShareView assigns it from this return value, so
                    // initShareCourse must not try to save through it.
                    isFirstReqShareInfo = false;
                    isFromLocationData = true;
                    initShareCourse();
                    return shareInfoModel;
                }
            }
        }
        // With no cached entry the course list is fetched asynchronously and a new model is
        // returned for the icons.
        reqGetShareCourse();
        return new ShareInfoModel();
    }

    private void initShareView() {
        // Needs hold from initHeadView and shareCourseModels from initAdapter.
        shareInfoModel = getShareInfo();

        // The tags carry each icon's active flag, which exeAnimation reads before animating.
        hold.iv_pyq.setTag(shareInfoModel.isPyq());
        hold.iv_qq.setTag(shareInfoModel.isQq());
        hold.iv_qqkj.setTag(shareInfoModel.isQqkj());
        hold.iv_wb.setTag(shareInfoModel.isWb());
        hold.iv_wx.setTag(shareInfoModel.isWx());
        // Icons already used today start grey with their reward label hidden, matching the state
        // exeAnimation leaves after a share.
        if (!shareInfoModel.isPyq()) {
            hold.iv_pyq.setBackgroundResource(R.drawable.view_icon_pengyouquan_51_51_gray);
            hold.tv_pyq.setVisibility(View.INVISIBLE);
        }
        if (!shareInfoModel.isQq()) {
            hold.iv_qq.setBackgroundResource(R.drawable.view_icon_qq_51_51_gray);
            hold.tv_qq.setVisibility(View.INVISIBLE);
        }
        if (!shareInfoModel.isQqkj()) {
            hold.iv_qqkj.setBackgroundResource(R.drawable.view_icon_qqkongjian_51x51_gray);
            hold.tv_qqkj.setVisibility(View.INVISIBLE);
        }
        if (!shareInfoModel.isWb()) {
            hold.iv_wb.setBackgroundResource(R.drawable.view_icon_weobo_51_51_gray);
            hold.tv_wb.setVisibility(View.INVISIBLE);
        }
        if (!shareInfoModel.isWx()) {
            hold.iv_wx.setBackgroundResource(R.drawable.view_icon_weixinhaoyou_51_51_gray);
            hold.tv_wx.setVisibility(View.INVISIBLE);
        }
    }

    private void initAnimation() {
        // set1 shrinks to zero while spinning 720 degrees about the centre in 300 ms; fill-after
        // keeps the end state until set2 replaces it.
        set1 = new AnimationSet(true);
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        RotateAnimation rotateAnimation1 = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set1.setDuration(300);
        set1.setFillAfter(true);
        set1.addAnimation(scaleAnimation1);
        set1.addAnimation(rotateAnimation1);
        set2 = new AnimationSet(true);
        // set2 grows from zero back to full size while spinning -720 degrees over 300 ms, undoing
        // set1's motion.
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        RotateAnimation rotateAnimation2 = new RotateAnimation(0, -720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set2.setDuration(300);
        set2.setFillAfter(true);
        set2.addAnimation(scaleAnimation2);
        set2.addAnimation(rotateAnimation2);
    }

    /**
     * Shares sent through WXParam report back only through its static states, so the result is
     * read on resume and each state is reset to 0 to handle it once.
     */
    private void doWXBack() {
        // The invite handlers set state 1 before sharing; 2 means the invite share finished, so
        // its icon is greyed out.
        if (WXParam.shareWxState == 2) {
            exeAnimation(hold.iv_wx);
            WXParam.shareWxState = 0;
        }
        if (WXParam.shareCricleState == 2) {
            exeAnimation(hold.iv_pyq);
            WXParam.shareCricleState = 0;
        }
        // 102 is handled as a finished course share for the course last opened in the share popup.
        if (WXParam.shareWxState == 102) {
            doCourseShare(clickShareCourseModel);
            WXParam.shareWxState = 0;
        }
        if (WXParam.shareCricleState == 102) {
            doCourseShare(clickShareCourseModel);
            WXParam.shareCricleState = 0;
        }
        if (WXParam.shareSCState == 102) {
            doCourseShare(clickShareCourseModel);
            WXParam.shareSCState = 0;
        }
    }

    private void doCourseShare(ShareCourseModel shareCourse) {
        // Raises the course's share count and completes task 1016 with the course type; a null
        // view means no icon animation.
        reqIncShareCount(shareCourse.getId());
        // The type comes from clickShareCourseModel; both callers pass that same model as
        // shareCourse.
        reqCompleteTask(null, shareCourse.getId(), "1016", clickShareCourseModel.getType());
        // Removing the shared course and saving the list means it is not offered again today.
        shareCourseModels.remove(shareCourse);
        shareInfoModel.setShareCourseModels(shareCourseModels);
        // A null view changes no flag; the call only saves the shortened course list.
        changeShareInfoCache(null);
        initShareCourse();
        showDialg();
    }

    private void reqIncShareCount(int courseId) {
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqIncShareCount(this, courseId, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                // A failed count request shows no toast; the task request and list update in
                // doCourseShare do not wait for it.
                if (ret.isSucess()) {
                    SanBoxToast.makeText(getApplicationContext(), "分享教程成功", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
                }
            }
        });
    }

    private void initShareCourse() {
        // Rebuilds the whole course row from shareCourseModels on each call.
        hold.ll_share_course.removeAllViews();
        // Shows the toast only when an empty list came from the cache, then clears the flag so it
        // appears once.
        if (shareCourseModels.size() == 0&&isFromLocationData) {
            SanBoxToast.makeText(GoldMallActivity.this, "分享任务已完成,暂无分享内容", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
            isFromLocationData = false;
        }
        for (final ShareCourseModel shareCourseModel : shareCourseModels) {
            LinearLayout convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_share_course, null);
            final ImageView iv_course_img = (ImageView) convertView.findViewById(R.id.iv_course_img);
            TextView tv_course_title = (TextView) convertView.findViewById(R.id.tv_course_title);
            TextView tv_course_amount = (TextView) convertView.findViewById(R.id.tv_course_amount);
            LinearLayout ll_course = (LinearLayout) convertView.findViewById(R.id.ll_course);
            // Each row's click handler captures its own course and stores it in
            // clickShareCourseModel, so doWXBack and the popup callback know which course was
            // shared.
            ll_course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickShareCourseModel = shareCourseModel;
                    final SharePop sharePop = new SharePop(GoldMallActivity.this);
                    sharePop.setShareCallBack(new SanBoxShare.ShareCallBack() {
                        @Override
                        public void onSucess(Integer type) {
                            TCAgent.onEvent(getApplicationContext(), "金币商城-分享课程");
                            doCourseShare(clickShareCourseModel);
                        }

                        @Override
                        public void onFail(Integer type) {
                        }

                        @Override
                        public void onCancel(Integer type) {
                        }
                    });
                    // The popup's image comes from the row's drawing cache; when that is null, for
                    // example before the image is drawn, no popup opens.
                    iv_course_img.setDrawingCacheEnabled(true);
                    Bitmap btm = iv_course_img.getDrawingCache();
                    if (btm != null) {
                        Bitmap bitmap = Utils.GetRoundedCornerBitmap(GoldMallActivity.this, btm, 5);
                        sharePop.setParam(shareCourseModel.getTitle(), shareCourseModel.getShareUrl(), bitmap, clickShareCourseModel.getImgurl());
                        sharePop.init();
                    }
                }
            });
            // Courses without a title or image URL are not added to the row but stay in the list.
            if (shareCourseModel.getTitle() != null && shareCourseModel.getImgurl() != null) {
                Utils.loadImageAll(shareCourseModel.getImgurl(), iv_course_img, 64);
                String title = shareCourseModel.getTitle().toString();
                // Titles longer than four characters are cut to their first five, e.g. a
                // seven-character title shows five; a five-character title is kept whole.
                if (title.length() > 4) {
                    title = title.substring(0, 5);
                }
                tv_course_title.setText(title);
                tv_course_amount.setText("+" + shareCourseModel.getAmount());
                hold.ll_share_course.addView(convertView);
            }
        }
        // On the first load the freshly drawn list is saved to the cache, after checking again
        // that a user id exists.
        if (isFirstReqShareInfo) {
            uid = SharedPreferenceUtils.getUserId(this);
            if (uid == 0) {
                Intent intent = new Intent(this, ActivityLogin.class);
                startActivity(intent);
                return;
            }
            shareInfoModel.setShareCourseModels(shareCourseModels);
            changeShareInfoCache(null);
        }
    }

    /**
     * Header views and click handlers bound from the inflated header; being an inner class, its
     * handlers use the activity's fields and methods directly.
     */
    class HeadHold {
        /**
         * The tab currently selected; tab handlers do nothing when the same tab is tapped again,
         * and null means no tab chosen yet.
         */
        View clickBtn;
        @SanBoxViewInject(R.id.btn_invitation_friends)
        Button btn_invitation_friends;
        @SanBoxViewInject(R.id.btn_share_course)
        Button btn_share_course;
        @SanBoxViewInject(R.id.btn_send_course)
        Button btn_send_course;
        @SanBoxViewInject(R.id.ll_fiends_c)
        LinearLayout ll_fiends_c;
        @SanBoxViewInject(R.id.ll_wb)
        LinearLayout ll_wb;
        @SanBoxViewInject(R.id.ll_qq)
        LinearLayout ll_qq;
        @SanBoxViewInject(R.id.ll_wx_friends)
        LinearLayout ll_wx_friends;
        @SanBoxViewInject(R.id.tv_get_gold)
        TextView tv_get_gold;
        @SanBoxViewInject(R.id.ll_qqkj)
        LinearLayout ll_qqkj;
        @SanBoxViewInject(R.id.ll_share_course)
        LinearLayout ll_share_course;

        @SanBoxViewInject(R.id.tv_sign_gold)
        TextView tv_sign_gold;
        @SanBoxViewInject(R.id.tv_sign_gold_tomr)
        TextView tv_sign_gold_tomr;
        @SanBoxViewInject(R.id.tv_wb)
        TextView tv_wb;

        @SanBoxViewInject(R.id.tv_qqkj)
        TextView tv_qqkj;
        @SanBoxViewInject(R.id.tv_wx)
        TextView tv_wx;
        @SanBoxViewInject(R.id.tv_qq)
        TextView tv_qq;
        @SanBoxViewInject(R.id.tv_pyq)
        TextView tv_pyq;

        @SanBoxViewInject(R.id.iv_pyq)
        ImageView iv_pyq;
        @SanBoxViewInject(R.id.iv_wb)
        ImageView iv_wb;
        @SanBoxViewInject(R.id.iv_qq)
        ImageView iv_qq;
        @SanBoxViewInject(R.id.iv_qqkj)
        ImageView iv_qqkj;
        @SanBoxViewInject(R.id.iv_wx)
        ImageView iv_wx;
        @SanBoxViewInject(R.id.invitation_friends)
        LinearLayout invitation_friends;
        @SanBoxViewInject(R.id.share_course)
        HorizontalScrollView share_course;
        @SanBoxViewInject(R.id.send_course)
        LinearLayout send_course;
        @SanBoxViewInject(R.id.send_homework)
        LinearLayout send_homework;
        @SanBoxViewInject(R.id.complete_task)
        LinearLayout complete_task;

        @SanBoxViewInject(R.id.tv_send_course_num)
        TextView tv_send_course_num;
        @SanBoxViewInject(R.id.tv_send_homework_num)
        TextView tv_send_homework_num;

        @SanBoxOnClick(R.id.rl_jbdh)
        public void rl_jbdh(View view) {
            TCAgent.onEvent(getApplicationContext(), "金币商城-金币兑换");
            Intent intent = new Intent(getApplicationContext(), ActivityBanner.class);
            String url = "http://h5.app.example/app/h5//goldShop/index";
            Utils.getInfo(getApplicationContext());
            intent.putExtra("url", url);
            intent.putExtra("intro", "金币商城");
            intent.putExtra("activity", "GoldMallActivity");
            startActivity(intent);
        }

        @SanBoxOnClick(R.id.rl_be_daren)
        public void rl_be_daren(View view) {
            TCAgent.onEvent(getApplicationContext(), "金币商城-成为达人");
            Intent intent = new Intent(getApplicationContext(), ActivityBanner.class);
            String url = "https://jinshuju.net/f/lHhhmM";
            intent.putExtra("url", url);
            intent.putExtra("intro", "申请达人");
            startActivity(intent);
        }

        @SanBoxOnClick(R.id.rl_get_gold)
        public void rl_get_gold(View view) {
            TCAgent.onEvent(getApplicationContext(), "金币商城-更多方式");
            Intent intent = new Intent(getApplicationContext(), MGoldActivity.class);
            intent.putExtra("goldCount", goldCount);
            intent.putExtra("goldToday", goldToday);
            startActivity(intent);
        }

        @SanBoxOnClick(R.id.ll_fiends_c)
        public void ll_fiends_c(View v) {
            TCAgent.onEvent(getApplicationContext(), "金币商城-朋友圈邀请");
            WXParam.shareCricleState = 1;
            share.WXCircle(GoldMallActivity.this, shareTitle, shareUrl, shareDesc, bitmap, 4);

        }

        @SanBoxOnClick(R.id.ll_wb)
        public void ll_wb(View v) {
            TCAgent.onEvent(getApplicationContext(), "金币商城-微博邀请");
            share.setShareCallBackListener(GoldMallActivity.this);
            share.WB(GoldMallActivity.this, shareTitle, shareDesc, bitmap);
        }

        @SanBoxOnClick(R.id.ll_qq)
        public void ll_qq(View v) {
            TCAgent.onEvent(getApplicationContext(), "金币商城-QQ邀请");
            share.setShareCallBackListener(GoldMallActivity.this);
            share.QQFriends(GoldMallActivity.this, shareTitle, shareUrl, shareDesc, bitmap);
        }

        @SanBoxOnClick(R.id.ll_wx)
        public void ll_wx(View v) {
            TCAgent.onEvent(getApplicationContext(), "金币商城-微信好友");
            WXParam.shareWxState = 1;
            share.WXFriends(GoldMallActivity.this, shareTitle, shareUrl, shareDesc, bitmap, 4);

        }

        @SanBoxOnClick(R.id.ll_qqkj)
        public void ll_qqkj(View v) {
            TCAgent.onEvent(getApplicationContext(), "金币商城-QQ空间邀请");
            share.setShareCallBackListener(GoldMallActivity.this);
            share.QQZone(GoldMallActivity.this, shareTitle, shareUrl, shareDesc, bitmap);
        }

        @SanBoxOnClick(R.id.btn_invitation_friends)
        public void btn_invitation_friends(View v) {
            if (clickBtn != v) {
                clickBtn = v;
                clickChange(v);
                invitation_friends.setVisibility(View.VISIBLE);
                share_course.setVisibility(View.GONE);
                send_course.setVisibility(View.GONE);
                send_homework.setVisibility(View.GONE);
                complete_task.setVisibility(View.GONE);
            }
        }

        @SanBoxOnClick(R.id.btn_share_course)
        public void btn_share_course(View v) {
            if (clickBtn != v) {
                clickBtn = v;
                clickChange(v);
                invitation_friends.setVisibility(View.GONE);
                share_course.setVisibility(View.VISIBLE);
                send_course.setVisibility(View.GONE);
                send_homework.setVisibility(View.GONE);
                complete_task.setVisibility(View.GONE);
                initShareCourse();
            }
        }

        @SanBoxOnClick(R.id.btn_send_course)
        public void btn_send_course(View v) {
            if (clickBtn != v) {
                TCAgent.onEvent(getApplicationContext(), "金币商城-发布教程");
                clickBtn = v;
                clickChange(v);
                if (courseComplete) {
                    send_course.setVisibility(View.GONE);
                    complete_task.setVisibility(View.VISIBLE);
                } else {
                    send_course.setVisibility(View.VISIBLE);
                    complete_task.setVisibility(View.GONE);
                }
                invitation_friends.setVisibility(View.GONE);
                share_course.setVisibility(View.GONE);
                send_homework.setVisibility(View.GONE);
            }
        }

        @SanBoxOnClick(R.id.tv_send_homework_num)
        public void iv_send_homework(View view) {
            Intent intent = new Intent(getApplicationContext(), ActivityHomeworkNew.class);
            startActivity(intent);
        }

        @SanBoxOnClick(R.id.tv_send_course_num)
        public void iv_send_course(View view) {
            Intent intent = new Intent(getApplicationContext(), ActivityCourseNew.class);
            startActivity(intent);
        }

    }


    public void showDialg() {
        // A one-button success dialog that only dismisses itself; it is shown after invite shares
        // in onSucess and after course shares.
        SanBoxDialog.Builder dialog = new SanBoxDialog.Builder(this);
        dialog.setTitle("分享成功");
        dialog.setPositiveButton("知道了",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }

}
