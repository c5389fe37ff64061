// Replacement for the app's back end: orders of organisation courses and activities, and their reviews.
package server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import com.google.gson.reflect.TypeToken;

/**
 * Orders (table "orders", the app's OrderModel keys plus uid, payType, courseId / activityId).
 * status: "0" expired (unpaid after 30 minutes), "1" unpaid, "2" paid and waiting for the
 * organisation (confirmCode set), "3"/"4" confirmed, above 4 attended; reviewStatus "0"/"1".
 * Nothing here marks an order paid: the pay services answer unpaid, and no notice of a payment
 * ever reaches this server. An order's price is the one held here, never the app's.
 */
public class OrderApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long PAY_MINUTES = 30;

    static void register(Endpoints e) {
        e.add("createOrders", OrderApi::createOrders);
        e.add("createActivityOrders", OrderApi::createActivityOrders);
        e.add("checkOrders", OrderApi::checkOrders);
        e.add("createPrepayOrder", OrderApi::createPrepayOrder);
        e.add("orderList", OrderApi::orderList);
        e.add("orderInfo", OrderApi::orderInfo);
        e.add("discussOrders", OrderApi::discussOrders);
    }

    /** An order of an organisation course (orderType 101); answers what the chosen payment needs. */
    static Map<String, Object> createOrders(Req req) {
        Store store = req.store;
        int uid = Store.num(req.user(), "id");
        String payType = payType(req);
        Map<String, Object> item = firstGoods(req);
        Map<String, Object> c = store.find("orgCourses", "id", item.get("id"));
        if (c == null || !Store.same(c.get("orgCode"), req.param("otherId"))) {
            throw Ws.refuse("课程不存在");
        }
        int total = Store.num(c, "price") * Store.num(item, "amount");
        Map<String, Object> order = newOrder(req, uid, "101", payType, c.get("orgCode"), total);
        order.put("courseId", c.get("id"));
        order.put("goods", List.of(Ws.map("courseId", c.get("id"), "title", c.get("title"),
                "intro", c.get("intro"), "imgurl", HomeApi.joinImgs(c), "ageTagCn",
                c.get("ageTagCn"), "categoryTagCn", c.get("categoryTagCn"), "amount",
                Store.num(item, "amount"))));
        store.insert("orders", order);
        return Ws.ok(payInfo(store, order));
    }

    /** An order of an organisation's activity (orderType 103): not after its end, not when full. */
    static Map<String, Object> createActivityOrders(Req req) {
        Store store = req.store;
        int uid = Store.num(req.user(), "id");
        String payType = payType(req);
        Map<String, Object> item = firstGoods(req);
        Map<String, Object> a = OrganApi.activity(store, item.get("id"));
        if (!Store.same(a.get("orgCode"), req.param("otherId"))) {
            throw Ws.refuse("活动不存在");
        }
        if (OrganApi.overdue(a)) {
            throw Ws.refuse("活动已结束");
        }
        if (!"0".equals(Store.text(a.get("num_type")))
                && OrganApi.joined(store, a) + Store.num(item, "amount") > Store.num(a, "num")) {
            throw Ws.refuse("名额已满");
        }
        int total = Store.num(a, "price") * Store.num(item, "amount");
        Map<String, Object> order = newOrder(req, uid, "103", payType, a.get("orgCode"), total);
        order.put("activityId", a.get("id"));
        List<String> ages = new ArrayList<>();
        for (String code : Store.text(a.get("age_level")).split(",")) {
            ages.add(code.trim());
        }
        order.put("goods", List.of(Ws.map("activityId", a.get("id"), "title", a.get("title"),
                "intro", a.get("intro"), "imgurl", HomeApi.joinImgs(a), "ageTagCn",
                OrganApi.ageNames(store, ages), "categoryTagCn", "", "amount",
                Store.num(item, "amount"))));
        store.insert("orders", order);
        return Ws.ok(payInfo(store, order));
    }

    /** Pays an order again: only the caller's unpaid order; answers what the payment needs. */
    static Map<String, Object> checkOrders(Req req) {
        Map<String, Object> order = unpaid(req);
        order.put("payType", payType(req));
        return Ws.ok(payInfo(req.store, order));
    }

    /** A new WeChat prepay for the caller's unpaid order. */
    static Map<String, Object> createPrepayOrder(Req req) {
        Map<String, Object> order = unpaid(req);
        order.put("payType", "201");
        return Ws.ok(payInfo(req.store, order));
    }

    /** The caller's orders, newest first: status 1 unpaid, 2 paid, 5 attended and not reviewed. */
    static Map<String, Object> orderList(Req req) {
        int uid = Store.num(req.user(), "id");
        String status = req.param("status");
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> mine = req.store.where("orders", "uid", uid);
        for (int i = mine.size() - 1; i >= 0; i--) {
            Map<String, Object> o = expire(mine.get(i));
            int s = Store.num(o, "status");
            if (status == null || ("5".equals(status) ? s > 4 && "0".equals(o.get("reviewStatus"))
                    : Store.same(status, o.get("status")))) {
                out.add(o);
            }
        }
        return Ws.page(out, req);
    }

    static Map<String, Object> orderInfo(Req req) {
        return Ws.ok(mine(req));
    }

    /** Reviews an attended order once: a score of 1 to 5 and a text, shown on its organisation. */
    static Map<String, Object> discussOrders(Req req) {
        Map<String, Object> order = mine(req);
        if (Store.num(order, "status") <= 4 || !"0".equals(order.get("reviewStatus"))) {
            throw Ws.refuse("该订单暂不能评价");
        }
        int score = req.intParam("score", 0);
        if (score < 1 || score > 5) {
            throw Ws.refuse("请选择评价星级");
        }
        String content = req.required("content", "请输入评价内容");
        req.store.insert("orgReviews", Ws.map("uid", order.get("uid"), "orgCode",
                order.get("orgCode"), "orderNo", order.get("orderNo"), "score", score,
                "content", content, "createTime", Store.now()));
        order.put("reviewStatus", "1");
        order.put("score", score);
        return Ws.ok();
    }

    /************************************ helpers ************************************/

    private static String payType(Req req) {
        String payType = req.param("payType");
        if (!"101".equals(payType) && !"201".equals(payType)) {
            throw Ws.refuse("请选择支付方式");
        }
        return payType;
    }

    /** The first {id, amount} of goodsJson (amount at least 1). */
    private static Map<String, Object> firstGoods(Req req) {
        List<Map<String, Object>> goods;
        try {
            goods = Store.GSON.fromJson(req.param("goodsJson", "[]"),
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
        } catch (RuntimeException e) {
            goods = null;
        }
        if (goods == null || goods.isEmpty() || goods.get(0).get("id") == null) {
            throw Ws.refuse("请选择要购买的课程");
        }
        Map<String, Object> item = new LinkedHashMap<>(goods.get(0));
        item.put("amount", Math.max(1, Store.num(item, "amount")));
        return item;
    }

    /** A new unpaid order of the caller; refuses when the app's sums are not the held price. */
    private static Map<String, Object> newOrder(Req req, int uid, String type, String payType,
            Object orgCode, int total) {
        if (req.intParam("totalMoney", -1) != total || req.intParam("payMoney", -1) != total) {
            throw Ws.refuse("订单金额有误,请重新下单");
        }
        Map<String, Object> org = HomeApi.organ(req.store, orgCode);
        String no = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + String.format("%04d", req.store.table("orders").size() + 1);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderNo", no);
        order.put("orderType", type);
        order.put("uid", uid);
        order.put("orgCode", org.get("orgCode"));
        order.put("orgName", org.get("orgName"));
        order.put("orgStatus", org.get("status"));
        order.put("status", "1");
        order.put("reviewStatus", "0");
        order.put("payType", payType);
        order.put("remark", req.param("remark", ""));
        order.put("createTime", Store.now());
        order.put("totalMoney", total);
        order.put("payMoney", total);
        order.put("score", 0);
        return order;
    }

    /** The caller's order named by orderNo; refuses when there is none. */
    private static Map<String, Object> mine(Req req) {
        int uid = Store.num(req.user(), "id");
        Map<String, Object> order = req.store.find("orders", "orderNo", req.param("orderNo"));
        if (order == null || Store.num(order, "uid") != uid) {
            throw Ws.refuse("订单不存在");
        }
        return expire(order);
    }

    /** The caller's order, while it still waits for payment. */
    private static Map<String, Object> unpaid(Req req) {
        Map<String, Object> order = mine(req);
        if ("0".equals(order.get("status"))) {
            throw Ws.refuse("订单已失效,请重新下单");
        }
        if (!"1".equals(order.get("status"))) {
            throw Ws.refuse("订单已支付");
        }
        return order;
    }

    /** An unpaid order older than 30 minutes becomes expired ("0"). */
    private static Map<String, Object> expire(Map<String, Object> order) {
        if ("1".equals(order.get("status"))) {
            try {
                Date made = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                        .parse(Store.text(order.get("createTime")));
                if (System.currentTimeMillis() - made.getTime() > PAY_MINUTES * 60 * 1000) {
                    order.put("status", "0");
                }
            } catch (ParseException e) {
                // a time the server did not write: left as it is
            }
        }
        return order;
    }

    /** What the app hands to the pay service: the order number, plus a prepay for WeChat. */
    private static Map<String, Object> payInfo(Store store, Map<String, Object> order) {
        Map<String, Object> data = Ws.map("orderNo", order.get("orderNo"));
        if ("201".equals(order.get("payType"))) {
            Map<?, ?> settings = store.value("settings") instanceof Map
                    ? (Map<?, ?>) store.value("settings") : new LinkedHashMap<>();
            data.put("appid", settings.get("wxAppId"));
            data.put("partnerid", settings.get("wxMchId"));
            data.put("prepayid", "wx" + new BigInteger(80, RANDOM).toString(16));
            data.put("package", "Sign=WXPay");
            data.put("noncestr", new BigInteger(64, RANDOM).toString(16));
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("sign", sign(data));
        }
        return data;
    }

    /** MD5 (upper case) of the fields in name order, as "k=v&k=v". */
    private static String sign(Map<String, Object> fields) {
        StringBuilder sb = new StringBuilder();
        for (String k : new TreeSet<>(fields.keySet())) {
            if (!k.equals("orderNo")) {
                sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(fields.get(k));
            }
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(
                    sb.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
