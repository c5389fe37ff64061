/*
 * Robolectric tests of a homework's detail page against the test server: likes, follows, comments
 * and replies, reports, photos and related courses, with and without login. Works are created
 * through call("createHomeWork") with an author's token, and their id is cut from the reply by a
 * regex. openWork opens the page for that id and waits for its data. Checks read view texts and
 * ask the server for what it stored or what the author was told.
 */
package com.zalrozo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A work's page: like, follow, comment, comments list, related courses, photos. */
public class HomeworkDetailTest extends AppTest {

    private ActivityHomeWorkDetail openWork(String id) {
        Intent intent = new Intent(context(), ActivityHomeWorkDetail.class);
        // The page takes the work id as an int extra.
        intent.putExtra("homeworkId", Integer.parseInt(id));
        ActivityHomeWorkDetail detail = open(ActivityHomeWorkDetail.class, intent);
        // The views count and a course label ending in 教程 arrive with the work's data; waiting for
        // both covers the 补充教程 and 相关教程 cases.
        waitFor("the work", () -> !text(detail, R.id.tv_views).isEmpty()
                && text(detail, R.id.tv_course).contains("教程"));
        return detail;
    }

    /**
     * A work of another parent: like it (its likers listed), follow its author, comment; the
     * author is told; it is reported; its three pictures open full screen.
     */
    @Test
    public void likeFollowAndComment() throws Exception {
        String author = tokenOf("13900000102");
        // otherimg is a list separated by semicolons, so the two entries here, next to imgurl,
        // make three pictures.
        String id = call("createHomeWork", "token", author, "intro", "彩泥小猪", "imgurl",
                server.url() + "/gimg/img/a.jpg", "otherimg", "b.jpg;c.jpg;")
                .replaceAll(".*\"homeworkId\":(\\d+).*", "$1");
        logIn("13900000101");
        ActivityHomeWorkDetail detail = openWork(id);
        assertEquals("彩泥小猪", text(detail, R.id.tv_intro));
        assertEquals("用户0102", text(detail, R.id.tv_nickname));
        // The reader's visit counts as the first view.
        assertEquals("1人看过", text(detail, R.id.tv_views));
        // A work with no related course shows 补充教程.
        assertEquals("补充教程", text(detail, R.id.tv_course));

        tap(detail, R.id.ll_zan);
        waitFor("the like", () -> text(detail, R.id.tv_zans).equals("已赞"));
        assertEquals("1赞", text(detail, R.id.tv_zan));
        tap(detail, R.id.tv_zan);
        ActivityStickUsers likers = follow(detail, ActivityStickUsers.class);
        assertEquals("点赞用户", text(likers, R.id.tv_title));
        ListView rows = likers.findViewById(R.id.lv_user);
        // The likers list shows the user who just liked the work.
        waitFor("the likers", () -> texts(rows).contains("用户0101"));

        tap(detail, R.id.tv_guanzhu);
        waitFor("the follow", () -> text(detail, R.id.tv_guanzhu).equals("已关注"));

        tap(detail, R.id.ll_pinglun);
        type(detail, R.id.et_pinglun, "做得真好");
        tap(detail, R.id.tv_send);
        waitFor("the comment", () -> text(detail, R.id.tv_pinglun).equals("评论(1)"));
        ListView comments = detail.findViewById(R.id.lv_pinlun);
        assertTrue(texts(comments).contains("做得真好"));

        String seen = call("messageSection", "token", author);
        // The author's message section counts one new comment and one new like; "newCournt" is the
        // key as the server spells it.
        assertTrue(seen, seen.contains("\"comments\":{\"newCournt\":1"));
        assertTrue(seen, seen.contains("\"likes\":{\"newCournt\":1"));
        // The user info for uid 4 reports one fan after the follow.
        assertTrue(call("getUserInfo", "uid", "4").contains("\"fansNum\":1"));

        tap(detail, R.id.ll_rights);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_share).getVisibility());
        tap(detail, R.id.iv_jubao);
        popupButton("广告").performClick();
        waitFor("the report", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

        tap(detail, R.id.iv_photo1);
        ActivityHomeworkPhoto photos = follow(detail, ActivityHomeworkPhoto.class);
        // The full-screen viewer starts at the first of the three pictures.
        assertEquals("1/3", text(photos, R.id.tv_num));
    }

    /** Five more pictures, one of them an empty entry: the four shown in the grid. */
    @Test
    public void fivePictureEntriesOneEmpty() throws Exception {
        String id = call("createHomeWork", "token", tokenOf("13900000102"), "intro", "五张图",
                "imgurl", server.url() + "/gimg/img/a.jpg",
                "otherimg", "b.jpg;c.jpg;;d.jpg;e.jpg")
                .replaceAll(".*\"homeworkId\":(\\d+).*", "$1");
        ActivityHomeWorkDetail detail = openWork(id);
        assertEquals("五张图", text(detail, R.id.tv_intro));
        GridView pictures = detail.findViewById(R.id.gv_image);
        // The empty entry is skipped, which leaves four pictures in the grid.
        assertEquals(4, pictures.getAdapter().getCount());
        assertEquals(View.GONE, detail.findViewById(R.id.rl_image2).getVisibility());
    }

    /** 查看全部评论 opens the comments; a long press answers one commenter by name. */
    @Test
    public void commentsScreenReplies() throws Exception {
        logIn("13900000103");
        // A comment on work 2 is made by one user through the server before another user logs in
        // to reply.
        call("commentHomeWork", "token", tokenOf("13900000103"), "homeworkId", "2",
                "content", "颜色好看");
        logIn("13900000104");
        ActivityHomeWorkDetail detail = openWork("2");
        tap(detail, R.id.rl_pinglun);
        ActivityComment all = follow(detail, ActivityComment.class);
        waitFor("the comments", () -> text(all, R.id.tv_title).equals("评论(1)"));
        ListView list = all.findViewById(R.id.lv_comment);
        // Waits for more than one child, then calls the long-press listener for the child at index
        // 1, the first comment's row.
        waitFor("the row", () -> list.getChildCount() > 1);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        type(all, R.id.et_pinglun, "谢谢");
        tap(all, R.id.tv_send);
        waitFor("the reply", () -> text(all, R.id.tv_title).equals("评论(2)"));
        // A reply is shown with 回复 and the name of the user it answers.
        assertTrue(texts(list).toString(), texts(list).contains("回复用户0103:谢谢"));
        String stored = call("homeworkCommentsList", "homeworkId", "2");
        // The stored reply carries ouid 4 next to its text.
        assertTrue(stored, stored.contains("\"ouid\":4,\"content\":\"谢谢\""));
    }

    /** The work's course opens from 相关教程; without login a like opens the login screen. */
    @Test
    public void relatedCourseAndLoginGate() throws Exception {
        // With no login, work 1 shows one related course.
        ActivityHomeWorkDetail detail = openWork("1");
        assertEquals("相关教程(1)", text(detail, R.id.tv_course));
        tap(detail, R.id.ll_zan);
        // A like without login starts the login screen.
        waitFor("the login", () -> shadowOf(detail).peekNextStartedActivity() != null);
        follow(detail, ActivityLogin.class);

        tap(detail, R.id.ll_pinglun);
        tap(detail, R.id.tv_send);
        // An empty comment is refused with a toast before anything is sent.
        assertEquals("请输入要评论的内容!", ShadowToast.getTextOfLatestToast());

        tap(detail, R.id.rl_course);
        ActivityHomeworkCourse courses = follow(detail, ActivityHomeworkCourse.class);
        ListView list = courses.findViewById(R.id.lv_course);
        waitFor("the course", () -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("黏土小动物"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(courses).getNextStartedActivity();
        assertEquals(ActivityCourseDetails.class.getName(), next.getComponent().getClassName());
        // The related course opens its details with courseId 1.
        assertEquals(1, next.getIntExtra("courseId", 0));
    }

    /** A course's 优秀作业 screen opens with its title; its back button closes it. */
    @Test
    public void courseWorksScreenOpensAndCloses() {
        Intent intent = new Intent(context(), ActivityTabHomework.class);
        intent.putExtra("courseId", 1);
        ActivityTabHomework works = open(ActivityTabHomework.class, intent);
        assertEquals("优秀作业", text(works, R.id.tv_title));
        tap(works, R.id.rl_back);
        // The back button finishes the screen.
        assertTrue(works.isFinishing());
    }
}
