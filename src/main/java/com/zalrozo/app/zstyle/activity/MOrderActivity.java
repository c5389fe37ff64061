/*
 * Shows the user's orders in four pages of a ViewPager, each page a pull-to-refresh list with its
 * own order list, adapter, next page number and "more to load" flag, fetched 10 at a time through
 * SanBoxService. Tapping a tab label moves the pager, and onPageSelected then slides the
 * underline, recolours the labels and requests that page's orders. reqOrderList lets only one
 * request run at a time across all tabs. A pull-to-refresh or a tab change made during a request
 * is held and replayed from the response callback. Scrolling near the end of a list that holds at
 * least one full page asks for the next page.
 */
package com.zalrozo.app.zstyle.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.adapter.MOrderAdapter;
import com.zalrozo.app.zstyle.adapter.ViewPagerAdapter;
import com.zalrozo.app.zstyle.model.OrderModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.weiget.emptypage.EmptyPageFactory;
import com.zalrozo.app.zstyle.weiget.emptypage.IVEmptyPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MOrderActivity extends ActivityFrame implements ViewPager.OnPageChangeListener, PullRefreshListView.onRefreshListener {
    /**
     * Fields are filled by SanBoxViewUtils.inject in onCreate, so none can be used before that
     * call.
     */
    @SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
    private RelativeLayout rl_back;
    @SanBoxViewInject(value = R.id.tv_back, text = R.string.m)
    private TextView tv_back;
    @SanBoxViewInject(value = R.id.tv_title, text = R.string.my_order)
    private TextView tv_title;

    @SanBoxViewInject(value = R.id.tv_all)
    private TextView tv_all;
    @SanBoxViewInject(value = R.id.tv_pay)
    private TextView tv_pay;
    @SanBoxViewInject(value = R.id.tv_wait)
    private TextView tv_wait;
    @SanBoxViewInject(value = R.id.tv_comment)
    private TextView tv_comment;
    /**
     * Underline under the selected tab label; its layout position is set only once, and later
     * moves are done by animation.
     */
    @SanBoxViewInject(value = R.id.v_line)
    private View v_line;
    /**
     * Page order 0 to 3 matches the tabs all, pay, wait and comment; every switch on
     * getCurrentItem and the page mapping in the callback rely on this order.
     */
    @SanBoxViewInject(value = R.id.vp_order)
    private ViewPager vp_order;

    /**
     * Tab label the underline is under now; the click handlers compare against it to ignore a tap
     * on the tab already shown.
     */
    private View lastView;
    /**
     * Screen x of the first tab label, the place the underline was laid out at; the animation
     * offsets are measured from it.
     */
    private int lineLeftMargin;

    /**
     * The four page roots, each holding its PullRefreshListView as child 0.
     */
    private List<View> views;
    private IVEmptyPageView ivEmptyPageView;

    /**
     * Backing lists of the four adapters; responses append to them and a refresh clears them.
     */
    private List<OrderModel> allOrderModels;
    private List<OrderModel> payOrderModels;
    private List<OrderModel> waitOrderModels;
    private List<OrderModel> commentOrderModels;

    private MOrderAdapter allAdapter;
    private MOrderAdapter payAdapter;
    private MOrderAdapter waitAdapter;
    private MOrderAdapter commentAdapter;

    private Gson gson;

    private boolean flag = true;

    /**
     * Next page number to request per tab, raised by one after each non-empty response and reset
     * to 0 by onRefresh.
     */
    private int allPageIndex = 0;
    private int payPageIndex = 0;
    private int waitPageIndex = 0;
    private int commentIndex = 0;
    private final int PAGESIZE = 10;

    /**
     * True from the start of a request until its callback runs; it makes the tabs share one
     * request slot.
     */
    private boolean isOnLoad = false;
    /**
     * Set when a pull-to-refresh arrives during a request, so the refresh runs once that request
     * completes.
     */
    private boolean isNeedRefresh = false;
    /**
     * With pendingStatus, the latest tab request made during a running request; replayed only if
     * no refresh is waiting.
     */
    private boolean hasPendingReq = false;
    private Integer pendingStatus;

    /**
     * Status values passed to reqCourseOrderList; reqOrderList compares status with these fields
     * by reference, which matches because every call passes one of these fields or pendingStatus,
     * itself copied from one.
     */
    private final Integer ALL = null;
    private final Integer PAY = 1;
    private final Integer WAIT = 2;
    private final Integer COMMENT = 5;

    /**
     * Cleared when a tab's response holds no orders, so later calls for that tab return at once
     * until onRefresh sets it again.
     */
    private boolean isNeedLoadALL = true;
    private boolean isNeedLoadPay = true;
    private boolean isNeedLoadWait = true;
    private boolean isNeedLoadComment = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_order);
        SanBoxViewUtils.inject(this);
        gson = new Gson();
        // Before layout the label has no width or position, so the first placement waits for
        // layout; this also sets lastView to tv_all.
        setUnLineLocation(tv_all, true);
        // initContent must come before initAdapter, which reads the page views it creates.
        initContent();
        initAdapter();
        vp_order.setOnPageChangeListener(this);
        // The pager does not call onPageSelected for the page shown at start, so the first tab's
        // orders are requested here.
        reqOrderList(ALL);
    }

    @SanBoxOnClick(value = R.id.rl_back)
    public void rl_back(View view) {
        finish();
    }

    @SanBoxOnClick(value = R.id.tv_all)
    public void tv_all(View view) {
        // setCurrentItem triggers onPageSelected, which moves the underline and loads the tab;
        // tapping the current tab does nothing.
        if (lastView != view) {
            vp_order.setCurrentItem(0);
        }
    }
    @SanBoxOnClick(value = R.id.tv_pay)
    public void tv_pay(View view) {
        if (lastView != view) {
            vp_order.setCurrentItem(1);
        }
    }
    @SanBoxOnClick(value = R.id.tv_wait)
    public void tv_wait(View view) {
        if (lastView != view) {
            vp_order.setCurrentItem(2);
        }
    }
    @SanBoxOnClick(value = R.id.tv_comment)
    public void tv_comment(View view) {
        if (lastView != view) {
            vp_order.setCurrentItem(3);
        }
    }

    /**
     * With isFirst, places the underline under view once layout is done; otherwise animates it
     * from lastView to view. Either way view becomes lastView.
     */
    private void setUnLineLocation(final View view, boolean isFirst) {
        if (isFirst) {
            ViewTreeObserver vto = view.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    // Removed at once so this placement runs on the first layout pass only.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // Left margin and width are taken from the label, so the underline starts
                    // exactly under the first tab.
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v_line.getLayoutParams();
                    lp.leftMargin = location[0];
                    lineLeftMargin = location[0];
                    lp.width = view.getWidth();
                    v_line.setLayoutParams(lp);
                }
            });
        } else {
            // Layout params stay at the first tab, so the move is drawn as an animation relative
            // to that first position.
            int[] location = new int[2];
            int[] location2 = new int[2];
            view.getLocationOnScreen(location);
            lastView.getLocationOnScreen(location2);
            ScaleAnimation animation_scale = new ScaleAnimation(lastView.getWidth() * 1.0f / v_line.getWidth(), view.getWidth() * 1.0f / v_line.getWidth(), 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
            // Offsets are measured from the first tab's x. Example: first tab at x 0, old label at
            // 200, new at 400 moves the line from +200 to +400.
            TranslateAnimation animation_translate = new TranslateAnimation(location2[0] - lineLeftMargin, location[0] - lineLeftMargin, 0, 0);
            AnimationSet set = new AnimationSet(true);
            set.setDuration(500);
            // Keeps the line at the end position after the 500 ms run; the next animation starts
            // again from the old label's offset.
            set.setFillAfter(true);
            set.addAnimation(animation_scale);
            set.addAnimation(animation_translate);
            v_line.startAnimation(set);
        }
        lastView = view;
    }

    private void initContent() {
        views = new ArrayList<>();
        // All four lists report refresh and scroll events to this activity, which uses the pager's
        // current page to tell them apart.
        for (int i = 0; i < 4; i++) {
            View view = View.inflate(this, R.layout.layout_refrsh_list_view, null);
            PullRefreshListView rlv = (PullRefreshListView) view.findViewById(R.id.rlv);
            rlv.setOnRefreshListener(this);
            views.add(view);
        }
        vp_order.setAdapter(new ViewPagerAdapter(this, views));
    }

    private void highLight(View v) {
        // The label equal to v gets the selected colour and the other three get grey 0xff999999.
        View[] views = new View[]{tv_all, tv_pay, tv_wait, tv_comment};
        for (int i = 0; i < 4; i++) {
            if (views[i] == v) {
                ((TextView) v).setTextColor(0xffa4d323);
            } else {
                ((TextView) views[i]).setTextColor(0xff999999);
            }
        }

    }

    /**
     * Each list is read as child 0 of its page root, so the page layout must keep the list first.
     */
    private void initAdapter() {
        allOrderModels = new ArrayList<>();
        payOrderModels = new ArrayList<>();
        waitOrderModels = new ArrayList<>();
        commentOrderModels = new ArrayList<>();

        allAdapter = new MOrderAdapter(this, allOrderModels);
        payAdapter = new MOrderAdapter(this, payOrderModels);
        waitAdapter = new MOrderAdapter(this, waitOrderModels);
        commentAdapter = new MOrderAdapter(this, commentOrderModels);

        ((PullRefreshListView) ((ViewGroup) views.get(0)).getChildAt(0)).setAdapter(allAdapter);
        ((PullRefreshListView) ((ViewGroup) views.get(1)).getChildAt(0)).setAdapter(payAdapter);
        ((PullRefreshListView) ((ViewGroup) views.get(2)).getChildAt(0)).setAdapter(waitAdapter);
        ((PullRefreshListView) ((ViewGroup) views.get(3)).getChildAt(0)).setAdapter(commentAdapter);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * The underline animation relies on lastView still being the old tab, so setUnLineLocation
     * runs before anything else replaces it.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            setUnLineLocation(tv_all, false);
            highLight(tv_all);
            reqOrderList(ALL);
        } else if (position == 1) {
            setUnLineLocation(tv_pay, false);
            highLight(tv_pay);
            reqOrderList(PAY);
        } else if (position == 2) {
            setUnLineLocation(tv_wait, false);
            highLight(tv_wait);
            reqOrderList(WAIT);
        } else if (position == 3) {
            setUnLineLocation(tv_comment, false);
            highLight(tv_comment);
            reqOrderList(COMMENT);
        }
    }

    /**
     * 查询列表
     */
    private void reqOrderList(final Integer status) {
        // Only one request runs at a time, across all four tabs. A call made while one is pending
        // is remembered, and the latest such call is made once the pending one completes.
        if (!isOnLoad) {
            // Claimed before the checks; every early return for a tab with nothing more to load
            // has to release it again.
            isOnLoad = true;
            int pageIndex = 0;
            // Picks the page number to request for this tab, or stops if the tab's last response
            // was empty.
            if (status == ALL) {
                if (isNeedLoadALL == false) {
                    isOnLoad = false;
                    return;
                }
                pageIndex = allPageIndex;
            }

            if (status == PAY) {
                if (isNeedLoadPay == false) {
                    isOnLoad = false;
                    return;
                }
                pageIndex = payPageIndex;
            }

            if (status == WAIT) {
                if (isNeedLoadWait == false) {
                    isOnLoad = false;
                    return;
                }
                pageIndex = waitPageIndex;
            }

            if (status == COMMENT) {
                if (isNeedLoadComment == false) {
                    isOnLoad = false;
                    return;
                }
                pageIndex = commentIndex;
            }

            // The callback below runs later, and isOnLoad stays true until then.
            SanBoxService SBService = SanBoxService.getInstance();
            SBService.reqCourseOrderList(this, status, pageIndex, PAGESIZE, new RequestCallback() {
                @Override
                public void complete(WsResult ret) {
                    // Maps status to its page: null to 0, PAY to 1, WAIT to 2, anything else to 3.
                    final int page = status == ALL ? 0 : status == PAY ? 1 : status == WAIT ? 2 : 3;
                    // A failed response changes no list, page number or flag, so the same page can
                    // be asked for again; the steps after this block still run.
                    if (ret.isSucess()) {
                        // Results are turned back into JSON and parsed as a list of OrderModel to
                        // get typed objects.
                        List<OrderModel> orderModels = gson.fromJson(gson.toJson(ret.getResults()), new TypeToken<List<OrderModel>>() {
                        }.getType());

                        // A non-empty page moves the tab's page number on. Example: the first
                        // request asks for page 0, gets 10 orders, and the next asks for page 1.
                        if (0 != orderModels.size()) {
                            if (status == ALL) {
                                allPageIndex++;
                            }
                            if (status == PAY) {
                                payPageIndex++;
                            }
                            if (status == WAIT) {
                                waitPageIndex++;
                            }
                            if (status == COMMENT) {
                                commentIndex++;
                            }
                            ((PullRefreshListView) ((ViewGroup) views.get(page)).getChildAt(0)).setShowEmptyText(false);
                        } else {
                            // For an empty page, setShowEmptyText(true) is used only when earlier
                            // pages of this tab already loaded.
                            if (status == ALL) {
                                if (allPageIndex != 0) {
                                    ((PullRefreshListView) ((ViewGroup) views.get(page)).getChildAt(0)).setShowEmptyText(true);
                                }
                            }
                            if (status == PAY) {
                                if (payPageIndex != 0) {
                                    ((PullRefreshListView) ((ViewGroup) views.get(page)).getChildAt(0)).setShowEmptyText(true);
                                }
                            }
                            if (status == WAIT) {
                                if (waitPageIndex != 0) {
                                    ((PullRefreshListView) ((ViewGroup) views.get(page)).getChildAt(0)).setShowEmptyText(true);
                                }
                            }
                            if (status == COMMENT) {
                                if (commentIndex != 0) {
                                    ((PullRefreshListView) ((ViewGroup) views.get(page)).getChildAt(0)).setShowEmptyText(true);
                                }
                            }
                        }

                        // Appends the new orders and sets the empty view; an empty response also
                        // stops further loading for this tab.
                        if (status == ALL) {
                            allOrderModels.addAll(orderModels);
                            // initEmptyView builds a new empty page view into this layout on each
                            // successful response for the tab.
                            LinearLayout ll_empty = (LinearLayout) views.get(0).findViewById(R.id.ll_empty);
                            initEmptyView(ll_empty);
                            ((PullRefreshListView) ((ViewGroup) views.get(page)).getChildAt(0)).setEmptyView(ll_empty);
                            if (0 == orderModels.size()) {
                                isNeedLoadALL = false;
                            }
                            // Adapter is notified only when the tab holds orders; with none,
                            // setShowEmptyText is turned off.
                            if (0 != allOrderModels.size()) {
                                allAdapter.notifyDataSetChanged();
                            } else {
                                ((PullRefreshListView) ((ViewGroup) views.get(page)).getChildAt(0)).setShowEmptyText(false);
                            }
                        }
                        if (status == PAY) {
                            payOrderModels.addAll(orderModels);
                            LinearLayout ll_empty = (LinearLayout) views.get(1).findViewById(R.id.ll_empty);
                            initEmptyView(ll_empty);
                            ((PullRefreshListView) ((ViewGroup) views.get(page)).getChildAt(0)).setEmptyView(ll_empty);
                            if (0 == orderModels.size()) {
                                isNeedLoadPay = false;
                            }
                            if (0 != payOrderModels.size()) {
                                payAdapter.notifyDataSetChanged();
                            } else {
                                ((PullRefreshListView) ((ViewGroup) views.get(page)).getChildAt(0)).setShowEmptyText(false);
                            }
                        }
                        if (status == WAIT) {
                            waitOrderModels.addAll(orderModels);
                            LinearLayout ll_empty = (LinearLayout) views.get(2).findViewById(R.id.ll_empty);
                            initEmptyView(ll_empty);
                            ((PullRefreshListView) ((ViewGroup) views.get(page)).getChildAt(0)).setEmptyView(ll_empty);
                            if (0 == orderModels.size()) {
                                isNeedLoadWait = false;
                            }
                            if (0 != waitOrderModels.size()) {
                                waitAdapter.notifyDataSetChanged();
                            } else {
                                ((PullRefreshListView) ((ViewGroup) views.get(page)).getChildAt(0)).setShowEmptyText(false);
                            }
                        }
                        if (status == COMMENT) {
                            commentOrderModels.addAll(orderModels);
                            LinearLayout ll_empty = (LinearLayout) views.get(3).findViewById(R.id.ll_empty);
                            initEmptyView(ll_empty);
                            ((PullRefreshListView) ((ViewGroup) views.get(page)).getChildAt(0)).setEmptyView(ll_empty);
                            if (0 == orderModels.size()) {
                                isNeedLoadComment = false;
                            }
                            if (0 != commentOrderModels.size()) {
                                commentAdapter.notifyDataSetChanged();
                            } else {
                                ((PullRefreshListView) ((ViewGroup) views.get(page)).getChildAt(0)).setShowEmptyText(false);
                            }
                        }
                    }
                    // Released before the follow-ups below, since they call reqOrderList or
                    // onRefresh, which would otherwise only be queued again.
                    isOnLoad = false;
                    ((PullRefreshListView) ((ViewGroup) views.get(page)).getChildAt(0)).onRefreshComplete();
                    // A waiting refresh takes priority and drops any pending tab request;
                    // onRefresh acts on whichever page is current now.
                    if (isNeedRefresh) {
                        isNeedRefresh = false;
                        onRefresh();
                    } else if (hasPendingReq) {
                        hasPendingReq = false;
                        // A pending request for the same tab that just loaded is dropped instead
                        // of fetching again.
                        if (pendingStatus != status) {
                            reqOrderList(pendingStatus);
                        }
                    }
                }
            });
        } else {
            // Only the newest waiting request is kept; an earlier pending status is overwritten.
            hasPendingReq = true;
            pendingStatus = status;
        }
    }

    @Override
    public void onRefresh() {
        // During a request the refresh indicator is closed at once, and the refresh is replayed
        // from the request's callback.
        if (isOnLoad) {
            isNeedRefresh = true;
            ((PullRefreshListView) ((ViewGroup) views.get(vp_order.getCurrentItem())).getChildAt(0)).onRefreshComplete();
            return;
        }
        // Resets the current tab to page 0, empties its list and shows that at once, then loads
        // the first page again.
        switch (vp_order.getCurrentItem()) {
            case 0:
                allPageIndex = 0;
                isNeedLoadALL = true;
                allOrderModels.clear();
                allAdapter.notifyDataSetChanged();
                reqOrderList(ALL);
                break;
            case 1:
                payPageIndex = 0;
                isNeedLoadPay = true;
                payOrderModels.clear();
                payAdapter.notifyDataSetChanged();
                reqOrderList(PAY);
                break;
            case 2:
                waitPageIndex = 0;
                isNeedLoadWait = true;
                waitOrderModels.clear();
                waitAdapter.notifyDataSetChanged();
                reqOrderList(WAIT);
                break;
            case 3:
                commentIndex = 0;
                isNeedLoadComment = true;
                commentOrderModels.clear();
                commentAdapter.notifyDataSetChanged();
                reqOrderList(COMMENT);
                break;
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void ScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void Scroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads the next page only when the tab holds at least 10 orders (one full page) and no
        // request is running.
        switch (vp_order.getCurrentItem()) {
            case 0:
                if (allOrderModels.size() > 9) {
                    // Example: with 10 orders the request fires once the last visible position is
                    // above 7.
                    if (((PullRefreshListView) ((ViewGroup) views.get(0)).getChildAt(0)).getLastVisiblePosition() > allOrderModels.size() - 3 && !isOnLoad) {
                        reqOrderList(ALL);
                    }
                }
                break;
            case 1:
                if (payOrderModels.size() > 9) {
                    if (((PullRefreshListView) ((ViewGroup) views.get(1)).getChildAt(0)).getLastVisiblePosition() > payOrderModels.size() - 3 && !isOnLoad) {
                        reqOrderList(PAY);
                    }
                }
                break;
            case 2:
                if (waitOrderModels.size() > 9) {
                    if (((PullRefreshListView) ((ViewGroup) views.get(2)).getChildAt(0)).getLastVisiblePosition() > waitOrderModels.size() - 3 && !isOnLoad) {
                        reqOrderList(WAIT);
                    }
                }
                break;
            case 3:
                if (commentOrderModels.size() > 9) {
                    if (((PullRefreshListView) ((ViewGroup) views.get(3)).getChildAt(0)).getLastVisiblePosition() > commentOrderModels.size() - 3 && !isOnLoad) {
                        reqOrderList(COMMENT);
                    }
                }
                break;
        }
    }

    /**
     * The empty page view is stored in ivEmptyPageView, replacing the one from the previous call.
     */
    private void initEmptyView(LinearLayout ll) {
        EmptyPageFactory emptyPageFactory = EmptyPageFactory.getInstance();
        // Built with the application context, not this activity, then attached to ll with its
        // image, text and 72 by 92 size.
        ivEmptyPageView = (IVEmptyPageView) emptyPageFactory.getEmptyPageView(EmptyPageFactory.PageType.IVEmptyPage, getApplicationContext());
        ivEmptyPageView.addRootView(ll);
        ivEmptyPageView.setBackground(R.drawable.view_icon_file_72x92);
        ivEmptyPageView.setText("您还没有相关订单");
        ivEmptyPageView.setImageSize(72, 92);
        ivEmptyPageView.showView();
    }

}
