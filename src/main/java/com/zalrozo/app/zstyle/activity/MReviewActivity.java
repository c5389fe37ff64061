/*
 * Shows the user's reviewed courses in three swipeable tabs, one list per review status, loading
 * each list ten rows at a time from SanBoxService. Tab clicks only move the ViewPager;
 * onPageSelected then moves and highlights the underline and requests that tab's first or next
 * page. One isOnLoad flag lets only one request run at a time, across all three tabs. Each
 * request's callback appends rows, advances that tab's page index, and then runs any deferred
 * refresh or loads the tab now shown. Pull-to-refresh resets a tab, and scrolling near a list's
 * end fetches its next page.
 */
package com.zalrozo.app.zstyle.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.adapter.MReviewAdapter;
import com.zalrozo.app.zstyle.adapter.ViewPagerAdapter;
import com.zalrozo.app.zstyle.model.ReviewCourseModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.weiget.emptypage.EmptyPageFactory;
import com.zalrozo.app.zstyle.weiget.emptypage.IVEmptyPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的审核
 */
public class MReviewActivity extends ActivityFrame implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * Rows asked for per request; onScroll also uses it to decide whether a list is long enough to
     * page further.
     */
    private final int PAGESIZE = 10;
    /**
     * Set while any request is in flight, whichever tab it is for.
     */
    private boolean isOnLoad = false;
    /**
     * Set by onRefresh when a pull comes in during a load, so the callback can run the refresh
     * afterwards.
     */
    private boolean isNeedRefresh = false;
    /**
     * Status codes sent to the service: page 0 uses ALL, page 1 WAIT, page 2 COMMENT. reqOrderList
     * compares them with ==, which works because callers always pass these same fields.
     */
    private final Integer ALL = 1, WAIT = 9, COMMENT = 2;
    /**
     * True while a tab may have more pages. A page that comes back empty clears it, which stops
     * further requests until a refresh sets it again.
     */
    private boolean isNeedLoadALL = true, isNeedLoadWait = true, isNeedLoadComment=true;
    /**
     * Next page index to request per tab, starting at 0. It is advanced only when a page returns
     * rows.
     */
    private int allPageIndex = 0;
    private int waitPageIndex = 0;
    private int commentIndex = 0;
    @SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
    private RelativeLayout rl_back;
    @SanBoxViewInject(R.id.tv_all)
    private TextView tv_all;
    @SanBoxViewInject(R.id.tv_wait)
    private TextView tv_wait;
    @SanBoxViewInject(R.id.tv_comment)
    private TextView tv_comment;
    @SanBoxViewInject(R.id.v_line)
    private View v_line;
    @SanBoxViewInject(R.id.vp_order)
    private ViewPager vp_order;
    @SanBoxViewInject(text = R.string.tv_back, value = R.id.tv_back)
    private TextView tv_back;
    @SanBoxViewInject(text = R.string.my_review, value = R.id.tv_title)
    private TextView tv_title;
    private List<View> views;
    /**
     * Screen x of the first tab, taken after layout. Underline translations are measured from this
     * point.
     */
    private int lineLeftMargin;
    /**
     * The tab the underline currently sits under. Tab clicks on it are ignored.
     */
    private View lastView;
    private List<ReviewCourseModel> allOrderModels;
    private List<ReviewCourseModel> waitOrderModels;
    private List<ReviewCourseModel> commentOrderModels;
    private MReviewAdapter allAdapter, waitAdapter, commentAdapter;
    private Gson gson;
    private String plate;
    private IVEmptyPageView ivEmptyPageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_review);
        SanBoxViewUtils.inject(this);
        gson = new Gson();
        plate = this.getIntent().getStringExtra("plate");
        if (plate == null) {
            this.finish();
        }
        // isFirst defers the measuring to after layout, because widths and positions are still
        // zero during onCreate.
        setUnLineLocation(tv_all, true);
        initContent();
        initAdapter();
        vp_order.setOnPageChangeListener(this);
        reqOrderList(ALL);//获取所有
    }


    @SanBoxOnClick(R.id.rl_back)
    public void rl_back(View v) {
        finish();
    }

    @SanBoxOnClick(R.id.tv_all)
    public void tv_all(View v) {
        // Setting the current item fires onPageSelected, which moves the underline and requests
        // data. The ll_empty view is shown while that tab still has pages to load, and the request
        // callback hides it again.
        if (lastView != v) {
            vp_order.setCurrentItem(0);
            if (isNeedLoadALL) findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
        }
    }

    @SanBoxOnClick(R.id.tv_wait)
    public void tv_wait(View v) {
        if (lastView != v) {
            vp_order.setCurrentItem(1);
            if (isNeedLoadWait) findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
        }
    }

    @SanBoxOnClick(R.id.tv_comment)
    public void tv_comment(View v) {
        if (lastView != v) {
            vp_order.setCurrentItem(2);
            if (isNeedLoadComment) findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
        }
    }


    //设置下划线位置
    private void setUnLineLocation(final View view, boolean isFirst) {
        // First call: after the first layout pass, this sizes and places the underline under the
        // view with real layout params. Later calls only animate it, leaving its layout params
        // unchanged.
        if (isFirst) {
            final ViewTreeObserver vto = view.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    // Removed at once so the underline is placed only once, not on every later
                    // layout pass.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v_line.getLayoutParams();
                    lp.leftMargin = location[0];
                    lineLeftMargin = location[0];
                    lp.width = view.getWidth();
                    v_line.setLayoutParams(lp);
                }
            });
        } else {
            int[] location = new int[2];
            int[] location2 = new int[2];
            view.getLocationOnScreen(location);
            lastView.getLocationOnScreen(location2);
            // X scale runs from lastView's width to the new tab's width, relative to the line's
            // fixed width, with the pivot at the left edge (0). With a 120px line, going from a
            // 120px tab to a 160px tab scales it from 1.0 to about 1.33.
            ScaleAnimation animation_scale = new ScaleAnimation(lastView.getWidth() * 1.0f / v_line.getWidth(), view.getWidth() * 1.0f / v_line.getWidth(),
                    1, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
            // Offsets are relative to the line's laid-out position, so each animation starts where
            // the last one ended. For example, if tv_all is at x=0 and tv_wait at x=120, moving to
            // tv_wait translates the line from 0 to 120.
            TranslateAnimation animation_translate = new TranslateAnimation(location2[0] - lineLeftMargin, location[0] - lineLeftMargin, 0, 0);
            AnimationSet set = new AnimationSet(true);
            set.setDuration(500);
            // fillAfter keeps the line drawn at the end position, since its real margin stays at
            // lineLeftMargin.
            set.setFillAfter(true);
            set.addAnimation(animation_scale);
            set.addAnimation(animation_translate);
            v_line.startAnimation(set);
        }
        lastView = view;
    }

    //初始化ViewPager
    private void initContent() {
        views = new ArrayList<View>();
        allOrderModels = new ArrayList<ReviewCourseModel>();
        waitOrderModels = new ArrayList<ReviewCourseModel>();
        commentOrderModels = new ArrayList<ReviewCourseModel>();
        View view;
        SwipeRefreshLayout refresh_rfl;
        ListView rlv;
        // Builds three identical pull-to-refresh pages. All share this activity as refresh and
        // scroll listener, so onRefresh and onScroll tell the pages apart by
        // vp_order.getCurrentItem().
        for (int i = 0; i < 3; i++) {
            view = View.inflate(this, R.layout.activity_drap_refresh, null);
            refresh_rfl = (SwipeRefreshLayout) view.findViewById(R.id.refresh_rfl);
            rlv = (ListView) view.findViewById(R.id.rlv);
            refresh_rfl.setOnRefreshListener(this);
            rlv.setOnScrollListener(this);
            views.add(view);
        }
        vp_order.setAdapter(new ViewPagerAdapter(this, views));
    }


    //高亮显示
    private void highLight(View v) {
        // Colours the selected tab green and the other two grey.
        View[] views = {tv_all, tv_wait, tv_comment};
        for (int i = 0; i < 3; i++) {
            if (views[i] == v) {
                ((TextView) v).setTextColor(0xFFA4D323);
            } else {
                ((TextView) views[i]).setTextColor(0xFF999999);
            }
        }
    }

    //加载adapter
    private void initAdapter() {
        allAdapter = new MReviewAdapter(this, allOrderModels, "待审核");
        waitAdapter = new MReviewAdapter(this, waitOrderModels, "审核成功");
        commentAdapter = new MReviewAdapter(this, commentOrderModels, "审核失败");
        ((ListView) ((ViewGroup) views.get(0)).getChildAt(0).findViewById(R.id.rlv)).setAdapter(allAdapter);
        ((ListView) ((ViewGroup) views.get(1)).getChildAt(0).findViewById(R.id.rlv)).setAdapter(waitAdapter);
        ((ListView) ((ViewGroup) views.get(2)).getChildAt(0).findViewById(R.id.rlv)).setAdapter(commentAdapter);
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Fires for both swipes and tab clicks. A page that is already loaded, or has no more
        // pages, returns early in reqOrderList.
        if (position == 0) {
            setUnLineLocation(tv_all, false);
            highLight(tv_all);
            reqOrderList(ALL);
        } else if (position == 1) {
            setUnLineLocation(tv_wait, false);
            highLight(tv_wait);
            reqOrderList(WAIT);
        } else if (position == 2) {
            setUnLineLocation(tv_comment, false);
            highLight(tv_comment);
            reqOrderList(COMMENT);
        }
    }

    //按审核状态分页获取课程
    private void reqOrderList(final Integer status) {

        // A single flag covers all three tabs. While any request is in flight, a request for
        // another tab is dropped here; the callback asks for the tab shown once it has run.
        if(!isOnLoad){
            isOnLoad=true;
            int pageIndex = 0;
            // The request is skipped, and the flag released, when a tab has already hit an empty
            // page. Otherwise that tab's page index is sent.
            if (status == ALL) {
                if (isNeedLoadALL) pageIndex = allPageIndex;
                else {
                    isOnLoad = false;
                    return;
                }
            }
            if (status == WAIT) {
                if (isNeedLoadWait) pageIndex = waitPageIndex;
                else {
                    isOnLoad = false;
                    return;
                }
            }
            if (status == COMMENT) {
                if (isNeedLoadComment) pageIndex =commentIndex ;
                else {
                    isOnLoad = false;
                    return;
                }
            }
            SanBoxService SBService = SanBoxService.getInstance();
            SBService.reqReviewCourseList(this, plate, status,pageIndex, PAGESIZE, new RequestCallback() {
                @Override
                public void complete(WsResult ret) {
                    findViewById(R.id.ll_empty).setVisibility(View.GONE);
                    if (ret.isSucess()) {
                        // Round-trips the untyped results through JSON to get a typed
                        // List<ReviewCourseModel>. On a failed result nothing is appended and the
                        // paging flags stay as they were.
                        List<ReviewCourseModel> orderModels = gson.fromJson(gson.toJson(ret.getResults()), new TypeToken<List<ReviewCourseModel>>() {
                        }.getType());
                        // The index advances only on a non-empty page. An empty page instead marks
                        // the tab as finished, so the same index is not fetched again.
                        if (orderModels.size() != 0) {
                            if (status == ALL) allPageIndex++;
                            if (status == WAIT) waitPageIndex++;
                            if (status == COMMENT) commentIndex++;
                        }

                        if (status == ALL) {
                            allOrderModels.addAll(orderModels);
                            LinearLayout layout = (LinearLayout) views.get(0).findViewById(R.id.ll_empty);
                            if (orderModels.size() == 0) {
                                isNeedLoadALL = false;
                            }
                            if (allOrderModels.size() != 0) allAdapter.notifyDataSetChanged();
                        }
                        if (status == WAIT) {
                            waitOrderModels.addAll(orderModels);
                            LinearLayout layout = (LinearLayout) views.get(1).findViewById(R.id.ll_empty);
                            if (orderModels.size() == 0) {
                                isNeedLoadWait = false;
                            }
                            if (waitOrderModels.size() != 0) waitAdapter.notifyDataSetChanged();
                        }
                        if (status == COMMENT) {
                            commentOrderModels.addAll(orderModels);
                            LinearLayout layout = (LinearLayout) views.get(2).findViewById(R.id.ll_empty);
                            if (orderModels.size() == 0) {
                                isNeedLoadComment = false;
                            }
                            if (commentOrderModels.size() != 0) commentAdapter.notifyDataSetChanged();
                        }
                    }
                    // The flag is cleared whatever the result. The spinner stopped is that of the
                    // page that was requested. If the user swiped meanwhile, the current page is
                    // requested now.
                    isOnLoad=false;
                    // Maps the status back to its page (ALL→0, WAIT→1, COMMENT→2) to find the
                    // spinner to stop.
                    int page = status == ALL ? 0 : (status == WAIT ? 1 : 2);
                    ((SwipeRefreshLayout) ((ViewGroup) views.get(page)).getChildAt(0).findViewById(R.id.refresh_rfl)).setRefreshing(false);
                    if (isNeedRefresh) {
                        isNeedRefresh = false;
                        onRefresh();
                    } else if (vp_order.getCurrentItem() != page) reqOrderList(new Integer[]{ALL, WAIT, COMMENT}[vp_order.getCurrentItem()]);
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the lists on return to the screen, in case row state changed while another
        // screen was showing.
        if (allAdapter != null) allAdapter.notifyDataSetChanged();
        if (waitAdapter != null) waitAdapter.notifyDataSetChanged();
        if (commentAdapter != null) commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // A refresh asked for while a load runs is made when that load ends.
        if (isOnLoad) {
            isNeedRefresh = true;
            ((SwipeRefreshLayout) ((ViewGroup) views.get(vp_order.getCurrentItem())).getChildAt(0).findViewById(R.id.refresh_rfl)).setRefreshing(false);
            return;
        }
        // Resets only the tab shown. Its page index goes to 0, its finished flag is cleared, and
        // its rows are emptied and redrawn before page 0 is requested again.
        switch (vp_order.getCurrentItem()) {
            case 0:
                allPageIndex = 0;
                isNeedLoadALL = true;
                allOrderModels.clear();
                allAdapter.notifyDataSetChanged();
                reqOrderList(ALL);
                break;
            case 1:
                waitPageIndex = 0;
                isNeedLoadWait = true;
                waitOrderModels.clear();
                waitAdapter.notifyDataSetChanged();
                reqOrderList(WAIT);
                break;
            case 2:
                commentIndex = 0;
                isNeedLoadComment = true;
                commentOrderModels.clear();
                commentAdapter.notifyDataSetChanged();
                reqOrderList(COMMENT);
                break;
        }
    }


    /**
     * Builds an image-and-text empty-state view inside the given layout and shows it.
     */
    private void initEmptyView(LinearLayout ll) {
        EmptyPageFactory emptyPageFactory = EmptyPageFactory.getInstance();
        ivEmptyPageView = (IVEmptyPageView) emptyPageFactory.getEmptyPageView(EmptyPageFactory.PageType.IVEmptyPage, MReviewActivity.this.getApplicationContext());
        ivEmptyPageView.addRootView(ll);
        ivEmptyPageView.setBackground(R.drawable.view_icon_file_72x92);
        ivEmptyPageView.setText("没有找到相关教程");
        ivEmptyPageView.setImageSize(72, 92);
        ivEmptyPageView.showView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Called for every list, so only the current page's list is checked.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        switch (vp_order.getCurrentItem()) {
            case 0:
                // Pages further only once the list holds at least PAGESIZE rows, and only when the
                // last visible position passes size-3. With 10 rows, seeing position 8 (8 > 7)
                // requests the next page.
                if (allOrderModels.size() > PAGESIZE - 1) {
                    if ((((ListView) ((ViewGroup) views.get(0)).getChildAt(0).findViewById(R.id.rlv)).getLastVisiblePosition() > (allOrderModels.size() - 3))) {
                        if(!isOnLoad) reqOrderList(ALL);
                    }
                }
                break;
            case 1:
                if (waitOrderModels.size() > PAGESIZE - 1) {
                    if ((((ListView) ((ViewGroup) views.get(1)).getChildAt(0).findViewById(R.id.rlv)).getLastVisiblePosition() > (waitOrderModels.size() - 3))) {
                        if(!isOnLoad) reqOrderList(WAIT);
                    }
                }
                break;
            case 2:
                if (commentOrderModels.size() > PAGESIZE - 1) {
                    if ((((ListView) ((ViewGroup) views.get(2)).getChildAt(0).findViewById(R.id.rlv)).getLastVisiblePosition() > (commentOrderModels.size() - 3))) {
                        if(!isOnLoad) reqOrderList(COMMENT);
                    }
                }
                break;
        }
    }

}
