package com.zalrozo.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonParser;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.base.activity.ActivityBase;
import com.zalrozo.app.zstyle.pop.TipPop;

import de.greenrobot.event.EventBus;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import server.SanBoxServer;

/**
 * Base of the app's tests: one replacement server for the whole run (the app's SanBoxUrl reads
 * its address once), emptied back to the data file before each test; helpers that drive the
 * app's own screens the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static SanBoxServer server;

    /** The screens a test opened, closed after it so that none lives on into the next test. */
    private final Map<Activity, ActivityController<?>> opened = new LinkedHashMap<>();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = SanBoxServer.start(0, new File(System.getProperty("sanbox.data",
                    "stubs/server/data.json")));
            System.setProperty("sanbox.url", server.url());
        }
        server.reset();
    }

    @After
    public void closeScreens() {
        // Answers still on their way belong to this test: let them arrive before the screens go.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            idleAWhile();
            quiet = requests.getActiveCount() == 0 && requests.getQueue().isEmpty() ? quiet + 1 : 0;
        }
        List<Activity> screens = new ArrayList<>(opened.keySet());
        for (int i = screens.size() - 1; i >= 0; i--) {
            close(screens.get(i));
        }
        ActivityBase.activityList.clear();
        EventBus.getDefault().removeAllStickyEvents();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /************************************ screens ************************************/

    /** Opens a screen as the app does (created, started, resumed, visible). */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen,
                intent == null ? new Intent(context(), screen) : intent);
        opened.put(c.get(), c);
        return c.setup().get();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    /** Opens the screen that `from` started last, with the intent it sent. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        if (!next.getComponent().getClassName().equals(expected.getName())) {
            fail("started " + next.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return open(expected, next);
    }

    /** The user is back on a screen opened here: it pauses and resumes. */
    protected void comeBack(Activity a) {
        opened.get(a).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user leaves a screen opened here for good: it is destroyed. */
    protected void close(Activity a) {
        ActivityController<?> c = opened.remove(a);
        EventBus.getDefault().unregister(a);
        try {
            c.pause().stop().destroy();
        } catch (RuntimeException e) {
            // already finished or destroyed by the app itself
        }
    }

    /** Runs the main looper until the condition holds (server answers come on other threads). */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        for (shadowOf(Looper.getMainLooper()).idle(); !condition.getAsBoolean(); idleAWhile()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
        }
    }

    /** Lets pending requests finish: runs the looper for a while. */
    protected void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            idleAWhile();
        }
    }

    /** Waits 20 ms, then runs what the main looper has due. */
    private static void idleAWhile() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /************************************ the server, the user ************************************/

    /** Calls the server directly (not through the app): name = service, kv = form fields. */
    protected static String call(String name, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=')
                    .append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url()
                + "/sanbox/rest/ws/req/" + name).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A user the server knows with that password: made as the registration screen makes one (SMS
     * code first), or, when the server knows the mobile already (the data file's users), given
     * that password with the same code.
     */
    protected static void register(String mobile, String password) throws Exception {
        call("sendVerifyCode", "mobile", mobile, "country", "86");
        String code = SanBoxServer.verifyCode(mobile);
        if (call("registerByMobile", "mobile", mobile, "password", password, "verifyCode", code,
                "country", "86").contains("该手机号已注册")) {
            call("updatePassword", "mobile", mobile, "password", password, "verifyCode", code);
        }
    }

    /** A login token of mobile (registered here, password "123456"), from the server directly. */
    protected static String tokenOf(String mobile) throws Exception {
        register(mobile, "123456");
        String login = call("loginByMobile", "mobile", mobile, "password", "123456");
        return JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("data")
                .get("token").getAsString();
    }

    /** A picture course that the user of token publishes (as the publisher sends it); its id. */
    protected static String publish(String token, String title, int category) throws Exception {
        String answer = call("createCourse", "token", token, "title", title, "intro",
                title + "的做法", "imgurl", "cover.jpg", "price", "0", "ageLevel", "2",
                "category", String.valueOf(category), "courseType", "101",
                "effects", "[{\"id\":1}]",
                "steps", "[{\"title\":\"1\",\"intro\":\"准备材料\",\"imgurl\":\"s1.jpg\"}]",
                "materials", "[{\"name\":\"彩纸\",\"remark\":\"2张\"}]", "tools", "[]");
        return String.valueOf(JsonParser.parseString(answer).getAsJsonObject()
                .getAsJsonObject("data").get("courseId").getAsInt());
    }

    /** Registers mobile (password "123456") and logs in through the login screen. */
    protected void logIn(String mobile) throws Exception {
        register(mobile, "123456");
        ActivityLogin login = open(ActivityLogin.class);
        type(login, R.id.et_mobile_number, mobile);
        type(login, R.id.et_password, "123456");
        tap(login, R.id.btn_login);
        waitFor("the login", () -> !token().isEmpty());
    }

    /** The logged-in user's token ("" when nobody is logged in). */
    protected String token() {
        return context().getSharedPreferences("SanBox", Context.MODE_PRIVATE).getString("token", "");
    }

    /** The logged-in user's id (0 when nobody is logged in). */
    protected int me() {
        return context().getSharedPreferences("SanBox", Context.MODE_PRIVATE).getInt("userId", 0);
    }

    /************************************ views ************************************/

    protected void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected void tap(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the view id inside root (a list row, a popup...). */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text shown on the screen (visible views only). */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    protected static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The visible view showing exactly text, or null. */
    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected boolean shows(Activity a, String text) {
        layout(a);
        return find(a.getWindow().getDecorView(), text) != null;
    }

    /** Fails unless every text is shown on the screen. */
    protected void assertShown(Activity a, String... wanted) {
        layout(a);
        List<String> shown = texts(a);
        for (String w : wanted) {
            if (!shown.contains(w)) {
                fail("\"" + w + "\" not shown; shown: " + shown);
            }
        }
    }

    /** Lays the screen out again (lists make their rows then). */
    protected static void layout(Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 4000);
    }

    /** Taps the shown text: a list row is picked as a user picks it, anything else clicked. */
    protected void tapText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" shown", v);
        while (true) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                if (list.getOnItemClickListener() != null) {
                    list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                    break;
                }
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            assertNotNull("nothing to tap at \"" + text + "\"", v.getParent());
            v = (View) v.getParent();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void tapText(Activity a, String text) {
        tapText(a.getWindow().getDecorView(), text);
    }

    /** The row of list that shows text. */
    protected static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /************************************ popups and dialogs ************************************/

    /** The popup shown last, or null. */
    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The button with that label in the popup shown last. */
    protected static Button popupButton(String label) {
        assertNotNull("no popup", popup());
        Button b = button(popup().getContentView(), label);
        assertNotNull("no button " + label, b);
        return b;
    }

    /** Taps the button with that label in the dialog on screen. */
    protected static void tapDialogButton(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog on screen", d != null && d.isShowing());
        Button b = button(d.getWindow().getDecorView(), label);
        assertNotNull("no button " + label, b);
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button button(View v, String label) {
        if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** A screen's tip (the hub's, an organisation's...: shown 300 ms after it opens): 知道了. */
    protected static void closeTip() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        if (popup() instanceof TipPop && popup().isShowing()) {
            popup().getContentView().findViewById(R.id.tv_ok).performClick();
        }
    }

    /************************************ the phone's pictures ************************************/

    /** The phone's media store holds one small JPEG, DCIM/Camera/name; its file. */
    protected static File gallery(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", f);
        Robolectric.buildContentProvider(OnePictureStore.class).create("media");
        OnePictureStore.folder = "Camera";
        OnePictureStore.path = f.getAbsolutePath();
        return f;
    }

    /**
     * The camera the screen started takes a small JPEG into the file the screen named and hands
     * it back; the camera's intent. Starting the camera needs the media store (OnePictureStore).
     */
    protected static Intent takePhoto(Activity a) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(output.getPath()));
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return camera.intent;
    }

    /** The phone's media store for the test: one picture in one folder, and the scanner. */
    public static class OnePictureStore extends ContentProvider {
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
