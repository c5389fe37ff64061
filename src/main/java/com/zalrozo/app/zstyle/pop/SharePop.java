/*
 * Shows a share sheet pinned to the bottom of the activity's R.id.main view and dims the activity
 * window to half opacity. A tap on one of its icons passes the stored title, link, description,
 * bitmap and url to the matching SanBoxShare method, then closes the popup. Call one of the three
 * setParam variants before the user can tap, because the handlers only read the fields those
 * setters fill.
 */
package com.zalrozo.app.zstyle.pop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalrozo.app.R;
import com.zalrozo.app.wxapi.WXParam;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxShare;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

public class SharePop extends SanBoxPop {
    private SanBoxShare SBShare = SanBoxShare.getInstance();
    private Bitmap bitmap;
    private String shareTitle;
    private String shareUrl;
    private String shareDesc;
    private String url;
    private int uid;

    public SharePop(Activity activity) {
        super(activity);
    }

    /**
     * The listener is registered on SBShare rather than stored in this popup.
     */
    public void setShareCallBack(SanBoxShare.ShareCallBack callBack) {
        SBShare.setShareCallBackListener(callBack);
    }

    @Override
    public void init() {
        // init inflates the layout and shows the popup in the same call. The inject call gets this
        // popup and the inflated view, and it is what connects the @SanBoxOnClick methods below to
        // their views.
        LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.share_pop, null);
        setContentView(view);
        SanBoxViewUtils.inject(this, view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // A non-null background, together with outside-touchable and focusable, is what lets a
        // PopupWindow close on a touch outside it or on the back key.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        // Lowers the whole activity window to alpha 0.5 while the sheet is showing.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        // The activity must contain a view with id R.id.main, because that view is the anchor.
        showAtLocation((View) activity.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
    }

    public void setParam(String shareTitle, String shareUrl, Bitmap bitmap, String url) {
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
        // The description is a fixed prefix followed directly by shareUrl, with no separator. The
        // three setters differ only in this prefix.
        this.shareDesc = "闪闪早教—口袋里的亲子早教课堂" + shareUrl;
        this.bitmap = bitmap;
        this.url = url;
    }

    public void setParamGoods(String shareTitle, String shareUrl, Bitmap bitmap, String url){
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
        this.shareDesc = "我在闪闪早教上发现了不错的商品，不花钱就能兑换，快来看看吧！" + shareUrl;
        this.bitmap = bitmap;
        this.url = url;
    }

    public void setParamOrgan(String shareTitle, String shareUrl, Bitmap bitmap, String url){
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
        this.shareDesc = "闪闪早教VIP机构，资质认证和实地认证双重保障，专业可靠！" + shareUrl;
        this.bitmap = bitmap;
        this.url = url;
    }

    //    微信好友
    @SanBoxOnClick(R.id.iv_wechat)
    public void iv_wechat(View v) {
        // Each WX handler sets its own WXParam state field to 101 before it calls the share
        // method.
        WXParam.shareWxState = 101;
        SanBoxShare.getInstance().WXFriends(activity, shareTitle, shareUrl, shareDesc, bitmap, 1);
        dismiss();
    }

    //    微信朋友圈
    @SanBoxOnClick(R.id.iv_wechatmoments)
    public void iv_wechatmoments(View v) {
        WXParam.shareCricleState = 101;
        SBShare.WXCircle(activity, shareTitle, shareUrl, shareDesc, bitmap, 1);
        dismiss();
    }

    //     新浪微博
    @SanBoxOnClick(R.id.iv_sinaweibo)
    public void iv_sinaweibo(View v) {
        // The WB, QQFriends and QQZone calls pass url as the last argument and do not use the
        // bitmap.
        SBShare.WB(activity, shareTitle, shareDesc, url);
        dismiss();
    }

    //     QQ好友
    @SanBoxOnClick(R.id.iv_qq)
    public void iv_qq(View v) {
        SBShare.QQFriends(activity, shareTitle, shareUrl, shareDesc, url);
        dismiss();
    }

    //     QQ空间
    @SanBoxOnClick(R.id.iv_qzone)
    public void iv_qzone(View v) {
        SBShare.QQZone(activity, shareTitle, shareUrl, shareDesc, url);
        dismiss();
    }

    //    微信收藏
    @SanBoxOnClick(R.id.iv_wechatfavorite)
    public void iv_wechatfavorite(View v) {
        WXParam.shareSCState = 101;
        SBShare.WXSC(activity, shareTitle, shareUrl, shareDesc, bitmap, 1);
        dismiss();
    }

    @SanBoxOnClick(R.id.btn_close)
    public void btn_close(View view) {
        dismiss();
    }
}
