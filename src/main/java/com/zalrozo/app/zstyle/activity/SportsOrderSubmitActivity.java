/*
 * Shows the order checkout screen for one sports course, which arrives as JSON in the
 * "SportsOrganCourse" intent extra, and submits the order through SanBoxService. onCreate binds
 * the annotated views, registers the payment radio listener and fills the course summary and price
 * rows. Tapping the create-order button runs check, then initPayParm, then reqCreateOrders. The
 * request callback hands off to payByAli or payByWx based on payType. The isOnCreateOrder flag
 * blocks a second submission until that callback runs, and both payment paths pass the course
 * image bytes and order number to later screens through static fields of BitmapByte.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.AliPayModel;
import com.zalrozo.app.zstyle.model.SportsDetailDateModel;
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
 * 运动订单提交页面 Activity
 */
public class SportsOrderSubmitActivity extends ActivityFrame implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Each annotated field is filled by SanBoxViewUtils.inject in onCreate and stays null before
	 * that call.
	 */
	@SanBoxViewInject(value = R.id.rl_back, visibility = 0)
	private RelativeLayout rl_back;

	@SanBoxViewInject(value = R.id.tv_title, text = R.string.submit_order)
	private TextView tv_title;

	@SanBoxViewInject(R.id.et_remark)
	private EditText et_remark;

	@SanBoxViewInject(R.id.rg_pay)
	private RadioGroup rg_pay;

	@SanBoxViewInject(R.id.rb_alipay)
	private RadioButton rb_alipay;

	@SanBoxViewInject(R.id.rb_wxpay)
	private RadioButton rb_wxpay;

	@SanBoxViewInject(R.id.ll_price)
	private LinearLayout ll_price;

	@SanBoxViewInject(R.id.iv_order_img)
	private ImageView iv_order_img;

	@SanBoxViewInject(R.id.tv_organ_name)
	private TextView tv_organ_name;
	@SanBoxViewInject(R.id.tv_order_org)
	private TextView tv_order_org;
	@SanBoxViewInject(R.id.fl_business_type)
	private FlowLayout fl_business_type;
	@SanBoxViewInject(R.id.tv_order_title)
	private TextView tv_order_title;
	@SanBoxViewInject(R.id.tv_order_age)
	private TextView tv_order_age;
	@SanBoxViewInject(R.id.tv_price)
	private TextView tv_price;

	/**
	 * Parsed once in initInfoView. initPayParm and both payment paths read it, so they depend on
	 * onCreate having run first.
	 */
	private SportsDetailDateModel sportsDetailDateModel;

	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View view) {
		this.finish();
	}

	/**
	 * 生成订单
	 */
	@SanBoxOnClick(R.id.tv_create_order)
	public void tv_create_order(View v) {
		// The flag stays true from the moment a request is sent until its callback runs, so
		// repeated taps during the request only show a toast.
		if (!this.isOnCreateOrder) {
			// 首次发送请求
			if (this.check()) {
				// The flag is set before the request goes out and is cleared only inside the
				// request callback.
				this.isOnCreateOrder = true;
				this.initPayParm();
				this.reqCreateOrders();
			}
		} else {
			SanBoxToast.makeText(this.getApplicationContext(), "正在创建订单，请稍后", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
		}
	}

	/**
	 * 请求生成订单
	 */
	private void reqCreateOrders() {

		SanBoxService SBService = SanBoxService.getInstance();

		// The remark defaults to an empty string when the field holds no text.
		String remark = "";

		if (et_remark.getText() != null && !"".equals(et_remark.getText())) {
			remark = et_remark.getText().toString();
		}
		// totalMoney, payMoney, otherId and goodsJson come from initPayParm, so that call must
		// come first. payType was set by the radio listener and has already been checked to be
		// non-null by check().
		SBService.reqSportsCreateOrders(this, "103", payType, totalMoney, payMoney, 0, 0, null, otherId,
				goodsJson, remark, new RequestCallback() {

					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {

							// "101" and "201" are the same codes that onCheckedChanged assigns for
							// the Alipay and WeChat radio buttons.
							if (payType.equals("101")) {// 支付宝支付
								AliPayModel aliPayModel = Utils.wsConvertData(ret, AliPayModel.class);
								payByAli(aliPayModel);
							} else if (payType.equals("201")) {
								WXPayModel wxPayModel = Utils.wsConvertData(ret, WXPayModel.class);
								// The "package" value is read straight from the raw result data
								// map and set on the model through setpAckage before payment
								// starts.
								wxPayModel.setpAckage((String) ret.getData().get("package"));
								payByWx(wxPayModel);
							}

						} else {
							SanBoxToast.makeText(SportsOrderSubmitActivity.this.getApplicationContext(), ret.getErrorMessage(),
									Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();

						}
						// The flag is reset on both success and error, so the user can submit
						// again after a failure.
						isOnCreateOrder = false;
					}
				});
	}

	/**
	 * 校验
	 */
	private boolean check() {
		// Returns true only when one of the two payment radio buttons is checked. Otherwise it
		// shows a prompt and returns false.
		boolean result = false;

		if (rb_alipay.isChecked() || rb_wxpay.isChecked()) {// 已选择支付方式
			result = true;
		} else {
			SanBoxToast.makeText(getApplicationContext(), "请选择支付方式", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
		}
		return result;
	}

	/**
	 * goodsJson, otherId, totalMoney and payMoney are rebuilt by initPayParm before every request.
	 * payType stays null until a radio button is chosen.
	 */
	private String goodsJson;
	private String otherId;
	private Integer totalMoney;
	private Integer payMoney;
	private String payType;
	private boolean isOnCreateOrder = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order_submit);

		SanBoxViewUtils.inject(this);
		this.rg_pay.setOnCheckedChangeListener(this);
		// Returning true consumes the editor action, so the keyboard is dismissed instead of the
		// default action running.
		et_remark.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_remark, InputMethodManager.SHOW_FORCED);
				imm.hideSoftInputFromWindow(et_remark.getWindowToken(), 0);
				return true;
			}
		});
		// This must follow inject, because initInfoView writes into the injected views.
		this.initInfoView();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id leaves payType unchanged.
		if (checkedId == R.id.rb_alipay) {
			payType = "101";
		} else if (checkedId == R.id.rb_wxpay) {
			payType = "201";
		}
	}

	/**
	 * 初始化订单信息视图
	 */
	private void initInfoView() {
		sportsDetailDateModel = new Gson().fromJson(getIntent().getStringExtra("SportsOrganCourse"), SportsDetailDateModel.class);
		Utils.loadImageAll(sportsDetailDateModel.getImgurl(), iv_order_img, 64);
		tv_order_title.setText(sportsDetailDateModel.getTitle());
		tv_order_age.setText(getAgeTag(sportsDetailDateModel.getAge_level()));
		// The model's price string is parsed as an integer and formatted by Utils.F2Y. For
		// example, "1990" is parsed to 1990 and passed to F2Y, and the result is prefixed with ¥.
		tv_price.setText("¥" + Utils.F2Y(Integer.parseInt((sportsDetailDateModel.getPrice()))));
		tv_organ_name.setText(sportsDetailDateModel.getTitle());
		tv_order_org.setText(sportsDetailDateModel.getOrgName());
		tv_order_org.setVisibility(View.VISIBLE);
		// This is the only call in this class, and it passes no extra price entries, so it adds
		// just the total row and the divider.
		initPriceVeiw(Integer.parseInt((sportsDetailDateModel.getPrice())));
	}

	private void initPayParm() {
		// Builds a one-item list with the quantity fixed at 1. For example, an ID of 42 gives
		// [{"id":42,"amount":1}].
		goodsJson = "[{\"id\":" + sportsDetailDateModel.getID() + ",\"amount\":1}]";
		otherId = sportsDetailDateModel.getOrg_code();
		totalMoney = Integer.parseInt(sportsDetailDateModel.getPrice());
		// The amount paid always equals the course price, since no deduction is applied here.
		payMoney = totalMoney;
	}

	/**
	 * 初始化价格视图
	 * 
	 * @param total
	 *            总金额
	 * @param price
	 *            单个金额 格式 ： name-100
	 */
	private void initPriceVeiw(Integer total, String... price) {
		// A null or zero total skips the "课程总价" row but still adds the divider at the end.
		if (total != null && total != 0) {

			RelativeLayout rl_total = new RelativeLayout(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = Utils.dip2px(getApplicationContext(), 15);
			lp.topMargin = Utils.dip2px(getApplicationContext(), 10);
			TextView tv_total = new TextView(this);
			tv_total.setTextColor(0xff666666);
			tv_total.setText("课程总价");
			tv_total.setLayoutParams(lp);
			rl_total.addView(tv_total);

			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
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
				// Each entry is split at its first hyphen. For example, "name-100" gives the name
				// "name" and the value 100, and a name that contains a hyphen would be cut at that
				// hyphen.
				String name = mprice.substring(0, mprice.indexOf("-"));
				Integer value = Integer.valueOf(mprice.substring(mprice.indexOf("-") + 1, mprice.length()));

				// A zero value returns from the whole method, so later entries and the closing
				// divider are not added.
				if (value == 0) {
					return;
				}

				RelativeLayout rl_total = new RelativeLayout(this);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = Utils.dip2px(getApplicationContext(), 15);
				lp.topMargin = Utils.dip2px(getApplicationContext(), 10);
				TextView tv_total = new TextView(this);
				tv_total.setTextColor(0xff666666);
				tv_total.setText(name);
				tv_total.setLayoutParams(lp);
				rl_total.addView(tv_total);

				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp2.rightMargin = Utils.dip2px(getApplicationContext(), 15);
				lp2.topMargin = Utils.dip2px(getApplicationContext(), 10);
				TextView tv_total_value = new TextView(this);
				tv_total_value.setTextColor(0xff999999);
				// Extra entries are shown as deductions, with a leading minus before the ¥ amount.
				tv_total_value.setText("-¥" + Utils.F2Y(value));
				tv_total_value.setLayoutParams(lp2);
				rl_total.addView(tv_total_value);
				ll_price.addView(rl_total);
			}
		}

		// A divider 1dp high and full width, with a 10dp top margin, is appended last below all
		// price rows.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Utils.dip2px(this, 1));
		lp.topMargin = Utils.dip2px(this, 10);
		View view = new View(this);
		view.setLayoutParams(lp);
		ll_price.addView(view);
	}

	/**
	 * The amount sent to Alipay is the F2Y-formatted payMoney, and the course title and intro
	 * serve as the order subject and description.
	 */
	private void payByAli(final AliPayModel aliPayModel) {
		Alipay alipay = new Alipay(this);
		alipay.pay(aliPayModel, sportsDetailDateModel.getTitle(), sportsDetailDateModel.getIntro(), Utils.F2Y(payMoney) + "",
				new Alipay.PayCallback() {

					@Override
					public void onWait() {

					}

					@Override
					public void onSuccess() {
						Intent intent = new Intent(getApplicationContext(), OrderSucessActivity.class);
						// The image currently shown is compressed to a full-quality PNG and stored
						// in BitmapByte, together with this order's number. This happens only
						// after the payment succeeds, and this activity is not finished.
						Bitmap bmp = ((BitmapDrawable) iv_order_img.getDrawable()).getBitmap();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
						BitmapByte.bitmapByte = baos.toByteArray();
						BitmapByte.order = null;
						BitmapByte.orderNo = aliPayModel.getOrderNo();
						Log.i("==== ", "==== orderNo " + BitmapByte.orderNo);
						startActivity(intent);
					}

					@Override
					public void onFail() {
						// On failure, the user is sent to the order detail screen with the order
						// number, this screen is closed, and all three BitmapByte fields are
						// cleared.
						Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
						intent.putExtra("orderNo", aliPayModel.getOrderNo());
						startActivity(intent);

						// 销毁当前Activity
						SportsOrderSubmitActivity.this.finish();

						BitmapByte.order = null;
						BitmapByte.bitmapByte = null;
						BitmapByte.orderNo = null;
					}
				});

	}

	private void payByWx(WXPayModel wxPayModel) {

		// Unlike the Alipay path, the image bytes and order number are stored before the payment
		// starts rather than after it succeeds, because Wxpay.pay takes no callback here.
		Bitmap bmp = ((BitmapDrawable) iv_order_img.getDrawable()).getBitmap();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		BitmapByte.bitmapByte = baos.toByteArray();
		BitmapByte.order = null;
		BitmapByte.orderNo = wxPayModel.getOrderNo();
		Log.i("==== ", "==== orderNo " + BitmapByte.orderNo);
		Wxpay wxpay = new Wxpay(this);
		wxpay.pay(wxPayModel);
	}

	/**
	 * 字符串拆分年龄阶段
	 */
	public String getAgeTag(String ageLevel) {

		StringBuilder sb = new StringBuilder();
		if (ageLevel.contains("101")) {
			sb.append("0-1岁");
			sb.append(",");
		}
		if (ageLevel.contains("102")) {
			sb.append("1-2岁");
			sb.append(",");
		}
		if (ageLevel.contains("103")) {
			sb.append("2-3岁");
			sb.append(",");
		}
		if (ageLevel.contains("104")) {
			sb.append("3-4岁");
			sb.append(",");
		}
		if (ageLevel.contains("105")) {
			sb.append("4-5岁");
			sb.append(",");
		}
		if (ageLevel.contains("106")) {
			sb.append("5-6岁");
			sb.append(",");
		}
		if (ageLevel.contains("107")) {
			sb.append("6岁以上");
			sb.append(",");
		}
		// 去掉末尾的逗号
		int lastComma = sb.lastIndexOf(",");
		// The check is needed because an input that matches no code leaves the builder empty, and
		// lastIndexOf then returns -1.
		if (lastComma >= 0) {
			sb.deleteCharAt(lastComma);
		}
		return sb.toString();
	}
}
