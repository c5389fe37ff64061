/*
 * Tests ordering an organisation's course or activity: creating the order, paying, the paid branch
 * with its confirmation code, expiry, and reviews after the lesson. Orders are checked in the
 * server's "orders" table, read through Backoffice. Backoffice.setOrder changes an order on the
 * server to simulate payment, attendance or age. Alipay.cashier is a static hook that stays across
 * tests. With it null, the tests expect an Alipay order to stay unpaid. Tests that set it mark the
 * order paid on the server and return whether the payment went through. The @After method sets it
 * back to null. buyCourse, onlyOrder and orderDetail let each test reach the order screens and the
 * single order it made.
 */
package com.zalrozo.app.zstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.zstyle.pay.Alipay;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Backoffice;

/** Orders of an organisation's course or activity, paying (unpaid), the paid branch, reviews. */
public class OrderTest extends AppTest {

    @After
    public void nothingPaysAgain() {
        // Without this reset, a cashier set by one test would still pay orders in the next.
        Alipay.cashier = null;
    }

    /** The order screen of course 1, as its course page opens it. */
    private OrderSubmitActivity buyCourse() {
        // Opens course 1 with the organisation's name as an extra; that name is what the order
        // pages show later.
        OrganCourseDetailActivity course = open(OrganCourseDetailActivity.class,
                new Intent(context(), OrganCourseDetailActivity.class).putExtra("orgCourseId", 1)
                        .putExtra("orgName", "小树早教中心"));
        // The title must be on screen before 立即购买 is tapped, or the tap has no course to order.
        waitFor("the course", () -> shows(course, "亲子律动课"));
        tapText(course, "立即购买");
        return follow(course, OrderSubmitActivity.class);
    }

    private Map<String, Object> onlyOrder() {
        List<Map<String, Object>> orders = Backoffice.table(server, "orders");
        // Exactly one order: a duplicate from a double submit, or none at all, fails here.
        assertEquals(1, orders.size());
        return orders.get(0);
    }

    private OrderDetailActivity orderDetail(String orderNo) {
        return open(OrderDetailActivity.class,
                new Intent(context(), OrderDetailActivity.class).putExtra("orderNo", orderNo));
    }

    private void tapInPopup(String text) {
        // Taps inside the current popup's content view, such as the choice of payment method.
        tapText(popup().getContentView(), text);
    }

    @Test
    public void buyACourseWithAlipayTheOrderStaysUnpaid() throws Exception {
        logIn("13900000021");
        OrderSubmitActivity submit = buyCourse();
        assertShown(submit, "亲子律动课", "0-3岁", "¥199.00", "课程总价");

        // Without a payment method no order is made; only the toast shows.
        tap(submit, R.id.tv_create_order);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertTrue(Backoffice.table(server, "orders").isEmpty());

        tap(submit, R.id.rb_alipay);
        type(submit, R.id.et_remark, "周末上课");
        tap(submit, R.id.tv_create_order);
        // The submit screen finishes once the payment has answered, even though nothing was paid.
        waitFor("the payment's answer", submit::isFinishing);
        Map<String, Object> order = onlyOrder();
        // Status 1 is unpaid, orderType 101 a course and payType 101 Alipay.
        assertEquals("1", order.get("status"));
        assertEquals("101", order.get("orderType"));
        assertEquals("101", order.get("payType"));
        // Money is kept in cents: ¥199.00 × 100 = 19900.
        assertEquals(19900, order.get("payMoney"));
        assertEquals("周末上课", order.get("remark"));

        OrderDetailActivity detail = follow(submit, OrderDetailActivity.class);
        assertEquals(order.get("orderNo"), detail.getIntent().getStringExtra("orderNo"));
        waitFor("the unpaid order", () -> shows(detail, "待付款"));
        assertShown(detail, "请在下单后30分钟内完成付款", "小树早教中心", "亲子律动课", "周末上课", "付款",
                "订单编号:" + order.get("orderNo"));
    }

    @Test
    public void myOrdersNeedALoginAndPayAgainWithWeChat() throws Exception {
        // Nobody is logged in yet, so 早教机构订单 leads to the login screen instead of the orders.
        ActivityHomePageFragment hub = open(ActivityHomePageFragment.class);
        closeTip();
        tap(hub, R.id.ll_wd);
        tapText(hub, "早教机构订单");
        assertEquals(ActivityLogin.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        logIn("13900000022");
        OrderSubmitActivity submit = buyCourse();
        tap(submit, R.id.rb_wxpay);
        tap(submit, R.id.tv_create_order);
        waitFor("the order", () -> !Backoffice.table(server, "orders").isEmpty());
        settle();
        // the WeChat stand-in pays nothing: the order stays unpaid, the page stays
        assertEquals("1", onlyOrder().get("status"));
        // WeChat pay is stored as payType 201.
        assertEquals("201", onlyOrder().get("payType"));
        assertTrue(!submit.isFinishing());

        ActivityHomePageFragment mine = open(ActivityHomePageFragment.class);
        closeTip();
        tap(mine, R.id.ll_wd);
        tapText(mine, "早教机构订单");
        MOrderActivity orders = follow(mine, MOrderActivity.class);
        waitFor("my order", () -> shows(orders, "亲子律动课"));
        assertShown(orders, "小树早教中心", "待付款", "¥199.00", "付款");
        tapText(orders, "付款");
        // Paying again from the order list with Alipay switches the same order to payType 101, and
        // it stays unpaid.
        tapInPopup("支付宝");
        settle();
        assertEquals("101", onlyOrder().get("payType"));
        assertEquals("1", onlyOrder().get("status"));

        // The 待确认 tab holds paid orders, and there are none.
        tapText(orders, "待确认");
        waitFor("no paid order", () -> shows(orders, "您还没有相关订单"));
    }

    @Test
    public void aPaidOrderShowsItsCodeAndIsReviewedAfterTheLesson() throws Exception {
        logIn("13900000023");
        // test only: the cashier pays, and the pay service tells the server so
        Alipay.cashier = (order, price) -> {
            Backoffice.setOrder(server, order.getOrderNo(), "status", "2", "confirmCode", "80261137");
            return "199.00".equals(price);
        };
        OrderSubmitActivity submit = buyCourse();
        tap(submit, R.id.rb_alipay);
        tap(submit, R.id.tv_create_order);
        // Payment ends by starting the paid screen, OrderSucessActivity, instead of finishing with
        // the unpaid detail.
        waitFor("the payment", () -> shadowOf(submit).peekNextStartedActivity() != null);
        OrderSucessActivity paid = follow(submit, OrderSucessActivity.class);
        waitFor("the paid order", () -> shows(paid, "待确认"));
        assertShown(paid, "请及时去机构确认订单信息", "小树早教中心", "合计:  ¥199.00");

        tapText(paid, "查看订单");
        OrderDetailActivity detail = follow(paid, OrderDetailActivity.class);
        waitFor("the code", () -> shows(detail, "80261137"));
        // A paid order has no bottom buttons; its QR image opens a popup instead.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_bottom_btn).getVisibility());
        tap(detail, R.id.qrImage);
        assertTrue(popup().isShowing());

        // the organisation marks the lesson attended
        String orderNo = (String) onlyOrder().get("orderNo");
        // Status 5 is an attended order, which the detail offers to review.
        Backoffice.setOrder(server, orderNo, "status", "5");
        OrderDetailActivity attended = orderDetail(orderNo);
        waitFor("the review button", () -> shows(attended, "评价"));
        assertShown(attended, "待评价", "真实的评价可以得到更好服务");
        tapText(attended, "评价");
        OrderEvaluateActivity review = follow(attended, OrderEvaluateActivity.class);
        // Submitting checks the stars first and then the text; each missing one gets its own
        // toast.
        tapText(review, "提交");
        assertEquals("请选择评价星级", ShadowToast.getTextOfLatestToast());
        ((RatingBar) review.findViewById(R.id.r_bar)).setRating(4);
        tapText(review, "提交");
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        type(review, R.id.et_order_evaluate, "老师很耐心");
        tapText(review, "提交");
        waitFor("the review", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> reviews = Backoffice.table(server, "orgReviews");
        assertEquals(1, reviews.size());
        // The review stores the score of 4 and the organisation's code HZ0001, and the order's
        // reviewStatus turns to 1.
        assertEquals(4, reviews.get(0).get("score"));
        assertEquals("HZ0001", reviews.get(0).get("orgCode"));
        assertEquals("1", onlyOrder().get("reviewStatus"));

        OrderDetailActivity reviewed = orderDetail(orderNo);
        waitFor("reviewed", () -> shows(reviewed, "已评价"));
        // The reviewed detail shows five star views in ll_star, although the score was 4.
        assertEquals(5, ((android.view.ViewGroup) reviewed.findViewById(R.id.ll_star)).getChildCount());
        ParentCommentActivity comments = open(ParentCommentActivity.class,
                new Intent(context(), ParentCommentActivity.class).putExtra("orgCode", "HZ0001"));
        waitFor("the review on the organisation", () -> shows(comments, "老师很耐心"));
        OrganCourseDetailActivity course = open(OrganCourseDetailActivity.class,
                new Intent(context(), OrganCourseDetailActivity.class).putExtra("orgCourseId", 1));
        waitFor("the review on its courses", () -> shows(course, "老师很耐心"));
        // an order is reviewed once
        assertTrue(call("discussOrders", "orderNo", orderNo, "orgCode", "HZ0001", "score", "5",
                "reviewStatus", "1", "content", "再评一次", "token", token()).contains("该订单暂不能评价"));
    }

    /** Taps on a paid order's pages before the order has come: they wait for it, nothing breaks. */
    @Test
    public void tapsBeforeThePaidOrderArrives() throws Exception {
        logIn("13900000027");
        // This cashier marks the order paid and reports success whatever the price.
        Alipay.cashier = (order, price) -> {
            Backoffice.setOrder(server, order.getOrderNo(), "status", "2", "confirmCode", "80261138");
            return true;
        };
        OrderSubmitActivity submit = buyCourse();
        tap(submit, R.id.rb_alipay);
        tap(submit, R.id.tv_create_order);
        waitFor("the payment", () -> shadowOf(submit).peekNextStartedActivity() != null);
        String orderNo = (String) onlyOrder().get("orderNo");
        // While the server's answers are held, the paid screen and the detail open and their
        // course and organisation rows are tapped; none of the taps starts a screen.
        Backoffice.slow(server, () -> {
            OrderSucessActivity paid = follow(submit, OrderSucessActivity.class);
            tapText(paid, "查看订单");
            OrderDetailActivity detail = orderDetail(orderNo);
            tap(detail, R.id.rl_course);
            tap(detail, R.id.rl_organ);
            assertNull(shadowOf(detail).getNextStartedActivity());
        });
        // Once answers flow again, a fresh detail shows the code and its organisation row opens
        // OrganActivity.
        OrderDetailActivity detail = orderDetail(orderNo);
        waitFor("the code", () -> shows(detail, "80261138"));
        tap(detail, R.id.rl_organ);
        assertEquals(OrganActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** An attended order of course 1 reviewed with text. */
    private void review(String text) throws Exception {
        // Creates the order on the server directly, with 19900 as the course's price; the last row
        // of the table is taken as the order just made.
        call("createOrders", "orderType", "101", "payType", "101", "totalMoney", "19900",
                "payMoney", "19900", "otherId", "HZ0001", "goodsJson", "[{\"id\":1,\"amount\":1}]",
                "token", token());
        List<Map<String, Object>> orders = Backoffice.table(server, "orders");
        String orderNo = (String) orders.get(orders.size() - 1).get("orderNo");
        // Only an attended order (status 5) may be reviewed.
        Backoffice.setOrder(server, orderNo, "status", "5");
        call("discussOrders", "orderNo", orderNo, "orgCode", "HZ0001", "score", "5",
                "content", text, "token", token());
    }

    /** A pull to refresh of the reviews while their next page is on its way: newest first, once. */
    @Test
    public void reviewsPulledWhileTheNextPageLoads() throws Exception {
        logIn("13900000028");
        // Twenty-one reviews, so they fill more than one page of the list.
        for (int i = 1; i <= 21; i++) {
            review("第" + i + "条评价");
        }
        ParentCommentActivity comments = open(ParentCommentActivity.class,
                new Intent(context(), ParentCommentActivity.class).putExtra("orgCode", "HZ0001"));
        ListView list = comments.findViewById(R.id.rlv_comment);
        waitFor("a page of reviews", () -> shows(comments, "第21条评价"));
        // Selecting the last row and laying out makes the list ask for the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        layout(comments);
        // the next page has come back, not yet shown, when the user pulls
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> "HttpUtils".equals(t.getName()))) {
            Thread.sleep(20);
        }
        // Calls the refresh directly, as a pull would, while the next page's answer is still to be
        // shown.
        comments.onRefresh();
        settle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row afresh; rows without a comment view, such as a footer, are skipped.
            View row = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_comment_content);
            if (row != null) {
                shown.add(((TextView) row).getText().toString());
            }
        }
        assertEquals("第21条评价", shown.get(0));
        // Equal sizes of list and set mean no review is listed twice after the refresh.
        assertEquals(shown.size(), new java.util.HashSet<>(shown).size());
    }

    @Test
    public void buyAnActivityUnlessItIsFull() throws Exception {
        logIn("13900000024");
        SportsDetailActivity sport = open(SportsDetailActivity.class,
                new Intent(context(), SportsDetailActivity.class).putExtra("activityId", "1"));
        waitFor("the activity", () -> shows(sport, "周末亲子运动会"));
        tapText(sport, "立即购买");
        SportsOrderSubmitActivity submit = follow(sport, SportsOrderSubmitActivity.class);
        assertShown(submit, "周末亲子运动会", "小树早教中心", "0-1岁,1-2岁", "¥30.00");
        tap(submit, R.id.rb_wxpay);
        tap(submit, R.id.tv_create_order);
        waitFor("the order", () -> !Backoffice.table(server, "orders").isEmpty());
        Map<String, Object> order = onlyOrder();
        assertEquals("103", order.get("orderType"));
        // An activity order is orderType 103 and keeps the activity's id; ¥30.00 becomes 3000
        // cents.
        assertEquals(1, order.get("activityId"));
        assertEquals(3000, order.get("payMoney"));
        assertEquals("1", order.get("status"));

        SportsDetailActivity full = open(SportsDetailActivity.class,
                new Intent(context(), SportsDetailActivity.class).putExtra("activityId", "2"));
        waitFor("the full activity", () -> shows(full, "已售罄"));
        // The sold-out button still opens the order screen; the server refuses the order itself.
        tapText(full, "已售罄");
        SportsOrderSubmitActivity refused = follow(full, SportsOrderSubmitActivity.class);
        tap(refused, R.id.rb_alipay);
        tap(refused, R.id.tv_create_order);
        waitFor("the refusal", () -> "名额已满".equals(ShadowToast.getTextOfLatestToast()));
        // The refused order adds no row, so the table still holds just the first order.
        assertEquals(1, Backoffice.table(server, "orders").size());
    }

    @Test
    public void ordersFollowTheServersPriceAndExpireUnpaid() throws Exception {
        logIn("13900000025");
        String t = token();
        // The server checks the money against its own price of 19900, so an order of 1 cent is
        // refused.
        assertTrue(call("createOrders", "orderType", "101", "payType", "101", "totalMoney", "1",
                "payMoney", "1", "otherId", "HZ0001", "goodsJson", "[{\"id\":1,\"amount\":1}]",
                "token", t).contains("订单金额有误"));
        // Without a token the order list answers with errorCode 2000.
        assertTrue(call("orderList", "pageIndex", "0", "pageSize", "10").contains("\"errorCode\":2000"));

        OrderSubmitActivity submit = buyCourse();
        tap(submit, R.id.rb_alipay);
        tap(submit, R.id.tv_create_order);
        waitFor("the order", submit::isFinishing);
        String orderNo = (String) onlyOrder().get("orderNo");
        String other = tokenOf("13900000026");
        // Another user cannot read this order; the server answers as if it did not exist.
        assertTrue(call("orderInfo", "orderNo", orderNo, "token", other).contains("订单不存在"));

        // not paid within 30 minutes
        Backoffice.setOrder(server, orderNo, "createTime", "2016-05-01 10:00:00");
        OrderDetailActivity expired = orderDetail(orderNo);
        waitFor("the expired order", () -> shows(expired, "失效"));
        assertShown(expired, "如需购买请重新下单");
        // An expired order has no bottom buttons, and the server refuses to check it for payment.
        assertEquals(View.GONE, expired.findViewById(R.id.rl_bottom_btn).getVisibility());
        assertTrue(call("checkOrders", "orderNo", orderNo, "payType", "101", "token", t)
                .contains("订单已失效"));
    }
}
