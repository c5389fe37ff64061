/*
 * Shows a paged list of an organisation's courses. onCreate decodes the organisation model from
 * the JSON in the "model" argument. onCreateView reads the model's code and name, requests page 0
 * and binds the adapter, and onScroll requests the next page as the user nears the end. Each reply
 * is appended to one list that the adapter shows, and currentPage and isOnLoad, shared by the
 * callback and onScroll, decide when another page may load.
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
import com.zalrozo.app.zstyle.adapter.OrganCourseVipAdapter;
import com.zalrozo.app.zstyle.event.OrganCommentEvent;
import com.zalrozo.app.zstyle.model.OrganCourseModel;
import com.zalrozo.app.zstyle.model.OrganVipDetailModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.chsUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrganCourseFragment extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Stays 0 in this class; only the first request uses it.
     */
    private int pageIndex = 0;
    /**
     * Items requested per page; onScroll also uses it to tell whether the last page came back
     * full.
     */
    private final int PAGESIZE = 20;
    private Gson gson;
    /**
     * True while a request is in flight, so onScroll won't start a second one at the same time.
     */
    private boolean isOnLoad;
    String orgCode;

    private TextView tv_empty;
    private LinearLayout ll_empty;
    private ImageView iv_empty;

    private OrganVipDetailModel organVipDetailModel;
    private List<OrganCourseModel> organCourseModels;
    private OrganCourseVipAdapter adapter;
    private ListView ptr_course;
    /**
     * Set only on a successful reply, so after a failure the same next page is requested again on
     * the following scroll.
     */
    private int currentPage;//记录当前页


    public OrganCourseFragment() {
        gson = new Gson();
        isOnLoad = false;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Gson gson=new Gson();
            // Required: onCreateView reads from organVipDetailModel without a null check.
            organVipDetailModel= gson.fromJson(getArguments().getString("model"),OrganVipDetailModel.class);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View organ_course = inflater.inflate(R.layout.organ_detail_course, null);
        ptr_course = (ListView) organ_course.findViewById(R.id.ptr_course);
        ll_empty = (LinearLayout) organ_course.findViewById(R.id.ll_empty);
        iv_empty = (ImageView) organ_course.findViewById(R.id.iv_empty);
        tv_empty = (TextView) organ_course.findViewById(R.id.tv_empty);

        orgCode = organVipDetailModel.getOrg_code();
        //初始化数据
        organCourseModels = new ArrayList<>();
        reqOrgCourseList(orgCode, pageIndex);
        String orgName = organVipDetailModel.getOrg_name();
        adapter = new OrganCourseVipAdapter(getActivity(), organCourseModels, orgName);

        ptr_course.setAdapter(adapter);
        ptr_course.setOnScrollListener(this);

        return organ_course;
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
        SBService.reqOrgCourseList(getActivity(), orgCode, pageIndex, PAGESIZE, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    // The results are written back to JSON and parsed again with a TypeToken, so
                    // Gson builds a typed List<OrganCourseModel> from the generic value that
                    // getResults returns.
                    List<OrganCourseModel> mOrganCourseModels = gson.fromJson(gson.toJson(ret.getResults()), new TypeToken<List<OrganCourseModel>>() {
                    }.getType());
                    currentPage = pageIndex;
                    organCourseModels.addAll(mOrganCourseModels);

                    //当机构的相关课程数量为0时候才显示
                    if (pageIndex == 0 && organCourseModels.size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        iv_empty.setImageResource(R.drawable.view_icon_book_92x92);
                        tv_empty.setText("该机构还没有相关课程");
                    } else {
                        ll_empty.setVisibility(View.GONE);
                        iv_empty.setImageResource(R.drawable.sign_icon_zhanweitu);
                        tv_empty.setText("");
                    }
                    if (organCourseModels.size() != 0) {
                        adapter.notifyDataSetInvalidated();
                        // The height returned for the filled list is posted as a sticky event, so
                        // a subscriber that registers later still receives the last value.
                        int totalHeight = chsUtils.setListViewHeightBasedOnChildren1(ptr_course);
                        EventBus.getDefault().postSticky(new OrganCommentEvent(totalHeight));
                    }
                }
                // Cleared on failure too, so one failed request does not stop further loading.
                isOnLoad = false;

            }
        });


    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //是否滑动到最后一页
        if (organCourseModels.size() >= (currentPage + 1) * PAGESIZE && ptr_course.getLastVisiblePosition() > (organCourseModels.size() - 3) && !isOnLoad) {
            reqOrgCourseList(orgCode, currentPage + 1);
        }
    }
}
