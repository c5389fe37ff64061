/*
 * Searches courses by keyword and shows the results in a list that loads more pages as the user
 * scrolls near the end. A search from the keyboard's search action or the search icon stores the
 * keywords and calls loadData(0). loadData starts a QueryCourse task whose onPostExecute merges
 * the page into the shared courses list, updates paginBean and currentPage, and clears the loading
 * flag. The scroll listener then asks for currentPage + 1. The loading flag and paginBean's page
 * count keep requests from overlapping or running past the last page.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterCourse1;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.AsyncTask;
import com.zalrozo.app.tool.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述: 课程搜索界面
 */
public class ActivityCourseSearch extends ActivityFrame {
    //页面控件
    private ListView               lv_course;//课程列表
    private AdapterCourse1         adapterCourse;//课程列表适配器
    private EditText et_content;//编辑文本
    private ImageView              iv_search;//搜索图标
    //数据控件
    private List<ModelCourse>      courses;//课程列表数据
    /**
     * Holds the page count from the latest successful response; it stays null until the first page
     * arrives, so the page-count limit is skipped for the first request.
     */
    private PaginBean              paginBean;//分页数据
    private QueryCourse            courseQuery;//课程异步框
    /**
     * Set by loadData and cleared in onPostExecute, so only one page request runs at a time.
     */
    private boolean                loading = false;//列表是否已经在加载

    private String keywords;// 要搜索的关键字
    private WindowManager wm;// 获得窗口管理方法
    private TextView      tv_back;// 返回按钮
    private SelectDialog  dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_search);// 加载视图
        //初始化控件
        initView();
        //绑定事件
        bindListenter();
        //加载数据
        bindData();
    }

    //加載課程數據
    public void loadData(Integer pageIndex) {
        // Drops the call while a request is running or when the page is past the end; with a page
        // count of 3, pages 0 to 2 load and a request for page 3 returns here.
        if (loading || (paginBean != null && pageIndex >= paginBean.getPageCount())) return;
        loading = true;
        Map<String, Object> p = new HashMap<String, Object>();
        // The service name is kept in a field rather than a local, then sent with paging and
        // keyword parameters at 20 items per page.
        serviceName = "courseListByKeywords";
        p.put("service", serviceName);
        p.put("pageIndex", pageIndex);
        p.put("pageSize", 20);
        p.put("keywords", keywords);
        courseQuery = new QueryCourse(pageIndex);
        courseQuery.execute(p);
    }

    private Integer currentPage;//当前页码
    private String  serviceName;//要访问的服务名称

    //綁定事件
    private void bindListenter() {
        tv_back.setOnClickListener(this);
        lv_course.setOnItemClickListener(new MyOnItemClickListener());
        lv_course.setOnScrollListener(new MyOnScrollListener());
        iv_search.setOnClickListener(this);
    }

    //ListView课程列表点击事件填充器
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(ActivityCourseSearch.this, ActivityCourseDetails.class);
            // The list position indexes the same courses list the adapter was built on, so the
            // tapped row maps directly to its course id.
            intent.putExtra("courseId", courses.get(position).getId());
            startActivity(intent);

        }
    }

    //课程异步框:加载课程列表
    class QueryCourse extends AsyncTask<Map<String, Object>, Integer, WsResult> {
        private Integer pageIndex;

        public QueryCourse(Integer pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        protected WsResult doInBackground(Map<String, Object>... params) {
            return Utils.getWsResult(params[0], ActivityCourseSearch.this);
        }

        @Override
        protected void onPostExecute(WsResult result) {
            // Cleared before the result is checked, so a failed page does not block later requests
            // and can be requested again.
            loading = false;
            if (result.isSucess()) {
                // currentPage only advances on success, so after a failure the next scroll asks
                // for the same page again.
                currentPage = pageIndex;
                paginBean = Utils.wsConvertData(result, PaginBean.class);//获取分页数据
                // Page 0 is a new search, so earlier results are dropped before the new ones are
                // appended; later pages append to what is already there.
                if (pageIndex == 0) courses.clear();
                courses.addAll(Utils.wsConvertResults(result, ModelCourse.class));//获取课程列表
                // The adapter is created on the first result and only notified afterwards, because
                // it shares the courses list.
                if (adapterCourse == null) {
                    adapterCourse = new AdapterCourse1(ActivityCourseSearch.this, courses,
                            false);
                    lv_course.setAdapter(adapterCourse);
                    lv_course.setDividerHeight(0);
                } else {
                    adapterCourse.notifyDataSetChanged();
                    // A new search jumps back to the top of the list.
                    if (pageIndex == 0) lv_course.setSelection(0);
                }
            } else {
                Toast.makeText(ActivityCourseSearch.this, result.getErrorMessage(),
                        Toast.LENGTH_SHORT).show();
            }
            // Only page 0 opens the progress dialog in onPreExecute, so only page 0 closes it,
            // whether the call succeeded or failed.
            if (pageIndex == 0) {
                dialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            if (pageIndex == 0) {
                showSendingDialogs();
            }
            super.onPreExecute();
        }
    }

    // 课程列表滑动监控器
    private class MyOnScrollListener implements AbsListView.OnScrollListener {
        int totalItemCount  = 0;
        int lastVisibleItem = 0;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCounts) {
            // The position one past the last visible row; first row 12 with 5 rows visible gives
            // 17.
            this.lastVisibleItem = firstVisibleItem + visibleItemCount;
            this.totalItemCount = totalItemCounts;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Checked whenever the scroll state changes: with 20 rows and lastVisibleItem 17, 17 >
            // 16, so the next page is requested; loadData ignores the call if one is in flight.
            if (lastVisibleItem > totalItemCount - 4) {
                loadData(currentPage + 1);
            }
        }
    }

    /**
     * 初始化视图对象
     */
    private void initView() {
        iv_search = (ImageView) findViewById(R.id.iv_search);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_back = (TextView) findViewById(R.id.tv_back);
        lv_course = (ListView) findViewById(R.id.lv_course);
    }

    private void showSendingDialogs() {
        // A new dialog is created each time and stored in the field that onPostExecute dismisses.
        dialog = new SelectDialog(this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void bindData() {
        courses = new ArrayList<>();
        et_content.setHintTextColor(this.getResources().getColor(R.color.v_grey));
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        et_content.setHighlightColor(this.getResources().getColor(R.color.v_grey));
        et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;
                // Only the IME search action is handled; it hides the keyboard, reads the text and
                // either searches or asks for input, then returns true so the event is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) et_content.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    keywords=et_content.getText().toString();
                    // An empty string never triggers a request; spaces alone still count as
                    // keywords.
                    if(!keywords.equals("")){
                        loadData(0);
                    }else{
                        showMsg("请输入关键词!");
                    }
                    handle = true;
                }

                return handle;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击返回按钮结束此activity
            case R.id.tv_back:
                // The keyboard is closed before finish so it does not stay on screen after the
                // activity closes.
                Utils.closeKeyboard(this,et_content);//关闭输入法
                finish();
                break;
            // 点击搜索按钮通过搜索查询改关键字内容
            case R.id.iv_search:
                // Same rule as the keyboard search action: non-empty text starts a fresh search
                // from page 0.
                keywords=et_content.getText().toString();
                if(!keywords.equals("")){
                    loadData(0);
                }else{
                    showMsg("请输入关键词!");
                }
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        Utils.closeKeyboard(this,et_content);//关闭输入法
        super.onDestroy();
    }
}
