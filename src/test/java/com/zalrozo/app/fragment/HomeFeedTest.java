/*
 * Tests FragmentHome's feed on the hub: its recommended, following and experts tabs, paging and
 * pull-to-refresh, likes, follows, comments and sharing, plus banners chosen by location, the
 * start tip and ad, the music ad and the top tiles and bar. Feed contents are read from the
 * HomePageAdapter's list, while rows are found by moving the selection and running the main looper
 * with frames so the list lays out each position. Server effects are checked by reading Backoffice
 * tables through has, and some steps run inside Backoffice.slow to act while a request is pending.
 * FragmentHome's static page indexes are reset before each test, and the screen is configured as
 * 360 by 1200 dp.
 */
package com.zalrozo.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityBanner;
import com.zalrozo.app.activity.ActivityComment;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.activity.ActivityStickUsers;
import com.zalrozo.app.other.zxing.CaptureActivity;
import com.zalrozo.app.zstyle.activity.ActivityAdStart;
import com.zalrozo.app.zstyle.activity.GuanZhuHaoYouActivity;
import com.zalrozo.app.zstyle.activity.ParentingProjectActivity;
import com.zalrozo.app.zstyle.adapter.HomePageAdapter;
import com.zalrozo.app.zstyle.model.HomePageEXModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Backoffice;
import server.Store;

/** The home feed (tab 首页) and what it offers: tabs, paging, refresh, likes, follows... */
@Config(qualifiers = "w360dp-h1200dp")
public class HomeFeedTest extends AppTest {

    @Before
    public void newProcess() {
        // the feed's page indexes are static: a new process starts them at 0
        FragmentHome.PAGE_INDEX_TJ = 0;
        FragmentHome.PAGE_INDEX_GZ = 0;
        FragmentHome.PAGE_INDEX_DR = 0;
    }

    /** Runs the main looper for ms of (looper) time: layout passes and delayed posts. */
    private static void frames(long ms) {
        // Moves the main looper's clock ahead by ms and runs what falls due, so a setSelection or
        // a posted step takes effect; 20 ms follows each scroll step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static ListView feed(ActivityHomePageFragment hub) {
        return hub.findViewById(R.id.lv_course_user);
    }

    @SuppressWarnings("unchecked")
    private static List<HomePageEXModel> items(ActivityHomePageFragment hub) {
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, so
        // the HomePageAdapter is taken from inside it; the returned list is a copy, so later adds
        // to the feed do not change it.
        ListAdapter a = feed(hub).getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return new ArrayList<>(((HomePageAdapter) a).getList());
    }

    private static List<String> intros(ActivityHomePageFragment hub) {
        List<String> out = new ArrayList<>();
        for (HomePageEXModel m : items(hub)) {
            out.add(m.getIntro());
        }
        return out;
    }

    private ActivityHomePageFragment hubWithFeed() {
        ActivityHomePageFragment hub = open(ActivityHomePageFragment.class);
        // Waits for at least one item, then runs 50 ms of frames so rows are laid out before any
        // test looks for them.
        waitFor("the feed", () -> items(hub).size() > 0);
        frames(50);
        return hub;
    }

    /** The feed row showing the item with that intro, scrolled into view. */
    private static View row(ActivityHomePageFragment hub, String intro) {
        // Selects each position in turn and scans the laid-out children after 20 ms of frames.
        // Content matches when it ends with the intro, so text shown before the intro does not
        // matter, and an intro found nowhere fails with AssertionError. The view returned can be
        // rebound later, which is why tests call row again after each action.
        ListView lv = feed(hub);
        for (int pos = 0; pos < lv.getCount(); pos++) {
            lv.setSelection(pos);
            frames(20);
            for (int i = 0; i < lv.getChildCount(); i++) {
                TextView content = lv.getChildAt(i).findViewById(R.id.tv_content);
                if (content != null && content.getText().toString().endsWith(intro)) {
                    return lv.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + intro);
    }

    private static boolean has(String table, Object... kv) {
        // kv holds column and value pairs; a row matches when each value, turned into a String,
        // equals Store.text of that column, so has("likes", "uid", 7, "type", "course") checks two
        // columns. With no pairs any row matches, and an odd count throws
        // ArrayIndexOutOfBoundsException on the missing value.
        for (Map<String, Object> r : Backoffice.table(server, table)) {
            boolean all = true;
            for (int i = 0; i < kv.length; i += 2) {
                all &= String.valueOf(kv[i + 1]).equals(Store.text(r.get((String) kv[i])));
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** Pulls the list down past its header and lets go. */
    private static void pull(ListView lv) {
        // Every event carries the same time t; the finger goes down at y 10, moves in 19 steps of
        // 50 from 60 to 960 and lifts at 1000.
        long t = SystemClock.uptimeMillis();
        lv.setSelection(0);
        frames(20);
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 1000; y += 50) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    /** Scrolls the feed row by row to its end: every item is shown once. */
    private static void scrollThrough(ActivityHomePageFragment hub) {
        ListView lv = feed(hub);
        // Selecting each position in turn with 20 ms of frames binds every item's row at least
        // once.
        for (int pos = 0; pos < lv.getCount(); pos++) {
            lv.setSelection(pos);
            frames(20);
        }
    }

    @Test
    public void recommendedFeedPagesOnScrollAndRefreshesOnPull() throws Exception {
        logIn("13900000105");
        ActivityHomePageFragment hub = hubWithFeed();
        assertEquals(10, items(hub).size());
        assertEquals("手指画的春天", text(row(hub, "手指画的春天"), R.id.tv_content));
        // all is the total the server reports when asked for a 100-item page; Gson reads JSON
        // numbers in an untyped Map as Double, hence the cast. It must exceed the first page's 10
        // items, so a second page exists.
        int all = ((Double) ((Map<?, ?>) new Gson().fromJson(call("mainListOne", "pageSize", "100"),
                Map.class).get("data")).get("resultCount")).intValue();
        assertTrue(all > 10);

        // scrolling to the end asks for the next page
        ListView lv = feed(hub);
        lv.setSelection(lv.getCount() - 1);
        // Selecting the last position leads to the next page being loaded; the wait ends only when
        // the feed holds every item the server counted.
        waitFor("the second page", () -> items(hub).size() == all);
        // the logged-in user scrolls through every item, organisations and theirs included
        List<Integer> kinds = new ArrayList<>();
        for (HomePageEXModel m : items(hub)) {
            kinds.add(m.getDataType());
        }
        // Data types 3, 4 and 5 must all occur, so the scroll below binds rows of each.
        assertTrue(kinds.toString(), kinds.contains(3) && kinds.contains(4) && kinds.contains(5));
        scrollThrough(hub);

        // someone publishes a work; pulling the list down shows it first
        String other = tokenOf("13900000102");
        call("createHomeWork", "token", other, "courseId", "2", "imgurl", "a.png",
                "intro", "我的新作品");
        // After another account publishes a work, the pull puts it at the top and brings the feed
        // back to a single 10-item page.
        pull(lv);
        waitFor("the refreshed feed", () -> intros(hub).contains("我的新作品"));
        assertEquals("我的新作品", items(hub).get(0).getIntro());
        assertEquals(10, items(hub).size());

        // the hub again in the same run starts at the first page
        ActivityHomePageFragment again = hubWithFeed();
        // The second hub opened in the same test must also start at the first page, with the new
        // work at the top.
        assertEquals("我的新作品", items(again).get(0).getIntro());
        scrollThrough(again);
    }

    /** A pull while the next page is still loading shows the first page again. */
    @Test
    public void pullWhileTheNextPageLoadsShowsTheFirstPageAgain() {
        ActivityHomePageFragment hub = hubWithFeed();
        List<String> first = intros(hub);
        ListView lv = feed(hub);
        // Inside the slow block the last row is selected, setting off the next-page request, and
        // the pull follows while that request is still out; afterwards the feed must begin with
        // the same items as the first page did.
        Backoffice.slow(server, () -> {
            lv.setSelection(lv.getCount() - 1);
            frames(20);
            pull(lv);
        });
        waitFor("the first page", () -> intros(hub).size() >= first.size());
        assertEquals(first, intros(hub).subList(0, first.size()));
    }

    /** 关注 answered after the user went back to 推荐 leaves 推荐 as it is. */
    @Test
    public void aFollowingPageAnsweredAfterLeavingTheTabStaysOffTheShownTab() throws Exception {
        logIn("13900000106");
        ActivityHomePageFragment hub = hubWithFeed();
        List<String> shown = intros(hub);
        View bar = hub.findViewById(R.id.rl_home_title_top);
        // Both tab taps run inside the slow block, so the 关注 answer comes after 推荐 is chosen
        // again; settle lets that answer arrive before the feed is compared.
        Backoffice.slow(server, () -> {
            bar.findViewById(R.id.tv_gz).performClick();
            bar.findViewById(R.id.tv_tj).performClick();
        });
        settle();
        assertEquals(shown, intros(hub));
    }

    @Test
    public void likesFollowsCommentsAndSharesFromTheFeed() throws Exception {
        logIn("13900000101");
        ActivityHomePageFragment hub = hubWithFeed();
        int me = me();

        // like a work (user 2's)
        View work = row(hub, "手指画的春天");
        work.findViewById(R.id.ll_zan).performClick();
        // Rows are fetched again after each click because the list may have rebound the earlier
        // view; tv_zan must read 1, and the likes table must hold a homework like with sourceId 2.
        waitFor("the like", () -> "1".equals(text(row(hub, "手指画的春天"), R.id.tv_zan)));
        assertTrue(has("likes", "uid", me, "type", "homework", "sourceId", 2));
        // and a course
        row(hub, "小手指也能画出大世界").findViewById(R.id.ll_zan).performClick();
        waitFor("the course like", () -> "1".equals(text(row(hub, "小手指也能画出大世界"), R.id.tv_zan)));
        assertTrue(has("likes", "uid", me, "type", "course", "sourceId", 2));

        // follow its author: every row of user 2 shows it
        row(hub, "手指画的春天").findViewById(R.id.isAttention).performClick();
        waitFor("the follow", () -> "已关注".equals(text(row(hub, "手指画的春天"), R.id.isAttention)));
        // The course row by the same author shows 已关注 without a tap of its own.
        assertEquals("已关注", text(row(hub, "小手指也能画出大世界"), R.id.isAttention));
        assertTrue(has("attentions", "uid", me, "toUid", 2));

        // the 关注 tab shows what user 2 made
        row(hub, "手指画的春天");
        // The feed goes back to its top, with frames run, before the tab is switched.
        feed(hub).setSelection(0);
        frames(20);
        hub.findViewById(R.id.tv_gz).performClick();
        // The following tab must list user 2's course and must not list 第一次做黏土.
        waitFor("the following tab", () -> intros(hub).contains("小手指也能画出大世界")
                && !intros(hub).contains("第一次做黏土"));

        // unfollow, after saying yes
        row(hub, "小手指也能画出大世界").findViewById(R.id.isAttention).performClick();
        // The unfollow asks first; the wait needs both the row text to end in 关注 and the
        // attentions row to be gone from the server.
        tapDialogButton("确定");
        waitFor("the unfollow", () -> text(row(hub, "小手指也能画出大世界"), R.id.isAttention)
                .endsWith("关注") && !has("attentions", "uid", me, "toUid", 2));

        // comment opens the comment screen for that course
        row(hub, "小手指也能画出大世界").findViewById(R.id.ll_pl).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(ActivityComment.class.getName(), next.getComponent().getClassName());
        // The comment screen is started with type 1 and the row's courseId 2.
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals(2, next.getIntExtra("courseId", 0));

        // share: the sheet opens; WeChat is not installed here
        row(hub, "小手指也能画出大世界").findViewById(R.id.ll_fx).performClick();
        PopupWindow sheet = popup();
        assertTrue(sheet.isShowing());
        tapText(sheet.getContentView(), "微信好友");
        // Tapping 微信好友 on the share sheet only shows this toast.
        assertEquals("未安装微信或者版本过低", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutTheFollowingTabLikeAndFollowAskForLogin() {
        ActivityHomePageFragment hub = hubWithFeed();
        hub.findViewById(R.id.tv_gz).performClick();
        waitFor("the login screen", () -> {
            // Logged out, choosing 关注 starts ActivityLogin; peek leaves the intent in place for
            // the next line to take and check type 4.
            Intent next = shadowOf(hub).peekNextStartedActivity();
            return next != null && ActivityLogin.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals(4, shadowOf(hub).getNextStartedActivity().getIntExtra("type", 0));
        // only the first refusal opens it: back to 推荐 and again 关注
        hub.findViewById(R.id.tv_tj).performClick();
        settle();
        assertTrue(items(hub).size() > 0);
        hub.findViewById(R.id.tv_gz).performClick();
        // The second 关注 shows an empty tab with ll_tjgz visible and starts no login screen.
        waitFor("the empty following tab", () -> items(hub).isEmpty());
        settle();
        frames(20);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_tjgz).getVisibility());
        assertNull(shadowOf(hub).getNextStartedActivity());

        hub.findViewById(R.id.tv_tj).performClick();
        settle();
        // A like and a follow from a 推荐 row each start ActivityLogin, and no like reaches the
        // likes table.
        row(hub, "手指画的春天").findViewById(R.id.ll_zan).performClick();
        assertEquals(ActivityLogin.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        row(hub, "手指画的春天").findViewById(R.id.isAttention).performClick();
        assertEquals(ActivityLogin.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Backoffice.table(server, "likes").isEmpty());
    }

    @Test
    public void expertsTabAndWhatTheFollowedDid() throws Exception {
        logIn("13900000103");
        String mine = token();
        String friend = tokenOf("13900000104");
        // Server state set up before the hub opens: this account follows uid 5, and the second
        // account likes homework 2 and comments on homework 1.
        call("attention", "token", mine, "uid", "5");
        call("likeHomeWork", "token", friend, "homeworkId", "2");
        call("commentHomeWork", "token", friend, "homeworkId", "1", "content", "真好看");
        ActivityHomePageFragment hub = hubWithFeed();

        hub.findViewById(R.id.tv_dr).performClick();
        waitFor("the experts tab", () -> intros(hub).contains("用黏土捏出可爱的小动物"));
        // The experts tab lists 手指画的春天 but not 第一次做黏土.
        assertTrue(intros(hub).contains("手指画的春天"));
        assertFalse(intros(hub).contains("第一次做黏土"));

        hub.findViewById(R.id.tv_gz).performClick();
        waitFor("the following tab", () -> intros(hub).contains("第一次做黏土"));
        View liked = row(hub, "手指画的春天");
        // In the following tab the 手指画的春天 row is marked 赞过 by 用户0104 with rl_op shown, and 第一次做黏土
        // is marked 评论过.
        assertEquals("赞过", text(liked, R.id.tv_type));
        assertEquals("用户0104", text(liked, R.id.tv_opnickname));
        assertEquals(View.VISIBLE, liked.findViewById(R.id.rl_op).getVisibility());
        assertEquals("评论过", text(row(hub, "第一次做黏土"), R.id.tv_type));
    }

    /** A fix as the Baidu client would report it. */
    private static BDLocation fix(String province, String city) {
        // Anonymous subclass in which only the four overridden getters give set values; latitude
        // and longitude are the same for every fix.
        return new BDLocation() {
            @Override
            public String getProvince() {
                return province;
            }

            @Override
            public String getCity() {
                return city;
            }

            @Override
            public double getLatitude() {
                return 30.27;
            }

            @Override
            public double getLongitude() {
                return 120.13;
            }
        };
    }

    private static ViewPager banners(ActivityHomePageFragment hub) {
        // The pager sits somewhere under ll_banner; findPager searches depth-first and gives null
        // when there is none.
        return (ViewPager) findPager(hub.findViewById(R.id.ll_banner));
    }

    private static View findPager(View v) {
        if (v instanceof ViewPager) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View p = findPager(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    private static int pages(ActivityHomePageFragment hub) {
        ViewPager pager = banners(hub);
        // 0 when there is no pager or no adapter yet, so this can be polled before the banners
        // exist.
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Test
    public void bannersFollowTheCityOfTheLocationFix() {
        ActivityHomePageFragment hub = hubWithFeed();
        FragmentHome home = null;
        // Keeps the last FragmentHome in the manager's list; with none, home stays null and the
        // location call below throws.
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            home = f instanceof FragmentHome ? (FragmentHome) f : home;
        }
        assertEquals(0, pages(hub));
        // The fix goes straight into FragmentHome's location callback, as if a location client had
        // delivered it.
        home.onReceiveLocation(fix("浙江省", "杭州市"));
        // 杭州's banners (and those of every city), the last and first repeated round the ends
        waitFor("the banners", () -> pages(hub) == 4);
        String cached = hub.getSharedPreferences("SanBox2", Context.MODE_PRIVATE).getString("currentLocation", "");
        // The cached location holds 杭州 without the trailing 市.
        assertTrue(cached, cached.contains("杭州") && !cached.contains("杭州市"));

        ViewPager pager = banners(hub);
        frames(20);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The child whose left edge equals the pager's scrollX is the page on screen; clicking
            // it must start course 1.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(ActivityCourseDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("courseId", 0));

        // the next start takes the city from the cache
        ActivityHomePageFragment again = hubWithFeed();
        // The second hub gets its 4 pages with no new fix delivered.
        waitFor("the cached city's banners", () -> pages(again) == 4);
    }

    @Test
    public void homeTipShowsOnceThenTheAdAtMostOnceADay() {
        ActivityAdStart start = open(ActivityAdStart.class);
        // The start page must finish first; the hub then gets 400 ms of frames before its popups
        // are read.
        waitFor("the start page", start::isFinishing);
        ActivityHomePageFragment hub = open(ActivityHomePageFragment.class);
        frames(400);
        PopupWindow tip = popup();
        assertTrue(tip.isShowing());
        assertTrue(texts(tip.getContentView()).contains("别忘记记录每个精彩的瞬间"));
        tip.getContentView().findViewById(R.id.tv_ok).performClick();
        // Closing the tip stores homeTip as true in SanBox2 and brings up the ad, a different
        // popup window.
        assertTrue(hub.getSharedPreferences("SanBox2", Context.MODE_PRIVATE).getBoolean("homeTip", false));
        PopupWindow ad = popup();
        assertTrue(ad != tip && ad.isShowing());
        tapText(ad.getContentView(), "关闭");
        assertFalse(ad.isShowing());
        // Closing the ad stores the time it was shown as a positive value.
        long shown = hub.getSharedPreferences("SanBox2", Context.MODE_PRIVATE).getLong("time", 0);
        assertTrue(shown > 0);

        // next start, same day: neither
        open(ActivityHomePageFragment.class);
        frames(400);
        // popup() still returns the closed ad, so no new window was shown on the same-day start.
        assertTrue(popup() == ad);

        // a day later: the ad again, not the tip
        hub.getSharedPreferences("SanBox2", Context.MODE_PRIVATE).edit()
                .putLong("time", shown - 25L * 60 * 60 * 1000).commit();
        // The stored time is moved back 25 × 60 × 60 × 1000 = 90,000,000 ms, 25 hours, so the last
        // ad lies more than a day back; the new popup must be the ad, shown by its iv_ad_tp.
        open(ActivityHomePageFragment.class);
        frames(400);
        PopupWindow again = popup();
        assertTrue(again != ad && again.isShowing());
        assertNotNull(again.getContentView().findViewById(R.id.iv_ad_tp));
    }

    /** The operator's music ad plays on the hub once its stream is ready, without holding the
     * hub up: on one player each time the user comes back, none once the hub closes. */
    @Test
    public void musicAdPlaysOnOnePlayerAtATime() {
        String song = server.url() + "/gimg/img/song.mp3";
        // Adds an ads row of type 108 whose link_url is the song.
        Backoffice.add(server, "ads", "id", 9, "type", 108, "title", "背景音乐", "intro", "",
                "imgurl", "", "url", "", "link_url", song);
        // Robolectric's MediaInfo gives the song 60000 ms of duration and a 3000 ms preparation
        // delay, which is why 3000 ms of frames move a player from PREPARING to STARTED.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song),
                new ShadowMediaPlayer.MediaInfo(60000, 3000));
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is recorded in order, so players.get(0) and
        // players.get(1) are the first and second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityAdStart start = open(ActivityAdStart.class);
        waitFor("the start page", start::isFinishing);
        ActivityHomePageFragment hub = open(ActivityHomePageFragment.class);
        // Opening the hub creates exactly one player and leaves it preparing while the hub carries
        // on.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(players.get(0)).getState());
        frames(3000);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        comeBack(hub);
        // Coming back ends the first player, and a second one starts 3000 ms later; closing the
        // hub ends that one too.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        frames(3000);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
        close(hub);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }

    private static String started(ActivityHomePageFragment hub, View tapped) {
        tapped.performClick();
        // getNextStartedActivity takes the intent off the queue, so each call sees only the start
        // its own click caused; with no start, assertNotNull fails.
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    @Test
    public void tilesNewsLineAndTopBarOpenTheirScreens() {
        ActivityAdStart start = open(ActivityAdStart.class);
        waitFor("the start page", start::isFinishing);
        ActivityHomePageFragment hub = hubWithFeed();
        View top = hub.findViewById(R.id.item_tuijian_top);
        // The top block shows the ad title, and each of its five tiles starts its own screen;
        // ll_rmdr also passes type stickUsers.
        assertEquals("本周亲子活动开始报名啦", text(top, R.id.tv_ad_title));
        assertEquals(ActivityBanner.class.getName(), started(hub, top.findViewById(R.id.ll_sstt)));
        assertEquals(ActivityCourse.class.getName(), started(hub, top.findViewById(R.id.ll_qzzj)));
        assertEquals(FragmentGridHomeWorks.class.getName(),
                started(hub, top.findViewById(R.id.ll_zpq)));
        top.findViewById(R.id.ll_rmdr).performClick();
        Intent experts = shadowOf(hub).getNextStartedActivity();
        assertEquals(ActivityStickUsers.class.getName(), experts.getComponent().getClassName());
        assertEquals("stickUsers", experts.getStringExtra("type"));
        assertEquals(ParentingProjectActivity.class.getName(),
                started(hub, top.findViewById(R.id.ll_yezt)));

        View bar = hub.findViewById(R.id.rl_home_title_top);
        // In the title bar, image_zx starts CaptureActivity and ll_yqhy starts
        // GuanZhuHaoYouActivity.
        assertEquals(CaptureActivity.class.getName(), started(hub, bar.findViewById(R.id.image_zx)));
        assertEquals(GuanZhuHaoYouActivity.class.getName(),
                started(hub, bar.findViewById(R.id.ll_yqhy)));
        // 赚金币 needs a login
        assertEquals(ActivityLogin.class.getName(), started(hub, bar.findViewById(R.id.ll_get_coins)));
    }
}
