/*
 * Drives ActivityBanner, which hosts a BridgeWebView, by calling the page-side handlers directly
 * through the interface the shadow registered as "BridgeWebViewJava", then reading the reply
 * script the app evaluates back into the view. The page helper unwraps that reply into the
 * handler's answer, and next checks which screen a handler started, in the order they were
 * started. Tests run logged in or not through AppTest's logIn, and compare the token getInfo
 * reports with token(). A page's share panel and the data it receives depend on whether a banner
 * extra came with the intent and which host the url names.
 */
package com.zalrozo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelBanners;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** In-app web pages and what a page may ask of the app through the JS bridge. */
public class BannerTest extends AppTest {

    /**
     * On the app's own h5 host, so getInfo answers for it; otherSitesGetNoInfo shows that another
     * host gets no reply at all.
     */
    private static final String PAGE = "http://h5.app.example/app/h5/topic/2";

    /** Opened as the home banners open it (url, intro, banner). */
    private ActivityBanner openBanner() {
        ModelBanners banner = new ModelBanners(2, "早教小贴士", "每天十分钟", "", "", "2", PAGE);
        Intent intent = new Intent(context(), ActivityBanner.class);
        intent.putExtra("url", banner.getShareUrl());
        intent.putExtra("intro", banner.getTitle());
        // The banner rides along as an extra; pageWithoutBanner shows that without it openShare
        // keeps the share panel hidden.
        intent.putExtra("banner", banner);
        return open(ActivityBanner.class, intent);
    }

    /** The page calls a handler by name; the answer it gets back. */
    private String page(ActivityBanner banner, String handler, String data) throws Exception {
        BridgeWebView web = banner.findViewById(R.id.webview);
        // Calling callHandler with the handler name, its data and callback id "cb1" is what page
        // script does through the bridge.
        BridgeWebView.JavaSide js = (BridgeWebView.JavaSide) shadowOf(web)
                .getJavascriptInterface("BridgeWebViewJava");
        js.callHandler(handler, data, "cb1");
        // Lets the handler's work run before the evaluated reply is read.
        settle();
        String reply = shadowOf(web).getLastEvaluatedJavascript();
        // The reply is a script call: the prefix, then the answer as a JSON value, then a closing
        // parenthesis. Cutting the prefix and the last character leaves that value; wrapping it as
        // {"a":...} lets JSONObject parse it and getString return the answer, which callers parse
        // again as JSON.
        String prefix = "WebViewJavascriptBridge._reply(\"cb1\",";
        // The reply itself is the failure message, so a mismatch shows what the page got back.
        assertTrue(reply, reply.startsWith(prefix));
        return new JSONObject("{\"a\":" + reply.substring(prefix.length(), reply.length() - 1)
                + "}").getString("a");
    }

    private Intent next(ActivityBanner banner, Class<?> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so successive calls
        // check successive starts in order.
        Intent next = shadowOf(banner).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A logged-in user's page: device info and token, opening things, another page, sharing. */
    @Test
    public void pageOpensWhatItAsksFor() throws Exception {
        logIn("13900000051");
        ActivityBanner banner = openBanner();
        assertEquals("早教小贴士", text(banner, R.id.tv_title));
        // The app appends ?isInApp=true to the url it loads.
        assertEquals(PAGE + "?isInApp=true",
                shadowOf((BridgeWebView) banner.findViewById(R.id.webview)).getLastLoadedUrl());

        JSONObject info = new JSONObject(page(banner, "getInfo", ""));
        assertEquals(9000, info.getInt("errorCode"));
        assertEquals(token(),
                info.getJSONObject("data").getString("token"));

        assertEquals(9000, new JSONObject(page(banner, "openCourse", "{\"id\":1}"))
                .getInt("errorCode"));
        assertEquals(1, next(banner, ActivityCourseDetails.class).getIntExtra("courseId", 0));
        page(banner, "openHomeWork", "{\"id\":2}");
        assertEquals(2, next(banner, ActivityHomeWorkDetail.class).getIntExtra("homeworkId", 0));
        page(banner, "createCourse", "{\"tag\":\"手工\"}");
        assertEquals("{\"tag\":\"手工\"}",
                next(banner, ActivityCourseNew.class).getStringExtra("data"));
        page(banner, "createHomeWork", "{\"courseId\":1}");
        next(banner, ActivityHomeworkNew.class);
        page(banner, "openLogin", "");
        next(banner, ActivityLogin.class);

        // The page writes its url with '|' for each '/'; the app turns them back, as the url extra
        // asserted below shows.
        page(banner, "openH5", "{\"url\":\"http:||h5.example|app|h5|goldShop|index\",\"title\":\"金币商城\"}");
        Intent h5 = next(banner, ActivityBanner.class);
        assertEquals("http://h5.example/app/h5/goldShop/index", h5.getStringExtra("url"));
        assertEquals("金币商城", h5.getStringExtra("intro"));

        page(banner, "openShare", "{\"shareUrl\":\"http:||h5.example|share|2\"}");
        // openShare only opens the share panel; tapping a target there shows the app's toast for a
        // missing or outdated sharing app.
        assertEquals(View.VISIBLE, banner.findViewById(R.id.rl_share).getVisibility());
        tap(banner, R.id.iv_wechat);
        assertEquals("未安装微信或者版本过低", ShadowToast.getTextOfLatestToast());
    }

    /** A page that isn't the app's own (the expert form) gets no info, not even for a login. */
    @Test
    public void otherSitesGetNoInfo() throws Exception {
        logIn("13900000053");
        Intent intent = new Intent(context(), ActivityBanner.class);
        intent.putExtra("url", "https://jinshuju.net/f/lHhhmM");
        BridgeWebView web = open(ActivityBanner.class, intent).findViewById(R.id.webview);
        ((BridgeWebView.JavaSide) shadowOf(web).getJavascriptInterface("BridgeWebViewJava"))
                .callHandler("getInfo", "", "cb1");
        settle();
        // No reply script is evaluated at all, not even an error answer.
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
    }

    /** Publishing from a page needs a login. */
    @Test
    public void publishingAsksForLogin() throws Exception {
        ActivityBanner banner = openBanner();
        // Without a login both publishing handlers start ActivityLogin instead of the create
        // screens.
        page(banner, "createCourse", "");
        next(banner, ActivityLogin.class);
        page(banner, "createHomeWork", "");
        next(banner, ActivityLogin.class);
        // getInfo still answers without a login, but with an empty token.
        assertEquals("", new JSONObject(page(banner, "getInfo", "")).getJSONObject("data")
                .getString("token"));
    }

    /** A page opened without a banner (as Mine opens the gift orders): a login made meanwhile
     * shows in its info; it offers no share panel; it opens no page without an address, but one
     * without a title. */
    @Test
    public void pageWithoutBanner() throws Exception {
        Intent intent = new Intent(context(), ActivityBanner.class);
        intent.putExtra("url", "http://h5.app.example/app/h5/goldShop/myGiftOrders");
        intent.putExtra("intro", "兑换记录");
        ActivityBanner banner = open(ActivityBanner.class, intent);
        assertEquals("", new JSONObject(page(banner, "getInfo", "")).getJSONObject("data")
                .getString("token"));
        // The login happens after the page opened; the second getInfo shows the token is read when
        // the handler runs, not when the page opens.
        logIn("13900000052");
        assertEquals(token(), new JSONObject(page(banner, "getInfo", "")).getJSONObject("data")
                .getString("token"));

        page(banner, "openShare", "{\"shareUrl\":\"http:||h5.example|share|2\"}");
        // Without a banner extra the share panel stays GONE.
        assertEquals(View.GONE, banner.findViewById(R.id.rl_share).getVisibility());
        page(banner, "openH5", "{\"title\":\"金币商城\"}");
        // openH5 without a url starts nothing; the next call, with a url but no title, still opens
        // a page.
        assertNull(shadowOf(banner).getNextStartedActivity());
        page(banner, "openH5", "{\"url\":\"http:||h5.example|app|h5|goldShop|index\"}");
        assertEquals("http://h5.example/app/h5/goldShop/index",
                next(banner, ActivityBanner.class).getStringExtra("url"));
    }
}
