// Replacement for the app's back end: moderators review the courses users publish.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A moderator is a user with "moderator" 1 and a "plate" (set in the data file): the category
 * (dict 111 value) whose courses they review, "0" for every category. A new course waits with
 * status "1"; passing it ("9", with a remark and a gold price 1..99 or free) puts it in the
 * catalogue and pays its author the gold of task 1003; refusing it ("2") needs a remark. The
 * author gets a system notice either way.
 */
public class ReviewApi {

    static void register(Endpoints e) {
        e.add("getModeratorCourseList", ReviewApi::getModeratorCourseList);
        e.add("passModeratorCourse", ReviewApi::passModeratorCourse);
        e.add("unPassModeratorCourse", ReviewApi::unPassModeratorCourse);
    }

    /** The courses of the moderator's plate with a status, newest first. */
    static Map<String, Object> getModeratorCourseList(Req req) {
        Map<String, Object> user = moderator(req);
        String status = req.param("status", "1");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : HomeApi.newestFirst(req.store.where("courses", "status",
                status))) {
            if (inPlate(c, user.get("plate"))) {
                out.add(Ws.map("id", c.get("id"), "title", c.get("title"), "imgurl",
                        c.get("imgurl"), "createTime", c.get("createTime"), "price",
                        Store.text(Store.num(c, "price")), "status", Store.text(c.get("status")),
                        "checkRemark", c.get("checkRemark")));
            }
        }
        return Ws.page(out, req);
    }

    static Map<String, Object> passModeratorCourse(Req req) {
        Map<String, Object> user = moderator(req);
        Map<String, Object> c = pending(req, user);
        int price = 0;
        if (req.param("price") != null && !req.param("price").isEmpty()) {
            price = req.intParam("price", 0);
            if (price < 1 || price > 99) {
                throw Ws.refuse("所需金币需要为1~99之间");
            }
        }
        recordDecision(req, user, c, "9");
        c.put("price", price);
        Map<String, Object> task = req.store.find("goldTasks", "taskCode", "1003");
        if (Store.num(task, "gold") > 0) {
            GoldApi.earn(req.store, Store.num(c, "uid"), Store.num(task, "gold"),
                    GoldApi.COURSE_PASSED, Store.text(c.get("title")));
        }
        notice(req.store, user, c, "您的教程《" + c.get("title") + "》已通过审核");
        return Ws.ok(Ws.map("id", c.get("id"), "status", "9"));
    }

    static Map<String, Object> unPassModeratorCourse(Req req) {
        Map<String, Object> user = moderator(req);
        Map<String, Object> c = pending(req, user);
        req.required("remark", "请输入结果说明");
        recordDecision(req, user, c, "2");
        notice(req.store, user, c, "您的教程《" + c.get("title") + "》未通过审核：" + req.param("remark"));
        return Ws.ok(Ws.map("id", c.get("id"), "status", "2"));
    }

    /************************************ helpers ************************************/

    /** True when the user is a moderator of the course's plate. */
    public static boolean reviews(Map<String, Object> user, Map<String, Object> course) {
        return Store.num(user, "moderator") != 0 && inPlate(course, user.get("plate"));
    }

    /** True when the course belongs to the plate (a category id; null or "0": every category). */
    public static boolean inPlate(Map<String, Object> course, Object plate) {
        if (plate == null || "0".equals(Store.text(plate))) {
            return true;
        }
        Object category = course.get("categoryId") != null ? course.get("categoryId")
                : course.get("category");
        return Store.same(plate, category);
    }

    /** The caller, refused unless a moderator. */
    private static Map<String, Object> moderator(Req req) {
        Map<String, Object> user = req.user();
        if (Store.num(user, "moderator") == 0) {
            throw Ws.refuse("您没有审核权限");
        }
        return user;
    }

    /** The course to review: of the moderator's plate and still pending. */
    private static Map<String, Object> pending(Req req, Map<String, Object> user) {
        Map<String, Object> c = req.store.find("courses", "id", req.param("courseId"));
        if (c == null || !reviews(user, c)) {
            throw Ws.refuse("教程不存在");
        }
        if (!"1".equals(Store.text(c.get("status")))) {
            throw Ws.refuse("该教程已审核");
        }
        return c;
    }

    private static void recordDecision(Req req, Map<String, Object> user, Map<String, Object> c,
            String status) {
        c.put("status", status);
        c.put("checkRemark", req.param("remark"));
        c.put("checkUid", user.get("id"));
        c.put("checkTime", Store.now());
    }

    private static void notice(Store store, Map<String, Object> user, Map<String, Object> c,
            String content) {
        MessageApi.notice(store, "review", Store.num(user, "id"), Store.num(c, "uid"), "course",
                Store.num(c, "id"), content, Store.text(c.get("title")));
    }
}
