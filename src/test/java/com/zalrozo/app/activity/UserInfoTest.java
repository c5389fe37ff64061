/*
 * Walks the personal-info flow of ActivityUserInfo, opened from the Mine tab of
 * ActivityHomePageFragment or directly, through its editor screens and picture pickers. Edits are
 * made on child activities and brought back with comeBack; the page's own save then sends them,
 * and self() reads the stored values back from getSelfUserInfo. Static fields on ActivityUserInfo
 * are cleared before each test. The head-image tests supply a gallery picture or a content
 * provider under the media authority, then check that the new URL reaches the server and the
 * SanBox preferences.
 */
package com.zalrozo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.zstyle.activity.BindPhoneOrChangePsdActivity;
import com.zalrozo.app.zstyle.activity.MyIntroActivity;
import com.zalrozo.app.zstyle.activity.MyNicknameActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Personal info: Mine → 个人信息, nickname, intro, sex, head image. */
public class UserInfoTest extends AppTest {

    @Before
    public void freshProcess() {
        // These statics belong to the class, not to one activity; clearing them keeps a nickname,
        // intro or cut image left by an earlier test out of this one.
        ActivityUserInfo.nicknames = null;
        ActivityUserInfo.intros = null;
        ActivityUserInfo.cutBitmap = null;
    }

    @Test
    public void nicknameIntroAndSexAreSavedAndShowInMine() throws Exception {
        logIn("13900000101");
        ActivityHomePageFragment hub = open(ActivityHomePageFragment.class);
        ActivityUserInfo info = openUserInfo(hub);
        assertEquals("用户0101", text(info, R.id.tv_nickname));
        // The role fills in later than the nickname, hence the wait for 未选择.
        waitFor("the role", () -> text(info, R.id.tv_juese).equals("未选择"));

        tapText(info, "昵称");
        MyNicknameActivity nickname = follow(info, MyNicknameActivity.class);
        assertEquals("用户0101", text(nickname, R.id.et_nickname));
        type(nickname, R.id.et_nickname, "小雨妈妈");
        tap(nickname, R.id.tv_top_right);
        // Tapping the top-right action on the nickname screen closes that screen at once.
        assertTrue(nickname.isFinishing());
        tapText(info, "简介");
        MyIntroActivity intro = follow(info, MyIntroActivity.class);
        type(intro, R.id.et_intro, "喜欢和孩子一起画画");
        tap(intro, R.id.tv_top_right);
        // Back on the info page both edits must show in its views before anything is saved.
        comeBack(info);
        assertEquals("小雨妈妈", text(info, R.id.tv_nickname));
        assertEquals("喜欢和孩子一起画画", text(info, R.id.tv_intros));
        tapText(info, "性别");
        popupButton("女").performClick();
        assertEquals("女", text(info, R.id.tv_sex));

        tap(info, R.id.tv_top_right);
        // The page closes only after the save, so the toast and the server values are read after
        // it.
        waitFor("the save", info::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Map<?, ?> me = self();
        assertEquals("小雨妈妈", me.get("nickname"));
        assertEquals("喜欢和孩子一起画画", me.get("intro"));
        // Sex comes back from the server as the string "2" once 女 is chosen.
        assertEquals("2", me.get("sex"));

        comeBack(hub);
        // Mine on the hub must pick up the new nickname after coming back to it.
        waitFor("Mine to show the nickname", () -> text(hub, R.id.tv_nickname).equals("小雨妈妈"));
    }

    @Test
    public void headImageFromTheGalleryIsCutUploadedAndSet() throws Exception {
        logIn("13900000102");
        gallery("kid.jpg");
        ActivityHomePageFragment hub = open(ActivityHomePageFragment.class);
        ActivityUserInfo info = openUserInfo(hub);

        tapText(info, "头像");
        popupButton("相册").performClick();
        ActivityFolder folder = follow(info, ActivityFolder.class);
        ListView folders = folder.findViewById(R.id.lv_folder);
        // With kid.jpg as the only gallery picture, the folder list holds exactly one entry.
        assertEquals(1, folders.getAdapter().getCount());
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        ActivityPhoto photos = follow(folder, ActivityPhoto.class);
        GridView grid = photos.findViewById(R.id.lv_photo);
        View cell = grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(cell, 0, 0);
        tapText(photos, "确定");
        // 确定 closes both picker screens, and the clip screen is started from the photo screen.
        assertTrue(folder.isFinishing() && photos.isFinishing());
        ClipPictureActivity clip = follow(photos, ClipPictureActivity.class);
        tap(clip, R.id.tv_top_right);
        assertTrue(clip.isFinishing());

        comeBack(info);
        waitFor("the new head image", () -> "头像更换成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = (String) self().get("headimgurl");
        // The new head image URL must point into the server's /gimg/img/ store and also be cached
        // under headimgurl in the SanBox preferences.
        assertTrue(url, url.startsWith(server.url() + "/gimg/img/"));
        assertEquals(url, info.getSharedPreferences("SanBox", Context.MODE_PRIVATE).getString("headimgurl", ""));
    }

    @Test
    public void headImageFromTheCameraIsUploaded() throws Exception {
        logIn("13900000103");
        // Registers OnePictureStore under the media authority, the one MediaStore uses, so media
        // queries made after the capture reach it.
        Robolectric.buildContentProvider(OnePictureStore.class).create("media");
        ActivityUserInfo info = open(ActivityUserInfo.class);
        tapText(info, "头像");
        popupButton("拍照").performClick();
        // The 拍照 choice must start an ACTION_IMAGE_CAPTURE intent.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, takePhoto(info).getAction());
        waitFor("the new head image", () -> "头像更换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(String.valueOf(self().get("headimgurl")).contains("/gimg/img/"));
    }

    /** A picked head image that is gone before it is sent: the page loads the user when back. */
    @Test
    public void headImageThatCannotBeSentLetsThePageLoadAgain() throws Exception {
        logIn("13900000105");
        // commit, not apply, so the pending upload path is written before the page opens; no file
        // exists at that path.
        context().getSharedPreferences("SanBox", Context.MODE_PRIVATE).edit()
                .putString("upload", "/sdcard/DCIM/Camera/gone.jpg").commit();
        ActivityPersonalNew page = open(ActivityPersonalNew.class);
        settle();
        comeBack(page);
        // Even though the picked image cannot be sent, the page must still load the user, shown by
        // the nickname filling in.
        waitFor("the user", () -> text(page, R.id.tv_nickname).equals("用户0105"));
    }

    @Test
    public void emptyNicknameIsNotTakenAndSexIsNeeded() throws Exception {
        logIn("13900000104");
        ActivityUserInfo info = open(ActivityUserInfo.class);
        tapText(info, "昵称");
        MyNicknameActivity nickname = follow(info, MyNicknameActivity.class);
        // An empty nickname is accepted on its own screen but must leave the old nickname on the
        // info page.
        type(nickname, R.id.et_nickname, "");
        tap(nickname, R.id.tv_top_right);
        comeBack(info);
        assertEquals("用户0104", text(info, R.id.tv_nickname));
        tap(info, R.id.tv_top_right);
        // With sex never chosen, the save is refused with this toast, the page stays open and the
        // server still holds an empty sex.
        assertEquals("昵称和性别不能为空！", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(info.isFinishing());
        assertEquals("", self().get("sex"));

        tapText(info, "手机号");
        follow(info, BindPhoneOrChangePsdActivity.class);
    }

    /************************************ helpers ************************************/

    /** Mine tab → 个人信息, as the hub shows it. */
    private ActivityUserInfo openUserInfo(ActivityHomePageFragment hub) {
        closeTip();
        tap(hub, R.id.ll_wd);
        // settle lets the Mine tab draw its entries before 个人信息 is looked up by its text.
        settle();
        tapText(hub, "个人信息");
        return follow(hub, ActivityUserInfo.class);
    }

    private Map<?, ?> self() throws Exception {
        // Gson reads the reply into an untyped Map, and its data entry holds the user; JSON
        // strings come back as String and numbers as Double.
        return (Map<?, ?>) new Gson().fromJson(call("getSelfUserInfo", "token", token()),
                Map.class).get("data");
    }
}
