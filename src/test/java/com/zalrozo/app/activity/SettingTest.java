/*
 * Settings tests. Each logs in first except the last, opens ActivitySetting and drives one
 * sub-screen, then checks the UI, the toasts, the "SanBox" preferences and server answers from
 * call(). For the cache test, a real JPEG is put on the test server through Backoffice and set as
 * the head image, so the image loader writes a file to its disk cache before 清除缓存 empties it. The
 * password and phone tests read SMS codes from SanBoxServer, and newCode waits for a code that
 * differs from the one already stored.
 */
package com.zalrozo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.AboutActivity;
import com.zalrozo.app.zstyle.activity.BindActivity;
import com.zalrozo.app.zstyle.activity.BindPhoneOrChangePsdActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import server.Backoffice;
import server.SanBoxServer;

/** Settings (image quality, cache, binding, password, about, log out). */
public class SettingTest extends AppTest {

    private SharedPreferences sanBox() {
        return context().getSharedPreferences("SanBox", Context.MODE_PRIVATE);
    }

    /** Mine → 设置: image quality, the cache, about, then log out. */
    @Test
    public void qualityCacheAboutAndLogOut() throws Exception {
        if (ImageLoader.getInstance().isInited()) { // a new process: set up under this storage
            ImageLoader.getInstance().destroy();
        }
        logIn("13900000031");
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // An 80x80 JPEG; its byte length is how the cached copy is recognised below.
        ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "jpg", head);
        Backoffice.putFile(server, "head.jpg", head.toByteArray(), "image/jpeg");
        // The head image URL points at the uploaded file on the test server.
        call("updateHeaderIcon", "token", token(), "headimgurl", server.url() + "/gimg/img/head.jpg");
        // Mine shows the head image: the image loader keeps it in its disk cache
        File cache = new File(Environment.getExternalStorageDirectory(), "imageloader");
        ActivityHomePageFragment hub = open(ActivityHomePageFragment.class);
        tap(hub, R.id.ll_wd);
        // listFiles is null until the cache directory exists; the match is a file of exactly the
        // JPEG's size.
        waitFor("the cached head image", () -> cache.listFiles() != null
                && Arrays.stream(cache.listFiles()).anyMatch(f -> f.length() == head.size()));
        tapText(hub, "设置");
        ActivitySetting setting = follow(hub, ActivitySetting.class);
        // Defaults: quality 高 and a cache that isn't empty.
        assertEquals("高", text(setting, R.id.tv_photo));
        assertNotEquals("0B", text(setting, R.id.tv_neicun));

        tapText(setting, "图片质量");
        ActivitySettingPhoto photo = follow(setting, ActivitySettingPhoto.class);
        tapText(photo, "浏览：自动");
        // Choosing 浏览：自动 moves the mark from the high row to the low row.
        assertEquals(View.VISIBLE, photo.findViewById(R.id.iv_load_l).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.iv_load_h).getVisibility());
        tap(photo, R.id.rl_back);
        comeBack(setting);
        assertEquals("自动", text(setting, R.id.tv_photo));
        // The choice is stored as imgquality "0" and shown as 自动 back on the settings screen.
        assertEquals("0", Utils.getInfo(setting).getImgquality());

        tapText(setting, "清除缓存");
        // The toast shows at once, the size label reads 0B and the cache directory is left empty.
        assertEquals("已清空缓存", ShadowToast.getTextOfLatestToast());
        assertEquals("0B", text(setting, R.id.tv_neicun));
        assertEquals(0, cache.list().length);

        tapText(setting, "关于闪闪");
        AboutActivity about = follow(setting, AboutActivity.class);
        assertEquals(about.getString(R.string.about_ss), text(about, R.id.tv_title));

        assertEquals(View.VISIBLE, setting.findViewById(R.id.rl_exit).getVisibility());
        tapText(setting, "退出登录");
        // Logging out needs the dialog's 确定.
        tapDialogButton("确定");
        assertTrue(setting.isFinishing());
        Map<String, ?> left = sanBox().getAll();
        // Only two preferences survive the logout: lead true and sss 1.
        assertEquals(2, left.size());
        assertEquals(Boolean.TRUE, left.get("lead"));
        assertEquals(1, left.get("sss"));
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        // The next screen is the login with type 1, the after-logout path that LoginTest follows
        // on to the hub.
        assertEquals(1, next.getIntExtra("type", 0));
    }

    /** 账号绑定: the bound phone shows; WeChat, QQ and Weibo are not reachable here. */
    @Test
    public void accountBinding() throws Exception {
        logIn("13900000032");
        ActivitySetting setting = open(ActivitySetting.class);
        tapText(setting, "账号绑定");
        BindActivity bind = follow(setting, BindActivity.class);
        waitFor("the bind state", () -> "已绑定".equals(text(bind, R.id.btn_bind_phone)));
        assertEquals("未绑定", text(bind, R.id.btn_bind_wx));
        assertEquals("未绑定", text(bind, R.id.btn_bind_qq));
        assertEquals("未绑定", text(bind, R.id.btn_bind_wb));

        tap(bind, R.id.btn_bind_wx);
        // Under the test, WeChat and QQ report that they are missing and Weibo reports a failure;
        // the server shows only the phone as bound.
        assertEquals("请安装先微信!", ShadowToast.getTextOfLatestToast());
        tap(bind, R.id.btn_bind_qq);
        assertEquals("未安装qq或者版本过低", ShadowToast.getTextOfLatestToast());
        tap(bind, R.id.btn_bind_wb);
        assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
        assertTrue(call("bindInfo", "token", token())
                .contains("{\"mobile\":1,\"weixin\":0,\"qq\":0,\"sina\":0}"));
    }

    /** 修改密码 with the bound phone: the screen's length check, then a new password by SMS code. */
    @Test
    public void changePassword() throws Exception {
        logIn("13900000033");
        ActivitySetting setting = open(ActivitySetting.class);
        tapText(setting, "修改密码");
        BindPhoneOrChangePsdActivity psd = follow(setting, BindPhoneOrChangePsdActivity.class);
        assertEquals("修改密码", text(psd, R.id.tv_title));
        assertEquals("13900000033", text(psd, R.id.et_phone_number));

        // Read before the request, so newCode can tell the fresh code from the one already stored.
        String old = SanBoxServer.verifyCode("13900000033");
        tap(psd, R.id.tv_get_validate_code);
        type(psd, R.id.et_validate_code, newCode("13900000033", old));
        type(psd, R.id.et_psd, "12345");
        tap(psd, R.id.btn_bind);
        // Five characters are refused at once; the password must have at least six.
        assertEquals("密码不少于6位", ShadowToast.getTextOfLatestToast());
        type(psd, R.id.et_psd, "654321");
        tap(psd, R.id.btn_bind);
        waitFor("the change", psd::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(call("loginByMobile", "mobile", "13900000033", "password", "654321")
                .contains("\"errorCode\":9000"));
    }

    /** The code the screen asked for: the one sent after old (the same when the new one repeats it). */
    private String newCode(String mobile, String old) {
        // Polls for up to 3 seconds while the stored code still equals old, settling between
        // checks; after that it returns whatever is stored, which is old itself if the new code
        // repeats it.
        long end = System.currentTimeMillis() + 3000;
        while (old.equals(SanBoxServer.verifyCode(mobile)) && System.currentTimeMillis() < end) {
            settle();
        }
        return SanBoxServer.verifyCode(mobile);
    }

    /** Without a bound phone the password can't be changed: 去绑定 binds one first. */
    @Test
    public void passwordNeedsABoundPhone() throws Exception {
        logIn("13900000034");
        // An empty stored mobile makes the settings screen treat the account as having no bound
        // phone.
        sanBox().edit().putString("mobile", "").commit();
        ActivitySetting setting = open(ActivitySetting.class);
        tapText(setting, "修改密码");
        tapDialogButton("去绑定");
        BindPhoneOrChangePsdActivity bind = follow(setting, BindPhoneOrChangePsdActivity.class);
        assertEquals("绑定手机", text(bind, R.id.tv_title));

        type(bind, R.id.et_phone_number, "13900000035");
        tap(bind, R.id.tv_get_validate_code);
        waitFor("the SMS", () -> SanBoxServer.verifyCode("13900000035") != null);
        type(bind, R.id.et_validate_code, SanBoxServer.verifyCode("13900000035"));
        type(bind, R.id.et_psd, "abcdef");
        tap(bind, R.id.btn_bind);
        waitFor("the binding", bind::isFinishing);
        assertEquals("绑定手机号成功", ShadowToast.getTextOfLatestToast());
        // Binding writes the new phone to the stored preferences, and that phone and password then
        // log in on the server.
        assertEquals("13900000035", sanBox().getString("mobile", ""));
        assertTrue(call("loginByMobile", "mobile", "13900000035", "password", "abcdef")
                .contains("\"errorCode\":9000"));
    }

    /** Logged out: no 退出 row, and binding asks for a login first. */
    @Test
    public void loggedOutGoesToLogin() {
        ActivitySetting setting = open(ActivitySetting.class);
        // Logged out: the exit row is hidden and 账号绑定 leads to the login screen.
        assertEquals(View.GONE, setting.findViewById(R.id.rl_exit).getVisibility());
        tapText(setting, "账号绑定");
        follow(setting, ActivityLogin.class);
    }
}
