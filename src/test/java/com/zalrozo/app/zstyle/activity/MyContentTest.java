/*
 * Tests the screens that list the logged-in user's works, published and bought courses, likes and
 * kept courses. Each test seeds the server with call() and publish() first, then checks both the
 * screen and the server's own answers. Two tests keep a grid card and its adapter and use
 * Backoffice.slow to hold the server's answer while the card is rebound to another position. They
 * check that a like or a deletion lands on the work tapped, not on the one the recycled card shows
 * by the time the answer comes. Others cover paging, review states, editing and deleting courses,
 * and spending gold.
 */
package com.zalrozo.app.zstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zalrozo.app.AppTest;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityCourseNew;
import com.zalrozo.app.model.ModelCourseDetail;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backoffice;

/** My courses (published and bought), my works, what I like, what I keep. */
public class MyContentTest extends AppTest {

    /** My works: listed newest first; in edit mode one is deleted after the confirmation. */
    @Test
    public void myWorksListedAndDeleted() throws Exception {
        logIn("13900002001");
        // Two works made in this order; the grid lists newest first, so the second work is at
        // position 0.
        call("createHomeWork", "token", token(), "imgurl", "a.jpg", "intro", "第一幅画");
        call("createHomeWork", "token", token(), "imgurl", "b.jpg", "otherimg", "c.jpg",
                "intro", "第二幅画");
        MHomeworkActivity works = open(MHomeworkActivity.class);
        GridView grid = works.findViewById(R.id.gv_homework);
        waitFor("my works", () -> grid.getChildCount() == 2);
        assertEquals("第二幅画", ((android.widget.TextView) grid.getChildAt(0)
                .findViewById(R.id.tv_intro)).getText().toString());
        assertTrue(texts(grid).contains("2"));

        // Tapping the right button switches the grid into edit mode: the label turns to 完成 and
        // each card shows its delete icon.
        tap(works, R.id.rl_right);
        assertEquals("完成", text(works, R.id.tv_right));
        View del = grid.getChildAt(0).findViewById(R.id.iv_del);
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        // The deletion happens only after the confirmation dialog's 确定; the server list by author
        // then holds only the first work.
        tapDialogButton("确定");
        waitFor("the deletion", () -> grid.getAdapter().getCount() == 1);
        String left = call("homeworkListByAuthor", "authorId", String.valueOf(me()));
        assertTrue(left, left.contains("第一幅画") && !left.contains("第二幅画"));
        // Homework 1 is not this user's, so the server refuses to delete it.
        assertTrue(call("deleteHomework", "token", token(), "homeworkId", "1")
                .contains("只能删除自己的作品"));
    }

    /** A like and a deletion answered after their card has moved on to another work act on
     * the work tapped. */
    @Test
    public void likeAndDeletionStayWithTheTappedWork() throws Exception {
        logIn("13900002007");
        call("createHomeWork", "token", token(), "imgurl", "a.jpg", "intro", "第一幅画");
        call("createHomeWork", "token", token(), "imgurl", "b.jpg", "intro", "第二幅画");
        MHomeworkActivity works = open(MHomeworkActivity.class);
        GridView grid = works.findViewById(R.id.gv_homework);
        waitFor("my works", () -> grid.getChildCount() == 2);
        // The adapter and the first card are kept, so the card can be rebound by hand with getView
        // while an answer is pending.
        android.widget.ListAdapter adapter = grid.getAdapter();
        View card = grid.getChildAt(0);
        // The like is tapped on position 0 (第二幅画), then the card is rebound to position 1 before
        // the server answers. The asserts below expect the like on item 0 and none on item 1.
        Backoffice.slow(server, () -> {
            card.findViewById(R.id.ll_zan).performClick();
            adapter.getView(1, card, grid);
        });
        waitFor("the like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((ModelHomeworkP) adapter.getItem(0)).getIsLike());
        assertEquals(0, ((ModelHomeworkP) adapter.getItem(1)).getIsLike());

        // Rebinds the card back to position 0 before edit mode and the delete tap, so the deletion
        // starts from the same work as the like.
        adapter.getView(0, card, grid);
        tap(works, R.id.rl_right);
        card.findViewById(R.id.iv_del).performClick();
        // The confirmation goes out for position 0; the card is then rebound to position 1 while
        // the answer is held, yet the work left must be 第一幅画.
        Backoffice.slow(server, () -> {
            tapDialogButton("确定");
            adapter.getView(1, card, grid);
        });
        waitFor("the deletion", () -> adapter.getCount() == 1);
        assertEquals("第一幅画", ((ModelHomeworkP) adapter.getItem(0)).getIntro());
    }

    /** More than a page of works: scrolling to the end loads the rest, each work once. */
    @Test
    public void myWorksPageByPage() throws Exception {
        logIn("13900002006");
        for (int i = 1; i <= 12; i++) {
            call("createHomeWork", "token", token(), "imgurl", "a.jpg", "intro", "画" + i);
        }
        MHomeworkActivity works = open(MHomeworkActivity.class);
        GridView grid = works.findViewById(R.id.gv_homework);
        // Twelve works with a first page of ten: the adapter holds 10 until the next page comes.
        waitFor("the first page", () -> grid.getAdapter().getCount() == 10);
        // After layout the screen loads the next page, bringing the count to 12.
        layout(works);
        waitFor("the second page", () -> grid.getAdapter().getCount() >= 12);
        // Lets any further load finish, so a page fetched twice would show up as extra rows before
        // the counts are checked.
        settle();
        java.util.Set<String> intros = new java.util.HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            intros.add(text(grid.getAdapter().getView(i, null, grid), R.id.tv_intro));
        }
        assertEquals(12, grid.getAdapter().getCount());
        // Twelve distinct intros among twelve rows means each work appears once.
        assertEquals(12, intros.size());
    }

    /** My courses by review state: a pending one deleted, a refused one opened for editing. */
    @Test
    public void myCoursesByStateEditAndDelete() throws Exception {
        logIn("13900002002");
        publish(token(), "折纸船", 1);
        // The second course is refused by the user 13800000002 with a remark; the first stays
        // pending review.
        String refused = publish(token(), "剪窗花", 1);
        call("unPassModeratorCourse", "token", tokenOf("13800000002"), "courseId", refused,
                "remark", "图片不清楚");
        MCourseActivity mine = open(MCourseActivity.class);
        ListView all = mine.findViewById(R.id.rlv);
        waitFor("my courses", () -> texts(all).contains("折纸船"));
        String shown = texts(all).toString();
        // The later course, 剪窗花, is listed above the earlier one.
        assertTrue(shown, shown.indexOf("剪窗花") < shown.indexOf("折纸船"));
        assertTrue(shown, texts(row(all, "剪窗花")).containsAll(
                java.util.Arrays.asList("教程分类:手工", "能力培养:动手能力", "审核失败")));
        assertTrue(texts(row(all, "折纸船")).contains("待审核"));
        assertEquals(View.GONE, row(all, "剪窗花").findViewById(R.id.tv_delete).getVisibility());

        row(all, "剪窗花").findViewById(R.id.tv_change).performClick();
        waitFor("the editor", () -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent edit = shadowOf(mine).getNextStartedActivity();
        assertEquals(ActivityCourseNew.class.getName(), edit.getComponent().getClassName());
        assertEquals("剪窗花", ((ModelCourseDetail) edit.getSerializableExtra("course")).getTitle());
        // The editor gets the course as a serializable extra; its one step matches the 1 passed to
        // publish.
        assertEquals(1, ((ModelCourseDetail) edit.getSerializableExtra("course")).getSteps().size());

        row(all, "折纸船").findViewById(R.id.tv_delete).performClick();
        tapDialogButton("确定");
        waitFor("the deletion", () -> "删除教程成功".equals(ShadowToast.getTextOfLatestToast())
                && !texts(all).contains("折纸船"));
        // An empty status lists courses of every review state, so the deleted one must be gone
        // from all of them.
        String left = call("courseListBySelf", "token", token(), "status", "");
        assertTrue(left, left.contains("剪窗花") && !left.contains("折纸船"));
        // Course 1 is not this user's, so the server refuses to delete it.
        assertTrue(call("deleteCourse", "token", token(), "courseId", "1")
                .contains("只能删除自己的教程"));
    }

    /** 编辑 on a course gone from the server meanwhile says so (the screen stays). */
    @Test
    public void editingACourseGoneMeanwhile() throws Exception {
        logIn("13900002008");
        String id = publish(token(), "叠纸鹤", 1);
        MCourseActivity mine = open(MCourseActivity.class);
        ListView all = mine.findViewById(R.id.rlv);
        waitFor("my course", () -> texts(all).contains("叠纸鹤"));
        // The course is deleted on the server after the list has loaded, so its row still shows
        // when 编辑 is tapped.
        call("deleteCourse", "token", token(), "courseId", id);
        row(all, "叠纸鹤").findViewById(R.id.tv_change).performClick();
        waitFor("the refusal", () -> "教程不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Only the toast follows; no editor screen is started.
        assertEquals(null, shadowOf(mine).getNextStartedActivity());
    }

    /** A course bought with gold shows in 已购买 and its price leaves the balance. */
    @Test
    public void boughtCourseAndSpentGold() throws Exception {
        String author = tokenOf("13900002003");
        String id = publish(author, "纸杯小熊", 1);
        // The moderator passes the course with a price of 5 gold.
        call("passModeratorCourse", "token", tokenOf("13800000002"), "courseId", id,
                "price", "5");
        logIn("13900002004");
        // Completes a task to get gold; after the purchase the answer reports validAmount 5.
        call("completeTask", "token", token(), "taskType", "1011");
        assertTrue(call("buyCourseByGold", "token", token(), "courseId", id)
                .contains("\"validAmount\":5"));

        MCourseActivity mine = open(MCourseActivity.class);
        // a tab tapped while the first list loads is dropped: wait for its loading dialog to go
        waitFor("the first list", () -> !ShadowDialog.getLatestDialog().isShowing());
        tapText(mine, "已购买");
        waitFor("the bought course", () -> texts(mine).contains("纸杯小熊"));
        // The bought course is shown with its review state.
        assertTrue(texts(mine).contains("审核成功"));
        String history = call("goldDetail", "token", token());
        // The purchase is recorded in the gold history as amount -5, with the course title.
        assertTrue(history, history.contains("\"amount\":-5") && history.contains("购买教程《纸杯小熊》"));
    }

    /** What I like (courses, works) and what I keep. */
    @Test
    public void likesAndFavourites() throws Exception {
        logIn("13900002005");
        // Likes course 1 and work 1, and keeps course 2; the screens below show them by their
        // seeded titles.
        call("likeCourse", "token", token(), "courseId", "1");
        call("likeHomeWork", "token", token(), "homeworkId", "1");
        call("favoriteCourse", "token", token(), "courseId", "2");

        MLikeActivity likes = open(MLikeActivity.class);
        ListView courses = likes.findViewById(R.id.lv_course);
        waitFor("the liked course", () -> texts(courses).toString().contains("黏土小动物"));
        tapText(likes, "作品");
        GridView works = likes.findViewById(R.id.gv_homework);
        waitFor("the liked work", () -> texts(works).toString().contains("第一次做黏土"));

        CollectionActivity kept = open(CollectionActivity.class);
        ListView list = kept.findViewById(R.id.rlv);
        waitFor("the kept course", () -> texts(list).contains("手指画"));
        // The kept course's row carries its category text 绘画/.
        assertTrue(texts(list).toString(), texts(list).contains("绘画/"));
        // A liked course that is not kept stays out of the kept list.
        assertFalse(texts(list).contains("黏土小动物"));
        // a kept course opens from its title
        tapText(list, "手指画");
        follow(kept, ActivityCourseDetails.class);
    }
}
