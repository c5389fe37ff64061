/*
 * Exercises ActivityCourse, its search screen and ParentingProjectActivity against the test
 * server. Rows are read by building each one through the adapter, so checks do not depend on which
 * rows the list happens to have laid out. Filter drop-downs are driven through the ExpandTabView's
 * tabs and whatever popup each one opens. Two tests run steps inside Backoffice.slow so that a tap
 * or a row rebind falls between a request and its answer. They then check that a tap made during a
 * refresh starts nothing, and that a like lands on the course that was liked.
 */
package com.zalrozo.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityBanner;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityCourseSearch;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.myview.ExpandTabView;
import com.zalrozo.app.zstyle.activity.ParentingProjectActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.Backoffice;

/** The course catalogue (filters, sort, like), its search and the parenting topics. */
public class CourseCatalogueTest extends AppTest {

    /** The titles of the list's rows, as each row shows it (headers and footers left out). */
    private static List<String> titles(ListView list) {
        // Positions run from the header count up to the adapter count minus the footer count: with
        // one header, three courses and one footer the adapter holds 5 and positions 1 to 3 are
        // read. A null adapter gives an empty list, and each row is built fresh with a null
        // convert view.
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); adapter != null
                && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_title))
                    .getText().toString());
        }
        return out;
    }

    /** Opens a filter tab and taps the entry with that text in its drop-down. */
    private static void choose(ActivityCourse screen, int tab, String entry) {
        // Tab indexes follow the bar's order, with the sort at child 3. A drop-down holding a
        // ListView gets an item click for each entry equal to the text, and the loop does not stop
        // at the first match. A drop-down without a list is answered by tapping the entry, then
        // 确定.
        ExpandTabView tabs = screen.findViewById(R.id.expandtab_view);
        tabs.getChildAt(tab).performClick();
        View content = popup().getContentView();
        ListView list = listIn(content);
        if (list != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (entry.equals(list.getAdapter().getItem(i))) {
                    // No row view is passed: the click goes by position alone, with the id set
                    // equal to the position.
                    list.performItemClick(null, i, i);
                }
            }
        } else {
            find(content, entry).performClick();
            find(content, "确定").performClick();
        }
    }

    private static ListView listIn(View v) {
        // Depth-first search that counts the view itself, returning the first ListView found or
        // null.
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = listIn(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /** Newest first; a category and an ability narrow the list; 综合排序 puts the most viewed
     * first; a like is kept; a course opens its page. */
    @Test
    public void filterSortLikeAndOpen() throws Exception {
        logIn("13900000601");
        ActivityCourse screen = open(ActivityCourse.class);
        ListView list = screen.findViewById(R.id.lv_zuopin);
        // Three courses on the first load, newest first, matching the sort tab's default 最新发布.
        waitFor("the courses", () -> titles(list).size() == 3);
        assertEquals("[【金币购买】纸杯风铃, 手指画, 黏土小动物]", titles(list).toString());
        assertEquals("最新发布", ((TextView) ((ViewGroup) screen.findViewById(R.id.expandtab_view))
                .getChildAt(3)).getText().toString());

        // Filters add up: 手工 keeps two courses, 综合排序 reorders them, 想象力 leaves one, 0~3岁 leaves
        // none and 不限年龄 brings that one back.
        choose(screen, 0, "手工");
        waitFor("the category", () -> titles(list).size() == 2);
        assertEquals("[【金币购买】纸杯风铃, 黏土小动物]", titles(list).toString());
        choose(screen, 3, "综合排序");
        waitFor("the order", () -> titles(list).get(0).equals("黏土小动物"));
        choose(screen, 0, "想象力");
        waitFor("the ability", () -> titles(list).size() == 1);
        assertEquals("【金币购买】纸杯风铃", titles(list).get(0));
        choose(screen, 2, "0~3岁");
        waitFor("no course", () -> titles(list).isEmpty());
        choose(screen, 2, "不限年龄");
        waitFor("the course", () -> titles(list).size() == 1);

        // Position 1 is read as the remaining course's row; the like is confirmed both by the
        // toast and by courseLikesList for course 3 naming this user.
        View row = list.getAdapter().getView(1, null, list);
        tapText(row, "赞");
        waitFor("the like", () -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(call("courseLikesList", "courseId", "3").contains("用户0601"));

        // Clicking that row starts the details page with courseId 3.
        list.performItemClick(row, 1, 0);
        ActivityCourseDetails detail = follow(screen, ActivityCourseDetails.class);
        assertEquals(3, detail.getIntent().getIntExtra("courseId", 0));
    }

    /** The search finds approved courses by a word of their title; an empty word is refused. */
    @Test
    public void searchByKeyword() throws Exception {
        ActivityCourse screen = open(ActivityCourse.class);
        tap(screen, R.id.tv_top_right);
        ActivityCourseSearch search = follow(screen, ActivityCourseSearch.class);
        // Searching before any text is typed is refused with a toast.
        tap(search, R.id.iv_search);
        assertEquals("请输入关键词!", ShadowToast.getTextOfLatestToast());
        type(search, R.id.et_content, "手指");
        tap(search, R.id.iv_search);
        ListView list = search.findViewById(R.id.lv_course);
        // Only 手指画 matches 手指, and clicking its row starts course 2.
        waitFor("the result", () -> titles(list).size() == 1);
        assertEquals("手指画", titles(list).get(0));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("courseId", 0));
    }

    /** 育儿专题 opened, once it lists the operator's two topics. */
    private ParentingProjectActivity topicsListed() {
        ParentingProjectActivity topics = open(ParentingProjectActivity.class);
        ListView list = topics.findViewById(R.id.rlv);
        // Topics are counted as the adapter's entries less headers and footers, and there must be
        // exactly 2.
        waitFor("the topics", () -> list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == 2);
        return topics;
    }

    /** 育儿专题 lists the operator's topics; a topic opens its page. */
    @Test
    public void parentingTopicsOpenTheirPage() throws Exception {
        ParentingProjectActivity topics = topicsListed();
        ListView list = topics.findViewById(R.id.rlv);
        // Position 2 is read as the row that must contain 入园焦虑怎么办; its click starts ActivityBanner
        // with that topic's URL.
        View row = list.getAdapter().getView(2, null, list);
        assertTrue(texts(row).toString(), texts(row).contains("入园焦虑怎么办"));
        list.performItemClick(row, 2, 0);
        ActivityBanner page = follow(topics, ActivityBanner.class);
        assertEquals("http://h5.app.example/app/h5/topic/2", page.getIntent().getStringExtra("url"));
    }

    /** 育儿专题 opened again lists the topics from the first; while a refresh loads, a tap on
     * the list opens nothing, and the topics come back. */
    @Test
    public void parentingTopicsAgainAndRefreshed() throws Exception {
        // The page is opened and closed once first, so the second opening starts after a page has
        // already loaded the topics.
        close(topicsListed());
        ParentingProjectActivity topics = topicsListed();
        ListView list = topics.findViewById(R.id.rlv);
        settle();
        // layout places the rows so the stale row's position is real; the tap point is 10 px in
        // from its left edge and halfway down its height.
        layout(topics);
        View stale = row(list, "入园焦虑怎么办");
        float x = stale.getLeft() + 10;
        float y = stale.getTop() + stale.getHeight() / 2f;
        // Inside the slow block the refresh starts, then a down and an up 50 ms apart land on the
        // stale row as a tap, and 500 ms of looper time run while the refresh is still out.
        Backoffice.slow(server, () -> {
            topics.onRefresh();
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        });
        // That tap must have started nothing; the wait then lays out again on every check, so
        // texts reads the current children until the topics are back.
        assertNull(shadowOf(topics).getNextStartedActivity());
        waitFor("the refreshed topics", () -> {
            layout(topics);
            return texts(list).contains("入园焦虑怎么办");
        });
    }

    /** A like answered after its row has moved on to another course marks the liked course,
     * not the one the row shows now. */
    @Test
    public void likeStaysWithTheLikedCourse() throws Exception {
        logIn("13900000602");
        ActivityCourse screen = open(ActivityCourse.class);
        ListView list = screen.findViewById(R.id.lv_zuopin);
        waitFor("the courses", () -> titles(list).size() == 3);
        ListAdapter adapter = list.getAdapter();
        int first = list.getHeaderViewsCount();
        // first skips the header views, so this is the first course's row; inside the slow block
        // it is liked and then rebound to the next course, and the answer must set isLike 1 on the
        // first course only.
        View row = adapter.getView(first, null, list);
        Backoffice.slow(server, () -> {
            tapText(row, "赞");
            adapter.getView(first + 1, row, list);
        });
        waitFor("the like", () -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((ModelCourse) adapter.getItem(first)).getIsLike().intValue());
        assertEquals(0, ((ModelCourse) adapter.getItem(first + 1)).getIsLike().intValue());
    }
}
