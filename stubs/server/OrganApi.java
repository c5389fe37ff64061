// Replacement for the app's back end: early-education organisations, their courses, activities, reviews and bookings.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * The 发现 tab: open cities and their areas, categories, search, an organisation's detail (plain
 * and VIP), its branches, courses, activities, images, evaluations and reviews; following an
 * organisation and booking a trial. Operator records come from the data file (organs, orgCourses,
 * orgActivities, orgEvaluations, cities, areas, orgCategories); follows (orgAttentions), bookings
 * (appointments) and reviews (orgReviews, written by OrderApi.discussOrders) are stored here.
 */
public class OrganApi {

    static void register(Endpoints e) {
        e.add("validCity", OrganApi::validCity);
        e.add("getPCASByCity", OrganApi::getPCASByCity);
        e.add("getOrgCategory", OrganApi::getOrgCategory);
        e.add("orgCategoryMap", OrganApi::orgCategoryMap);
        e.add("organListWithFilter", OrganApi::organListWithFilter);
        e.add("organListByBrandExSelf", OrganApi::organListByBrandExSelf);
        e.add("organinfo", OrganApi::organinfo);
        e.add("organinfoVip", OrganApi::organinfoVip);
        e.add("attentionOrg", OrganApi::attentionOrg);
        e.add("noAttentionOrg", OrganApi::noAttentionOrg);
        e.add("orgCourseList", OrganApi::orgCourseList);
        e.add("orgCourseById", OrganApi::orgCourseById);
        e.add("orgReviewList", OrganApi::orgReviewList);
        e.add("evaluationListByOrg", OrganApi::evaluationListByOrg);
        e.add("orgImageList", OrganApi::orgImageList);
        e.add("activityList", OrganApi::activityList);
        e.add("activityDetail", OrganApi::activityDetail);
        e.add("makeAnAppointment", OrganApi::makeAnAppointment);
    }

    /** The cities where organisations are open. */
    static Map<String, Object> validCity(Req req) {
        return Ws.ok(req.store.table("cities"));
    }

    /** The areas of a city, each with its streets as children. */
    static Map<String, Object> getPCASByCity(Req req) {
        String city = req.required("city", "城市不能为空");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : req.store.table("areas")) {
            String c = Store.text(a.get("city"));
            if (c.contains(city) || city.contains(c)) {
                Map<String, Object> area = new LinkedHashMap<>(a);
                area.remove("city");
                out.add(area);
            }
        }
        return Ws.ok(out);
    }

    /** The category tree. */
    static Map<String, Object> getOrgCategory(Req req) {
        return Ws.ok(req.store.table("orgCategories"));
    }

    /** Every category, parents and children, as id / name pairs. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> orgCategoryMap(Req req) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : req.store.table("orgCategories")) {
            out.add(Ws.map("id", Store.text(c.get("id")), "name", c.get("name")));
            if (c.get("children") instanceof List) {
                for (Map<String, Object> child : (List<Map<String, Object>>) c.get("children")) {
                    out.add(Ws.map("id", Store.text(child.get("id")), "name", child.get("name")));
                }
            }
        }
        return Ws.ok(out);
    }

    /** The organisations of a city whose name, brand or address holds the keywords. */
    static Map<String, Object> organListWithFilter(Req req) {
        String keywords = req.param("keywords", "").trim();
        String city = req.param("city");
        List<Map<String, Object>> out = new ArrayList<>();
        if (!keywords.isEmpty()) {
            for (Map<String, Object> o : req.store.table("organs")) {
                if ((city == null || Store.text(o.get("city")).contains(city))
                        && (has(o, "orgName", keywords) || has(o, "brand", keywords)
                        || has(o, "addr", keywords))) {
                    out.add(HomeApi.organSummary(req.store, o, place(req, "lat"), place(req, "lng")));
                }
            }
        }
        return Ws.page(out, req);
    }

    /** The other organisations of the brand, nearest first when the caller's place is known. */
    static Map<String, Object> organListByBrandExSelf(Req req) {
        String brand = req.required("brand", "品牌不能为空");
        String orgCode = req.param("orgCode");
        Double lat = place(req, "lat");
        Double lng = place(req, "lng");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : req.store.where("organs", "brand", brand)) {
            if (!Store.same(o.get("orgCode"), orgCode)) {
                out.add(HomeApi.organSummary(req.store, o, lat, lng));
            }
        }
        out.sort(Comparator.comparingDouble(o -> o.get("distance") == null
                ? Double.MAX_VALUE : (Double) o.get("distance")));
        return Ws.page(out, req);
    }

    /** An organisation's detail page: facts, follow state, first courses, images and reviews. */
    static Map<String, Object> organinfo(Req req) {
        Store store = req.store;
        Map<String, Object> o = organ(store, req.param("orgCode"));
        Object code = o.get("orgCode");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orgName", o.get("orgName"));
        data.put("addr", o.get("addr"));
        data.put("ageTagCn", ageNames(store, o.get("ages")));
        data.put("categoryTagCn", HomeApi.categoryNames(store, o.get("categoryIds")));
        data.put("utilityTag", o.get("utilityTag"));
        data.put("intro", o.get("intro"));
        data.put("imgurl", cover(o));
        data.put("brand", o.get("brand"));
        data.put("serverTime", o.get("serverTime"));
        data.put("lat", o.get("lat"));
        data.put("lng", o.get("lng"));
        data.put("suborgcount", store.count("organs", "brand", o.get("brand")));
        data.put("vip", o.get("vip"));
        data.put("fansNum", store.count("orgAttentions", "orgCode", code));
        data.put("isAttention", follows(store, req.uidOrZero(), code) ? 1 : 0);
        data.put("courses", Ws.page(courses(store, code), 0, 3));
        data.put("imgs", Ws.page(images(o), 0, 20));
        data.put("reviews", Ws.page(reviews(store, code), 0, 3));
        return Ws.ok(data);
    }

    /** A VIP organisation's facts, with the tag codes its own page turns into names. */
    static Map<String, Object> organinfoVip(Req req) {
        Store store = req.store;
        Map<String, Object> o = organ(store, req.param("orgCode"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("org_code", o.get("orgCode"));
        data.put("org_name", o.get("orgName"));
        data.put("age_tag", join(o.get("ages")));
        data.put("category_tag", join(o.get("categoryIds")));
        data.put("utility_tag", o.get("utilityTag"));
        data.put("server_time", o.get("serverTime"));
        data.put("addr", o.get("addr"));
        data.put("brand", o.get("brand"));
        data.put("imgurl", cover(o));
        data.put("intro", o.get("intro"));
        data.put("score", o.get("score"));
        data.put("lat", o.get("lat"));
        data.put("lng", o.get("lng"));
        data.put("suborgcount", store.count("organs", "brand", o.get("brand")));
        return Ws.ok(data);
    }

    static Map<String, Object> attentionOrg(Req req) {
        int uid = Store.num(req.user(), "id");
        Object code = organ(req.store, req.param("orgCode")).get("orgCode");
        if (!follows(req.store, uid, code)) {
            req.store.insert("orgAttentions", Ws.map("uid", uid, "orgCode", code,
                    "createTime", Store.now()));
        }
        return Ws.ok();
    }

    static Map<String, Object> noAttentionOrg(Req req) {
        int uid = Store.num(req.user(), "id");
        String code = req.param("orgCode");
        req.store.table("orgAttentions").removeIf(a -> Store.num(a, "uid") == uid
                && Store.same(a.get("orgCode"), code));
        return Ws.ok();
    }

    static Map<String, Object> orgCourseList(Req req) {
        Object code = organ(req.store, req.param("orgCode")).get("orgCode");
        return Ws.page(courses(req.store, code), req);
    }

    /** One course, with the first reviews of its organisation. */
    static Map<String, Object> orgCourseById(Req req) {
        Map<String, Object> c = req.store.find("orgCourses", "id", req.param("orgCourseId"));
        if (c == null) {
            throw Ws.refuse("课程不存在");
        }
        Map<String, Object> data = courseView(req.store, c);
        data.put("reviews", Ws.page(reviews(req.store, c.get("orgCode")), 0, 3));
        return Ws.ok(data);
    }

    static Map<String, Object> orgReviewList(Req req) {
        return Ws.page(reviews(req.store, req.param("orgCode")), req);
    }

    /** The operator's evaluation reports of an organisation. */
    static Map<String, Object> evaluationListByOrg(Req req) {
        return Ws.page(HomeApi.newestFirst(req.store.where("orgEvaluations", "orgCode",
                req.param("orgCode"))), req);
    }

    static Map<String, Object> orgImageList(Req req) {
        return Ws.page(images(organ(req.store, req.param("orgCode"))), req);
    }

    /** An organisation's activities, newest first, as the list cells show them. */
    static Map<String, Object> activityList(Req req) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : HomeApi.newestFirst(req.store.where("orgActivities",
                "orgCode", req.param("orgCode")))) {
            out.add(Ws.map("id", Store.text(a.get("id")), "title", a.get("title"),
                    "imgurl", HomeApi.joinImgs(a), "price", Store.num(a, "price"),
                    "marketPrice", Store.num(a, "market_price")));
        }
        return Ws.page(out, req);
    }

    /** One activity: its facts as text, the seats taken and whether it has ended. */
    static Map<String, Object> activityDetail(Req req) {
        Map<String, Object> a = activity(req.store, req.param("activityId"));
        Map<String, Object> org = HomeApi.organ(req.store, a.get("orgCode"));
        Map<String, Object> data = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : a.entrySet()) {
            data.put(e.getKey(), e.getValue() == null ? null : Store.text(e.getValue()));
        }
        data.remove("id");
        data.put("ID", Store.text(a.get("id")));
        data.put("org_code", a.get("orgCode"));
        data.put("orgName", org.get("orgName"));
        data.put("join_num", String.valueOf(joined(req.store, a)));
        data.put("overdue", String.valueOf(overdue(a)));
        List<Map<String, Object>> images = new ArrayList<>();
        String imgs = HomeApi.joinImgs(a);
        if (imgs != null && !imgs.isEmpty()) {
            for (String url : imgs.split(";")) {
                images.add(Ws.map("imgurl", url));
            }
        }
        data.put("images", images);
        return Ws.ok(data);
    }

    /** Books a trial lesson: the organisation calls the given number back. */
    static Map<String, Object> makeAnAppointment(Req req) {
        Object code = organ(req.store, req.param("orgCode")).get("orgCode");
        String phone = req.param("phone", "").trim();
        if (!phone.matches("1\\d{10}")) {
            throw Ws.refuse("请输入正确的联系方式");
        }
        req.store.insert("appointments", Ws.map("uid", req.uidOrZero(), "orgCode", code,
                "phone", phone, "createTime", Store.now()));
        return Ws.ok();
    }

    /************************************ helpers ************************************/

    /** The organisation with orgCode; refuses when there is none. */
    static Map<String, Object> organ(Store store, String orgCode) {
        Map<String, Object> o = orgCode == null ? null : store.find("organs", "orgCode", orgCode);
        if (o == null) {
            throw Ws.refuse("机构不存在");
        }
        return o;
    }

    /** The activity with id; refuses when there is none. */
    static Map<String, Object> activity(Store store, Object id) {
        Map<String, Object> a = id == null ? null : store.find("orgActivities", "id", id);
        if (a == null) {
            throw Ws.refuse("活动不存在");
        }
        return a;
    }

    /** A course as the course screens read it (OrganCourseModel). */
    static Map<String, Object> courseView(Store store, Map<String, Object> c) {
        Map<String, Object> item = new LinkedHashMap<>(c);
        String imgs = Objects.toString(HomeApi.joinImgs(c), "");
        item.put("imgurl", imgs);
        item.put("imgs", Arrays.asList(imgs.split(";", -1)));
        Map<String, Object> org = HomeApi.organ(store, c.get("orgCode"));
        item.put("orgVip", Store.num(org, "vip") != 0 ? "1" : "0");
        return item;
    }

    private static List<Map<String, Object>> courses(Store store, Object orgCode) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.where("orgCourses", "orgCode", orgCode)) {
            out.add(courseView(store, c));
        }
        return out;
    }

    /** The reviews of an organisation, newest first, with their writers' names and heads. */
    static List<Map<String, Object>> reviews(Store store, Object orgCode) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : HomeApi.newestFirst(store.where("orgReviews", "orgCode",
                orgCode))) {
            Map<String, Object> item = new LinkedHashMap<>(r);
            Map<String, Object> u = HomeApi.author(store, r);
            item.put("nickname", u.get("nickname"));
            item.put("headimgurl", u.get("headimgurl"));
            out.add(item);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> images(Map<String, Object> o) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (o.get("imgs") instanceof List) {
            for (Object url : (List<Object>) o.get("imgs")) {
                out.add(Ws.map("imgurl", Store.text(url)));
            }
        }
        return out;
    }

    /** The logo, else the first image. */
    @SuppressWarnings("unchecked")
    private static String cover(Map<String, Object> o) {
        String logo = o.get("logo") == null ? "" : Store.text(o.get("logo"));
        if (logo.isEmpty() && o.get("imgs") instanceof List && !((List<Object>) o.get("imgs")).isEmpty()) {
            return Store.text(((List<Object>) o.get("imgs")).get(0));
        }
        return logo;
    }

    static boolean follows(Store store, int uid, Object orgCode) {
        for (Map<String, Object> a : store.where("orgAttentions", "uid", uid)) {
            if (Store.same(a.get("orgCode"), orgCode)) {
                return true;
            }
        }
        return false;
    }

    /** The names (dict 104) of the age codes, comma separated. */
    static String ageNames(Store store, Object ages) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> d : store.where("dicts", "type", "104")) {
            if (HomeApi.listHas(ages, Store.text(d.get("dictValue")))) {
                names.add(Store.text(d.get("dictName")));
            }
        }
        return String.join(",", names);
    }

    /** Seats taken: the data file's count plus the paid orders of the activity. */
    static int joined(Store store, Map<String, Object> a) {
        int n = Store.num(a, "join_num");
        for (Map<String, Object> o : store.where("orders", "activityId", a.get("id"))) {
            if (!"0".equals(o.get("status")) && !"1".equals(o.get("status"))) {
                n++;
            }
        }
        return n;
    }

    /** True when the activity's end_date has passed. */
    static boolean overdue(Map<String, Object> a) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        return a.get("end_date") != null && Store.text(a.get("end_date")).compareTo(today) < 0;
    }

    @SuppressWarnings("unchecked")
    private static String join(Object list) {
        List<String> parts = new ArrayList<>();
        if (list instanceof List) {
            for (Object v : (List<Object>) list) {
                parts.add(Store.text(v));
            }
        }
        return String.join(",", parts);
    }

    private static boolean has(Map<String, Object> o, String key, String text) {
        return o.get(key) != null && Store.text(o.get(key)).contains(text);
    }

    /** lat / lng of the caller; 0 (what the app sends when it has no place) counts as unknown. */
    private static Double place(Req req, String name) {
        Double v = req.doubleParam(name);
        return v == null || v == 0 ? null : v;
    }
}
