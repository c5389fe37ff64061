/*
 * Shows a search screen for organizations. Each edit of the search box resets the paging state
 * and, if the trimmed text is non-blank, requests page 0 from SanBoxService; scrolling near the
 * end of the list requests the following page. Results are appended to mOrganModels, which the
 * OrganAdapter shares, so each reply only has to call notifyDataSetChanged. searchSeq ties each
 * reply to the search it was made for, so replies for an earlier text are dropped. The list, the
 * empty-page view and the refresh header are all updated from the request callback.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.adapter.OrganAdapter;
import com.zalrozo.app.zstyle.interfaces.SimpleTextWatcher;
import com.zalrozo.app.zstyle.model.OrganModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.weiget.emptypage.EmptyPageFactory;
import com.zalrozo.app.zstyle.weiget.emptypage.IVEmptyPageView;

import java.util.ArrayList;
import java.util.List;

public class OrganSerachActivity extends ActivityFrame implements PullRefreshListView.onRefreshListener, View.OnFocusChangeListener {

    /**
     * Holds the empty-page view; initData sets it as the list's empty view, so it takes the list's
     * place when the adapter has no rows.
     */
    @SanBoxViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @SanBoxViewInject(R.id.eei_lv)
    private PullRefreshListView eei_lv;
    /**
     * The same list instance the adapter was built with; it is cleared and appended in place,
     * never replaced.
     */
    private List<OrganModel> mOrganModels;
    /**
     * Used only when the launching intent carries no cityName extra.
     */
    private final String DEFAULT_CITY_NAME = "杭州";
    @SanBoxViewInject(R.id.et_search)
    private EditText et_search;
    private String cityName;
    private String query;
    private String categoryTag;
    private String ageTag;
    private String area;
    private String street;
    private Double lng;
    private Double lat;
    /**
     * Reset to null by initOrganListParam. Only lng and lat are passed on to the request, so
     * searches are sent with a null location.
     */
    private Float radius;
    private OrganAdapter organAdapter;
    private IVEmptyPageView ivEmptyPageView;
    /**
     * The page to request next; it advances only when a reply brings back at least one item.
     */
    private int pageIndex = 0;
    private final int PAGESIZE = 20;
    /**
     * True while a request is in flight; Scroll checks it so that one scroll gesture doesn't send
     * the same page several times.
     */
    private boolean isOnLoad = false;
    private Gson gson = new Gson();
    /**
     * Turns false once a page comes back empty and blocks further requests. Only initSearch, run
     * on a text change or a refresh, sets it back to true.
     */
    private boolean isNeedLoad = true;
    /**
     * Bumped by initSearch. Each request captures the current value, and its callback drops the
     * reply if the value has changed since. Example: typing "a" raises it to 1 and sends a request
     * holding 1; typing "ab" raises it to 2, so a late reply for "a" is ignored.
     */
    private int searchSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eei_search);
        // Injection must run before initData, which uses the injected ll_empty and eei_lv.
        SanBoxViewUtils.inject(this);


        initData();

        et_search.setOnFocusChangeListener(this);

        eei_lv.setOnRefreshListener(this);
        initOrganListParam();

        et_search.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                query = s.toString();
                initSearch();
                // initSearch has just cleared the shared list, so notifying here removes the old
                // rows at once, even when the new text is blank and no request follows.
                organAdapter.notifyDataSetChanged();

                if (!TextUtils.isEmpty(query.trim())) {
                    reqOrganList();
                }
            }

        });
    }


    /**
     * 初始化检索
     */
    private void initSearch() {
        // Invalidates any reply still in flight for the previous text and re-enables the loading
        // that an empty page had turned off.
        searchSeq++;
        isNeedLoad = true;
        mOrganModels.clear();
        pageIndex = 0;
    }

    @SanBoxOnClick(R.id.tv_cencel)
    public void tv_cencel(View v) {
        finish();
    }


    private void initData() {
        initEmptyView();
        eei_lv.setEmptyView(ll_empty);

        cityName = getIntent().getStringExtra("cityName");
        mOrganModels = new ArrayList<>();

        organAdapter = new OrganAdapter(this, mOrganModels);

        eei_lv.setAdapter(organAdapter);
    }


    private void initOrganListParam() {
        categoryTag = null;
        ageTag = null;
        area = null;
        street = null;
        lng = null;
        lat = null;
        radius = null;
    }

    /**
     * 进行检索请求
     */
    private void reqOrganList() {
        if (isNeedLoad) {
            isOnLoad = true;

            // Stores the fallback in the field, so later pages use the same city.
            if (cityName == null) {
                cityName = DEFAULT_CITY_NAME;
            }

            SanBoxService SBService = SanBoxService.getInstance();
            final int seq = searchSeq;
            SBService.reqOrganListWithFilter(this, query, cityName, lng, lat,
                    pageIndex, PAGESIZE, new RequestCallback() {
                        @Override
                        public void complete(WsResult ret) {
                            // A reply for an earlier search returns before the list, pageIndex or
                            // isOnLoad are touched.
                            if (seq != searchSeq) {
                                return;
                            }
                            if (ret.isSucess()) {
                                // Converts whatever getResults holds into a List<OrganModel> by a
                                // Gson round trip: serialize to JSON, then parse with a typed
                                // TypeToken.
                                List<OrganModel> organModels = gson.fromJson(gson.toJson(ret.getResults()),
                                        new TypeToken<List<OrganModel>>() {
                                        }.getType());

                                // An empty page ends paging through isNeedLoad and turns on the
                                // list's empty text; pageIndex stays where it is.
                                if (organModels.size() == 0) {
                                    isNeedLoad = false;
                                    eei_lv.setShowEmptyText(true);
                                } else {
                                    eei_lv.setShowEmptyText(false);

                                    pageIndex++;
                                }

                                mOrganModels.addAll(organModels);
                                // Visibility follows the total count, not this page. An empty
                                // later page keeps earlier results shown, while an empty first
                                // page hides the list so that ll_empty shows.
                                if (mOrganModels.size() == 0) {
                                    eei_lv.setVisibility(View.GONE);
                                } else {
                                    eei_lv.setVisibility(View.VISIBLE);
                                }
                                organAdapter.notifyDataSetChanged();
                            } else {
                                // On failure the list is hidden whatever it held.
                                eei_lv.setVisibility(View.GONE);
                            }

                            isOnLoad = false;
                            eei_lv.onRefreshComplete();
                            // The empty page starts hidden in initEmptyView and is first shown
                            // here, after a reply has come back.
                            ivEmptyPageView.showView();
                        }
                    });
        }
    }

    /**
     * When the search box loses focus, the soft keyboard ends up hidden.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.et_search) {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * Unlike the text watcher and Scroll, refresh does not check the query, so it asks for page 0
     * even with a blank or null query.
     */
    @Override
    public void onRefresh() {
        initSearch();
        reqOrganList();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void ScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Asks for the next page when at least PAGESIZE items are held, the last visible position
     * exceeds size minus 3, nothing is loading and the query is non-blank. Example: with 20 items,
     * a last visible position of 18 exceeds 17, so page 1 is requested.
     */
    @Override
    public void Scroll(AbsListView view, int firstVisibleItem,
                       int visibleItemCount, int totalItemCount) {
        if (mOrganModels.size() > PAGESIZE - 1
                && eei_lv.getLastVisiblePosition() > mOrganModels.size() - 3
                && !isOnLoad) {
            if (query != null && !TextUtils.isEmpty(query.trim())){
                reqOrganList();
            }
        }
    }

    /**
     * Builds the image-and-text empty page inside ll_empty and keeps it hidden until the first
     * search reply.
     */
    private void initEmptyView() {
        EmptyPageFactory emptyPageFactory = EmptyPageFactory.getInstance();
        ivEmptyPageView = (IVEmptyPageView) emptyPageFactory.getEmptyPageView(EmptyPageFactory.PageType.IVEmptyPage, this);
        ivEmptyPageView.hideView();
        ivEmptyPageView.addRootView(ll_empty);
        ivEmptyPageView.setBackground(R.drawable.view_icon_amze_105x102);
        ivEmptyPageView.getEmptyTView().setText("啊哦，没有相关机构");
        ivEmptyPageView.setImageSize(105, 102);

    }
}
