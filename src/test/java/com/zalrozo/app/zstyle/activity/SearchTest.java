/*
 * Tests the search screen reached from the home feed's search bar. search types a keyword and
 * sends the keyboard's search action, and kind picks a result kind from the drop-down. The result
 * lists are then checked for texts, visibility and the intent a tapped row starts. Switching kind
 * keeps the last keyword, so a new search is only needed when the keyword changes.
 */
package com.zalrozo.app.zstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.activity.ActivityStickUserDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Search from the home feed's search bar, by kind, each result opening its screen. */
public class SearchTest extends AppTest {

    /** Types the keyword and presses the keyboard's search key. */
    private void search(HomePageSearchActivity s, String keyword) {
        EditText et = s.findViewById(R.id.et_search);
        et.requestFocus();
        // The shadow's current focus is set to the field as well, so the activity sees the same
        // focused view a real tap would give.
        shadowOf(s).setCurrentFocus(et);
        et.setText(keyword);
        // The search action is sent as the keyboard would send it, without pressing a button.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Picks a kind from the drop-down (ll_chu). */
    private void kind(HomePageSearchActivity s, int id) {
        // ll_chu opens the drop-down; the kind's view can be tapped only after that.
        tap(s, R.id.ll_chu);
        tap(s, id);
    }

    private Intent clickRow(HomePageSearchActivity s, int listId, int position) {
        AbsListView list = s.findViewById(listId);
        // The click is made with a null view, with the position also used as the id. The intent it
        // started is returned without being launched.
        list.performItemClick(null, position, position);
        return shadowOf(s).getNextStartedActivity();
    }

    @Test
    public void findsCoursesWorksUsersAndOrgansAndOpensThem() throws Exception {
        ActivityHomePageFragment hub = open(ActivityHomePageFragment.class);
        // ll_search is looked up inside rl_home_title_top, so the tap reaches that bar's search
        // entry.
        hub.findViewById(R.id.rl_home_title_top).findViewById(R.id.ll_search).performClick();
        HomePageSearchActivity s = follow(hub, HomePageSearchActivity.class);

        search(s, "黏土");
        waitFor("courses", () -> texts(s).contains("黏土小动物"));
        assertFalse(texts(s).contains("手指画"));
        Intent next = clickRow(s, R.id.rlv_course, 1);
        assertEquals(ActivityCourseDetails.class.getName(), next.getComponent().getClassName());
        // The row at position 1 opens ActivityCourseDetails with courseId 1.
        assertEquals(1, next.getIntExtra("courseId", 0));

        // Switching to works runs the last keyword again; no new search is typed.
        kind(s, R.id.tv_homework);
        waitFor("works", () -> texts(s).contains("第一次做黏土"));
        next = clickRow(s, R.id.gv_homework, 0);
        assertEquals(ActivityHomeWorkDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("homeworkId", 0));

        kind(s, R.id.tv_user);
        // The user kind gets a new keyword; only nicknames containing 妈 are listed.
        search(s, "妈");
        waitFor("users", () -> texts(s).contains("乐乐妈"));
        assertTrue(texts(s).contains("小树妈妈"));
        assertFalse(texts(s).contains("画画爸爸"));
        next = clickRow(s, R.id.rlv_user, 1);
        assertEquals(ActivityStickUserDetails.class.getName(), next.getComponent().getClassName());

        kind(s, R.id.tv_organ);
        search(s, "小树");
        waitFor("organisations", () -> texts(s).contains("小树早教中心"));
        // Organisation rows are opened by clicking their item_organ view rather than by an item
        // click on the list.
        s.findViewById(R.id.rlv_organ).findViewById(R.id.item_organ).performClick();
        next = shadowOf(s).getNextStartedActivity();
        assertEquals(OrganActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("HZ0001", next.getStringExtra("orgCode"));
    }

    /** A found course's author is followed, and unfollowed after the question. */
    @Test
    public void followsAFoundCoursesAuthorAndUnfollowsAfterAsking() throws Exception {
        logIn("13900000303");
        HomePageSearchActivity s = open(HomePageSearchActivity.class);
        search(s, "黏土");
        waitFor("courses", () -> texts(s).contains("黏土小动物"));
        TextView follow = row(s.findViewById(R.id.rlv_course), "黏土小动物").findViewById(R.id.tv_guanzhu);
        follow.performClick();
        waitFor("the follow", () -> follow.getText().toString().equals("已关注"));
        follow.performClick();
        // Unfollowing asks first, and only confirming it changes the label back.
        tapDialogButton("确定");
        waitFor("the unfollow", () -> follow.getText().toString().equals("+关注"));
    }

    /** The organisations' list shows for its kind only, and no other kind's list beside it. */
    @Test
    public void organisationsShowAloneAndGoWithTheirKind() {
        HomePageSearchActivity s = open(HomePageSearchActivity.class);
        kind(s, R.id.tv_organ);
        search(s, "小树");
        waitFor("organisations", () -> texts(s).contains("小树早教中心"));
        assertEquals(View.VISIBLE, s.findViewById(R.id.rlv_organ).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.rlv_user).getVisibility());

        kind(s, R.id.tv_homework);
        // Switching to another kind hides the organisations' list, and switching back loads it
        // again.
        assertEquals(View.GONE, s.findViewById(R.id.rlv_organ).getVisibility());
        kind(s, R.id.tv_organ);
        waitFor("organisations again", () -> texts(s).contains("小树早教中心"));
        kind(s, R.id.tv_user);
        assertEquals(View.GONE, s.findViewById(R.id.rlv_organ).getVisibility());
        assertFalse(texts(s).contains("小树早教中心"));
    }

    @Test
    public void emptyKeywordIsRefusedAndNothingFoundShowsTheEmptyPage() {
        HomePageSearchActivity s = open(HomePageSearchActivity.class);
        search(s, "");
        // An empty keyword is refused with a toast, and no search is made.
        assertEquals("请输入关键词!", ShadowToast.getTextOfLatestToast());
        search(s, "没有这个");
        waitFor("the empty page", () -> texts(s).contains("啊哦找不到您要的搜索内容\n换个关键词试试吧"));
        // When nothing is found, the empty page takes the place of the course list, which is
        // hidden.
        assertEquals(View.GONE, s.findViewById(R.id.rlv_course).getVisibility());
    }
}
