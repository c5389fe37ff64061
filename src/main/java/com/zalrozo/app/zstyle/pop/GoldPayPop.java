/*
 * Abstract bottom sheet that confirms buying a course with gold. init shows the price and routes
 * both buttons to onClick. Pay calls reqBuyCourseByGold with the course id. On success it shows a
 * toast, runs the subclass's doPay, and dismisses. On failure it shows the server's error message
 * and stays open so the user can retry or cancel. Cancel only dismisses.
 */
package com.zalrozo.app.zstyle.pop;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxToast;

public abstract class GoldPayPop extends SanBoxPop implements View.OnClickListener {
    private int price;
    /**
     * Holds the course id sent with the purchase request; price is used only for the label.
     */
    private int id;

    public GoldPayPop(Activity activity, int price, int id) {
        super(activity);
        this.price = price;
        this.id = id;
    }


    @Override
    public void init() {
        View view = LayoutInflater.from(activity).inflate(R.layout.gold_pay_pop, null);
        setContentView(view);
        TextView tv_pay_gold = (TextView) view.findViewById(R.id.tv_pay_gold);
        // Shows the cost as a negative amount, for example price 30 shows "-30" followed by the
        // unit.
        tv_pay_gold.setText("-" + price + "       金币");
        view.findViewById(R.id.tv_cencle).setOnClickListener(this);
        view.findViewById(R.id.tv_pay).setOnClickListener(this);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        showAtLocation((View) activity.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cencle:
                dismiss();
                break;
            case R.id.tv_pay:
                SanBoxService SBService = SanBoxService.getInstance();
                // The request result arrives in complete, not here, so the popup stays open while
                // the request is pending.
                SBService.reqBuyCourseByGold(activity, id, new RequestCallback() {

                    @Override
                    public void complete(WsResult ret) {
                        if (ret.isSucess()) {
                            SanBoxToast.makeText(activity.getApplicationContext(), "支付成功", 0, SanBoxToast.ToastView.type1).show();
                            // doPay runs before dismiss, so the subclass acts while the popup is
                            // still showing.
                            doPay();
                            // Needs the qualified this because a plain this inside the anonymous
                            // callback would mean the RequestCallback.
                            GoldPayPop.this.dismiss();
                        }
                        else {
                            SanBoxToast.makeText(activity.getApplicationContext(), ret.getErrorMessage(), 0, SanBoxToast.ToastView.type1).show();
                        }
                    }

                });
                break;
        }
    }

    /**
     * Subclasses put their post-purchase work here. It runs only after a successful server reply.
     */
    abstract public void doPay();

}
