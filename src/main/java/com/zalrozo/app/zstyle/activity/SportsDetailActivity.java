/*
 * Shows one sports activity fetched by the "activityId" extra. onCreate injects the views,
 * initDate starts reqOrgActivityDetail, and the callback stores the parsed SportsDetailDateModel
 * in dateModel and passes it to initView. initView fills in the text, the image banner, seat
 * availability, distance and the expired state. The model and the coordinates kept in lat/lng are
 * shared state that the click handlers read later, so the order, buy and map buttons depend on the
 * response having arrived. The order and buy handlers do nothing while dateModel is still null,
 * and the map handlers send whatever lat/lng hold.
 */
package com.zalrozo.app.zstyle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ScheduleActivity;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.other.viewpagercycle.cn.androiddevelop.cycleviewpager.lib.CycleViewPager;
import com.zalrozo.app.other.viewpagercycle.com.stevenhu.android.phone.bean.ADInfo;
import com.zalrozo.app.other.viewpagercycle.com.stevenhu.android.phone.utils.ViewFactory;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.LocationModel;
import com.zalrozo.app.zstyle.model.SportsDetailDateModel;
import com.zalrozo.app.zstyle.pop.ImagePop;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.tendcloud.tenddata.TCAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SportsDetailActivity extends ActivityFrame {

    @SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
    private TextView rl_back;

    @SanBoxViewInject(text = R.string.sports_detail, value = R.id.tv_title)
    private TextView tv_title;

    @SanBoxViewInject(R.id.ll_banner)
    LinearLayout ll_banner;

    @SanBoxViewInject(R.id.ll_banner_zhan)
    private ImageView ll_banner_zhan;

    //CycleViewPager Fragment
    private CycleViewPager cycleViewPager;

    /**
     * Pager pages built in initBinner: one image view per picture, plus one extra view at each
     * end.
     */
    private List<ImageView> views;

    /**
     * Picture URLs in response order, filled by initBinner and handed to ImagePop when any banner
     * image is tapped.
     */
    private List<String> imgUrls;

    //title
    @SanBoxViewInject(R.id.title)
    private TextView title;
    //price
    @SanBoxViewInject(R.id.price)
    private TextView price;
    //market_price
    @SanBoxViewInject(R.id.market_price)
    private TextView market_price;
    //有效期
    @SanBoxViewInject(R.id.tv_guoqi)
    private TextView tv_guoqi;

    //过期
    @SanBoxViewInject(R.id.iv_guoqi)
    private ImageView iv_guoqi;

    //剩余学位数
    @SanBoxViewInject(R.id.tv_left_num)
    private TextView tv_left_num;
    //学位说明
    @SanBoxViewInject(R.id.tv_left_num2)
    private TextView tv_left_num2;

    //购买
    @SanBoxViewInject(R.id.tv_buy)
    private TextView tv_buy;

    //开馆时间
    @SanBoxViewInject(R.id.tv_open_time)
    private TextView tv_open_time;

    //开馆地址
    @SanBoxViewInject(R.id.tv_open_address)
    private TextView tv_open_address;

    //健身机构->title
    @SanBoxViewInject(R.id.tv_organ_title)
    private TextView tv_organ_title;

    //健身机构->地址
    @SanBoxViewInject(R.id.tv_organ_address)
    private TextView tv_organ_address;

    //健身机构->简介
    @SanBoxViewInject(R.id.tv_sports_intro)
    private TextView tv_sports_intro;

    //预约
    @SanBoxViewInject(R.id.tv_order)
    private TextView tv_order;

    //距离
    @SanBoxViewInject(R.id.tv_juli)
    private TextView tv_juli;

    private String activityId;

    private String orgCode;

    /**
     * Set by the detail request callback and null until a successful response arrives, which is
     * why tv_order and tv_buy check it.
     */
    private SportsDetailDateModel dateModel;

    /**
     * Activity coordinates parsed in initView; they stay 0.0 when the response has no lat or lng,
     * and the map handlers pass them on as they are.
     */
    private double lat;
    private double lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu map SDK is initialized before the layout is inflated and before initView
        // builds LatLng values and calls DistanceUtil.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_sports_detail);
        // Injection must run after setContentView so the annotated fields can be bound to the
        // inflated views and the @SanBoxOnClick handlers wired up.
        SanBoxViewUtils.inject(this);
        initDate();
    }

    @SanBoxOnClick(R.id.rl_back)
    public void rl_back(View view) {
        finish();
    }

    /**
     * Reads the activity id, creates the banner pager and its page list, then sends the detail
     * request; imgUrls is created here and filled later by initBinner when the response is
     * handled.
     */
    public void initDate() {

        activityId = getIntent().getStringExtra("activityId");

        cycleViewPager = new CycleViewPager(this);

        views = new ArrayList<>();

        getDate();

        imgUrls = new ArrayList<>();

    }

    /**
     * The response data is serialized back to JSON and parsed again with a TypeToken to get a
     * typed SportsDetailDateModel; a failed request shows the server's error message in a toast
     * and closes the screen.
     */
    public void getDate() {

        SanBoxService service = SanBoxService.getInstance();
        service.reqOrgActivityDetail(this, activityId, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    Gson gson = new Gson();
                    dateModel = gson.fromJson(gson.toJson(ret.getData()), new TypeToken<SportsDetailDateModel>() {
                    }.getType());

                    initView(dateModel);

                } else {
                    SanBoxToast.makeText(SportsDetailActivity.this, ret.getErrorMessage(), Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
                    finish();
                }
            }
        });
    }

    /**
     * Fills the screen in a fixed order where later blocks can override earlier ones, so the seat
     * blocks, the num_type check and the overdue check must keep this sequence.
     */
    public void initView(SportsDetailDateModel dateModel) {

        Log.i("=== ", "=== date " + dateModel.toString());

        orgCode = dateModel.getOrg_code();

        initBinner(dateModel);

        title.setText(dateModel.getTitle());

        // Price strings are parsed as integers and passed through Utils.F2Y before the yuan sign
        // is prepended.
        price.setText("¥" + Utils.F2Y(Integer.parseInt(dateModel.getPrice())));

        // The market price view is only made visible when the field is present, and it is drawn
        // struck through beside the real price.
        if (dateModel.getMarket_price() != null) {
            market_price.setVisibility(View.VISIBLE);
            market_price.setText("¥" + Utils.F2Y(Integer.parseInt(dateModel.getMarket_price())));
            market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

        tv_guoqi.setText(dateModel.getStart_date() + "~" + dateModel.getEnd_date());

        tv_organ_title.setText(dateModel.getOrgName());

        tv_open_address.setText(dateModel.getAddr());

        tv_organ_address.setText(dateModel.getAddr());

        tv_sports_intro.setText(dateModel.getIntro());

        // Seats left are num minus join_num. For example, num 30 and join_num 12 give 18, which is
        // shown as the count with the remaining-seats label. A result of 100 or more hides the
        // count and shows the ample-seats label instead.
        if (dateModel.getNum() != null && !"".equals(dateModel.getNum()) && dateModel.getJoin_num() != null && !"".equals(dateModel.getJoin_num())) {
            int num = Integer.parseInt(dateModel.getNum()) - Integer.parseInt(dateModel.getJoin_num());

            if (num >= 100) {

                tv_left_num.setVisibility(View.GONE);

                tv_left_num2.setText("学位充足");

                tv_left_num.setTextColor(getResources().getColor(R.color.view_grey));

                tv_left_num2.setTextColor(getResources().getColor(R.color.view_grey));

                tv_buy.setBackgroundColor(getResources().getColor(R.color.buy_bg));

            } else {
                tv_left_num.setText("" + num);

                tv_left_num.setTextColor(getResources().getColor(R.color.view_grey));

                tv_left_num.setVisibility(View.VISIBLE);

                tv_left_num2.setText("剩余学位");

                // When no seats are left, the order button is hidden and the buy button turns gray
                // with the sold-out text.
                if (num == 0) {

                    tv_left_num.setText("0");

                    Log.i("000000", "000000 + num = 0");

                    tv_order.setVisibility(View.GONE);

                    tv_buy.setBackgroundColor(getResources().getColor(R.color.gray));

                    tv_buy.setText("已售罄");

                } else {
                    tv_buy.setBackgroundColor(getResources().getColor(R.color.buy_bg));
                }
            }
        }

        // When join_num is missing or empty, num alone is treated as the seats left, with the same
        // 100 and 0 thresholds as the block above.
        if (dateModel.getNum() != null && !"".equals(dateModel.getNum()) && (dateModel.getJoin_num() == null || "".equals(dateModel.getJoin_num()))) {
            int num = Integer.parseInt(dateModel.getNum());
            if (num >= 100) {

                tv_left_num.setVisibility(View.GONE);

                tv_left_num2.setText("学位充足");

                tv_left_num.setTextColor(getResources().getColor(R.color.view_grey));

                tv_left_num2.setTextColor(getResources().getColor(R.color.view_grey));

                tv_buy.setBackgroundColor(getResources().getColor(R.color.buy_bg));

            } else {
                tv_left_num.setText("" + num);

                tv_left_num.setTextColor(getResources().getColor(R.color.view_grey));

                tv_left_num.setVisibility(View.VISIBLE);

                tv_left_num2.setText("剩余学位");

                if (num == 0) {

                    tv_left_num.setText("0");

                    tv_order.setVisibility(View.GONE);

                    tv_buy.setBackgroundColor(getResources().getColor(R.color.gray));

                    tv_buy.setText("已售罄");

                } else {
                    tv_buy.setBackgroundColor(getResources().getColor(R.color.buy_bg));
                }
            }
        }

        // A num_type of "0" forces the ample-seats display after the seat blocks. It resets the
        // label, the colors and the buy background, but leaves any sold-out text and hidden order
        // button set above.
        if (dateModel.getNum_type().equals("0")) {

            tv_left_num.setVisibility(View.GONE);

            tv_left_num2.setText("学位充足");

            tv_left_num.setTextColor(getResources().getColor(R.color.view_grey));

            tv_left_num2.setTextColor(getResources().getColor(R.color.view_grey));

            tv_buy.setBackgroundColor(getResources().getColor(R.color.buy_bg));
        }

        // Distance is shown only when both coordinates are present; getDistance measures from the
        // saved current location.
        if (dateModel.getLat() != null && dateModel.getLng() != null) {
            lng = Double.parseDouble(dateModel.getLng());
            lat = Double.parseDouble(dateModel.getLat());
            LatLng latLng = new LatLng(lat, lng);
            showDistanceUI(tv_juli, getDistance(this, latLng));
        }

        // Overdue is compared as the string "true"; this check runs last, so its gray, unclickable
        // buttons win over whatever the seat logic set.
        if (dateModel.getOverdue().equals("true")) {
            showGuoQiUI();
        }
    }

    /**
     * Clears the container before adding the pager view so the banner appears only once.
     */
    private void setBinnerUI(LinearLayout vg) {
        vg.removeAllViews();

        vg.addView(cycleViewPager.getView());
    }

    /**
     * Builds the banner from dateModel.getImages(); with no images it shows the placeholder image
     * view and never attaches the pager.
     */
    public void initBinner(SportsDetailDateModel dateModel) {

        final List<SportsDetailDateModel.Images> images = dateModel.getImages();

        final List<ADInfo> infos = new ArrayList<>();

        if (images == null || images.size() == 0) {
            ll_banner_zhan.setVisibility(View.VISIBLE);
            Utils.loadImage("", ll_banner_zhan);
            return;
        }

        // Each image adds an ADInfo with its URL and index label, and its URL is appended to
        // imgUrls for the popup.
        for (int i = 0; i < images.size(); i++) {
            ADInfo info = new ADInfo();
            info.setUrl(images.get(i).getImgurl());
            info.setContent("图片-->" + i);
            infos.add(info);
            imgUrls.add(images.get(i).getImgurl());
        }
        // Last image first and first image last, so the pager can wrap around
        views.add(ViewFactory.getImageView(this, images.get(images.size() - 1).getImgurl()));
        // For three images A, B, C the page list becomes C, A, B, C, A, five views in all.
        for (int i = 0; i < images.size(); i++) {
            views.add(ViewFactory.getImageView(this, images.get(i).getImgurl()));
        }
        views.add(ViewFactory.getImageView(this, images.get(0).getImgurl()));

        // A single image gets no swiping and no indicator; the wheel and the centered indicator
        // below are only enabled for two or more images.
        if (images.size() == 1) {
            cycleViewPager.setScrollable(false);
            cycleViewPager.hideIndicator();
        }

        cycleViewPager.setCycle(true);

        // Tapping any banner image opens the popup over all URLs, whichever position was tapped.
        cycleViewPager.setData(views, infos, new CycleViewPager.ImageCycleViewListener() {

            @Override
            public void onImageClick(ADInfo info, int postion, View imageView) {

                initPop();
            }
        });

        if (images.size() != 1) {
            cycleViewPager.setWheel(true);

            cycleViewPager.isCycle();

            cycleViewPager.setIndicatorCenter();
        }

        cycleViewPager.setTime(5000);

        setBinnerUI(ll_banner);
    }

    /**
     * Returns the distance from the location stored in shared preferences to latLng, or 0 when
     * nothing is stored; the stored string is parsed as a LocationModel.
     */
    public static double getDistance(Activity mActivity, LatLng latLng) {
        String s = SharedPreferenceUtils.getCurrentLocation(mActivity);
        double distance = 0;
        Gson gson = new Gson();
        if (s != null) {
            LocationModel locationModel = gson.fromJson(s, LocationModel.class);

            double lng = locationModel.getLng();
            double lat = locationModel.getLat();

            LatLng latLng1 = new LatLng(lat, lng);
            // DistanceUtil returns meters, which showDistanceUI relies on for its 1000 threshold.
            distance = DistanceUtil.getDistance(latLng1, latLng);

        }

        return distance;

    }

    /**
     * Rounds half up to one decimal place: 987.66 shows as 987.7m, while 1260 becomes 1.26 km and
     * shows as 1.3km; a null distance clears the text.
     */
    private static void showDistanceUI(TextView textView, Double distance) {
        BigDecimal bd;
        if (distance == null) {
            textView.setText("");
        } else if (distance < 1000) {
            bd = new BigDecimal(distance);
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
            textView.setText(bd + "m");
        } else {
            bd = new BigDecimal(distance / 1000);
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
            textView.setText(bd + "km");
        }
    }

    /**
     * Both address rows open the same map screen, passing latitude under "y" and longitude under
     * "x".
     */
    @SanBoxOnClick(R.id.rl_organ_address)
    public void rl_organ_address(View view) {
        TCAgent.onEvent(getApplicationContext(), "机构详情-查看地图");
        Intent intent = new Intent(this, BaseMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("y", lat);
        bundle.putDouble("x", lng);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Same map launch as rl_organ_address, sharing the lat/lng fields set in initView.
     */
    @SanBoxOnClick(R.id.rl_addr)
    public void rl_addr(View view) {
        TCAgent.onEvent(getApplicationContext(), "机构详情-查看地图");
        Intent intent = new Intent(this, BaseMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("y", lat);
        bundle.putDouble("x", lng);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens scheduling with the organization code from the response, type "3" and the activity's
     * ID as sourceId.
     */
    @SanBoxOnClick(R.id.tv_order)
    public void tv_order(View view) {
        if (dateModel == null) {
            return;
        }
        TCAgent.onEvent(getApplicationContext(), "活动详情-马上预约");
        Intent intent = new Intent(this, ScheduleActivity.class);
        intent.putExtra("orgCode", orgCode);
        intent.putExtra("type", "3");
        intent.putExtra("sourceId", dateModel.getID());
        startActivity(intent);
    }

    /**
     * Hands the whole model to the order screen as a JSON string under the "SportsOrganCourse"
     * extra.
     */
    @SanBoxOnClick(R.id.tv_buy)
    public void tv_buy(View view) {
        if (dateModel == null) {
            return;
        }
        TCAgent.onEvent(getApplicationContext(), "活动详情-立即购买");
        Intent intent = new Intent(this, SportsOrderSubmitActivity.class);
        intent.putExtra("SportsOrganCourse", new Gson().toJson(dateModel));
        startActivity(intent);
    }

    /**
     * Logs an analytics event and opens ImagePop over every banner URL collected in imgUrls.
     */
    public void initPop() {
        TCAgent.onEvent(getApplicationContext(), "活动详情-活动binner");
        ImagePop pop = new ImagePop(SportsDetailActivity.this, imgUrls);
        Log.i("=== ", "=== ll_banner click ");
        pop.init();
    }

    /**
     * Marks the activity as expired: shows the expired badge and turns both the order and buy
     * buttons gray and unclickable.
     */
    public void showGuoQiUI() {
        iv_guoqi.setVisibility(View.VISIBLE);
        tv_order.setClickable(false);
        tv_order.setBackgroundColor(getResources().getColor(R.color.gray));
        tv_buy.setClickable(false);
        tv_buy.setBackgroundColor(getResources().getColor(R.color.gray));
    }
}
