/*
 * Drives ActivityStickUserDetails and ActivityStickUsers under Robolectric against the test
 * server, checking both what the pages show and what the server ends up holding. Each test logs in
 * where an account is needed and opens a page with an Intent carrying uid or type extras. It waits
 * for the data, then taps views and reads back texts, toasts, started intents and replies fetched
 * with call(). Two tests rebind a row by hand through the adapter or switch tabs while a load is
 * out, so they check that a view keeps nothing from an earlier item or request.
 */
package com.zalrozo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.zstyle.activity.SmallTalkActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user's page: courses and works, follow and unfollow, fans, private chat. */
public class UserDetailsTest extends AppTest {

    /**
     * Opens the details page for uid and waits on both the nickname being non-empty and the list
     * having an adapter, so no test reads the header or the list before either is filled.
     */
    private ActivityStickUserDetails openUser(int uid) {
        Intent intent = new Intent(context(), ActivityStickUserDetails.class);
        intent.putExtra("uid", uid);
        ActivityStickUserDetails page = open(ActivityStickUserDetails.class, intent);
        waitFor("the user", () -> !text(page, R.id.tv_nickname).isEmpty()
                && ((ListView) page.findViewById(R.id.list)).getAdapter() != null);
        return page;
    }

    private static void confirm() {
        // Takes the most recently shown dialog, which must be an AlertDialog or the cast fails.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The confirming action of this dialog sits on the neutral button, so that is the button
        // clicked.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    }

    /** An expert's page: courses, follow then unfollow, the fans list, private chat. */
    @Test
    public void followAnExpert() throws Exception {
        logIn("13900000301");
        ActivityStickUserDetails page = openUser(1);
        assertEquals("小树妈妈", text(page, R.id.tv_nickname));
        assertEquals("手工达人", text(page, R.id.tv_personal));
        assertEquals("2", text(page, R.id.tv_course_num));
        assertEquals("粉丝0", text(page, R.id.tv_fensi));
        ListView list = page.findViewById(R.id.list);
        waitFor("the courses", () -> texts(list).contains("【金币购买】纸杯风铃"));

        tap(page, R.id.tv_guanzhus_top);
        waitFor("the follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // The follow is checked on the server, not only on the page: getUserInfo for uid 1 must
        // now report fansNum 1, up from the 粉丝0 shown before.
        assertTrue(call("getUserInfo", "uid", "1").contains("\"fansNum\":1"));

        tap(page, R.id.tv_fensi_top);
        // The fans list is started from the details page, and the later taps still go to that page
        // object, not to the fans screen.
        ActivityStickUsers fans = follow(page, ActivityStickUsers.class);
        assertEquals("粉丝", text(fans, R.id.tv_title));
        ListView rows = fans.findViewById(R.id.lv_user);
        waitFor("the fan", () -> texts(rows).contains("用户0301"));

        // A second tap on the same view, now that the user is followed, unfollows, but only once
        // confirm() answers the dialog it raises.
        tap(page, R.id.tv_guanzhus_top);
        confirm();
        waitFor("the unfollow", () -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(call("getUserInfo", "uid", "1").contains("\"fansNum\":0"));

        tapText(page, "私信");
        // The chat start is read from the intents the page asked for; its userId extra must be the
        // value expected for uid 1.
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(SmallTalkActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("sanbox1", chat.getStringExtra("userId"));
    }

    /** 热门达人: experts with their newest courses, followed from the list; then 关注的人. */
    @Test
    public void hotExpertsAndTheFollowedList() throws Exception {
        logIn("13900000303");
        Intent intent = new Intent(context(), ActivityStickUsers.class);
        // type chooses the list: stickUsers gives the experts, titled 闪闪达人, while getStar with a
        // uid gives that user's followed list, titled 关注.
        intent.putExtra("type", "stickUsers");
        ActivityStickUsers experts = open(ActivityStickUsers.class, intent);
        assertEquals("闪闪达人", text(experts, R.id.tv_title));
        ListView rows = experts.findViewById(R.id.lv_user);
        // More than two children are needed because children 1 and 2 are read as the first two
        // experts and child 0 is left out.
        waitFor("the experts", () -> rows.getChildCount() > 2);
        assertEquals("小树妈妈", text(rows.getChildAt(1), R.id.tv_name));
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.ll_last).getVisibility());
        assertEquals("画画爸爸", text(rows.getChildAt(2), R.id.tv_name));

        rows.getChildAt(2).findViewById(R.id.tv_guanzhu).performClick();
        // The wait is only on the row's own tv_guanzhu turning to 已关注; the followed list opened
        // next shows that the follow was kept.
        waitFor("the follow", () -> text(rows.getChildAt(2), R.id.tv_guanzhu).equals("已关注"));

        intent = new Intent(context(), ActivityStickUsers.class);
        intent.putExtra("type", "getStar");
        intent.putExtra("uid", me());
        ActivityStickUsers followed = open(ActivityStickUsers.class, intent);
        assertEquals("关注", text(followed, R.id.tv_title));
        ListView list = followed.findViewById(R.id.lv_user);
        waitFor("the followed", () -> list.getChildCount() > 1);
        // The followed list's first row shows the followed expert's name, intro and 已关注.
        assertEquals("[画画爸爸, 美术老师, 已关注]", texts(list.getChildAt(1)).toString());
        list.performItemClick(list.getChildAt(1), 1, 0);
        // A row click starts the details page with that user's uid, 2 for 画画爸爸.
        assertEquals(2, shadowOf(followed).getNextStartedActivity().getIntExtra("uid", 0));
    }

    /** An expert row shown again for an expert with fewer courses opens none of the former's. */
    @Test
    public void expertRowReusedKeepsNoFormerCourse() throws Exception {
        Intent intent = new Intent(context(), ActivityStickUsers.class);
        intent.putExtra("type", "stickUsers");
        ActivityStickUsers experts = open(ActivityStickUsers.class, intent);
        ListView rows = experts.findViewById(R.id.lv_user);
        waitFor("the experts", () -> rows.getChildCount() > 2);
        View row = rows.getChildAt(1);
        assertEquals("小树妈妈", text(row, R.id.tv_name));
        row.findViewById(R.id.iv_homework2).performClick();
        // On the first expert's row, iv_homework2 starts the course with courseId 1.
        assertEquals(1, shadowOf(experts).getNextStartedActivity().getIntExtra("courseId", 0));

        // Rebinds the same row view to the next position, as the list does with a recycled row;
        // the second expert has fewer courses, so the same click must now start nothing.
        rows.getAdapter().getView(rows.getPositionForView(row) + 1, row, rows);
        assertEquals("画画爸爸", text(row, R.id.tv_name));
        row.findViewById(R.id.iv_homework2).performClick();
        assertNull(shadowOf(experts).getNextStartedActivity());
    }

    /** The works tab lists the user's works; works are deleted from 我的作品, not here. */
    @Test
    public void worksTabOffersNoDelete() throws Exception {
        logIn("13900000302");
        // The work is created on the server before the page opens, so the works tab finds it on
        // its first load.
        call("createHomeWork", "token", token(), "intro", "折纸飞机", "imgurl", "a.jpg");

        ActivityStickUserDetails mine = openUser(me());
        tapText(mine, "作品");
        ListView list = mine.findViewById(R.id.list);
        waitFor("my work", () -> texts(list).contains("折纸飞机"));
        // Child 1 is read as the first work row; its ll_all must not take a long click.
        assertFalse(list.getChildAt(1).findViewById(R.id.ll_all).isLongClickable());
    }

    /** Works tab, then back to courses before the works arrive: the courses stay listed. */
    @Test
    public void backToCoursesBeforeTheWorksArrive() throws Exception {
        ActivityStickUserDetails page = openUser(2);
        ListView list = page.findViewById(R.id.list);
        // The course must be listed first, so the tab switch happens with courses on screen.
        waitFor("the course", () -> texts(list).stream().anyMatch(t -> t.endsWith("手指画")));
        // The two clicks run back to back with nothing between them, so the works request is still
        // out when the course tab is chosen again.
        page.findViewById(R.id.ll_homework).performClick();
        page.findViewById(R.id.ll_course).performClick();
        // The latest dialog no longer showing is taken as the works answer having come back;
        // layout then lays the list out so texts reads current children.
        waitFor("the works", () -> !ShadowDialog.getLatestDialog().isShowing());
        layout(page);
        // The message carries the row texts, so a failure shows what the list held.
        assertFalse(texts(list).toString(), texts(list).contains("手指画的春天"));
        assertTrue(texts(list).stream().anyMatch(t -> t.endsWith("手指画")));
    }
}
