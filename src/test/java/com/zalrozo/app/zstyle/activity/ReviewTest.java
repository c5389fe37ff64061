/*
 * Tests the moderation of published courses. A course is published, a moderator opens the pending
 * list, and the course is passed or refused through a popup. The test then checks, through server
 * calls made with call(), the catalogue, the author's gold and the author's messages. logIn,
 * token() and tokenOf switch between the author and MODERATOR, and popup(Activity) finds the
 * remark popup by its et_content field. Some tests wrap opening and tapping in Backoffice.slow so
 * the taps happen while loads are still held.
 */
package com.zalrozo.app.zstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseReview;
import com.zalrozo.app.activity.ActivityHomePageFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import server.Backoffice;

/** Moderators pass or refuse the courses of their plate. */
public class ReviewTest extends AppTest {

    /** 13800000002 moderates plate "1" (data file). */
    private static final String MODERATOR = "13800000002";

    /** The review popup shown over the screen. */
    private static View popup(Activity screen) {
        // The popup is looked up among the views of the screen's window manager. Each call
        // searches again, so it always gets the view attached now; with no match it fails with an
        // AssertionError.
        ShadowWindowManagerImpl wm = Shadow.extract(screen.getWindowManager());
        for (View v : wm.getViews()) {
            if (v.findViewById(R.id.et_content) != null) {
                return v;
            }
        }
        throw new AssertionError("no review popup");
    }

    /** Opens the review of the course with that title on the moderator's list. */
    private ActivityCourseReview openReview(MReviewActivity review, String title) {
        // The row is found by its title once the list shows it. The detail screen shows the title
        // followed by 的做法 only after the course has loaded.
        waitFor("the course to review", () -> texts(review).contains(title));
        ListView list = review.findViewById(R.id.rlv);
        row(list, title).performClick();
        ActivityCourseReview detail = follow(review, ActivityCourseReview.class);
        waitFor("the course", () -> texts(detail).contains(title + "的做法"));
        return detail;
    }

    /** Mine → 教程审核 → the course → 通过: it joins the catalogue, its author earns 20 gold. */
    @Test
    public void moderatorPassesACourse() throws Exception {
        logIn("13900002101");
        // The author's token is kept before the login switches to the moderator, for the gold and
        // message checks at the end.
        String author = token();
        // The last argument is the plate; 1 is MODERATOR's plate, and a course published on plate
        // 2 is not found by this moderator.
        String id = publish(author, "折纸青蛙", 1);
        ActivityHomePageFragment hub = open(ActivityHomePageFragment.class);
        tap(hub, R.id.ll_wd);
        settle();
        // For a non-moderator user the review row stays hidden.
        assertEquals(View.GONE, hub.findViewById(R.id.ll_receive).getVisibility());

        // The SanBox preferences are cleared so nothing from the author's login is left when the
        // moderator logs in.
        context().getSharedPreferences("SanBox", Context.MODE_PRIVATE).edit().clear().commit();
        logIn(MODERATOR);
        ActivityHomePageFragment mine = open(ActivityHomePageFragment.class);
        tap(mine, R.id.ll_wd);
        waitFor("the review row", () -> mine.findViewById(R.id.ll_receive).getVisibility()
                == View.VISIBLE && "1".equals(text(mine, R.id.tip_receive)));
        tapText(mine, "教程审核");
        MReviewActivity review = follow(mine, MReviewActivity.class);
        ActivityCourseReview detail = openReview(review, "折纸青蛙");
        assertTrue(texts(detail).toString(), texts(detail).contains("步骤(共1步)"));
        assertTrue(texts(detail).containsAll(java.util.Arrays.asList("普通教程", "彩纸", "2张")));
        // tv_pass on the screen opens the popup, while the popup's own tv_pass confirms. They are
        // two views with the same id.
        tap(detail, R.id.tv_pass);
        ((EditText) popup(detail).findViewById(R.id.et_content)).setText("做得很好");
        popup(detail).findViewById(R.id.tv_pass).performClick();
        waitFor("the pass", detail::isFinishing);
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());

        assertTrue(call("courseListWithFilterAndOrder", "categoryId", "1").contains("折纸青蛙"));
        // Passing the course credits its author 20 gold.
        assertTrue(call("goldInfo", "token", author).contains("\"validAmount\":20"));
        String notice = call("messageSection", "token", author);
        assertTrue(notice, notice.contains("您的教程《折纸青蛙》已通过审核"));
        // Passing the same course a second time is refused with 该教程已审核.
        assertTrue(call("passModeratorCourse", "token", token(), "courseId", id)
                .contains("该教程已审核"));
    }

    /**
     * Refusing needs a remark; the refused course stays out of the catalogue and shows with its
     * reason. Only the moderator's plate is reviewed, only by moderators, at 1..99 gold.
     */
    @Test
    public void refusalNeedsARemarkAndOnlyThePlateIsReviewed() throws Exception {
        String author = tokenOf("13900002102");
        publish(author, "剪纸", 1);
        String other = publish(author, "涂鸦", 2);
        String own = publish(author, "撕纸画", 1);
        // The author is not a moderator, so the pending list is refused.
        assertTrue(call("getModeratorCourseList", "token", author, "plate", "1", "status", "1")
                .contains("您没有审核权限"));

        logIn(MODERATOR);
        MReviewActivity review = open(MReviewActivity.class,
                new Intent(context(), MReviewActivity.class).putExtra("plate", "1"));
        ActivityCourseReview detail = openReview(review, "剪纸");
        // 涂鸦 was published on plate 2, so the plate 1 list leaves it out.
        assertFalse(texts(review).contains("涂鸦"));
        tap(detail, R.id.tv_fail);
        // Opened through 不通过, the same popup relabels its confirm button, and confirming with an
        // empty remark only shows a toast.
        assertEquals("不通过", ((android.widget.TextView) popup(detail).findViewById(R.id.tv_pass))
                .getText().toString());
        popup(detail).findViewById(R.id.tv_pass).performClick();
        assertEquals("请输入结果说明", ShadowToast.getTextOfLatestToast());
        ((EditText) popup(detail).findViewById(R.id.et_content)).setText("步骤图片不清楚");
        popup(detail).findViewById(R.id.tv_pass).performClick();
        waitFor("the refusal", detail::isFinishing);

        assertFalse(call("courseListWithFilterAndOrder").contains("剪纸"));
        // A refused course stays out of the catalogue but is listed among the author's own courses
        // with status 2.
        assertTrue(call("courseListBySelf", "token", author, "status", "2").contains("剪纸"));
        assertTrue(call("messageSection", "token", author).contains("未通过审核：步骤图片不清楚"));
        MReviewActivity again = open(MReviewActivity.class,
                new Intent(context(), MReviewActivity.class).putExtra("plate", "1"));
        // 撕纸画 is still pending; the 审核失败 tab shows the refused course with its remark.
        waitFor("the pending list", () -> texts(again).contains("撕纸画"));
        tapText(again, "审核失败");
        waitFor("the refused course", () -> texts(again).contains("审核结果说明：步骤图片不清楚"));

        assertTrue(call("passModeratorCourse", "token", token(), "courseId", other)
                .contains("教程不存在"));
        // The moderator's own plate is passed here, but a price of 120 lies outside 1..99 and is
        // refused.
        assertTrue(call("passModeratorCourse", "token", token(), "courseId", own, "price", "120")
                .contains("所需金币需要为1~99之间"));
    }

    /** 通过 and 不通过 tapped while the course is still on its way do nothing; once it has come,
     * 通过 asks for the remark. */
    @Test
    public void passAndFailWaitForTheCourse() throws Exception {
        String id = publish(tokenOf("13900002103"), "树叶拼贴", 1);
        logIn(MODERATOR);
        Intent intent = new Intent(context(), ActivityCourseReview.class)
                .putExtra("courseId", id).putExtra("type", "待审核");
        List<ActivityCourseReview> opened = new ArrayList<>();
        // Both taps happen while the course is held, so neither may open the popup.
        Backoffice.slow(server, () -> {
            opened.add(open(ActivityCourseReview.class, intent));
            tap(opened.get(0), R.id.tv_pass);
            tap(opened.get(0), R.id.tv_fail);
        });
        ActivityCourseReview detail = opened.get(0);
        waitFor("the course", () -> texts(detail).contains("树叶拼贴的做法"));
        tap(detail, R.id.tv_pass);
        // After the course has loaded, 通过 opens the popup with its remark field shown.
        assertEquals(View.VISIBLE, popup(detail).findViewById(R.id.et_content).getVisibility());
    }

    /** A tab chosen while the first list still loads is loaded once that load has ended. */
    @Test
    public void aTabChosenDuringTheFirstLoadIsLoaded() throws Exception {
        String refused = publish(tokenOf("13900002103"), "折纸灯笼", 1);
        logIn(MODERATOR);
        // The course is refused through the server call, so 审核失败 has a row before the screen
        // opens.
        call("unPassModeratorCourse", "token", token(), "courseId", refused, "remark", "图片不清楚");
        // A one-slot array carries the screen out of the lambda, which cannot assign to a local.
        MReviewActivity[] review = new MReviewActivity[1];
        Backoffice.slow(server, () -> {
            review[0] = open(MReviewActivity.class,
                    new Intent(context(), MReviewActivity.class).putExtra("plate", "1"));
            tapText(review[0], "审核失败");
        });
        waitFor("the refused course", () -> texts(review[0]).contains("审核结果说明：图片不清楚"));
    }
}
