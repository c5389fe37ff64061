/*
 * Collects a star rating and a written review for one order and submits them. orderNo and orgCode
 * come from the Intent extras that OrderDetailActivity sets. The header's right button runs check,
 * then reqDiscussOrders, and a successful submission closes the activities held in activityList
 * above index 0.
 */
package com.zalrozo.app.zstyle.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

public class OrderEvaluateActivity extends ActivityFrame {
    @SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
    private RelativeLayout rl_back;
    @SanBoxViewInject(value = R.id.tv_back, visibility = View.GONE)
    private TextView tv_back;
    @SanBoxViewInject(value = R.id.tv_title, text = R.string.order_pj)
    private TextView tv_title;
    @SanBoxViewInject(value = R.id.rl_right, visibility = View.VISIBLE)
    private RelativeLayout rl_right;
    @SanBoxViewInject(value = R.id.tv_right, text = R.string.submit)
    private TextView tv_right;

    @SanBoxViewInject(R.id.r_bar)
    private RatingBar r_bar;

    @SanBoxViewInject(R.id.et_order_evaluate)
    private EditText et_order_evaluate;

    private String orderNo;
    private String orgCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_evaluate);
        SanBoxViewUtils.inject(this);
        orderNo = getIntent().getStringExtra("orderNo");
        orgCode = getIntent().getStringExtra("orgCode");

        initRatingbar();
    }

    /**
     * r_bar's layout params must be LinearLayout.LayoutParams for this cast; the bar is made as
     * tall as the star drawable's minimum height.
     */
    private void initRatingbar() {
        Drawable drawable = getResources().getDrawable(R.drawable.view_icon_pingjiaxingxing);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) r_bar.getLayoutParams();
        lp.height = drawable.getMinimumHeight();//这里可以自己定义想要的宽高，根据自己的需要
        r_bar.setLayoutParams(lp);

    }

    @SanBoxOnClick(R.id.rl_back)
    public void rl_back(View v) {
        finish();
    }


    @SanBoxOnClick(R.id.rl_right)
    public void rl_right(View v) {
        if (check()) {
            reqDiscussOrders();
        }
    }

    /**
     * The rating is checked before the text: a rating below 1, such as 0 or 0.5, is rejected
     * first, and a review made only of whitespace is also rejected.
     */
    private boolean check() {
        if (r_bar.getRating() < 1) {
            SanBoxToast.makeText(getApplicationContext(), "请选择评价星级", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
            return false;
        } else if (TextUtils.isEmpty(et_order_evaluate.getText().toString().trim())) {
            SanBoxToast.makeText(getApplicationContext(), "请输入评价内容", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
            return false;
        } else {
            return true;
        }
    }

    private void reqDiscussOrders() {
        SanBoxService SBService = SanBoxService.getInstance();
        // The rating is cut to a whole number before being sent, so 3.5 is sent as "3"; the text
        // is sent trimmed.
        SBService.reqDiscussOrders(this,orgCode, orderNo, "" + (int) r_bar.getRating(), "1", et_order_evaluate.getText().toString().trim(), new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    SanBoxToast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
                    // Closes the entries from the last down to index 1, leaving index 0 open; when
                    // activityList has only one entry, nothing is closed.
                    for (int i=activityList.size()-1;i>0;i--){
                        activityList.get(i).finish();
                    }
                } else {
                    SanBoxToast.makeText(getApplicationContext(), ret.getErrorMessage(), Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
                }
            }
        });
    }
}
