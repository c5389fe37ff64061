/*
 * Builds a payment request from a WXPayModel and hands it to the payment SDK. Each pay call
 * creates a new IWXAPI bound to the stored activity and registers the app id before sending.
 */
package com.zalrozo.app.zstyle.pay;

import android.app.Activity;

import com.zalrozo.app.zstyle.model.WXPayModel;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class Wxpay {
    private Activity activity;

    public Wxpay(Activity activity) {
        this.activity = activity;
    }

    public void pay(WXPayModel wxPayModel) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
        msgApi.registerApp("YOUR_WX_APP_ID");
        // Every PayReq field is copied as-is from the model, including sign. Nothing here computes
        // or checks a value, so the model must already hold the complete, signed set.
        PayReq request = new PayReq();
        request.appId = wxPayModel.getAppid();
        request.partnerId = wxPayModel.getPartnerid();
        request.prepayId = wxPayModel.getPrepayid();
        request.packageValue = wxPayModel.getpAckage();
        request.nonceStr = wxPayModel.getNoncestr();
        request.timeStamp = wxPayModel.getTimestamp();
        request.sign = wxPayModel.getSign();
        msgApi.sendReq(request);
    }
}
