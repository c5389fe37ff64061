/*
 * Exercises the course page and the screens it opens against the server AppTest runs: each test
 * taps views, waits with waitFor for the asynchronous answer, then checks both the screen and the
 * server side. Server state is read through API calls made with call(...) and through Backoffice,
 * which also reads tables, grants gold and slows answers down. openCourse returns only once the
 * course data has arrived, so later taps act on a loaded page. press sends raw touch events for
 * the reward tiers, which the tests drive by touch rather than performClick. Users log in with
 * distinct numbers so gold, favourites and purchases of one test don't mix with another's.
 */
package com.zalrozo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelCourseDetail;
import com.zalrozo.app.zstyle.pop.GoldPayPop;
import com.zalrozo.app.zstyle.pop.RewardPop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backoffice;

/** A course's page: like, favourite, follow, comments, photos, works, report, reward, and
 * buying a gold course. */
public class CourseDetailTest extends AppTest {

    private ActivityCourseDetails openCourse(int id) {
        Intent intent = new Intent(context(), ActivityCourseDetails.class);
        intent.putExtra("courseId", id);
        ActivityCourseDetails detail = open(ActivityCourseDetails.class, intent);
        // A filled tv_coursenum is taken as the sign the course has loaded; the null check keeps
        // text() from failing before that view is in the layout.
        waitFor("the course", () -> detail.findViewById(R.id.tv_coursenum) != null
                && !text(detail, R.id.tv_coursenum).isEmpty());
        closeTip();
        return detail;
    }

    private static void press(View v) {
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same time and at (1,1), delivered straight to the view.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** A free course: like, favourite and back, follow its author, comment; the author is told;
     * the comments, a step's photo, the cover and the works open. */
    @Test
    public void likeFavouriteFollowCommentAndBrowse() throws Exception {
        logIn("13900000701");
        ActivityCourseDetails detail = openCourse(1);
        assertEquals("黏土小动物", text(detail, R.id.tv_title));
        assertEquals("步骤(共2步)", text(detail, R.id.tv_buzhou));
        assertEquals("2教程/0作品", text(detail, R.id.tv_coursenum));
        assertEquals("乐乐妈", text(detail, R.id.tv_username1));
        assertEquals("打赏", text(detail, R.id.tv_upload));

        tap(detail, R.id.ll_zan);
        waitFor("the like", () -> text(detail, R.id.tv_zans).equals("已赞"));
        assertEquals("1赞", text(detail, R.id.tv_zannum));
        tap(detail, R.id.iv_shoucang);
        waitFor("the favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The favourite is checked on the server as well as by toast; after the second tap the
        // course must be gone from the list.
        assertTrue(call("courseListByFavoriteEx", "token", token()).contains("黏土小动物"));
        tap(detail, R.id.iv_shoucang);
        waitFor("the unfavourite", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(call("courseListByFavoriteEx", "token", token()).contains("黏土小动物"));
        tap(detail, R.id.tv_guanzhu);
        waitFor("the follow", () -> text(detail, R.id.tv_guanzhu).equals("已关注"));

        tap(detail, R.id.ll_pinglun);
        type(detail, R.id.et_pinglun, "小兔子好可爱");
        tap(detail, R.id.tv_send);
        waitFor("the comment", () -> text(detail, R.id.tv_pinlub).equals("评论(1)"));
        ListView shown = detail.findViewById(R.id.lv_pinglun);
        assertTrue(texts(shown.getAdapter().getView(0, null, shown)).contains("小兔子好可爱"));
        // Three messages result from the actions above, and every one must go to user 1, whom the
        // test treats as the course's author.
        List<Map<String, Object>> told = Backoffice.table(server, "messages");
        assertEquals(3, told.size());
        for (Map<String, Object> m : told) {
            assertEquals(1, ((Number) m.get("toUid")).intValue());
        }

        tap(detail, R.id.rl_pinglun);
        ActivityComment comments = follow(detail, ActivityComment.class);
        waitFor("the comments", () -> text(comments, R.id.tv_title).equals("评论(1)"));

        ListView steps = detail.findViewById(R.id.lv_course_step);
        // Position 2 of the step adapter is the second step, as the big-photo screen's '第2步/2步'
        // label confirms.
        steps.getAdapter().getView(2, null, steps).findViewById(R.id.iv_buzou).performClick();
        ActivityBigPhoto photos = follow(detail, ActivityBigPhoto.class);
        waitFor("the step", () -> texts(photos).contains("第2步/2步"));
        assertTrue(texts(photos).contains("捏出耳朵装上"));
        tap(detail, R.id.iv_top);
        follow(detail, ActivityHomeworkPohto.class);

        tap(detail, R.id.tv_more);
        ActivityGridHomeWork works = follow(detail, ActivityGridHomeWork.class);
        GridView grid = works.findViewById(R.id.gv_homework);
        // Waits for the grid to fill; the course has exactly one work.
        waitFor("the works", () -> grid.getAdapter().getCount() == 1);
        assertTrue(texts(grid.getAdapter().getView(0, null, grid)).contains("第一次做黏土"));
    }

    /** Rewarding a free course: the tiers the balance allows; 20 gold go to the author; the
     * rewarder is listed. A report is kept. */
    @Test
    public void rewardAndReport() throws Exception {
        logIn("13900000702");
        // 25 gold covers the first tier (20) but not the second.
        Backoffice.giveGold(server, me(), 25);
        ActivityCourseDetails detail = openCourse(1);
        tap(detail, R.id.rl_upload);
        RewardPop reward = (RewardPop) popup();
        View top = reward.getContentView();
        // Tier text in this colour marks a tier the balance covers, so waiting for it on tv_gold1
        // also waits for the balance to arrive.
        int yellow = detail.getResources().getColor(R.color.reward_yellow);
        waitFor("the rewarders and the balance", () -> texts(top)
                .contains("亲！还没有人打赏，求个打赏哦！") && ((android.widget.TextView) top
                .findViewById(R.id.tv_gold1)).getCurrentTextColor() == yellow);
        press(top.findViewById(R.id.ly_gold2));
        // The second tier is beyond 25 gold, so the press must leave the rewards table empty.
        settle();
        assertTrue(Backoffice.table(server, "rewards").isEmpty());
        press(top.findViewById(R.id.ly_gold1));
        waitFor("the reward", () -> "打赏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已赏", text(detail, R.id.tv_upload));
        // 25 − 20 = 5 gold remain after the first-tier reward.
        assertTrue(call("goldInfo", "token", token()).contains("\"validAmount\":5"));
        assertTrue(call("courseRewardList", "courseId", "1").contains("用户0702"));
        // A second reward of the same course is refused by the server.
        assertTrue(call("rewardCourse", "token", token(), "courseId", "1", "amount", "10")
                .contains("您已打赏过该教程"));

        tap(detail, R.id.ll_share_btn);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_share).getVisibility());
        tap(detail, R.id.iv_wechat);
        assertEquals("未安装微信或者版本过低", ShadowToast.getTextOfLatestToast());
        tap(detail, R.id.iv_jubao);
        popupButton("广告").performClick();
        waitFor("the report", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The only report stored, with the chosen reason and the course id as its source.
        Map<String, Object> report = Backoffice.table(server, "reports").get(0);
        assertEquals("广告", report.get("content"));
        assertEquals(1, ((Number) report.get("sourceId")).intValue());
    }

    /** A gold course hides its steps until bought; buying spends the gold, shows the steps, and
     * holds for the buyer only; a short balance is refused. */
    @Test
    public void goldCourseIsBoughtOnlyWithEnoughGold() throws Exception {
        logIn("13900000703");
        // 120 gold against the 100 the course costs, leaving 20 after buying.
        Backoffice.giveGold(server, me(), 120);
        ActivityCourseDetails detail = openCourse(3);
        assertEquals(View.GONE, detail.findViewById(R.id.tv_buzhou).getVisibility());
        assertEquals("100金币  支付后查看更多", text(detail, R.id.tv_need_pay));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_upload).getVisibility());
        // Without a token the server's course detail leaves out the paid steps.
        assertFalse(call("courseDetail", "courseId", "3").contains("纸杯剪成花瓣"));

        tap(detail, R.id.tv_need_pay);
        GoldPayPop pay = (GoldPayPop) popup();
        assertTrue(texts(pay.getContentView()).contains("-100       金币"));
        pay.getContentView().findViewById(R.id.tv_pay).performClick();
        ListView steps = detail.findViewById(R.id.lv_course_step);
        // Waiting on the step rows rather than the toast ensures the bought steps are actually
        // shown.
        waitFor("the steps", () -> steps.getAdapter().getCount() == 4);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("步骤(共2步)", text(detail, R.id.tv_buzhou));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_need_pay).getVisibility());
        assertTrue(call("goldInfo", "token", token()).contains("\"validAmount\":20"));
        assertTrue(call("courseDetail", "courseId", "3", "token", token())
                .contains("纸杯剪成花瓣"));
        assertTrue(call("courseListBySelfBuy", "token", token()).contains("纸杯风铃"));
        // Once bought, rl_upload opens the hand-in screen with the course as an extra instead of a
        // reward.
        tap(detail, R.id.rl_upload);
        Intent handIn = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityHomeworkNew.class.getName(), handIn.getComponent().getClassName());
        assertEquals(3, ((ModelCourseDetail) handIn.getSerializableExtra("course")).getId());

        // Clears the preferences store named SanBox before the second user logs in, so nothing
        // from the buyer is left in it.
        context().getSharedPreferences("SanBox", Context.MODE_PRIVATE).edit().clear().commit();
        logIn("13900000704");
        // 99 gold is one short of the 100 price.
        Backoffice.giveGold(server, me(), 99);
        ActivityCourseDetails other = openCourse(3);
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_need_pay).getVisibility());
        tap(other, R.id.tv_need_pay);
        GoldPayPop short_ = (GoldPayPop) popup();
        short_.getContentView().findViewById(R.id.tv_pay).performClick();
        waitFor("the refusal", () -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        // The refused payment leaves the popup open, grants no access and spends nothing.
        assertTrue(short_.isShowing());
        assertFalse(call("courseDetail", "courseId", "3", "token", token())
                .contains("纸杯剪成花瓣"));
        assertTrue(call("goldInfo", "token", token()).contains("\"validAmount\":99"));
    }

    /** Without login a like opens the login screen; an empty comment is not sent. */
    @Test
    public void loginAndEmptyCommentGates() throws Exception {
        ActivityCourseDetails detail = openCourse(2);
        tap(detail, R.id.ll_zan);
        // The start of the login screen comes asynchronously, so it is awaited before follow
        // checks it.
        waitFor("the login", () -> shadowOf(detail).peekNextStartedActivity() != null);
        follow(detail, ActivityLogin.class);
        tap(detail, R.id.ll_pinglun);
        tap(detail, R.id.tv_send);
        assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());
        // The empty comment never reaches the server.
        assertTrue(call("courseCommentsList", "courseId", "2").contains("\"resultCount\":0"));
    }

    /** Back on the page the course loads again with one 材料 heading; 收藏 tapped while the
     * course is still on its way does nothing. */
    @Test
    public void reloadKeepsOneHeadingAndEarlyFavouriteIsIgnored() throws Exception {
        ActivityCourseDetails detail = openCourse(1);
        ListView materials = detail.findViewById(R.id.list_cailiao);
        assertEquals(1, materials.getHeaderViewsCount());
        // Coming back reloads the course; the header count must stay at one after the reload.
        comeBack(detail);
        // The reload is done once the latest dialog is no longer showing.
        waitFor("the reload", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, materials.getHeaderViewsCount());

        logIn("13900000705");
        Intent intent = new Intent(context(), ActivityCourseDetails.class);
        intent.putExtra("courseId", 2);
        List<ActivityCourseDetails> opened = new ArrayList<>();
        // Backoffice.slow holds the server's answers while the block runs, so the favourite tap
        // lands before the course has loaded.
        Backoffice.slow(server, () -> {
            opened.add(open(ActivityCourseDetails.class, intent));
            tap(opened.get(0), R.id.iv_shoucang);
        });
        ActivityCourseDetails early = opened.get(0);
        waitFor("the course", () -> !text(early, R.id.tv_coursenum).isEmpty());
        // The early tap stored no favourite.
        assertTrue(Backoffice.table(server, "favorites").isEmpty());
    }

    /** The author's preview opens its cover; a long press on the comments' loading row is
     * ignored. */
    @Test
    public void previewCoverOpensAndCommentsFooterIgnoresLongPress() throws Exception {
        logIn("13900000706");
        // publish returns the new course's id as a string.
        String id = publish(token(), "彩泥蛋糕", 1);
        Intent intent = new Intent(context(), ActivityCourseBrowse.class);
        intent.putExtra("courseId", Integer.parseInt(id));
        ActivityCourseBrowse preview = open(ActivityCourseBrowse.class, intent);
        waitFor("the preview", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Lays out the preview before tapping its cover.
        layout(preview);
        tap(preview, R.id.iv_top);
        assertEquals("cover.jpg", follow(preview, ActivityHomeworkPohto.class).getIntent()
                .getStringExtra("url"));

        // One comment is made through the API so the list has one row before its footer.
        call("commentCourse", "token", token(), "courseId", "1", "content", "真好看");
        Intent list = new Intent(context(), ActivityComment.class);
        list.putExtra("type", 1);
        list.putExtra("courseId", 1);
        ActivityComment comments = open(ActivityComment.class, list);
        waitFor("the comments", () -> text(comments, R.id.tv_title).equals("评论(1)"));
        ListView rows = comments.findViewById(R.id.lv_comment);
        // With h header rows and one comment the loading row sits at h + 1.
        int footer = rows.getHeaderViewsCount() + 1;
        rows.getOnItemLongClickListener().onItemLongClick(rows,
                rows.getAdapter().getView(footer, null, rows), footer, footer);
        // The long press set no reply target, so the comment box keeps a null hint.
        assertNull(((EditText) comments.findViewById(R.id.et_pinglun)).getHint());
    }
}
