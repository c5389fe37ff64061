/*
 * Shows parenting topics fetched 10 per page from SanBoxService and opens a tapped topic in
 * ActivityBanner. onCreate finds the views, creates the adapter over listAll and loads page 0
 * before any listener is attached. Scrolling near the end loads the next page, and pull-to-refresh
 * clears the list and restarts at page 0. Each successful reply also stores its paging data in
 * paginBean.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityBanner;
import com.zalrozo.app.adapter.AdapterParentingProject;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelBanners;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.ParentingProjectModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class ParentingProjectActivity extends ActivityFrame implements View.OnClickListener, PullRefreshListView.onRefreshListener, AdapterView.OnItemClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private PullRefreshListView rlv;
    private AdapterParentingProject adapter;
    /**
     * Static, so the value is shared by every instance of this activity; bindData and onRefresh set
     * it back to 0.
     */
    private static int PAGE_INDEX = 0;
    private List<ParentingProjectModel> listAll;
    private PaginBean paginBean;
    /**
     * Starts true and is set again by each LoadData; Scroll loads only while it is false, that is,
     * after a reply has come back.
     */
    private boolean isOnLoad = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parenting_project);
        initView();
        bindData();
        bindListener();
    }

    private void bindData() {
        listAll = new ArrayList<>();
        adapter = new AdapterParentingProject(this, listAll);
        rlv.setAdapter(adapter);

        // The static index may still hold a value from an earlier instance, so it is reset before
        // the first load.
        PAGE_INDEX = 0;
        LoadData();
    }

    private void LoadData() {
        isOnLoad = true;
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqCourseSetList(this, PAGE_INDEX, 10, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    Gson gson = new Gson();
                    paginBean = Utils.wsConvertData(ret, PaginBean.class);
                    List<ParentingProjectModel> model = gson.fromJson(gson.toJson(ret.getResults()),
                            new TypeToken<List<ParentingProjectModel>>() {
                            }.getType());
                    // The comparison happens before the increment below, so it matches when the
                    // requested index equals the page count. With 2 pages, the index is 2 after
                    // pages 0 and 1, and that third request turns on the end text.
                    if (PAGE_INDEX == paginBean.getPageCount()){
                        rlv.setShowEmptyText(true);
                    }else {
                        rlv.setShowEmptyText(false);
                    }

                    // An empty page leaves the index unchanged.
                    if (model.size() != 0){
                        PAGE_INDEX ++;
                    }
                    listAll.addAll(model);
                    if (model.size() != 0)
                        adapter.notifyDataSetChanged();
                }

                // Also runs on failure, so the refresh header closes and Scroll may load again.
                isOnLoad = false;
                rlv.onRefreshComplete();
            }
        });
    }

    private void bindListener() {
        rl_back.setOnClickListener(this);
        rlv.setOnRefreshListener(this);
        rlv.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Lets the parent class handle the click before this class checks for the back button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rlv = (PullRefreshListView) findViewById(R.id.rlv);
        tv_title.setText("育儿专题");
    }

    @Override
    public void onRefresh() {
        listAll.clear();
        adapter.notifyDataSetChanged();
        PAGE_INDEX = 0;
        LoadData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void ScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * No minimum size is checked here: whenever the last visible position exceeds listAll.size()
     * minus 3 and nothing is loading, another page is requested. Example: with 10 topics, a last
     * visible position of 8 triggers it.
     */
    @Override
    public void Scroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (rlv.getLastVisiblePosition() > listAll.size() - 3 && !isOnLoad) {
            LoadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records an analytics event through TCAgent before opening the topic.
        TCAgent.onEvent(getApplicationContext(), "育儿专题-查看专题");
        // Subtracts one so that position 1 maps to the first item of listAll.
        ParentingProjectModel parentingProjectModel = listAll.get(position - 1);
        // Fills the banner from the topic's id, title, intro, image URL and URL; the two remaining
        // fields are left null.
        ModelBanners banner = new ModelBanners(parentingProjectModel.getId().intValue(), parentingProjectModel.getTitle(), parentingProjectModel.getIntro(), parentingProjectModel.getImgurl(),
                null, null, parentingProjectModel.getUrl());
        //打开专题页面
        Intent intent = new Intent(ParentingProjectActivity.this, ActivityBanner.class);
        // ActivityBanner receives the banner object and, as separate extras, its share URL and
        // intro.
        intent.putExtra("url", banner.getShareUrl());
        intent.putExtra("intro", banner.getIntro());
        intent.putExtra("banner", banner);
        startActivity(intent);
    }
}
