/*
 * Shows a course read from the Intent as an order summary, lets the user pick a payment method and
 * create the order, then hands the server's reply to Alipay or Wxpay. The radio group sets
 * payType, which decides both how the order reply is converted and which payer runs. Tapping
 * create checks that a method is chosen, sets isOnCreate, fills the order parameters from the
 * course and sends the request; the callback clears the flag. Before OrderSucessActivity opens,
 * the course image is written as PNG bytes, with the order number, into the static BitmapByte
 * fields, which that page reads.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.AliPayModel;
import com.zalrozo.app.zstyle.model.OrganCourseModel;
import com.zalrozo.app.zstyle.model.WXPayModel;
import com.zalrozo.app.zstyle.pay.Alipay;
import com.zalrozo.app.zstyle.pay.Wxpay;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.BitmapByte;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.weiget.FlowLayout;

import java.io.ByteArrayOutputStream;

/**
 * 提交订单界面，提交订单后跳转到支付宝或微信客户端进行支付。
 */
public class OrderSubmitActivity extends ActivityFrame implements RadioGroup.OnCheckedChangeListener {
    @SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
    private RelativeLayout rl_back;
    @SanBoxViewInject(value = R.id.tv_title, text = R.string.submit_order)
    private TextView tv_title;
    @SanBoxViewInject(R.id.fl_business_type)
    private FlowLayout fl_business_type;
    @SanBoxViewInject(R.id.iv_order_img)
    private ImageView iv_order_img;
    @SanBoxViewInject(R.id.tv_order_title)
    private TextView tv_order_title;
    @SanBoxViewInject(R.id.tv_order_age)
    private TextView tv_order_age;
    @SanBoxViewInject(R.id.tv_organ_name)
    private TextView tv_organ_name;
    @SanBoxViewInject(R.id.tv_price)
    private TextView tv_price;
    @SanBoxViewInject(R.id.rg_pay)
    private RadioGroup rg_pay;
    @SanBoxViewInject(R.id.rb_alipay)
    private RadioButton rb_alipay;
    @SanBoxViewInject(R.id.rb_wxpay)
    private RadioButton rb_wxpay;
    @SanBoxViewInject(R.id.et_remark)
    private EditText et_remark;
    @SanBoxViewInject(R.id.ll_price)
    private LinearLayout ll_price;

    private OrganCourseModel organCourseModel;//从Intent中解析出的机构课程

    private String goodsJson;//所购课程的JSON，传到服务器作为产生订单的参数
    private String otherId;//机构编号
    private String payType;//充当一个标志，标志是支付宝支付还是微信支付
    private Integer totalMoney;//机构课程的价格
    private Integer payMoney;//实付款

    /**
     * Set to true when a create request starts and back to false in its callback, after both
     * success and failure; while it is true, taps on create show a toast instead of sending a
     * second request.
     */
    private boolean isOnCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_submit);
        // Must run before the listeners below are attached, because rg_pay and et_remark are only
        // assigned through injection.
        SanBoxViewUtils.inject(this);
        rg_pay.setOnCheckedChangeListener(this);
        // Any editor action on the remark field hides the keyboard, and returning true consumes
        // the action.
        et_remark.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_remark, 2); //显示输入法
                imm.hideSoftInputFromWindow(et_remark.getWindowToken(), 0); //隐藏输入法
                return true;
            }
        });

        // Runs after injection because it writes into the injected views.
        initInfoView();
    }

    /*
    * 返回键
    * */
    @SanBoxOnClick(R.id.rl_back)
    public void rl_back(View view) {
        finish();
    }

    /*
    * 创建订单执行操作
    * */
    @SanBoxOnClick(R.id.tv_create_order)
    public void tv_create_order(View v) {
        if (!isOnCreate) {
            if (check()) {
                // The flag is raised before the request goes out, so a second tap during the
                // network call cannot create a duplicate order.
                isOnCreate = true;
                // Must come before reqCreateOrders, which reads goodsJson, otherId, totalMoney and
                // payMoney as set here.
                initPayParm();
                reqCreateOrders();
            }
        } else {
            SanBoxToast.makeText(getApplicationContext(), "正在创建订单,请稍后", 0, SanBoxToast.ToastView.type1).show();
        }
    }

    /*
    * 调用接口创建订单，成功后按所选支付方式调用支付宝支付或微信支付
    * */
    private void reqCreateOrders() {
        SanBoxService SBService = SanBoxService.getInstance();
        String remark;
        // A null remark text is sent as an empty string; otherwise the field's text is sent as
        // typed.
        if (et_remark.getText() == null || "".equals(et_remark.getText())) {
            remark = "";
        } else {
            remark = et_remark.getText().toString();
        }
        SBService.reqCreateOrders(this, "101", payType, totalMoney, payMoney, 0, 0, null, otherId,
                goodsJson, remark, new RequestCallback() {
                    @Override
                    public void complete(WsResult ret) {
                        if (ret.isSucess()) {
                            // The codes match those set in onCheckedChanged: "101" converts the
                            // reply to an AliPayModel, "201" to a WXPayModel.
                            if (payType.equals("101")) {
                                AliPayModel aliPayModel = Utils.wsConvertData(ret, AliPayModel.class);
                                payByAli(aliPayModel);//调用客户端支付宝支付
                            } else if (payType.equals("201")) {
                                WXPayModel wxPayModel = Utils.wsConvertData(ret, WXPayModel.class);
                                // The "package" entry is copied from the raw data map onto the
                                // model explicitly, in addition to the generic conversion.
                                wxPayModel.setpAckage((String) ret.getData().get("package"));
                                payByWx(wxPayModel);
                            }
                        } else {
                            SanBoxToast.makeText(getApplicationContext(), ret.getErrorMessage(), 0, SanBoxToast.ToastView.type1).show();
                        }
                        // Reset after either branch so the user can tap create again, for example
                        // after an error toast.
                        isOnCreate = false;
                    }
                });
    }

    /*
    * 检测支付方式是否选中，都必须在生成订单之前操作
    * */
    private boolean check() {
        boolean b = false;
        // At least one of the two radio buttons must be checked, or a toast is shown and the order
        // is not created.
        if (!rb_alipay.isChecked() && !rb_wxpay.isChecked()) {
            SanBoxToast.makeText(getApplicationContext(), "请选择支付方式", 0, SanBoxToast.ToastView.type1).show();
        } else {
            b = true;
        }

        return b;
    }

    /*
    * 当支付宝和微信支付之间切换的时候，这里会作出相应的支付方式选择
    * */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only these two ids change payType; any other id leaves its previous value.
        if (checkedId == R.id.rb_alipay) {
            payType = "101";
        } else if (checkedId == R.id.rb_wxpay) {
            payType = "201";
        }
    }

    /*
    * 解析传入的机构课程并初始化订单信息界面
    * */
    private void initInfoView() {
        // The extra "OrganCourse" holds the course as JSON. The image URL field is split on ";"
        // and only the first entry is loaded, so "a.jpg;b.jpg" shows a.jpg.
        organCourseModel = new Gson().fromJson(getIntent().getStringExtra("OrganCourse"), OrganCourseModel.class);
        String[] imgs = organCourseModel.getImgurl().split(";");
        Utils.loadImageAll(imgs[0], iv_order_img, 64);
        tv_order_title.setText(organCourseModel.getTitle());
        tv_order_age.setText(organCourseModel.getAgeTagCn());
        // The price is formatted through Utils.F2Y and prefixed with "¥"; the same F2Y formatting
        // is used for every amount on this page.
        tv_price.setText("¥" + Utils.F2Y(organCourseModel.getPrice()));
        // Category tags get 8dp horizontal and 3dp vertical padding and 12sp text.
        analyzeBusiness(organCourseModel.getCategoryTagCn(), fl_business_type, 8, 3, 12);
        tv_organ_name.setText(organCourseModel.getTitle());

        // No deduction entries are passed, so only the total row and the divider are added.
        initPriceVeiw(organCourseModel.getPrice());
    }

    /**
     * Trimming is used only for the emptiness test. The split entries keep their spaces, so "Art,
     * Music" yields "Art" and " Music". A null string throws.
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
                textView.setTextColor(0xff666666);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                textView.setBackgroundResource(R.drawable.corner_5_stroke_vgray);
                fl.addView(textView);
            }
        }
    }

    /*
    * 初始化创建订单所需的参数
    * */
    private void initPayParm() {
        // Builds a one-item list with quantity 1 and the id unquoted. For id 42 it gives
        // [{"id":42,"amount":1}].
        goodsJson = "[{\"id\":" + organCourseModel.getId() + ",\"amount\":1}]";
        otherId = organCourseModel.getOrgCode();
        totalMoney = organCourseModel.getPrice();
        // No deductions are applied, so the amount paid equals the course price.
        payMoney = totalMoney;
    }

    /*
    * 生成价格明细布局：课程总价、各项“名称-金额”减免，最后加一条分隔
    * */
    private void initPriceVeiw(Integer total, String... price) {
        if (total != null && total != 0) {
            RelativeLayout rl_total = new RelativeLayout(this);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = Utils.dip2px(getApplicationContext(), 15);
            lp.topMargin = Utils.dip2px(getApplicationContext(), 10);
            TextView tv_total = new TextView(this);
            tv_total.setTextColor(0xff666666);
            tv_total.setText("课程总价");
            tv_total.setLayoutParams(lp);
            rl_total.addView(tv_total);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The amount label is right-aligned with a 15dp right margin, opposite the
            // left-aligned label.
            lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp2.rightMargin = Utils.dip2px(getApplicationContext(), 15);
            lp2.topMargin = Utils.dip2px(getApplicationContext(), 10);
            TextView tv_total_value = new TextView(this);
            tv_total_value.setTextColor(0xff999999);
            tv_total_value.setText("¥" + Utils.F2Y(total));
            tv_total_value.setLayoutParams(lp2);
            rl_total.addView(tv_total_value);

            ll_price.addView(rl_total);
        }

        if (price != null) {
            for (String mprice : price) {
                String name = mprice.substring(0, mprice.indexOf("-"));
                int value = Integer.valueOf(mprice.substring(mprice.indexOf("-") + 1, mprice.length()));

                if (value == 0) {
                    return;
                }

                RelativeLayout rl_total = new RelativeLayout(this);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = Utils.dip2px(getApplicationContext(), 15);
                lp.topMargin = Utils.dip2px(getApplicationContext(), 10);
                TextView tv_total = new TextView(this);
                tv_total.setTextColor(0xff666666);
                tv_total.setText(name);
                tv_total.setLayoutParams(lp);
                rl_total.addView(tv_total);

                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp2.rightMargin = Utils.dip2px(getApplicationContext(), 15);
                lp2.topMargin = Utils.dip2px(getApplicationContext(), 10);
                TextView tv_total_value = new TextView(this);
                tv_total_value.setTextColor(0xff999999);
                tv_total_value.setText("-¥" + Utils.F2Y(value));
                tv_total_value.setLayoutParams(lp2);
                rl_total.addView(tv_total_value);

                ll_price.addView(rl_total);
            }
        }

        // A full-width view 1dp tall, with a 10dp top margin, closes the price block.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(this, 1));
        lp.topMargin = Utils.dip2px(this, 10);
        View view = new View(this);
        view.setLayoutParams(lp);
        ll_price.addView(view);
    }


    /*
    * 调用支付宝支付，成功后跳转支付成功页，失败后跳转订单详情页
    * */
    private void payByAli(final AliPayModel aliPayModel) {
        Alipay alipay = new Alipay(this);
        // The amount shown to Alipay is payMoney formatted through F2Y, together with the course
        // title and intro.
        alipay.pay(aliPayModel, organCourseModel.getTitle(), organCourseModel.getIntro(), "" + Utils.F2Y(payMoney), new Alipay.PayCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(getApplicationContext(), OrderSucessActivity.class);
                // Assumes the loaded image is a BitmapDrawable, or the cast throws. The order JSON
                // is cleared so the success page fetches the order by number.
                Bitmap bmp = ((BitmapDrawable) iv_order_img.getDrawable()).getBitmap();
                // 将Bitmap转换成字节数组
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                BitmapByte.bitmapByte = baos.toByteArray();
                BitmapByte.order = null;
                BitmapByte.orderNo = aliPayModel.getOrderNo();
                startActivity(intent);
            }

            @Override
            public void onWait() {
            }

            @Override
            public void onFail() {
                // On failure, the order detail page opens for this order number, this page closes,
                // and the shared fields are cleared so no stale data reaches the success page.
                Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                intent.putExtra("orderNo", aliPayModel.getOrderNo());
                startActivity(intent);
                finish();
                BitmapByte.order = null;
                BitmapByte.bitmapByte = null;
                BitmapByte.orderNo = null;
            }
        });
    }

    private void payByWx(final WXPayModel wxPayModel) {
        // Unlike the Alipay path, the shared fields are filled before payment starts, whatever its
        // outcome, and this page is not finished here.
        Bitmap bmp = ((BitmapDrawable) iv_order_img.getDrawable()).getBitmap();
        // 将Bitmap转换成字节数组
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        BitmapByte.bitmapByte = baos.toByteArray();
        BitmapByte.order = null;
        BitmapByte.orderNo = wxPayModel.getOrderNo();

        Wxpay wxpay = new Wxpay(this);
        wxpay.pay(wxPayModel);
    }
}
