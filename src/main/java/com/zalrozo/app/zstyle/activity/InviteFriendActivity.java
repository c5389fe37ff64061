/*
 * Builds an invite share page: the signed-in user's id goes into an invite link, and five share
 * buttons pass the same title, link, description and image to the shared SanBoxShare instance.
 * Views and click handlers are bound through the SanBox annotations when SanBoxViewUtils.inject
 * runs after setContentView. The activity registers itself as SanBoxShare's result listener: a
 * successful share sends a task-complete request, while a failure or cancel only shows a toast.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxShare;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

public class InviteFriendActivity extends ActivityFrame implements SanBoxShare.ShareCallBack{

    @SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
    private RelativeLayout rl_back;
    @SanBoxViewInject(value = R.id.tv_title, text = R.string.invite_friends)
    private TextView tv_title;
    private int uid;

    private String shareTitle;
    private String shareUrl;
    private String shareDesc;
    private Bitmap bitmap;
    private SanBoxShare SBShare;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        // Must follow setContentView so the annotated ids can be found in the inflated layout, and
        // must come before any use of rl_back or tv_title.
        SanBoxViewUtils.inject(this);
        initShareData();
        SBShare = SanBoxShare.getInstance();
        // SanBoxShare is obtained through getInstance, so the listener set here is cleared again
        // in onDestroy to stop the shared object calling back into a destroyed activity.
        SBShare.setShareCallBackListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // shareTitle serves as the marker that share data has been built; once it is set, later
        // resumes skip rebuilding it.
        if (shareTitle == null && SharedPreferenceUtils.getUserId(this) != 0) {
            initShareData();
        }
    }

    @Override
    protected void onDestroy() {
        SBShare.setShareCallBackListener(null);
        super.onDestroy();
    }

    @SanBoxOnClick(R.id.rl_back)
    public void rl_back(View view) {
        finish();
    }

    @SanBoxOnClick(R.id.ll_wx_friends)
    public void ll_wx_friends(View view) {
        SBShare.WXFriends(this, shareTitle, shareUrl, shareDesc, bitmap, 2);

    }

    @SanBoxOnClick(R.id.ll_fiends_c)
    public void ll_fiends_c(View view) {
        SBShare.WXCircle(this, shareTitle, shareUrl, shareDesc, bitmap, 2);
    }

    @SanBoxOnClick(R.id.ll_wb)
    public void ll_wb(View view) {
        SBShare.WB(this, shareTitle, shareDesc, bitmap);
    }

    @SanBoxOnClick(R.id.ll_qq_friends)
    public void ll_qq_friends(View view) {
        SBShare.QQFriends(this, shareTitle, shareUrl, shareDesc, bitmap);
    }

    @SanBoxOnClick(R.id.ll_qq_zone)
    public void ll_qq_zone(View view) {
        SBShare.QQZone(this, shareTitle, shareUrl, shareDesc, bitmap);
    }

    //初始化分享数据
    private void initShareData() {
        uid = SharedPreferenceUtils.getUserId(this);
        // Login opens only from onCreate. If the user is not signed in, the share fields are
        // filled on resume once the user has signed in.
        if (uid == 0) {
            Intent intent = new Intent(this, ActivityLogin.class);
            startActivity(intent);
        } else {
            shareTitle="闪闪早教—30金币新人注册即可得，给宝宝换好礼喽！";
            shareUrl = "http://h5.invite.example/app/h5/activity/to/invite?uid=" + uid;
            shareDesc="闪闪早教—一手掌握：专业亲子教程，万千妈妈育儿经验，更有全城优质早教机构优惠！"+"\t"+shareUrl;
            // The icon is decoded straight from the resource stream; the finally block closes the
            // stream even if decoding throws, and an error while closing is ignored.
            InputStream is = this.getResources().openRawResource(R.drawable.share_icon);
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }

        }
    }

    private void reqCompleteTask() {
        SanBoxService SBService = SanBoxService.getInstance();
        // Sends task "1011" with a null third argument; the callback ignores the result, so a
        // failed request is neither retried nor shown.
        SBService.reqCompleteTask(this, "1011", null, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {

            }
        });
    }

    @Override
    public void onSucess(Integer type) {
        reqCompleteTask();
    }

    @Override
    public void onFail(Integer type) {
        SanBoxToast.makeText(this, "分享失败", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();

    }

    @Override
    public void onCancel(Integer type) {
        // Like onFail, this only shows a toast and sends no task request.
        SanBoxToast.makeText(this, "取消分享没有奖励哦,o(︶︿︶)o", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
    }

}
