package com.zalrozo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.zstyle.activity.BindPhoneOrChangePsdActivity;
import com.zalrozo.app.zstyle.activity.MyIntroActivity;
import com.zalrozo.app.zstyle.activity.MyNicknameActivity;
import com.zalrozo.app.zstyle.pop.TipPop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** J18, personal info: Mine → 个人信息, nickname, intro, sex, head image. */
public class UserInfoTest extends AppTest {

    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    @Before
    public void freshProcess() {
        ActivityUserInfo.nicknames = null;
        ActivityUserInfo.intros = null;
        ActivityUserInfo.cutBitmap = null;
    }

    /** Closes the screens this test opened itself (AppTest closes those of open()). */
    @After
    public void closeOwnScreens() {
        for (Map.Entry<Activity, ActivityController<? extends Activity>> e : screens.entrySet()) {
            EventBus.getDefault().unregister(e.getKey());
            try {
                e.getValue().pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // finished by the app itself
            }
        }
    }

    @Test
    public void nicknameIntroAndSexAreSavedAndShowInMine() throws Exception {
        logIn("13900000101");
        ActivityHomePageFragment hub = screen(ActivityHomePageFragment.class,
                new Intent(context(), ActivityHomePageFragment.class));
        ActivityUserInfo info = openUserInfo(hub);
        assertEquals("用户0101", text(info, R.id.tv_nickname));
        waitFor("the role", () -> text(info, R.id.tv_juese).equals("未选择"));

        tap(info, R.id.rl_nickname);
        MyNicknameActivity nickname = follow(info, MyNicknameActivity.class);
        assertEquals("用户0101", text(nickname, R.id.et_nickname));
        type(nickname, R.id.et_nickname, "小雨妈妈");
        tap(nickname, R.id.tv_top_right);
        assertTrue(nickname.isFinishing());
        tap(info, R.id.rl_intro);
        MyIntroActivity intro = follow(info, MyIntroActivity.class);
        type(intro, R.id.et_intro, "喜欢和孩子一起画画");
        tap(intro, R.id.tv_top_right);
        comeBack(info);
        assertEquals("小雨妈妈", text(info, R.id.tv_nickname));
        assertEquals("喜欢和孩子一起画画", text(info, R.id.tv_intros));
        tap(info, R.id.rl_sex);
        popupButton("女").performClick();
        assertEquals("女", text(info, R.id.tv_sex));

        tap(info, R.id.tv_top_right);
        waitFor("the save", info::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Map<?, ?> me = self(info);
        assertEquals("小雨妈妈", me.get("nickname"));
        assertEquals("喜欢和孩子一起画画", me.get("intro"));
        assertEquals("2", me.get("sex"));

        comeBack(hub);
        waitFor("Mine to show the nickname", () -> text(hub, R.id.tv_nickname).equals("小雨妈妈"));
    }

    @Test
    public void headImageFromTheGalleryIsCutUploadedAndSet() throws Exception {
        logIn("13900000102");
        File picture = picture("DCIM/Camera/kid.jpg");
        Robolectric.buildContentProvider(Gallery.class).create("media");
        Gallery.folder = "Camera";
        Gallery.path = picture.getAbsolutePath();
        ActivityHomePageFragment hub = screen(ActivityHomePageFragment.class,
                new Intent(context(), ActivityHomePageFragment.class));
        ActivityUserInfo info = openUserInfo(hub);

        tap(info, R.id.rl_touxiang);
        popupButton("相册").performClick();
        ActivityFolder folder = follow(info, ActivityFolder.class);
        ListView folders = folder.findViewById(R.id.lv_folder);
        assertEquals(1, folders.getAdapter().getCount());
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        ActivityPhoto photos = follow(folder, ActivityPhoto.class);
        GridView grid = photos.findViewById(R.id.lv_photo);
        View cell = grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(cell, 0, 0);
        tap(photos, R.id.tv_sure);
        assertTrue(folder.isFinishing() && photos.isFinishing());
        ClipPictureActivity clip = follow(photos, ClipPictureActivity.class);
        tap(clip, R.id.tv_top_right);
        assertTrue(clip.isFinishing());

        comeBack(info);
        waitFor("the new head image", () -> "头像更换成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = (String) self(info).get("headimgurl");
        assertTrue(url, url.startsWith(server.url() + "/gimg/img/"));
        assertEquals(url, info.getSharedPreferences("SanBox", 0).getString("headimgurl", ""));
    }

    @Test
    public void headImageFromTheCameraIsUploaded() throws Exception {
        logIn("13900000103");
        Robolectric.buildContentProvider(Gallery.class).create("media");
        ActivityUserInfo info = screen(ActivityUserInfo.class,
                new Intent(context(), ActivityUserInfo.class));
        tap(info, R.id.rl_touxiang);
        popupButton("拍照").performClick();
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(output.getPath()));
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor("the new head image", () -> "头像更换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(String.valueOf(self(info).get("headimgurl")).contains("/gimg/img/"));
    }

    @Test
    public void emptyNicknameIsNotTakenAndSexIsNeeded() throws Exception {
        logIn("13900000104");
        ActivityUserInfo info = screen(ActivityUserInfo.class,
                new Intent(context(), ActivityUserInfo.class));
        tap(info, R.id.rl_nickname);
        MyNicknameActivity nickname = follow(info, MyNicknameActivity.class);
        type(nickname, R.id.et_nickname, "");
        tap(nickname, R.id.tv_top_right);
        comeBack(info);
        assertEquals("用户0104", text(info, R.id.tv_nickname));
        tap(info, R.id.tv_top_right);
        assertEquals("昵称和性别不能为空！", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(info.isFinishing());
        assertEquals("", self(info).get("sex"));

        tap(info, R.id.rl_bind_phone);
        follow(info, BindPhoneOrChangePsdActivity.class);
    }

    /************************************ helpers ************************************/

    /** Mine tab → 个人信息, as the hub shows it. */
    private ActivityUserInfo openUserInfo(ActivityHomePageFragment hub) {
        closeHomeTip();
        tap(hub, R.id.ll_wd);
        settle();
        tap(hub, R.id.rl_user_info);
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(ActivityUserInfo.class.getName(), next.getComponent().getClassName());
        return screen(ActivityUserInfo.class, next);
    }

    /** Opens a screen that the test will leave and come back to. */
    private <T extends Activity> T screen(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.put(c.get(), c);
        return c.get();
    }

    /** The user is back on the screen: it pauses and resumes. */
    private void comeBack(Activity a) {
        screens.get(a).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<?, ?> self(Activity a) throws Exception {
        String token = a.getSharedPreferences("SanBox", 0).getString("token", "");
        return (Map<?, ?>) new Gson().fromJson(call("getSelfUserInfo", "token", token), Map.class)
                .get("data");
    }

    /** The hub's home tip (shown 300 ms after the hub opens, on every launch): 知道了. */
    public static void closeHomeTip() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (pop instanceof TipPop && pop.isShowing()) {
            pop.getContentView().findViewById(R.id.tv_ok).performClick();
        }
    }

    /** The button with that label in the popup shown last. */
    public static Button popupButton(String label) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", pop);
        Button b = find(pop.getContentView(), label);
        assertNotNull("no button " + label, b);
        return b;
    }

    private static Button find(View v, String label) {
        if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** A small JPEG on the phone's storage. */
    public static File picture(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** The phone's media store for the test: one picture in one folder, and the scanner. */
    public static class Gallery extends ContentProvider {
        static String folder;
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            if (args == null || args[0].equals(folder)) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? path : folder;
                }
                c.addRow(row);
            }
            return c;
        }

        /** The media scanner (Android hands it a camera's file:// output): the file's uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
