/*
 * Shows two tabs of items fetched through SanBoxService.reqUserLikes, courses in a pull-refresh
 * list and homework in a grid, loading each tab one page of ten at a time. The two tab handlers
 * switch which views are visible and set the shared type field, and item clicks, refreshes and
 * scroll events all branch on that field. Each tab keeps its own list, adapter and next-page
 * index. Both tabs share the isOnLoad flag, the loading dialog and the reqGeneration counter. A
 * refresh empties the current tab's list and bumps the generation so that older replies are
 * ignored, and scrolling near the end of a list requests its next page.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.adapter.AdapterCourse1;
import com.zalrozo.app.adapter.AdapterGridHomework;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.HomeworkModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.TextStyleUtils;
import com.zalrozo.app.zstyle.weiget.emptypage.EmptyPageFactory;
import com.zalrozo.app.zstyle.weiget.emptypage.IVEmptyPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll checks the course list, while onScroll, registered on the grid, checks the homework list.
 * onRefresh serves both refresh widgets.
 */
public class MLikeActivity extends ActivityFrame implements PullRefreshListView.onRefreshListener, AdapterView.OnItemClickListener
        , SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * Passed to the grid adapter in initHomeWork, and only appended to or cleared before each
     * notifyDataSetChanged.
     */
    private List<HomeworkModel> homeworks;  //作品
    private List<ModelCourse> courses;  //课程
    /**
     * Starts at 2, which matches neither LEFT nor RIGHT, so the first tab handler run after
     * creation passes its already-selected guard and loads data.
     */
    private int type = 2;   //左右按钮
    /**
     * Replaced on every showSendingDialog call. The request callback dismisses whichever instance
     * is current, so a scroll-triggered load, which opens no dialog, dismisses the last one shown.
     */
    private SelectDialog dialogs;  //加载对话框

    @SanBoxViewInject(R.id.tv_t_left)
    private TextView tv_t_left;
    @SanBoxViewInject(R.id.tv_t_right)
    private TextView tv_t_right;
    @SanBoxViewInject(value = R.id.ll_title, visibility = 0)
    private TextView ll_title;
    @SanBoxViewInject(value = R.id.tv_back, visibility = 0)
    private TextView tv_back;
    @SanBoxViewInject(value = R.id.rl_back, visibility = 0)
    private RelativeLayout rl_back;
    @SanBoxViewInject(value = R.id.tv_title, visibility = 8)
    private TextView tv_title;
    /**
     * Values held by type and passed to reqUserLikes, which forwards them to the service as the
     * kind of items to fetch.
     */
    private final int LEFT = 0; //左选择按钮，主要用于判断
    private final int RIGHT = 1;

    /*侧滑*/
    private AdapterCourse1 adapterCourse;
    @SanBoxViewInject(R.id.lv_course)
    private PullRefreshListView lv_course;
    @SanBoxViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    /*作品*/
    @SanBoxViewInject(R.id.gv_homework)
    private GridView gv_homework;
    /**
     * Sent with every request; the scroll checks' threshold of more than 9 loaded items
     * corresponds to one full page.
     */
    private final int PAGESIZE = 10;   //每页多少个课程
    /**
     * Next page to ask for on the course tab. It advances only when a page comes back non-empty,
     * so after an empty reply the same index is requested again.
     */
    private int coursePageIndex = 0; //当前所在的页
    private int homeworkPageIndex = 0;
    private boolean isOnLoad = false;
    /**
     * Incremented by onRefresh. Each request captures the value when sent, and its callback
     * returns early if the value has changed since.
     */
    private int reqGeneration = 0;
    /**
     * Set when a homework page comes back empty and cleared on refresh. It only gates the
     * end-of-list toast; the course tab never sets it.
     */
    private boolean isEnd = false;

    /*空界面*/
    @SanBoxViewInject(R.id.ll_empty_course)
    private LinearLayout ll_empty_course;
    @SanBoxViewInject(R.id.ll_empty_homework)
    private LinearLayout ll_empty_homework;
    private IVEmptyPageView ivEmptyPageViewCourse;//课程空界面
    private IVEmptyPageView ivEmptyPageViewHomework;//作品空界面
    private AdapterGridHomework adapterGridHomework;
    @SanBoxViewInject(R.id.rl_gv_homework)
    private RelativeLayout rl_gv_homework;
    @SanBoxViewInject(R.id.rl_course)
    private RelativeLayout rl_course;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mlike);

        // Must run before the init methods and listener setup below, since they use the annotated
        // view fields.
        SanBoxViewUtils.inject(this);

        initCourse();
        initHomeWork();
        initEmptyView();
        /*监听*/
        srl.setOnRefreshListener(this);
        lv_course.setOnRefreshListener(this);
        lv_course.setOnItemClickListener(this);
        gv_homework.setOnItemClickListener(this);
        gv_homework.setOnScrollListener(this);
        /*初始化效果*/
        tv_t_left.performClick();

        /*登录跳转功能*/
        ActivityLogin.ActivityName = "MLikeActivity";

    }

    /**
     * A new dialog is built on every call. It cannot be dismissed by touching outside, so it stays
     * up until the request callback dismisses it.
     */
    private void showSendingDialog() {
        dialogs = new SelectDialog(this, R.style.dialog);
        dialogs.setCanceledOnTouchOutside(false);
        dialogs.show();

    }

    /*返回按钮*/
    @SanBoxOnClick(R.id.rl_back)
    public void rl_back(View v) {
        finish();
    }

    /*小按钮*/
    @SanBoxOnClick(R.id.tv_t_left)
    public void tv_t_left(View v) {
        /*判断是否已经选中*/
        if (type != LEFT) {
            showSendingDialog();
            type = LEFT;
            tv_t_left.setBackgroundResource(R.drawable.corner_left_bg_white_style_oval);
            tv_t_right.setBackgroundResource(R.drawable.corner_right_bg_app_color_style_oval);
            tv_t_left.setTextColor(0xffa4d323);
            tv_t_right.setTextColor(0xffffffff);

            // The course tab hides the swipe layout and the grid, and shows the pull-refresh list
            // with the course placeholder as its empty view.
            srl.setVisibility(View.GONE);
            gv_homework.setVisibility(View.GONE);
            ll_empty_course.setVisibility(View.VISIBLE);
            rl_gv_homework.setVisibility(View.GONE);
            rl_course.setVisibility(View.VISIBLE);

            ll_empty_homework.setVisibility(View.GONE);
            lv_course.setVisibility(View.VISIBLE);
            lv_course.setEmptyView(ll_empty_course);
            // Lists and page indexes are not reset here, so returning to a tab appends its next
            // page to the items already loaded.
            reqUserLikes(LEFT);
        }
    }

    /*小按钮2*/
    @SanBoxOnClick(R.id.tv_t_right)
    public void tv_t_right(View v) {
        /*判断是否已经选中*/
        if (type != RIGHT) {
            showSendingDialog();
            type = RIGHT;
            tv_t_right.setBackgroundResource(R.drawable.corner_right_bg_white_style_oval);
            tv_t_left.setBackgroundResource(R.drawable.corner_left_bg_app_color_style_oval);
            tv_t_right.setTextColor(0xffa4d323);
            tv_t_left.setTextColor(0xffffffff);

            // The homework tab hides lv_course and points its empty view at the homework
            // placeholder. Here refreshing comes from srl rather than the list's pull gesture.
            lv_course.setEmptyView(ll_empty_homework);
            srl.setVisibility(View.VISIBLE);
            gv_homework.setVisibility(View.VISIBLE);
            lv_course.setVisibility(View.GONE);
            rl_gv_homework.setVisibility(View.VISIBLE);
            rl_course.setVisibility(View.VISIBLE);

            ll_empty_course.setVisibility(View.GONE);
            ll_empty_homework.setVisibility(View.VISIBLE);
            reqUserLikes(RIGHT);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (type == RIGHT) {
            Intent intent = new Intent(this, ActivityHomeWorkDetail.class);
            // Grid positions map straight onto homeworks, with no header offset.
            intent.putExtra("homeworkId", homeworks.get(position).getId());
            startActivity(intent);
        } else {
            // 课程列表有头部，位置需减一
            Intent intent = new Intent(this, ActivityCourseDetails.class);
            intent.putExtra("courseId", courses.get(position - 1).getId());
            startActivity(intent);
        }

    }

    /**
     * The parameter type shadows the field, so the callback acts on the tab the request was made
     * for even if the user switched tabs before the reply.
     */
    private void reqUserLikes(final int type) {
        // Blocks scroll-triggered requests while one is in flight; the response clears it.
        isOnLoad = true;
        int pageIndex = 0;
        if (type == LEFT) {
            pageIndex = this.coursePageIndex;
        } else if (type == RIGHT) {
            pageIndex = homeworkPageIndex;
        }
        final int generation = reqGeneration;
        SanBoxService.getInstance().reqUserLikes(this, type, pageIndex, PAGESIZE, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                // A reply to a request made before the last refresh is dropped.
                if (generation != reqGeneration) return;
                if (ret.isSucess()) {
                    if (type == LEFT) {
                        List<ModelCourse> mCourses = Utils.wsConvertResults(ret, ModelCourse.class);
                        courses.addAll(mCourses);
                        // An empty course page leaves coursePageIndex unchanged and asks the list
                        // to show its empty text. For example, with page index 1 an empty reply
                        // keeps it at 1.
                        if (!(mCourses.size() == 0)) {
                            adapterCourse.notifyDataSetChanged();
                            lv_course.setShowEmptyText(false);
                            coursePageIndex++;
                        } else {
                            lv_course.setShowEmptyText(true);
                        }
                        //包括课程侧滑
                        lv_course.onRefreshComplete();
                    } else if (type == RIGHT) {
                        List<HomeworkModel> mHomework = Utils.wsConvertResults(ret, HomeworkModel.class);
                        homeworks.addAll(mHomework);
                        // An empty homework page sets isEnd instead of showing empty text. Items
                        // are appended before this check, so a non-empty page is already in the
                        // list when the adapter is notified.
                        if (!(mHomework.size() == 0)) {
                            adapterGridHomework.notifyDataSetChanged();
                            homeworkPageIndex++;
                        } else {
                            isEnd = true;
                        }
                        //gridview刷新
                        srl.setRefreshing(false);
                    }
                    isOnLoad = false;
                } else {
                    isOnLoad = false;
                    srl.setRefreshing(false);
                    lv_course.onRefreshComplete();
                }
                // Reached for every reply that passed the generation check, success or failure.
                dialogs.dismiss();
            }
        });
    }

    /*lv相关代码*/

    private void initCourse() {
        ll_empty_course = (LinearLayout) findViewById(R.id.ll_empty_course);
        courses = new ArrayList<ModelCourse>();
        adapterCourse = new AdapterCourse1(MLikeActivity.this, courses, false);
        lv_course.setAdapter(adapterCourse);

    }

    private void initHomeWork() {
        ll_empty_homework = (LinearLayout) findViewById(R.id.ll_empty_homework);
        homeworks = new ArrayList<HomeworkModel>();
        // The grid adapter receives the screen width read from the default display.
        adapterGridHomework = new AdapterGridHomework(MLikeActivity.this, homeworks
                , ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
        gv_homework.setAdapter(adapterGridHomework);
    }

    /**
     * Both the SwipeRefreshLayout and the pull-refresh list call this, since both listener
     * interfaces declare onRefresh(). The current type decides which list is reset.
     */
    @Override
    public void onRefresh() {

        // Bumping the generation first drops any reply still in flight for the old list, so it
        // cannot be appended after the clear below.
        reqGeneration++;
        if (type == RIGHT) {
            // Clearing and notifying before the request empties the grid at once while the first
            // page loads.
            homeworks.clear();
            adapterGridHomework.notifyDataSetChanged();
            homeworkPageIndex = 0;
            isEnd = false;
            reqUserLikes(RIGHT);
        } else if (type == LEFT) {
            courses.clear();
            adapterCourse.notifyDataSetChanged();
            coursePageIndex = 0;
            reqUserLikes(LEFT);
        }

    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void ScrollStateChanged(AbsListView view, int scrollState) {

    }

    /*
    * 滑动事件
    * */
    @Override
    public void Scroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Requests the next course page only when more than 9 courses are loaded, the last visible
        // position is past size minus 3, and no request is pending. For example, with 10 courses,
        // position 8 is greater than 7 and triggers a load.
        if (!(courses.size() <= 9)
                && (lv_course.getLastVisiblePosition() > courses.size() - 3)
                && !isOnLoad) {
            reqUserLikes(LEFT);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    /*侧滑gird作品*/
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Same rule for the grid. With 12 homeworks, a last visible position of 10 or 11 requests
        // the next page.
        if (!(homeworks.size() <= 9)
                && (gv_homework.getLastVisiblePosition() > homeworks.size() - 3)
                && !isOnLoad) {
            reqUserLikes(RIGHT);
        }

        //最后加载
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            // The toast appears only when the last child's bottom sits exactly on the grid's
            // bottom edge and the last homework page came back empty.
            View lastVisibleItemView = gv_homework.getChildAt(gv_homework.getChildCount() - 1);
            if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == gv_homework.getHeight() && isEnd) {
                SanBoxToast.makeText(this, "没有了", 0, SanBoxToast.ToastView.type1).show();
            }
        }
    }

    private void initEmptyView() {
        // 无数据界面
        EmptyPageFactory emptyPageFactory = EmptyPageFactory
                .getInstance();

        // 设置课程空界面
        ivEmptyPageViewCourse = (IVEmptyPageView) emptyPageFactory
                .getEmptyPageView(EmptyPageFactory.PageType.IVEmptyPage,
                        this.getApplicationContext());
        // Both placeholders use the same drawable at 92 by 80.
        ivEmptyPageViewCourse.setBackground(R.drawable.view_icon_heart_92x80);
        ivEmptyPageViewCourse.setImageSize(92, 80);
        String emptyCourseText = "还没有喜欢的教程\n快去首页逛逛吧";
        ivEmptyPageViewCourse.setText(emptyCourseText);

        /*变色*/

        TextView textView = ivEmptyPageViewCourse.getEmptyTView();
        TextStyleUtils textStyleUtils = TextStyleUtils.getInstance();
        textStyleUtils.init(textView);

        int color = 0xff999999;
        int size = 14;
        // index is 9, the character right after the line break. It is reused for the homework text
        // below because both first lines are eight characters long, so in each text the second
        // line gets color 0xff999999 and size 14.
        int index = emptyCourseText.indexOf("快");
        int end = emptyCourseText.length();
        textStyleUtils.addForeColorSpan(color, index, end);
        textStyleUtils.addFontSpan(size, index, end);

        //将空界面放入课程界面
        ivEmptyPageViewCourse.addRootView(ll_empty_course);

        // 设置作品空界面
        ivEmptyPageViewHomework = (IVEmptyPageView) emptyPageFactory
                .getEmptyPageView(EmptyPageFactory.PageType.IVEmptyPage,
                        this.getApplicationContext());
        ivEmptyPageViewHomework.setBackground(R.drawable.view_icon_heart_92x80);
        ivEmptyPageViewHomework.setImageSize(92, 80);
        String emptyHomeworkText = "还没有喜欢的作品\n快去首页逛逛吧";
        ivEmptyPageViewHomework.setText(emptyHomeworkText);

        /*变色*/

        TextView textView2 = ivEmptyPageViewHomework.getEmptyTView();
        // init is called again on the shared instance to point it at the homework TextView before
        // those spans are added.
        textStyleUtils.init(textView2);

        int color2 = 0xff999999;
        int size2 = 14;
        int end2 = emptyHomeworkText.length();
        textStyleUtils.addForeColorSpan(color2, index, end2);
        textStyleUtils.addFontSpan(size2, index, end2);

        // Each placeholder goes into its own container, which the tab handlers show or hide and
        // set as lv_course's empty view.
        ivEmptyPageViewHomework.addRootView(ll_empty_homework);

    }
}
