/*
 * Shows an organization's activity list in a ListView, loaded page by page from SanBoxService
 * using the org code of the OrganVipDetailModel passed under "model". onCreateView requests page 0
 * and attaches the adapter to organActivityListModels, the list each response appends to. onScroll
 * requests the next page when the last visible row nears the end, and does nothing while isOnLoad
 * is set. After each non-empty load, the list's measured height is posted as a sticky
 * OrganSportsEvent.
 */
package com.zalrozo.app.zstyle.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.adapter.OrganSportsAdapter;
import com.zalrozo.app.zstyle.event.OrganSportsEvent;
import com.zalrozo.app.zstyle.model.OrganActivityListModel;
import com.zalrozo.app.zstyle.model.OrganVipDetailModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.chsUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构详情界面机构（体育）课程
 */
public class OrganSportsFragment extends Fragment implements AbsListView.OnScrollListener{
    private OrganVipDetailModel organVipDetailModel;
    private LinearLayout ll_empty;
    private ImageView iv_empty;
    private TextView tv_empty;
    private ListView ptr_course;
    /**
     * Index of the last page that loaded successfully; scroll loading asks for currentPage + 1.
     */
    private int currentPage;
    private int pageIndex = 0;
    /**
     * Page size sent with each request; onScroll starts paging only once at least this many items
     * are present.
     */
    private final int PAGESIZE = 9;
    private Gson gson = new Gson();
    private OrganSportsAdapter adapter;
    private List<OrganActivityListModel> organActivityListModels;
    String orgCode;
   /**
    * Set when a request starts and cleared when it completes, whether or not it succeeded.
    */
   private boolean isOnLoad = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Gson gson = new Gson();
            organVipDetailModel = gson.fromJson(getArguments().getString("model"), OrganVipDetailModel.class);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.organ_detail_course, null);
        //空白控件
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        iv_empty = (ImageView) view.findViewById(R.id.iv_empty);
           tv_empty = (TextView) view.findViewById(R.id.tv_empty);

        ptr_course = (ListView) view.findViewById(R.id.ptr_course);
        orgCode = organVipDetailModel.getOrg_code();
        organActivityListModels = new ArrayList<>();
        // Sent before the adapter exists; both share organActivityListModels, so rows appended by
        // the callback appear on notifyDataSetChanged.
        reqOrgCourseList(orgCode,pageIndex);
        adapter = new OrganSportsAdapter(getActivity(),organActivityListModels);
        ptr_course.setAdapter(adapter);
        ptr_course.setOnScrollListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void reqOrgCourseList(String orgCode, final int pageIndex) {
        isOnLoad = true;
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqOrgActivityList(getActivity(), orgCode, pageIndex, PAGESIZE, new RequestCallback() {

            @Override
            public void complete(WsResult ret) {

                if (ret.isSucess()) {
                    // Results are serialized back to JSON and parsed again to get typed
                    // OrganActivityListModel objects.
                    List<OrganActivityListModel> organActivityListModel = gson.fromJson(gson.toJson(ret.getResults()), new TypeToken<List<OrganActivityListModel>>() {
                    }.getType());
                    organActivityListModels.addAll(organActivityListModel);
                    // Moves only on success, so after a failed page the next scroll requests that
                    // same page again.
                    currentPage = pageIndex;
                    // The empty state appears only when page 0 returns nothing; later pages always
                    // hide it.
                    if (pageIndex == 0 && organActivityListModels.size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        iv_empty.setImageResource(R.drawable.view_icon_huodong_92x86);
                        tv_empty.setText("该机构还没有相关活动");
                    } else {
                        ll_empty.setVisibility(View.GONE);
                        iv_empty.setImageResource(R.drawable.sign_icon_zhanweitu);
                        tv_empty.setText("");
                    }

                    if (organActivityListModels.size() != 0) {
                        adapter.notifyDataSetChanged();
                        // The height comes from chsUtils measuring the ListView's children, and is
                        // recomputed after every page.
                        int height = chsUtils.setListViewHeightBasedOnChildren1(ptr_course);
                        EventBus.getDefault().postSticky(new OrganSportsEvent(height));
                    }
                }
                isOnLoad = false;
            }
        });
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Loads more once the list holds at least 9 items and the last visible position exceeds
        // size - 3; for example, with 9 items it fires when position 7 or 8 is visible.
        if (organActivityListModels.size() > PAGESIZE - 1
                && ptr_course.getLastVisiblePosition() > organActivityListModels.size()
                -3) {
            if (isOnLoad) {
                return;
            }
            reqOrgCourseList(orgCode, currentPage + 1);
        }

    }

}
