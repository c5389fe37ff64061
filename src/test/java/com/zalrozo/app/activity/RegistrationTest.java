/*
 * Registration and the two screens that follow it. askCode types a phone and waits until the
 * sandbox server holds a code for it, and the test types that code back in. After registering,
 * ActivityFirstUser lists a header row and then the suggested experts, all ticked. A tap on an
 * expert's row unticks it, 完成 follows the ticked ones, and the test checks the result with
 * getUserInfo. ActivityFirstUserInfo then saves the nickname and sex and leads to the hub.
 */
package com.zalrozo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.SanBoxServer;

/** Register, then follow suggested experts and fill in the profile. */
public class RegistrationTest extends AppTest {

    private void askCode(ActivityRegistration reg, String mobile) {
        type(reg, R.id.et_mobile_number, mobile);
        tapText(reg, "获取验证码");
        // The code is sent asynchronously; verifyCode stays null until it exists.
        waitFor("the SMS", () -> SanBoxServer.verifyCode(mobile) != null);
    }

    /** Mine tab → 注册 → code, password → 关注闪闪之星 (untick one) → 完善资料 → hub. */
    @Test
    public void registerFollowExpertsAndFillInProfile() throws Exception {
        ActivityHomePageFragment hub = open(ActivityHomePageFragment.class);
        tap(hub, R.id.ll_wd);
        waitFor("the logged-out Mine tab",
                () -> hub.findViewById(R.id.ll_un_login).getVisibility() == View.VISIBLE);
        tapText(hub.findViewById(R.id.ll_un_login), "注册");
        ActivityRegistration reg = follow(hub, ActivityRegistration.class);

        // The code read back from the server is the one typed, so this registration succeeds.
        askCode(reg, "13900000021");
        type(reg, R.id.et_yanzhengma, SanBoxServer.verifyCode("13900000021"));
        type(reg, R.id.et_password, "secret1");
        assertEquals("注册", text(reg, R.id.btn_registration));
        tap(reg, R.id.btn_registration);
        waitFor("the registration", reg::isFinishing);
        assertEquals("注册登陆成功", ShadowToast.getTextOfLatestToast());
        String token = token();
        assertTrue(call("getSelfUserInfo", "token", token).contains("\"mobile\":\"13900000021\""));

        ActivityFirstUser first = follow(reg, ActivityFirstUser.class);
        assertFalse(first.isFinishing());
        ListView list = first.findViewById(R.id.lv_user);
        // Three rows: the header and the two experts.
        waitFor("the suggested experts", () -> list.getAdapter() != null
                && list.getAdapter().getCount() == 3);
        // row 0 is the header; the experts of the data file, user 1 then user 2
        View row1 = list.getAdapter().getView(1, null, list);
        assertTrue(texts(row1).contains("小树妈妈"));
        View row2 = list.getAdapter().getView(2, null, list);
        assertTrue(texts(row2).contains("画画爸爸"));
        // Unticks user 2, so only user 1 is followed: isAttention 1 for uid 1 and 0 for uid 2.
        list.performItemClick(row2, 2, 0);
        tap(first, R.id.tv_top_right);
        waitFor("the follows", first::isFinishing);
        assertEquals("成功关注1个达人", ShadowToast.getTextOfLatestToast());
        String expert = call("getUserInfo", "uid", "1", "token", token);
        assertTrue(expert, expert.contains("\"isAttention\":1"));
        assertTrue(call("getUserInfo", "uid", "2", "token", token).contains("\"isAttention\":0"));

        ActivityFirstUserInfo info = follow(first, ActivityFirstUserInfo.class);
        type(info, R.id.et_nickname, "豆豆妈");
        tap(info, R.id.rb_girl);
        tap(info, R.id.tv_top_right);
        waitFor("the profile", info::isFinishing);
        follow(info, ActivityHomePageFragment.class);
        String self = call("getSelfUserInfo", "token", token);
        // With rb_girl checked, the server stores sex "2".
        assertTrue(self, self.contains("\"nickname\":\"豆豆妈\"") && self.contains("\"sex\":\"2\""));
    }

    /** The screen's own check, a wrong code, and a phone that is already registered. */
    @Test
    public void refusals() throws Exception {
        ActivityRegistration reg = open(ActivityRegistration.class);
        type(reg, R.id.et_mobile_number, "13900000022");
        tap(reg, R.id.btn_registration);
        // With only a phone typed, the screen refuses at once, without a server call.
        assertEquals("请输入完整信息!", ShadowToast.getTextOfLatestToast());

        askCode(reg, "13900000022");
        type(reg, R.id.et_yanzhengma, "0000");
        type(reg, R.id.et_password, "secret1");
        tap(reg, R.id.btn_registration);
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The phone is registered through the helper; the code and password fields still hold the
        // earlier input, so only the phone changes before the server refuses it.
        register("13900000023", "secret1");
        type(reg, R.id.et_mobile_number, "13900000023");
        tap(reg, R.id.btn_registration);
        waitFor("the refusal", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
    }

    /** 关注闪闪之星: a tap on the header above the experts changes nothing and all stay ticked. */
    @Test
    public void tapOnTheHeaderKeepsTheExpertsTicked() throws Exception {
        logIn("13900000024");
        // The firstLogin extra opens the experts screen straight away for a user who is already
        // logged in.
        ActivityFirstUser first = open(ActivityFirstUser.class,
                new Intent(context(), ActivityFirstUser.class).putExtra("firstLogin", 1));
        ListView list = first.findViewById(R.id.lv_user);
        waitFor("the suggested experts", () -> list.getAdapter() != null
                && list.getAdapter().getCount() == 3);
        // Position 0 is the header: tapping it unticks nobody, so both experts are followed.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        tap(first, R.id.tv_top_right);
        waitFor("the follows", first::isFinishing);
        assertEquals("成功关注2个达人", ShadowToast.getTextOfLatestToast());
    }
}
