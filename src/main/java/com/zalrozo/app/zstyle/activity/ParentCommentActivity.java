/*
 * Shows the reviews of the organization whose orgCode arrives in the intent, 20 per page. onCreate
 * connects the adapter to organCommentModels and asks for page 0. Scroll asks for the next page
 * near the end of the list, and pull-to-refresh clears the list and starts over. reqSeq makes sure
 * only the reply to the most recent request is used.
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
import com.zalrozo.app.zstyle.adapter.OrganCommentAdapter;
import com.zalrozo.app.zstyle.model.OrganCommentModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ParentCommentActivity extends ActivityFrame implements PullRefreshListView.onRefreshListener {

    @SanBoxViewInject(value = R.id.tv_back, text = R.string.back)
    private TextView tv_back;

    @SanBoxViewInject(value = R.id.tv_title, text = R.string.parent_comment)
    private TextView tv_title;

    @SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
    private RelativeLayout rl_back;

    @SanBoxViewInject(R.id.rlv_comment)
    private PullRefreshListView rlv_comment;

    private OrganCommentAdapter organCommentAdapter;

    private List<OrganCommentModel> organCommentModels;

    private String orgCode;

    /**
     * A boxed Integer; it is unboxed in the arithmetic in Scroll.
     */
    private final Integer PAGESIZE = 20;

    private Integer pageIndex = 0;

    private boolean isOnLoad = false;

    /**
     * Incremented by every request and compared in the callback.
     */
    private int reqSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_comment);
        SanBoxViewUtils.inject(this);

        orgCode = getIntent().getStringExtra("orgCode");

        organCommentModels = new ArrayList<>();
        organCommentAdapter = new OrganCommentAdapter(this, organCommentModels);
        rlv_comment.setAdapter(organCommentAdapter);
        rlv_comment.setOnRefreshListener(this);

        reqOrgReviewList();
    }

    @SanBoxOnClick(R.id.rl_back)
    public void rl_back(View view) {
        finish();
    }

    private void reqOrgReviewList() {
        isOnLoad = true;
        // Because the incremented value is captured, any later request, from a refresh or a
        // scroll, makes this reply stale. If a refresh starts while request 2 is loading, the
        // reply for 2 is dropped and only the reply for 3 is used.
        final int seq = ++reqSeq;
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqOrgReviewList(this, orgCode, pageIndex, PAGESIZE, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                // Stale replies return before the list, pageIndex or isOnLoad change.
                if (seq != reqSeq) return;
                if (ret.isSucess()) {
                    Gson gson = new Gson();
                    List<OrganCommentModel> mOrganCommentModels = gson.fromJson(gson.toJson(ret.getResults()), new TypeToken<List<OrganCommentModel>>() {
                    }.getType());
                    // An empty page leaves pageIndex as it is and turns on the list's empty text.
                    if (mOrganCommentModels.size() != 0){
                        pageIndex++;
                        rlv_comment.setShowEmptyText(false);
                    }
                    else
                        rlv_comment.setShowEmptyText(true);

                    organCommentModels.addAll(mOrganCommentModels);
                    if (mOrganCommentModels.size() != 0)
                        organCommentAdapter.notifyDataSetChanged();
                }


                // Also runs after a failure, so the refresh header closes for the current request.
                isOnLoad = false;
                rlv_comment.onRefreshComplete();
            }
        });
    }

    @Override
    public void onRefresh() {
        organCommentModels.clear();
        // Notifying right after the clear removes old reviews from view before the new reply
        // arrives.
        organCommentAdapter.notifyDataSetChanged();
        pageIndex = 0;
        reqOrgReviewList();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void ScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Requests the next page when at least 20 reviews are held, the last visible position exceeds
     * size minus 3, and nothing is loading. Example: with 40 reviews, a last visible position of
     * 38 triggers it.
     */
    @Override
    public void Scroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (organCommentModels.size() > PAGESIZE - 1
                && rlv_comment.getLastVisiblePosition() > organCommentModels.size() - 3
                && !isOnLoad) {
            reqOrgReviewList();
        }
    }
}
