/*
 * Shows an organisation's environment images in a grid, ten per request. onCreate decodes the
 * organisation model from the JSON in the "model" argument, and onCreateView only inflates the
 * layout and looks up views. The org code, image list, adapter and the first page-0 request are
 * set up in onActivityCreated. Each successful reply is appended to the list behind the adapter,
 * and onScroll requests the page after currentPage as the user nears the end, with isOnLoad
 * keeping requests from overlapping.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrozo.app.R;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.adapter.OrganEnvironmentAdapter;
import com.zalrozo.app.zstyle.model.OrganImgModel;
import com.zalrozo.app.zstyle.model.OrganVipDetailModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.weiget.ios.wheel.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class OrganEnvironmentFragment extends Fragment implements AbsListView.OnScrollListener{
    String orgCode;
    private TextView tv_empty;
    private LinearLayout ll_empty;
    private ImageView iv_empty;
    private OrganVipDetailModel organVipDetailModel;
    /**
     * Stays 0 in this class; only the first request uses it.
     */
    private int pageIndex=0;
    private final int PAGESIZE=10;
    /**
     * Updated only on a successful reply, before the results are checked.
     */
    private int currentPage;//记录当前页
    private boolean isOnLoad=false;
    private List<OrganImgModel> organImgModels;
    private OrganEnvironmentAdapter adapter;
    private MyGridView gv_environment;
    public OrganEnvironmentFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Gson gson=new Gson();
            // Required: onActivityCreated reads the org code from this model without a null check.
            organVipDetailModel= gson.fromJson(getArguments().getString("model"),OrganVipDetailModel.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View organEnvironment=inflater.inflate(R.layout.organ_environment,null);
        gv_environment= (MyGridView)organEnvironment.findViewById(R.id.gv_environment);

        ll_empty= (LinearLayout) organEnvironment.findViewById(R.id.ll_empty);
        iv_empty= (ImageView) organEnvironment.findViewById(R.id.iv_empty);
        tv_empty= (TextView) organEnvironment.findViewById(R.id.tv_empty);

        return organEnvironment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the grid and placeholder views used by the callback have
        // already been looked up.
        orgCode=organVipDetailModel.getOrg_code();
        organImgModels=new ArrayList<>();
        reqOrgEnvironmentList(orgCode,pageIndex);
        adapter=new OrganEnvironmentAdapter(getActivity(),organImgModels,orgCode);
        gv_environment.setAdapter(adapter);
        gv_environment.setOnScrollListener(this);
    }


    private void reqOrgEnvironmentList(String orgcode, final int pageIndex){
        isOnLoad=true;
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqOrgImageList(getActivity(), orgcode, pageIndex, PAGESIZE, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    currentPage = pageIndex;
                    // wsConvertResults may return null, so each later step checks for it; a null
                    // result leaves the list and the placeholder as they were.
                    List<OrganImgModel> organEnvironmentModels= Utils.wsConvertResults(ret, OrganImgModel.class);
                    if(organEnvironmentModels!=null) {
                        // The placeholder appears only when the first page is empty; any later
                        // non-null reply, even an empty one, hides it.
                        if (pageIndex == 0 && organEnvironmentModels.size() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                            iv_empty.setImageResource(R.drawable.view_icon_photo_92x84);
                            tv_empty.setText("该机构还没有相关环境图片");
                        } else {
                            ll_empty.setVisibility(View.GONE);
                            iv_empty.setImageResource(R.drawable.sign_icon_zhanweitu);
                            tv_empty.setText("");
                        }

                    }

                    if (organEnvironmentModels != null)
                        organImgModels.addAll(organEnvironmentModels);
                    // The grid is refreshed only when this page added images.
                    if (organEnvironmentModels != null&&organEnvironmentModels.size()!=0)
                        adapter.notifyDataSetChanged();
                }
                // Reset whatever the outcome, so a failed page can be requested again on the next
                // scroll.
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
        if(organImgModels.size()>(PAGESIZE-1)&&gv_environment.getLastVisiblePosition()>(organImgModels.size()-3)&&!isOnLoad){
            reqOrgEnvironmentList(orgCode,currentPage+1);
        }
    }
}
