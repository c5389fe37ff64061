/*
 * Lists the other organizations of the brand named in the intent, leaving out the organization
 * whose orgCode is passed, in pages of 20 from SanBoxService. onCreate reads the brand, orgCode
 * and coordinates from the intent and then requests page 0. Scrolling near the end requests the
 * next page, and pull-to-refresh empties the list and starts again from page 0. Replies are
 * appended to mOrganModels, the list the adapter shares.
 */
package com.zalrozo.app.zstyle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.adapter.OrganAdapter;
import com.zalrozo.app.zstyle.model.OrganModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.ArrayList;
import java.util.List;

public class OrganSubActivity extends ActivityFrame implements PullRefreshListView.onRefreshListener {

    @SanBoxViewInject(R.id.tv_title)
    private TextView tv_title;

    @SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
    private RelativeLayout rl_back;

    private String orgCode;

    private Double lng;


    private Double lat;


    private String brand;

    /**
     * The page to request next; it advances only after a non-empty reply.
     */
    private int pageIndex = 0;

    private final int PAGESIZE = 20;

    @SanBoxViewInject(R.id.lv_orgsub)
    private PullRefreshListView lv_orgsub;

    private List<OrganModel> mOrganModels;

    private OrganAdapter organAdapter;

    /**
     * Set during a request so that Scroll doesn't send the same page twice.
     */
    private boolean isOnLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_organ_sub);
        SanBoxViewUtils.inject(this);

        initData();
        reqOrganListByBrandExSelf();

    }

    private void initData() {
        tv_title.setText(getIntent().getStringExtra("orgName") + "的子机构");

        brand = getIntent().getStringExtra("brand");
        orgCode = getIntent().getStringExtra("orgCode");
        // A missing extra yields 0.0, so the request then carries coordinates of 0,0 rather than
        // null.
        lat = getIntent().getDoubleExtra("lat", 0.0);
        lng = getIntent().getDoubleExtra("lng", 0.0);

        mOrganModels = new ArrayList<>();
        organAdapter = new OrganAdapter(this, mOrganModels);

        lv_orgsub.setAdapter(organAdapter);
        lv_orgsub.setOnRefreshListener(this);
    }


    /**
     * 获取同品牌其他机构列表
     */
    private void reqOrganListByBrandExSelf() {
        isOnLoad = true;
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqOrganListByBrandExSelf(this,
                brand, orgCode, lng, lat, pageIndex, PAGESIZE, new RequestCallback() {
                    @Override
                    public void complete(WsResult ret) {
                        if (ret.isSucess()) {
                            PaginBean paginBean = Utils.wsConvertData(ret, PaginBean.class);
                            List<OrganModel> organModels = Utils.wsConvertResults(ret, OrganModel.class);
                            // pageIndex still holds the page just requested, so this matches the
                            // last page. With a page count of 3, the reply for page 2 turns on the
                            // list's end text.
                            if (pageIndex == paginBean.getPageCount() - 1) {
                                lv_orgsub.setShowEmptyText(true);
                            } else {
                                lv_orgsub.setShowEmptyText(false);
                            }

                            // An empty page leaves pageIndex unchanged, so a later scroll requests
                            // the same page.
                            if (organModels.size() != 0) {
                                pageIndex++;
                            }

                            mOrganModels.addAll(organModels);
                            if (organModels.size() != 0) {
                                organAdapter.notifyDataSetChanged();
                            }

                        }

                        // Reached on both success and failure, so a failed reply still ends the
                        // refresh animation and allows another load.
                        isOnLoad = false;
                        lv_orgsub.onRefreshComplete();
                    }
                });
    }


    @SanBoxOnClick(R.id.rl_back)
    public void rl_back(View v) {
        finish();
    }

    /**
     * Empties the shared list and restarts paging from page 0.
     */
    @Override
    public void onRefresh() {
        mOrganModels.clear();
        pageIndex = 0;
        reqOrganListByBrandExSelf();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void ScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Loads the next page once at least PAGESIZE rows are held, the last visible position exceeds
     * size minus 3, and no request is running. Example: with 20 rows, a last visible position of
     * 18 triggers it.
     */
    @Override
    public void Scroll(AbsListView view, int firstVisibleItem,
                       int visibleItemCount, int totalItemCount) {
        if (mOrganModels.size() > PAGESIZE - 1
                && lv_orgsub.getLastVisiblePosition() > mOrganModels.size() - 3
                && !isOnLoad) {
            reqOrganListByBrandExSelf();
        }
    }
}
