/*
 * Shows a web page passed in the launching intent inside a JS-bridge WebView and, when a banner
 * model is also passed, lets the user share that banner to WeChat, QQ, QZone or Sina Weibo.
 * onCreate binds the views, adds the app version and network type to the user agent, and then
 * calls bindData. bindData reads the intent, configures and loads the WebView, and registers named
 * bridge handlers that page scripts call to open native screens; the click listeners are wired
 * last. The banner field is the shared state: its share URL starts from the intent, the page can
 * replace it through openShare, and tapping the share icon resets it to the intent's value. Each
 * share method builds its message from that banner, and ShareSDK result callbacks come back to
 * this activity, which records an analytics event on completion.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelBanners;
import com.zalrozo.app.model.ModelUserInfos;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.utils.NetUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with ShareSDK platforms as the action listener, so share results arrive at
 * onComplete, onCancel and onError below; all view clicks are handled in onClick.
 */
public class ActivityBanner extends ActivityFrame implements
        PlatformActionListener {
    private ImageView iv_close, iv_wechat, iv_qzone, iv_qq, iv_wechatmoments, iv_wechatfavorite, iv_sinaweibo, iv_right;
    private BridgeWebView webview;
    /**
     * The same id creates and registers the WeChat API in bindData and is used for the
     * installed-and-supported checks in onClick, so all three must use one value.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI wxapi;
    /**
     * Built on the server base in SanBoxUrl; it serves as the image of the banner that openH5
     * builds for pages opened from the mall screen.
     */
    public static final String IMAGEURL = SanBoxUrl.Url + "/gimg/img/bd192e93a4e30b34456e3ee7ff4178fe";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private RelativeLayout rl_back, rl_share;
    private TextView tv_back, tv_title;
    private Intent intent;
    private Button btn_close;
    /**
     * Null when the intent carries no "banner" extra; the share icon and refresh button are then
     * hidden and openShare returns early.
     */
    private ModelBanners banner;
    /**
     * Filled asynchronously by the image loader in bindData; while it is still null, WeChat shares
     * are sent without a thumbnail.
     */
    private Bitmap thumb = null;
    private LinearLayout ll_share;
    private Animation slide_bottom;
    private SharedPreferences sharedPreferences;
    private ImageLoader imageLoader;
    private ImageView fresh;
    /**
     * Read from the "activity" extra and only compared with "GoldMallActivity" in openH5.
     */
    private String activityName;
    /**
     * Keeps the intent banner's original share URL so the share icon can undo a URL the page set
     * through openShare; stays empty when there is no banner.
     */
    private String ShareUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
        setMUserAgent();
        bindData();
        bindListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same "banner" name, so the analytics agent
        // can measure each visit to this screen.
        MobclickAgent.onPageStart("banner");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("banner");
    }

    private void bindListener() {
        iv_wechatfavorite.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_qzone.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
        iv_wechatmoments.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        iv_sinaweibo.setOnClickListener(this);
        fresh.setOnClickListener(this);
    }

    private void bindData() {
        intent = getIntent();
        activityName = intent.getStringExtra("activity");
        // The WeChat API object is created even without a banner, but it is registered only when a
        // banner exists, since only then can a share start.
        wxapi = WXAPIFactory.createWXAPI(this, APP_ID, false);
        banner = (ModelBanners) intent.getSerializableExtra("banner");
        if (banner != null) {
            ShareUrl = banner.getShareUrl();
        }
        if (banner != null) {
            iv_right.setVisibility(View.VISIBLE);
            fresh.setVisibility(View.VISIBLE);
            wxapi.registerApp(APP_ID);
            imageLoader = ImageLoader.getInstance();
            // Loading is asynchronous, so the user can open the share sheet before thumb is set.
            imageLoader.loadImage(banner.getImgurl(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        // Scaled to exactly 150x150 whatever the source aspect ratio; the true
                        // flag turns on filtering when scaling.
                        thumb = Bitmap.createScaledBitmap(loadedImage, 150, 150, true);
                    }
                }
            });
        } else {
            iv_right.setVisibility(View.GONE);
            fresh.setVisibility(View.GONE);
        }
        sharedPreferences = getSharedPreferences("SanBox", MODE_APPEND);
        slide_bottom = AnimationUtils.loadAnimation(this, R.anim.slide_bottom);
        // The "url" extra must be present, since contains is called on it directly. A flag is
        // added: "page/a" becomes "page/a?isInApp=true", and "page/a?x=1" becomes
        // "page/a?x=1&isInApp=true".
        String mUrl = intent.getStringExtra("url");
        if (mUrl.contains("?")) {
            mUrl = mUrl + "&isInApp=true";
        } else {
            mUrl = mUrl + "?isInApp=true";
        }
        webview.loadUrl(mUrl);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setDomStorageEnabled(true);
        // The app cache is capped at 8 MiB (8 * 1024 * 1024 bytes) and stored under the
        // application's cache directory set just below.
        webview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webview.getSettings().setAppCachePath(appCachePath);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.setVerticalScrollBarEnabled(true);
        // Exposes this activity to page scripts as the object "SanBoxBridge", alongside the
        // message-based bridge handlers registered below.
        webview.addJavascriptInterface(this, "SanBoxBridge");
        tv_back.setText("返回");
        tv_title.setText(intent.getStringExtra("intro"));
        tv_title.setSingleLine(true);
        // Each of these handlers runs its action and then replies with errorCode 9000 and
        // errorMessage "成功" (success). The reply is sent even when the action could not parse its
        // data, because the actions catch their own JSON errors.
        webview.registerHandler("openHomeWork", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                openHomeWork(data);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errorCode", 9000);
                    jsonObject.put("errorMessage", "成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(jsonObject.toString());

            }

        });
        webview.registerHandler("openCourse", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                openCourse(data);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errorCode", 9000);
                    jsonObject.put("errorMessage", "成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(jsonObject.toString());

            }
        });

        webview.registerHandler("getInfo", new BridgeHandler() {//getInfo

            @Override
            public void handler(String data, CallBackFunction function) {

                // Only pages whose host passes isAppPage get a reply; for any other page the
                // callback is never called, so the script receives no answer at all.
                if (isAppPage(webview.getUrl())) {
                    function.onCallBack(getinfo(ActivityBanner.this));
                }
            }
        });

        webview.registerHandler("createHomeWork", new BridgeHandler() {//createHomeWork

            @Override
            public void handler(String data, CallBackFunction function) {
                createHomeWork(data);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errorCode", 9000);
                    jsonObject.put("errorMessage", "成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(jsonObject.toString());
            }
        });

        webview.registerHandler("createCourse", new BridgeHandler() {//createCourse

            @Override
            public void handler(String data, CallBackFunction function) {
                createCourse(data);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errorCode", 9000);
                    jsonObject.put("errorMessage", "成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(jsonObject.toString());
            }
        });

        webview.registerHandler("openLogin", new BridgeHandler() { // openLogin

            @Override
            public void handler(String data, CallBackFunction function) {
                openLogin(data);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errorCode", 9000);
                    jsonObject.put("errorMessage", "成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(jsonObject.toString());
            }
        });

//openH5
        webview.registerHandler("openH5", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Every "|" in the payload becomes "/" before parsing, so a url value written as
                // "a|b" reaches openH5 as "a/b".
                data = data.replaceAll("\\|", "/");
                openH5(data);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errorCode", 9000);
                    jsonObject.put("errorMessage", "成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(jsonObject.toString());
            }
        });
//openShare
        webview.registerHandler("openShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Uses the same "|" to "/" rewrite as openH5, so a shareUrl written with "|"
                // arrives with slashes.
                data = data.replaceAll("\\|", "/");
                openShare(data);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errorCode", 9000);
                    jsonObject.put("errorMessage", "成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(jsonObject.toString());
            }
        });
        rl_back.setOnClickListener(this);
    }

    /**
     * With no banner there is nothing to share, so the page's request is dropped. getString throws
     * on a missing "shareUrl"; the exception is caught and the sheet still opens with the previous
     * URL. replaceAll removes every occurrence of the text "null", e.g. "page?id=null" becomes
     * "page?id=".
     */
    private void openShare(String data) {
        if (banner == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String shareUrl = jsonObject.getString("shareUrl");
            if (shareUrl != null) {
                banner.setShareUrl(shareUrl.replaceAll("null", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rl_share.setVisibility(View.VISIBLE);
        ll_share.startAnimation(slide_bottom);
    }

    /**
     * Opens a new instance of this activity with "url" and "intro" extras. If "url" parses but
     * "title" is missing, the exception is caught, url is still set, and the screen opens with a
     * null title; only a missing url stops it.
     */
    private void openH5(String data) {
        String url = null;
        String title = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            url = jsonObject.getString("url");
            title = jsonObject.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
            if (url == null) {
                return;
            }
        }
        Intent intent = new Intent(getApplicationContext(), ActivityBanner.class);
        intent.putExtra("url", url);
        intent.putExtra("intro", title);
        // Only children opened from "GoldMallActivity" get a banner, so only they show share
        // controls. That banner is built from the page title, a fixed promotional text, IMAGEURL
        // and the url.
        if (("GoldMallActivity").equals(activityName)) {
            ModelBanners xFBanner = new ModelBanners(0, title, "我在闪闪早教上发现了不错的商品，不花钱就能兑换，快来看看吧！",
                    IMAGEURL, null, null, url);
            intent.putExtra("banner", xFBanner);
        }
        startActivity(intent);
    }


    /** The app's own pages (its H5 host and its server) alone get the user's info. */
    private boolean isAppPage(String url) {
        // A null URL, or one without a host, gives false. Hosts are compared with exact equality,
        // so a subdomain such as "x.h5.app.example" does not match.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equals("h5.app.example") || host.equals(Uri.parse(SanBoxUrl.Url).getHost()));
    }

    /**
     * Wraps device and session fields from Utils.getInfo, including the login token, under "data"
     * next to the same success code the other handlers use. If a put throws, the returned string
     * holds only the keys added before the failure.
     */
    private String getinfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", 9000);
            jsonObject.put("errorMessage", "成功");
            JSONObject json = new JSONObject();
            ModelUserInfos infos = Utils.getInfo(context);
            json.put("deviceId", infos.getDeviceId());
            json.put("version", infos.getVersion());
            json.put("pm", infos.getPm());
            json.put("os", infos.getOs());
            json.put("resolution", infos.getResolution());
            json.put("network", infos.getNetwork());
            json.put("imgquality", infos.getImgquality());
            json.put("token", infos.getToken());
            jsonObject.put("data", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Expects a payload like {"id": 12}. Bad JSON or a missing integer id only logs and opens
     * nothing, while the bridge handler still reports success.
     */
    public void openHomeWork(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            Intent intent = new Intent(this, ActivityHomeWorkDetail.class);
            intent.putExtra("homeworkId", jsonObject.getInt("id"));
            startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void createHomeWork(String data) {
        //判断是否登录，没登录跳转到登录，登录跳转到新建作业
        Intent intent;
        if (SharedPreferenceUtils.getToken(ActivityBanner.this) == null ||
                TextUtils.isEmpty(SharedPreferenceUtils.getToken(ActivityBanner.this))) {
            intent = new Intent(ActivityBanner.this, ActivityLogin.class);
        } else {
            intent = new Intent(ActivityBanner.this, ActivityHomeworkNew.class);
        }
        // The raw payload is passed on unchanged whichever screen opens.
        intent.putExtra("data", data);
        startActivity(intent);
    }

    /**
     * A null or empty stored token sends the user to login instead of the new-course screen; the
     * payload goes to whichever screen opens.
     */
    public void createCourse(String data) {
        Intent intent;
        if (SharedPreferenceUtils.getToken(ActivityBanner.this) == null ||
                TextUtils.isEmpty(SharedPreferenceUtils.getToken(ActivityBanner.this))) {
            intent = new Intent(ActivityBanner.this, ActivityLogin.class);
        } else {
            intent = new Intent(ActivityBanner.this, ActivityCourseNew.class);
        }
        intent.putExtra("data", data);
        startActivity(intent);
    }

    /**
     * Always opens the login screen, even when a token is already stored, and passes the payload
     * along.
     */
    public void openLogin(String data) {
        Intent intent = new Intent(ActivityBanner.this, ActivityLogin.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    /**
     * Works like openHomeWork, but opens ActivityCourseDetails and passes the integer "id" as
     * "courseId".
     */
    public void openCourse(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            Intent intent = new Intent(this, ActivityCourseDetails.class);
            intent.putExtra("courseId", jsonObject.getInt("id"));
            startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * type is the platform name, QQ.NAME or QZone.NAME from onClick, and both get the same
     * parameters. banner is dereferenced without a check; this method is reached from the share
     * sheet, which is opened only on paths that require a banner.
     */
    private void shareQQ(String type) {
        ShareSDK.initSDK(this);
        Platform.ShareParams sp = new Platform.ShareParams();
        String shareUrl = banner.getShareUrl();
        // Every share title gets the same bracketed prefix; QQ and QZone receive the share URL
        // both as the title link and as the site link.
        sp.setTitle("[闪闪早教]" + banner.getTitle());
        sp.setTitleUrl(shareUrl);
        sp.setText(banner.getIntro());
        sp.setImageUrl(banner.getImgurl());
        sp.setSite("闪闪早教");
        sp.setSiteUrl(shareUrl);
        Log.i("iii", "shareUrl---" + shareUrl);
        Platform qzone = ShareSDK.getPlatform(type);
        qzone.setPlatformActionListener(this); // 设置分享事件回调（回调方法由本类实现）
        qzone.share(sp); //执行分享
    }

    /**
     * flag becomes the WeChat scene: onClick passes 0 for a chat, 1 for moments and 2 for
     * favorites, which match the SDK's session, timeline and favorite scene values.
     */
    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        String shareUrl = banner.getShareUrl();
        webpage.webpageUrl = shareUrl;
        Log.i("iii", "shareUrl---" + shareUrl);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "[闪闪早教]" + banner.getTitle();
        msg.description = banner.getIntro();
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage"); // transaction标识请求的唯一性
        req.message = msg;
        req.scene = flag;
        // Stores "wxtype" = 1 and "banner" = true in the "SanBox" preferences. commit writes
        // synchronously, so the values are saved before sendReq hands off to WeChat.
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("wxtype", 1);
        edit.putBoolean("banner", true);
        edit.commit();
        wxapi.sendReq(req);
    }

    /**
     * The share URL is appended straight after the intro with no separator, since Weibo gets no
     * separate link field: intro "Hi" with URL "u" gives the text "Hiu".
     */
    private void shareSina() {
        ShareSDK.initSDK(this);
        String shareUrl = banner.getShareUrl();
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle("[闪闪早教]" + banner.getTitle());
        params.setText(banner.getIntro() + shareUrl + "");
        params.setImageUrl(banner.getImgurl());
        Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        weibo.setPlatformActionListener(this); // 设置分享事件回调（回调方法由本类实现）
        weibo.share(params); //执行分享
    }

    /**
     * Gives the type followed by the current time in milliseconds, e.g. "webpage" plus the millis;
     * a null type gives the millis alone. Two calls in the same millisecond produce the same id.
     */
    private String buildTransaction(String object) {
        return (object == null) ? String.valueOf(System.currentTimeMillis()) : object + System.currentTimeMillis();
    }

    private void initView() {
        iv_wechatfavorite = (ImageView) findViewById(R.id.iv_wechatfavorite);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_qq = (ImageView) findViewById(R.id.iv_qq);
        iv_qzone = (ImageView) findViewById(R.id.iv_qzone);
        iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        btn_close = (Button) findViewById(R.id.btn_close);
        iv_wechatmoments = (ImageView) findViewById(R.id.iv_wechatmoments);
        webview = (BridgeWebView) findViewById(R.id.webview);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        // The share icon's layout id is R.id.iv_rights, which is the case onClick uses for it.
        iv_right = (ImageView) findViewById(R.id.iv_rights);
        iv_sinaweibo = (ImageView) findViewById(R.id.iv_sinaweibo);
        fresh = (ImageView) findViewById(R.id.fresh);
    }

    @Override
    public void onClick(View v) {
        // The share sheet is hidden after a share is started, but it stays open when the check for
        // an installed app fails, so the user can pick another platform.
        switch (v.getId()) {
            case R.id.iv_close:
                rl_share.setVisibility(View.GONE);
                break;
            case R.id.iv_qq:
                if (Utils.isQQAppInstalledAndSupported(QQ_APP_ID, this, this)) {
                    shareQQ(QQ.NAME);
                    rl_share.setVisibility(View.GONE);
                } else {
                    showMsg("未安装qq或者版本过低");
                }
                break;
            case R.id.iv_qzone:
                if (Utils.isQQAppInstalledAndSupported(QQ_APP_ID, this, this)) {
                    shareQQ(QZone.NAME);
                    rl_share.setVisibility(View.GONE);
                } else {
                    showMsg("未安装qq或者版本过低");
                }
                break;
            case R.id.iv_wechat:
                // The WeChat cases first check that WeChat is installed and recent enough, and
                // show "not installed or version too low" otherwise; the Sina Weibo case has no
                // such check.
                if (Utils.isWXAppInstalledAndSupported(this, APP_ID)) {
                    wechatShare(0);
                    rl_share.setVisibility(View.GONE);
                } else {
                    showMsg("未安装微信或者版本过低");
                }
                break;
            case R.id.iv_wechatmoments:
                if (Utils.isWXAppInstalledAndSupported(this, APP_ID)) {
                    wechatShare(1);
                    rl_share.setVisibility(View.GONE);
                } else {
                    showMsg("未安装微信或者版本过低");
                }
                break;
            case R.id.iv_sinaweibo:
                shareSina();
                rl_share.setVisibility(View.GONE);
                break;
            case R.id.iv_wechatfavorite:
                if (Utils.isWXAppInstalledAndSupported(this, APP_ID)) {
                    wechatShare(2);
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
            // Reloads the current page, which is the last page navigated to in the WebView and not
            // always the intent URL.
            case R.id.fresh:
                webview.reload();
                break;
            // Puts back the intent's original share URL, discarding any URL set through openShare,
            // before showing and animating the sheet.
            case R.id.iv_rights:
                banner.setShareUrl(ShareUrl);
                rl_share.setVisibility(View.VISIBLE);
                ll_share.startAnimation(slide_bottom);
                break;
        }
        // ActivityFrame's onClick runs after every click, including after finish() for the back
        // row.
        super.onClick(v);
    }

    /**
     * Cancelled shares are ignored; only completed ones are counted in onComplete.
     */
    @Override
    public void onCancel(Platform platform, int action) {

    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // The same "bannerShare" event goes to both analytics agents once for each completed
        // ShareSDK platform action; WeChat shares go through wxapi and do not arrive here.
        MobclickAgent.onEvent(getApplicationContext(), "bannerShare");
        TCAgent.onEvent(getApplicationContext(), "bannerShare");
    }

    /**
     * Share errors are ignored without any message to the user.
     */
    @Override
    public void onError(Platform platform, int action, Throwable t) {

    }

    /**
     * 添加UA标识
     */
    private void setMUserAgent() {
        // Appends the app name, version and network type to the default user agent: for a version
        // V and network type T, "…Mobile" becomes "…Mobile SanBox/V NetType/T", which lets pages
        // detect that they are running in the app.
        String mUA = webview.getSettings().getUserAgentString();
        String version = Utils.getPackageInfo(this).versionName;
        NetUtils netUtils = new NetUtils();

        String netType = netUtils.getNetworkType(this);
        webview.getSettings().setUserAgentString(
                mUA + " SanBox/" + version + " NetType/" + netType);
    }

}
