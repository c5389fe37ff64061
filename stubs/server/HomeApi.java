// Replacement for the app's back end: what the start page and the hub ask for on opening.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Ads, dictionaries, the home feeds and the organisation list. */
public class HomeApi {

    static void register(Endpoints e) {
        e.add("getValidAdList", HomeApi::getValidAdList);
        e.add("dictListByType", HomeApi::dictListByType);
        e.add("mainPage", HomeApi::mainPage);
        e.add("mainListOne", HomeApi::mainListOne);
        e.add("mainListThree", HomeApi::mainListThree);
        e.add("userDyncEx", HomeApi::userDyncEx);
        e.add("organList", HomeApi::organList);
    }

    /** The ads whose startTime..endTime (when given) holds now. */
    static Map<String, Object> getValidAdList(Req req) {
        String now = Store.now();
        List<Map<String, Object>> ads = new ArrayList<>();
        for (Map<String, Object> ad : req.store.table("ads")) {
            Object start = ad.get("startTime");
            Object end = ad.get("endTime");
            if ((start == null || Store.text(start).compareTo(now) <= 0)
                    && (end == null || Store.text(end).compareTo(now) >= 0)) {
                ads.add(ad);
            }
        }
        return Ws.ok(ads);
    }

    static Map<String, Object> dictListByType(Req req) {
        return Ws.ok(req.store.where("dicts", "type", req.param("type")));
    }

    /** The old home page: banners (of the city, or of every city), courses, works, experts. */
    static Map<String, Object> mainPage(Req req) {
        Store store = req.store;
        int viewer = req.uidOrZero();
        String city = req.param("city");
        List<Map<String, Object>> banners = new ArrayList<>();
        for (Map<String, Object> b : store.table("banners")) {
            if (b.get("city") == null || city == null || Store.text(b.get("city")).contains(city)
                    || city.contains(Store.text(b.get("city")))) {
                banners.add(b);
            }
        }
        List<Map<String, Object>> courses = new ArrayList<>();
        for (Map<String, Object> c : newestFirst(approvedCourses(store))) {
            courses.add(courseItem(store, c, viewer));
        }
        List<Map<String, Object>> homeworks = new ArrayList<>();
        for (Map<String, Object> h : newestFirst(store.table("homeworks"))) {
            homeworks.add(homeworkItem(store, h, viewer));
        }
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> u : store.where("users", "expert", "1")) {
            users.add(UserApi.publicView(store, u, viewer));
        }
        return Ws.ok(Ws.map("banners", banners, "courses", first(courses, 6),
                "homeworks", first(homeworks, 6), "users", first(users, 6)));
    }

    /** 推荐: every course, work and organisation record, newest first. */
    static Map<String, Object> mainListOne(Req req) {
        Store store = req.store;
        int viewer = req.uidOrZero();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> c : approvedCourses(store)) {
            items.add(courseItem(store, c, viewer));
        }
        for (Map<String, Object> h : store.table("homeworks")) {
            items.add(homeworkItem(store, h, viewer));
        }
        for (Map<String, Object> o : store.table("organs")) {
            items.add(organItem(store, o, viewer));
        }
        for (Map<String, Object> c : store.table("orgCourses")) {
            items.add(orgCourseItem(store, c, viewer));
        }
        for (Map<String, Object> a : store.table("orgActivities")) {
            items.add(orgActivityItem(store, a, viewer));
        }
        return Ws.page(newestFirst(items), req);
    }

    /** 达人: courses and works of expert users, newest first. */
    static Map<String, Object> mainListThree(Req req) {
        Store store = req.store;
        int viewer = req.uidOrZero();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> c : approvedCourses(store)) {
            if ("1".equals(Store.text(author(store, c).get("expert")))) {
                items.add(courseItem(store, c, viewer));
            }
        }
        for (Map<String, Object> h : store.table("homeworks")) {
            if ("1".equals(Store.text(author(store, h).get("expert")))) {
                items.add(homeworkItem(store, h, viewer));
            }
        }
        return Ws.page(newestFirst(items), req);
    }

    /**
     * 关注: courses and works of the users the caller follows, and the courses and works those
     * users commented on (type 202/302) or liked (203/303), with them as the operator (op*) and
     * the time they did it; newest first.
     */
    static Map<String, Object> userDyncEx(Req req) {
        Store store = req.store;
        int viewer = Store.num(req.user(), "id");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> c : approvedCourses(store)) {
            if (UserApi.follows(store, viewer, Store.num(c, "uid"))) {
                items.add(courseItem(store, c, viewer));
            }
        }
        for (Map<String, Object> h : store.table("homeworks")) {
            if (UserApi.follows(store, viewer, Store.num(h, "uid"))) {
                items.add(homeworkItem(store, h, viewer));
            }
        }
        for (String table : new String[] { "comments", "likes" }) {
            for (Map<String, Object> a : store.table(table)) {
                int op = Store.num(a, "uid");
                boolean course = "course".equals(a.get("type"));
                Map<String, Object> src = course ? store.find("courses", "id", a.get("sourceId"))
                        : "homework".equals(a.get("type"))
                        ? store.find("homeworks", "id", a.get("sourceId")) : null;
                if (src == null || !UserApi.follows(store, viewer, op)
                        || course && !"9".equals(Store.text(src.get("status")))) {
                    continue;
                }
                Map<String, Object> item = course ? courseItem(store, src, viewer)
                        : homeworkItem(store, src, viewer);
                Map<String, Object> u = author(store, a);
                item.put("type", (course ? "2" : "3") + ("comments".equals(table) ? "02" : "03"));
                item.put("opUid", op);
                item.put("opNickname", u.get("nickname"));
                item.put("opHeadimgurl", u.get("headimgurl"));
                item.put("opExpert", u.get("expert"));
                item.put("createTime", a.get("createTime"));
                items.add(item);
            }
        }
        return Ws.page(newestFirst(items), req);
    }

    /**
     * The organisations of a city, filtered by category (an id of orgCategories, or its parent's),
     * age (a dict 104 value), area and street; order "2" = nearest first, "3" = best score first.
     * 全部分类 has no id, so the app sends "null" for it; the area 附近 means within radius km.
     */
    static Map<String, Object> organList(Req req) {
        Store store = req.store;
        String city = req.param("city");
        String category = "null".equals(req.param("categoryTag")) ? null : req.param("categoryTag");
        String age = req.param("ageTag");
        boolean nearby = "附近".equals(req.param("area"));
        String area = nearby ? null : req.param("area");
        String street = req.param("street");
        Double lat = req.doubleParam("lat");
        Double lng = req.doubleParam("lng");
        Double radius = req.doubleParam("radius");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : store.table("organs")) {
            if ((city != null && !Store.text(o.get("city")).contains(city))
                    || (category != null && !inCategory(store, o, category))
                    || (age != null && !listHas(o.get("ages"), age))
                    || (area != null && !Store.same(area, o.get("area")))
                    || (street != null && !Store.same(street, o.get("street")))) {
                continue;
            }
            Map<String, Object> item = organSummary(store, o, lat, lng);
            if (nearby && radius != null && (item.get("distance") == null
                    || (Double) item.get("distance") > radius * 1000)) {
                continue;
            }
            out.add(item);
        }
        String order = req.param("order", "1");
        if ("2".equals(order)) {
            out.sort(Comparator.comparingDouble(o -> o.get("distance") == null
                    ? Double.MAX_VALUE : (Double) o.get("distance")));
        } else if ("3".equals(order)) {
            out.sort(Comparator.comparingDouble(o -> -score(o)));
        }
        return Ws.page(out, req);
    }

    /************************************ helpers ************************************/

    static List<Map<String, Object>> approvedCourses(Store store) {
        return store.where("courses", "status", "9");
    }

    /** The author of a course or work (an empty record when unknown). */
    public static Map<String, Object> author(Store store, Map<String, Object> rec) {
        Map<String, Object> u = store.find("users", "id", rec.get("uid"));
        return u == null ? new LinkedHashMap<>() : u;
    }

    /** Sorted by createTime, newest first (the later stored first within the same second). */
    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> items) {
        List<Map<String, Object>> sorted = new ArrayList<>(items);
        java.util.Collections.reverse(sorted);
        sorted.sort(Comparator.comparing((Map<String, Object> m) ->
                m.get("createTime") == null ? "" : Store.text(m.get("createTime"))).reversed());
        return sorted;
    }

    /** The first n of list (all when fewer). */
    static <T> List<T> first(List<T> list, int n) {
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }

    /** Number of likes / comments of a course, work or sign (type "course", "homework"...). */
    public static int countOf(Store store, String table, String type, Object sourceId) {
        int n = 0;
        for (Map<String, Object> r : store.where(table, "sourceId", sourceId)) {
            n += type.equals(r.get("type")) ? 1 : 0;
        }
        return n;
    }

    /** True when uid likes the course / work / sign. */
    public static boolean likes(Store store, int uid, String type, Object sourceId) {
        for (Map<String, Object> r : store.where("likes", "uid", uid)) {
            if (type.equals(r.get("type")) && Store.same(r.get("sourceId"), sourceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts into item the author's name, head and expert flags, the viewer's follow and like, and
     * the counts of likes, comments, views and shares of the course or work (type).
     */
    private static void putAuthorAndCounts(Store store, Map<String, Object> item,
            Map<String, Object> rec, String type, int viewer) {
        Map<String, Object> u = author(store, rec);
        item.put("nickname", u.get("nickname"));
        item.put("headimgurl", u.get("headimgurl"));
        item.put("expert", u.get("expert"));
        item.put("expertType", u.get("expertType"));
        item.put("isAttention", UserApi.follows(store, viewer, Store.num(rec, "uid")) ? 1 : 0);
        item.put("isLike", likes(store, viewer, type, rec.get("id")) ? 1 : 0);
        item.put("likes", countOf(store, "likes", type, rec.get("id")));
        item.put("comments", countOf(store, "comments", type, rec.get("id")));
        item.put("views", Store.num(rec, "views"));
        item.put("shareCount", Store.num(rec, "shareCount"));
    }

    /** A course as a feed item (HomePageEXModel / ModelCourse). */
    public static Map<String, Object> courseItem(Store store, Map<String, Object> c, int viewer) {
        Map<String, Object> item = new LinkedHashMap<>(c);
        CourseApi.hide(store, item, c, viewer);
        item.put("type", "201");
        item.put("dataType", 1);
        putAuthorAndCounts(store, item, c, "course", viewer);
        return item;
    }

    /** A work as a feed item (HomePageEXModel / ModelHomeworkP), with its course's cover. */
    public static Map<String, Object> homeworkItem(Store store, Map<String, Object> h,
            int viewer) {
        Map<String, Object> item = new LinkedHashMap<>(h);
        item.put("type", "301");
        item.put("dataType", 2);
        putAuthorAndCounts(store, item, h, "homework", viewer);
        Map<String, Object> course = store.find("courses", "id", h.get("courseId"));
        if (course != null) {
            item.put("courseCover", course.get("imgurl"));
            item.put("courseTitle", course.get("title"));
            item.put("courseCount", 1);
        }
        return item;
    }

    /**
     * An organisation as a feed item (dataType 3); its id is its row in the table; isAttention:
     * the viewer follows it.
     */
    static Map<String, Object> organItem(Store store, Map<String, Object> o, int viewer) {
        Map<String, Object> item = new LinkedHashMap<>(o);
        item.putIfAbsent("id", store.table("organs").indexOf(o) + 1);
        item.put("dataType", 3);
        item.put("isAttention", OrganApi.follows(store, viewer, o.get("orgCode")) ? 1 : 0);
        item.put("imgurl", joinImgs(o));
        return item;
    }

    /** An organisation's course as a feed item (dataType 4). */
    static Map<String, Object> orgCourseItem(Store store, Map<String, Object> c, int viewer) {
        Map<String, Object> item = orgThingItem(store, c, 4, "org_name", viewer);
        item.put("org_code", c.get("orgCode"));
        return item;
    }

    /** An organisation's activity as a feed item (dataType 5). */
    static Map<String, Object> orgActivityItem(Store store, Map<String, Object> a, int viewer) {
        return orgThingItem(store, a, 5, "orgName", viewer);
    }

    /**
     * A course or activity of an organisation with the organisation's name (under nameKey), logo,
     * city, vip and status; isAttention: the viewer follows the organisation.
     */
    private static Map<String, Object> orgThingItem(Store store, Map<String, Object> rec,
            int dataType, String nameKey, int viewer) {
        Map<String, Object> item = new LinkedHashMap<>(rec);
        Map<String, Object> org = organ(store, rec.get("orgCode"));
        item.put("dataType", dataType);
        item.put("isAttention", OrganApi.follows(store, viewer, rec.get("orgCode")) ? 1 : 0);
        item.put(nameKey, org.get("orgName"));
        for (String k : new String[] { "logo", "city", "vip", "status" }) {
            item.put(k, org.get(k));
        }
        item.put("imgurl", joinImgs(rec));
        return item;
    }

    /** The organisation with orgCode (an empty record when unknown). */
    public static Map<String, Object> organ(Store store, Object orgCode) {
        Map<String, Object> o = store.find("organs", "orgCode", orgCode);
        return o == null ? new LinkedHashMap<>() : o;
    }

    /** imgurl, or the "imgs" list joined with ";". */
    @SuppressWarnings("unchecked")
    static String joinImgs(Map<String, Object> rec) {
        if (rec.get("imgs") instanceof List) {
            List<String> imgs = new ArrayList<>();
            for (Object i : (List<Object>) rec.get("imgs")) {
                imgs.add(Store.text(i));
            }
            return String.join(";", imgs);
        }
        return rec.get("imgurl") == null ? null : Store.text(rec.get("imgurl"));
    }

    /**
     * An organisation as the organisation list shows it (OrganModel): tag names from its
     * category ids and age values, distance in metres, and its first two courses.
     */
    public static Map<String, Object> organSummary(Store store, Map<String, Object> o, Double lat,
            Double lng) {
        Map<String, Object> item = new LinkedHashMap<>(o);
        item.put("imgurl", joinImgs(o));
        item.put("categoryTag", categoryNames(store, o.get("categoryIds")));
        item.put("ageTag", OrganApi.ageNames(store, o.get("ages")));
        if (lat != null && lng != null && o.get("lat") instanceof Number
                && o.get("lng") instanceof Number) {
            item.put("distance", distance(lat, lng, ((Number) o.get("lat")).doubleValue(),
                    ((Number) o.get("lng")).doubleValue()));
        }
        List<Map<String, Object>> courses = new ArrayList<>();
        for (Map<String, Object> c : store.where("orgCourses", "orgCode", o.get("orgCode"))) {
            courses.add(Ws.map("id", c.get("id"), "title", c.get("title"), "price",
                    c.get("price")));
        }
        item.put("courses", first(courses, 2));
        return item;
    }

    /** The names of the given orgCategories ids, comma separated. */
    @SuppressWarnings("unchecked")
    static String categoryNames(Store store, Object ids) {
        List<String> names = new ArrayList<>();
        if (ids instanceof List) {
            for (Object id : (List<Object>) ids) {
                Map<String, Object> c = category(store.table("orgCategories"), id);
                if (c != null) {
                    names.add(Store.text(c.get("name")));
                }
            }
        }
        return String.join(",", names);
    }

    /** The category with id in a tree of categories (with "children"), or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> category(List<Map<String, Object>> tree, Object id) {
        for (Map<String, Object> c : tree) {
            if (Store.same(c.get("id"), id)) {
                return c;
            }
            if (c.get("children") instanceof List) {
                Map<String, Object> found = category((List<Map<String, Object>>) c.get("children"),
                        id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** True when one of the organisation's categories is categoryId or one of its children. */
    @SuppressWarnings("unchecked")
    private static boolean inCategory(Store store, Map<String, Object> o, String categoryId) {
        Map<String, Object> wanted = category(store.table("orgCategories"), categoryId);
        if (!(o.get("categoryIds") instanceof List)) {
            return false;
        }
        for (Object id : (List<Object>) o.get("categoryIds")) {
            if (Store.same(id, categoryId) || (wanted != null && wanted.get("children") instanceof List
                    && category((List<Map<String, Object>>) wanted.get("children"), id) != null)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    static boolean listHas(Object list, String value) {
        if (list instanceof List) {
            for (Object v : (List<Object>) list) {
                if (Store.same(v, value)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static double score(Map<String, Object> o) {
        try {
            return o.get("score") == null ? 0 : Double.parseDouble(Store.text(o.get("score")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
