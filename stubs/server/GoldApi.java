// Replacement for the app's back end: gold (coins): balance, history, mall goods, sign-in, tasks.
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Each user's gold is the table "golds": records {uid, amount (+ earned / - spent), type, intro,
 * status ("2" paid out), createTime[, courseId]}; the balance is their sum. Other endpoints earn
 * or spend through earn / spend. Types: "1001" sign-in, "1011" invite share, "1012" a friend
 * bound the invite code, "1016" course share, "201" a course passed review (intro = its title);
 * buying a course (BUY_COURSE) and rewarding one are written by the course endpoints.
 * Task rules come from the data file's table "goldTasks": {taskCode, title, amount (times a
 * day), gold (per time)[, inviteGold (task 1011: per friend who binds the invite code)]}.
 */
public class GoldApi {

    public static final String SIGN = "1001";
    public static final String INVITE_SHARE = "1011";
    public static final String INVITE_BOUND = "1012";
    public static final String COURSE_SHARE = "1016";
    public static final String COURSE_PASSED = "201";
    /** A course bought with gold: amount -price, courseId set. */
    public static final String BUY_COURSE = "601";

    /** Code of "already signed in today" (the app then asks signInfo). */
    static final int SIGNED_TODAY = 5000;

    static void register(Endpoints e) {
        e.add("goldInfo", GoldApi::goldInfo);
        e.add("goldDetail", GoldApi::goldDetail);
        e.add("goldShopGoods", GoldApi::goldShopGoods);
        e.add("sign", GoldApi::sign);
        e.add("signInfo", GoldApi::signInfo);
        e.add("takeUpTask", GoldApi::takeUpTask);
        e.add("completeTask", GoldApi::completeTask);
        e.add("getWebShare", GoldApi::getWebShare);
        e.add("incShareCount", GoldApi::incShareCount);
    }

    /** The caller's balance and what was earned today. */
    static Map<String, Object> goldInfo(Req req) {
        int uid = Store.num(req.user(), "id");
        int today = 0;
        for (Map<String, Object> g : req.store.where("golds", "uid", uid)) {
            if (Store.num(g, "amount") > 0 && isToday(g.get("createTime"))) {
                today += Store.num(g, "amount");
            }
        }
        return Ws.ok(Ws.map("validAmount", balance(req.store, uid), "validAmountToday", today));
    }

    /** The caller's gold records, newest first. */
    static Map<String, Object> goldDetail(Req req) {
        int uid = Store.num(req.user(), "id");
        List<Map<String, Object>> list = new ArrayList<>(req.store.where("golds", "uid", uid));
        Collections.reverse(list);
        return Ws.page(list, req);
    }

    static Map<String, Object> goldShopGoods(Req req) {
        return Ws.page(req.store.table("goods"), req);
    }

    /**
     * Signs the caller in for today: the streak (signCount) goes on from yesterday's sign-in or
     * starts at 1, and earns min(signCount, 5) gold. A second sign-in the same day is refused
     * with SIGNED_TODAY.
     */
    static Map<String, Object> sign(Req req) {
        int uid = Store.num(req.user(), "id");
        if (lastSign(req.store, uid, today()) != null) {
            throw new Ws.Answer(Ws.envelope(SIGNED_TODAY, "今天已经签到过了", null, null));
        }
        Map<String, Object> yesterday = lastSign(req.store, uid,
                LocalDate.now().minusDays(1).toString());
        int count = yesterday == null ? 1 : Store.num(yesterday, "signCount") + 1;
        req.store.insert("signs", Ws.map("uid", uid, "content", req.param("content"),
                "signCount", count, "day", today(), "createTime", Store.now()));
        earn(req.store, uid, Math.min(count, 5), SIGN, "每日签到");
        return Ws.ok(Ws.map("signCount", count));
    }

    /** The caller's streak: today's, or yesterday's while it can still go on, else 0. */
    static Map<String, Object> signInfo(Req req) {
        int uid = Store.num(req.user(), "id");
        Map<String, Object> s = lastSign(req.store, uid, today());
        if (s == null) {
            s = lastSign(req.store, uid, LocalDate.now().minusDays(1).toString());
        }
        return Ws.ok(Ws.map("signCount", Store.num(s, "signCount")));
    }

    /** The tasks with how often the caller did each today (1003/1006: courses/works published). */
    static Map<String, Object> takeUpTask(Req req) {
        int uid = Store.num(req.user(), "id");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : req.store.table("goldTasks")) {
            int code = Store.num(t, "taskCode");
            int done;
            if (code == 1003) {
                done = madeToday(req.store.where("courses", "uid", uid));
            } else if (code == 1006) {
                done = madeToday(req.store.where("homeworks", "uid", uid));
            } else {
                done = doneToday(req.store, uid, String.valueOf(code));
            }
            out.add(Ws.map("taskCode", code, "title", t.get("title"), "amount",
                    Store.num(t, "amount"), "completeAmount", Math.min(done, Store.num(t, "amount")),
                    "taskConfig", Store.GSON.toJson(Ws.map("amount", Store.num(t, "gold")))));
        }
        return Ws.ok(out);
    }

    /**
     * Pays a task: 1011 (an invite shared to one channel) and 1016 (a course shared, courseId),
     * each at most "amount" times a day; a course earns once per user.
     */
    static Map<String, Object> completeTask(Req req) {
        int uid = Store.num(req.user(), "id");
        String code = req.required("taskType", "任务不存在");
        Map<String, Object> task = req.store.find("goldTasks", "taskCode", code);
        if (task == null || !(INVITE_SHARE.equals(code) || COURSE_SHARE.equals(code))) {
            throw Ws.refuse("任务不存在");
        }
        if (doneToday(req.store, uid, code) >= Store.num(task, "amount")) {
            throw Ws.refuse("今日任务已完成");
        }
        Map<String, Object> g;
        if (COURSE_SHARE.equals(code)) {
            Map<String, Object> course = req.store.find("courses", "id", req.param("courseId"));
            if (course == null || !"9".equals(Store.text(course.get("status")))) {
                throw Ws.refuse("教程不存在");
            }
            if (sharedCourse(req.store, uid, course.get("id"))) {
                throw Ws.refuse("该教程已分享过");
            }
            g = earn(req.store, uid, Store.num(task, "gold"), code,
                    "分享教程《" + course.get("title") + "》");
            g.put("courseId", course.get("id"));
            g.put("shareType", req.param("type"));
        } else {
            g = earn(req.store, uid, Store.num(task, "gold"), code, "邀请好友");
        }
        return Ws.ok(Ws.map("amount", g.get("amount")));
    }

    /** Approved courses of others that the caller may still share for gold today, newest first. */
    static Map<String, Object> getWebShare(Req req) {
        int uid = Store.num(req.user(), "id");
        Map<String, Object> task = req.store.find("goldTasks", "taskCode", COURSE_SHARE);
        int left = task == null ? 0 : Store.num(task, "amount") - doneToday(req.store, uid,
                COURSE_SHARE);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : HomeApi.newestFirst(HomeApi.approvedCourses(req.store))) {
            if (out.size() >= left) {
                break;
            }
            if (Store.num(c, "uid") != uid && !sharedCourse(req.store, uid, c.get("id"))) {
                out.add(Ws.map("id", c.get("id"), "title", c.get("title"), "imgurl", c.get("imgurl"),
                        "shareUrl", CourseApi.SHARE_URL + c.get("id"),
                        "type", c.get("courseType"), "amount", Store.num(task, "gold")));
            }
        }
        return Ws.ok(out);
    }

    static Map<String, Object> incShareCount(Req req) {
        Map<String, Object> course = CourseApi.course(req.store, req.param("courseId"));
        course.put("shareCount", Store.num(course, "shareCount") + 1);
        return Ws.ok(Ws.map("shareCount", course.get("shareCount")));
    }

    /************************************ for other endpoints ************************************/

    /** The user's balance: the sum of the records paid out. */
    public static int balance(Store store, int uid) {
        int sum = 0;
        for (Map<String, Object> g : store.where("golds", "uid", uid)) {
            sum += "2".equals(Store.text(g.get("status"))) ? Store.num(g, "amount") : 0;
        }
        return sum;
    }

    /** Gives uid amount gold; returns the stored record. */
    public static Map<String, Object> earn(Store store, int uid, int amount, String type,
            String intro) {
        return store.insert("golds", Ws.map("uid", uid, "amount", amount, "type", type,
                "intro", intro, "status", "2", "createTime", Store.now()));
    }

    /** Takes amount gold from uid, refusing "金币不足" when the balance is short. */
    public static Map<String, Object> spend(Store store, int uid, int amount, String type,
            String intro) {
        if (balance(store, uid) < amount) {
            throw Ws.refuse("金币不足");
        }
        return earn(store, uid, -amount, type, intro);
    }

    /** True when uid bought the course with gold (a BUY_COURSE record with its courseId). */
    public static boolean bought(Store store, int uid, Object courseId) {
        return hasCourseRecord(store, uid, BUY_COURSE, courseId);
    }

    /************************************ helpers ************************************/

    static String today() {
        return LocalDate.now().toString();
    }

    static boolean isToday(Object time) {
        return time != null && Store.text(time).startsWith(today());
    }

    /** How many of the records were made today. */
    private static int madeToday(List<Map<String, Object>> records) {
        int n = 0;
        for (Map<String, Object> r : records) {
            n += isToday(r.get("createTime")) ? 1 : 0;
        }
        return n;
    }

    /** How many records of type uid earned today. */
    private static int doneToday(Store store, int uid, String type) {
        int n = 0;
        for (Map<String, Object> g : store.where("golds", "uid", uid)) {
            n += type.equals(Store.text(g.get("type"))) && isToday(g.get("createTime")) ? 1 : 0;
        }
        return n;
    }

    private static boolean sharedCourse(Store store, int uid, Object courseId) {
        return hasCourseRecord(store, uid, COURSE_SHARE, courseId);
    }

    /** True when uid has a gold record of type for the course. */
    private static boolean hasCourseRecord(Store store, int uid, String type, Object courseId) {
        for (Map<String, Object> g : store.where("golds", "uid", uid)) {
            if (type.equals(Store.text(g.get("type"))) && Store.same(g.get("courseId"), courseId)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> lastSign(Store store, int uid, String day) {
        for (Map<String, Object> s : store.where("signs", "uid", uid)) {
            if (day.equals(s.get("day"))) {
                return s;
            }
        }
        return null;
    }
}
