/*
 * Tests the feedback screen. A logged-in send stores one advice row with the text, the contact and
 * the sender's uid, then closes the screen. A blank text is refused on the screen itself, and a
 * send without login opens the login screen and stores nothing.
 */
package com.zalrozo.app.zstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.activity.ActivityLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import server.Backoffice;

/** Feedback from the Mine tab. */
public class FeedBackTest extends AppTest {

    /** Mine → 吐槽反馈: the text and the contact reach the server, then the screen closes. */
    @Test
    public void sendFeedback() throws Exception {
        logIn("13900000041");
        ActivityHomePageFragment hub = open(ActivityHomePageFragment.class);
        tap(hub, R.id.ll_wd);
        settle();
        tapText(hub, "吐槽反馈");
        FeedBackActivity feedBack = follow(hub, FeedBackActivity.class);
        assertEquals("发送", text(feedBack, R.id.tv_right));

        type(feedBack, R.id.et_content, "视频教程加载有点慢");
        type(feedBack, R.id.et_contact_info, "qq 12345");
        tap(feedBack, R.id.rl_right);
        // The screen finishes only once the server has answered.
        waitFor("the answer", feedBack::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> advices = Backoffice.table(server, "advices");
        assertEquals(1, advices.size());
        assertEquals("视频教程加载有点慢", advices.get(0).get("content"));
        assertEquals("qq 12345", advices.get(0).get("contact"));
        // Cast through Number so the stored uid compares by value with me(), whatever numeric type
        // the table returns.
        assertEquals(me(),
                ((Number) advices.get(0).get("uid")).intValue());
    }

    /** Blank text is refused by the screen; without a login the server asks for one. */
    @Test
    public void blankTextAndNoLogin() {
        FeedBackActivity feedBack = open(FeedBackActivity.class);
        // Text made only of spaces counts as blank.
        type(feedBack, R.id.et_content, "   ");
        tap(feedBack, R.id.rl_right);
        assertEquals("不评价点什么吗~", ShadowToast.getTextOfLatestToast());

        type(feedBack, R.id.et_content, "很好用");
        tap(feedBack, R.id.rl_right);
        // Without a login the request goes out, and the login screen is started only after it is
        // answered.
        waitFor("the login screen", () -> shadowOf(feedBack).peekNextStartedActivity() != null);
        follow(feedBack, ActivityLogin.class);
        // The feedback screen stays open behind the login screen.
        assertFalse(feedBack.isFinishing());
        assertTrue(Backoffice.table(server, "advices").isEmpty());
    }
}
