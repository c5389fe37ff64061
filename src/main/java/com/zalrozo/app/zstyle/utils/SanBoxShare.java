/*
 * Sends a web-page share to QQ, QZone, WeChat or Sina Weibo from an Activity. One shared instance
 * routes each public method to one of three private senders: QQ and QZone go through ShareSDK in
 * ShareQQ, Weibo goes through ShareSDK in shareSina, and WeChat goes through the WeChat SDK in
 * wechatShare. ShareSDK results arrive on an mPlatformActionListener, which passes them, tagged
 * with a platform code, to the ShareCallBack stored by setShareCallBackListener, so that callback
 * must be set before a QQ, QZone or Weibo share finishes. WeChat shares do not report through it;
 * they store the caller's wxtype in preferences instead.
 */
package com.zalrozo.app.zstyle.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class SanBoxShare {

    /**
     * These are platform codes handed to ShareCallBack; the ShareSDK paths report QQFRIENDS,
     * QQZONE and WB.
     */
    public static final int QQFRIENDS = 1;
    public static final int QQZONE = 2;
    public static final int WXFRIENDS = 3;
    public static final int WXCIRCLE = 4;
    public static final int WB = 5;
    /**
     * 创建微信分享使用的参数
     */

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * getInstance creates this on first use and then reuses it, so every caller shares one
     * callBack field, and the listener set last receives all results.
     */
    private static SanBoxShare SBShare = null;
    public static final String IMAGEURL = SanBoxUrl.Url + "/gimg/img/bd192e93a4e30b34456e3ee7ff4178fe";
    /**
     * Whenever a Bitmap is passed, ShareQQ sends this URL as the image; the Bitmap itself is not
     * uploaded to QQ or QZone.
     */
    public static final String NEWIMAGEURL = SanBoxUrl.Url + "/gimg/img/0d68207962fac07fd7209502dc1b3f02";

    private ShareCallBack callBack;

    private SanBoxShare() {

    }

    public static SanBoxShare getInstance() {
        if (SBShare == null) {
            SBShare = new SanBoxShare();
        }
        return SBShare;
    }


    public void setShareCallBackListener(ShareCallBack callBack) {
        this.callBack = callBack;
    }


    public void QQFriends(Activity activity, String shareTitle, String shareUrl, String shareDesc,
                          Bitmap bitmap) {
        ShareQQ(activity, shareTitle, shareUrl, shareDesc, bitmap, null, QQ.NAME);
    }

    public void QQFriends(Activity activity, String shareTitle, String shareUrl, String shareDesc,
                          String url) {
        ShareQQ(activity, shareTitle, shareUrl, shareDesc, null, url, QQ.NAME);
    }

    public void QQZone(Activity activity, String shareTitle, String shareUrl, String shareDesc,
                       Bitmap bitmap) {
        ShareQQ(activity, shareTitle, shareUrl, shareDesc, bitmap, null, QZone.NAME);
    }

    public void QQZone(Activity activity, String shareTitle, String shareUrl, String shareDesc,
                       String url) {
        ShareQQ(activity, shareTitle, shareUrl, shareDesc, null, url, QZone.NAME);
    }

    public void WXFriends(Activity activity, String shareTitle, String shareUrl, String shareDesc, Bitmap bitmap, int wxtype) {
        // The literal passed as type becomes req.scene, so WXFriends, WXCircle and WXSC differ
        // only in this value (0, 1 and 2).
        wechatShare(activity, shareTitle, shareUrl, shareDesc, bitmap, null, 0, wxtype);
    }

    public void WXSC(Activity activity, String shareTitle, String shareUrl, String shareDesc, Bitmap bitmap, int wxtype) {
        wechatShare(activity, shareTitle, shareUrl, shareDesc, bitmap, null, 2, wxtype);
    }

    public void WXCircle(Activity activity, String shareTitle, String shareUrl, String shareDesc, Bitmap bitmap, int wxtype) {
        wechatShare(activity, shareTitle, shareUrl, shareDesc, bitmap, null, 1, wxtype);
    }

    public void WB(Activity activity, String shareTitle, String shareDesc, Bitmap bitmap) {
        shareSina(activity, shareTitle, shareDesc, bitmap, null);
    }

    public void WB(Activity activity, String shareTitle, String shareDesc, String url) {
        shareSina(activity, shareTitle, shareDesc, null, url);
    }

    /*============微信分享===========*/
    private void wechatShare(Activity activity, String shareTitle, String shareUrl, String shareDesc,
                             Bitmap bitmap, String url, int type, int wxtype) {
        // The API object is created anew on each call with the fixed app id; the share goes ahead
        // only when Utils reports WeChat installed and supported, and otherwise a toast is shown
        // and nothing is sent.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), WX_APP_ID, false);
        if (Utils.isWXAppInstalledAndSupported(activity, WX_APP_ID)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareTitle;
            msg.description = shareDesc;
            if (bitmap != null) {
                msg.setThumbImage(bitmap);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = type;
            // wxtype is saved under "wxtype" in the "SanBox" preferences and committed
            // synchronously before sendReq, so the value is stored before WeChat takes over; each
            // later WeChat share overwrites it.
            SharedPreferences sp = activity.getSharedPreferences("SanBox", Activity.MODE_APPEND);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("wxtype", wxtype);
            editor.commit();
            wxapi.sendReq(req);
        } else {
            SanBoxToast absToast = SanBoxToast.makeText(activity, "未安装微信或者版本过低", 0, SanBoxToast.ToastView.type1);
            absToast.show();
        }
    }

    private void ShareQQ(Activity activity, String shareTitle, String shareUrl, String shareDesc, Bitmap bitmap, String url, String name) {
        // The SDK is set up and the share sent only when Utils finds QQ installed and supported;
        // otherwise the user sees a toast.
        if (Utils.isQQAppInstalledAndSupported(QQ_APP_ID, activity, activity)) {
            ShareSDK.initSDK(activity.getApplicationContext());
            Platform.ShareParams sp = new Platform.ShareParams();
            // Null arguments leave the matching fields unset; the title also serves as the site
            // name, and shareUrl as both the title link and the site link.
            if (shareTitle != null) {
                sp.setTitle(shareTitle);
                sp.setSite(shareTitle);
            }
            if (shareUrl != null) {
                sp.setTitleUrl(shareUrl);
                sp.setSiteUrl(shareUrl);
            }
            if (shareDesc != null) {
                sp.setText(shareDesc);
            }
            if (bitmap != null) {
                sp.setImageUrl(NEWIMAGEURL);
            }
            // This check runs after the bitmap branch, so when both are given the explicit url
            // replaces NEWIMAGEURL.
            if (url != null) {
                sp.setImageUrl(url);
            }
            Platform qzone = ShareSDK.getPlatform(name);
            PlatformActionListener mp;
            // QQ.NAME selects the QQFRIENDS code, and any other name selects QQZONE; that code is
            // what the callback later receives.
            if (name == QQ.NAME) {
                mp = new mPlatformActionListener(QQFRIENDS);
            } else {
                mp = new mPlatformActionListener(QQZONE);
            }
            qzone.setPlatformActionListener(mp);
            qzone.share(sp);
        } else {
            SanBoxToast absToast = SanBoxToast.makeText(activity, "未安装qq或者版本过低", 0, SanBoxToast.ToastView.type1);
            absToast.show();
        }
    }

    private void shareSina(Activity activity, String shareTitle, String shareDesc, Bitmap bitmap, String url) {
        // This sender has no install check; title and text are set even when null, and a bitmap
        // and a url may both be sent, one as image data and one as an image URL.
        ShareSDK.initSDK(activity);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(shareTitle);
        params.setText(shareDesc);
        if (bitmap != null) {
            params.setImageData(bitmap);
        }
        if (url != null) {
            params.setImageUrl(url);
        }
        Platform weibo = ShareSDK.getPlatform(activity.getApplicationContext(), SinaWeibo.NAME);
        weibo.setPlatformActionListener(new mPlatformActionListener(WB));
        weibo.share(params);
    }


    private String buildTransaction(final String type) {
        // Builds a request id from the type followed by the current millisecond count; for
        // example, "webpage" at 12345 ms gives "webpage12345", and a null type gives the count
        // alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * An inner class, so it can reach the outer callBack; each instance keeps the platform code
     * fixed at construction and passes it along with success, error and cancel.
     */
    class mPlatformActionListener implements PlatformActionListener {

        private int type;

        private mPlatformActionListener(int type) {
            this.type = type;
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
            callBack.onSucess(type);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            callBack.onFail(type);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            callBack.onCancel(type);
        }
    }

    /**
     * Receives the platform code of a finished ShareSDK share: onSucess on completion, onFail on
     * error and onCancel on cancel.
     */
    public interface ShareCallBack {
        void onSucess(Integer type);

        void onFail(Integer type);

        void onCancel(Integer type);
    }
}
