/*
 * Tests the works circle fragment FragmentGridHomeWorks against the seeded server. It covers the
 * grid of works, the category strip that filters it, and the ll_liebiao toggle between grid and
 * list. It also covers liking a card, following an author from a list row and sharing a row. One
 * test adds twenty works so that paging is under way when a category is picked, and checks that
 * the result is that category alone.
 */
package com.zalrozo.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.myview.HorizontalListView;
import com.zalrozo.app.zstyle.utils.SanBoxShare;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The works circle (作品圈), grid and list, by category. */
public class WorksCircleTest extends AppTest {

    /** Home tile 作品圈: all works newest first, then one category, the list view, a work. */
    @Test
    public void browseByCategoryThenOpenAWork() throws Exception {
        FragmentGridHomeWorks circle = open(FragmentGridHomeWorks.class);
        GridView grid = circle.findViewById(R.id.gv_homework);
        // The seed data holds two works. A nonzero child count means the grid has laid out its
        // cards as well as received them.
        waitFor("the works", () -> grid.getAdapter().getCount() == 2 && grid.getChildCount() > 0);
        assertTrue(texts(grid).toString(), texts(grid).contains("手指画的春天"));
        assertTrue(texts(grid).contains("by 乐乐妈"));

        HorizontalListView categories = circle.findViewById(R.id.horizon_listview);
        waitFor("the categories", () -> categories.getAdapter() != null);
        assertEquals("[全部, 手工, 绘画, 游戏]", texts(categories).toString());
        // Position 1 of the strip [全部, 手工, 绘画, 游戏] is 手工.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        waitFor("the 手工 works", () -> grid.getAdapter().getCount() == 1);
        settle();
        assertTrue(texts(grid.getChildAt(0)).contains("第一次做黏土"));

        // ll_liebiao swaps the grid for lv_homework; the second tap below swaps back.
        tap(circle, R.id.ll_liebiao);
        ListView list = circle.findViewById(R.id.lv_homework);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        waitFor("the list row", () -> texts(list).contains("第一次做黏土"));

        tap(circle, R.id.ll_liebiao);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ActivityHomeWorkDetail detail = follow(circle, ActivityHomeWorkDetail.class);
        waitFor("the detail", () -> text(detail, R.id.tv_intro).equals("第一次做黏土"));
    }

    /** A category picked while the next page of all works loads shows that category only. */
    @Test
    public void categoryPickedWhileAPageLoads() throws Exception {
        String token = tokenOf("13900000102");
        // Twenty new works on top of the two seeded make 22, so a first page of 20 leaves one page
        // still to load.
        for (int i = 0; i < 20; i++) {
            call("createHomeWork", "token", token, "intro", "作品" + i,
                    "imgurl", server.url() + "/gimg/img/a.jpg");
        }
        FragmentGridHomeWorks circle = open(FragmentGridHomeWorks.class);
        GridView grid = circle.findViewById(R.id.gv_homework);
        HorizontalListView categories = circle.findViewById(R.id.horizon_listview);
        waitFor("the first page", () -> grid.getAdapter().getCount() == 20
                && categories.getAdapter() != null);
        // Selecting the last loaded card and laying out starts loading the next page of all works,
        // and the category is picked while that load runs.
        grid.setSelection(19);
        layout(circle);
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        // Waits until the count moves off 20, then settles so any late page of all works has time
        // to land. The grid must still hold only the single 手工 work.
        waitFor("the 手工 works", () -> grid.getAdapter().getCount() != 20);
        settle();
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(texts(grid).toString(), texts(grid).contains("第一次做黏土"));
    }

    /**
     * A card is liked once (a second tap only says so); a list row follows its author, and a
     * share the share service reports done counts on the work.
     */
    @Test
    public void likeACardAndFollowFromTheList() throws Exception {
        logIn("13900000501");
        FragmentGridHomeWorks circle = open(FragmentGridHomeWorks.class);
        GridView grid = circle.findViewById(R.id.gv_homework);
        waitFor("the works", () -> grid.getChildCount() == 2);
        View card = grid.getChildAt(0);
        card.findViewById(R.id.ll_zan).performClick();
        waitFor("the like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first card is work 2, and the server now gives it one like.
        assertTrue(call("homeworkDetail", "homeworkId", "2").contains("\"likes\":1"));
        // A second tap is refused on the client with a toast.
        card.findViewById(R.id.ll_zan).performClick();
        assertEquals("你已经点过赞了", ShadowToast.getTextOfLatestToast());

        tap(circle, R.id.ll_liebiao);
        ListView list = circle.findViewById(R.id.lv_homework);
        waitFor("the rows", () -> list.getChildCount() > 1);
        // The row at child index 1 is by user 2, whose fansNum becomes 1 once the follow goes
        // through.
        TextView follow = list.getChildAt(1).findViewById(R.id.isAttention);
        assertEquals("+关注", follow.getText().toString());
        follow.performClick();
        waitFor("the follow", () -> follow.getText().toString().equals("已关注"));
        assertTrue(call("getUserInfo", "uid", "2").contains("\"fansNum\":1"));

        // getChildAt counts visible children only, so the first visible position is subtracted to
        // reach the row at adapter position 1.
        list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.ll_fx).performClick();
        PopupWindow sheet = popup();
        assertTrue(sheet.isShowing());
        // SanBoxShare keeps its callback in the private field callBack. Calling onSucess on it
        // with WB makes the share finish, after which the work's shareCount on the server is 1.
        Field done = SanBoxShare.class.getDeclaredField("callBack");
        done.setAccessible(true);
        ((SanBoxShare.ShareCallBack) done.get(SanBoxShare.getInstance())).onSucess(SanBoxShare.WB);
        waitFor("the share", () -> "分享作品成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(call("homeworkDetail", "homeworkId", "2").contains("\"shareCount\":1"));
    }

    /** A list row that showed my own work, shown again for another's, offers to follow its author. */
    @Test
    public void rowOfMyWorkReusedForAnotherOffersFollow() throws Exception {
        logIn("13900000502");
        // With the user's own work added there are three works in all.
        call("createHomeWork", "token", token(), "imgurl", "a.jpg", "intro", "我的画");
        FragmentGridHomeWorks circle = open(FragmentGridHomeWorks.class);
        GridView grid = circle.findViewById(R.id.gv_homework);
        waitFor("the works", () -> grid.getChildCount() == 3);
        tap(circle, R.id.ll_liebiao);
        ListView list = circle.findViewById(R.id.lv_homework);
        waitFor("the rows", () -> texts(list).contains("我的画"));
        View mine = row(list, "我的画");
        // On the user's own work the follow button is GONE.
        assertEquals(View.GONE, mine.findViewById(R.id.isAttention).getVisibility());
        // Passes the own-work row as convertView for the next position, another's work. The reused
        // row must show the follow button again, VISIBLE with +关注.
        View other = list.getAdapter().getView(list.getPositionForView(mine) + 1, mine, list);
        assertEquals(View.VISIBLE, other.findViewById(R.id.isAttention).getVisibility());
        assertEquals("+关注", text(other, R.id.isAttention));
    }
}
