// Replacement for the app's back end: follows, fans, user lists and a user's courses.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows are kept both ways in "attentions" {uid, toUid, isNew, tip, createTime}: following a
 * user makes one a new fan of theirs (isNew 1 until they have seen their fans list, tip 1 until
 * they clear the new-fans badge). User lists: hot experts, whom a user follows, a user's fans,
 * the likers of a course or work, the rewarders of a course ("rewards" {uid, courseId, amount}).
 */
public class FollowApi {

    static void register(Endpoints e) {
        e.add("attention", FollowApi::attention);
        e.add("noAttention", FollowApi::noAttention);
        e.add("courseListByAuthor", FollowApi::courseListByAuthor);
        e.add("stickUsers", FollowApi::stickUsers);
        e.add("getStar", FollowApi::getStar);
        e.add("getFans", FollowApi::getFans);
        e.add("homeworkLikesList", FollowApi::homeworkLikesList);
        e.add("courseLikesList", FollowApi::courseLikesList);
        e.add("courseRewardList", FollowApi::courseRewardList);
        e.add("getNewFansEx", FollowApi::getNewFansEx);
        e.add("getOldFansEx", FollowApi::getOldFansEx);
        e.add("updateFansFlag", FollowApi::updateFansFlag);
        e.add("clearNewFansTip", FollowApi::clearNewFansTip);
    }

    /** The caller follows the user "uid", who gets a new fan and a notice. */
    static Map<String, Object> attention(Req req) {
        int uid = Store.num(req.user(), "id");
        int toUid = Store.num(user(req.store, req.param("uid")), "id");
        if (uid == toUid) {
            throw Ws.refuse("不能关注自己");
        }
        if (!follow(req.store, uid, toUid)) {
            throw Ws.refuse("您已关注过该用户");
        }
        return Ws.ok(counts(req.store, toUid));
    }

    /** The caller stops following the user "uid". */
    static Map<String, Object> noAttention(Req req) {
        int uid = Store.num(req.user(), "id");
        int toUid = Store.num(user(req.store, req.param("uid")), "id");
        if (!req.store.table("attentions").removeIf(a -> Store.num(a, "uid") == uid
                && Store.num(a, "toUid") == toUid)) {
            throw Ws.refuse("您还没有关注该用户");
        }
        return Ws.ok(counts(req.store, toUid));
    }

    /** A user's approved courses, newest first. */
    static Map<String, Object> courseListByAuthor(Req req) {
        Store store = req.store;
        String author = req.required("authorId", "未获取到该用户");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : HomeApi.newestFirst(store.where("courses", "uid", author))) {
            if ("9".equals(Store.text(c.get("status")))) {
                out.add(HomeApi.courseItem(store, c, req.uidOrZero()));
            }
        }
        return Ws.page(out, req);
    }

    /** Hot experts: most fans first, each with its three newest courses. */
    static Map<String, Object> stickUsers(Req req) {
        Store store = req.store;
        int viewer = req.uidOrZero();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : store.where("users", "expert", "1")) {
            out.add(withLastCourses(store, u, viewer));
        }
        out.sort(Comparator.comparingInt((Map<String, Object> v) -> -Store.num(v, "fansNum"))
                .thenComparingInt(v -> Store.num(v, "id")));
        return Ws.page(out, req);
    }

    /** The users "uid" follows, last followed first. */
    static Map<String, Object> getStar(Req req) {
        Store store = req.store;
        int uid = Store.num(user(store, req.param("uid")), "id");
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> a : store.where("attentions", "uid", uid)) {
            ids.add(0, a.get("toUid"));
        }
        return Ws.page(users(store, ids, req.uidOrZero()), req);
    }

    /** The fans of "uid", newest first. */
    static Map<String, Object> getFans(Req req) {
        Store store = req.store;
        int uid = Store.num(user(store, req.param("uid")), "id");
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> a : store.where("attentions", "toUid", uid)) {
            ids.add(0, a.get("uid"));
        }
        return Ws.page(users(store, ids, req.uidOrZero()), req);
    }

    static Map<String, Object> homeworkLikesList(Req req) {
        Map<String, Object> h = WorkApi.work(req.store, req.param("homeworkId"));
        return likers(req, "homework", h.get("id"));
    }

    static Map<String, Object> courseLikesList(Req req) {
        Map<String, Object> c = CourseApi.course(req.store, req.param("courseId"));
        return likers(req, "course", c.get("id"));
    }

    /** The users who rewarded a course, last first, each once. */
    static Map<String, Object> courseRewardList(Req req) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> r : req.store.where("rewards", "courseId",
                req.required("courseId", "教程不存在"))) {
            ids.add(0, r.get("uid"));
        }
        return Ws.page(users(req.store, ids, req.uidOrZero()), req);
    }

    /** The caller's fans not yet seen in the fans list, newest first. */
    static Map<String, Object> getNewFansEx(Req req) {
        return fans(req, true);
    }

    /** The caller's fans already seen, newest first. */
    static Map<String, Object> getOldFansEx(Req req) {
        return fans(req, false);
    }

    /** The caller has seen the fans list: the new fans become old ones. */
    static Map<String, Object> updateFansFlag(Req req) {
        int uid = Store.num(req.user(), "id");
        for (Map<String, Object> a : req.store.where("attentions", "toUid", uid)) {
            a.put("isNew", 0);
        }
        return Ws.ok();
    }

    /** The caller has seen the new-fans badge (getSelfUserInfo's newFansCount). */
    static Map<String, Object> clearNewFansTip(Req req) {
        int uid = Store.num(req.user(), "id");
        for (Map<String, Object> a : req.store.where("attentions", "toUid", uid)) {
            a.put("tip", 0);
        }
        return Ws.ok();
    }

    /************************************ helpers ************************************/

    /**
     * Makes uid a (new) fan of toUid and leaves toUid a notice; false when uid follows toUid
     * already. Other services that make follows (e.g. suggested experts) may use it.
     */
    public static boolean follow(Store store, int uid, int toUid) {
        if (UserApi.follows(store, uid, toUid)) {
            return false;
        }
        store.insert("attentions", Ws.map("uid", uid, "toUid", toUid, "isNew", 1, "tip", 1,
                "createTime", Store.now()));
        MessageApi.notice(store, "follow", uid, toUid, "user", uid, null, null);
        return true;
    }

    /** The user with that id; refuses when there is none. */
    static Map<String, Object> user(Store store, Object id) {
        Map<String, Object> u = id == null ? null : store.find("users", "id", id);
        if (u == null) {
            throw Ws.refuse("用户不存在");
        }
        return u;
    }

    /** The user as the viewer sees it, with its three newest approved courses (lastCourses). */
    static Map<String, Object> withLastCourses(Store store, Map<String, Object> u, int viewer) {
        Map<String, Object> view = UserApi.publicView(store, u, viewer);
        List<Map<String, Object>> last = new ArrayList<>();
        for (Map<String, Object> c : HomeApi.newestFirst(store.where("courses", "uid",
                u.get("id")))) {
            if ("9".equals(Store.text(c.get("status"))) && last.size() < 3) {
                last.add(Ws.map("id", c.get("id"), "imgurl", c.get("imgurl")));
            }
        }
        view.put("lastCourses", last);
        return view;
    }

    /** The followed user's fan and follow counts after a change. */
    private static Map<String, Object> counts(Store store, int toUid) {
        return Ws.map("fansNum", store.count("attentions", "toUid", toUid),
                "starNum", store.count("attentions", "uid", toUid));
    }

    /** The users with those ids (each once, in that order) as the viewer sees them. */
    private static List<Map<String, Object>> users(Store store, List<Object> ids, int viewer) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        for (Object id : ids) {
            Map<String, Object> u = store.find("users", "id", id);
            if (u != null && !out.containsKey(Store.text(id))) {
                out.put(Store.text(id), UserApi.publicView(store, u, viewer));
            }
        }
        return new ArrayList<>(out.values());
    }

    private static Map<String, Object> likers(Req req, String type, Object sourceId) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> l : WorkApi.likesOf(req.store, type, sourceId)) {
            ids.add(l.get("uid"));
        }
        return Ws.page(users(req.store, ids, req.uidOrZero()), req);
    }

    private static Map<String, Object> fans(Req req, boolean isNew) {
        Store store = req.store;
        int me = Store.num(req.user(), "id");
        int uid = req.intParam("uid", me);
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> a : store.where("attentions", "toUid", uid)) {
            if ((Store.num(a, "isNew") != 0) == isNew) {
                ids.add(0, a.get("uid"));
            }
        }
        return Ws.page(users(store, ids, me), req);
    }
}
