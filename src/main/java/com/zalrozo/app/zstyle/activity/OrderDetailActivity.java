/*
 * Shows one order, looked up by the "orderNo" Intent extra, and offers payment, review or
 * navigation according to its status. onCreate injects the views, then reqCourseOrderInfo asks
 * SanBoxService for the order; a successful reply is stored in the order field and exeUI fills the
 * header, price rows, tags, star rating, confirmation code with its QR image, and the remark. The
 * course, organization and button handlers read that field too, and before it is set they do
 * nothing or show a waiting toast. Payment runs btn_done, then checkOrders, then payByAli or
 * payByWx, which leave the product image and order JSON in static BitmapByte fields that exeUI
 * also reads.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.other.zxing.ZxingUtils;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.AliPayModel;
import com.zalrozo.app.zstyle.model.GoodJson;
import com.zalrozo.app.zstyle.model.OrderModel;
import com.zalrozo.app.zstyle.model.OrderUtils;
import com.zalrozo.app.zstyle.model.WXPayModel;
import com.zalrozo.app.zstyle.pay.Alipay;
import com.zalrozo.app.zstyle.pay.Wxpay;
import com.zalrozo.app.zstyle.pop.AutoBtnPop;
import com.zalrozo.app.zstyle.pop.ZxingImagePop;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.BitmapByte;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.weiget.FlowLayout;
import com.tendcloud.tenddata.TCAgent;

import java.io.ByteArrayOutputStream;

public class OrderDetailActivity extends ActivityFrame {
    @SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
    private RelativeLayout rl_back;
    @SanBoxViewInject(value = R.id.tv_title, text = R.string.order_detail)
    private TextView tv_title;
    @SanBoxViewInject(R.id.tv_status)
    private TextView tv_status;
    @SanBoxViewInject(R.id.tv_organ_name)
    private TextView tv_organ_name;
    @SanBoxViewInject(R.id.iv_order_img)
    private ImageView iv_order_img;
    @SanBoxViewInject(R.id.tv_order_title)
    private TextView tv_order_title;
    @SanBoxViewInject(R.id.tv_order_age)
    private TextView tv_order_age;
    @SanBoxViewInject(R.id.tv_status_info)
    private TextView tv_status_info;
    @SanBoxViewInject(R.id.rl_bottom)
    private RelativeLayout rl_bottom;
    @SanBoxViewInject(R.id.rl_bottom_btn)
    private RelativeLayout rl_bottom_btn;
    @SanBoxViewInject(R.id.rl_bottom_course)
    private RelativeLayout rl_bottom_course;
    @SanBoxViewInject(R.id.rl_star)
    private RelativeLayout rl_star;
    @SanBoxViewInject(R.id.btn_done)
    private Button btn_done;
    @SanBoxViewInject(R.id.tv_pay_money)
    private TextView tv_pay_money;
    @SanBoxViewInject(R.id.tv_order_number)
    private TextView tv_order_number;
    @SanBoxViewInject(R.id.tv_order_time)
    private TextView tv_order_time;

    @SanBoxViewInject(R.id.tv_course_num)
    private TextView tv_course_num;
    @SanBoxViewInject(R.id.tv_validity)
    private TextView tv_validity;
    @SanBoxViewInject(R.id.tv_remark)
    private TextView tv_remark;
    @SanBoxViewInject(R.id.fl_business_type)
    private FlowLayout fl_business_type;
    @SanBoxViewInject(R.id.ll_price)
    private LinearLayout ll_price;
    @SanBoxViewInject(R.id.ll_star)
    private LinearLayout ll_star;
    @SanBoxViewInject(R.id.v_star)
    private View v_star;
    @SanBoxViewInject(R.id.qrImage)
    private ImageView qrImage;

    @SanBoxViewInject(R.id.rl_remark)
    private LinearLayout rl_remark;
    @SanBoxViewInject(R.id.tv_course_num_name)
    private TextView tv_course_num_name;
    /**
     * QR image of the confirmation code; exeUI sets it only for status "2" when
     * ZxingUtils.createImage returns a bitmap, so it stays null for every other status.
     */
    private Bitmap bm;


    /**
     * Taken from the launching Intent in reqCourseOrderInfo and sent as the lookup key of the
     * order request.
     */
    private String orderNo;

    /**
     * Stays null until the order request succeeds. The click handlers below read it and check
     * for null.
     */
    private OrderModel order;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Injection has to come before the request, because the success callback runs exeUI, which
        // writes into the injected views.
        SanBoxViewUtils.inject(this);
        reqCourseOrderInfo();


    }


    @SanBoxOnClick(R.id.rl_back)
    public void rl_back(View v) {
        finish();
    }

    @SanBoxOnClick(R.id.qrImage)
    public void qrImage(View v) {
        // bm is null unless the order had status "2" and a QR image was built, so the tap does
        // nothing otherwise.
        if (bm != null) {
            ZxingImagePop zxingImagePop = new ZxingImagePop(this, bm);
            zxingImagePop.init();
        }
    }

    @SanBoxOnClick(R.id.rl_course)
    public void rl_course(View v) {
        // Nothing happens until the order has loaded with at least one good; only the first good
        // supplies the course or activity id.
        if (order == null || order.getGoods() == null || order.getGoods().size() == 0) {

        } else {
            // Type "101" opens the organization course page and type "103" the sports page; every
            // other type, including "102", does nothing on tap.
            if (order.getOrderType().equals("101")) { //机构
                Intent intent = new Intent(this, OrganCourseDetailActivity.class);
                intent.putExtra("orgCourseId", order.getGoods().get(0).getCourseId());
                intent.putExtra("orgName", order.getOrgName());
                startActivity(intent);
            } else if (order.getOrderType().equals("103")) { //赛事
                Intent intent = new Intent(this, SportsDetailActivity.class);
                // The activity id is turned into a String by concatenation before it is put into
                // the extra.
                intent.putExtra("activityId", "" + order.getGoods().get(0).getActivityId());
                intent.putExtra("orgName", order.getOrgName());
                startActivity(intent);
            }
        }
    }

    @SanBoxOnClick(R.id.btn_done)
    public void btn_done(View v) {
        if (order == null) {
            SanBoxToast.makeText(getApplicationContext(), "数据请求中", Toast.LENGTH_LONG, SanBoxToast.ToastView.type1).show();
        } else {
            // Status "1" offers the two payment choices; popup position 0 maps to pay type "101"
            // and position 1 to "201", the codes that checkOrders switches on.
            if (order.getStatus().equals("1")) { //待付款
                final AutoBtnPop autoBtnPop = new AutoBtnPop(this);
                autoBtnPop.create().addBtn("支付宝", "微信支付").show();
                autoBtnPop.setOnClickListener(new AutoBtnPop.OnClickListener() {

                    @Override
                    public void onOther(int postion) {
                        switch (postion) {
                            case 0:
                                checkOrders("101");
                                break;
                            case 1:
                                checkOrders("201");
                                break;
                        }
                        // The popup is dismissed after checkOrders has been started, whichever
                        // choice was made.
                        autoBtnPop.dismiss();
                    }

                    @Override
                    public void onCencle() {
                        autoBtnPop.dismiss();
                    }
                });
            } else if (order.getStatus() != null && Integer.valueOf(order.getStatus()) > 4) {//评论
                if (order.getReviewStatus() != null && order.getReviewStatus().equals("0")) {
                    Intent intent = new Intent(this, OrderEvaluateActivity.class);
                    intent.putExtra("orderNo", order.getOrderNo());
                    intent.putExtra("orgCode", order.getOrgCode());
                    startActivity(intent);
                }
            }
        }

    }

    @SanBoxOnClick(R.id.rl_organ)
    public void rl_organ(View v) {
        // orgStatus "9" opens OrganActivity and any other value opens OrganDetailActivity; each
        // branch records its own TCAgent event, and nothing happens before the order is loaded.
        if (order != null && order.getOrgStatus().equals("9")) { //vip
            TCAgent.onEvent(getApplicationContext(), "订单详情-查看vip机构");
            Intent intent = new Intent(getApplicationContext(), OrganActivity.class);
            intent.putExtra("orgCode", order.getOrgCode());
            startActivity(intent);
        } else if (order != null) {
            TCAgent.onEvent(getApplicationContext(), "订单详情-查看机构");
            Intent intent = new Intent(getApplicationContext(), OrganDetailActivity.class);
            intent.putExtra("orgCode", order.getOrgCode());
            startActivity(intent);
        }
    }


    private void reqCourseOrderInfo() {
        orderNo = getIntent().getStringExtra("orderNo");
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqCourseOrderInfo(this, orderNo, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                // On failure nothing is shown and order stays null, so the click handlers keep
                // treating the order as not loaded.
                if (ret.isSucess()) {
                    Gson gson = new Gson();
                    // The reply data is written back to JSON and parsed again, which turns the
                    // generic result data into an OrderModel.
                    order = gson.fromJson(gson.toJson(ret.getData()), OrderModel.class);
                    exeUI(order);
                }
            }
        });
    }


    /**
     * Assumes the order has at least one good; only the first good supplies the title, age tag,
     * image and categories.
     */
    private void exeUI(OrderModel order) {
        GoodJson goodJson = order.getGoods().get(0);
        tv_status.setText(OrderUtils.getStatusCn(order.getStatus(), order.getReviewStatus()));
        tv_organ_name.setText(order.getOrgName());
        tv_order_title.setText(goodJson.getTitle());
        tv_order_age.setText(goodJson.getAgeTagCn());

        // Bytes left in BitmapByte by an earlier payment handoff take priority; otherwise the
        // first entry of the semicolon-separated imgurl is loaded, e.g. "a.jpg;b.jpg" loads
        // "a.jpg".
        byte[] bis = BitmapByte.bitmapByte;
        if (bis == null) {
            String[] imgs = goodJson.getImgurl().split(";");
            Utils.loadheadAll(imgs[0], iv_order_img, 64);
        } else {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);

            iv_order_img.setImageBitmap(bitmap);

        }
        tv_status_info.setText(OrderUtils.getStatusDo(order.getStatus(), order.getReviewStatus()));

        // Called with the total only, so the varargs price array is empty, the discount loop adds
        // no rows, and only the total row (when non-zero) and the divider are added.
        initPriceVeiw(order.getTotalMoney());

        // Type "101" shows its category tags, "102" changes nothing, and "103" relabels the code
        // row as an activity code.
        if (order.getOrderType().equals("101")) {
            fl_business_type.setVisibility(View.VISIBLE);
            analyzeBusiness(goodJson.getCategoryTagCn(), fl_business_type, 8, 3, 12);
        } else if (order.getOrderType().equals("102")) {

        } else if (order.getOrderType().equals("103")) {
            tv_course_num_name.setText("活动码");
        }
        tv_pay_money.setText("¥" + Utils.F2Y(order.getPayMoney()));
        tv_order_number.setText("订单编号:" + order.getOrderNo());
        tv_order_time.setText("下单时间:" + order.getCreateTime());

        // One of three bottom layouts is chosen. A reviewed order (status above 4, reviewStatus
        // "1") shows its star score. Status "2" or "3" shows the confirmation code. Every other
        // status shows the action button. Example: status "5" with reviewStatus "0" fails the
        // first two tests and reaches the "评价" button.
        if (order.getStatus() != null && Integer.valueOf(order.getStatus()) > 4
                && order.getReviewStatus() != null && order.getReviewStatus().equals("1")) {
            rl_bottom_course.setVisibility(View.GONE);
            rl_bottom_btn.setVisibility(View.GONE);

            v_star.setVisibility(View.VISIBLE);
            rl_star.setVisibility(View.VISIBLE);
            initStarView(order.getScore());

        } else if (order.getStatus().equals("2") || order.getStatus().equals("3")) { //活动码 已使用过期
            rl_bottom_course.setVisibility(View.VISIBLE);
            rl_bottom_btn.setVisibility(View.GONE);
            tv_course_num.setText(order.getConfirmCode());
            // The validity row is filled with the order's creation time.
            tv_validity.setText(order.getCreateTime());
        } else {
            rl_bottom_course.setVisibility(View.GONE);
            rl_bottom_btn.setVisibility(View.VISIBLE);
            if (order.getStatus().equals("1")) {
                btn_done.setText("付款");
            } else if (order.getStatus() != null && Integer.valueOf(order.getStatus()) > 4
                    && order.getReviewStatus() != null && order.getReviewStatus().equals("0")) {
                btn_done.setText("评价");
            } else {
                rl_bottom_btn.setVisibility(View.GONE);
            }
        }
        // The QR code must be built after the branch above, because it encodes the text of
        // tv_course_num, which that branch set to the confirmation code for status "2"; it is 50dp
        // square.
        if (order.getStatus().equals("2")) {
            bm = ZxingUtils.createImage(tv_course_num.getText().toString(), Utils.dip2px(this, 50), Utils.dip2px(this, 50));
            if (bm != null) {
                qrImage.setVisibility(View.VISIBLE);
                qrImage.setImageBitmap(bm);
            }
        }

        // The remark row is hidden for a null or empty remark.
        if (order.getRemark() == null || "".equals(order.getRemark())) {
            rl_remark.setVisibility(View.GONE);
        } else {
            rl_remark.setVisibility(View.VISIBLE);
            tv_remark.setText(order.getRemark());
        }
    }

    /**
     * Clearing first keeps a repeated call from stacking stars; five images are always added, the
     * first score of them filled, e.g. score 3 gives three filled and two empty, and any score of
     * 5 or more fills all five.
     */
    private void initStarView(int score) {
        ll_star.removeAllViews();
        for (int i = 0; i < 5; i++) {
            if (i < score) {
                ll_star.addView(initImageView(R.drawable.view_icon_pingjiaxingxing));
            } else {
                ll_star.addView(initImageView(R.drawable.view_icon_pingjiaxingxing2));
            }
        }
    }

    /**
     * Builds one 25dp square star, with the drawable set as its background.
     */
    private ImageView initImageView(int res) {
        int w = Utils.dip2px(this, 25);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(res);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * A null or zero total adds no total row. Each price entry is "name-value", split at its first
     * hyphen, so "Coupon-500" becomes a row named "Coupon" showing "-¥" plus F2Y(500). The value
     * part must be an integer.
     */
    private void initPriceVeiw(Integer total, String... price) {
        if (total != null && total != 0) {
            RelativeLayout rl_total = new RelativeLayout(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = Utils.dip2px(getApplicationContext(), 15);
            lp.topMargin = Utils.dip2px(getApplicationContext(), 10);

            TextView tv_total = new TextView(this);
            tv_total.setTextColor(0xFF666666);
            tv_total.setText("课程总价");
            tv_total.setLayoutParams(lp);
            rl_total.addView(tv_total);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp2.rightMargin = Utils.dip2px(getApplicationContext(), 15);
            lp2.topMargin = Utils.dip2px(getApplicationContext(), 10);

            TextView tv_total_value = new TextView(this);
            tv_total_value.setTextColor(0xFF999999);
            tv_total_value.setText("¥" + Utils.F2Y(total));
            tv_total_value.setLayoutParams(lp2);
            rl_total.addView(tv_total_value);
            ll_price.addView(rl_total);
        }

        if (price != null) {

            for (String mprice : price) {
                String name = mprice.substring(0, mprice.indexOf("-"));
                int value = Integer.valueOf(mprice.substring(mprice.indexOf("-") + 1, mprice.length()));
                // A zero amount returns at once, so the entries after it and the divider at the
                // end are not added.
                if (value == 0) {
                    return;
                }
                RelativeLayout rl_total = new RelativeLayout(this);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = Utils.dip2px(getApplicationContext(), 15);
                lp.topMargin = Utils.dip2px(getApplicationContext(), 10);

                TextView tv_total = new TextView(this);
                tv_total.setTextColor(0xFF666666);
                tv_total.setText(name);
                tv_total.setLayoutParams(lp);
                rl_total.addView(tv_total);

                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp2.rightMargin = Utils.dip2px(getApplicationContext(), 15);
                lp2.topMargin = Utils.dip2px(getApplicationContext(), 10);

                TextView tv_total_value = new TextView(this);
                tv_total_value.setTextColor(0xFF999999);
                tv_total_value.setText("-¥" + Utils.F2Y(value));
                tv_total_value.setLayoutParams(lp2);
                rl_total.addView(tv_total_value);
                ll_price.addView(rl_total);
            }
        }

        // Ends the price block with a full-width view 1dp high and a 10dp top margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(this, 1));
        lp.topMargin = Utils.dip2px(this, 10);
        View view = new View(this);
        view.setLayoutParams(lp);
        ll_price.addView(view);

    }

    /**
     * str must be non-null because it is trimmed before the check; a blank string adds no tags.
     * Otherwise each comma-separated part, e.g. "Art,Music", becomes one padded, centered tag
     * whose padding is given in dp and text size in sp.
     */
    private void analyzeBusiness(String str, FlowLayout fl, int pw, int ph, int textSize) {
        if (!TextUtils.isEmpty(str.trim())) {
            String[] categorys = str.split(",");
            int pxw = dp2px(pw);
            int pxh = dp2px(ph);
            for (int i = 0; i < categorys.length; i++) {
                TextView textView = new TextView(this);
                textView.setPadding(pxw, pxh, pxw, pxh);
                textView.setText(categorys[i]);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(0xFF666666);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                textView.setBackgroundResource(R.drawable.corner_5_stroke_vgray);
                fl.addView(textView);

            }
        }
    }

    /**
     * Needs order to be loaded; it is reached only from the payment popup, which btn_done opens
     * only after order is set. The reply is parsed as Alipay parameters for "101" and as WeChat
     * parameters for "201"; a failed reply shows its error message as a toast.
     */
    private void checkOrders(final String payType) {
        final GoodJson goodJson = order.getGoods().get(0);
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqCheckOrders(this, order.getOrderNo(), payType, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    if (payType.equals("101")) {

                        AliPayModel aliPayModel = Utils.wsConvertData(ret, AliPayModel.class);
                        payByAli(aliPayModel, goodJson);
                    } else if (payType.equals("201")) {
                        WXPayModel wxPayModel = Utils.wsConvertData(ret, WXPayModel.class);
                        // The "package" entry is read by hand from the raw reply data and stored
                        // through setpAckage; package is a reserved word in Java.
                        wxPayModel.setpAckage((String) ret.getData().get("package"));
                        payByWx(wxPayModel);
                    }
                } else {
                    SanBoxToast.makeText(getApplicationContext(), ret.getErrorMessage(), Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
                }
            }
        });
    }

    private void payByAli(AliPayModel aliPayModel, GoodJson goodJson) {
        Alipay alipay = new Alipay(this);

        // The pay amount is passed as the String form of Utils.F2Y applied to payMoney.
        alipay.pay(aliPayModel, goodJson.getTitle(), goodJson.getIntro(), "" + Utils.F2Y(order.getPayMoney()), new Alipay.PayCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(getApplicationContext(), OrderSucessActivity.class);
                // The displayed image must be a BitmapDrawable for this cast; it is saved as PNG
                // bytes, together with the order JSON, so the next screen can read them from
                // BitmapByte.
                Bitmap bmp = ((BitmapDrawable) iv_order_img.getDrawable()).getBitmap();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                BitmapByte.bitmapByte = baos.toByteArray();
                BitmapByte.order = new Gson().toJson(order);
                BitmapByte.orderNo = null;
                startActivity(intent);
            }

            @Override
            public void onWait() {

            }

            @Override
            public void onFail() {
                // Clearing the shared fields after a failure makes a later exeUI load the image
                // from its URL again instead of reusing stale bytes.
                BitmapByte.order = null;
                BitmapByte.bitmapByte = null;
                BitmapByte.orderNo = null;
            }
        });
    }

    private void payByWx(WXPayModel wxPayModel) {
        // Unlike the Alipay path, the same image and order snapshot is written before the payment
        // starts, and nothing in this class clears it afterwards.
        Bitmap bmp = ((BitmapDrawable) iv_order_img.getDrawable()).getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        BitmapByte.bitmapByte = baos.toByteArray();
        BitmapByte.order = new Gson().toJson(order);
        BitmapByte.orderNo = null;
        Wxpay wxpay = new Wxpay(this);
        wxpay.pay(wxPayModel);
    }

}
