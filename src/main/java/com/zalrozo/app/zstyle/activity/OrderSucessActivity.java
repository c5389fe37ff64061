/*
 * Shows a paid order's status, goods and amount, taking its data from the static BitmapByte
 * fields. When image bytes are present they are shown. If cached order JSON is also present, it is
 * parsed and displayed and all three fields are cleared; otherwise the stored order number is used
 * to request the order, which is displayed on success. Without image bytes nothing is loaded,
 * order stays null and the look-order button does nothing. Keys are consumed, so only the buttons
 * leave the page.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.GoodJson;
import com.zalrozo.app.zstyle.model.OrderModel;
import com.zalrozo.app.zstyle.model.OrderUtils;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.BitmapByte;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.TextStyleUtils;
import com.zalrozo.app.zstyle.weiget.FlowLayout;

/**
 * the payment success page, shows the paid order's status, goods and total price.
 */
public class OrderSucessActivity extends ActivityFrame {
    @SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
    private TextView rl_back;

    @SanBoxViewInject(value = R.id.tv_title, text = R.string.pay_success)
    private TextView tv_title;

    @SanBoxViewInject(R.id.fl_business_type)
    private FlowLayout fl_business_type;
    @SanBoxViewInject(R.id.iv_order_img)
    private ImageView iv_order_img;
    @SanBoxViewInject(R.id.tv_status)
    private TextView tv_status;
    @SanBoxViewInject(R.id.tv_status_info)
    private TextView tv_status_info;
    @SanBoxViewInject(R.id.tv_order_title)
    private TextView tv_order_title;
    @SanBoxViewInject(R.id.tv_order_org)
    private TextView tv_order_org;
    @SanBoxViewInject(R.id.tv_order_age)
    private TextView tv_order_age;
    @SanBoxViewInject(R.id.tv_price)
    private TextView tv_price;
    @SanBoxViewInject(R.id.tv_tip)
    private TextView tv_tip;

    private String orderNo;//number of the paid order, used to request its data

    private OrderModel order;//the paid order

    /**
     * init the views and load the order
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_sucess);
        SanBoxViewUtils.inject(this);

        // Loading depends entirely on the image bytes: a null array skips both the image and the
        // order.
        byte[] bis = BitmapByte.bitmapByte;
        if (bis != null) {
            iv_order_img.setImageBitmap(BitmapFactory.decodeByteArray(bis, 0, bis.length));
            // On this request path the shared fields are not cleared here.
            if (BitmapByte.order == null) {//cached order JSON; if absent, request the order by its number
                orderNo = BitmapByte.orderNo;
                reqCourseOrderInfo();
            } else {
                order = new Gson().fromJson(BitmapByte.order, OrderModel.class);
                exeUI();
                BitmapByte.bitmapByte = null;
                BitmapByte.order = null;
                BitmapByte.orderNo = null;
            }
        }
    }


    /**
     * button to show us the detail about the order.
     */
    @SanBoxOnClick(R.id.btn_look_order)
    public void btn_look_order(View view) {
        // order stays null until the cached JSON is parsed or the request succeeds.
        if (order == null) {
            return;
        }
        Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
        intent.putExtra("orderNo", order.getOrderNo());
        startActivity(intent);
    }

    @SanBoxOnClick(R.id.rl_back)
    public void rl_back(View view) {
        finish();
    }

    /**
     * go back to the home page by finishing every activity above the first one.
     */
    @SanBoxOnClick(R.id.btn_back_home)
    public void btn_back_home(View view) {
        // activityList comes from ActivityFrame and is walked from the top down to index 1,
        // keeping index 0. With 4 entries, indices 3, 2 and 1 are finished.
        for (int i = activityList.size() - 1; i > 0; i--) {
            activityList.get(i).finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;//consume all keys, so the page can only be left through its buttons
    }

    /**
     * fill the views with the order data
     */
    private void exeUI() {
        tv_status.setText(OrderUtils.getStatusCn(order.getStatus(), order.getReviewStatus()));
        tv_status_info.setText(OrderUtils.getStatusDo(order.getStatus(), order.getReviewStatus()));
        tv_order_title.setText(order.getOrgName());
        // Type "101" shows the first goods item's category tags, and "103" shows its title in
        // tv_order_org; any other type shows neither. At least one goods entry is required,
        // because index 0 is read for the age tag as well.
        if (order.getOrderType().equals("101")) {
            fl_business_type.setVisibility(View.VISIBLE);
            analyzeBusiness(order.getGoods().get(0).getCategoryTagCn(), fl_business_type, 8, 3, 12);
        } else if (!order.getOrderType().equals("102") && order.getOrderType().equals("103")) {
            tv_order_org.setVisibility(View.VISIBLE);
            tv_order_org.setText(order.getGoods().get(0).getTitle());
        }
        tv_order_age.setText(order.getGoods().get(0).getAgeTagCn());

        initPrice();

        initTip();
    }

    /**
     * init price
     */
    private void initPrice() {
        // The text starts with "合计:" at indices 0 to 2. Both spans begin at index 3, so they cover
        // the two spaces, "¥" and the amount.
        tv_price.setText("合计:  ¥" + Utils.F2Y(order.getPayMoney()));

        TextStyleUtils textStyleUtils = TextStyleUtils.getInstance();
        textStyleUtils.init(tv_price);
        textStyleUtils.addForeColorSpan(0xFFF39800, 3, tv_price.getText().length());
        textStyleUtils.addFontSpan(16, 3, tv_price.getText().length());
    }

    /**
     * init tip
     */
    private void initTip() {
        TextStyleUtils textStyleUtils = TextStyleUtils.getInstance();
        textStyleUtils.init(tv_tip);
        String tip = tv_tip.getText().toString();
        // Colors the tip from its first "请" to the end of the text, so everything before that
        // character keeps its default color.
        textStyleUtils.addForeColorSpan(0xFFF39800, tip.indexOf("请"), tip.length());
    }

    /**
     * add a tag view to the flow layout for each comma-separated category
     */
    private void analyzeBusiness(String str, FlowLayout fl, int pw, int ph, int textSize) {
        // A copy of the tag builder in OrderSubmitActivity: untrimmed comma-separated entries each
        // become one padded, centered tag. A null string throws.
        if (!TextUtils.isEmpty(str.trim())) {
            String[] categorys = str.split(",");
            int pxw = dp2px(pw);
            int pxh = dp2px(ph);
            for (int i = 0; i < categorys.length; i++) {
                TextView textView = new TextView(this);
                textView.setPadding(pxw, pxh, pxw, pxh);
                textView.setText(categorys[i]);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(0xff666666);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                textView.setBackgroundResource(R.drawable.corner_5_stroke_vgray);
                fl.addView(textView);
            }
        }
    }

    /**
     * request the order info by its number.
     */
    private void reqCourseOrderInfo() {
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqCourseOrderInfo(this, orderNo, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    Gson gson = new Gson();
                    // The response data is serialized back to JSON and parsed again to turn it
                    // into an OrderModel.
                    order = gson.fromJson(gson.toJson(ret.getData()), OrderModel.class);
                    // If the request fails, nothing is displayed and order stays null.
                    exeUI();
                }
            }
        });
    }
}
