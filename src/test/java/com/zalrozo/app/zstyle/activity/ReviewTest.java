package com.zalrozo.app.zstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonParser;
import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseReview;
import com.zalrozo.app.activity.ActivityHomePageFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.SanBoxServer;

/** J21: moderators pass or refuse the courses of their plate. */
public class ReviewTest extends AppTest {

    /** 13800000002 moderates plate "1" (data file). */
    private static final String MODERATOR = "13800000002";

    private String token() {
        return context().getSharedPreferences("SanBox", 0).getString("token", "");
    }

    /** Logs out, then in as mobile (its password set here first when it is a data-file user). */
    private void switchTo(String mobile) throws Exception {
        call("sendVerifyCode", "mobile", mobile);
        call("updatePassword", "mobile", mobile, "password", "123456", "verifyCode",
                SanBoxServer.verifyCode(mobile));
        context().getSharedPreferences("SanBox", 0).edit().clear().commit();
        logIn(mobile);
    }

    /** A course the logged-in user publishes (as the publisher sends it); its id. */
    private String publish(String title, int category) throws Exception {
        String answer = call("createCourse", "token", token(), "title", title, "intro",
                title + "的做法", "imgurl", "cover.jpg", "price", "0", "ageLevel", "2",
                "category", String.valueOf(category), "courseType", "101",
                "effects", "[{\"id\":1}]", "steps", "[{\"title\":\"1\",\"intro\":\"准备材料\","
                        + "\"imgurl\":\"s1.jpg\"}]",
                "materials", "[{\"name\":\"彩纸\",\"remark\":\"2张\"}]", "tools", "[]");
        assertTrue(answer, answer.contains("\"errorCode\":9000"));
        String list = call("courseListBySelf", "token", token(), "status", "1");
        return String.valueOf(JsonParser.parseString(list).getAsJsonObject()
                .getAsJsonArray("results").get(0).getAsJsonObject().get("id").getAsInt());
    }

    private static View popup() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.getContentView();
    }

    /** Mine → 教程审核 → the course → 通过: it joins the catalogue, its author earns 20 gold. */
    @Test
    public void moderatorPassesACourse() throws Exception {
        logIn("13900002101");
        String author = token();
        String id = publish("折纸青蛙", 1);
        ActivityHomePageFragment hub = open(ActivityHomePageFragment.class);
        tap(hub, R.id.ll_wd);
        settle();
        assertEquals(View.GONE, hub.findViewById(R.id.ll_receive).getVisibility());

        switchTo(MODERATOR);
        ActivityHomePageFragment hub2 = open(ActivityHomePageFragment.class);
        tap(hub2, R.id.ll_wd);
        waitFor("the review row", () -> hub2.findViewById(R.id.ll_receive).getVisibility()
                == View.VISIBLE && "1".equals(text(hub2, R.id.tip_receive)));
        tap(hub2, R.id.rl_receive);
        MReviewActivity review = follow(hub2, MReviewActivity.class);
        waitFor("the pending course", () -> texts(review).contains("折纸青蛙"));
        ListView list = review.findViewById(R.id.rlv);
        list.getChildAt(0).performClick();
        ActivityCourseReview detail = follow(review, ActivityCourseReview.class);
        waitFor("the course", () -> texts(detail).contains("折纸青蛙的做法"));
        assertTrue(texts(detail).toString(), texts(detail).contains("步骤(共1步)"));
        tap(detail, R.id.tv_pass);
        ((android.widget.EditText) popup().findViewById(R.id.et_content)).setText("做得很好");
        popup().findViewById(R.id.tv_pass).performClick();
        waitFor("the pass", detail::isFinishing);
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());

        assertTrue(call("mainListOne").contains("折纸青蛙"));
        assertTrue(call("goldInfo", "token", author).contains("\"validAmount\":20"));
        String msg = call("messageSection", "token", author);
        assertTrue(msg, msg.contains("您的教程《折纸青蛙》已通过审核"));
        assertTrue(call("passModeratorCourse", "token", token(), "courseId", id)
                .contains("该教程已审核"));
    }
}
