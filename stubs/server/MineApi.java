// Replacement for the app's back end: the user's own content (courses, works, likes, favourites).
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

/**
 * My courses (published, bought with gold), my works, what I like and what I keep, and the
 * preview of a course of any status (its author, a moderator of its plate, or anyone once it is
 * approved).
 */
public class MineApi {

    static void register(Endpoints e) {
        e.add("courseListBySelf", MineApi::courseListBySelf);
        e.add("courseListBySelfBuy", MineApi::courseListBySelfBuy);
        e.add("courseDetailPreview", MineApi::courseDetailPreview);
        e.add("deleteCourse", MineApi::deleteCourse);
        e.add("homeworkListByAuthor", MineApi::homeworkListByAuthor);
        e.add("deleteHomework", MineApi::deleteHomework);
        e.add("userLikes", MineApi::userLikes);
        e.add("courseListByFavoriteEx", MineApi::courseListByFavoriteEx);
    }

    /** The caller's courses of a status ("" all; "1" pending, "2" refused, "9" approved). */
    static Map<String, Object> courseListBySelf(Req req) {
        int uid = Store.num(req.user(), "id");
        String status = req.param("status", "");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : HomeApi.newestFirst(req.store.where("courses", "uid", uid))) {
            if (status.isEmpty() || status.equals(Store.text(c.get("status")))) {
                out.add(courseItem(req.store, c, uid));
            }
        }
        return Ws.page(out, req);
    }

    /** The courses the caller bought with gold, last bought first. */
    static Map<String, Object> courseListBySelfBuy(Req req) {
        int uid = Store.num(req.user(), "id");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : req.store.where("golds", "uid", uid)) {
            Map<String, Object> c = req.store.find("courses", "id", g.get("courseId"));
            if (GoldApi.BUY_COURSE.equals(Store.text(g.get("type"))) && c != null) {
                out.add(0, courseItem(req.store, c, uid));
            }
        }
        return Ws.page(out, req);
    }

    /** A course with its steps, materials, tools and effects (ModelCourseDetail). */
    static Map<String, Object> courseDetailPreview(Req req) {
        Map<String, Object> viewer = req.user();
        Map<String, Object> c = CourseApi.course(req.store, req.param("courseId"));
        int uid = Store.num(viewer, "id");
        if (Store.num(c, "uid") != uid && !"9".equals(Store.text(c.get("status")))
                && !ReviewApi.reviews(viewer, c)) {
            throw Ws.refuse("无权查看该教程");
        }
        Map<String, Object> d = courseItem(req.store, c, uid);
        Map<String, Object> author = HomeApi.author(req.store, c);
        d.put("uIntro", author.get("intro"));
        d.put("courseNum", UserApi.publicView(req.store, author, uid).get("courseNum"));
        d.put("fansNum", req.store.count("attentions", "toUid", c.get("uid")));
        d.put("homeWorkNum", req.store.count("homeworks", "courseId", c.get("id")));
        d.put("favorites", req.store.count("favorites", "courseId", c.get("id")));
        d.put("hasLike", d.get("isLike"));
        d.put("hasFavorite", CourseApi.favorite(req.store, uid, c.get("id")) != null ? 1 : 0);
        d.put("isBuy", Store.num(c, "uid") == uid || GoldApi.bought(req.store, uid, c.get("id"))
                ? 1 : 0);
        d.put("price", Store.num(c, "price"));
        d.put("ageLevel", Store.num(c, "ageLevel"));
        d.put("steps", CourseApi.open(req.store, c, uid) ? list(c.get("steps"))
                : new ArrayList<>());
        d.put("materials", list(c.get("materials")));
        d.put("tools", list(c.get("tools")));
        d.put("effects", effects(req.store, c));
        return Ws.ok(d);
    }

    /** Deletes one of the caller's courses, with its likes, comments and favourites. */
    static Map<String, Object> deleteCourse(Req req) {
        int uid = Store.num(req.user(), "id");
        Map<String, Object> c = CourseApi.course(req.store, req.param("courseId"));
        if (Store.num(c, "uid") != uid) {
            throw Ws.refuse("只能删除自己的教程");
        }
        req.store.table("courses").remove(c);
        req.store.table("favorites").removeAll(req.store.where("favorites", "courseId", c.get("id")));
        removeOf(req.store, "likes", "course", c.get("id"));
        removeOf(req.store, "comments", "course", c.get("id"));
        return Ws.ok();
    }

    /** The works of authorId, newest first. */
    static Map<String, Object> homeworkListByAuthor(Req req) {
        int viewer = req.uidOrZero();
        return Ws.page(WorkApi.items(req.store, req.store.where("homeworks", "uid",
                req.param("authorId")), viewer), req);
    }

    /** Deletes one of the caller's works, with its likes and comments. */
    static Map<String, Object> deleteHomework(Req req) {
        int uid = Store.num(req.user(), "id");
        Map<String, Object> h = WorkApi.work(req.store, req.param("homeworkId"));
        if (Store.num(h, "uid") != uid) {
            throw Ws.refuse("只能删除自己的作品");
        }
        req.store.table("homeworks").remove(h);
        removeOf(req.store, "likes", "homework", h.get("id"));
        removeOf(req.store, "comments", "homework", h.get("id"));
        return Ws.ok();
    }

    /** What the caller likes: type 0 courses, 1 works; last liked first. */
    static Map<String, Object> userLikes(Req req) {
        int uid = Store.num(req.user(), "id");
        boolean works = req.intParam("type", 0) == 1;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : req.store.where("likes", "uid", uid)) {
            if (!(works ? "homework" : "course").equals(l.get("type"))) {
                continue;
            }
            Map<String, Object> rec = req.store.find(works ? "homeworks" : "courses", "id",
                    l.get("sourceId"));
            if (rec != null) {
                out.add(0, works ? homeworkItem(req.store, rec, uid) : courseItem(req.store, rec, uid));
            }
        }
        return Ws.page(out, req);
    }

    /** The courses the caller keeps, last kept first. */
    static Map<String, Object> courseListByFavoriteEx(Req req) {
        int uid = Store.num(req.user(), "id");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : req.store.where("favorites", "uid", uid)) {
            Map<String, Object> c = req.store.find("courses", "id", f.get("courseId"));
            if (c != null) {
                out.add(0, courseItem(req.store, c, uid));
            }
        }
        return Ws.page(out, req);
    }

    /************************************ helpers ************************************/

    /** A course as the lists show it (ModelCourse, CourseListBySelfModel). */
    static Map<String, Object> courseItem(Store store, Map<String, Object> c, int viewer) {
        Map<String, Object> item = HomeApi.courseItem(store, c, viewer);
        item.put("status", Store.text(c.get("status")));
        item.put("categoryName", categoryName(store, c));
        List<String> names = new ArrayList<>();
        for (Map<String, Object> e : effects(store, c)) {
            names.add(Store.text(e.get("name")));
        }
        item.put("effectName", String.join(",", names));
        return item;
    }

    /** A work as the grids show it (WorkApi's list item). */
    static Map<String, Object> homeworkItem(Store store, Map<String, Object> h, int viewer) {
        return WorkApi.items(store, Collections.singletonList(h), viewer).get(0);
    }

    /** The name of the course's category (a dict 111 value). */
    static String categoryName(Store store, Map<String, Object> c) {
        if (c.get("categoryName") != null) {
            return Store.text(c.get("categoryName"));
        }
        Map<String, Object> d = CourseApi.dict(store, "111",
                c.get("categoryId") != null ? c.get("categoryId") : c.get("category"));
        return d == null ? "" : Store.text(d.get("dictName"));
    }

    /** The course's effects {id, name}, names from dict 112 where only ids were kept. */
    private static List<Map<String, Object>> effects(Store store, Map<String, Object> c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : list(c.get("effects"))) {
            Map<String, Object> d = e.get("name") != null ? null
                    : CourseApi.dict(store, "112", e.get("id"));
            out.add(Ws.map("id", e.get("id"), "name",
                    d == null ? e.get("name") : d.get("dictName")));
        }
        return out;
    }

    /** A list of records kept as a list or as its JSON text (empty when absent). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object v) {
        if (v instanceof List) {
            return (List<Map<String, Object>>) v;
        }
        if (v instanceof String && !((String) v).trim().isEmpty()) {
            List<Map<String, Object>> l = Store.GSON.fromJson((String) v,
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
            return l == null ? Collections.emptyList() : l;
        }
        return Collections.emptyList();
    }

    private static void removeOf(Store store, String table, String type, Object sourceId) {
        store.table(table).removeIf(r -> type.equals(r.get("type"))
                && Store.same(r.get("sourceId"), sourceId));
    }
}
