/*
 * Runs a home list with three tabs, tv_tj, tv_gz and tv_dr, which share one list view and one
 * adapter. Each tab keeps its own cached list, static page index, in-flight flag and saved scroll
 * spot. A tab click saves the outgoing tab's spot, copies the new tab's cache into the shared list
 * and restores its spot, while scrolling near the end and pull-to-refresh fetch further pages
 * through SanBoxService. The page callbacks read HomePageAdapter.clickType to decide whether the
 * answer reaches the screen. The fragment also plays looping music and a bitmap-driven SnowView
 * taken from stored ad entries, tracks the city used to filter items, and shows ll_weilianjie
 * while no network is connected.
 */
package com.zalrozo.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityBanner;
import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.model.ModelBanners;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.other.zxing.CaptureActivity;
import com.zalrozo.app.tool.JacksonUtil;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.GoldMallActivity;
import com.zalrozo.app.zstyle.activity.GuanZhuHaoYouActivity;
import com.zalrozo.app.zstyle.activity.HomePageSearchActivity;
import com.zalrozo.app.zstyle.adapter.HomePageAdapter;
import com.zalrozo.app.zstyle.event.ExitEvent;
import com.zalrozo.app.zstyle.fragment.AgentFragment;
import com.zalrozo.app.zstyle.model.AdModel;
import com.zalrozo.app.zstyle.model.HomePageEXModel;
import com.zalrozo.app.zstyle.model.LocationModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.AnimationUtils;
import com.zalrozo.app.zstyle.utils.JsonTask;
import com.zalrozo.app.zstyle.utils.LocationFactory;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.weiget.RMPullRefreshListView;
import com.zalrozo.app.zstyle.weiget.SnowView;
import com.tendcloud.tenddata.TCAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 名称: 首页-推荐、关注等列表页面
 */
@SuppressLint("NewApi")
public class FragmentHome extends AgentFragment implements PullRefreshListView.onRefreshListener,
        View.OnTouchListener, BDLocationListener {

    /**
     * Set in onAttach, which runs before onCreateView, so the receiver registration and the
     * SnowView built there already have it.
     */
    private Activity activity;
    private HomePageAdapter adapter;
    /**
     * Filled, with the other annotated views, by SanBoxViewUtils.inject in onActivityCreated, so
     * these fields are null until that call.
     */
    @SanBoxViewInject(R.id.lv_course_user)
    private RMPullRefreshListView lv_course_user;
    /**
     * After initAdapter hands it to the adapter, this list is only cleared and refilled from one
     * of the three caches below, never reassigned.
     */
    private List list; // 最终公布数据的
    private List tj_list; // 推荐的数据
    private List gz_list; // 关注的数据
    private List dr_list; // 第三个标签(DR)的数据
    /**
     * Page indexes are static, so HomePageAdapter reads them; a new instance of this fragment
     * starts them at 0, as its lists start empty.
     */
    public static int PAGE_INDEX_TJ = 0;
    public static int PAGE_INDEX_GZ = 0;
    public static int PAGE_INDEX_DR = 0;
    /**
     * Each flag blocks a second request for its tab while one is in flight; the answer callback
     * clears it, and onRefresh clears it for the open tab.
     */
    private boolean isOnLoad_TJ = false;
    private boolean isOnLoad_GZ = false;
    private boolean isOnLoad_DR = false;
    @SanBoxViewInject(R.id.iv_ad)
    private ImageView iv_ad;
    /**
     * Built by loadXfAd from the first stored ad of type 104; iv_ad reads it only while ishasAd is
     * true.
     */
    private ModelBanners xFBanner;
    @SanBoxViewInject(R.id.tv_tj)
    TextView tv_tj;
    @SanBoxViewInject(R.id.tv_gz)
    TextView tv_gz;
    @SanBoxViewInject(R.id.tv_dr)
    TextView tv_dr;
    /**
     * Looked up lazily from the activity's layout by id rl_home_title; showView and onTouch both
     * use whether it is on screen.
     */
    private View flagView;
    @SanBoxViewInject(R.id.ll_m_title)
    private LinearLayout ll_m_title;
    @SanBoxViewInject(R.id.iv_back_top)
    ImageView iv_back_top;
    @SanBoxViewInject(R.id.rl_home_title_top)
    private RelativeLayout rl_home_title_top;
    /**
     * Takes 2 when scrolling goes idle, 0 on any other scroll state, and 1 once the delayed
     * handler runs while it is not 0. For example, idle at t=0 sets 2, and if nothing moves the
     * handler sets 1 at 500 ms and animates iv_ad; a fling at 200 ms sets 0 and the handler then
     * does nothing.
     */
    private int state = 1;
    private boolean ishasAd = false;
    /**
     * Lets a failed authorization on tab 2 open the login screen only once; the first such failure
     * or an ExitEvent sets it false.
     */
    private boolean isReq = true;
    private String bgMusicUrl;
    private ImageButton bgMusicBtn;
    private MediaPlayer mp;
    private SharedPreferences mSharedPreferences;
    private LinearLayout ll_weilianjie;
    private LocationClient locationClient;
    private LocationFactory locationFactory;
    private String city;
    private NetworkReceiver networkReceiver;
    /**
     * Each tab's distance array holds the first visible position in [0] and that row's top offset
     * in [1], in the form setSelectionFromTop takes them; the param is saved beside it by
     * recordLastScrollDistance.
     */
    private RMPullRefreshListView.RecordParam tj_param;
    private int[] tj_distance = new int[2];
    private RMPullRefreshListView.RecordParam gz_param;
    private int[] gz_distance = new int[2];
    private RMPullRefreshListView.RecordParam dr_param;
    private int[] dr_distance = new int[2];
    private LinearLayout ly_content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_tuijian, null);
        ly_content = (LinearLayout) view.findViewById(R.id.ly_content);
        // Fetches a bitmap for the URL returned by loadSnowUrl; only a non-null bitmap makes
        // ly_content visible and adds a SnowView over it.
        new JsonTask(new JsonTask.CallBack() {
            @Override
            public void getData(Bitmap bm) {
                if (bm != null) {
                    ly_content.setVisibility(View.VISIBLE);
                    ly_content.addView(new SnowView(activity, bm));
                }
            }
        }).execute(loadSnowUrl());
        bgMusicBtn = (ImageButton) view.findViewById(R.id.bg_music_btn);
        // The background drawable is swapped with the player's state: bofang once paused, zanting
        // once started. The player itself is created in onResume.
        bgMusicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp.isPlaying()) {
                    bgMusicBtn.setBackgroundResource(R.drawable.bofang);
                    mp.pause();
                } else {
                    bgMusicBtn.setBackgroundResource(R.drawable.zanting);
                    mp.start();
                }
            }
        });
        ll_weilianjie = (LinearLayout) view.findViewById(R.id.ll_weilianjie);

        // Registered on the activity here and unregistered in onDestroy, so the receiver's
        // lifetime spans the view creation to the fragment's destruction.
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(networkReceiver, filter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: inject first so the views exist; initLocation before initCacheLocation,
        // which may start the client; initCacheLocation before initAdapter so a cached city
        // reaches the adapter; loadXfAd last because it draws into iv_ad.
        super.onActivityCreated(savedInstanceState);
        SanBoxViewUtils.inject(this);
        initLocation();
        initCacheLocation();
        // A sticky ExitEvent posted before this registration is still delivered to onEvent.
        EventBus.getDefault().registerSticky(this);
        lv_course_user.setOnRefreshListener(this);
        lv_course_user.setOnTouchListener(this);
        initAdapter();
        // The tab selection and page indexes are static and outlive earlier instances, so they are
        // reset to tab 1 and page 0 before the first request.
        HomePageAdapter.lastClickType = 1;
        HomePageAdapter.clickType = 1;
        PAGE_INDEX_TJ = 0;
        PAGE_INDEX_GZ = 0;
        PAGE_INDEX_DR = 0;
        reqHomePage(PAGE_INDEX_TJ, false);
        // The result gates iv_ad clicks; false means no type 104 ad was stored.
        ishasAd = loadXfAd();
    }

    private void initLocation() {
        locationFactory = new LocationFactory();
        locationClient = locationFactory.init(activity, this);
    }

    private void initCacheLocation() {
        // With no cached location the client is started and onReceiveLocation later fills city;
        // with one, city is read from the JSON that onReceiveLocation saved earlier, and the
        // client is not started.
        Gson gson = new Gson();
        String currentLocation = SharedPreferenceUtils.getCurrentLocation(activity);
        if (currentLocation == null) {
            locationClient.start();
        } else {
            LocationModel locationModel = gson.fromJson(currentLocation, LocationModel.class);
            city = locationModel.getCity();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before the super call so the activity reference is ready for onCreateView, which
        // runs afterwards.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Music is set up only when the host activity reports type 1.
        if (((ActivityHomePageFragment) activity).getType() == 1) {
            bgMusicUrl = loadBgMusic();
            if (bgMusicUrl != null && !bgMusicUrl.equals("")) {
                // The same external-storage path is used by getHandlerStart for the download, so a
                // finished download becomes the file played here.
                String target = Environment.getExternalStorageDirectory().toString()
                        + File.separator + "SanBox"
                        + File.separator + "a";
                // The player of the last resume is released before a new one is made.
                if (mp != null) {
                    mp.release();
                }
                mp = new MediaPlayer();
                try {
                    mSharedPreferences = activity.getSharedPreferences("bgMusicUrl", activity.MODE_PRIVATE);
                    // A match means the last completed download came from this same URL, so the
                    // local file is prepared synchronously and played. On a first run the key is
                    // missing, getString returns null, the comparison fails, and the else branch
                    // streams the URL while downloading it.
                    if (bgMusicUrl.equals(mSharedPreferences.getString("bgMusicUrl", null))) {
                        mp.setDataSource(target);
                        mp.setLooping(true);
                        mp.prepare();
                        mp.start();
                    } else {
                        // Any older file is removed before a new download to the same path begins.
                        File file = new File(target);
                        if (file.exists()) {
                            file.delete();
                        }
                        getHandlerStart(bgMusicUrl);
                        mp.setDataSource(bgMusicUrl);
                        mp.setLooping(true);
                        // A stream is prepared off the UI thread; it starts once ready if the page
                        // is still shown.
                        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                if (isResumed() && !isHidden()) {
                                    player.start();
                                }
                            }
                        });
                        mp.prepareAsync();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // With no music URL, both the toggle button and the snow container are hidden.
                bgMusicBtn.setVisibility(View.GONE);
                ly_content.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public String initName() {
        return "推荐";
    }

    @SanBoxOnClick(R.id.ll_yqhy)
    public void ll_yqhy(View v) {
        Intent intent = new Intent(activity, GuanZhuHaoYouActivity.class);
        activity.startActivity(intent);
    }

    @SanBoxOnClick(R.id.tv_tj)
    public void tv_tj(View view) {
        // Nothing happens when tab 1 is already open. lastClickType is set to the outgoing tab
        // first, because recordLastScrollDistance uses it to pick which tab's spot to save. Unlike
        // the other two tabs, tab 1 requests no page on click; it only shows its cache.
        if (HomePageAdapter.clickType != 1) {
            HomePageAdapter.lastClickType = HomePageAdapter.clickType;
            recordLastScrollDistance();
            tv_tj.setTextColor(0xFFA4D322);
            tv_gz.setTextColor(0xFF000000);
            tv_dr.setTextColor(0xFF000000);
            dataTjSwitch();
            HomePageAdapter.clickType = 1;
        }
    }

    /**
     * Copies the cached items into the shared list and restores the saved row and offset. When a
     * param was saved, the list view also gets that param and point back, and its onScroll is
     * driven with the saved first visible item so its own scroll state matches the restored spot.
     */
    public void dataTjSwitch() {
        list.clear();
        list.addAll(tj_list);
        adapter.notifyDataSetChanged();
        Log.v("Record", "TJ_SHOW---->" + tj_distance[0] + "  " + tj_distance[1]);
        lv_course_user.setSelectionFromTop(tj_distance[0], tj_distance[1]);
        if (tj_param != null) {
            lv_course_user.setRecordParam(tj_param);
            lv_course_user.setRecordPoint(tj_distance);
            lv_course_user.onScroll(lv_course_user, tj_param.mFirstVisibleItem, 0, list.size());
        }
    }

    /**
     * Same steps as dataTjSwitch, using gz_list and tab 2's saved spot.
     */
    public void dataGzSwitch() {
        list.clear();
        list.addAll(gz_list);
        adapter.notifyDataSetChanged();
        Log.v("Record", "GZ_SHOW---->" + gz_distance[0] + "  " + gz_distance[1]);
        lv_course_user.setSelectionFromTop(gz_distance[0], gz_distance[1]);
        if (gz_param != null) {
            lv_course_user.setRecordParam(gz_param);
            lv_course_user.setRecordPoint(gz_distance);
            lv_course_user.onScroll(lv_course_user, gz_param.mFirstVisibleItem, 0, list.size());
        }
    }

    /**
     * Same steps as dataTjSwitch, using dr_list and tab 3's saved spot.
     */
    public void dataDrSwitch() {
        list.clear();
        list.addAll(dr_list);
        adapter.notifyDataSetChanged();
        Log.v("Record", "DR_SHOW---->" + dr_distance[0] + "  " + dr_distance[1]);
        lv_course_user.setSelectionFromTop(dr_distance[0], dr_distance[1]);
        if (dr_param != null) {
            lv_course_user.setRecordParam(dr_param);
            lv_course_user.setRecordPoint(dr_distance);
            lv_course_user.onScroll(lv_course_user, dr_param.mFirstVisibleItem, 0, list.size());
        }
    }

    @SanBoxOnClick(R.id.iv_back_top)
    public void iv_back_top(View view) {
        // Animates to row 0 over 500 ms, then 800 ms later jumps to row 0 at offset 0 so the list
        // ends exactly at the top once the animation time has passed.
        lv_course_user.smoothScrollToPositionFromTop(0, 500);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_course_user.setSelectionFromTop(0, 0);
            }
        }, 800);
        iv_back_top.setVisibility(View.GONE);
    }

    @SanBoxOnClick(R.id.tv_gz)
    public void tv_gz(View view) {
        if (HomePageAdapter.clickType != 2) {
            HomePageAdapter.lastClickType = HomePageAdapter.clickType;
            recordLastScrollDistance();
            tv_gz.setTextColor(0xFFA4D322);
            tv_tj.setTextColor(0xFF000000);
            tv_dr.setTextColor(0xFF000000);
            dataGzSwitch();
            // The request goes out before clickType becomes 2; its answer reaches the shown list
            // only if clickType is 2 when it arrives.
            reqUserDync(PAGE_INDEX_GZ, true);
            HomePageAdapter.clickType = 2;
        }
    }

    @SanBoxOnClick(R.id.tv_dr)
    public void tv_dr(View view) {
        if (HomePageAdapter.clickType != 3) {
            HomePageAdapter.lastClickType = HomePageAdapter.clickType;
            recordLastScrollDistance();
            tv_dr.setTextColor(0xFFA4D322);
            tv_tj.setTextColor(0xFF000000);
            tv_gz.setTextColor(0xFF000000);
            dataDrSwitch();
            reqHomePageDR(PAGE_INDEX_DR, true);
            HomePageAdapter.clickType = 3;
        }
    }

    @SanBoxOnClick(R.id.iv_ad)
    public void iv_ad(View v) {
        // Opens the banner screen only when loadXfAd found a type 104 entry, passing its share
        // URL, intro and the banner object.
        if (ishasAd) {
            Intent intent = new Intent(activity,
                    ActivityBanner.class);
            intent.putExtra("url", xFBanner.getShareUrl());
            intent.putExtra("intro", xFBanner.getIntro());
            intent.putExtra("banner", xFBanner);
            startActivity(intent);
        }
    }

    @SanBoxOnClick(R.id.image_zx)
    public void image_zx(View v) {
        TCAgent
                .onEvent(activity.getApplicationContext(), "首页-扫一扫");
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivity(intent);
    }

    @SanBoxOnClick(R.id.ll_search)
    public void ll_search(View v) {
        TCAgent.onEvent(activity.getApplicationContext(), "首页-搜索");
        Intent intent = new Intent(activity, HomePageSearchActivity.class);
        activity.startActivity(intent);
    }

    @SanBoxOnClick(R.id.ll_get_coins)
    public void ll_get_coins(View v) {
        TCAgent.onEvent(activity.getApplicationContext(), "首页-赚金币");
        // TextUtils.isEmpty treats both null and "" as empty, so a missing token leads to the
        // login screen.
        if (!TextUtils.isEmpty(SharedPreferenceUtils.getToken(activity))) {
            Intent intent = new Intent(activity, GoldMallActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, ActivityLogin.class);
            activity.startActivity(intent);
        }
    }

    private void initAdapter() {
        list = new ArrayList();
        tj_list = new ArrayList();
        gz_list = new ArrayList();
        dr_list = new ArrayList();
        adapter = new HomePageAdapter(activity, list);
        // The city is only known here when initCacheLocation read it from the cache; otherwise
        // onReceiveLocation passes it to the adapter later.
        if (city != null) {
            adapter.setCity(city);
        }
        lv_course_user.setAdapter(adapter);
        adapter.setListView(lv_course_user);
    }

    private String loadBgMusic() {
        String _ad = SharedPreferenceUtils.getAD(activity);
        // Every "=," becomes "='',", so a stored "a=,b" is parsed as "a='',b". The first entry of
        // type 108 supplies the music link; null is returned when the string is empty or no such
        // entry exists.
        _ad = _ad.replaceAll("=,", "='',");
        if (!TextUtils.isEmpty(_ad)) {
            Gson gson = new Gson();
            List<AdModel> ads = gson.fromJson(_ad,
                    new TypeToken<List<AdModel>>() {
                    }.getType());
            for (AdModel mad : ads) {
                if (mad.getType() == 108) {
                    return mad.getLink_url();
                }
            }
        }
        return null;
    }

    private String loadSnowUrl() {
        String _ad = SharedPreferenceUtils.getAD(activity);
        // Reads the same first type 108 entry as loadBgMusic, so the snow image and the music come
        // from one stored ad.
        _ad = _ad.replaceAll("=,", "='',");
        if (!TextUtils.isEmpty(_ad)) {
            Gson gson = new Gson();
            List<AdModel> ads = gson.fromJson(_ad,
                    new TypeToken<List<AdModel>>() {
                    }.getType());
            for (AdModel mad : ads) {
                if (mad.getType() == 108) {
                    return mad.getImgurl();
                }
            }
        }
        return null;
    }

    private boolean loadXfAd() {
        // 获取存储的数据
        String _ad = SharedPreferenceUtils.getAD(activity);
        _ad = _ad.replaceAll("=,", "='',");
        if (!TextUtils.isEmpty(_ad)) {
            Gson gson = new Gson();
            List<AdModel> ads = gson.fromJson(_ad,
                    new TypeToken<List<AdModel>>() {
                    }.getType());
            for (AdModel mad : ads) {
                // Only the first type 104 entry counts: its image is loaded into iv_ad and
                // xFBanner is built from it before returning true.
                if (mad.getType() == 104) {
                    Utils.loadImage(mad.getImgurl(), iv_ad);
                    xFBanner = new ModelBanners(mad.getId(), mad.getTitle(),
                            mad.getIntro(), mad.getImgurl(), null, null,
                            mad.getUrl());
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreateView; the EventBus, location client and music player
        // are released here as well.
        if (networkReceiver != null) {
            activity.unregisterReceiver(networkReceiver);
        }
        if (mp != null) {
            mp.release();
        }
        EventBus.getDefault().unregister(this);
        locationClient.stop();
        super.onDestroy();
    }

    public void recordLastScrollDistance() {
        if (HomePageAdapter.lastClickType == 1) {
            // The two ints are copied into the tab's own array, so the saved spot stays separate
            // from whatever array getRecordPoint returns. Only the tab in lastClickType is saved,
            // which callers set to the outgoing tab just before.
            int[] mtj_distance = lv_course_user.getRecordPoint();
            tj_distance[0] = mtj_distance[0];
            tj_distance[1] = mtj_distance[1];
            tj_param = lv_course_user.getRecordParam();
        }
        if (HomePageAdapter.lastClickType == 2) {
            int[] mgz_distance = lv_course_user.getRecordPoint();
            gz_distance[0] = mgz_distance[0];
            gz_distance[1] = mgz_distance[1];
            gz_param = lv_course_user.getRecordParam();
        }
        if (HomePageAdapter.lastClickType == 3) {
            int[] mdr_distance = lv_course_user.getRecordPoint();
            dr_distance[0] = mdr_distance[0];
            dr_distance[1] = mdr_distance[1];
            dr_param = lv_course_user.getRecordParam();
        }
    }

    /**
     * 首页的推荐内容
     */
    public void reqHomePage(final int page, final boolean isClickChange) {
        // If a scroll load for page 3 is in flight and a refresh resets PAGE_INDEX_TJ to 0, the
        // page 3 answer finds 3 != 0 and is dropped. The index advances on any non-empty answer
        // before filterByCity runs, so a page whose items are all filtered out still moves on.
        // onRefreshComplete runs for every answer that is not dropped, success or failure.
        if (!isOnLoad_TJ) {
            isOnLoad_TJ = true;
            SanBoxService SBService = SanBoxService.getInstance();
            SBService.reqHomePage(activity, page, new RequestCallback() {

                @Override
                public void complete(WsResult ret) {
                    if (page != PAGE_INDEX_TJ) {
                        // A refresh started the tab again since this page was asked for, so
                        // the answer is dropped.
                        isOnLoad_TJ = false;
                        return;
                    }
                    if (ret.isSucess()) {
                        List<HomePageEXModel> homePages = Utils
                                .wsConvertResults(ret, HomePageEXModel.class);
                        if (homePages.size() != 0) {
                            PAGE_INDEX_TJ++;
                        }
                        filterByCity(homePages);
                        tj_list.addAll(homePages);
                        // The shown list takes the page only while this tab is open; a tab left
                        // meanwhile gets it from tj_list when it is opened again.
                        if (HomePageAdapter.clickType == 1) {
                            list.clear();
                            list.addAll(tj_list);
                            // An empty page from a scroll load does not redraw; a click-driven
                            // answer always does.
                            if (homePages.size() != 0 || isClickChange) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A failed load clears the tab only when it came from a tab switch and the
                        // tab is still open; a failed refresh or scroll load keeps what is shown.
                        if (isClickChange && HomePageAdapter.clickType == 1) {
                            tj_list.clear();
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                    isOnLoad_TJ = false;
                    lv_course_user.onRefreshComplete();
                }
            });
        }
    }

    private void filterByCity(List<HomePageEXModel> homePages) {
        // Matches are gathered first and removed after the loop, because removing from a list
        // during a for-each loop throws ConcurrentModificationException.
        List<HomePageEXModel> userDyncRemoves = new ArrayList();
        for (HomePageEXModel homePageEXModel : homePages) {
            if (homePageEXModel.getDataType() != null && (homePageEXModel.getDataType() == 3 || homePageEXModel.getDataType() == 4)) {
                // Only items of dataType 3 or 4 are checked, and one is kept when either city is
                // null. With city "Hangzhou", an item whose city is "Hangzhou West" stays and one
                // whose city is "Ningbo" is removed.
                if (city != null && homePageEXModel.getCity() != null && !homePageEXModel.getCity().contains(city)) {
                    userDyncRemoves.add(homePageEXModel);
                }
            }
        }
        homePages.removeAll(userDyncRemoves);
    }

    /**
     * 关注内容
     */
    public void reqUserDync(final int page, final boolean isClickChange) {
        if (!isOnLoad_GZ) {
            isOnLoad_GZ = true;
            SanBoxService SBService = SanBoxService.getInstance();
            SBService.reqUserDync(activity, page, 10, new RequestCallback() {

                @Override
                public void complete(WsResult ret) {
                    if (page != PAGE_INDEX_GZ) {
                        isOnLoad_GZ = false;
                        return;
                    }
                    if (ret.isSucess()) {
                        Gson gson = new Gson();
                        // The results are written back to JSON and read again so they become a
                        // typed list of HomePageEXModel.
                        List<HomePageEXModel> mUserDyncs = gson.fromJson(gson.toJson(ret.getResults()), new TypeToken<List<HomePageEXModel>>() {
                        }.getType());
                        // Filtering runs before the size check, so unlike tab 1, a page whose
                        // items all drop out does not advance PAGE_INDEX_GZ.
                        filterData(mUserDyncs);
                        if (mUserDyncs.size() != 0) {
                            PAGE_INDEX_GZ++;
                        }
                        gz_list.addAll(mUserDyncs);
                        if (HomePageAdapter.clickType == 2) {
                            list.clear();
                            list.addAll(gz_list);
                            if (mUserDyncs.size() != 0 || isClickChange) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // 判断是否登陆授权
                        if (ret.isAuthFail()) {
                            // The login screen opens with extra type 4 only on the first
                            // authorization failure; isReq stays false afterwards, and an
                            // ExitEvent also clears it.
                            if (isReq) {
                                Intent intent = new Intent(activity,
                                        ActivityLogin.class);
                                intent.putExtra("type", 4);
                                startActivity(intent);
                            }
                            isReq = false;
                            if (isClickChange && HomePageAdapter.clickType == 2) {
                                gz_list.clear();
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            if (isClickChange && HomePageAdapter.clickType == 2) {
                                gz_list.clear();
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    isOnLoad_GZ = false;
                    lv_course_user.onRefreshComplete();
                }
            });
        }
    }

    /**
     * DR 标签内容
     */
    public void reqHomePageDR(final int page, final boolean isClickChange) {
        if (!isOnLoad_DR) {
            isOnLoad_DR = true;
            SanBoxService SBService = SanBoxService.getInstance();
            SBService.reqHomePageDR(activity, page, 10, new RequestCallback() {

                @Override
                public void complete(WsResult ret) {
                    // Same handling as reqUserDync, without the separate branch for a failed
                    // authorization.
                    if (page != PAGE_INDEX_DR) {
                        isOnLoad_DR = false;
                        return;
                    }
                    if (ret.isSucess()) {
                        Gson gson = new Gson();
                        List<HomePageEXModel> mUserDyncs = gson.fromJson(gson.toJson(ret.getResults()), new TypeToken<List<HomePageEXModel>>() {
                        }.getType());
                        // Filtering runs before the size check, so a page left empty after
                        // filterData keeps PAGE_INDEX_DR where it is.
                        filterData(mUserDyncs);
                        if (mUserDyncs.size() != 0) {
                            PAGE_INDEX_DR++;
                        }
                        dr_list.addAll(mUserDyncs);
                        if (HomePageAdapter.clickType == 3) {
                            list.clear();
                            list.addAll(dr_list);
                            if (mUserDyncs.size() != 0 || isClickChange) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        if (isClickChange && HomePageAdapter.clickType == 3) {
                            dr_list.clear();
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                    isOnLoad_DR = false;
                    lv_course_user.onRefreshComplete();
                }
            });
        }
    }

    private void filterData(List<HomePageEXModel> userDyncs) {
        List<HomePageEXModel> userDyncRemoves = new ArrayList();
        for (HomePageEXModel homePageEXModel : userDyncs) {
            // The type is matched as a substring, so "101" and any longer type containing it, such
            // as "2101", are removed; a null type is kept.
            if (homePageEXModel.getType() != null
                    && homePageEXModel.getType().contains("101")) {
                userDyncRemoves.add(homePageEXModel);
            }
        }
        userDyncs.removeAll(userDyncRemoves);
    }

    @Override
    public void onRefresh() {
        // The shared list is emptied first so the screen clears at once; only the open tab's cache
        // and page index are reset. A page load still running for the tab does not hold the
        // refresh back; its answer is dropped.
        list.clear();
        adapter.notifyDataSetChanged();
        if (HomePageAdapter.clickType == 1) {
            tj_list.clear();
            PAGE_INDEX_TJ = 0;
            isOnLoad_TJ = false;
            reqHomePage(PAGE_INDEX_TJ, false);
        }
        if (HomePageAdapter.clickType == 2) {
            gz_list.clear();
            PAGE_INDEX_GZ = 0;
            isOnLoad_GZ = false;
            reqUserDync(PAGE_INDEX_GZ, false);
        }
        if (HomePageAdapter.clickType == 3) {
            dr_list.clear();
            PAGE_INDEX_DR = 0;
            isOnLoad_DR = false;
            reqHomePageDR(PAGE_INDEX_DR, false);
        }
        // Runs on every refresh, whichever tab is open.
        adapter.refreshBinner();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void ScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            state = 2;
            // A one-shot Timer fires after 500 ms and cancels itself; the message it sends is
            // handled on the Looper of the thread that created handler, so the animation runs
            // there rather than on the timer's thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendMessage(Message.obtain());
                    timer.cancel();
                }
            }, 500);
        } else {
            if (state == 1) {
            }
            state = 0;
        }
    }

    @Override
    public void Scroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (HomePageAdapter.clickType == 1) {
            // Loads the next page once the last visible position passes size - 3. With 20 items,
            // position 18 triggers a request and 17 does not; on an empty list any position above
            // -3 triggers one.
            if (lv_course_user.getLastVisiblePosition() > list.size() - 3
                    && !isOnLoad_TJ) {
                reqHomePage(PAGE_INDEX_TJ, false);
            }
        }
        if (HomePageAdapter.clickType == 2) {
            if (lv_course_user.getLastVisiblePosition() > list.size() - 3
                    && !isOnLoad_GZ) {
                reqUserDync(PAGE_INDEX_GZ, false);
            }
        }
        if (HomePageAdapter.clickType == 3) {
            if (lv_course_user.getLastVisiblePosition() > list.size() - 3
                    && !isOnLoad_DR) {
                reqHomePageDR(PAGE_INDEX_DR, false);
            }
        }
        // Runs on every scroll call, so the pinned title bar and the tab colors follow the list as
        // it moves.
        showView();
    }

    private void showView() {
        if (flagView == null) {
            flagView = activity.findViewById(R.id.rl_home_title);
        }
        if (flagView != null && ll_m_title != null) {
            int[] loc1 = new int[2];
            int[] loc2 = new int[2];
            flagView.getLocationOnScreen(loc1);
            ll_m_title.getLocationOnScreen(loc2);
            // The pinned bar rl_home_title_top is hidden when ll_m_title's top plus 50 dp lies
            // above flagView's top, unless flagView is off screen. For example, ll_m_title at
            // y=100 with 50 dp = 150 px gives 250, and flagView at 300 hides the bar.
            if ((loc2[1] + Utils.dip2px(activity, 50.0F)) < loc1[1]) {
                rl_home_title_top.setVisibility(View.GONE);
                if (!flagView.isShown()) {
                    rl_home_title_top.setVisibility(View.VISIBLE);
                }
            } else {
                rl_home_title_top.setVisibility(View.VISIBLE);
            }
            // The tab colors are reapplied from clickType here so they match the shown tab after
            // every scroll.
            if (HomePageAdapter.clickType == 1) {
                tv_tj.setTextColor(0xFFA4D322);
                tv_gz.setTextColor(0xFF000000);
                tv_dr.setTextColor(0xFF000000);
            }
            if (HomePageAdapter.clickType == 2) {
                tv_gz.setTextColor(0xFFA4D322);
                tv_tj.setTextColor(0xFF000000);
                tv_dr.setTextColor(0xFF000000);
            }
            if (HomePageAdapter.clickType == 3) {
                tv_dr.setTextColor(0xFFA4D322);
                tv_tj.setTextColor(0xFF000000);
                tv_gz.setTextColor(0xFF000000);
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A non-idle scroll state set since the timer was scheduled leaves state at 0, and
            // then no animation runs.
            if (state != 0) {
                state = 1;
                AnimationUtils.getInstance().startLeftScroll(iv_ad);
            }
        }
    };
    /**
     * Y of the touch-down and of the latest move or lift, in the touched view's coordinates;
     * onTouch compares them to tell scroll direction.
     */
    private int sY;
    private int eY;

    @Override
    public void onPause() {
        // Pauses only when a music URL was loaded in onResume.
        if (bgMusicUrl != null && !bgMusicUrl.equals("")) {
            mp.pause();
        }
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (bgMusicUrl != null && !bgMusicUrl.equals("")) {
            // Shown again: starts the player if it is stopped and sets the drawable to match;
            // hidden: pauses and swaps the drawable back.
            if (!hidden) {
                if (!mp.isPlaying()) {
                    bgMusicBtn.setBackgroundResource(R.drawable.zanting);
                    mp.start();
                }
            } else {
                mp.pause();
                bgMusicBtn.setBackgroundResource(R.drawable.bofang);
            }
            super.onHiddenChanged(hidden);
        }
    }

    public void getHandlerStart(String bgMusicUrl) {
        HttpUtils httpUtils = new HttpUtils();
        String target = Environment.getExternalStorageDirectory().toString()
                + File.separator + "SanBox"
                + File.separator + "a";
        // Downloads to the same path onResume plays from. Only onSuccess records the URL under
        // "bgMusicUrl", so the next onResume plays the local file; after a failure nothing is
        // stored and the next onResume deletes and downloads again.
        httpUtils.download(bgMusicUrl, target, true, false, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        File result = responseInfo.result;
                        mSharedPreferences = activity.getSharedPreferences("bgMusicUrl", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putString("bgMusicUrl", bgMusicUrl);
                        editor.commit();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                }
        );
    }

    public void getHandlerStop(HttpHandler handler) {
        handler.cancel();
    }

    /**
     * Posts the file at the shared music path as body parameter "file" to the given URL; the
     * callbacks do nothing with the result.
     */
    public void upload(String bgMusicUrl) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String target = Environment.getExternalStorageDirectory().toString()
                + File.separator + "SanBox"
                + File.separator + "a";
        params.addBodyParameter("file", new File(target));
        httpUtils.send(HttpRequest.HttpMethod.POST, bgMusicUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            sY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            eY = (int) event.getY();
        }else if (event.getAction() == MotionEvent.ACTION_UP) {
            eY = (int) event.getY();
        }
        if (iv_back_top != null) {
            // Finger moved up (sY > eY, such as down at 400 and move to 300): the back-to-top
            // button hides. Finger moved down: it shows only while rl_home_title is off screen.
            if (sY > eY) {
                iv_back_top.setVisibility(View.GONE);
            } else if (sY < eY) {
                if (flagView == null) {
                    flagView = activity.findViewById(R.id.rl_home_title);
                }
                if (flagView != null && !flagView.isShown()) {
                    iv_back_top.setVisibility(View.VISIBLE);
                } else {
                    iv_back_top.setVisibility(View.GONE);
                }
            }
        }
        // The event is still passed to the view's own onTouchEvent, and its result is returned, so
        // the list keeps scrolling.
        return v.onTouchEvent(event);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        LocationModel locationModel = new LocationModel();
        // Nothing is saved unless both city and province are non-empty; in that case the client
        // keeps running and may report again.
        if (!TextUtils.isEmpty(bdLocation.getCity()) && !TextUtils.isEmpty(bdLocation.getProvince())) {
            String province = bdLocation.getProvince();
            String city = bdLocation.getCity();
            String mprovince = province;
            // Text from the first 省 or 市 onward is cut off, so "浙江省" becomes "浙江" and "杭州市"
            // becomes "杭州"; filterByCity then matches this shorter name with contains.
            if (province.contains("省")) {
                mprovince = province.substring(0, province.indexOf("省"));
            }
            String mcity = city;
            if (city.contains("市")) {
                mcity = city.substring(0, city.indexOf("市"));
            }
            locationModel.setCity(mcity);
            locationModel.setProvincep(mprovince);
            locationModel.setLat(bdLocation.getLatitude());
            locationModel.setLng(bdLocation.getLongitude());
            locationModel.setRadius(bdLocation.getRadius());
            SharedPreferenceUtils.addCurrentLocation(activity, JacksonUtil.serializeObjectToJson(locationModel));
            this.city = mcity;
            adapter.setCity(mcity);
            // The client is stopped after the first usable fix, so one location is saved per
            // start.
            locationClient.stop();
        }
    }

    public void onEvent(ExitEvent event) {
        // Tab 2's cache and page index are reset; the shown list is emptied only when tab 2 is
        // open, and isReq false keeps later authorization failures from opening the login screen.
        gz_list.clear();
        PAGE_INDEX_GZ = 0;
        if (HomePageAdapter.clickType == 2) {
            list.clear();
            list.addAll(gz_list);
            adapter.notifyDataSetChanged();
        }
        isReq = false;
    }

    /**
     * An inner class, so it can reach ll_weilianjie. The device counts as connected when any
     * network reports CONNECTED; with no networks or a null array, the banner is shown.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager mgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] info = mgr.getAllNetworkInfo();
            boolean isConn = false;
            if (info != null) {
                for (int i = 0;i < info.length;i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        isConn = true;
                    }
                }
            }
            if (isConn) {
                ll_weilianjie.setVisibility(View.GONE);
            }
            else {
                ll_weilianjie.setVisibility(View.VISIBLE);
            }
        }
    }
}
