/*
 * Shows the user's saved addresses in a pull-to-refresh list that loads pages of PAGESIZE items
 * from SanBoxService. Every onResume and pull-to-refresh clears the list and reloads from page 0,
 * so changes made on AddAddressActivity show when the user returns. The scroll callback fetches
 * later pages. reqGeneration and isOnLoad are shared by those paths: the first drops replies to
 * superseded requests, the second stops a scroll fetch while a load is pending.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.adapter.AddressAdapter;
import com.zalrozo.app.zstyle.model.AddressModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends ActivityFrame implements PullRefreshListView.onRefreshListener {

    @SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
    private RelativeLayout rl_back;
    @SanBoxViewInject(R.id.rlv_address)
    private PullRefreshListView rlv_address;
    @SanBoxViewInject(text = R.string.m_address, value = R.id.tv_title)
    private TextView tv_title;
    private List<AddressModel> addressModels;
    private AddressAdapter addressAdapter;
    /**
     * Zero-based page number of the next page to request; advanced only after a page that returned
     * items.
     */
    private int pageIndex = 0;
    private final int PAGESIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        SanBoxViewUtils.inject(this);
        addressModels = new ArrayList<AddressModel>();
        addressAdapter = new AddressAdapter(this, addressModels);
        rlv_address.setAdapter(addressAdapter);
        rlv_address.setOnRefreshListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        pageIndex = 0;
        // Increasing the generation makes any reply still pending from before this reset be
        // ignored, so old rows are not appended to the cleared list.
        reqGeneration++;
        addressModels.clear();
        addressAdapter.notifyDataSetChanged();
        reqMyAddress();
    }

    @SanBoxOnClick({R.id.tv_add_address})
    private void tv_add_address(View view) {
        Intent intent = new Intent(this, AddAddressActivity.class);
        startActivity(intent);
    }

    @SanBoxOnClick({R.id.rl_back})
    private void rl_back(View view) {
        finish();
    }

    private boolean isOnLoad = false;
    /**
     * Each reset increments this value. Each request keeps the value it started with and compares
     * it on reply.
     */
    private int reqGeneration = 0;

    private void reqMyAddress() {
        isOnLoad = true;
        final int generation = reqGeneration;
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqMyAddress(this, pageIndex, PAGESIZE,
                new RequestCallback() {

                    @Override
                    public void complete(WsResult ret) {
                        // A stale reply returns before clearing isOnLoad or ending the refresh
                        // animation; the newer request, which set isOnLoad again, does both.
                        if (generation != reqGeneration) return;
                        if (ret.isSucess()) {
                            List<AddressModel> mAddressModels = Utils
                                    .wsConvertResults(ret, AddressModel.class);
                            // An empty page leaves pageIndex unchanged, so the next scroll near
                            // the end asks for the same page again.
                            if (mAddressModels.size() != 0)
                                pageIndex++;
                            addressModels.addAll(mAddressModels);
                            if (mAddressModels.size() != 0)
                                addressAdapter.notifyDataSetChanged();
                        }
                        isOnLoad = false;
                        rlv_address.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        reqGeneration++;
        addressModels.clear();
        addressAdapter.notifyDataSetChanged();
        reqMyAddress();
    }

    @Override
    public void onLoadMore() {


    }

    @Override
    public void ScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void Scroll(AbsListView view, int firstVisibleItem,
                       int visibleItemCount, int totalItemCount) {

        // Paging starts only once at least PAGESIZE rows are held. For example, with 20 rows a
        // last visible position of 18 passes (18 > 17) and requests the next page. After a short
        // last page the size stays above 19, so every scroll near the end requests again while no
        // load is pending.
        if (addressModels.size() > (PAGESIZE - 1)) {
            if (rlv_address.getLastVisiblePosition() > addressModels.size() - 3) {
                if (isOnLoad) return;
                reqMyAddress();
            }
        }

    }
}
