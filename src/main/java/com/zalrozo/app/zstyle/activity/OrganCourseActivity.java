/*
 * Shows a paged list of one organisation's courses, fetched through SanBoxService in pages of 20
 * starting at page 0. onCreate reads orgCode and orgName from the intent, binds the adapter to a
 * list that request callbacks append to, and sends the first request. Pull-to-refresh bumps a
 * generation counter, clears the list and restarts at page 0, so replies to earlier requests are
 * dropped. Scrolling near the end of a list that holds at least one full page asks for the next
 * page while no request is in flight, and a FishKCListEvent closes the screen.
 */
package com.zalrozo.app.zstyle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.adapter.OrganCourseAdapter;
import com.zalrozo.app.zstyle.event.FishKCListEvent;
import com.zalrozo.app.zstyle.model.OrganCourseModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构课程列表
 */
public class OrganCourseActivity extends ActivityFrame implements PullRefreshListView.onRefreshListener {

    @SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
    private RelativeLayout rl_back;
    @SanBoxViewInject(value = R.id.tv_title, text = R.string.course_list)
    private TextView tv_title;
    @SanBoxViewInject(R.id.rlv_organ_course)
    private PullRefreshListView rlv_organ_course;

    private OrganCourseAdapter organCourseAdapter;
    private List<OrganCourseModel> organCourseModels;
    private String orgCode;
    private String orgName;
    
    /**
     * Zero-based page to request next; it only moves forward when a page comes back with rows.
     */
    private int pageIndex = 0;
    private final int PAGESIZE = 20;


	/**
	 * Set true when a request is sent and cleared by its callback on success or failure, so Scroll
	 * never sends overlapping page requests.
	 */
	private boolean isOnLoad = false;
	/**
	 * Raised on each refresh; every request keeps the value it was sent with, and its callback
	 * ignores the reply once the two differ.
	 */
	private int reqGeneration = 0;
	private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_course);
        SanBoxViewUtils.inject(this);
        // Registered as sticky, so a FishKCListEvent posted before this screen opened is still
        // delivered and closes it.
        EventBus.getDefault().registerSticky(this);
        orgCode = getIntent().getStringExtra("orgCode");
        orgName = getIntent().getStringExtra("orgName");
        organCourseModels = new ArrayList<OrganCourseModel>();
        // The adapter holds the same list the callbacks append to, so notifyDataSetChanged is
        // enough to show new rows.
        organCourseAdapter = new OrganCourseAdapter(this, organCourseModels, orgName);
        rlv_organ_course.setAdapter(organCourseAdapter);
        reqOrgCourseList();
    }

    @SanBoxOnClick(R.id.rl_back)
    public void rl_back(View view) {
        finish();
    }

    /** 获取机构课程列表 */
    private void reqOrgCourseList() {
        isOnLoad = true;
        final int generation = reqGeneration;
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqOrgCourseList(this, orgCode, pageIndex, PAGESIZE,
                new RequestCallback() {
                    @Override
                    public void complete(WsResult ret) {
                        // A reply to a request sent before the last refresh returns here without
                        // touching the list, the flag or the refresh indicator.
                        if (generation != reqGeneration)
                            return;
                        if (ret.isSucess()) {
                            List<OrganCourseModel> mOrganCourseModels = gson.fromJson(gson.toJson(ret.getResults()), new TypeToken<List<OrganCourseModel>>(){}.getType());
                        	// An empty page leaves pageIndex unchanged, so the next load asks for
                        	// the same page again.
                        	if(mOrganCourseModels.size()!=0)
                        		pageIndex++;
                            organCourseModels.addAll(mOrganCourseModels);
                            if(organCourseModels.size()!=0)
                            	organCourseAdapter.notifyDataSetChanged();
                        }
                        // Reached on failure as well, so the loading flag and the pull-to-refresh
                        // indicator are released either way.
                        isOnLoad = false;
                        rlv_organ_course.onRefreshComplete();
                    }
                });
    }


    public void onEvent(FishKCListEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** 重新请求机构课程列表 */
    private void reReqOrgCourseList() {
        // The counter is raised before the list is cleared, so a request still in flight cannot
        // add old rows to the new list.
        reqGeneration++;
        organCourseModels.clear();
        organCourseAdapter.notifyDataSetChanged();
        pageIndex = 0;
        reqOrgCourseList();
    }

	@Override
	public void onRefresh() {
		reReqOrgCourseList();
	}

	@Override
	public void onLoadMore() {}

	@Override
	public void ScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void Scroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With PAGESIZE 20, loading only continues once 20 or more items are held; with exactly
		// 20, the next page is asked for when the last visible position passes 17.
		if(organCourseModels.size()> PAGESIZE-1){//如果OrganModels的没有满则不再进行加载
			if(rlv_organ_course.getLastVisiblePosition() > organCourseModels.size() -3 && !isOnLoad)
				reqOrgCourseList();
		}
	}
}
