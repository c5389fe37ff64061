/*
 * Drives the role screens end to end against the server. Each test logs in a fresh mobile number
 * and walks from the home hub through user info to MyCharacter. It then acts through the screens
 * and dialogs and checks both the text shown and the babies the server stores, which userBabys
 * returns. openRole fills the shared hub and info fields, and later steps read them to check which
 * screens closed. finishTasks and waitFor let the asynchronous requests and uploads land before
 * server data is read.
 */
package com.zalrozo.app.zstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.activity.ActivityUserInfo;
import com.zalrozo.app.base.activity.ActivityBase;
import com.zalrozo.app.myview.SelectDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backoffice;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Role and babies: 个人信息 → 角色, role, expected or born baby, baby photo, edit, delete. */
public class CharacterTest extends AppTest {

    /**
     * Both are set again by each openRole call. Tests read them afterwards to check which screens
     * finished and to return to the Mine tab.
     */
    private ActivityHomePageFragment hub;
    private ActivityUserInfo info;

    @Before
    public void freshProcess() {
        // Clears the static cutBitmap before each test, since a static field is not reset when the
        // activities are rebuilt.
        BabyNewsActivity.cutBitmap = null;
    }

    @Test
    public void motherAddsABornBabyWithAPhoto() throws Exception {
        logIn("13900000301");
        // Creates the OnePictureStore provider under the authority "media" before any photo is
        // taken.
        Robolectric.buildContentProvider(OnePictureStore.class).create("media");
        MyCharacter role = openRole();
        // Waits for the role screen's first load; a user with no role shows 未选择.
        waitFor("the role", () -> text(role, R.id.tv_juese).equals("未选择"));

        tapText(role, "角色");
        SelectCharacterActivity select = follow(role, SelectCharacterActivity.class);
        tapText(select, "妈妈");
        SelectionStateActivity state = follow(select, SelectionStateActivity.class);
        // For 妈妈 the first state offered is 怀孕中, while for 爸爸 the same row reads 爱人怀孕中.
        assertEquals("怀孕中", text(state, R.id.tv_first));
        tapText(state, "有宝宝");
        BabyNewsActivity baby = follow(state, BabyNewsActivity.class);
        tap(baby, R.id.iv_touxiang);
        popupButton("拍照").performClick();
        takePhoto(baby);
        finishTasks();
        type(baby, R.id.et_name, "豆豆");
        tap(baby, R.id.tv_birthday);
        // pickDate counts months from 0, so (2022, 4, 20) is saved below as "2022-5-20".
        pickDate(2022, 4, 20);
        tap(baby, R.id.tv_sex);
        popupButton("男").performClick();
        tapText(baby, "确定");
        waitFor("the baby to be added", baby::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Adding the baby closes the state and selection screens together but leaves the role
        // screen open to show the result.
        assertTrue(state.isFinishing() && select.isFinishing() && !role.isFinishing());

        comeBack(role);
        waitFor("the baby", () -> texts(role).contains("豆豆"));
        assertEquals("妈妈(有宝宝)", text(role, R.id.tv_juese));
        Map<?, ?> data = babys();
        // Choosing 妈妈 stores role code 1002; the other tests show 1001 for 爸爸 and 1000 for 其他.
        assertEquals("1002", data.get("role"));
        Map<?, ?> saved = (Map<?, ?>) ((List<?>) data.get("babys")).get(0);
        assertEquals("豆豆", saved.get("nickname"));
        assertEquals("男", saved.get("sex"));
        assertEquals("2022-5-20", saved.get("birthday"));
        assertEquals("1", saved.get("born"));
        // The uploaded photo is kept on the server, so its URL begins with the server's /gimg/img/
        // path.
        assertTrue(String.valueOf(saved.get("headimgurl")).startsWith(server.url() + "/gimg/img/"));

        comeBack(hub);
        // The chosen role is also shown in the Mine tab's signature line.
        waitFor("the role in Mine", () -> text(hub, R.id.tv_signature).equals("我的角色:妈妈"));
    }

    @Test
    public void expectingFatherReplacesTheBabiesWithADueDate() throws Exception {
        logIn("13900000302");
        // bornBaby sets role 1002 and one born baby on the server before the screen is opened.
        bornBaby("豆豆");
        MyCharacter role = openRole();
        waitFor("the babies", () -> texts(role).contains("豆豆"));

        tapText(role, "角色");
        SelectCharacterActivity select = follow(role, SelectCharacterActivity.class);
        tapText(select, "爸爸");
        SelectionStateActivity state = follow(select, SelectionStateActivity.class);
        assertEquals("爱人怀孕中", text(state, R.id.tv_first));
        // On a phone the picker's clock is the app's clock; Robolectric's framework clock starts
        // in 1970, and a picker made "before" the screen's own "now" would refuse setMinDate.
        SystemClock.setCurrentTimeMillis(new Date().getTime() + 1000);
        tapText(state, "爱人怀孕中");
        // Calendar.MONTH already counts from 0, as pickDate expects, so this due date is exactly
        // 100 days ahead and the screen shows 100 below.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DATE, 100);
        pickDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DATE));
        // Picking the due date alone finishes the flow, with no confirm button as in the born-baby
        // case.
        waitFor("the screens to close", state::isFinishing);
        assertTrue(select.isFinishing() && !role.isFinishing());

        comeBack(role);
        waitFor("the due date", () -> text(role, R.id.tv_baobao).equals("距您宝宝出生还有100天"));
        assertEquals("爸爸(爱人怀孕中)", text(role, R.id.tv_juese));
        Map<?, ?> data = babys();
        assertEquals("1001", data.get("role"));
        List<?> babys = (List<?>) data.get("babys");
        // The expecting state replaces the born baby: exactly one entry remains, with born "0".
        assertEquals(1, babys.size());
        assertEquals("0", ((Map<?, ?>) babys.get(0)).get("born"));
    }

    @Test
    public void babyIsEditedThenDeleted() throws Exception {
        logIn("13900000303");
        bornBaby("豆豆");
        MyCharacter role = openRole();
        waitFor("the babies", () -> texts(role).contains("豆豆"));

        babyCell(role).performClick();
        BabyNewsActivity baby = follow(role, BabyNewsActivity.class);
        assertEquals("豆豆", text(baby, R.id.et_name));
        // An empty nickname is refused with a toast and the screen stays open.
        type(baby, R.id.et_name, "");
        tapText(baby, "确定");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(baby, R.id.et_name, "豆豆宝");
        tapText(baby, "确定");
        waitFor("the change", baby::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        comeBack(role);
        waitFor("the new name", () -> texts(role).contains("豆豆宝"));
        // Lets the edit's request be answered before the server's list is read.
        finishTasks();
        List<?> babys = (List<?>) babys().get("babys");
        assertEquals(1, babys.size());
        assertEquals("豆豆宝", ((Map<?, ?>) babys.get(0)).get("nickname"));

        babyCell(role).performClick();
        BabyNewsActivity again = follow(role, BabyNewsActivity.class);
        tapText(again, "删除");
        waitFor("the delete", again::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        comeBack(role);
        // With no baby left, the role label drops its bracketed state and shows just 妈妈.
        waitFor("no baby", () -> text(role, R.id.tv_juese).equals("妈妈"));
        assertEquals(0, ((List<?>) babys().get("babys")).size());
    }

    @Test
    public void otherRoleDropsTheBabiesAndClosesTheScreens() throws Exception {
        logIn("13900000304");
        bornBaby("豆豆");
        MyCharacter role = openRole();
        waitFor("the babies", () -> texts(role).contains("豆豆"));
        tapText(role, "角色");
        SelectCharacterActivity select = follow(role, SelectCharacterActivity.class);
        tapText(select, "其他");
        // Choosing 其他 finishes the select, role and info screens at once and leaves only the hub.
        assertTrue(select.isFinishing() && role.isFinishing() && info.isFinishing());
        assertTrue(!hub.isFinishing());
        // No screen waits for this answer, so the queued request is drained before the server is
        // read.
        finishTasks();
        Map<?, ?> data = babys();
        assertEquals("1000", data.get("role"));
        assertEquals(0, ((List<?>) data.get("babys")).size());
        comeBack(hub);
        waitFor("the role in Mine", () -> text(hub, R.id.tv_signature).equals("我的角色:其他"));
    }

    @Test
    public void loadingDialogStaysUntilTheBabiesArrive() throws Exception {
        logIn("13900000305");
        MyCharacter role = openRole();
        waitFor("the role", () -> text(role, R.id.tv_juese).equals("未选择"));
        // The block runs while the server is slowed, so the dialog can be seen before the babies
        // arrive; the dialog must close once the answer lands.
        Backoffice.slow(server, () -> {
            comeBack(role);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        });
        waitFor("the dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void babiesWithoutARoleAreShown() throws Exception {
        logIn("13900000306");
        Calendar today = Calendar.getInstance();
        // A status 0 baby with today's end date is added without any role; the month gets 1 added
        // because Calendar.MONTH counts from 0.
        call("addBaby", "token", token(), "status", "0", "endDate", today.get(Calendar.YEAR) + "-"
                + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DATE));
        MyCharacter role = openRole();
        // The born dialog is told apart from the SelectDialog that this screen also shows.
        waitFor("the born dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof SelectDialog));
        tapDialogButton("设置");
        // Its 设置 button starts the role flow with the extra juese set to "mother".
        assertEquals("mother", shadowOf(role).getNextStartedActivity().getStringExtra("juese"));

        call("addBaby", "token", token(), "born", "1", "nickname", "豆豆", "sex", "女",
                "birthday", "2021-3-8", "headimgurl", "");
        comeBack(role);
        waitFor("the babies", () -> texts(role).contains("豆豆"));
        // The babies are listed even though the role stays 未选择.
        assertEquals("未选择", text(role, R.id.tv_juese));
    }

    /************************************ helpers ************************************/

    /** Mine tab → 个人信息 → 角色, from a fresh hub (the first screen the app keeps). */
    private MyCharacter openRole() {
        // Clears the app's list of open activities so the hub opened next is the first one it
        // keeps, whatever earlier tests left behind.
        ActivityBase.activityList.clear();
        hub = open(ActivityHomePageFragment.class);
        closeTip();
        tap(hub, R.id.ll_wd);
        // Lets the Mine tab finish switching before its text is tapped.
        settle();
        tapText(hub, "个人信息");
        info = follow(hub, ActivityUserInfo.class);
        tapText(info, "我的角色");
        return follow(info, MyCharacter.class);
    }

    /** The caller's mother role and one born baby, set on the server. */
    private void bornBaby(String nickname) throws Exception {
        call("updateRole", "token", token(), "role", "1002");
        call("addBaby", "token", token(), "role", "1002", "born", "1", "nickname", nickname,
                "sex", "女", "birthday", "2021-3-8", "headimgurl", "");
    }

    /**
     * Parses the userBabys JSON with Gson and returns its data object, which holds the role and
     * the babys list.
     */
    private Map<?, ?> babys() throws Exception {
        return (Map<?, ?>) new Gson().fromJson(call("userBabys", "token", token()), Map.class)
                .get("data");
    }

    /** The first baby of MyCharacter's grid. */
    private static View babyCell(MyCharacter role) {
        ViewGroup grid = role.findViewById(R.id.ll_mbaby);
        // The grid holds its rows as ViewGroups; the first child of the first row is the first
        // baby.
        return ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
    }

    /** Sets the date of the date picker shown last and confirms it (month from 0). */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the picker's callback, and whatever it posts, runs before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the requests and uploads started so far are done and answered. */
    private static void finishTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs its tasks in order, so this countdown runs only after every
        // task queued before it; the latch opening means those requests are done.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // A timeout after 15 seconds fails the test rather than hanging it.
        assertTrue(done.await(15, TimeUnit.SECONDS));
        // Delivers the results those tasks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
