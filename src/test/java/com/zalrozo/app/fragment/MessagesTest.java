/*
 * Tests the messages tab of the home hub against the test server. noticesFromAFan seeds the data:
 * one user hands in a work, and a second user likes it, comments on it and follows its author.
 * messagesTab and openSection then drive the UI. messagesTo and unread read the server's messages
 * table directly, so the tests can check when notices turn read. The fields mine, fan and workId
 * are filled by noticesFromAFan, and mine is also set at the start of the review test. Helpers
 * that use them, such as course, must run after that setup.
 */
package com.zalrozo.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseBrowse;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.activity.ActivityNewsPinlun;
import com.zalrozo.app.activity.ActivityReply;
import com.zalrozo.app.activity.ActivityStickUserDetails;
import com.zalrozo.app.myview.PullRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import server.Backoffice;
import server.Store;

/** The messages tab, its notice lists, replies, the chat list and the unread badges. */
public class MessagesTest extends AppTest {

    /**
     * Token of the logged-in user. It is set by noticesFromAFan or at the start of the review
     * test, and course needs it already set.
     */
    private String mine;
    /**
     * Token of 13900000202, the user who likes, comments and follows; set only by noticesFromAFan.
     */
    private String fan;
    /**
     * Id of the work that noticesFromAFan creates, read back from the server's reply.
     */
    private int workId;

    /**
     * Parses a server reply into a plain Gson map. Gson gives every JSON number back as a Double,
     * which is why the callers unbox ids through Double.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> json(String text) {
        return new Gson().fromJson(text, Map.class);
    }

    /**
     * Logs in through the app as 13900000201, who hands in a work; 13900000202 ("用户0202")
     * likes it, comments on it and follows its author.
     */
    @SuppressWarnings("unchecked")
    private void noticesFromAFan() throws Exception {
        // The logged-in user is the work's author, so every notice the fan's actions create is
        // addressed to me().
        logIn("13900000201");
        mine = token();
        Map<String, Object> made = json(call("createHomeWork", "token", mine, "imgurl", "w.png",
                "intro", "我的第一幅画"));
        // The new id sits under data.homeworkId. It arrives as a Double and is truncated to int,
        // so 7.0 becomes 7.
        workId = ((Double) ((Map<String, Object>) made.get("data")).get("homeworkId")).intValue();
        fan = tokenOf("13900000202");
        call("likeHomeWork", "token", fan, "homeworkId", String.valueOf(workId));
        call("commentHomeWork", "token", fan, "homeworkId", String.valueOf(workId),
                "content", "好棒");
        // The fan follows me(), the author, which gives the third notice; with the like and the
        // comment there are three unread in all.
        call("attention", "token", fan, "uid", String.valueOf(me()));
    }

    /**
     * Returns every row of the server's messages table addressed to uid, whatever its type or read
     * state. removeIf edits the list Backoffice.table returned, so that list must be mutable.
     */
    private static List<Map<String, Object>> messagesTo(int uid) {
        List<Map<String, Object>> out = Backoffice.table(server, "messages");
        out.removeIf(m -> Store.num(m, "toUid") != uid);
        return out;
    }

    /**
     * Counts the rows to uid whose isRead is exactly 0; any other value counts as read. Straight
     * after noticesFromAFan it is 3.
     */
    private static int unread(int uid) {
        int n = 0;
        for (Map<String, Object> m : messagesTo(uid)) {
            n += Store.num(m, "isRead") == 0 ? 1 : 0;
        }
        return n;
    }

    /**
     * Tapping ll_xx switches the hub to the messages tab. The wait also needs the system-notice
     * text to differ from the placeholder 暂无系统提醒, which shows the sections have their data and not
     * only their layout.
     */
    private ActivityHomePageFragment messagesTab() {
        ActivityHomePageFragment hub = open(ActivityHomePageFragment.class);
        tap(hub, R.id.ll_xx);
        waitFor("the sections", () -> hub.findViewById(R.id.tv_pinglun_num) != null
                && !text(hub, R.id.tv_tixing_info).equals("暂无系统提醒"));
        return hub;
    }

    /** The rows of a notice list, once the first page has come. */
    private ActivityNewsPinlun openSection(ActivityHomePageFragment hub, int sectionId) {
        // Tapping a section row starts ActivityNewsPinlun, and follow returns that started
        // activity.
        tap(hub, sectionId);
        ActivityNewsPinlun list = follow(hub, ActivityNewsPinlun.class);
        ListView lv = list.findViewById(R.id.lv_pinlun);
        // The list's first child is its header, so more than one child means at least one notice
        // row is laid out.
        waitFor("the notices", () -> lv.getAdapter() != null && lv.getChildCount() > 1);
        return list;
    }

    @Test
    public void sectionsShowWhatOthersDidAndEachListOpensItsThing() throws Exception {
        noticesFromAFan();
        ActivityHomePageFragment hub = messagesTab();
        // the tab's badge: one comment, one like, one follow
        assertEquals("3", text(hub, R.id.v_yuandian_msg));
        assertEquals("1", text(hub, R.id.tv_pinglun_num));
        assertEquals("用户0202：好棒", text(hub, R.id.tv_pinglun_info));
        assertEquals("1", text(hub, R.id.tv_zan_num));
        assertEquals("用户0202赞了你的作品", text(hub, R.id.tv_zan_info));
        assertEquals("1", text(hub, R.id.tv_tixing_num));
        assertEquals("用户0202关注了你", text(hub, R.id.tv_tixing_info));
        // no chat server: the conversation list holds nothing but its header
        ListView chats = (ListView) hub.findViewById(R.id.rl_pinglun).getParent().getParent();
        assertEquals(chats.getHeaderViewsCount(), chats.getAdapter().getCount());

        ActivityNewsPinlun comments = openSection(hub, R.id.rl_pinglun);
        assertEquals("评论", text(comments, R.id.tv_title));
        List<String> shown = texts(comments);
        assertTrue(shown.toString(), shown.contains("用户0202") && shown.contains("好棒"));
        // findViewById returns the first match, which is the first notice row; with one comment it
        // is the fan's.
        comments.findViewById(R.id.iv_photo).performClick();
        Intent next = shadowOf(comments).getNextStartedActivity();
        assertEquals(ActivityHomeWorkDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(workId, next.getIntExtra("homeworkId", 0));
        comments.findViewById(R.id.iv_touxiang).performClick();
        next = shadowOf(comments).getNextStartedActivity();
        assertEquals(ActivityStickUserDetails.class.getName(), next.getComponent().getClassName());
        // leaving the list marks its notices read
        tap(comments, R.id.rl_back);
        assertTrue(comments.isFinishing());
        // Three notices were unread and the comment one is now read, so 3 − 1 = 2.
        waitFor("the comments read", () -> unread(me()) == 2);
        // back on the tab, its rows and the tab's badge count what is still new
        comeBack(hub);
        // A section with nothing new shows a blank count, not "0", and the tab badge drops from 3
        // to 2.
        waitFor("the tab anew", () -> text(hub, R.id.tv_pinglun_num).isEmpty()
                && "2".equals(text(hub, R.id.v_yuandian_msg)));
        assertEquals("1", text(hub, R.id.tv_zan_num));

        ActivityNewsPinlun likes = openSection(hub, R.id.rl_zan);
        assertEquals("赞", text(likes, R.id.tv_title));
        assertTrue(texts(likes).contains("我的第一幅画"));
        tap(likes, R.id.rl_back);
        // Leaving the likes list marks the like read too, which leaves only the follow: 2 − 1 = 1.
        waitFor("the likes read", () -> unread(me()) == 1);

        ActivityNewsPinlun sys = openSection(hub, R.id.rl_tixing);
        assertTrue(texts(sys).contains("用户0202关注了你"));
        // A follow notice has nothing to reply to, so its tv_huifu reply button is GONE.
        assertEquals(View.GONE, sys.findViewById(R.id.tv_huifu).getVisibility());
        tap(sys, R.id.rl_back);
        waitFor("all read", () -> unread(me()) == 0);
    }

    @Test
    public void aReplyIsACommentToTheSenderOnTheSameWork() throws Exception {
        noticesFromAFan();
        ActivityHomePageFragment hub = messagesTab();
        ActivityNewsPinlun comments = openSection(hub, R.id.rl_pinglun);
        // The only comment notice is the fan's, so this 回复 answers it.
        tapText(comments, "回复");
        ActivityReply reply = follow(comments, ActivityReply.class);

        // Sending with no content only shows a toast and keeps the screen open.
        tap(reply, R.id.tv_top_right);
        assertEquals("请输入要回复的内容!", ShadowToast.getTextOfLatestToast());
        type(reply, R.id.et_content, "谢谢你");
        tap(reply, R.id.tv_top_right);
        waitFor("the reply", reply::isFinishing);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        // Looks in the comments table for a comment by me() on workId with type homework, holding
        // the reply text and a nonzero ouid. Any one such row is enough.
        boolean stored = false;
        for (Map<String, Object> c : Backoffice.table(server, "comments")) {
            stored |= "谢谢你".equals(c.get("content")) && Store.num(c, "uid") == me()
                    && Store.num(c, "sourceId") == workId && "homework".equals(c.get("type"))
                    && Store.num(c, "ouid") != 0;
        }
        assertTrue(stored);
        // the fan finds it among their comment notices
        String list = call("tosMessageList", "token", fan, "tos", "2");
        assertTrue(list, list.contains("谢谢你") && list.contains("\"type\":\"305\""));
    }

    @Test
    public void theTabNeedsLogin() {
        // No logIn here, so tapping the messages tab starts ActivityLogin with type extra 4, and
        // the hub keeps showing lv_course_user.
        ActivityHomePageFragment hub = open(ActivityHomePageFragment.class);
        tap(hub, R.id.ll_xx);
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("type", 0));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.lv_course_user).getVisibility());
    }

    @Test
    public void leavingTheTabClearsTheTipOnlyWhenNothingIsNew() throws Exception {
        noticesFromAFan();
        ActivityHomePageFragment hub = messagesTab();
        // Moving to another tab while three notices are new leaves all three unread.
        tap(hub, R.id.ll_tj);
        settle();
        assertEquals(3, unread(me()));

        // Marks notices read on the server, one tos value per call, so the tab reopens with no new
        // counts.
        call("updateMessageForQueryWithTos", "token", mine, "tos", "2");
        call("updateMessageForQueryWithTos", "token", mine, "tos", "3");
        call("updateMessageForQueryWithTos", "token", mine, "tos", "4");
        tap(hub, R.id.ll_xx);
        waitFor("the sections at 0", () -> text(hub, R.id.tv_pinglun_num).isEmpty()
                && text(hub, R.id.tv_tixing_num).isEmpty());
        // something new comes while the tab shows nothing new
        call("commentHomeWork", "token", fan, "homeworkId", String.valueOf(workId),
                "content", "再来一个");
        // The tab showed nothing new, so leaving it marks everything read, including the comment
        // that came after it was shown; unread falls to 0.
        tap(hub, R.id.ll_tj);
        waitFor("the tip cleared", () -> unread(me()) == 0);
    }

    @Test
    public void theTipServicePostsANotificationThatReopensTheHub() throws Exception {
        noticesFromAFan();
        // Only the hub is opened, yet with unread notices a notification with id 341 appears. The
        // test waits for that id.
        ActivityHomePageFragment hub = open(ActivityHomePageFragment.class);
        NotificationManager nm = (NotificationManager) hub.getSystemService(
                Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> shadowOf(nm).getNotification(341) != null);
        Notification n = shadowOf(nm).getNotification(341);
        assertEquals("您有新的信息", shadowOf(n).getContentText().toString());
        // The notification's PendingIntent keeps the intent it fires, and here that intent targets
        // the hub.
        Intent reopen = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ActivityHomePageFragment.class.getName(), reopen.getComponent().getClassName());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.v_yuandian_msg).getVisibility());

        // Mine shows the new fan; the hub's dot says so too
        assertEquals(View.VISIBLE, hub.findViewById(R.id.v_yuandian).getVisibility());
        // ll_wd opens Mine, whose new-fans count counts the fan's follow.
        tap(hub, R.id.ll_wd);
        waitFor("Mine's new fans", () -> hub.findViewById(R.id.tv_new_fans_number) != null
                && hub.findViewById(R.id.tv_new_fans_number).getVisibility() == View.VISIBLE
                && "1".equals(text(hub, R.id.tv_new_fans_number)));
    }

    /** A video course of the logged-in user, sent for review; its id. */
    @SuppressWarnings("unchecked")
    private int course(String title) throws Exception {
        // Creates a video course in category 1 as mine, which must already hold a token. Its id
        // comes back as a Gson Double under data.courseId.
        Map<String, Object> made = json(call("createCourse", "token", mine, "title", title,
                "intro", "简单好玩", "imgurl", "c.png", "ageLevel", "2", "category", "1",
                "effects", "[{\"id\":\"1\"}]", "courseType", "201", "videourl", "v.mp4"));
        return ((Double) ((Map<String, Object>) made.get("data")).get("courseId")).intValue();
    }

    /** The row of a notice list that shows text. */
    private static View rowWith(ActivityNewsPinlun list, String text) {
        // row looks up, in the list view lv_pinlun, the row that shows the given text.
        return row(list.findViewById(R.id.lv_pinlun), text);
    }

    @Test
    public void reviewResultsOpenTheCourseTheyAreAbout() throws Exception {
        logIn("13900000203");
        mine = token();
        int passed = course("纸飞机");
        int refused = course("纸风车");
        // user 2 reviews the plate of category 1
        String moderator = tokenOf("13800000002");
        // One course is passed and the other refused with a remark, which gives two system notices
        // to the author.
        call("passModeratorCourse", "token", moderator, "courseId", String.valueOf(passed));
        call("unPassModeratorCourse", "token", moderator, "courseId", String.valueOf(refused),
                "remark", "步骤太少");

        ActivityHomePageFragment hub = messagesTab();
        assertEquals("2", text(hub, R.id.tv_tixing_num));
        ActivityNewsPinlun sys = openSection(hub, R.id.rl_tixing);
        assertEquals("系统提醒", text(sys, R.id.tv_title));
        // The row is found by its full notice text, including the course title. Its rl_huifu opens
        // the course: a passed one in ActivityCourseDetails, a refused one in
        // ActivityCourseBrowse, each with the course id.
        rowWith(sys, "恭喜!您的教程审核通过啦! 您的教程《纸飞机》已通过审核")
                .findViewById(R.id.rl_huifu).performClick();
        Intent next = shadowOf(sys).getNextStartedActivity();
        assertEquals(ActivityCourseDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(passed, next.getIntExtra("courseId", 0));
        rowWith(sys, "对不起!您的教程审核失败,请重新编辑提交! 您的教程《纸风车》未通过审核：步骤太少")
                .findViewById(R.id.rl_huifu).performClick();
        next = shadowOf(sys).getNextStartedActivity();
        assertEquals(ActivityCourseBrowse.class.getName(), next.getComponent().getClassName());
        assertEquals(refused, next.getIntExtra("courseId", 0));
    }

    @Test
    public void aListComesTwentyAtATime() throws Exception {
        noticesFromAFan();
        // The seeded comment plus twenty more, 第2条 to 第21条, makes 21 comment notices, one more
        // than a page holds.
        for (int i = 2; i <= 21; i++) {
            call("commentHomeWork", "token", fan, "homeworkId", String.valueOf(workId),
                    "content", "第" + i + "条");
        }
        ActivityHomePageFragment hub = messagesTab();
        assertEquals("21", text(hub, R.id.tv_pinglun_num));
        ActivityNewsPinlun comments = openSection(hub, R.id.rl_pinglun);
        PullRefreshListView lv = comments.findViewById(R.id.lv_pinlun);
        // header + 20 rows + footer
        assertEquals(22, lv.getAdapter().getCount());
        // 第21条 is among the first twenty rows.
        assertTrue(texts(lv).contains("第21条"));
        // Selecting the last position and then reporting an idle scroll asks for the next page.
        // The short idle lets the selection take effect before the scroll event is sent.
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page holds the one remaining notice: 22 + 1 = 23.
        waitFor("the second page", () -> lv.getAdapter().getCount() == 23);
        // there is no third page to ask for
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        assertEquals(23, lv.getAdapter().getCount());
    }
}
