/*
 * Runs the invite-friends screen: it shows the user's own invite code, a short list of suggested
 * users, share buttons that hand a title, link, description and image to SanBoxShare, a contacts
 * entry, and a second tab for entering the code of the person who invited this user. On create,
 * initView starts the invite-code request, bindListener routes every clickable view to onClick,
 * and initTopData loads the user list; both requests fill the views from their callbacks. The TYPE
 * field, set by initUiCode and by a successful bindInviter, decides which of three panels the
 * inviter tab shows. Share data is rebuilt on every resume, and any GuanZhuHaoYouEvent posted on
 * the default EventBus closes the screen.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.activity.ActivityStickUserDetails;
import com.zalrozo.app.activity.ActivityUserInfo;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.model.YaoqinCodeModel;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.adapter.InvitationListAdapter;
import com.zalrozo.app.zstyle.event.GuanZhuHaoYouEvent;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.PhoneContactsHelper;
import com.zalrozo.app.zstyle.utils.SanBoxShare;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.utils.chsUtils;
import com.tendcloud.tenddata.TCAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GuanZhuHaoYouActivity extends ActivityFrame {

    /**
     * Current user id read in initShareData; 0 means nobody is signed in, which sends the user to
     * login instead of building share data.
     */
    private int uid;
    private String shareTitle;
    private String shareUrl;
    private String shareDesc;
    /**
     * Set in initShareData and replaced on each QQ click; the WeChat and Weibo clicks reuse
     * whatever it holds at that moment.
     */
    private Bitmap bitmap;

    private RelativeLayout rlBack, rlYqjl;
    private TextView comments, tv_top_right;

    private ListView lvTop;
    private TextView tv_yaoqin, tv_sure;
    private View line_yaoqin, line_sure;
    /**
     * Rows from the top-users request; item clicks read the user id from here by list position, so
     * it must stay in the same order as the adapter's list.
     */
    private List<Map<String, Object>> listAll;
    private InvitationListAdapter adapter;

    private TextView tx_code, tx_code1, tx_code2, tx_yaoqin_1;

    private EditText rl_sure_et;
    private SanBoxShare SBShare;
    // 0 未绑定邀请人, 1 已绑定邀请人, 2 不可绑定
    private int TYPE = 0;
    int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanzhuhaoyou);
        // Registered here and unregistered in onDestroy so the EventBus keeps no reference to a
        // destroyed activity; between the two, onEvent can finish the screen.
        EventBus.getDefault().register(this);
        initView();
        bindListener();
        initTopData();
        SBShare = SanBoxShare.getInstance();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume and on every resume, so a user id stored while the screen was
        // away, for example after the login screen, is used in the share link.
        initShareData();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private void initView() {
        listAll = new ArrayList<Map<String, Object>>();
        lvTop = (ListView) findViewById(R.id.top);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        comments = (TextView) findViewById(R.id.tv_title);
        tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        comments.setText("邀请好友");
        tv_top_right.setVisibility(View.VISIBLE);
        tv_top_right.setText("邀请记录");

        tv_yaoqin = (TextView) findViewById(R.id.tv_yaoqin);
        tv_sure = (TextView) findViewById(R.id.tv_sure);

        line_yaoqin = findViewById(R.id.line_yaoqin);
        line_sure = findViewById(R.id.line_sure);

        tx_code = (TextView) findViewById(R.id.tx_code);
        tx_yaoqin_1 = (TextView) findViewById(R.id.tx_yaoqin_1);
        tx_code1 = (TextView) findViewById(R.id.tx_code1);
        tx_code2 = (TextView) findViewById(R.id.tx_code2);

        rl_sure_et = (EditText) findViewById(R.id.rl_sure_et);

        // initCode is started here, before listeners are bound; its callback only writes into the
        // views found above and into TYPE.
        initCode();
    }

    private void bindListener() {
        rlBack.setOnClickListener(this);
        findViewById(R.id.rl_address_book).setOnClickListener(this);
        findViewById(R.id.rl_sina).setOnClickListener(this);
        findViewById(R.id.rl_qq).setOnClickListener(this);
        findViewById(R.id.rl_wechat).setOnClickListener(this);
        findViewById(R.id.rl_yaoqin).setOnClickListener(this);
        findViewById(R.id.rl_sure).setOnClickListener(this);
        // Makes the right-hand title text wrap its content instead of the width given by the
        // layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_top_right.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        tv_top_right.setLayoutParams(params);
        tv_top_right.setOnClickListener(this);
        findViewById(R.id.rl_sure_bt1).setOnClickListener(this);
        findViewById(R.id.rl_sure_bt2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case handles one view bound in bindListener; super.onClick then runs for every
        // click, so the base frame still sees clicks handled here.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_qq:
                TCAgent.onEvent(getApplicationContext(), "发现好友-QQ");
                // Decodes and converts a fresh share image on every QQ click, overwriting the one
                // built in initShareData.
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
                bitmap = Utils.ConvertWechatBitmap(bitmap);
                SBShare.QQFriends(this, shareTitle, shareUrl, shareDesc, bitmap);
                break;
            case R.id.rl_yaoqin:
                tv_yaoqin.setTextColor(getResources().getColor(R.color.app_text));
                tv_sure.setTextColor(getResources().getColor(R.color.gray));
                line_yaoqin.setVisibility(View.VISIBLE);
                line_sure.setVisibility(View.GONE);
                hideLayout();
                findViewById(R.id.rl_yaoqin_detail).setVisibility(View.VISIBLE);
                break;
            // Switching to the inviter tab first hides all panels, then shows the one matching
            // TYPE: 0 the code-entry panel, 1 the already-bound panel, 2 the not-allowed panel;
            // any other value leaves all four hidden.
            case R.id.rl_sure:
                hideLayout();
                i++;
                tv_sure.setTextColor(getResources().getColor(R.color.app_text));
                tv_yaoqin.setTextColor(getResources().getColor(R.color.gray));
                line_yaoqin.setVisibility(View.GONE);
                line_sure.setVisibility(View.VISIBLE);
                if (TYPE == 0) {
                    findViewById(R.id.rl_sure_detail1).setVisibility(View.VISIBLE);
                } else if (TYPE == 1) {
                    findViewById(R.id.rl_sure_detail2).setVisibility(View.VISIBLE);
                } else if (TYPE == 2) {
                    findViewById(R.id.rl_sure_detail3).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_sure_bt1:
                bindInviter();
                break;
            case R.id.rl_sure_bt2:
                Intent intent1 = new Intent(this, ActivityUserInfo.class);
                startActivity(intent1);
                break;
            case R.id.rl_address_book:
                TCAgent.onEvent(getApplicationContext(), "发现好友-通讯录");
                Intent intent = new Intent(this, AddressBookActivity.class);
                // The contact list is read here on the UI thread at click time and passed whole as
                // a serializable extra under "map".
                intent.putExtra("map", (Serializable) PhoneContactsHelper.getAllContacts(this));
                startActivity(intent);
                break;
            case R.id.rl_wechat:
                TCAgent.onEvent(getApplicationContext(), "发现好友-微信");
                // Unlike the QQ case, WeChat and Weibo send the bitmap built by the last
                // initShareData rather than decoding a new one.
                SBShare.WXFriends(this, shareTitle, shareUrl, shareDesc, bitmap, 3);
                break;
            case R.id.rl_sina:
                TCAgent.onEvent(getApplicationContext(), "发现好友-微博");
                SBShare.WB(this, shareTitle, shareDesc, bitmap);
                break;
            case R.id.tv_top_right:
                TCAgent.onEvent(getApplicationContext(), "发现好友-邀请记录");
                Intent intent2 = new Intent(this, InvitationRecord.class);
                startActivity(intent2);
                break;
        }
        super.onClick(v);
    }

    //绑定邀请人确认
    public void bindInviter() {
        // Blank or whitespace-only input only shows a toast and sends no request; otherwise the
        // trimmed text is both what is sent and what is later shown.
        if (rl_sure_et.getText() == null || rl_sure_et.getText().toString().trim().equals("")) {
            SanBoxToast.makeText(this, "请输入邀请码", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
        } else {
            String token = SharedPreferenceUtils.getToken(this);
            String inviteCode = rl_sure_et.getText().toString().trim();
            SanBoxService SBService = SanBoxService.getInstance();
            SBService.reqBindInitFindUser(this, token, inviteCode, new RequestCallback() {
                @Override
                public void complete(WsResult ret) {

                    // On success the entered code is shown as the bound inviter, the already-bound
                    // panel replaces the entry panel, and TYPE becomes 1 so switching back to this
                    // tab later shows the same panel.
                    if (ret.isSucess()) {
                        tx_code1.setText("" + rl_sure_et.getText().toString().trim());
                        hideLayout();
                        findViewById(R.id.rl_sure_detail2).setVisibility(View.VISIBLE);
                        TYPE = 1;
                    }
                    // Outside the success check, so the server's message is shown on both success
                    // and failure.
                    SanBoxToast.makeText(GuanZhuHaoYouActivity.this, ret.getErrorMessage(), Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
                }
            });
        }

    }

    /**
     * 初始化top数据
     */
    public void initTopData() {
        SanBoxService SBService = SanBoxService.getInstance();
        // Asks the service for the top list with the argument 5; when the results are null the
        // callback does nothing and the list stays empty.
        SBService.reqAttentionListTop(this, 5, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                List<Map<String, Object>> list = ret.getResults();
                if (list != null) {
                    // listAll starts empty and is filled only here, once, so a row's position in
                    // the adapter's list is the same index in listAll.
                    listAll.addAll(list);
                    adapter = new InvitationListAdapter(GuanZhuHaoYouActivity.this, list);
                    lvTop.setAdapter(adapter);
                    chsUtils.getListViewHeight(lvTop);
                    lvTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            TCAgent.onEvent(getApplicationContext(), "发现好友-他人主页");
                            Intent intent = new Intent(GuanZhuHaoYouActivity.this, ActivityStickUserDetails.class);
                            // The cast unboxes the map value, so each row's "id" must hold an
                            // Integer.
                            intent.putExtra("uid", (int) listAll.get(position).get("id"));
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    public void initCode() {
        String token = SharedPreferenceUtils.getToken(this);
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqInitFindUser(this, token, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {

                // A failed request leaves the code views unchanged and TYPE at 0, so the inviter
                // tab shows the entry panel.
                if (ret.isSucess()) {
                    YaoqinCodeModel model = Utils.wsConvertData(ret, YaoqinCodeModel.class);
                    initUiCode(model);
                }
            }
        });
    }

    /**
     * Fills the three code views and derives TYPE from the returned string flags. The checks run
     * in order and later matches override earlier ones: isNewUser "true" with inviter "abc" sets
     * TYPE to 1 and shows "abc", but isFinish "1" then forces TYPE to 2. If isNewUser is neither
     * "true" nor "false" and isFinish is not "1", TYPE keeps its previous value.
     */
    private void initUiCode(YaoqinCodeModel model) {
        // Without an invite code the code views are cleared and the hint sentence is built without
        // the code.
        if (model.getInviteCode() != null) {
            tx_code.setText("" + model.getInviteCode());
            tx_yaoqin_1.setText("将您的邀请码" + model.getInviteCode() + "分享给好友，好友在注册后48小时输入您的");
            tx_code2.setText("" + model.getInviteCode());
        } else {
            tx_code.setText("");
            tx_code.setTextIsSelectable(true);
            tx_yaoqin_1.setText("将您的邀请码分享给好友，好友在注册后48小时输入您的");
            tx_code2.setText("");
        }
        tx_code.setTextIsSelectable(true);

        if ("false".equals(model.getInviter()) && "true".equals(model.getIsNewUser())) {//新用户，尚未绑定邀请人
            TYPE = 0;
        }
        if ("false".equals(model.getIsNewUser())) {//非新用户
            TYPE = 2;
        }
        if ("true".equals(model.getIsNewUser()) && !"false".equals(model.getInviter())) {//绑定过别人
            TYPE = 1;
            tx_code1.setText("" + model.getInviter());
        }
        if ("1".equals(model.getIsFinish())) {
            TYPE = 2;
        }

    }


    //初始化分享数据
    private void initShareData() {
        // A user id of 0 opens login with extra "type" 5 and leaves the share fields as they were,
        // which is null until a signed-in pass has run.
        uid = SharedPreferenceUtils.getUserId(this);
        if (uid == 0) {
            Intent intent = new Intent(this, ActivityLogin.class);
            intent.putExtra("type", 5);
            startActivity(intent);
        } else {
            shareTitle = "闪闪早教—30金币新人注册即可得，给宝宝换好礼喽！";
            // The link carries the user id as a query parameter, and the description repeats the
            // full link at its end.
            shareUrl = "http://h5.invite.example/app/h5/activity/to/invite?uid=" + uid;
            shareDesc = "闪闪早教—一手掌握：专业亲子教程，万千妈妈育儿经验，更有全城优质早教机构优惠！" + shareUrl;
            Bitmap btm = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
            bitmap = Utils.ConvertWechatBitmap(btm);
        }
    }


    /**
     * Called by the EventBus for each posted GuanZhuHaoYouEvent; the event's contents are ignored
     * and the screen simply closes.
     */
    public void onEvent(GuanZhuHaoYouEvent event) {
        finish();
    }

    /**
     * Hides all four tab panels; every caller then makes at most one of them visible, so panels
     * never show together.
     */
    public void hideLayout() {
        findViewById(R.id.rl_yaoqin_detail).setVisibility(View.GONE);
        findViewById(R.id.rl_sure_detail1).setVisibility(View.GONE);
        findViewById(R.id.rl_sure_detail2).setVisibility(View.GONE);
        findViewById(R.id.rl_sure_detail3).setVisibility(View.GONE);
    }


}
