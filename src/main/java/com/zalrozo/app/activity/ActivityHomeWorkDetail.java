/*
 * Shows one homework item, fetched by its id: the main image and any extra images laid out by
 * count, the author card, the likes, the latest comments and the related courses. From this screen
 * the user can like the item, comment or reply, follow or unfollow the author, report the item,
 * and share it to WeChat, QQ, QZone or Weibo. onCreate loads a dictionary and binds the views,
 * then bindData starts two server calls: the related-course request through Utils.wsReq and
 * AsyncHomeworkBrowse for the detail itself. When the detail arrives, onPostExecute swaps in the
 * parsed model and the like and comment lists, copies the share fields, and calls initData to lay
 * out the images. The activity is the listener for every tap, so all clicks pass through onClick,
 * whose request callbacks patch the shared model and views in place instead of reloading.
 */
package com.zalrozo.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterComments;
import com.zalrozo.app.adapter.AdapterHomeworkImage;
import com.zalrozo.app.adapter.AdapterLike;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelHomeWorkDetail;
import com.zalrozo.app.model.ModelRelationCourse;
import com.zalrozo.app.model.ModelUserComment;
import com.zalrozo.app.model.ModelUserlike;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.MyGridView;
import com.zalrozo.app.myview.MySListView;
import com.zalrozo.app.tool.AsyncTask;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.event.HomeworkEvent;
import com.zalrozo.app.zstyle.model.SanBoxDict;
import com.zalrozo.app.zstyle.pop.AutoBtnPop;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.DictUtils;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.service.SanBoxUrl;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for every bound view, the item listener for the comment list, and the
 * result listener for each ShareSDK platform it shares to. Fields are filled in two stages: views
 * in initView, then data once AsyncHomeworkBrowse finishes. Until then most handlers read the
 * empty model that bindData creates.
 */
public class ActivityHomeWorkDetail extends ActivityFrame implements
        OnItemClickListener, PlatformActionListener {

    private LinearLayout ll_rights, ll_zan, ll_pinglun, ll_share, ll_shoucang;
    private RelativeLayout rl_course, rl_back, rl_zan, rl_pinglun, rl_share;
    private ImageView iv_sinaweibo, iv_close, iv_qq, iv_qzone, iv_wechat,
            iv_wechatmoments, iv_wechatfavorite, iv_head_bg, iv_zan, iv_jubao;
    private Button btn_close;
    /**
     * Filled by the relaCourses response and stays empty until it arrives, so an rl_course tap
     * before that takes the no-course branch.
     */
    private List<ModelRelationCourse> relationCourses;
    private MySListView lv_pinlun;
    private ImageView iv_head;
    private MyGridView gv_image;
    private AdapterHomeworkImage adapterHomeworkImage;
    /**
     * tv_course's text reflects the related-course count once relaCourses answers; tv_send
     * triggers the comment or reply post.
     */
    private TextView tv_course, tv_send;
    /**
     * Starts as an empty model created in bindData and is replaced by the parsed one in
     * onPostExecute. The like, comment and attention callbacks then mutate it, so later taps see
     * the updated hasLike, comments and isAttention values.
     */
    private ModelHomeWorkDetail homeWorkDetail;
    private TextView tv_pinglun, tv_zans, tv_time, tv_title, tv_views, tv_zan, tv_daren_label, tv_course_num, tv_nickname, tv_intro, tv_uintro;
    private EditText et_pinglun;
    private LinearLayout blank, blank2, ll_daren;
    private RelativeLayout rl_et_send, rl_image2;
    private TextView tv_guanzhu;
    private GridView gv_zan;
    private AdapterLike adapterLike;
    private ScrollView sv;
    private ImageView iv, iv1, iv2, iv3, iv4, iv5, iv6, iv_photo1, iv_photo2;
    /**
     * Extra image URLs shown in gv_image through adapterHomeworkImage. It holds the non-empty
     * otherimg entries, except when otherimg has seven entries: then the first entry goes to
     * imageurl2 instead.
     */
    private List<String> imageurls;
    /**
     * Replaced wholesale by the task's list in onPostExecute. That new list is the one handed to
     * adapterLike, so a like appended here afterwards appears on notifyDataSetChanged.
     */
    private List<ModelUserlike> userlikes = new ArrayList<ModelUserlike>();
    /**
     * The same list object the comment adapter displays. The comment callback rebuilds its
     * contents in place, with the new comment first, and trims it to three entries.
     */
    private List<ModelUserComment> userComments = new ArrayList<ModelUserComment>();
    private AdapterComments adapterComments;
    /**
     * imageurl is the main image (imgurl). imageurl2 is set only for the eight-image layout, where
     * it fills iv_photo2.
     */
    private String imageurl, imageurl2;
    /**
     * homeworkId comes from the launching intent's "homeworkId" extra, or 0 if absent. commentId
     * holds the uid of the comment being replied to; -1 means a plain comment. onItemClick sets it
     * and a successful post resets it.
     */
    private int homeworkId, commentId = -1;
    /**
     * Total image count computed by initData (the main image plus the non-empty extras) and used
     * to pick the layout. The switch handles 1 to 9; any other value reaches the default branch
     * and changes nothing.
     */
    private int size = 1;
    /**
     * Detail endpoint. AsyncHomeworkBrowse posts its parameters as a form body rather than as a
     * query after the question mark.
     */
    private String url = SanBoxUrl.Url + "/sanbox/rest/ws/req/homeworkDetail?";
    private Intent intent;
    private LinearLayout ll_images1;
    /**
     * Full ordered list handed to the photo viewer: the main image at index 0, then every
     * non-empty otherimg entry. The "index" extra sent on each image tap points into this list.
     */
    private ArrayList<String> images;
    private String content;
    /**
     * Dictionary entries loaded in onCreate. onPostExecute matches an entry's value against
     * expertType to choose the label text.
     */
    private List<SanBoxDict> dicts_102;

    private Animation slide_bottom;
    private WindowManager wm;
    /**
     * Display width in pixels. It is the base for every image size in initData and is also passed
     * to AdapterComments.
     */
    private int width;
    private InputMethodManager manager = null;
    // 微信
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Created and registered in bindData; wechatShare sends through it.
     */
    private IWXAPI wxapi; // 微信
    /**
     * A 150 by 150 copy of the main image, made when that image finishes loading. wechatShare
     * attaches it as the message thumbnail.
     */
    private Bitmap thumb;
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Opened in bindData. It supplies headimgurl, nickname and userId for the locally added likes
     * and comments, and receives the WeChat share markers.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Nickname of the comment author being replied to. It is copied into the locally inserted
     * comment so the reply shows whom it targets.
     */
    private String oNickName = "";
    // 分享
    private String shareUrl = "", shareDesc = "", shareTitle = "";
    /**
     * Created on the main thread, so posted runnables run there once the current event has
     * finished.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homewoek_p);
        // 加载类型字典
        dicts_102 = DictUtils.getInstance().initDict_102(this);
        // initView must run before bindData and bindListener because both use the views it looks
        // up. The dictionary is loaded first so it is ready whenever the detail response arrives.
        initView();
        bindData();
        bindListener();
    }

    /**
     * Registers the activity for taps. iv1 to iv6 are left out here; they get listeners only when
     * initData picks the six-image mosaic.
     */
    private void bindListener() {
        iv_wechatfavorite.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        rl_course.setOnClickListener(this);
        ll_zan.setOnClickListener(this);
        ll_pinglun.setOnClickListener(this);
        iv.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        iv_jubao.setOnClickListener(this);
        lv_pinlun.setOnItemClickListener(this);
        rl_pinglun.setOnClickListener(this);
        ll_rights.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_qzone.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
        iv_wechatmoments.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        iv_sinaweibo.setOnClickListener(this);
        ll_images1.setOnClickListener(this);
        rl_image2.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        tv_guanzhu.setOnClickListener(this);
        iv_photo1.setOnClickListener(this);
        tv_zan.setOnClickListener(this);
        iv_photo2.setOnClickListener(this);
    }

    /**
     * Prepares the share SDK, system services and preferences, then starts both network requests
     * without waiting, so the screen shows layout defaults until the callbacks run.
     */
    private void bindData() {
        ll_rights.setVisibility(View.VISIBLE);
        slide_bottom = AnimationUtils.loadAnimation(this, R.anim.slide_bottom);
        wxapi = WXAPIFactory.createWXAPI(this, APP_ID, false);
        wxapi.registerApp(APP_ID);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels of the default display, read once; the image layouts in initData are
        // sized from it.
        width = wm.getDefaultDisplay().getWidth();
        sharedPreferences = getSharedPreferences("SanBox", MODE_APPEND);

        homeWorkDetail = new ModelHomeWorkDetail();

        tv_title.setText("作品详情");
        intent = getIntent();
        // Falls back to 0 when the extra is missing; that id is then sent unchanged to both
        // requests.
        homeworkId = intent.getIntExtra("homeworkId", 0);
        relationCourses = new ArrayList<ModelRelationCourse>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("homeworkId", homeworkId);


        // Related courses: on success the button shows the count, so two courses give "相关教程(2)",
        // and an empty list gives the supplement label instead. A failure only shows the message.
        Utils.wsReq("relaCourses", map, this, new RequestCallback() {

            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    // Appends to the list created just above, which is the same list object
                    // rl_course's branch tests.
                    relationCourses.addAll(Utils.wsConvertResults(ret, ModelRelationCourse.class));
                    if (relationCourses.size() == 0) {
                        tv_course.setText("补充教程");
                    } else {
                        tv_course.setText("相关教程(" + relationCourses.size() + ")");
                    }
                } else {
                    showMsg(ret.getErrorMessage());
                }
            }
        });


        // The detail load runs off the main thread; its results land in onPostExecute.
        AsyncHomeworkBrowse asyncHomeworkBrowse = new AsyncHomeworkBrowse();
        asyncHomeworkBrowse.execute();
    }

    /**
     * Looks up every view by id, then sets the starting visibility: ll_shoucang and blank hidden,
     * blank2 shown.
     */
    private void initView() {
        sv = (ScrollView) findViewById(R.id.sv);
        iv_wechatfavorite = (ImageView) findViewById(R.id.iv_wechatfavorite);
        rl_zan = (RelativeLayout) findViewById(R.id.rl_zan);
        tv_course = (TextView) findViewById(R.id.tv_course);
        btn_close = (Button) findViewById(R.id.btn_close);
        iv_sinaweibo = (ImageView) findViewById(R.id.iv_sinaweibo);
        iv_jubao = (ImageView) findViewById(R.id.iv_jubao);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_qq = (ImageView) findViewById(R.id.iv_qq);
        iv_qzone = (ImageView) findViewById(R.id.iv_qzone);
        iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
        iv_wechatmoments = (ImageView) findViewById(R.id.iv_wechatmoments);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_rights = (LinearLayout) findViewById(R.id.ll_rights);
        ll_shoucang = (LinearLayout) findViewById(R.id.ll_shoucang);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        rl_et_send = (RelativeLayout) findViewById(R.id.rl_et_send);
        tv_send = (TextView) findViewById(R.id.tv_send);
        et_pinglun = (EditText) findViewById(R.id.et_pinglun);
        ll_images1 = (LinearLayout) findViewById(R.id.ll_images1);
        rl_image2 = (RelativeLayout) findViewById(R.id.rl_image2);
        iv_photo1 = (ImageView) findViewById(R.id.iv_photo1);
        iv_photo2 = (ImageView) findViewById(R.id.iv_photo2);
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv3 = (ImageView) findViewById(R.id.iv3);
        iv4 = (ImageView) findViewById(R.id.iv4);
        iv5 = (ImageView) findViewById(R.id.iv5);
        iv6 = (ImageView) findViewById(R.id.iv6);
        gv_image = (MyGridView) findViewById(R.id.gv_image);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_zan = (ImageView) findViewById(R.id.iv_zan);
        gv_zan = (GridView) findViewById(R.id.gv_zan);
        tv_zan = (TextView) findViewById(R.id.tv_zan);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_head_bg = (ImageView) findViewById(R.id.iv_head_bg);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_course_num = (TextView) findViewById(R.id.tv_course_num);
        tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
        tv_uintro = (TextView) findViewById(R.id.tv_uintro);
        tv_pinglun = (TextView) findViewById(R.id.tv_pinglun);
        lv_pinlun = (MySListView) findViewById(R.id.lv_pinlun);
        tv_intro = (TextView) findViewById(R.id.tv_intro);
        rl_pinglun = (RelativeLayout) findViewById(R.id.rl_pinglun);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_zans = (TextView) findViewById(R.id.tv_zans);
        ll_zan = (LinearLayout) findViewById(R.id.ll_zan);
        ll_pinglun = (LinearLayout) findViewById(R.id.ll_pinglun);
        rl_course = (RelativeLayout) findViewById(R.id.rl_course);
        iv = (ImageView) findViewById(R.id.iv);
        tv_views = (TextView) findViewById(R.id.tv_views);
        ll_daren = (LinearLayout) findViewById(R.id.ll_daren);
        tv_daren_label = (TextView) findViewById(R.id.tv_daren_label);
        blank = (LinearLayout) findViewById(R.id.blank);
        blank2 = (LinearLayout) findViewById(R.id.blank2);

        ll_shoucang.setVisibility(View.GONE);
        blank.setVisibility(View.GONE);
        blank2.setVisibility(View.VISIBLE);

    }

    /**
     * Shares the homework as a web page built from shareUrl, shareTitle and shareDesc. flag is the
     * WeChat scene (session, timeline or favorite) chosen by the onClick branch.
     */
    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareDesc;
        // thumb is set by MyImageLoadingListener once the main image loads, and Utils converts it
        // before it is attached.
        Bitmap bm = Utils.ConvertWechatBitmap(thumb);
        msg.setThumbImage(bm);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = flag;
        // Stores wxtype 1, the homework flag and the id as a string. commit writes synchronously,
        // so the values are saved before sendReq hands the request to WeChat.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("wxtype", 1);
        editor.putBoolean("homework", true);
        editor.putString("sHomeworkId", homeworkId + "");
        editor.commit();
        wxapi.sendReq(req);
    }

    /**
     * Weibo share: the text is shareDesc followed directly by shareUrl with no separator, and the
     * image is the homework's main image URL. The outcome comes back to onComplete, onCancel or
     * onError.
     */
    private void shareSina() {
        ShareSDK.initSDK(this);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(shareTitle);
        params.setText(shareDesc + shareUrl);
        params.setImageUrl(homeWorkDetail.getImgurl());
        Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        weibo.setPlatformActionListener(this);
        weibo.share(params);
    }

    /**
     * Used by both the QQ and QZone buttons; name selects the platform, and both get the same
     * title, link, text, site and main image.
     */
    private void shareQQ(String name) {
        ShareSDK.initSDK(this);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareTitle);
        sp.setTitleUrl(shareUrl);
        sp.setText(shareDesc);
        sp.setImageUrl(homeWorkDetail.getImgurl());
        sp.setSite("小树课堂");
        sp.setSiteUrl(shareUrl);
        Log.i("iii", "shareUrl---" + shareUrl);
        Platform qzone = ShareSDK.getPlatform(name);
        qzone.setPlatformActionListener(this);
        qzone.share(sp);
    }

    /**
     * Tags a request with its type followed by the current time in milliseconds. For example, type
     * "webpage" with a clock of 12345 gives "webpage12345"; a null type gives only the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * Asks for confirmation before unfollowing; tv_guanzhu reaches it when isAttention is not 0.
     * The neutral "确定" button sends noAttention, the positive "取消" button has no listener and only
     * closes the dialog, and touches outside do not dismiss it.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否取消关注....");
        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("uid", homeWorkDetail.getUid());
                Utils.wsReq("noAttention", map, ActivityHomeWorkDetail.this, new RequestCallback() {

                    @Override
                    public void complete(WsResult reqRet) {
                        if (reqRet.isSucess()) {
                            // Setting the flag back to 0 means the next tv_guanzhu tap sends
                            // attention again instead of reopening this dialog.
                            homeWorkDetail.setIsAttention(0);
                            tv_guanzhu.setBackgroundResource(R.drawable.btn_jiaguanz);
                            tv_guanzhu.setText("+关注");
                            tv_guanzhu.setTextColor(0xff999999);
                        } else if (reqRet.isAuthFail()) {
                            openActivity(ActivityHomeWorkDetail.this, ActivityLogin.class);
                        } else {
                            showMsg(reqRet.getErrorMessage());
                        }
                    }
                });
            }
        });
        builder.setPositiveButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Every branch falls through to super.onClick, so the base class sees each click after the
     * switch. Share buttons check that the target app is installed and close rl_share only when
     * sharing starts; the Weibo branch skips the check and leaves the panel as it is.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                rl_share.setVisibility(View.GONE);
                break;

            case R.id.iv_qq:
                TCAgent.onEvent(getApplicationContext(), "作品详情-分享QQ好友");
                // Utils decides whether QQ is present; when it is not, the panel stays open and a
                // message explains why.
                if (Utils.isQQAppInstalledAndSupported(QQ_APP_ID, this, this)) {
                    shareQQ(QQ.NAME);
                    rl_share.setVisibility(View.GONE);
                } else {
                    showMsg("未安装qq或者版本过低");
                }
                break;
            case R.id.iv_qzone:
                TCAgent.onEvent(getApplicationContext(), "作品详情-分享QQ空间");
                if (Utils.isQQAppInstalledAndSupported(QQ_APP_ID, this, this)) {
                    shareQQ(QZone.NAME);
                    rl_share.setVisibility(View.GONE);
                } else {
                    showMsg("未安装qq或者版本过低");
                }
                break;
            case R.id.iv_wechat:
                TCAgent.onEvent(getApplicationContext(), "作品详情-分享微信好友");
                if (Utils.isWXAppInstalledAndSupported(this, APP_ID)) {
                    wechatShare(SendMessageToWX.Req.WXSceneSession);
                    rl_share.setVisibility(View.GONE);
                } else {
                    showMsg("未安装微信或者版本过低");
                }
                break;
            case R.id.iv_wechatmoments:
                TCAgent.onEvent(getApplicationContext(), "作品详情-分享朋友圈");
                if (Utils.isWXAppInstalledAndSupported(this, APP_ID)) {
                    wechatShare(SendMessageToWX.Req.WXSceneTimeline);
                    rl_share.setVisibility(View.GONE);
                } else {
                    showMsg("未安装微信或者版本过低");
                }
                break;
            case R.id.iv_sinaweibo:
                TCAgent.onEvent(getApplicationContext(), "作品详情-分享微博");
                shareSina();
                break;
            case R.id.iv_wechatfavorite:
                TCAgent.onEvent(getApplicationContext(), "作品详情-分享微信收藏");
                if (Utils.isWXAppInstalledAndSupported(this, APP_ID)) {
                    wechatShare(SendMessageToWX.Req.WXSceneFavorite);
                    rl_share.setVisibility(View.GONE);
                } else {
                    showMsg("未安装微信或者版本过低");
                }
                break;
            case R.id.btn_close:
                rl_share.setVisibility(View.GONE);
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_send:
                // The text is trimmed, so whitespace-only input counts as empty and gets the
                // prompt in the else branch.
                content = et_pinglun.getText().toString().trim();
                if (!content.equals("")) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("homeworkId", homeworkId);
                    map.put("content", content);
                    // Only replies carry commentId, which here is the uid taken from the comment
                    // tapped in onItemClick.
                    if (commentId != -1) {
                        map.put("commentId", commentId);
                    }
                    Utils.wsReq("commentHomeWork", map, ActivityHomeWorkDetail.this, new RequestCallback() {

                        @Override
                        public void complete(WsResult ret) {
                            // On success the reply is echoed locally instead of reloading. The
                            // count label and the model both go up by one, and a comment built
                            // from the stored user preferences is put at the front of the list.
                            if (ret.isSucess()) {
                                showMsg("评论成功");
                                tv_pinglun.setText("评论("
                                        + (homeWorkDetail.getComments() + 1) + ")");
                                homeWorkDetail.setComments(homeWorkDetail
                                        .getComments() + 1);
                                ModelUserComment userComent = new ModelUserComment();
                                userComent.setContent(content);
                                // Drops the last three characters of the system time, the same
                                // trim onPostExecute applies to the server's createTime.
                                userComent.setCreateTime(Utils.getSystemTime().substring(0, Utils
                                        .getSystemTime().length() - 3));
                                userComent.setHeadimgurl(sharedPreferences.getString("headimgurl", ""));
                                userComent.setNickname(sharedPreferences.getString("nickname", ""));
                                userComent.setUid(sharedPreferences.getInt("userId", 0));

                                if (commentId != -1) {
                                    userComent.setOuid(commentId);
                                    userComent.setOnickname(oNickName);
                                }

                                // Rebuilding through newList keeps the same list object the
                                // adapter holds, so notifyDataSetChanged picks up the change.
                                List<ModelUserComment> newList = new ArrayList<ModelUserComment>();
                                newList.add(userComent);
                                newList.addAll(userComments);
                                userComments.clear();
                                userComments.addAll(newList);
                                // Keeps only the first three. With three shown, a new comment
                                // makes four, index 3 is removed, and the new comment plus the two
                                // newest old ones remain.
                                if (userComments.size() > 3) {
                                    for (int i = userComments.size() - 1; i >= 3; i--) {
                                        userComments.remove(i);
                                    }
                                }
                                // No adapter exists when the load returned no comments, and that
                                // case also hid rl_pinglun, so the section is shown again here.
                                if (adapterComments == null) {
                                    adapterComments = new AdapterComments(
                                            ActivityHomeWorkDetail.this,
                                            userComments, width, true);
                                    lv_pinlun.setAdapter(adapterComments);
                                    rl_pinglun.setVisibility(View.VISIBLE);
                                } else {
                                    adapterComments.notifyDataSetChanged();
                                }

                                et_pinglun.setHint("");
                                et_pinglun.setText("");
                                // commentId is reset only on success; after a failure the reply
                                // target stays set for the next send.
                                commentId = -1;
                            } else {
                                showMsg(ret.getErrorMessage());
                            }
                            // Runs on both outcomes: the input row hides and the keyboard closes.
                            rl_et_send.setVisibility(View.GONE);
                            Utils.closeKeyboard(ActivityHomeWorkDetail.this, et_pinglun);
                        }
                    });
                } else {
                    showMsg("请输入要评论的内容!");
                }
                break;
            case R.id.ll_zan:
                TCAgent.onEvent(getApplicationContext(), "作品详情-点赞作品");
                // Sends a request only when hasLike is 0. Success raises it to 1, so later taps do
                // nothing. Failures other than an auth failure show nothing.
                if (homeWorkDetail.getHasLike() == 0) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("homeworkId", homeworkId);

                    Utils.wsReq("likeHomeWork", map, ActivityHomeWorkDetail.this, new RequestCallback() {

                        @Override
                        public void complete(WsResult ret) {
                            if (ret.isSucess()) {
                                ModelUserlike userlike = new ModelUserlike();
                                userlike.setHeadimgurl(sharedPreferences.getString("headimgurl", ""));
                                userlike.setNickname(sharedPreferences.getString("nickname", ""));
                                userlike.setUid(sharedPreferences.getInt("userId", 0));
                                // Appends to the activity's like list, which after the load is the
                                // list adapterLike displays.
                                userlikes.add(userlike);
                                homeWorkDetail.setHasLike(homeWorkDetail.getHasLike() + 1);
                                if (userlikes.size() > 0) {
                                    rl_zan.setVisibility(View.VISIBLE);
                                } else {
                                    rl_zan.setVisibility(View.GONE);
                                }
                                if (adapterLike != null) {
                                    adapterLike.notifyDataSetChanged();
                                }
                                // Shows the loaded like count plus one. The model's likes value
                                // itself is not changed; only hasLike is.
                                tv_zan.setText((homeWorkDetail.getLikes() + 1) + "赞");
                                iv_zan.setBackgroundResource(R.drawable.view_icon_yizan_17x15);
                                tv_zans.setText("已赞");
                                tv_zans.setTextColor(getResources().getColor(R.color.content));
                                // Broadcasts a HomeworkEvent carrying this id on the default
                                // EventBus.
                                EventBus.getDefault().post(new HomeworkEvent(homeworkId));
                                showMsg("点赞成功");
                            } else if (ret.isAuthFail()) {
                                openActivity(ActivityHomeWorkDetail.this, ActivityLogin.class);
                            }
                        }
                    });
                }
                break;
            case R.id.rl_pinglun: {
                TCAgent.onEvent(getApplicationContext(), "作品详情-查看评论");
                // Opens the full comment list with type 2 and the loaded homework's id.
                Intent intent = new Intent(this, ActivityComment.class);
                intent.putExtra("type", 2);
                intent.putExtra("homeworkId", homeWorkDetail.getId());
                startActivity(intent);
                break;
            }
            case R.id.ll_pinglun:
                TCAgent.onEvent(getApplicationContext(), "作品详情-评论作品");
                // Shows the input row, then posts the scroll and focus to the handler. They run
                // after this click finishes, once the visibility change has been laid out, so
                // fullScroll can reach the new bottom.
                rl_et_send.setVisibility(View.VISIBLE);
                Utils.closeKeyboard(this);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        sv.fullScroll(View.FOCUS_DOWN);
                        et_pinglun.setFocusable(true);
                        et_pinglun.setFocusableInTouchMode(true);
                        et_pinglun.requestFocus();
                    }
                });
                break;
            case R.id.iv:
                // Tapping iv hides the input row and closes the keyboard without sending anything.
                rl_et_send.setVisibility(View.GONE);
                Utils.closeKeyboard(this, et_pinglun);
                break;
            case R.id.tv_guanzhu:
                TCAgent.onEvent(getApplicationContext(), "作品详情-关注他人");
                // Follows only when not already following; any other state opens the unfollow
                // confirmation.
                if (homeWorkDetail != null && homeWorkDetail.getIsAttention() == 0) {
                    Map<String, Object> param = new HashMap<String, Object>();
                    param.put("uid", homeWorkDetail.getUid());

                    Utils.wsReq("attention", param, ActivityHomeWorkDetail.this, new RequestCallback() {

                        @Override
                        public void complete(WsResult reqRet) {

                            if (reqRet.isSucess()) {
                                // The model flag becomes 1, so the next tap goes to showDialog.
                                homeWorkDetail.setIsAttention(1);
                                tv_guanzhu.setBackgroundResource(R.drawable.btn_yiguanz);
                                tv_guanzhu.setText("已关注");
                                tv_guanzhu.setTextColor(0xffcccccc);
                            } else if (reqRet.isAuthFail()) {
                                openActivity(ActivityHomeWorkDetail.this, ActivityLogin.class);
                            } else {
                                showMsg(reqRet.getErrorMessage());
                            }
                        }
                    });
                } else {
                    showDialog();
                }
                break;
            // Each image view opens the viewer on the full images list at its own position;
            // iv_photo1 and iv1 both show the main image at index 0.
            case R.id.iv_photo1: {
                Intent intent = new Intent(this, ActivityHomeworkPhoto.class);
                intent.putStringArrayListExtra("imageurl", images);
                intent.putExtra("index", 0);
                startActivity(intent);
                break;
            }
            // In the eight-image layout iv_photo2 shows otherimg[0], which sits at index 1 of
            // images when that entry is non-empty.
            case R.id.iv_photo2: {
                Intent intent = new Intent(this, ActivityHomeworkPhoto.class);
                intent.putStringArrayListExtra("imageurl", images);
                intent.putExtra("index", 1);
                startActivity(intent);
                break;
            }
            case R.id.iv1: {
                Intent intent = new Intent(this, ActivityHomeworkPhoto.class);
                intent.putStringArrayListExtra("imageurl", images);
                intent.putExtra("index", 0);
                startActivity(intent);
                break;
            }
            case R.id.iv2: {
                Intent intent = new Intent(this, ActivityHomeworkPhoto.class);
                intent.putStringArrayListExtra("imageurl", images);
                intent.putExtra("index", 1);
                startActivity(intent);
                break;
            }
            case R.id.iv3: {
                Intent intent = new Intent(this, ActivityHomeworkPhoto.class);
                intent.putStringArrayListExtra("imageurl", images);
                intent.putExtra("index", 2);
                startActivity(intent);
                break;
            }
            case R.id.iv4: {
                Intent intent = new Intent(this, ActivityHomeworkPhoto.class);
                intent.putStringArrayListExtra("imageurl", images);
                intent.putExtra("index", 3);
                startActivity(intent);
                break;
            }
            case R.id.iv5: {
                Intent intent = new Intent(this, ActivityHomeworkPhoto.class);
                intent.putStringArrayListExtra("imageurl", images);
                intent.putExtra("index", 4);
                startActivity(intent);
                break;
            }
            case R.id.iv6: {
                Intent intent = new Intent(this, ActivityHomeworkPhoto.class);
                intent.putStringArrayListExtra("imageurl", images);
                intent.putExtra("index", 5);
                startActivity(intent);
                break;
            }
            // Opens the likers list, passing the homework id under the "uid" key together with
            // type "homeworkLikesList".
            case R.id.tv_zan: {
                TCAgent.onEvent(getApplicationContext(), "作品详情-点赞人数");
                Intent intent = new Intent(this, ActivityStickUsers.class);
                intent.putExtra("uid", homeWorkDetail.getId());
                intent.putExtra("type", "homeworkLikesList");
                this.startActivity(intent);
                break;
            }
            case R.id.iv_head: {
                TCAgent.onEvent(getApplicationContext(), "作品详情-他人主页");
                Intent intent = new Intent(this, ActivityStickUserDetails.class);
                intent.putExtra("uid", homeWorkDetail.getUid());
                startActivity(intent);
                break;
            }
            // Depends on relationCourses from bindData's request, so the branch taken can change
            // once the response arrives.
            case R.id.rl_course:
                TCAgent.onEvent(getApplicationContext(), "作品详情-相关教程");
                // 判断是否有相关教程
                if (relationCourses.size() > 0) {
                    Intent intent = new Intent(this, ActivityHomeworkCourse.class);
                    intent.putExtra("homeworkId", homeWorkDetail.getId());
                    startActivity(intent);
                } else {   //没有相关课程,补充课程.
                    // A non-empty token counts as logged in; without one, the login screen opens
                    // instead of the course editor.
                    if (!Utils.getToken(this).equals("")) {
                        Intent intent = new Intent(this, ActivityCourseNew.class);
                        intent.putExtra("homeworkId", homeWorkDetail.getId());
                        startActivity(intent);
                    } else {
                        openActivity(this, ActivityLogin.class);
                    }
                }
                break;
            // Makes the share panel visible and slides ll_share in with the animation loaded in
            // bindData.
            case R.id.ll_rights:
                TCAgent.onEvent(getApplicationContext(), "作品详情-分享作品");
                rl_share.setVisibility(View.VISIBLE);
                ll_share.startAnimation(slide_bottom);
                break;
            // Closes the share panel before the report menu appears.
            case R.id.iv_jubao:
                TCAgent.onEvent(getApplicationContext(), "作品详情-举报");
                rl_share.setVisibility(View.GONE);
                showJuBao();
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * Builds the image section from imageurl and otherimg. otherimg is split on semicolons: images
     * gets the main image plus every non-empty entry, imageurls gets the grid entries, and size
     * gets the total count that picks one of the layouts below. The display options cache on disk
     * but not in memory, and show the same placeholder while loading, for an empty URI and on
     * failure.
     */
    private void initData() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.sign_icon_zhanweitu)
                .showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
                .showImageOnFail(R.drawable.sign_icon_zhanweitu).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        imageurls = new ArrayList<String>();
        images = new ArrayList<String>();
        Log.i("11111111", "imageurl" + imageurl);
        images.add(imageurl);

        // A null otherimg means only the main image, so the single-image layout is used.
        if (homeWorkDetail.getOtherimg() == null) {  //只有一张图片.
            size = 1;
        } else {
            // Example: "a;;b" splits into three entries, one empty, giving images 3 entries,
            // imageurls 2 and size 3. String.split drops trailing empty strings, so "a;b;" yields
            // two entries.
            String[] otherimg = homeWorkDetail.getOtherimg().split(";");
            for (int i = 0; i < otherimg.length; i++) {
                if (!"".equals(otherimg[i])) {
                    images.add(otherimg[i]);
                }
            }
            // Lengths 1 to 4, 6 and 8 count the non-empty entries into imageurls and set size to
            // that count plus one; length 5 below does the same. Length 7 routes to the
            // two-large-images layout. Lengths above 8 match no branch, so size keeps its current
            // value.
            if (otherimg.length == 1  //大于等于2张图片
                    || otherimg.length == 2 || otherimg.length == 3 || otherimg.length == 4
                    || otherimg.length == 6 || otherimg.length == 8) {
                for (int i = 0; i < otherimg.length; i++) {
                    if (!otherimg[i].equals("")) {
                        imageurls.add(otherimg[i]);
                    }
                    Log.i("11111111", "imageurls" + imageurls);
                }
                size = imageurls.size() + 1;
            } else if (otherimg.length == 7) {
                for (int i = 1; i < otherimg.length; i++) {
                    if (!otherimg[i].equals("")) {
                        imageurls.add(otherimg[i]);
                    }
                }
                imageurl2 = otherimg[0];
                size = 8;
            } else if (otherimg.length == 5) {
                for (int i = 0; i < otherimg.length; i++) {
                    if (!otherimg[i].equals("")) {
                        imageurls.add(otherimg[i]);
                    }
                }
                size = imageurls.size() + 1;
            }
        }

        adapterHomeworkImage = new AdapterHomeworkImage(this, imageurls);

        // Layouts by count: a single large image (1); a large image over a grid of 1, 2, 3 or 4
        // columns (2 to 5), 3 columns (7) or 4 columns (9); a mosaic (6); or two half-width images
        // above a 3-column grid (8).
        switch (size) {
            case 1:
                ll_images1.setVisibility(View.VISIBLE);
                rl_image2.setVisibility(View.GONE);
                iv_photo2.setVisibility(View.GONE);
                // The main image spans the full width and is as tall as the width minus 20 dp,
                // converted by Utils.dip2px.
                LinearLayout.LayoutParams layoutParams611 = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, width - Utils.dip2px(this, 20));
                iv_photo1.setLayoutParams(layoutParams611);
                gv_image.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(imageurl, iv_photo1,
                        options, new MyImageLoadingListener());
                break;
            case 2:
                ll_images1.setVisibility(View.VISIBLE);
                rl_image2.setVisibility(View.GONE);
                iv_photo2.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams612 = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, width - Utils.dip2px(this, 20));
                iv_photo1.setLayoutParams(layoutParams612);
                gv_image.setNumColumns(1);
                gv_image.setAdapter(adapterHomeworkImage);
                ImageLoader.getInstance().displayImage(imageurl, iv_photo1,
                        options, new MyImageLoadingListener());
                gv_image.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Grid position 0 maps to images[1] because the main image sits at index
                        // 0.
                        intent = new Intent(ActivityHomeWorkDetail.this, ActivityHomeworkPhoto.class);
                        intent.putStringArrayListExtra("imageurl", images);
                        intent.putExtra("index", position + 1);
                        startActivity(intent);
                    }
                });
                break;
            case 3:
                ll_images1.setVisibility(View.VISIBLE);
                rl_image2.setVisibility(View.GONE);
                iv_photo2.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams613 = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, width - Utils.dip2px(this, 20));
                iv_photo1.setLayoutParams(layoutParams613);

                gv_image.setNumColumns(2);
                gv_image.setAdapter(adapterHomeworkImage);
                ImageLoader.getInstance().displayImage(imageurl, iv_photo1,
                        options, new MyImageLoadingListener());
                gv_image.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        intent = new Intent(ActivityHomeWorkDetail.this, ActivityHomeworkPhoto.class);
                        intent.putStringArrayListExtra("imageurl", images);
                        intent.putExtra("index", position + 1);
                        startActivity(intent);
                    }
                });
                break;
            case 4:
                ll_images1.setVisibility(View.VISIBLE);
                rl_image2.setVisibility(View.GONE);
                iv_photo2.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams614 = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, width - Utils.dip2px(this, 20));
                iv_photo1.setLayoutParams(layoutParams614);

                gv_image.setNumColumns(3);
                gv_image.setAdapter(adapterHomeworkImage);
                ImageLoader.getInstance().displayImage(imageurl, iv_photo1,
                        options, new MyImageLoadingListener());
                gv_image.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        intent = new Intent(ActivityHomeWorkDetail.this, ActivityHomeworkPhoto.class);
                        intent.putStringArrayListExtra("imageurl", images);
                        intent.putExtra("index", position + 1);
                        startActivity(intent);
                    }
                });
                break;
            case 5:
                ll_images1.setVisibility(View.VISIBLE);
                rl_image2.setVisibility(View.GONE);
                iv_photo2.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams615 = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, width - Utils.dip2px(this, 20));
                iv_photo1.setLayoutParams(layoutParams615);
                gv_image.setNumColumns(4);
                gv_image.setAdapter(adapterHomeworkImage);
                ImageLoader.getInstance().displayImage(imageurl, iv_photo1,
                        options, new MyImageLoadingListener());
                gv_image.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        intent = new Intent(ActivityHomeWorkDetail.this, ActivityHomeworkPhoto.class);
                        intent.putStringArrayListExtra("imageurl", images);
                        intent.putExtra("index", position + 1);
                        startActivity(intent);
                    }
                });
                break;
            case 6:
                ll_images1.setVisibility(View.GONE);
                rl_image2.setVisibility(View.VISIBLE);
                // Mosaic cell side is (width − 28 dp) / 3. For example, with width 1080 and
                // Utils.dip2px giving 84 for 28, each cell is 332 px.
                LinearLayout.LayoutParams layoutParams616 = new LinearLayout.LayoutParams(
                        (width - Utils.dip2px(this, 28)) / 3,
                        (width - Utils.dip2px(this, 28)) / 3);

                iv2.setLayoutParams(layoutParams616);
                iv6.setLayoutParams(layoutParams616);

                LinearLayout.LayoutParams layoutParams617 = new LinearLayout.LayoutParams(
                        (width - Utils.dip2px(this, 28)) / 3,
                        (width - Utils.dip2px(this, 28)) / 3);
                // iv3 sits below another cell, hence the 4 dp top margin; iv4 and iv5 get a 4 dp
                // right margin to separate them from their neighbours.
                layoutParams617.setMargins(0, Utils.dip2px(this, 4), 0, 0);
                iv3.setLayoutParams(layoutParams617);

                LinearLayout.LayoutParams layoutParams618 = new LinearLayout.LayoutParams(
                        (width - Utils.dip2px(this, 28)) / 3,
                        (width - Utils.dip2px(this, 28)) / 3);
                layoutParams618.setMargins(0, 0, Utils.dip2px(this, 4), 0);
                iv4.setLayoutParams(layoutParams618);
                iv5.setLayoutParams(layoutParams618);
                // iv1 spans two cells plus one 4 dp gap. With the numbers above and 12 px for 4
                // dp, that is 332 × 2 + 12 = 676 px square.
                RelativeLayout.LayoutParams layoutParams619 = new RelativeLayout.LayoutParams(
                        (width - Utils.dip2px(this, 28)) / 3 * 2
                                + Utils.dip2px(this, 4),
                        (width - Utils.dip2px(this, 28)) / 3 * 2
                                + Utils.dip2px(this, 4));
                iv1.setLayoutParams(layoutParams619);
                ImageLoader.getInstance().displayImage(imageurl, iv1, options,
                        new MyImageLoadingListener());
                // imageurls holds at least five entries here, because size 6 arises only when the
                // non-empty count plus one is 6.
                Utils.loadImageAll(
                        imageurls.get(0),
                        iv2, 640);
                Utils.loadImageAll(
                        imageurls.get(1),
                        iv3, 640);
                Utils.loadImageAll(
                        imageurls.get(2),
                        iv4, 640);
                Utils.loadImageAll(
                        imageurls.get(3),
                        iv5, 640);
                Utils.loadImageAll(
                        imageurls.get(4),
                        iv6, 640);

                // The mosaic views get their click listeners here; the taps reach onClick's iv1 to
                // iv6 cases.
                iv1.setOnClickListener(this);
                iv2.setOnClickListener(this);
                iv3.setOnClickListener(this);
                iv4.setOnClickListener(this);
                iv5.setOnClickListener(this);
                iv6.setOnClickListener(this);
                break;
            case 7:
                ll_images1.setVisibility(View.VISIBLE);
                rl_image2.setVisibility(View.GONE);
                iv_photo2.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams6171 = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, width - Utils.dip2px(this, 20));
                iv_photo1.setLayoutParams(layoutParams6171);

                gv_image.setNumColumns(3);
                gv_image.setAdapter(adapterHomeworkImage);
                ImageLoader.getInstance().displayImage(imageurl, iv_photo1,
                        options, new MyImageLoadingListener());
                gv_image.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        intent = new Intent(ActivityHomeWorkDetail.this, ActivityHomeworkPhoto.class);
                        intent.putStringArrayListExtra("imageurl", images);
                        intent.putExtra("index", position + 1);
                        startActivity(intent);
                    }
                });
                break;
            case 8:
                ll_images1.setVisibility(View.VISIBLE);
                rl_image2.setVisibility(View.GONE);
                // Two side-by-side images, each (width − 24 dp) / 2 square, with the second offset
                // by 4 dp.
                LinearLayout.LayoutParams layoutParams62 = new LinearLayout.LayoutParams(
                        (width - Utils.dip2px(this, 24)) / 2,
                        (width - Utils.dip2px(this, 24)) / 2);
                iv_photo1.setLayoutParams(layoutParams62);
                LinearLayout.LayoutParams layoutParams63 = new LinearLayout.LayoutParams(
                        (width - Utils.dip2px(this, 24)) / 2,
                        (width - Utils.dip2px(this, 24)) / 2);
                layoutParams63.setMargins(Utils.dip2px(this, 4), 0, 0, 0);
                iv_photo2.setLayoutParams(layoutParams63);
                gv_image.setNumColumns(3);
                gv_image.setAdapter(adapterHomeworkImage);
                ImageLoader.getInstance().displayImage(imageurl, iv_photo1,
                        options, new MyImageLoadingListener());
                // imageurl2 is set only by the seven-entry branch, which is also the only branch
                // that sets size to 8.
                Utils.loadImageAll(
                        imageurl2,
                        iv_photo2, 640);
                gv_image.setNumColumns(3);
                gv_image.setAdapter(adapterHomeworkImage);

                gv_image.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // This grid starts at images[2], because images[1] holds otherimg[0]
                        // (shown in iv_photo2) when that entry is non-empty.
                        intent = new Intent(ActivityHomeWorkDetail.this, ActivityHomeworkPhoto.class);
                        intent.putStringArrayListExtra("imageurl", images);
                        intent.putExtra("index", position + 2);
                        startActivity(intent);
                    }
                });
                break;
            case 9:
                ll_images1.setVisibility(View.VISIBLE);
                rl_image2.setVisibility(View.GONE);
                iv_photo2.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams6191 = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, width - Utils.dip2px(this, 24));
                iv_photo1.setLayoutParams(layoutParams6191);

                gv_image.setNumColumns(4);
                gv_image.setAdapter(adapterHomeworkImage);
                ImageLoader.getInstance().displayImage(imageurl, iv_photo1,
                        options, new MyImageLoadingListener());
                gv_image.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        intent = new Intent(ActivityHomeWorkDetail.this, ActivityHomeworkPhoto.class);
                        intent.putStringArrayListExtra("imageurl", images);
                        intent.putExtra("index", position + 1);
                        startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * A touch-down that reaches the activity hides the keyboard when a focused view has a window
     * token; the event then continues to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) { // 当触屏的时候
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) { // 有控件拥有焦点并且焦点的windowToken不为空
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Attached only to main-image loads. The other images go through Utils.loadImageAll and never
     * update thumb.
     */
    private class MyImageLoadingListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                // Keeps a 150 × 150 scaled copy for the WeChat thumbnail before showing the full
                // bitmap. On failure nothing changes and the placeholder stays.
                thumb = Bitmap.createScaledBitmap(loadedImage, 150, 150, true);
                ((ImageView) view).setImageBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    /**
     * Sets up a reply. The hint names the tapped comment's author, or shows their uid when the
     * nickname is empty. The author's uid goes into commentId and their name into oNickName for
     * tv_send, and the input row is shown and focused.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        String nickname = userComments.get(position).getNickname();
        if (nickname.equals("")) {
            et_pinglun.setHint("回复用户(" + userComments.get(position).getUid() + "):");
        } else {
            et_pinglun.setHint("回复" + nickname + ":");
        }
        // Moves the cursor to the end of any text already typed.
        et_pinglun.setSelection(et_pinglun.getText().toString().length());  //光标默认在后面.
        this.commentId = userComments.get(position).getUid();
        oNickName = userComments.get(position).getNickname();
        rl_et_send.setVisibility(View.VISIBLE);
        et_pinglun.setFocusable(true);
        et_pinglun.setFocusableInTouchMode(true);
        et_pinglun.requestFocus();
        Utils.closeKeyboard(this);
    }

    // 第三方
    @Override
    public void onCancel(Platform arg0, int arg1) {

    }

    /**
     * Records a successful share in analytics under "homeworkShare" with the homework id; cancel
     * and error do nothing.
     */
    @Override
    public void onComplete(Platform arg0, int arg1,
                           HashMap<String, Object> arg2) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("homeworkId", homeworkId + "");
        MobclickAgent.onEventValue(getApplicationContext(),
                "homeworkShare", map, 0);
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {

    }

    // 举报
    private void showJuBao() {
        // The report list mirrors the button labels in order, so onOther's position selects the
        // reason text sent with type "101". The popup closes on cancel or after a successful
        // report; a failed report leaves it open and shows nothing.
        final AutoBtnPop pop = new AutoBtnPop(this);
        pop.setTextColor(0xff999999);
        final List<String> list = new ArrayList<String>();
        list.add("色情");
        list.add("广告");
        list.add("政治");
        list.add("抄袭");
        list.add("其他");
        pop.create().addBtn("色情", "广告", "政治", "抄袭", "其他").show();
        pop.setOnClickListener(new AutoBtnPop.OnClickListener() {
            @Override
            public void onCencle() {
                pop.dismiss();
            }

            @Override
            public void onOther(int postion) {
                SanBoxService SBService = SanBoxService.getInstance();
                SBService.reqReporContent(ActivityHomeWorkDetail.this, homeworkId, "101",
                        list.get(postion), new RequestCallback() {

                            @Override
                            public void complete(WsResult reqRet) {
                                if (reqRet.isSucess()) {
                                    SanBoxToast.makeText(ActivityHomeWorkDetail.this, "举报成功", 0,
                                            SanBoxToast.ToastView.type1).show();
                                    pop.dismiss();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Loads the detail off the main thread with a direct HTTP POST and parses it into its own
     * model and lists. Its fields shadow the activity's, so nothing shared is touched until
     * onPostExecute copies them across on the main thread.
     */
    class AsyncHomeworkBrowse extends AsyncTask<Integer, Void, Integer> {
        String errorMessage = "";
        int errorCode = 0;
        ModelHomeWorkDetail loaded;
        List<ModelUserlike> userlikes;
        List<ModelUserComment> userComments;

        @Override
        protected Integer doInBackground(Integer... arg0) {
            HttpParams httpParams = new BasicHttpParams();
            // Both the connect step and each read are limited to five seconds.
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000); //超时设置
            HttpConnectionParams.setSoTimeout(httpParams, 5000);    //读取超时

            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpPost httpPost = new HttpPost();
            // A local model that shadows the activity's field; it is published through loaded only
            // after parsing completes.
            ModelHomeWorkDetail homeWorkDetail = new ModelHomeWorkDetail();
            try {
                httpPost.setURI(new URI(url));
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                // Utils.initInfo adds the common request parameters, and homeworkId is appended
                // after them.
                Utils.initInfo(pairs, ActivityHomeWorkDetail.this);
                pairs.add(new BasicNameValuePair("homeworkId", homeworkId + ""));
                UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(
                        pairs, "UTF-8");
                httpPost.setEntity(encodedFormEntity);
                HttpResponse httpResponse = httpClient
                        .execute(httpPost);
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        httpResponse.getEntity().getContent()));
                // Lines are joined without separators, which JSONObject parsing tolerates.
                StringBuffer strBuffer = new StringBuffer("");
                String line = null;
                while ((line = in.readLine()) != null) {
                    strBuffer.append(line);
                }
                JSONObject jsonResObj = new JSONObject(strBuffer.toString());
                Log.i("iii", jsonResObj.toString());
                errorMessage = Utils.getErrorMessage(jsonResObj);
                // 9000 marks success and 2000 sends the user to login; onPostExecute reads this
                // field, not the returned value.
                errorCode = HttpClientUtils.parseJSONInt(jsonResObj, "errorCode");
                JSONObject jobd = HttpClientUtils.parseJSONSObject(jsonResObj, "data");
                homeWorkDetail.setId(HttpClientUtils.parseJSONInt(jobd, "id"));
                homeWorkDetail.setViews(HttpClientUtils.parseJSONInt(jobd, "views"));
                homeWorkDetail.setComments(HttpClientUtils.parseJSONInt(jobd, "comments"));
                homeWorkDetail.setLikes(HttpClientUtils.parseJSONInt(jobd, "likes"));
                homeWorkDetail.setTop(HttpClientUtils.parseJSONInt(jobd, "top"));
                homeWorkDetail.setUid(HttpClientUtils.parseJSONInt(jobd, "uid"));
                homeWorkDetail.setHomeWorkNum(HttpClientUtils.parseJSONInt(jobd, "homeWorkNum"));
                homeWorkDetail.setCourseNum(HttpClientUtils.parseJSONInt(jobd, "courseNum"));
                homeWorkDetail.setHasLike(HttpClientUtils.parseJSONInt(jobd, "hasLike"));
                homeWorkDetail.setIsAttention(HttpClientUtils.parseJSONInt(jobd, "isAttention"));
                homeWorkDetail.setExpert(HttpClientUtils.parseJSONString(jobd, "expert"));
                homeWorkDetail.setCourseId(HttpClientUtils.parseJSONInt(jobd, "courseId"));
                homeWorkDetail.setTitle(HttpClientUtils.parseJSONString(jobd, "title"));
                homeWorkDetail.setIntro(HttpClientUtils.parseJSONString(jobd, "intro"));
                homeWorkDetail.setuIntro(HttpClientUtils.parseJSONString(jobd, "uIntro"));
                homeWorkDetail.setCreateTime(HttpClientUtils.parseJSONString(jobd, "createTime"));
                homeWorkDetail.setImgurl(HttpClientUtils.parseJSONString(jobd, "imgurl"));
                homeWorkDetail.setOtherimg(HttpClientUtils.parseJSONString(jobd, "otherimg"));
                homeWorkDetail.setShareUrl(HttpClientUtils.parseJSONString(jobd, "shareUrl"));
                // The title gets a bracketed prefix, and both the title and the description are
                // read with a default for when the key yields nothing.
                homeWorkDetail.setShareTitle("[小树课堂]" + HttpClientUtils.parseJSONString(jobd, "shareTitle", "小树课堂"));
                homeWorkDetail.setShareDesc(HttpClientUtils.parseJSONString(jobd, "shareDesc", "小树课堂"));
                homeWorkDetail.setNickname(HttpClientUtils.parseJSONString(jobd, "nickname"));
                homeWorkDetail.setHeadimgurl(HttpClientUtils.parseJSONString(jobd, "headimgurl"));
                homeWorkDetail.setCourseCover(HttpClientUtils.parseJSONString(jobd, "courseCover"));
                homeWorkDetail.setCourseTitle(HttpClientUtils.parseJSONString(jobd, "courseTitle"));
                homeWorkDetail.setExpertType(HttpClientUtils.parseJSONString(jobd, "expertType"));
                // userlikes
                JSONObject jsonuserlikes = HttpClientUtils.parseJSONSObject(jobd, "userlikes");
                JSONArray arrayuserlikes = HttpClientUtils.parseJSONSArray(jsonuserlikes, "results");

                userlikes = new ArrayList<ModelUserlike>();
                for (int i = 0; i < arrayuserlikes.length(); i++) {
                    JSONObject jb = arrayuserlikes.getJSONObject(i);
                    ModelUserlike userlike = new ModelUserlike();
                    userlike.setHeadimgurl(HttpClientUtils.parseJSONString(jb, "headimgurl"));
                    userlike.setNickname(HttpClientUtils.parseJSONString(jb, "nickname"));
                    userlike.setUid(HttpClientUtils.parseJSONInt(jb, "uid"));
                    userlikes.add(userlike);
                }
                userComments = new ArrayList<ModelUserComment>();
                JSONObject jsonusercomments = HttpClientUtils
                        .parseJSONSObject(jobd, "usercomments");
                JSONArray usercomments = HttpClientUtils.parseJSONSArray(jsonusercomments, "results");
                for (int i = 0; i < usercomments.length(); i++) {
                    JSONObject json = usercomments.getJSONObject(i);
                    ModelUserComment comment = new ModelUserComment();
                    comment.setUid(HttpClientUtils.parseJSONInt(json, "uid"));
                    comment.setOuid(HttpClientUtils.parseJSONInt(json, "ouid"));
                    comment.setContent(HttpClientUtils.parseJSONString(json, "content"));
                    comment.setNickname(HttpClientUtils.parseJSONString(json, "nickname"));
                    comment.setOheadimgurl(HttpClientUtils.parseJSONString(json, "oheadimgurl"));
                    comment.setOnickname(HttpClientUtils.parseJSONString(json, "onickname"));
                    comment.setHeadimgurl(HttpClientUtils.parseJSONString(json, "headimgurl"));
                    comment.setCreateTime(HttpClientUtils.parseJSONString(json, "createTime"));
                    userComments.add(comment);
                }
                // Set only after every field and both lists have parsed, so an exception part-way
                // leaves loaded null, and onPostExecute shows the error even if errorCode already
                // reads 9000.
                loaded = homeWorkDetail;
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a timeout or bad JSON, produces this network message.
                // errorCode keeps whatever it held: 0 if the failure came before it was parsed.
                errorMessage = "网络异常,请稍后重试";
            } finally {
                // Runs on success and on failure alike, shutting down the client's connection
                // manager.
                httpClient.getConnectionManager().shutdown();
            }
            return errorCode;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Publishes the task's results. The share fields and imageurl must be set before
            // initData, which reads imageurl for the main image.
            if (errorCode == 9000 && loaded != null) { // 成功
                homeWorkDetail = loaded;
                // After this assignment the activity's lists are the same objects the adapters
                // created below display, so later local edits appear through notifyDataSetChanged.
                ActivityHomeWorkDetail.this.userlikes = userlikes;
                ActivityHomeWorkDetail.this.userComments = userComments;
                shareDesc = homeWorkDetail.getShareDesc();
                shareTitle = homeWorkDetail.getShareTitle();
                shareUrl = homeWorkDetail.getShareUrl();
                imageurl = homeWorkDetail.getImgurl();
                initData();
                if (homeWorkDetail.getIntro() != null) {
                    tv_intro.setText(homeWorkDetail.getIntro());
                }
                if (homeWorkDetail.getCreateTime() != null) {
                    // Drops the last three characters of createTime, matching the trim used for
                    // locally posted comments.
                    tv_time.setText(homeWorkDetail.getCreateTime().substring(0, homeWorkDetail.getCreateTime().length() - 3));
                }

                if (homeWorkDetail.getHasLike() == 1) {
                    iv_zan.setBackgroundResource(R.drawable.view_icon_yizan_17x15);
                    tv_zans.setText("已赞");
                    tv_zans.setTextColor(getResources().getColor(R.color.content));
                } else {
                    iv_zan.setBackgroundResource(R.drawable.view_icon_yizan_huise_17x15);
                    tv_zans.setText("点赞");
                    tv_zans.setTextColor(getResources().getColor(R.color.content));
                }
                // rl_zan is shown only when at least one like came back.
                if (userlikes.size() > 0) {
                    rl_zan.setVisibility(View.VISIBLE);
                } else {
                    rl_zan.setVisibility(View.GONE);
                }
                adapterLike = new AdapterLike(ActivityHomeWorkDetail.this, userlikes);
                gv_zan.setAdapter(adapterLike);

                tv_views.setText(homeWorkDetail.getViews() + "人看过");
                tv_zan.setText(homeWorkDetail.getLikes() + "赞");

                iv_head_bg.setBackgroundResource(R.drawable.view_touxiang);
                Utils.loadImageAll(
                        homeWorkDetail.getHeadimgurl(),
                        iv_head, 240);

                // The expert label comes from the first dictionary entry whose value equals
                // expertType. If none matches, the label keeps its text from the layout.
                if (homeWorkDetail.getExpert() != null && homeWorkDetail.getExpert().equals("1")) { //达人
                    ll_daren.setVisibility(View.VISIBLE);
                    if (dicts_102 != null) {
                        for (SanBoxDict dict : dicts_102) {
                            if (dict.getDictValue().equals(homeWorkDetail.getExpertType())) {
                                tv_daren_label.setText(dict.getDictName());
                                break;
                            }
                        }
                    }
                } else {
                    ll_daren.setVisibility(View.GONE);
                }
                if (homeWorkDetail.getNickname() == null
                        || "".equals(homeWorkDetail.getNickname())) {
                    // An empty or null nickname falls back to a label with the uid in parentheses.
                    tv_nickname.setText("小树(" + homeWorkDetail.getUid() + ")");
                } else {
                    tv_nickname.setText(homeWorkDetail.getNickname());
                }
                tv_course_num.setText(homeWorkDetail.getCourseNum() + "教程 "
                        + homeWorkDetail.getHomeWorkNum() + "作品");


                // The attention button is hidden when the author is the current user according to
                // Utils.getId; otherwise its look follows isAttention.
                if (homeWorkDetail.getUid() != (Utils.getId(ActivityHomeWorkDetail.this))) {
                    if (homeWorkDetail.getIsAttention() == 1) {
                        tv_guanzhu.setBackgroundResource(R.drawable.btn_yiguanz);
                        tv_guanzhu.setText("已关注");
                        tv_guanzhu.setTextColor(0xffcccccc);
                    } else {
                        tv_guanzhu.setBackgroundResource(R.drawable.btn_jiaguanz);
                        tv_guanzhu.setText("+关注");
                        tv_guanzhu.setTextColor(0xff999999);
                    }
                } else {
                    tv_guanzhu.setVisibility(View.GONE);
                }

                if (homeWorkDetail.getuIntro() != null && !homeWorkDetail.getuIntro().equals("")) {
                    // The author's intro is shown in quotes, with a fixed placeholder sentence
                    // when it is null or empty.
                    tv_uintro.setText("\"" + homeWorkDetail.getuIntro() + "\"");
                } else {
                    tv_uintro.setText("\"这个人很懒,什么都没有写.\"");
                }
                tv_pinglun.setText("评论 (" + homeWorkDetail.getComments() + ")");
                // With no comments the section is hidden and adapterComments stays null, which the
                // comment-post callback checks before creating it.
                if (userComments.size() > 0) {
                    adapterComments = new AdapterComments(ActivityHomeWorkDetail.this, userComments, width, true);
                    lv_pinlun.setAdapter(adapterComments);
                    lv_pinlun.setDividerHeight(0);
                } else {
                    rl_pinglun.setVisibility(View.GONE);
                }
            } else if (errorCode == 2000) {
                // Error code 2000 leads to the login screen; every other failure shows
                // errorMessage.
                openActivity(ActivityHomeWorkDetail.this, ActivityLogin.class);
            } else {
                showMsg(errorMessage);
            }
            super.onPostExecute(result);
        }
    }
}
