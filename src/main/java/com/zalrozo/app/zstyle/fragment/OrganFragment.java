/*
 * Shows a paged list of organizations for one city, filtered by category, area and age and ordered
 * by a chosen sort. A four-tab bar opens a two-level dropdown (lv_1 and lv_2 inside ll_lv).
 * Picking a final row writes the filter fields, empties the list, sets the page back to 0 and asks
 * SanBoxService again, while scrolling near the end appends the next page. The option lists load
 * once in the background and stay locked behind their ready flags. City changes arrive as sticky
 * CityModel events, a Baidu location fix updates the coordinates and its cache, and a connectivity
 * receiver keeps isConn, which picks the empty-page view.
 */
package com.zalrozo.app.zstyle.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.tool.JacksonUtil;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.CityChoiceActivity;
import com.zalrozo.app.zstyle.activity.OrganSerachActivity;
import com.zalrozo.app.zstyle.adapter.OrganAdapter;
import com.zalrozo.app.zstyle.adapter.SimpleAdapter;
import com.zalrozo.app.zstyle.model.CityModel;
import com.zalrozo.app.zstyle.model.LocationModel;
import com.zalrozo.app.zstyle.model.OptionModel;
import com.zalrozo.app.zstyle.model.OrgCategory;
import com.zalrozo.app.zstyle.model.OrganModel;
import com.zalrozo.app.zstyle.model.SanBoxDict;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.LocationFactory;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.utils.TextStyleUtils;
import com.zalrozo.app.zstyle.weiget.HoriListLinearLayout;
import com.zalrozo.app.zstyle.weiget.emptypage.EmptyPageFactory;
import com.zalrozo.app.zstyle.weiget.emptypage.IVBEmptyPageView;
import com.zalrozo.app.zstyle.weiget.emptypage.IVEmptyPageView;
import com.tendcloud.tenddata.TCAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One object serves as listener for the tab bar (OnSelected), both dropdown lists (onItemClick),
 * the pull list (onRefresh and Scroll) and the location client (onReceiveLocation), so all of them
 * share the filter and paging fields below.
 */
public class OrganFragment extends AgentFragment implements HoriListLinearLayout.OnSelectedListener, AdapterView.OnItemClickListener,
        PullRefreshListView.onRefreshListener, BDLocationListener {
    @SanBoxViewInject(R.id.lv_1)
    private ListView lv_1;
    @SanBoxViewInject(R.id.lv_2)
    private ListView lv_2;
    /**
     * One LV per tab keeps the chosen first- and second-level rows, so reopening that tab can show
     * and scroll to the earlier choice; onEvent clears all four.
     */
    private LV optionLV, orgcateLV, dictLV, orderLV;
    /**
     * These are the very list objects the two SimpleAdapters were built with, so showLv1 and
     * showLv2 refill them in place instead of assigning new lists.
     */
    private List data_1, data_2;
    @SanBoxViewInject(R.id.ll_lv)
    private LinearLayout ll_lv;
    @SanBoxViewInject(R.id.ll_no_find)
    private LinearLayout ll_no_find;
    @SanBoxViewInject(R.id.organlv)
    private PullRefreshListView organlv;
    private OrganAdapter organAdapter;
    private SimpleAdapter simpleAdapter1, simpleAdapter2;
    private HoriListLinearLayout horiListLinearLayout;
    @SanBoxViewInject(R.id.ll_horilist)
    private LinearLayout ll_horilist;
    @SanBoxViewInject(value = R.id.tv_title, text = R.string.eei)
    private TextView tv_title;
    /**
     * Each ready flag turns true only in the success branch of its request; while it is false,
     * opening that tab shows a toast instead of the dropdown.
     */
    private List<OrgCategory> mOrgCategories;
    private boolean orgCategories_Data_is_ok = false;
    private List<OptionModel> mOptionModels;
    private boolean optionModels_Data_is_ok = false;
    private boolean age_Data_is_ok = false;
    /**
     * currentClick is the index of the open tab, or -1 when none is open. The two cache positions
     * keep the lv_1 row whose children are shown in lv_2, so a later lv_2 pick can record both
     * levels.
     */
    private int currentClick = -1, pageIndex = 0, optionCachePosition1, orgcateCachePosition1;
    private List<OrganModel> mOrganModels;
    /**
     * Filter values sent with every list request, where null means no filter on that field;
     * initOrganListParam and onEvent clear them.
     */
    private String categoryTag, ageTag, area, street;
    private Double lng, lat;
    private Float radius;
    private String cityName;
    /**
     * Page size sent with each request; the Scroll threshold of more than 19 items matches it.
     */
    private final int PAGESIZE = 20;
    /**
     * True from the moment a list request is sent until its callback runs; Scroll checks it so it
     * does not stack requests.
     */
    private boolean isOnLoad = false;
    private Activity activity;
    private Gson gson;
    /**
     * Used by reqGetPCASByCity and reqOrganList whenever no city has been set yet.
     */
    private final String DEFAULT_CITY_NAME = "杭州";
    private List<SanBoxDict> mDicts;
    private SanBoxDict dict;
    /**
     * Passed as the type to showLv1: HALF (0) makes lv_2 INVISIBLE so it keeps its place in the
     * layout, and ALL (1) makes it GONE.
     */
    private final int HALF = 0, ALL = 1;
    /**
     * Turned false when a request returns an empty page; every list request returns at once while
     * it is false.
     */
    private boolean isNeedLoad = true;
    private LocationClient mLocationClient;
    private IVEmptyPageView ivEmptyPageView;
    private IVBEmptyPageView ivbEmptyPageView;
    private NetworkReceiver networkReceiver;
    /**
     * Written only by NetworkReceiver and read by the request callbacks and the retry button; it
     * stays false until the first broadcast arrives.
     */
    private boolean isConn;
    @SanBoxViewInject(R.id.anim_load)
    private ImageView anim_load;
    @SanBoxViewInject(R.id.ll_anim)
    private LinearLayout ll_anim;
    private AnimationDrawable animationDrawable;
    @SanBoxViewInject(R.id.tv_area)
    private TextView tv_area;
    @SanBoxViewInject(value = R.id.rl_area, visibility = View.VISIBLE)
    private RelativeLayout rl_area;
    @SanBoxViewInject(value = R.id.rl_search, visibility = View.VISIBLE)
    private RelativeLayout rl_search;
    /**
     * orderList holds three fixed sort rows. OrderType is the dictValue of the chosen row and
     * starts at "1", the first row.
     */
    private List<SanBoxDict> orderList;
    private String OrderType = "1";
    /**
     * The lv_1 row whose children were last shown; lv_2 clicks and showSpecificLVUI read the
     * children from these, so they must be set before a second-level pick.
     */
    private OptionModel optionModel_lv1;
    private OrgCategory orgCategory_lv1;

    /**
     * The stored activity serves as the context for every service call, intent, receiver and toast
     * below.
     */
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_organ, null);
        return view;
    }

    /**
     * The order of steps matters here: inject fills the annotated views that every later step
     * touches, gson must exist before initData parses the cached location, and initEmptyView sets
     * animationDrawable before any list request starts it. initOrganListParam runs after initData,
     * so its coordinates and radius of 40 replace those read from the cache there.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        SanBoxViewUtils.inject(this);
        gson = new Gson();
        initEmptyView();
        initIVBEmptyView();
        organlv.setEmptyView(ll_no_find);
        initData();
        initListener();
        initLocation();
        reqDictListByType();
        reqGetOrgCategory();
        initOrganListParam();

        horiListLinearLayout = new HoriListLinearLayout(activity,ll_horilist);
        horiListLinearLayout.setOnSelected(this);
        // LinkedHashMap keeps the order of insertion, so the tabs come out as indices 0 to 3,
        // which OnSelected, onItemClick and setDataChange all rely on.
        Map<String,Object> datas = new LinkedHashMap<>();
        datas.put("全部分类",1);
        datas.put("区域",2);
        datas.put("年龄",3);
        datas.put("综合排序",4);
        horiListLinearLayout.init(datas);
        // Sticky registration hands over the last posted CityModel on registering, so onEvent can
        // run during this call; everything it uses must already be set. onEvent then loads the
        // areas and the list of that city, so they are not loaded here too.
        if (EventBus.getDefault().getStickyEvent(CityModel.class) == null) {
            reqGetPCASByCity();
            reqOrganList(OrderType);
        }
        EventBus.getDefault().registerSticky(this);
    }
    /**
     * unregister matches registerSticky. The receiver is set to null so that a later initData does
     * not unregister it a second time.
     */
    @Override
    public void onDestroyView(){
        EventBus.getDefault().unregister(this);
        if(networkReceiver != null){
            activity.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        super.onDestroyView();
    }
    /**
     * Tapping the backdrop closes the dropdown. replyUI must get currentClick before it is reset
     * to -1.
     */
    @SanBoxOnClick(R.id.ll_lv)
    public void ll_lv(View v){
        disMissLv();
        horiListLinearLayout.replyUI(currentClick);
        currentClick = -1;
    }
    /**
     * Opens the city picker after the analytics event.
     */
    @SanBoxOnClick(R.id.rl_area)
    public void rl_area(View view){
        TCAgent.onEvent(activity.getApplicationContext(),"早教机构-选择城市");
        Intent intent = new Intent(activity, CityChoiceActivity.class);
        activity.startActivity(intent);
    }
    /**
     * Opens search and passes the current city under the extra "cityName".
     */
    @SanBoxOnClick(R.id.rl_search)
    public void rl_search(View v){
        TCAgent.onEvent(activity.getApplicationContext(),"早教机构-搜索机构");
        Intent intent = new Intent(activity,OrganSerachActivity.class);
        intent.putExtra("cityName",cityName);
        activity.startActivity(intent);
    }
    private void initListener(){
        lv_1.setOnItemClickListener(this);
        lv_2.setOnItemClickListener(this);
        organlv.setOnRefreshListener(this);
    }
    /**
     * Also run by the retry button, so any existing receiver is unregistered before a new one is
     * registered. Every list and adapter is created again here, and the list views get new
     * adapters.
     */
    private void initData(){
        if(networkReceiver != null){
            activity.unregisterReceiver(networkReceiver);
        }
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(networkReceiver, filter);
        String location = SharedPreferenceUtils.getCurrentLocation(activity);
        if(location != null){
            LocationModel locationModel = gson.fromJson(location,LocationModel.class);
            lng = locationModel.getLng();
            lat = locationModel.getLat();
            radius = locationModel.getRadius();
        }

        orgcateLV = new LV();
        optionLV = new LV();
        dictLV = new LV();
        orderLV = new LV();

        data_1 = new ArrayList();
        data_2 = new ArrayList();

        mOrganModels = new ArrayList<>();
        mOrgCategories = new ArrayList<>();
        mOptionModels = new ArrayList<>();
        mDicts = new ArrayList<>();

        // The sort rows must exist before the sort tab can be opened; OnSelectedItem shows them
        // with no loading step.
        initOrderList();

        simpleAdapter1 = new SimpleAdapter(activity, data_1, 0);
        simpleAdapter2 = new SimpleAdapter(activity, data_2, 1);
        organAdapter = new OrganAdapter(activity,mOrganModels);

        lv_1.setAdapter(simpleAdapter1);
        lv_2.setAdapter(simpleAdapter2);
        organlv.setAdapter(organAdapter);
    }
    /**
     * Each row is inserted at index 0, so the rows end up in the reverse of the order they are
     * written here.
     */
    private void initOrderList(){
        orderList = new ArrayList<>();
        SanBoxDict dict = new SanBoxDict();
        dict.setDictName("评分最高");
        dict.setDictValue("3");
        orderList.add(0,dict);

        SanBoxDict soldCount = new SanBoxDict();
        soldCount.setDictName("离我最近");
        soldCount.setDictValue("2");
        orderList.add(0,soldCount);

        SanBoxDict minPrice = new SanBoxDict();
        minPrice.setDictName("综合排序");
        minPrice.setDictValue("1");
        orderList.add(0,minPrice);
    }
    /**
     * Resets every filter for the new city: clears the filter fields and the saved dropdown
     * positions, unchecks category and age rows, sets the tab labels back to their defaults and
     * reloads the areas and the first page. OrderType is left unchanged, so the reload keeps the
     * last sort even though the sort label goes back to 综合排序.
     */
    public void onEvent(CityModel cityModel){
        cityName = cityModel.getName();
        tv_area.setText(cityName);

        area = null;
        street = null;
        categoryTag = null;
        ageTag = null;
        isNeedLoad = true;
        // Areas depend on the city, so the area tab shows the toast until reqGetPCASByCity
        // succeeds for the new city.
        optionModels_Data_is_ok = false;

        resetCheck(mOrgCategories, simpleAdapter1);
        resetCheck(mDicts, simpleAdapter1);

        orgcateLV.clear();
        optionLV.clear();
        dictLV.clear();
        orderLV.clear();

        disMissLv();
        horiListLinearLayout.setDataChange("全部分类",0);
        horiListLinearLayout.setDataChange("区域",1);
        horiListLinearLayout.setDataChange("年龄",2);
        horiListLinearLayout.setDataChange("综合排序",3);

        currentClick = -1;

        reqGetPCASByCity();
        reReqOrganList();
    }
    /**
     * Tapping the tab that is already open closes the dropdown. Tapping any other tab opens it,
     * fills lv_1 through OnSelectedItem, and then showLVUI brings back that tab's earlier
     * selection and scroll position.
     */
    public void OnSelected(int position,Object object) {
        if(currentClick == position){
            ll_lv.setVisibility(View.GONE);
            currentClick = -1;
            // OnSelectedItem hid both empty-page views when the dropdown opened; on close only the
            // "no organizations" view comes back, and only while connected.
            if(isConn){
                ivEmptyPageView.showView();
            }
        }else{
            currentClick = position;
            if(position == 0){
                TCAgent.onEvent(activity.getApplicationContext(),"早教机构-选择分类");
                ll_lv.setVisibility(View.VISIBLE);
                OnSelectedItem(position,orgCategories_Data_is_ok);
            }else if(position == 1){
                TCAgent.onEvent(activity.getApplicationContext(),"早教机构-选择区域");
                ll_lv.setVisibility(View.VISIBLE);
                OnSelectedItem(position,optionModels_Data_is_ok);
            }else if(position == 2){
                TCAgent.onEvent(activity.getApplicationContext(),"早教机构-选择年龄");
                ll_lv.setVisibility(View.VISIBLE);
                OnSelectedItem(position,age_Data_is_ok);
            }else if(position == 3){
                TCAgent.onEvent(activity.getApplicationContext(),"早教机构-选择排序");
                ll_lv.setVisibility(View.VISIBLE);
                OnSelectedItem(position,true);
            }
            showLVUI(position);
        }
    }
    /**
     * Hides both empty-page views and lv_2 first, so a second level appears only when showLv2 runs
     * again. The sort tab always passes true because orderList is built on the spot and needs no
     * request.
     */
    private void OnSelectedItem(int position,boolean is_Data_Ok){
        ivEmptyPageView.hideView();
        ivbEmptyPageView.hideView();
        disMissLv2();
        if(is_Data_Ok == false){
            SanBoxToast.makeText(activity, "网络不给力,请稍后", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
        }else{
            if(position == 0){
                showLv1(mOrgCategories,HALF);
            }else if(position == 1){
                showLv1(mOptionModels,HALF);
            }else if(position == 2){
                showLv1(mDicts,ALL);
            }else if(position == 3){
                showLv1(orderList,ALL);
            }
        }
    }
    /**
     * Turns the generic results into typed OrgCategory objects by writing them to JSON and reading
     * that back with a TypeToken. A failed request leaves the old list and the flag as they were.
     */
    private void reqGetOrgCategory() {
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqGetOrgCategory(activity, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    List<OrgCategory> orgCategories = gson.fromJson(gson.toJson(ret.getResults()), new TypeToken<List<OrgCategory>>() {
                    }.getType());
                    mOrgCategories.clear();

                    // The added top row has no children, so picking it in lv_1 takes the
                    // no-children branch of onItemClick and applies it right away.
                    OrgCategory orgCategory = new OrgCategory();
                    orgCategory.setName("全部分类");
                    orgCategories.add(0,orgCategory);

                    // Every category with children gets a 全部 child at index 0; onItemClick on lv_2
                    // reads position 0 as choosing the parent itself.
                    for(int i=0;i<orgCategories.size();i++){
                        if(orgCategories.get(i).getChildren() != null){
                            OrgCategory mOrgCategory = new OrgCategory();
                            mOrgCategory.setName("全部");
                            orgCategories.get(i).getChildren().add(0, mOrgCategory);
                        }
                    }
                    mOrgCategories.addAll(orgCategories);
                    orgCategories_Data_is_ok = true;
                }
            }
        });
    }
    private void reqGetPCASByCode(String code) {
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqGetPCASByCode(activity, code, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {

                }
            }
        });
    }
    /**
     * Loads the area tree for cityName, or the default city if none is set. It converts the
     * results the same way as reqGetOrgCategory.
     */
    private void reqGetPCASByCity() {
        if(cityName == null){
            cityName = DEFAULT_CITY_NAME;
        }

        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqGetPCASByCity(activity, null, cityName, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    List<OptionModel> optionModels = gson.fromJson(gson.toJson(ret.getResults()), new TypeToken<List<OptionModel>>() {
                    }.getType());
                    mOptionModels.clear();

                    // The 附近 row has no children, so picking it sets area to "附近" and street to
                    // null, and that value goes out with the list request.
                    OptionModel optionModel = new OptionModel();
                    optionModel.setName("附近");
                    optionModels.add(0,optionModel);

                    for(int i=0;i<optionModels.size();i++){
                        if(optionModels.get(i).getChildren() != null){
                            OptionModel mOptionModel = new OptionModel();
                            mOptionModel.setName("全部");
                            optionModels.get(i).getChildren().add(0,mOptionModel);
                        }
                    }
                    mOptionModels.addAll(optionModels);
                    optionModels_Data_is_ok = true;
                }
            }
        });
    }
    private void reqOrganList() {
        if (isNeedLoad == true) {
            isOnLoad = true;
            if(cityName == null){
                cityName = DEFAULT_CITY_NAME;
            }

            ll_anim.setVisibility(View.VISIBLE);
            animationDrawable.start();

            SanBoxService SBService = SanBoxService.getInstance();
            SBService.reqOrganList(activity, cityName, categoryTag, ageTag, area, street, lng, lat, radius, pageIndex, PAGESIZE, new RequestCallback() {
                @Override
                public void complete(WsResult ret) {
                    if (ret.isSucess()) {
                        List<OrganModel> organModels = gson.fromJson(gson.toJson(ret.getResults()), new TypeToken<List<OrganModel>>() {
                        }.getType());
                        if (organModels.size() == 0 && pageIndex != 0) {
                            organlv.setShowEmptyText(true);
                        } else {
                            organlv.setShowEmptyText(false);
                        }
                        if (organModels.size() == 0) {
                            isNeedLoad = false;
                        }
                        mOrganModels.addAll(organModels);
                        organAdapter.notifyDataSetChanged();
                    }
                    isOnLoad = false;
                    organlv.onRefreshComplete();
                    if(isConn){
                        ivEmptyPageView.showView();
                    }else {
                        ivEmptyPageView.hideView();
                        ivbEmptyPageView.showView();
                    }

                    ll_anim.setVisibility(View.GONE);
                    animationDrawable.stop();
                }
            });

        }
    }
    /**
     * Sends one page request with the given sort, and only while isNeedLoad is true. The loading
     * animation runs until the callback. A successful page is appended to mOrganModels, so callers
     * clear the list and set pageIndex to 0 first when they want a fresh result.
     */
    private void reqOrganList(String order) {
        if (isNeedLoad == true) {
            isOnLoad = true;
            if(cityName == null){
                cityName = DEFAULT_CITY_NAME;
            }

            ll_anim.setVisibility(View.VISIBLE);
            animationDrawable.start();

            SanBoxService SBService = SanBoxService.getInstance();
            SBService.reqOrganList(activity, cityName, categoryTag, ageTag, area, street, lng, lat, radius, order,pageIndex, PAGESIZE, new RequestCallback() {
                @Override
                public void complete(WsResult ret) {
                    if (ret.isSucess()) {
                        List<OrganModel> organModels = gson.fromJson(gson.toJson(ret.getResults()), new TypeToken<List<OrganModel>>() {
                        }.getType());
                        // The footer text is shown only when an empty page comes after the first
                        // one; an empty first page leaves the list empty, so the list's empty view
                        // ll_no_find shows instead.
                        if (organModels.size() == 0 && pageIndex != 0) {
                            organlv.setShowEmptyText(true);
                            pageIndex++;
                        } else {
                            organlv.setShowEmptyText(false);
                        }
                        if (organModels.size() == 0) {
                            isNeedLoad = false;
                        }
                        mOrganModels.addAll(organModels);
                        organAdapter.notifyDataSetChanged();
                    }
                    // These steps run whether the request succeeded or not, so the pull-to-refresh
                    // header and the Scroll guard are reset after a failure as well.
                    isOnLoad = false;
                    organlv.onRefreshComplete();

                    // Both views live inside ll_no_find, the list's empty view, so the one chosen
                    // here is seen only while the list has no rows.
                    if(isConn){
                        ivEmptyPageView.showView();
                    }else {
                        ivEmptyPageView.hideView();
                        ivbEmptyPageView.showView();
                    }

                    ll_anim.setVisibility(View.GONE);
                    animationDrawable.stop();
                }
            });
        }
    }
    /**
     * Loads the age options through Utils.wsConvertResults. The added 全部 row has no dictValue set,
     * so picking it sends that row's unset value as ageTag.
     */
    private void reqDictListByType(){
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqDictListByType(activity, "104", new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if(ret.isSucess()){
                    List<SanBoxDict> dicts = Utils.wsConvertResults(ret,SanBoxDict.class);
                    mDicts.clear();

                    SanBoxDict dict = new SanBoxDict();
                    dict.setDictName("全部");
                    dicts.add(0,dict);

                    mDicts.addAll(dicts);
                    age_Data_is_ok = true;
                }
            }
        });
    }
    /**
     * The list that was tapped is found by comparing the row's parent with lv_1 and lv_2. For the
     * category and area tabs, a lv_1 row with children only opens lv_2, and the filter is applied
     * on the lv_2 pick. Any other pick sets the filter, closes the dropdown, resets the tab and
     * reloads.
     */
    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
        if (view.getParent() == lv_1) {
            // isNeedLoad is set back to true here and on a city change; once a request returns an
            // empty page, later loads are skipped until then.
            isNeedLoad = true;
            if (currentClick == 0) {
                orgCategory_lv1 = mOrgCategories.get(position);
                List<OrgCategory> orgCategorys = orgCategory_lv1.getChildren();
                isCheck(mOrgCategories, orgCategory_lv1, simpleAdapter1);
                // A row with children is only remembered in the cache position here; orgcateLV is
                // not changed until a child is picked.
                if (orgCategorys != null) {
                    orgcateCachePosition1 = position;
                    showLv2(orgCategorys);
                }else{
                    orgcateLV.position1 = position;
                    orgcateLV.position2 = null;
                    orgCategory_lv1.setCheck(true);
                    // The id is turned into a string by concatenation before it is sent as
                    // categoryTag.
                    categoryTag = orgCategory_lv1.getId()+"";
                    String name = orgCategory_lv1.getName();
                    disMissLv();
                    horiListLinearLayout.setDataChange(name,0);
                    reReqOrganList();
                    currentClick = -1;
                }
            } else if (currentClick == 1) {
                optionModel_lv1 = mOptionModels.get(position);
                List<OptionModel> optionModels = optionModel_lv1.getChildren();
                isCheck(mOptionModels,optionModel_lv1, simpleAdapter1);
                if(optionModels != null){
                    optionCachePosition1 = position;
                    showLv2(optionModels);
                }else{
                    optionLV.position1 = position;
                    optionLV.position2 = null;
                    // A first-level area with no children, such as 附近, is sent as area with no
                    // street.
                    area = optionModel_lv1.getName();
                    street = null;
                    disMissLv();
                    reReqOrganList();
                    horiListLinearLayout.setDataChange(area,1);
                    currentClick = -1;
                }
            } else if (currentClick == 2) {
                dict = mDicts.get(position);
                dictLV.position1 = position;
                dictLV.position2 = null;
                // The chosen row's dictValue becomes ageTag, and the label shown on the tab is its
                // dictName.
                ageTag = dict.getDictValue();
                disMissLv();
                isCheck(mDicts,dict,simpleAdapter1);
                horiListLinearLayout.setDataChange(dict.getDictName(),2);
                reReqOrganList();
                currentClick = -1;
            }else if(currentClick == 3){
                // isCheck below also writes OrderType for this list, so later reloads keep the
                // sort. For example, picking row 1 (离我最近) sets OrderType to "2", and the request
                // here sends "2".
                dict = orderList.get(position);
                orderLV.position1 = position;
                orderLV.position2 = null;

                disMissLv();
                isCheck(orderList,dict,simpleAdapter1);
                horiListLinearLayout.setDataChange(dict.getDictName(),3);

                // This does the same as reReqOrganList, but passes the row's value directly.
                mOrganModels.clear();
                pageIndex = 0;

                reqOrganList(dict.getDictValue());
                currentClick = -1;
            }
        } else if (view.getParent() == lv_2) {
            isNeedLoad = true;
            // Row 0 of lv_2 is the inserted 全部 child, so the parent's name and id are used
            // instead. For example, 全部 under a category sends the parent's id as categoryTag and
            // puts the parent's name on the tab.
            if (currentClick == 0) {
                OrgCategory orgCategory =  orgCategory_lv1.getChildren().get(position);
                orgcateLV.position1 = orgcateCachePosition1;
                orgcateLV.position2 = position;

                String name, mid;
                if(position == 0){
                    name = orgCategory_lv1.getName();
                    mid = orgCategory_lv1.getId()+"";
                }else{
                    name = orgCategory.getName();
                    mid = orgCategory.getId()+"";
                }
                horiListLinearLayout.setDataChange(name,0);
                categoryTag = mid;
                isCheck(orgCategory_lv1.getChildren(),orgCategory, simpleAdapter2);
            } else if (currentClick == 1) {
                OptionModel optionModel =  optionModel_lv1.getChildren().get(position);
                optionLV.position1 = optionCachePosition1;
                optionLV.position2 = position;

                String name;
                // Row 0 filters on the whole area with no street; any other row sends the parent
                // as area and the child as street.
                if(position == 0){
                    name = optionModel_lv1.getName();
                    area = optionModel_lv1.getName();
                    street = null;
                }else{
                    name = optionModel.getName();
                    area = optionModel_lv1.getName();
                    street = optionModel.getName();
                }

                horiListLinearLayout.setDataChange(name,1);
                isCheck(optionModel_lv1.getChildren(),optionModel, simpleAdapter2);
            }
            // Both second-level branches end the same way: close the dropdown, clear the open tab
            // and reload from page 0.
            disMissLv();
            currentClick = -1;

            reReqOrganList();
        }
    }
    /**
     * Clears the check flag on each OrgCategory or SanBoxDict at the top level of data; elements
     * of any other type, and children, are left as they were.
     */
    private void resetCheck(List data,SimpleAdapter adapter){
        Object object ;
        for(int i=0;i<data.size();i++) {
            object = data.get(i);
            if(object instanceof OrgCategory){
                ((OrgCategory)object).setCheck(false);
            }else if(object instanceof SanBoxDict){
                ((SanBoxDict)object).setCheck(false);
            }
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Checks only the element that is the same object as obj and unchecks all the others. The loop
     * casts each element to obj's type, so data must hold that type only. For categories and
     * areas, each unchecked parent also has its children unchecked, so switching parents drops the
     * earlier child choice, while the chosen parent's children keep their flags.
     */
    private void isCheck(List data,Object obj,SimpleAdapter adapter){
        Object object;
        for(int i=0;i<data.size();i++) {
            object = data.get(i);
            if(obj instanceof OrgCategory){
                if (obj == data.get(i)) {
                    ((OrgCategory)object).setCheck(true);
                } else {
                    ((OrgCategory) object).setCheck(false);
                    List<OrgCategory> orgCategories = ((OrgCategory) object).getChildren();
                    if (orgCategories != null && orgCategories.size() > 0) {
                        for (OrgCategory orgCategory : orgCategories) {
                            orgCategory.setCheck(false);
                        }
                    }
                }
            }else if(obj instanceof OptionModel){
                if (obj == data.get(i)) {
                    ((OptionModel)object).setCheck(true);
                } else {
                    ((OptionModel) object).setCheck(false);
                    List<OptionModel> optionModels = ((OptionModel)object).getChildren();
                    if (optionModels != null && optionModels.size() > 0) {
                        for (OptionModel optionModel : optionModels) {
                            optionModel.setCheck(false);
                        }
                    }
                }
            }else if(obj instanceof SanBoxDict){
                if (obj == data.get(i)) {
                    // For the sort list, position i holds value i+1 because initOrderList inserts
                    // at the head in reverse: 0 is 综合排序 "1", 1 is 离我最近 "2", 2 is 评分最高 "3". Only
                    // the sort list writes OrderType here.
                    if (data == orderList) {
                        OrderType = String.valueOf(i+1);
                    }
                    ((SanBoxDict)object).setCheck(true);
                } else {
                    ((SanBoxDict)object).setCheck(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * 前半部分show，后半部分隐藏
     * @param data
     */
    private void showLv1(List data,int type){
        // Copies data into the adapter's own list and shows lv_1. The type values 0 and 1 match
        // HALF and ALL.
        data_1.clear();
        data_1.addAll(data);

        simpleAdapter1.notifyDataSetChanged();
        lv_1.setVisibility(View.VISIBLE);

        if(type == 0){
            lv_2.setVisibility(View.INVISIBLE);
        }else if(type == 1){
            lv_2.setVisibility(View.GONE);
        }
    }
    private void disMissLv1(){
        lv_1.setVisibility(View.GONE);
    }
    private void disMissLv2(){
        lv_2.setVisibility(View.GONE);
    }
    /**
     * Hides only the container; lv_1 and lv_2 keep their own visibility until OnSelectedItem and
     * showLV1/showLv2 set it again.
     */
    private void disMissLv(){
        ll_lv.setVisibility(View.GONE);
    }
    private void showLv2(List data){
        data_2.clear();
        data_2.addAll(data);

        simpleAdapter2.notifyDataSetChanged();
        lv_2.setVisibility(View.VISIBLE);
    }
    /**
     * Only tabs 0 to 2 have a saved state to bring back; the sort tab is fully shown by
     * OnSelectedItem.
     */
    private void showLVUI(int position){
        switch (position) {
            case 0:
                showSpecificLVUI(0, orgcateLV, mOrgCategories);
                break;
            case 1:
                showSpecificLVUI(1, optionLV, mOptionModels);
                break;
            case 2:
                showSpecificLVUI(2, dictLV, mDicts);
                break;
        }
    }
    /**
     * If a first-level row was saved, lv_1 is refilled (age uses ALL because it has no second
     * level). If a second-level row was saved, lv_2 is refilled from the children of the last
     * expanded row. Each list then scrolls to its saved row, or to the top if it is visible with
     * nothing saved; for example, position1 = 5 scrolls lv_1 to row 5.
     */
    private void showSpecificLVUI(int position, LV lv, List data){
        if (lv.position1 != null) {
            if (position != 2) {
                showLv1(data,HALF);
            } else {
                showLv1(data,ALL);
            }
        }

        if (lv.position2 != null) {
            if (position == 0) {
                showLv2(orgCategory_lv1.getChildren());
            } else if (position == 1) {
                showLv2(optionModel_lv1.getChildren());
            }
        }
        if (lv.position1 != null) {
            lv_1.smoothScrollToPosition(lv.position1);
        } else {
            if (lv_1.getVisibility() == View.VISIBLE) {
                lv_1.smoothScrollToPosition(0);
            }
        }
        if (lv.position2 != null) {
            lv_2.smoothScrollToPosition(lv.position2);
        } else {
            if (lv_2.getVisibility() == View.VISIBLE) {
                lv_2.smoothScrollToPosition(0);
            }
        }
    }
    /**
     * Clears all filters, then takes the coordinates from the cached location, or from fixed
     * fallback values when nothing is cached. The radius is always 40, even when a cached radius
     * exists.
     */
    private void initOrganListParam(){
        categoryTag = null;
        ageTag = null;
        area = null;
        street = null;
        String currentLocation = SharedPreferenceUtils.getCurrentLocation(activity);
        if(currentLocation != null){
            LocationModel locationModel = gson.fromJson(currentLocation,LocationModel.class);
            lng = locationModel.getLng();
            lat = locationModel.getLat();
        }else {
            lng = 120.222178;
            lat = 30.180728;
        }
        radius = 40f;
    }
    /**
     * The shared path for filter changes, pull-to-refresh and city changes: empty the list, go
     * back to page 0 and request with the current OrderType. It does not reset isNeedLoad; each
     * caller that wants a load sets it first.
     */
    private void reReqOrganList(){
        mOrganModels.clear();
        pageIndex = 0;
        reqOrganList(OrderType);
    }
    public void onRefresh() {
        reReqOrganList();
    }
    public void onLoadMore() {

    }
    public void ScrollStateChanged(AbsListView view, int scrollState) {

    }
    public void Scroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads the next page once at least one full page (more than 19 of PAGESIZE 20) is held
        // and the last visible row is within the final two items. isOnLoad keeps a scroll burst
        // from sending duplicate requests. This path passes the current OrderType.
        if (mOrganModels.size() > 19  && organlv.getLastVisiblePosition() > mOrganModels.size() - 3 && !isOnLoad) {
            // pageIndex is raised before the request so the call carries the new page. For
            // example, with 20 rows held and the last visible position at 18 (more than 17), page
            // 0 moves to 1.
            pageIndex++;
            reqOrganList(OrderType);
        }
    }
    /**
     * position1 and position2 are boxed, so null can stand for "nothing chosen", which is
     * different from row 0.
     */
    public class LV{
        public Integer position1 , position2;
        public void clear(){
            position1 = null;
            position2 = null;
        }
    }
    @Override
    public String initName() {
        return "机构列表";
    }
    /**
     * Registers this fragment as the location listener and starts the client; onReceiveLocation
     * stops it after the first fix that has both a city and a province.
     */
    private void initLocation(){
        LocationFactory locationFactory = new LocationFactory();
        mLocationClient = locationFactory.init(activity,this);
        mLocationClient.start();
    }
    /**
     * A fix with no city or no province is ignored and the client keeps running. Otherwise the
     * suffixes are cut off: 浙江省 becomes 浙江 and 杭州市 becomes 杭州. The coordinates are written to the
     * fields that later requests send. tv_area shows this city, but cityName stays the same, so
     * requests still name the earlier city.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        LocationModel locationModel = new LocationModel();
        if(TextUtils.isEmpty(bdLocation.getCity()) == false && TextUtils.isEmpty(bdLocation.getProvince()) == false){
            String province = bdLocation.getProvince();
            String city = bdLocation.getCity();

            String mprovince;
            if(province.contains("省")){
                mprovince = province.substring(0,province.indexOf("省"));
            }else{
                mprovince = province;
            }

            String mcity;
            if(city.contains("市")){
                mcity = city.substring(0,city.indexOf("市"));
            }else{
                mcity = city;
            }
            locationModel.setCity(mcity);
            locationModel.setProvincep(mprovince);
            locationModel.setLat(bdLocation.getLatitude());
            locationModel.setLng(bdLocation.getLongitude());
            locationModel.setRadius(bdLocation.getRadius());

            lat = bdLocation.getLatitude();
            lng = bdLocation.getLongitude();
            radius = bdLocation.getRadius();

            tv_area.setText(mcity);

            // The cache is read before anything is written, so the distance check compares the new
            // fix against the previous one.
            String cacheLocation = SharedPreferenceUtils.getCurrentLocation(activity);
            mLocationClient.stop();
            if(isNeedUpdate(cacheLocation,lat,lng)){
                SharedPreferenceUtils.addCurrentLocation(activity, JacksonUtil.serializeObjectToJson(locationModel));
                mOrganModels.clear();
                pageIndex = 0;
                // A move of more than 100 m, or having no cache, stores the new fix and reloads
                // page 0 with sort "1" instead of the current OrderType.
                reqOrganList("1");
            }
        }
    }
    /**
     * Turns the kilometre distance from getDistatce into metres and asks for an update above 100.
     * For example, a latitude change of 0.0005° is about 55.6 m, so the answer is false. Note the
     * order of the arguments: both latitudes first, then both longitudes.
     */
    private boolean isNeedUpdate(String cacheLocation,Double lat,Double lng){
        boolean b;
        if(cacheLocation == null){
            b = true;
        }else{
            LocationModel locationModel = gson.fromJson(cacheLocation,LocationModel.class);
            double d = Math.abs(getDistatce(locationModel.getLat(),lat,locationModel.getLng(),lng) * 1000);
            if(d > 100){
                b = true;
            }else{
                b = false;
            }
        }
        return b;
    }
    /** 这是半正矢公式，可以计算的比较精确
     */
    private static double getDistatce(double lat1, double lat2, double lon1,
                                      double lon2) {
        // earthRadius is in kilometres, so the result is too. The degree differences are changed
        // to radians; for example, a latitude difference of 1° gives about 111.19 km.
        double earthRadius = 6371.004;
        double dLat = (lat2 - lat1) * Math.PI / 180.0;
        double dLon = (lon2 - lon1) * Math.PI / 180.0;
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.PI * lat1 / 180.0) * Math.cos(Math.PI * lat2 / 180.0)
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * earthRadius;
    }
    /**
     * The cast works only if R.drawable.anim_load inflates to an AnimationDrawable; reqOrganList
     * starts and stops it. The "no organizations" view starts hidden inside ll_no_find, and the
     * request callbacks show it.
     */
    private void initEmptyView(){
        anim_load.setImageResource(R.drawable.anim_load);
        animationDrawable = (AnimationDrawable)anim_load.getDrawable();

        EmptyPageFactory emptyPageFactory = EmptyPageFactory.getInstance();
        ivEmptyPageView = (IVEmptyPageView)emptyPageFactory.getEmptyPageView(EmptyPageFactory.PageType.IVEmptyPage,activity.getApplicationContext());
        ivEmptyPageView.hideView();
        ivEmptyPageView.addRootView(ll_no_find);
        ivEmptyPageView.setBackground(R.drawable.view_icon_amze_105x102);
        ivEmptyPageView.getEmptyTView().setText("啊哦，没有相关机构");
        ivEmptyPageView.setImageSize(105,102);
    }
    /**
     * Builds the no-network view in ll_no_find. The text spans follow its two lines: characters 0
     * to 8 are the eight characters before the line break (darker, size 17), and 9 to 20 are the
     * eleven characters after it (lighter, size 15).
     */
    private void initIVBEmptyView(){
        EmptyPageFactory emptyPageFactory = EmptyPageFactory.getInstance();
        ivbEmptyPageView = (IVBEmptyPageView)emptyPageFactory.getEmptyPageView(EmptyPageFactory.PageType.IVBEmptyPage,activity.getApplicationContext());
        ivbEmptyPageView.hideView();
        ivbEmptyPageView.addRootView(ll_no_find);
        ivbEmptyPageView.setBackground(R.drawable.view_icon_wifi_102x76);

        TextView tv = ivbEmptyPageView.getEmptyTView();
        TextStyleUtils textStyleUtils = TextStyleUtils.getInstance();

        ivbEmptyPageView.setText("啊哦，没有网络了\n请检查你的手机是否联网");
        textStyleUtils.init(tv);
        textStyleUtils.addForeColorSpan(0xff666666,0,8);
        textStyleUtils.addFontSpan(17,0,8);
        textStyleUtils.addForeColorSpan(0xff999999,9,20);
        textStyleUtils.addFontSpan(15,9,20);
        ivbEmptyPageView.setImageSize(102,76);

        TextView btn = (TextView)ivbEmptyPageView.getEmptyBtn();
        btn.setText("重新加载");

        // Does anything only when isConn is false at the time of the click. It then runs the
        // start-up sequence again: it registers a new receiver, creates new adapters, restarts
        // location and reloads the filter lists and the organization list.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isConn == false){
                    reReqOrganList();
                    initData();
                    initLocation();
                    reqDictListByType();
                    reqGetOrgCategory();
                    reqGetPCASByCity();
                    initOrganListParam();
                    reqOrganList(OrderType);
                }
            }
        });
    }
    /**
     * An inner class, so it can write the fragment's isConn. It works the value out again on every
     * connectivity broadcast.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
            NetworkInfo[] info = mgr.getAllNetworkInfo();

            // Starts from false and becomes true if any network reports CONNECTED; a null array
            // leaves it false.
            isConn = false;
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        isConn = true;
                    }
                }
            }
        }
    }
}
