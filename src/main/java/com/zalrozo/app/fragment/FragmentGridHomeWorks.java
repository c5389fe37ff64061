/*
 * Shows a paged list of homework entries in two switchable views, a grid and a pull-to-refresh
 * list, both backed by the same homeworks list. On creation it requests a category dictionary to
 * build a horizontal filter bar and loads page 0. Category taps, refreshes and scrolling to the
 * last item all go through loadData, which builds request parameters and starts a QueryCourse
 * task. The task's result replaces the list (page 0) or extends it, updates currentPage, paginBean
 * and isEnd, and notifies both adapters. A HomeworkEvent received through EventBus marks a
 * matching visible entry as liked and redraws its row in both views.
 */
package com.zalrozo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.activity.ActivityStickUsers;
import com.zalrozo.app.adapter.AdapterGridHomework;
import com.zalrozo.app.adapter.AdapterHorizontal;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelClassification;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.HorizontalListView;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.AsyncTask;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.adapter.AdapterListHomework;
import com.zalrozo.app.zstyle.adapter.AttentionAdapter;
import com.zalrozo.app.zstyle.event.HomeworkEvent;
import com.zalrozo.app.zstyle.model.DictModel;
import com.zalrozo.app.zstyle.model.HomeworkModel;
import com.zalrozo.app.zstyle.model.UserDyncModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.TypefaceFactory;
import com.tendcloud.tenddata.TCAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 九宫格作品列表
 */
@SuppressLint("NewApi")
public class FragmentGridHomeWorks extends ActivityFrame implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, PullRefreshListView.onRefreshListener, View.OnTouchListener {

    @SanBoxViewInject(R.id.gv_homework)
    private GridView gv_homework;
    /**
     * Shared by the grid and list adapters, so both views always show the same entries. It is
     * cleared when a page-0 result arrives and appended to for later pages.
     */
    private List<HomeworkModel> homeworks;
    private AdapterGridHomework adapterGridHomework;

    @SanBoxViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    /**
     * The most recently started request task. QueryCourse.onPostExecute drops the result of any
     * task that is not this one.
     */
    private QueryCourse courseQuery;
    /**
     * Base request parameters. They are copied into a fresh map for each request, so the
     * per-request keys never stay in this map.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Page index of the last successful load. It stays null until the first success, which keeps
     * the scroll handlers from requesting a next page.
     */
    private Integer currentPage;
    /**
     * Paging data from the last successful response. Null means no page bound is known, so
     * loadData does not check the requested index.
     */
    private PaginBean paginBean;

    private List<ModelClassification> classifys;
    private AdapterHorizontal adapterHorizontal;
    @SanBoxViewInject(R.id.horizon_listview)
    private HorizontalListView horizon_listview;
    private int width;

    private int pageIndex = 0;
    private final int PAGESIZE = 10;
    private int attentionPageIndex = 0;
    private AdapterListHomework adapterListHomework;
    private AttentionAdapter.AttentionHold hold;
    /**
     * True while a request is running. loadData returns early when it is set, and onPostExecute
     * clears it.
     */
    private boolean loading = false;

    /**
     * Category filter for requests. 0 means all categories and selects the unfiltered service.
     */
    private int categoryId = 0;
    @SanBoxViewInject(value = R.id.tv, visibility = View.GONE)
    private TextView tv;
    /**
     * Set when the loaded page is the last one. Once the grid is scrolled fully to the bottom it
     * triggers a "没有了" toast.
     */
    private boolean isEnd = false;

    @SanBoxViewInject(R.id.tv_m_homework)
    private TextView tv_m_homework;
    @SanBoxViewInject(R.id.tv_attention)
    private TextView tv_attention;
    @SanBoxViewInject(R.id.iv_followed)
    private ImageView iv_followed;
    /**
     * onRefresh takes its attention branch only when this equals ATTENTION.
     */
    private int type = 0;
    @SanBoxViewInject(value = R.id.lv_homework, visibility = View.GONE)
    private PullRefreshListView lv_homework;
    @SanBoxViewInject(value = R.id.tv_title, visibility = View.VISIBLE)
    private TextView tv_title;
    @SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
    private RelativeLayout rl_back;
    @SanBoxViewInject(value = R.id.ll_title, visibility = View.GONE)
    private LinearLayout ll_title;
    @SanBoxViewInject(value = R.id.rl_guanzhuhaoyou, visibility = View.GONE)
    private RelativeLayout rl_guanzhuhaoyou;
    private final int HOMEWORK = 1;
    private final int ATTENTION = 2;
    private List<UserDyncModel> userDyncs;
    private boolean isOnLoad = false;
    private int lastPosition = 0;

    @SanBoxOnClick(R.id.rl_back)
    public void rl_back(View v) {
        finish();
    }

    @SanBoxOnClick(R.id.tv_tj_attention)
    public void tv_tj_attention(View v) {
        Intent intent = new Intent(this, ActivityStickUsers.class);
        intent.putExtra("type", "stickUsers");
        startActivity(intent);
    }

    /**
     * Switches between the grid, together with its swipe layout, and the list. The choice depends
     * on whether the grid is visible now, and the icon changes to match.
     */
    @SanBoxOnClick(R.id.ll_liebiao)
    public void liebiao(View v) {
        TCAgent.onEvent(getApplicationContext(), "作品列表-切换浏览");
        ImageView iv = (ImageView) v.findViewById(R.id.iv);
        if (gv_homework.getVisibility() == View.VISIBLE) {
            gv_homework.setVisibility(View.GONE);
            srl.setVisibility(View.GONE);
            lv_homework.setVisibility(View.VISIBLE);
            adapterGridHomework.notifyDataSetChanged();
            iv.setImageResource(R.drawable.view_icon_liebiao);
        } else {
            gv_homework.setVisibility(View.VISIBLE);
            srl.setVisibility(View.VISIBLE);
            lv_homework.setVisibility(View.GONE);
            adapterListHomework.notifyDataSetChanged();
            iv.setImageResource(R.drawable.list_icon_pingpu1);
        }
    }


    private SelectDialog dialogs;

    public void hideOpenEdit(Integer hideType, int position, AttentionAdapter.AttentionHold holds) {
    }

    /**
     * 查询作品列表
     *
     * @param queryPageIndex 页码
     */
    public void loadData(Integer queryPageIndex) {
        // Blocks overlapping requests. A category tap clears the flag first, so it can always
        // start a new load.
        if (loading) {
            return;
        }
        // Stops paging past the end. For example, with a pageCount of 3 the valid indexes are 0, 1
        // and 2, so a request for page 3 returns here.
        if (paginBean != null && queryPageIndex >= paginBean.getPageCount()) {
            return;
        }
        loading = true;
        // Copied so that categoryId and the paging keys don't leak into the shared params map.
        Map<String, Object> p = new HashMap<>();
        p.putAll(params);
        // A non-zero category uses the category service and sends its id. Otherwise the unfiltered
        // list service is used.
        if (categoryId != 0) {
            p.put("categoryId", categoryId);  //作品类型搜索
            p.put("service", "homeworkListByCategory");
        } else {
            p.put("service", "homeworkList"); //默认查询所有作品
        }
        p.put("pageIndex", queryPageIndex);
        p.put("pageSize", 20);
        // Replacing courseQuery makes any earlier task still running stale, so its result will be
        // ignored.
        courseQuery = new QueryCourse(queryPageIndex);
        courseQuery.execute(p);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_homework);
        // Fills the annotated view fields. It must run before any of those fields is used below.
        SanBoxViewUtils.inject(this);
        EventBus.getDefault().registerSticky(this);
        tv_attention.setTypeface(TypefaceFactory.getInstance(getApplicationContext()).getTypeface(TypefaceFactory.SIMYOU));
        tv_m_homework.setTypeface(TypefaceFactory.getInstance(getApplicationContext()).getTypeface(TypefaceFactory.SIMYOU));
        bindData();
        bindListener();
        userDyncs = new ArrayList<>();
        tv_m_homework.performClick();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus so events are no longer delivered after the screen is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void bindData() {
        tv_title.setText("作品圈");
        WindowManager wm = this.getWindowManager();
        // The display width is passed to the grid adapter.
        width = wm.getDefaultDisplay().getWidth();
        /**
         * 作品列表
         */
        homeworks = new ArrayList<>();
        Map<String, Object> p = new HashMap<>();
        SanBoxService service = SanBoxService.getInstance();
        // Requests the category dictionary asynchronously. It runs alongside the first homework
        // load that is started at the end of this method.
        service.reqDictListByType(this, "111", new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    // Converts the raw results to JSON and back to turn them into typed DictModel
                    // objects.
                    Gson gson = new Gson();
                    List<DictModel> dicts = gson.fromJson(gson.toJson(ret.getResults()),
                            new TypeToken<List<DictModel>>() {
                            }.getType());
                    classifys = new ArrayList<ModelClassification>();
                    // The first bar entry is a synthetic "全部" (all) entry with id 0. Server
                    // entries with that same name are skipped, so it appears only once.
                    classifys.add(new ModelClassification(0, "", "全部", true));
                    for (int i = 0; i < dicts.size(); i++) {
                        DictModel dict = dicts.get(i);
                        if (!"全部".equals(dict.getDictName())) {
                            // The dictionary value becomes the category id. Integer.parseInt
                            // throws if the value is not numeric.
                            classifys.add(new ModelClassification(Integer.parseInt(dict.getDictValue()), dict.getIcon(), dict.getDictName(), false));
                        }
                    }
                    // Clears every flag and then sets only the first one, so the "all" entry
                    // starts as the only selected one.
                    for (int i = 0; i < classifys.size(); i++) {
                        classifys.get(i).setFlag(false);
                    }
                    classifys.get(0).setFlag(true);
                    adapterHorizontal = new AdapterHorizontal(FragmentGridHomeWorks.this, classifys);
                    horizon_listview.setAdapter(adapterHorizontal);
                    horizon_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            for (int i = 0; i < classifys.size(); i++) {
                                classifys.get(i).setFlag(false);
                            }
                            // Selecting a category sets categoryId, so loadData uses the category
                            // service, or the plain service for id 0.
                            categoryId = classifys.get(position).getId();
                            classifys.get(position).setFlag(true);
                            adapterHorizontal.notifyDataSetChanged();
                            // The old category's page count and end flag must not limit paging in
                            // the new category.
                            paginBean = null;
                            showSendingDialog();
                            isEnd = false;
                            // A page still loading for the old category is superseded.
                            loading = false;
                            // Loads page 0, and its result replaces the current list contents.
                            loadData(0);
                            scrollCenter(position);

                        }
                    });
                } else {
                    // On a dictionary error, tv is shown and the error message is displayed.
                    tv.setVisibility(View.VISIBLE);
                    Utils.showMegInFragment(FragmentGridHomeWorks.this, ret.getErrorMessage());
                }
            }
        });

        // Both adapters are given the same homeworks instance, so one load updates both views.
        adapterGridHomework = new AdapterGridHomework(this, homeworks, width);
        gv_homework.setAdapter(adapterGridHomework);
        adapterListHomework = new AdapterListHomework(this, homeworks, iv_followed);
        lv_homework.setAdapter(adapterListHomework);
        // The loading dialog is closed in QueryCourse.onPostExecute, whether the request succeeds
        // or fails.
        showSendingDialog();
        loadData(pageIndex);
    }

    private void scrollCenter(int position) {
    }

    private void showSendingDialog() {
        // A new dialog is created on each call and stored in dialogs.
        dialogs = new SelectDialog(this, R.style.dialog);
        dialogs.setCanceledOnTouchOutside(false);
        dialogs.show();
    }

    private void bindListener() {
        gv_homework.setOnItemClickListener(this);
        // Image loading pauses while the grid scrolls or flings, and resumes afterwards.
        gv_homework.setOnScrollListener(new MyOnScrollListener(ImageLoader.getInstance(),
                true, true));
        srl.setOnRefreshListener(this);
        lv_homework.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                TCAgent.onEvent(getApplicationContext(), "作品列表-作品详情");
                Intent intent = new Intent(FragmentGridHomeWorks.this, ActivityHomeWorkDetail.class);
                // The position is reduced by one because the list's first row is not a homework
                // entry. Position 1 maps to homeworks index 0.
                intent.putExtra("homeworkId", homeworks.get(position - 1).getId());
                startActivity(intent);
            }
        });
        lv_homework.setOnRefreshListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ActivityHomeWorkDetail.class);
        // Grid positions map directly to homeworks indexes.
        intent.putExtra("homeworkId", homeworks.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // On a homework refresh, the completion handlers in onPostExecute stop the refresh
        // spinners once the request finishes.
        if (type == ATTENTION) {
            if (!isOnLoad) {
                userDyncs.clear();
                attentionPageIndex = 0;
            }
        } else {
            // A homework refresh drops the page count and end flag and reloads from page 0. The
            // attention branch only clears its data, and only when no load is in progress.
            paginBean = null;
            isEnd = false;
            loadData(0);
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
        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
            if (!loading && currentPage != null) {
                loadData(currentPage + 1);
            }
        }
    }

    /**
     * Grid scroll listener. It adds next-page loading and the end-of-list toast on top of pausing
     * image loading.
     */
    private class MyOnScrollListener extends PauseOnScrollListener {

        public MyOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll,
                                  boolean pauseOnFling) {
            super(imageLoader, pauseOnScroll, pauseOnFling);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {  //判断是否滚动到底部
                if (!loading && currentPage != null) {
                    loadData(currentPage + 1);
                }
            }
            // All items are shown and the last child's bottom edge meets the grid's height. This
            // means the grid is scrolled fully down.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                View lastVisibleItemView = gv_homework.getChildAt(gv_homework.getChildCount() - 1);
                if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == gv_homework.getHeight()) {
                    if (isEnd == true) {
                        SanBoxToast.makeText(FragmentGridHomeWorks.this, "没有了",
                                0, SanBoxToast.ToastView.type1).show();
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    }

    /**
     * Each instance remembers the page it requested, so currentPage is updated to that page only
     * when this task's result is applied.
     */
    class QueryCourse extends AsyncTask<Map<String, Object>, Integer, WsResult> {
        private Integer pageIndex;

        public QueryCourse(Integer pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected WsResult doInBackground(Map<String, Object>... params) {
            // Runs the request off the UI thread with the parameter map built by loadData.
            return Utils.getWsResult(params[0], FragmentGridHomeWorks.this);
        }

        @Override
        protected void onPostExecute(WsResult result) {
            // Stale task: a newer request has replaced it. Its result, the loading flag and the
            // dialog handling are all left to the newer task.
            if (this != courseQuery) {
                return;
            }
            loading = false;
            if (result.isSucess()) {
                currentPage = pageIndex;   //记住当前列表的页码
                paginBean = Utils.wsConvertData(result, PaginBean.class);
                // A page-0 result replaces the list instead of extending it.
                if (pageIndex == 0) {
                    homeworks.clear();
                }
                // This parsed list is used only to check for null. The entries actually added are
                // parsed again from the same results as HomeworkModel.
                List<ModelHomeworkP> homeworkList = Utils.wsConvertResults(result, ModelHomeworkP.class);
                if (null != homeworkList) {
                    Gson gson = new Gson();
                    List<HomeworkModel> homework = gson.fromJson(gson.toJson(result.getResults()), new TypeToken<List<HomeworkModel>>() {
                    }.getType());
                    // Marks the last page. For example, with a pageCount of 4, a result for page 3
                    // sets isEnd and tells the list to show its empty text.
                    if (currentPage == (paginBean.getPageCount() - 1)) {
                        lv_homework.setShowEmptyText(true);
                        isEnd = true;
                    } else {
                        lv_homework.setShowEmptyText(false);
                    }
                    homeworks.addAll(homework);
                    adapterGridHomework.notifyDataSetChanged();
                    adapterListHomework.notifyDataSetChanged();
                }
            } else {
                // Authentication failures show no message here.
                if (!result.isAuthFail()) {
                    Utils.showMegInFragment(FragmentGridHomeWorks.this, result.getErrorMessage());
                }
            }
            // These run on success and on failure, so the dialog and both refresh indicators
            // always close.
            dialogs.dismiss();
            srl.setRefreshing(false);
            lv_homework.onRefreshComplete();
        }
    }

    public void onEvent(HomeworkEvent event) {
        // Refreshes the same entry in both views, because they share one list.
        updateSingleRow(lv_homework, event.getId(), adapterListHomework);
        updateSingleRow(gv_homework, event.getId(), adapterGridHomework);
    }

    /**
     * Finds the entry with the given id among indexes 0 up to the last visible position, marks it
     * liked, and redraws only its on-screen row. It stops at the first match.
     */
    private void updateSingleRow(AbsListView absListView, int id, BaseAdapter adapter) {
        if (absListView != null) {
            int j = absListView.getLastVisiblePosition();
            // In a ListView, header rows sit before the adapter items, so child indexes are
            // shifted by the header count.
            int offset = absListView instanceof ListView ? ((ListView) absListView).getHeaderViewsCount() : 0;
            for (int i = 0; i <= j && i < homeworks.size(); i++) {
                if (homeworks.get(i).getId() == id) {
                    homeworks.get(i).setIsLike(1);
                    adapter.notifyDataSetInvalidated();
                    // Converts the adapter index to a child index. For example, with the first
                    // visible position 5, one header and i 7, the child index is 7 + 1 − 5 = 3.
                    // Rows that are off screen give null and are skipped.
                    View view = absListView.getChildAt(i + offset - absListView.getFirstVisiblePosition());
                    if (view != null) {
                        // Passing the existing row as the convertView makes the adapter rebind it
                        // in place.
                        adapter.getView(i, view, absListView);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch is not consumed.
        return false;
    }
}
