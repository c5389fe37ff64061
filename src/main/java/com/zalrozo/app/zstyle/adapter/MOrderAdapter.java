/*
 * Binds orders (OrderModel) to list rows showing the first good's image and title, the paid
 * amount, a status label, and an action button. The button's text and style depend on the order's
 * status and review status. The OrderHold holder keeps the bound order in data. Tapping the row
 * opens the order detail, and tapping the button either offers a choice between Alipay and WeChat
 * Pay or opens the evaluation screen. checkOrders asks the service for payment parameters for the
 * chosen pay type and starts the matching payment. It also stores the row image bytes and the
 * order as JSON in BitmapByte's static fields.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrozo.app.R;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.OrderDetailActivity;
import com.zalrozo.app.zstyle.activity.OrderEvaluateActivity;
import com.zalrozo.app.zstyle.activity.OrderSucessActivity;
import com.zalrozo.app.zstyle.model.AliPayModel;
import com.zalrozo.app.zstyle.model.GoodJson;
import com.zalrozo.app.zstyle.model.OrderModel;
import com.zalrozo.app.zstyle.model.OrderUtils;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.model.WXPayModel;
import com.zalrozo.app.zstyle.pay.Alipay;
import com.zalrozo.app.zstyle.pay.Wxpay;
import com.zalrozo.app.zstyle.pop.AutoBtnPop;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.BitmapByte;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class MOrderAdapter extends SanBoxAdapter {
	final private int PAY = 0;
	final private int NOPAY = 1;

	public MOrderAdapter(Activity activity, List list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderModel order = (OrderModel) this.mList.get(position);
		OrderHold hold;
		// Only a new row is inflated and injected. A reused row takes its holder back from the
		// tag.
		if (convertView == null) {
			hold = new OrderHold();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_order, null);
			SanBoxViewUtils.inject(hold, convertView);
			convertView.setTag(hold);
		} else {
			hold = (OrderHold) convertView.getTag();
		}
		hold.data = order;
		// Only the first good is shown, so the goods list must hold at least one entry, or get(0)
		// throws. Its imgurl is a ';'-separated list, and only the first part is loaded. For
		// example, "a.jpg;b.jpg" gives "a.jpg", and a string without ';' is used whole.
		GoodJson goodJson = order.getGoods().get(0);
		String[] img=goodJson.getImgurl().split(";");
		hold.tv_order_title.setText(order.getOrgName());
		hold.tv_order_status.setText(OrderUtils.getStatusCn(order.getStatus(),order.getReviewStatus()));
		Utils.loadheadAll(img[0], hold.iv_order_img,64);
		hold.tv_order_class_name.setText(goodJson.getTitle());
		hold.tv_order_class_price.setText("¥"+Utils.F2Y(order.getPayMoney().intValue()));
		// Branch order matters. Status "1" is tested with equals before any null check, so status
		// must not be null, and any status reaching the next test must parse as an integer. Every
		// branch sets tv_pay's visibility, so a reused row drops the button of its previous order.
		// Status "5" with reviewStatus "0" shows the evaluate button. Status "5" with reviewStatus
		// "1" matches none of the middle cases and ends in the last branch with the button hidden.
		if (order.getStatus().equals("1")) {
			hold.tv_pay.setVisibility(View.VISIBLE);
			hold.tv_pay.setText("付款");
			hold.tv_order_status.setTextColor(0xff999999);
			hold.tv_order_status.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);;
			hold.tv_pay.setTextColor(0xffffffff);
			hold.tv_pay.setBackgroundResource(R.drawable.corner_3_soild_app);
		} else if (order.getStatus() != null && Integer.valueOf(order.getStatus())>4 && order.getReviewStatus() != null && order.getReviewStatus().equals("0")) {
			hold.tv_pay.setVisibility(View.VISIBLE);
			hold.tv_pay.setText("评价");
			hold.tv_order_status.setTextColor(0xff999999);
			hold.tv_order_status.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);;
			hold.tv_pay.setTextColor(0xffA4D323);
			hold.tv_pay.setBackgroundResource(R.drawable.corner_3_stroke_app);
		} else if (order.getStatus().equals("2")) {
			hold.tv_order_status.setTextColor(0xff666666);
			hold.tv_order_status.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);;
			hold.tv_pay.setVisibility(View.GONE);
		} else if (order.getStatus().equals("0")) {
			hold.tv_order_status.setTextColor(0xffcccccc);
			hold.tv_order_status.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);;
			hold.tv_pay.setVisibility(View.GONE);
		}else{
			hold.tv_order_status.setTextColor(0xff999999);
			hold.tv_order_status.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);;
			hold.tv_pay.setVisibility(View.GONE);
		}
		return convertView;
	}

	class OrderHold extends SanBoxHold {
		@SanBoxViewInject(R.id.iv_order_img)
		ImageView iv_order_img;
		@SanBoxViewInject(R.id.tv_order_status)
		TextView tv_order_status;
		@SanBoxViewInject(R.id.tv_order_class_name)
		TextView tv_order_class_name;
		@SanBoxViewInject(R.id.tv_order_class_price)
		TextView tv_order_class_price;
		@SanBoxViewInject(R.id.tv_order_title)
		TextView tv_order_title;
		@SanBoxViewInject(R.id.tv_pay)
		TextView tv_pay;

		@SanBoxOnClick(R.id.tv_pay)
		public void tv_pay(View view) {
			final OrderModel order = (OrderModel) data;
			// These conditions mirror getView, so a tap acts only when the button is shown. Unpaid
			// status "1" opens a popup offering two pay methods, and a status above 4 with review
			// status "0" opens the evaluation screen.
			if (order.getStatus().equals("1")) {
				final AutoBtnPop pop=new AutoBtnPop(activity);
				pop.create().addBtn("支付宝","微信支付").show();
				pop.setOnClickListener(new AutoBtnPop.OnClickListener() {
					@Override
					public void onOther(int postion) {
						if(postion==0){
							checkOrders(order, "101",iv_order_img);
						}else if(postion==1){
							checkOrders(order, "201",iv_order_img);
						}
						pop.dismiss();
					}
					
					@Override
					public void onCencle() {
						pop.dismiss();
					}
				});
			} else if (order.getStatus() != null && Integer.valueOf(order.getStatus())>4 && order.getReviewStatus() != null && order.getReviewStatus().equals("0")) {
				Intent intent = new Intent(activity,
						OrderEvaluateActivity.class);
				intent.putExtra("orderNo", order.getOrderNo());
				intent.putExtra("orgCode", order.getOrgCode());
				activity.startActivity(intent);
			}
		}

		@SanBoxOnClick(R.id.rl_bg)
		public void rl_bg(View view) {
			OrderModel order = (OrderModel) data;
			Intent intent = new Intent(activity.getApplicationContext(),
					OrderDetailActivity.class);
			intent.putExtra("orderNo", order.getOrderNo());
			activity.startActivity(intent);
		}
	}

	/**
	 * Requests payment parameters for the order with the given pay type. On failure the server's
	 * error message is toasted and nothing else changes. The ImageView passed in is read after
	 * Alipay succeeds or just before WeChat Pay starts, so it must hold a BitmapDrawable by then.
	 */
	private void checkOrders(final OrderModel order, final String payType,
			final ImageView iv_order_img) {
		// The first good's title and intro are passed to Alipay along with the amount, so the
		// goods list must not be empty here either.
		final GoodJson goodJson = order.getGoods().get(0);
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqCheckOrders(activity, order.getOrderNo(), payType,
				new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							if (payType.equals("101")) {
								AliPayModel aliPayModel = Utils.wsConvertData(
										ret, AliPayModel.class);
								Alipay alipay = new Alipay(activity);
								// The amount is Utils.F2Y of payMoney turned into a string.
								alipay.pay(aliPayModel, goodJson.getTitle(),
										goodJson.getIntro(), "" + Utils.F2Y(order.getPayMoney()),
										new Alipay.PayCallback() {
											@Override
											public void onSuccess() {
												Intent intent = new Intent(
														activity.getApplicationContext(),
														OrderSucessActivity.class);
												// On success the row's bitmap is saved as PNG bytes
												// together with the order serialized by Gson.
												// orderNo is cleared before OrderSucessActivity
												// starts. PNG ignores the quality argument of 100.
												Bitmap bmp = ((BitmapDrawable) iv_order_img
														.getDrawable())
														.getBitmap();
												ByteArrayOutputStream baos = new ByteArrayOutputStream();
												bmp.compress(
														Bitmap.CompressFormat.PNG,
														100, baos);
												BitmapByte.bitmapByte = baos
														.toByteArray();
												BitmapByte.order = new Gson()
														.toJson(order);
												BitmapByte.orderNo = null;
												activity.startActivity(intent);
											}

											@Override
											public void onWait() {
											}

											@Override
											public void onFail() {
												// A failed Alipay payment clears all three static
												// fields, so no earlier order's data is left in
												// them.
												BitmapByte.orderNo = null;
												BitmapByte.order = null;
												BitmapByte.bitmapByte = null;
											}
										});
							} else if (payType.equals("201")) {
								WXPayModel wxPayModel = Utils.wsConvertData(ret, WXPayModel.class);
								// After the conversion to WXPayModel, the "package" entry is
								// copied from the raw result data by hand through setpAckage.
								wxPayModel.setpAckage((String)ret.getData().get("package"));
								// For WeChat Pay, the image and order are stored before pay is
								// called, because no payment result callback is handled here.
								Bitmap bmp = ((BitmapDrawable) iv_order_img.getDrawable()).getBitmap();
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								bmp.compress(Bitmap.CompressFormat.PNG,100, baos);
								BitmapByte.bitmapByte = baos.toByteArray();
								BitmapByte.order = new Gson().toJson(order);
								BitmapByte.orderNo = null;
								Wxpay wxpay = new Wxpay(activity);
								wxpay.pay(wxPayModel);
							}
						} else {
							SanBoxToast.makeText(activity, ret.getErrorMessage(), 0, SanBoxToast.ToastView.type1).show();
						}
					}
				});
	}
	@SuppressWarnings("unused")
	private void reqCreatePrepayOrder(final OrderModel order, final int type,
			final Bitmap bitmap) {
		GoodJson goodJson = order.getGoods().get(0);
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqCreatePrepayOrder(activity, order.getOrderNo(),
				goodJson.getIntro(), new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							WXPayModel wxPayModel = Utils.wsConvertData(ret,WXPayModel.class);
							wxPayModel.setpAckage((String) ret.getData().get("package"));
							// 如果等于0的时候是付款的跳转
							if (type == 0) {
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
								BitmapByte.bitmapByte = baos.toByteArray();
								BitmapByte.order = new Gson().toJson(order);
								BitmapByte.orderNo = null;
								Wxpay wxpay = new Wxpay(activity);
								wxpay.pay(wxPayModel);
							} else {
								Intent intent = new Intent(
										activity.getApplicationContext(),
										OrderDetailActivity.class);
								intent.putExtra("orderNo", order.getOrderNo());
								intent.putExtra("wxpay", wxPayModel);
								activity.startActivity(intent);
							}
						}
					}
				});
	}
}
