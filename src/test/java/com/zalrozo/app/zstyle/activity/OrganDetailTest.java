/*
 * Robolectric tests that drive the organisation screens against the test server from AppTest. They
 * check both the texts on screen and the rows that Backoffice.table reads back from the server's
 * tables. Each test opens a screen through organ or open and uses waitFor to let asynchronous
 * loads land. It then taps views and uses follow to step into the screen that was started. Rows
 * added with Backoffice.add before a screen opens become part of what that screen loads. Work done
 * inside a Backoffice.slow block is used for taps made before a screen's data has come, after
 * which the test checks that nothing was started.
 */
package com.zalrozo.app.zstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ScheduleActivity;
import com.zalrozo.app.zstyle.event.OrganHomePageEvent;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.Backoffice;

/** An organisation's pages (plain and VIP), its branches, courses, activities, follow, booking. */
public class OrganDetailTest extends AppTest {

    /** The screen as the organisation list opens it. */
    private <T extends Activity> T organ(Class<T> screen, String orgCode) {
        // The orgCode extra is the only input these screens get here. closeTip runs straight after
        // opening, so every caller starts from the same screen state.
        T organ = open(screen, new Intent(context(), screen).putExtra("orgCode", orgCode));
        closeTip();
        return organ;
    }

    private static boolean bookingFormShown() {
        // Showing alone is not enough: the content must also hold tv_schedule_listener, which
        // tells the booking form apart from any other popup left current.
        return popup() != null && popup().isShowing()
                && popup().getContentView().findViewById(R.id.tv_schedule_listener) != null;
    }

    @Test
    public void followAnOrganisationAndSeeItsBranches() throws Exception {
        // Following needs a logged-in user; followNeedsALogin covers the case with no login.
        logIn("13900000011");
        OrganDetailActivity d = organ(OrganDetailActivity.class, "HZ0003");
        // Waiting on the follow label and a facility name together means both parts of the page
        // have been filled before assertShown runs.
        waitFor("the organisation", () -> shows(d, "+ 关注") && shows(d, "无线网络"));
        assertShown(d, "小树早教滨江中心", "杭州市滨江区江南大道20号",
                "营业时间:9:00-18:00", "0-1岁,1-2岁", "亲子", "其他1家分店", "无线网络", "家长点评 (0)");

        tap(d, R.id.tv_organ_attention);
        waitFor("followed", () -> shows(d, "已关注"));
        // Reading the server table checks that the follow was stored, not only that the label
        // changed.
        List<Map<String, Object>> follows = Backoffice.table(server, "orgAttentions");
        assertEquals(1, follows.size());
        assertEquals("HZ0003", follows.get(0).get("orgCode"));
        // a second look shows the follow and the new fan
        OrganDetailActivity again = organ(OrganDetailActivity.class, "HZ0003");
        // A fresh screen loads again from the server, so the kept label and the fan count prove
        // the follow was saved. The three spaces in the fan text must match exactly.
        waitFor("the follow kept", () -> shows(again, "已关注") && shows(again, "粉丝   1"));

        // This taps the first screen d, not again. Unfollowing asks first, and getLatestDialog
        // picks that confirmation dialog.
        tap(d, R.id.tv_organ_attention);
        Dialog confirm = ShadowDialog.getLatestDialog();
        tapText(confirm.getWindow().getDecorView(), "确定");
        waitFor("unfollowed", () -> shows(d, "+ 关注"));
        assertTrue(Backoffice.table(server, "orgAttentions").isEmpty());

        tap(d, R.id.rl_branch);
        OrganSubActivity branches = follow(d, OrganSubActivity.class);
        waitFor("the other branch", () -> shows(branches, "小树早教中心"));
        // The branch list leaves out the organisation it was opened from; its title is that
        // organisation's name followed by 的子机构.
        assertFalse(shows(branches, "小树早教滨江中心"));
        assertEquals("小树早教滨江中心的子机构", text(branches, R.id.tv_title));
        tapText(branches, "小树早教中心");
        // The started intent is only inspected. The branch HZ0001 opens OrganActivity, not
        // OrganDetailActivity, and passes its own orgCode.
        Intent vip = shadowOf(branches).getNextStartedActivity();
        assertEquals(OrganActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("HZ0001", vip.getStringExtra("orgCode"));
    }

    @Test
    public void followNeedsALogin() {
        OrganDetailActivity d = organ(OrganDetailActivity.class, "HZ0003");
        waitFor("the organisation", () -> shows(d, "+ 关注"));
        tap(d, R.id.tv_organ_attention);
        // settle lets pending work run, so a follow that landed late would still be caught by the
        // asserts below.
        settle();
        assertTrue(shows(d, "+ 关注"));
        assertTrue(Backoffice.table(server, "orgAttentions").isEmpty());
    }

    @Test
    public void coursesActivitiesPicturesAndMap() {
        // where the phone was last found
        SharedPreferenceUtils.addCurrentLocation(context(),
                "{\"city\":\"杭州\",\"lat\":30.180728,\"lng\":120.222178}");
        // The stored location is written before the screen opens, so the activity page reached
        // later can measure its distance from it.
        OrganDetailActivity d = organ(OrganDetailActivity.class, "HZ0002");
        waitFor("its course and activity", () -> shows(d, "创意水彩") && shows(d, "亲子绘画日"));
        // three of its four courses, and a way to all of them
        assertShown(d, "¥99.00 ¥129.00", "儿童素描", "创意手工", "更多课程");
        assertFalse(shows(d, "国画启蒙"));
        tapText(d, "更多课程");
        OrganCourseActivity courses = follow(d, OrganCourseActivity.class);
        waitFor("all its courses", () -> shows(courses, "国画启蒙") && shows(courses, "创意水彩"));
        // a row opens its course from its title
        tapText(courses, "国画启蒙");
        follow(courses, OrganCourseDetailActivity.class);

        tap(d, R.id.rl_organ_address);
        BaseMapActivity map = follow(d, BaseMapActivity.class);
        // The map shows the organisation's own coordinates (30.192), not the phone location stored
        // above (30.180728).
        assertEquals("纬度 30.192\n经度 120.204", text(map, R.id.tv_position));

        tap(d, R.id.ll_organ_environment_img);
        assertEquals("1/1", ((android.widget.TextView) popup().getContentView()
                .findViewById(R.id.tv_title)).getText().toString());
        // The picture popup is dismissed so the taps below reach the screen instead of the popup.
        popup().dismiss();

        // item_orang_class_1 is the first course slot on the page; its detail page shows 创意水彩.
        tap(d, R.id.item_orang_class_1);
        OrganCourseDetailActivity course = follow(d, OrganCourseDetailActivity.class);
        waitFor("the course", () -> shows(course, "创意水彩"));
        assertShown(course, "¥99.00", "¥129.00", "所属机构", "彩虹美术",
                "课程试听", "有", "8节", "90分钟", "作品展");
        tapText(course, "所属机构");
        // 所属机构 on a course leads back to the organisation's detail screen.
        Intent back = shadowOf(course).getNextStartedActivity();
        assertEquals(OrganDetailActivity.class.getName(), back.getComponent().getClassName());

        tapText(d, "更多活动");
        SportsListActivity list = follow(d, SportsListActivity.class);
        waitFor("the activities", () -> shows(list, "亲子绘画日"));
        tapText(list, "亲子绘画日");
        SportsDetailActivity sport = follow(list, SportsDetailActivity.class);
        waitFor("the activity", () -> shows(sport, "¥20.00"));
        // ten seats, ten taken; 2.2 km from the phone
        assertShown(sport, "已售罄", "0", "剩余学位", "彩虹美术", "2.2km");
        // A sold-out activity hides its order button instead of leaving it to be tapped.
        assertEquals(View.GONE, sport.findViewById(R.id.tv_order).getVisibility());
    }

    @Test
    public void vipOrganisationPages() {
        // HZ0001 uses the VIP screen OrganActivity, whose content sits in tabs (环境, 活动, 点评) rather
        // than on one page.
        OrganActivity vip = organ(OrganActivity.class, "HZ0001");
        waitFor("its home page", () -> shows(vip, "其他1家分店") && shows(vip, "感统")
                && shows(vip, "停车场") && shows(vip, "亲子律动课"));
        assertShown(vip, "小树早教中心", "4.8", "0-1岁1-2岁2-3岁",
                "亲子", "停车场", "无线网络", "亲子律动课", "¥2500.00");
        // the home page posts its height once it has one
        assertTrue(EventBus.getDefault().getStickyEvent(OrganHomePageEvent.class).getViewHeight() > 0);

        tapText(vip, "环境");
        android.widget.GridView pictures = vip.findViewById(R.id.gv_environment);
        // The grid only creates child views during layout, so layout(vip) runs on each poll before
        // its children are counted.
        waitFor("its pictures", () -> {
            layout(vip);
            return pictures.getChildCount() == 1;
        });
        pictures.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        assertEquals("1/1", ((android.widget.TextView) popup().getContentView()
                .findViewById(R.id.tv_title)).getText().toString());
        popup().dismiss();
        tapText(vip, "活动");
        waitFor("its activities", () -> shows(vip, "周末亲子运动会"));
        assertShown(vip, "¥30.00", "¥50.00");
        tapText(vip, "周末亲子运动会");
        follow(vip, SportsDetailActivity.class);
        tapText(vip, "亲子律动课");
        follow(vip, OrganCourseDetailActivity.class);
        tapText(vip, "点评");
        // The evaluation count and the no-review message are both on the 点评 tab, so one wait
        // covers the evaluation part and the empty review part.
        waitFor("its evaluation, no review yet", () -> shows(vip, "测评报告(1)")
                && shows(vip, "该机构还没有相关评价"));
        vip.findViewById(R.id.eva_ly).performClick();
        ActivityEvaList evaluations = follow(vip, ActivityEvaList.class);
        waitFor("the evaluations", () -> shows(evaluations, "测评师小王"));
        tapText(evaluations, "测评师小王");
        ActivityEvaDetail report = follow(evaluations, ActivityEvaDetail.class);
        // The report's paragraphs carry two leading full-width spaces, and the expected texts must
        // include them.
        assertShown(report, "小树早教中心测评", "　　教室",
                "　　环境安全，课程丰富");
    }

    @Test
    public void bookATrialLesson() {
        OrganDetailActivity d = organ(OrganDetailActivity.class, "HZ0002");
        waitFor("the organisation", () -> shows(d, "彩虹美术"));
        tapText(d, "预约试听");
        // 预约试听 starts ScheduleActivity, whose form is a popup over it rather than part of its
        // layout.
        ScheduleActivity booking = follow(d, ScheduleActivity.class);
        waitFor("the booking form", OrganDetailTest::bookingFormShown);
        View form = popup().getContentView();
        ((EditText) form.findViewById(R.id.et_phone)).setText("1391234");
        form.findViewById(R.id.tv_schedule_listener).performClick();
        assertEquals("请输入正确的联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_phone)).setText("13912345678");
        form.findViewById(R.id.tv_schedule_listener).performClick();
        // The booking screen finishes itself only after a successful booking, so isFinishing marks
        // the end of the request.
        waitFor("the booking", booking::isFinishing);
        assertEquals("预约成功,我们会尽快给您联系", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> booked = Backoffice.table(server, "appointments");
        assertEquals(1, booked.size());
        assertEquals("HZ0002", booked.get(0).get("orgCode"));
        assertEquals("13912345678", booked.get(0).get("phone"));

        // an activity is booked the same way, from its own page
        SportsDetailActivity sport = open(SportsDetailActivity.class,
                new Intent(context(), SportsDetailActivity.class).putExtra("activityId", "1"));
        waitFor("the activity", () -> shows(sport, "周末亲子运动会"));
        tapText(sport, "预约");
        ScheduleActivity activityBooking = follow(sport, ScheduleActivity.class);
        waitFor("the booking form", OrganDetailTest::bookingFormShown);
        View form2 = popup().getContentView();
        // On an activity's booking form the confirm button reads 确认预约.
        assertEquals("确认预约", ((android.widget.TextView) form2.findViewById(R.id.tv_schedule_listener))
                .getText().toString());
        ((EditText) form2.findViewById(R.id.et_phone)).setText("13912345679");
        form2.findViewById(R.id.tv_schedule_listener).performClick();
        waitFor("the second booking", activityBooking::isFinishing);
        assertEquals("HZ0001", Backoffice.table(server, "appointments").get(1).get("orgCode"));
    }

    /** Taps on a course page before its course has come start nothing; after, they do. */
    @Test
    public void aCoursePageTappedBeforeItLoads() {
        Intent intent = new Intent(context(), OrganCourseDetailActivity.class)
                .putExtra("orgCourseId", 3).putExtra("orgName", "彩虹美术");
        // A list carries the opened screen out of the lambda, which can only capture effectively
        // final locals.
        List<OrganCourseDetailActivity> opened = new java.util.ArrayList<>();
        Backoffice.slow(server, () -> {
            opened.add(open(OrganCourseDetailActivity.class, intent));
            tapText(opened.get(0), "预约试听");
            tapText(opened.get(0), "查看评论");
            tapText(opened.get(0), "立即购买");
        });
        OrganCourseDetailActivity course = opened.get(0);
        waitFor("the course", () -> shows(course, "创意水彩"));
        // None of the three taps made before the course came started a screen.
        assertNull(shadowOf(course).getNextStartedActivity());
        tapText(course, "预约试听");
        assertEquals("HZ0002", follow(course, ScheduleActivity.class).getIntent().getStringExtra("orgCode"));
    }

    @Test
    public void anActivityTappedBeforeItLoadsOpensNothing() {
        // The assert sits inside the slow block, so it checks the taps while the activity is still
        // loading.
        Backoffice.slow(server, () -> {
            SportsDetailActivity sport = open(SportsDetailActivity.class,
                    new Intent(context(), SportsDetailActivity.class).putExtra("activityId", "1"));
            tap(sport, R.id.tv_order);
            tap(sport, R.id.tv_buy);
            assertNull(shadowOf(sport).getNextStartedActivity());
        });
    }

    @Test
    public void moreActivitiesThanAPageLoadOnScrolling() {
        for (int i = 1; i <= 9; i++) {
            // The day digit 10 - i runs from 9 down to 1, so activity i gets older as i grows. The
            // string only forms a two-digit day while i stays within 1..9.
            Backoffice.add(server, "orgActivities", "orgCode", "HZ0002", "title", "活动" + i,
                    "imgurl", "", "price", "1000", "createTime", "2016-01-0" + (10 - i) + " 10:00:00");
        }
        SportsListActivity list = open(SportsListActivity.class,
                new Intent(context(), SportsListActivity.class).putExtra("orgCode", "HZ0002"));
        // The first page ends before 活动8, so the last rows need a second request.
        waitFor("the first page", () -> shows(list, "活动7"));
        assertFalse(shows(list, "活动8"));
        // the user scrolls: the last row but one ends the window
        AbsListView grid = list.findViewById(R.id.gv_sports);
        // Robolectric does not scroll, so the private scroll listener is read by reflection and
        // called directly.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(grid, "mOnScrollListener");
        // The first visible row 0 plus 7 visible rows gives 7, one short of the total of 8. That
        // position is what triggers the next page.
        scroll.onScroll(grid, 0, 7, 8);
        waitFor("the second page", () -> shows(list, "活动8") && shows(list, "活动9"));
    }

    /** Leaving an organisation's page before its categories have come closes it quietly. */
    @Test
    public void leavingBeforeTheCategoriesCome() throws Exception {
        List<OrganActivity> opened = new ArrayList<>();
        Backoffice.slow(server, () -> opened.add(open(OrganActivity.class,
                new Intent(context(), OrganActivity.class).putExtra("orgCode", "HZ0001"))));
        OrganActivity vip = opened.get(0);
        // the organisation has come, not yet shown
        Thread.sleep(500);
        Backoffice.slow(server, () -> {
            // shown, its home page asks for the categories; the user leaves
            shadowOf(Looper.getMainLooper()).idle();
            close(vip);
        });
        // Nothing is asserted; the test fails only if something throws after the screen has
        // closed.
        settle();
    }

    /** The row a course without categories takes over from another course shows no category. */
    @Test
    public void aCourseWithoutCategoriesShowsNoneInAReusedRow() {
        for (String org : new String[] {"HZ0001", "HZ0002"}) {
            // Each organisation gets one course with an empty categoryTagCn, the case the reused
            // row must show without a category.
            Backoffice.add(server, "orgCourses", "orgCode", org, "title", "绘本" + org,
                    "imgs", Arrays.asList(""), "price", 9900, "ageTagCn", "3-6岁",
                    "categoryTagCn", "", "createTime", "2016-05-09 10:00:00");
        }
        OrganActivity vip = organ(OrganActivity.class, "HZ0001");
        waitFor("its courses", () -> shows(vip, "绘本HZ0001"));
        ListView vipCourses = vip.findViewById(R.id.ptr_course);
        // Row 2 is bound into the view row 0 made; 亲子 must not carry over from the earlier row.
        assertFalse(reusedRow(vipCourses.getAdapter(), 0, 2, vipCourses).contains("亲子"));

        OrganCourseActivity courses = open(OrganCourseActivity.class,
                new Intent(context(), OrganCourseActivity.class).putExtra("orgCode", "HZ0002"));
        waitFor("its courses", () -> shows(courses, "绘本HZ0002"));
        ListView list = courses.findViewById(R.id.rlv_organ_course);
        // This list has a header, so the wrapped adapter is used; its positions count data rows
        // only.
        Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertFalse(reusedRow(rows, 0, 4, list).contains("美术"));
    }

    /** The texts of row next, shown in the row view that showed row shown (a list scrolled). */
    private static List<String> reusedRow(Adapter rows, int shown, int next, ListView list) {
        // The inner getView makes a fresh view for the shown row. Passing it as convertView for
        // next copies how ListView recycles rows.
        return texts(rows.getView(next, rows.getView(shown, null, list), list));
    }

    /** An evaluation report without pictures is listed beside one with a picture, and opens. */
    @Test
    public void anEvaluationWithoutPicturesIsShown() {
        // This report has an empty headimgurl and no pictures; with it the page count goes from
        // 测评报告(1) to (2).
        Backoffice.add(server, "orgEvaluations", "orgCode", "HZ0001", "title", "复评",
                "intro", "师资稳定", "nickname", "测评师小李", "headimgurl", "", "userId", 2,
                "createTime", "2016-06-01 10:00:00");
        OrganActivity vip = organ(OrganActivity.class, "HZ0001");
        waitFor("its home page", () -> shows(vip, "亲子律动课"));
        tapText(vip, "点评");
        waitFor("its evaluations", () -> shows(vip, "测评报告(2)") && shows(vip, "测评师小李"));
        vip.findViewById(R.id.eva_ly).performClick();
        ActivityEvaList evaluations = follow(vip, ActivityEvaList.class);
        waitFor("the evaluations", () -> shows(evaluations, "测评师小李") && shows(evaluations, "测评师小王"));
        tapText(evaluations, "测评师小李");
        ActivityEvaDetail report = follow(evaluations, ActivityEvaDetail.class);
        assertShown(report, "复评", "　　师资稳定");
    }
}
