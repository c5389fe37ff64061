/*
 * Exercises the login screens against the sandbox server. register() makes the accounts, the tests
 * drive the UI with tap, type and tapText, and they check the outcome through toasts, the "SanBox"
 * preferences, token() and direct server calls through call(). The "type" extra tells
 * ActivityLogin where it was opened from, 4 from the messages tab and 1 after a logout, and the
 * tests check where each path goes next. SMS codes are read back with SanBoxServer.verifyCode,
 * which is null for a number until a code has been sent. Each test uses its own phone number.
 */
package com.zalrozo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.fragment.NewsListFragment;
import com.zalrozo.app.zstyle.activity.MsgLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.SanBoxServer;

/** Log in by password or SMS code, forgotten password. */
public class LoginTest extends AppTest {

    /** Mine tab → 登陆 → phone and password: the user is kept and the Mine tab shows it. */
    @Test
    public void passwordLoginFromMineTab() throws Exception {
        register("13900000011", "secret1");
        ActivityHomePageFragment hub = open(ActivityHomePageFragment.class);
        // Logged out, the hub shows the login tip.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.rl_login_tip).getVisibility());
        tap(hub, R.id.ll_wd);
        // The Mine tab's logged-out block shows only after the tab switch, hence the wait.
        waitFor("the logged-out Mine tab",
                () -> hub.findViewById(R.id.ll_un_login).getVisibility() == View.VISIBLE);
        // Looking inside ll_un_login picks the 登录 of that block and no other view with the same
        // text.
        tapText(hub.findViewById(R.id.ll_un_login), "登录");
        ActivityLogin login = follow(hub, ActivityLogin.class);

        type(login, R.id.et_mobile_number, "13900000011");
        type(login, R.id.et_password, "secret1");
        tap(login, R.id.btn_login);
        waitFor("the login", login::isFinishing);

        SharedPreferences p = context().getSharedPreferences("SanBox", Context.MODE_PRIVATE);
        assertTrue(call("getSelfUserInfo", "token", token()).contains("\"mobile\":\"13900000011\""));
        // The expected nickname is 用户 plus the phone's last four digits, 0011 for 13900000011.
        assertEquals("用户0011", p.getString("nickname", null));
        // The chat user name is "sanbox" followed by the stored userId.
        assertEquals("sanbox" + p.getInt("userId", 0), p.getString("imuname", null));
        assertTrue(p.getBoolean("isLogin", false));
        comeBack(hub);
        // After the login screen closes, the tip is hidden and the Mine tab swaps to the logged-in
        // block with the nickname.
        assertEquals(View.GONE, hub.findViewById(R.id.rl_login_tip).getVisibility());
        waitFor("the Mine tab to show the user",
                () -> "用户0011".equals(text(hub, R.id.tv_nickname))
                        && hub.findViewById(R.id.ll_login).getVisibility() == View.VISIBLE);
        assertFalse("登录 on Mine", shows(hub, "登录"));
        assertFalse("注册 on Mine", shows(hub, "注册"));
    }

    /** The messages tab asks for a login (type 4) and shows once the login screen is gone. */
    @Test
    public void loginFromTheMessagesTab() throws Exception {
        register("13900000016", "secret1");
        ActivityHomePageFragment hub = open(ActivityHomePageFragment.class);
        tap(hub, R.id.ll_xx);
        ActivityLogin login = follow(hub, ActivityLogin.class);
        // Type 4 marks a login asked for by the messages tab.
        assertEquals(4, login.getIntent().getIntExtra("type", 0));
        type(login, R.id.et_mobile_number, "13900000016");
        type(login, R.id.et_password, "secret1");
        tap(login, R.id.btn_login);
        waitFor("the login", login::isFinishing);
        close(login);
        settle();
        boolean shown = false;
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            // |= keeps the flag once any visible NewsListFragment is found among all the hub's
            // fragments.
            shown |= f instanceof NewsListFragment && f.isVisible();
        }
        assertTrue("the messages tab", shown);
    }

    /** The screen's own checks, then the server's answer to a wrong password. */
    @Test
    public void emptyFieldsAndWrongPassword() throws Exception {
        register("13900000012", "secret1");
        ActivityLogin login = open(ActivityLogin.class);
        tap(login, R.id.btn_login);
        // Both empty-field checks show their toast at once, mobile before password, with no wait.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_mobile_number, "13900000012");
        tap(login, R.id.btn_login);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_password, "wrong");
        tap(login, R.id.btn_login);
        // The server's refusal arrives asynchronously, so the test waits for it; the screen stays
        // open and no token is stored.
        waitFor("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", token());
    }

    /** After a logout (type 1) the login goes on through ActivityFirstUser to the hub. */
    @Test
    public void loginAfterLogoutLandsOnTheHub() throws Exception {
        register("13900000013", "secret1");
        ActivityLogin login = open(ActivityLogin.class,
                new Intent(context(), ActivityLogin.class).putExtra("type", 1));
        type(login, R.id.et_mobile_number, "13900000013");
        type(login, R.id.et_password, "secret1");
        tap(login, R.id.btn_login);
        waitFor("the login", login::isFinishing);
        // After a type-1 login, ActivityFirstUser is started and finishes at once, handing on to
        // the hub.
        ActivityFirstUser first = follow(login, ActivityFirstUser.class);
        assertTrue(first.isFinishing());
        follow(first, ActivityHomePageFragment.class);
    }

    /** 短信验证登录: the code goes to an 11-digit phone only; a wrong code is refused. */
    @Test
    public void smsCodeLogin() throws Exception {
        ActivityLogin login = open(ActivityLogin.class);
        tapText(login, "短信验证登录");
        MsgLoginActivity sms = follow(login, MsgLoginActivity.class);

        // Ten digits: after settle() no code was issued for this number.
        type(sms, R.id.et_phone_number, "1390000001");
        tap(sms, R.id.tv_get_validate_code);
        settle();
        assertNull(SanBoxServer.verifyCode("1390000001"));

        type(sms, R.id.et_phone_number, "13900000014");
        tap(sms, R.id.tv_get_validate_code);
        waitFor("the SMS", () -> SanBoxServer.verifyCode("13900000014") != null);
        String code = SanBoxServer.verifyCode("13900000014");

        // A code sure to differ from the real one: 4321 if the real code is 1234, else 1234.
        type(sms, R.id.et_validate_code, code.equals("1234") ? "4321" : "1234");
        tap(sms, R.id.btn_bind);
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(sms, R.id.et_validate_code, code);
        tap(sms, R.id.btn_bind);
        waitFor("the login", sms::isFinishing);
        // Success closes the SMS screen and the login screen under it.
        assertTrue(login.isFinishing());
        assertTrue(call("getSelfUserInfo", "token", token()).contains("\"mobile\":\"13900000014\""));
    }

    /** 忘记密码: a new password by SMS code, then a login with it. */
    @Test
    public void forgottenPassword() throws Exception {
        register("13900000015", "oldpass");
        ActivityLogin login = open(ActivityLogin.class);
        tapText(login, "忘记密码");
        ActivityUpdatePassword reset = follow(login, ActivityUpdatePassword.class);

        type(reset, R.id.et_mobile_number, "13900000015");
        tapText(reset, "获取验证码");
        waitFor("the SMS", () -> SanBoxServer.verifyCode("13900000015") != null);
        // 0000 is typed as the wrong code and must be refused.
        type(reset, R.id.et_yanzhengma, "0000");
        type(reset, R.id.et_password, "newpass");
        tapText(reset, "更新密码");
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The real code from the server then lets the reset through.
        type(reset, R.id.et_yanzhengma, SanBoxServer.verifyCode("13900000015"));
        tapText(reset, "更新密码");
        waitFor("the reset", reset::isFinishing);
        assertEquals("密码更新成功", ShadowToast.getTextOfLatestToast());
        // The old password no longer logs in.
        assertTrue(call("loginByMobile", "mobile", "13900000015", "password", "oldpass")
                .contains("手机号或密码错误"));

        ActivityLogin again = open(ActivityLogin.class);
        type(again, R.id.et_mobile_number, "13900000015");
        type(again, R.id.et_password, "newpass");
        tap(again, R.id.btn_login);
        waitFor("the login", again::isFinishing);
        assertFalse(token().isEmpty());
    }
}
