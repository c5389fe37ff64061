package com.zalrozo.app.zstyle;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalrozo.app.AppTest;

import org.junit.Before;

import de.greenrobot.event.EventBus;

/** Helpers of the organisation and order tests: taps on what a screen shows. */
public abstract class OrganTestBase extends AppTest {

    @Before
    public void forgetChosenCity() {
        // a city picked in an earlier test stays posted (sticky) in the app's event bus
        EventBus.getDefault().removeAllStickyEvents();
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
        java.util.List<String> shown = texts(a);
        for (String w : wanted) {
            if (!shown.contains(w)) {
                org.junit.Assert.fail("\"" + w + "\" not shown; shown: " + shown);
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
}
