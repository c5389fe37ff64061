/*
 * Tests the gold mall against the server: opening it signs in once a day, tasks and shares pay
 * gold, and the balance and history screens show the totals. shareDone reports a finished share by
 * reading SanBoxShare's private callBack through reflection and calling onSucess on it. popupTexts
 * reads the popup shown last. Server state is checked through goldInfo and direct API calls.
 */
package com.zalrozo.app.zstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.zstyle.adapter.ShareCourseAdapter;
import com.zalrozo.app.zstyle.model.ShareCourseModel;
import com.zalrozo.app.zstyle.pop.SharePop;
import com.zalrozo.app.zstyle.utils.SanBoxShare;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The gold mall: daily sign-in, tasks, balance and history. */
public class GoldMallTest extends AppTest {

    private String goldInfo() throws Exception {
        return call("goldInfo", "token", token());
    }

    /** The share service reports the last share done (its stand-in reaches no one). */
    private static void shareDone(int type) throws Exception {
        // Reflection on a private field fails with NoSuchFieldException if the field is renamed.
        Field f = SanBoxShare.class.getDeclaredField("callBack");
        f.setAccessible(true);
        ((SanBoxShare.ShareCallBack) f.get(SanBoxShare.getInstance())).onSucess(type);
    }

    private static String popupTexts() {
        // Returns an empty string when no popup is showing, so it can still serve as an assertion
        // message.
        return popup() == null ? "" : texts(popup().getContentView()).toString();
    }

    /** Opening the mall signs in (+1), an invite shared on Weibo earns +10; both in the history. */
    @Test
    public void signInAndInviteEarnGoldShownInBalanceAndHistory() throws Exception {
        logIn("13900001501");
        GoldMallActivity mall = open(GoldMallActivity.class);
        // Opening the mall signs in by itself, and the balance reads 1 once that is answered.
        waitFor("the sign-in", () -> "1".equals(text(mall, R.id.tv_gold_num)));
        assertTrue(popupTexts(), popupTexts().contains("成功签到金币+1"));
        assertEquals("明日继续签到+2", text(mall, R.id.tv_sign_gold_tomr));
        assertEquals("+10", text(mall, R.id.tv_wb));
        ListView list = mall.findViewById(R.id.lv_goods);
        // Position getHeaderViewsCount() is the first goods item after the list's header views.
        String goods = texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list))
                .toString();
        assertTrue(goods, goods.contains("儿童绘本") && goods.contains("黏土套装"));

        tap(mall, R.id.ll_wb);
        shareDone(SanBoxShare.WB);
        // The Weibo task's tag turns false once the invite reward is paid.
        waitFor("the invite reward", () -> !(Boolean) mall.findViewById(R.id.iv_wb).getTag());
        // 1 for the sign-in plus 10 for the invite gives 11, all of it earned today.
        assertTrue(goldInfo(), goldInfo().contains("\"validAmount\":11,\"validAmountToday\":11"));

        tapText(mall, "编辑");
        MGoldActivity mine = follow(mall, MGoldActivity.class);
        waitFor("the balance", () -> "11".equals(text(mine, R.id.tv_all_gold_number)));
        assertEquals("今日已获得11金币", text(mine, R.id.tv_gold_today_number));

        tapText(mine, "金币明细");
        GoldDetailActivity detail = follow(mine, GoldDetailActivity.class);
        ListView rows = detail.findViewById(R.id.rlv_gold_detail);
        waitFor("the history", () -> texts(rows).contains("每日签到"));
        String shown = texts(rows).toString();
        // The history lists newer entries first, so the invite comes before the sign-in.
        assertTrue(shown, shown.indexOf("邀请好友") < shown.indexOf("每日签到"));
        assertTrue(shown, shown.contains("+10") && shown.contains("+1") && shown.contains("已发放"));
    }

    /** The second visit of the day does not sign in again: it shows the streak from signInfo. */
    @Test
    public void oneSignInADayAndLoginFirst() throws Exception {
        GoldMallActivity anonymous = open(GoldMallActivity.class);
        // Without a login, opening the mall starts the login screen.
        assertEquals(ActivityLogin.class.getName(),
                shadowOf(anonymous).getNextStartedActivity().getComponent().getClassName());

        logIn("13900001502");
        GoldMallActivity first = open(GoldMallActivity.class);
        waitFor("the sign-in", () -> "1".equals(text(first, R.id.tv_gold_num)));
        GoldMallActivity again = open(GoldMallActivity.class);
        waitFor("the streak", () -> "+1".equals(text(again, R.id.tv_sign_gold)));
        settle();
        assertEquals("1", text(again, R.id.tv_gold_num));
        // A second sign-in on the same day is answered with errorCode 5000 and adds nothing.
        assertTrue(call("sign", "token", token()).contains("\"errorCode\":5000"));
        assertTrue(goldInfo().contains("\"validAmount\":1,"));
    }

    /**
     * A course shared from the share tab earns its gold once; it leaves the list. Invite shares
     * pay five times a day, and only the mall's tasks are paid.
     */
    @Test
    public void courseShareOnceAndDailyInviteLimit() throws Exception {
        logIn("13900001503");
        GoldMallActivity mall = open(GoldMallActivity.class);
        waitFor("the sign-in", () -> "1".equals(text(mall, R.id.tv_gold_num)));
        tap(mall, R.id.btn_share_course);
        LinearLayout strip = mall.findViewById(R.id.ll_share_course);
        // Three courses, each worth +5.
        assertEquals("[纸杯风铃, +5, 手指画, +5, 黏土小动物, +5]", texts(strip).toString());

        strip.getChildAt(0).findViewById(R.id.ll_course).performClick();
        shareDone(SanBoxShare.QQFRIENDS);
        waitFor("the share reward", () -> {
            try {
                return goldInfo().contains("\"validAmount\":6,");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The shared course drops out of the strip and out of getWebShare.
        assertEquals("[手指画, +5, 黏土小动物, +5]", texts(strip).toString());
        assertTrue(call("getWebShare", "token", token()).contains("\"title\":\"手指画\""));
        assertFalse(call("getWebShare", "token", token()).contains("纸杯风铃"));
        // A second share task for course 3 is refused as already shared.
        assertTrue(call("completeTask", "token", token(), "taskType", "1016", "courseId", "3")
                .contains("该教程已分享过"));

        // Five invite completions pay 10 each, so 1 + 5 + 50 = 56; the sixth hits the daily limit
        // and task 1003 is not a mall task.
        for (int i = 0; i < 5; i++) {
            assertTrue(call("completeTask", "token", token(), "taskType", "1011")
                    .contains("\"errorCode\":9000"));
        }
        assertTrue(call("completeTask", "token", token(), "taskType", "1011")
                .contains("今日任务已完成"));
        assertTrue(call("completeTask", "token", token(), "taskType", "1003")
                .contains("任务不存在"));
        assertTrue(goldInfo().contains("\"validAmount\":56,"));
    }

    /** A row of the list of courses to share opens the share sheet; a share done names its course. */
    @Test
    public void aShareCourseRowOpensTheShareSheet() throws Exception {
        logIn("13900001505");
        GoldMallActivity mall = open(GoldMallActivity.class);
        ShareCourseModel course = new ShareCourseModel();
        course.setTitle("手指画");
        course.setShareUrl("http://example.com/share/3");
        List<ShareCourseModel> shared = new ArrayList<>();
        ShareCourseAdapter adapter = new ShareCourseAdapter(mall, Arrays.asList(course),
                (type, c) -> shared.add(c));
        tap(mall, R.id.btn_share_course);
        LinearLayout strip = mall.findViewById(R.id.ll_share_course);
        // Adds a row built by a new adapter whose callback records the course, then lays the
        // screen out so the row can take clicks.
        strip.addView(adapter.getView(0, null, strip));
        layout(mall);
        strip.getChildAt(strip.getChildCount() - 1).findViewById(R.id.ll_course).performClick();
        assertTrue(popup() instanceof SharePop && popup().isShowing());
        shareDone(SanBoxShare.QQFRIENDS);
        // The callback got exactly the course of the tapped row.
        assertEquals(Arrays.asList(course), shared);
    }

    /** Today's courses all published: that tab says so, and the invite tab shows alone. */
    @Test
    public void publishQuotaUsedThenInviteTab() throws Exception {
        logIn("13900001504");
        for (int i = 1; i <= 3; i++) {
            // Publishing three courses today uses up the quota, which shows as 3/3.
            publish(token(), "手工" + i, 1);
        }
        GoldMallActivity mall = open(GoldMallActivity.class);
        waitFor("the tasks", () -> "今日还可以发布教程数3/3".equals(text(mall, R.id.tv_send_course_num)));
        tap(mall, R.id.btn_send_course);
        assertEquals(View.VISIBLE, mall.findViewById(R.id.complete_task).getVisibility());
        tap(mall, R.id.btn_invitation_friends);
        assertEquals(View.VISIBLE,
                mall.findViewById(R.id.invitation_friends).getVisibility());
        // Showing the invite tab hides the completed-task tab.
        assertEquals(View.GONE, mall.findViewById(R.id.complete_task).getVisibility());
    }
}
