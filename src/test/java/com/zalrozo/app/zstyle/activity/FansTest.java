/*
 * Tests the fans list against the server. fan() makes another user follow the logged-in one, and
 * rows() reads the visible list back as the title plus names. The tests cover the new-fans badge,
 * ordering, following back, a late answer on a reused row, and overlapping refreshes.
 */
package com.zalrozo.app.zstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityHomePageFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import server.Backoffice;

/** My fans, new ones first, and following them back. */
public class FansTest extends AppTest {

    /** A new user who follows `uid`; returns the fan's token. */
    private static String fan(String mobile, int uid) throws Exception {
        String token = tokenOf(mobile);
        // The follow is sent with the fan's token, so the fan is the caller and uid is the user
        // being followed.
        call("attention", "token", token, "uid", String.valueOf(uid));
        return token;
    }

    /** The fans' names in the list, in order, and the title row. */
    private List<String> rows(FansActivity screen) {
        ListView list = screen.findViewById(R.id.rl_fans);
        List<String> out = new ArrayList<>();
        // Reads only the children currently laid out; the title row has tv_title and no tv_name,
        // and rows with neither view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (name != null) {
                out.add(name.getText().toString());
            } else if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    /** Mine → 粉丝 with the new-fans badge: both fans listed, one followed back. */
    @Test
    public void fansFromMineAndFollowBack() throws Exception {
        logIn("13900000401");
        int me = me();
        String token = token();
        fan("13900000402", me);
        fan("13900000403", me);

        ActivityHomePageFragment hub = open(ActivityHomePageFragment.class);
        tap(hub, R.id.ll_wd);
        waitFor("the new-fans badge", () -> hub.findViewById(R.id.tv_new_fans_number)
                .getVisibility() == View.VISIBLE && text(hub, R.id.tv_new_fans_number).equals("2"));
        tapText(hub, "粉丝");
        FansActivity fans = follow(hub, FansActivity.class);
        waitFor("the fans", () -> rows(fans).size() == 3);
        // The title counts all fans, and newer fans come first, so 0403 is listed before 0402.
        assertEquals("[所有粉丝 (2), 用户0403, 用户0402]", rows(fans).toString());
        // Opening the list resets the server's newFansCount to 0.
        assertTrue(call("getSelfUserInfo", "token", token).contains("\"newFansCount\":0"));

        ListView list = fans.findViewById(R.id.rl_fans);
        TextView followBack = list.getChildAt(2).findViewById(R.id.tv_guanzhu);
        // A fan not yet followed back shows + 关注 before any click.
        assertEquals("+ 关注", followBack.getText().toString());
        followBack.performClick();
        waitFor("the follow back", () -> followBack.getText().toString().equals("已关注"));
        String star = call("getStar", "uid", String.valueOf(me));
        assertTrue(star, star.contains("\"nickname\":\"用户0403\""));

        // Seen fans become old ones; a later fan is new and comes first, all of them listed.
        close(fans);
        // Closing the screen marks the fans as seen; polling getNewFansEx until resultCount is 0
        // waits for that.
        waitFor("the fans seen", () -> {
            try {
                return call("getNewFansEx", "token", token).contains("\"resultCount\":0");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        fan("13900000404", me);
        FansActivity again = open(FansActivity.class);
        waitFor("all fans", () -> rows(again).size() == 4);
        // The count grows to 3 and the fan added after the first visit is listed first.
        assertEquals("[所有粉丝 (3), 用户0404, 用户0403, 用户0402]", rows(again).toString());
    }

    /** A follow answered after its row has moved on to another fan leaves that fan's button. */
    @Test
    public void followAnsweredAfterTheRowMovedOn() throws Exception {
        logIn("13900000407");
        int me = me();
        fan("13900000408", me);
        fan("13900000409", me);
        FansActivity fans = open(FansActivity.class);
        waitFor("the fans", () -> rows(fans).size() == 3);
        ListView list = fans.findViewById(R.id.rl_fans);
        View row = list.getChildAt(2);
        int pos = list.getPositionForView(row);
        Backoffice.slow(server, () -> {
            // Sends the follow and, before its answer arrives, rebinds the same row view to the
            // next adapter position, as the list does when it reuses a row on scroll.
            row.findViewById(R.id.tv_guanzhu).performClick();
            list.getAdapter().getView(pos + 1, row, list);
        });
        // Polls the server until the follow is stored, so the late answer has been produced.
        waitFor("the follow", () -> {
            try {
                return call("getStar", "uid", String.valueOf(me)).contains("用户0409");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Lets that answer reach the UI before the reused row is checked; it must still show the
        // other fan, unfollowed.
        settle();
        assertEquals("用户0408", text(row, R.id.tv_name));
        assertEquals("+ 关注", text(row, R.id.tv_guanzhu));
    }

    /** A pull to refresh while an earlier refresh is still on its way: each fan listed once. */
    @Test
    public void refreshWhileLoadingListsEachFanOnce() throws Exception {
        logIn("13900000405");
        fan("13900000406", me());
        FansActivity fans = open(FansActivity.class);
        waitFor("the fan", () -> rows(fans).size() > 1);
        fans.onRefresh();
        // The second refresh starts before the first is answered; the two settle calls below let
        // both answers land.
        fans.onRefresh();
        settle();
        settle();
        ListView list = fans.findViewById(R.id.rl_fans);
        List<String> names = new ArrayList<>();
        // Builds every adapter item with getView instead of reading the laid-out children, so a
        // duplicate anywhere in the data is counted; the title item has no tv_name and is skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        assertEquals("[用户0406]", names.toString());
    }
}
