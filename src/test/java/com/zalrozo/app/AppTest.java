package com.zalrozo.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.base.activity.ActivityBase;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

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
    private final List<ActivityController<?>> opened = new ArrayList<>();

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
            shadowOf(Looper.getMainLooper()).idle();
            quiet = requests.getActiveCount() == 0 && requests.getQueue().isEmpty() ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed by the app itself
            }
        }
        ActivityBase.activityList.clear();
        EventBus.getDefault().removeAllStickyEvents();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens a screen as the app does (created, started, resumed, visible). */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen,
                intent == null ? new Intent(context(), screen) : intent);
        opened.add(c);
        return c.setup().get();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    /** Opens the screen that `from` started last, with the intent it sent. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        if (!next.getComponent().getClassName().equals(expected.getName())) {
            fail("started " + next.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return open(expected, next);
    }

    /** Runs the main looper until the condition holds (server answers come on other threads). */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending requests finish: runs the looper for a while. */
    protected void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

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

    /** A user the server knows, made as the registration screen makes one (SMS code first). */
    protected static void register(String mobile, String password) throws Exception {
        call("sendVerifyCode", "mobile", mobile, "country", "86");
        call("registerByMobile", "mobile", mobile, "password", password, "verifyCode",
                SanBoxServer.verifyCode(mobile), "country", "86");
    }

    /** Registers mobile (password "123456"; not one of the data file's users 138000000xx) and logs
     * in through the login screen. */
    protected void logIn(String mobile) throws Exception {
        register(mobile, "123456");
        ActivityLogin login = open(ActivityLogin.class);
        type(login, R.id.et_mobile_number, mobile);
        type(login, R.id.et_password, "123456");
        tap(login, R.id.btn_login);
        waitFor("the login", () -> !login.getSharedPreferences("SanBox", 0)
                .getString("token", "").isEmpty());
    }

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
}
