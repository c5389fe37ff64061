// Replacement for the app's back end: search by keyword (courses, works, users).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Keyword search: approved courses, works and users whose texts hold the keyword. */
public class SearchApi {

    static void register(Endpoints e) {
        e.add("courseListByKeywords", SearchApi::courseListByKeywords);
        e.add("homeworkListByKeywords", SearchApi::homeworkListByKeywords);
        e.add("queryUsers", SearchApi::queryUsers);
    }

    /** Approved courses whose title or intro holds the keyword, newest first. */
    static Map<String, Object> courseListByKeywords(Req req) {
        String keywords = req.param("keywords", "").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : HomeApi.newestFirst(HomeApi.approvedCourses(req.store))) {
            if (holds(c, keywords, "title", "intro")) {
                out.add(HomeApi.courseItem(req.store, c, req.uidOrZero()));
            }
        }
        return Ws.page(out, req);
    }

    /** Works whose title or intro holds the keyword, newest first. */
    static Map<String, Object> homeworkListByKeywords(Req req) {
        String keywords = req.param("keywords", "").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> h : HomeApi.newestFirst(req.store.table("homeworks"))) {
            if (holds(h, keywords, "title", "intro")) {
                out.add(HomeApi.homeworkItem(req.store, h, req.uidOrZero()));
            }
        }
        return Ws.page(out, req);
    }

    /**
     * Users whose nickname holds the keyword, or whose mobile is the keyword, each with its three
     * newest approved courses (lastCourses).
     */
    static Map<String, Object> queryUsers(Req req) {
        Store store = req.store;
        String keywords = req.param("keywords", "").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : store.table("users")) {
            if (holds(u, keywords, "nickname") || !keywords.isEmpty()
                    && keywords.equals(u.get("mobile"))) {
                out.add(FollowApi.withLastCourses(store, u, req.uidOrZero()));
            }
        }
        return Ws.page(out, req);
    }

    /** True when one of the record's fields holds the (non-empty) keyword. */
    private static boolean holds(Map<String, Object> rec, String keywords, String... fields) {
        if (keywords.isEmpty()) {
            return false;
        }
        for (String f : fields) {
            if (rec.get(f) != null && Store.text(rec.get(f)).contains(keywords)) {
                return true;
            }
        }
        return false;
    }
}
