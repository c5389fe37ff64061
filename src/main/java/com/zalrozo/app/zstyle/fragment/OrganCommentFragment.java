/*
 * Shows an organization's reviews in a paged ListView, plus a header card for the first of its
 * evaluation reports. onCreate parses an OrganVipDetailModel from the JSON in the "model"
 * argument, and onCreateView starts the first review request with its org code. Requesting page 0
 * also fetches the evaluation card. Each successful review response appends to list, updates the
 * empty state, refreshes the adapter and posts the recomputed ListView height as a sticky
 * OrganCommentEvent. onScroll asks for the next page near the end of the list, with isOnLoad
 * keeping one request in flight and noMore stopping after an empty page.
 */
package com.zalrozo.app.zstyle.fragment;

import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelData;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.ActivityEvaList;
import com.zalrozo.app.zstyle.adapter.OrganCommentAdapter2;
import com.zalrozo.app.zstyle.event.OrganCommentEvent;
import com.zalrozo.app.zstyle.model.OrganCommentModel;
import com.zalrozo.app.zstyle.model.OrganEvaluationImageModel;
import com.zalrozo.app.zstyle.model.OrganEvaluationModel;
import com.zalrozo.app.zstyle.model.OrganVipDetailModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.chsUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrganCommentFragment extends Fragment implements AbsListView.OnScrollListener {

    private LinearLayout ll_empty;
    private ImageView iv_empty;
    private TextView tv_empty;
    /**
     * Stays 0; it only feeds the first request, and later pages are numbered from currentPage.
     */
    private int pageIndex = 0;
    /**
     * Used as the page size for both requests and as the full-page threshold in onScroll.
     */
    private final int PAGESIZE= 20;
    private ListView ptr_course;

        private OrganCommentAdapter2 adapter;
        private OrganVipDetailModel organVipDetailModel;
        private Gson gson = new Gson();
        /**
         * Index of the last page that loaded successfully; onScroll requests currentPage + 1.
         */
        private int currentPage;
        private List<OrganCommentModel> list;
        /**
         * True from the moment a review request is sent until its callback runs, whether or not it
         * succeeded.
         */
        private boolean isOnLoad = false;
        /**
         * Set when the last loaded page came back empty, so no further pages are requested.
         */
        private boolean noMore = false;
        private LinearLayout eva_ly;
        private int evaCount = 0;
        String orgCode;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            Gson gson = new Gson();
            // The "model" argument must hold OrganVipDetailModel JSON; onCreateView dereferences
            // this model, so the fragment needs that argument.
            organVipDetailModel = gson.fromJson(getArguments().getString("model"), OrganVipDetailModel.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.organ_comment_fragment, null);
        ptr_course = (ListView) view.findViewById(R.id.ptr_course);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        iv_empty = (ImageView) view.findViewById(R.id.iv_empty);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        //机构评价
        eva_ly = (LinearLayout) view.findViewById(R.id.eva_ly);
        // The evaluation card stays hidden unless the evaluation response has at least one item.
        eva_ly.setVisibility(View.GONE);
        list = new ArrayList<>();
        orgCode = organVipDetailModel.getOrg_code();
        // The response callback uses adapter, which is only assigned on the next line, and list,
        // which must exist before the request is sent.
        reqOrgReviewList(orgCode,pageIndex);
        adapter = new OrganCommentAdapter2(getActivity(), list);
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
        /**
         * 机构评论列表请求
         */
        private void reqOrgReviewList(String orgCode, final int pageIndex) {
            isOnLoad = true;
            // The evaluation card is fetched with the first page only, so loading further review
            // pages does not request it again.
            if (pageIndex == 0) {
                reqEvaluation(orgCode, 0);
            }
            SanBoxService SBService = SanBoxService.getInstance();
            SBService.reqOrgReviewList(getActivity(), orgCode, pageIndex, PAGESIZE, new RequestCallback() {
                @Override
                public void complete(WsResult ret) {
                    if (ret.isSucess()) {
                        Gson gson = new Gson();
                        // Re-serializing getResults to JSON and parsing it back converts the
                        // generic result into typed OrganCommentModel objects.
                        List<OrganCommentModel> mOrganCommentModels = gson.fromJson(gson.toJson(ret.getResults()), new TypeToken<List<OrganCommentModel>>() {
                        }.getType());
                        // Only a successful response moves currentPage, so after a failure the
                        // next scroll asks for the same page again.
                        currentPage = pageIndex;
                        // Paging stops only on an empty page, so a final full page costs one extra
                        // request: with 40 reviews, pages 0 and 1 return 20 each, and page 2
                        // returns none and sets noMore.
                        noMore = mOrganCommentModels.isEmpty();
                        list.addAll(mOrganCommentModels);
                        // The empty message appears only when the very first page has nothing; an
                        // empty later page keeps the loaded reviews on screen.
                        if (pageIndex == 0 && list.size() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                            iv_empty.setImageResource(R.drawable.view_icon_pingjia_88x80);
                            tv_empty.setText("该机构还没有相关评价");
                        } else {
                            ll_empty.setVisibility(View.GONE);
                            iv_empty.setImageResource(R.drawable.sign_icon_zhanweitu);
                            tv_empty.setText("");
                        }
                        // Height is measured after notifyDataSetChanged so it covers the new rows;
                        // a sticky post keeps the latest value for subscribers that register
                        // later.
                        if (list.size()!=0){
                            adapter.notifyDataSetChanged();
                            //动态计算ListView的高并传过去
                            int height = chsUtils.setListViewHeightBasedOnChildren1(ptr_course);
                            EventBus.getDefault().postSticky(new OrganCommentEvent(height));
                        }
                    }
                    // Cleared on success and failure alike, otherwise onScroll would never request
                    // again.
                    isOnLoad = false;
                }
            });
        }

        /***
         * 机构评价
         */
        public void reqEvaluation(String orgCode, int pageIndex) {
            SanBoxService SBService = SanBoxService.getInstance();
            SBService.reqEvaluation(getActivity(), orgCode, pageIndex, PAGESIZE, new RequestCallback() {
                @Override
                public void complete(WsResult ret) {
                    if (ret.isSucess()) {
                        ModelData data = gson.fromJson(gson.toJson(ret.getData()), ModelData.class);
                        // Stored before initEva runs, because the card header reads evaCount.
                        evaCount = data.getResultCount();
                        List<OrganEvaluationModel> organEvaluationModels = gson.fromJson(gson.toJson(ret.getResults()), new TypeToken<List<OrganEvaluationModel>>() {
                        }.getType());
                        if (organEvaluationModels != null && organEvaluationModels.size() != 0) {
                                initEva(organEvaluationModels);
                        }
                    }
                }
            });
        }

        /***
         * 机构测评初始化
         */
        private void initEva(final List<OrganEvaluationModel> organEvaluationModels) {
            // Only the first evaluation in the response is shown in the card.
            OrganEvaluationModel organEvaluationModel = organEvaluationModels.get(0);
            eva_ly.setVisibility(View.VISIBLE);
            RelativeLayout ry_top_eva = (RelativeLayout) eva_ly.findViewById(R.id.ry_top_eva);
            ry_top_eva.setVisibility(View.VISIBLE);
            TextView tv_total_eva = (TextView) eva_ly.findViewById(R.id.tv_total_eva);
            tv_total_eva.setText("测评报告" + "(" + evaCount + ")");
            LinearLayout ly_bottom_eva = (LinearLayout) eva_ly.findViewById(R.id.ly_bottom_eva);
            ly_bottom_eva.setVisibility(View.VISIBLE);
            ImageView iv_img = (ImageView) eva_ly.findViewById(R.id.iv_img);
            Utils.loadImage(organEvaluationModel.getHeadimgurl(), iv_img);
            TextView tv_eva_name = (TextView) eva_ly.findViewById(R.id.tv_eva_name);
            if (organEvaluationModel.getNickname() != null) {
                tv_eva_name.setText("" + organEvaluationModel.getNickname());
            } else {
                // Without a nickname, the label falls back to a fixed prefix plus the user id.
                tv_eva_name.setText("用户名" + organEvaluationModel.getUserId());
            }
            TextView tv_eve_time = (TextView) eva_ly.findViewById(R.id.tv_eve_time);
            tv_eve_time.setText("" + organEvaluationModel.getCreateTime());
            TextView tv_comment_content = (TextView) eva_ly.findViewById(R.id.tv_comment_content);
            tv_comment_content.setText("" + organEvaluationModel.getIntro());
            ImageView iv_eva0 = (ImageView) eva_ly.findViewById(R.id.iv_eva0);
            ImageView iv_eva1 = (ImageView) eva_ly.findViewById(R.id.iv_eva1);
            ImageView iv_eva2 = (ImageView) eva_ly.findViewById(R.id.iv_eva2);
            // content holds a JSON array of image entries; the first three fill iv_eva0 to
            // iv_eva2, later ones are ignored, and unused slots keep their layout visibility.
            String content = organEvaluationModel.getContent();
            List<OrganEvaluationImageModel> images = gson.fromJson(content, new TypeToken<List<OrganEvaluationImageModel>>() {
            }.getType());
            for (int i = 0; images != null && i < images.size(); i++) {
                if (i == 0) {
                    Utils.loadImage(images.get(0).getImgUrl(), iv_eva0);
                    iv_eva0.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    Utils.loadImage(images.get(1).getImgUrl(), iv_eva1);
                    iv_eva1.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    Utils.loadImage(images.get(2).getImgUrl(), iv_eva2);
                    iv_eva2.setVisibility(View.VISIBLE);
                }
            }
            eva_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActivityEvaList.class);
                    // Passes the org code under the "orgCode" extra to ActivityEvaList.
                    intent.putExtra("orgCode",orgCode);
                    startActivity(intent);
                }
            });
        }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Needs at least one full page loaded and the last visible row among the final two; with
        // 20 reviews, positions 18 or 19 trigger a request for currentPage + 1. If page 0 returns
        // fewer than 20, no more pages are requested.
        if (list.size() > (PAGESIZE - 1) && ptr_course.getLastVisiblePosition() > list.size() - 3) {
            if (isOnLoad == false && !noMore) {
                reqOrgReviewList(orgCode, currentPage + 1);
            }
        }
    }
}
