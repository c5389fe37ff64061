// Replacement for the app's back end: the central list of its endpoints.
package server;

import java.util.HashMap;
import java.util.Map;

/**
 * The endpoints of the replacement server, by service name (the last part of
 * "/<ctx>/rest/ws/req/<name>"; the same name answers under /sanbox, /app, /api and /service).
 *
 * How to add endpoints:
 *  1. Write a class in this package, e.g. CourseApi, with
 *         static void register(Endpoints e) {
 *             e.add("courseDetail", CourseApi::courseDetail);
 *         }
 *         static Map<String, Object> courseDetail(Req req) { ... }
 *     A handler reads the fields with req.param / intParam / required (the app's form field
 *     names), gets the caller with req.user() (answers 2000 "login needed" by itself) or
 *     req.userOrNull(), works on req.store (tables of records, see below), and returns an
 *     envelope built with Ws: Ws.ok(data), Ws.ok(results), Ws.page(list, req) (pageIndex from 0),
 *     Ws.error(message); `throw Ws.refuse(message)` refuses from anywhere.
 *  2. Add one line "CourseApi::register," to MODULES below.
 * Handlers run one at a time, so they may read and change the store freely.
 *
 * Tables (records are maps whose keys are the JSON keys the app reads; ids are Integers):
 *  users       id, mobile, password (UserApi.hash), nickname, headimgurl, sex, intro, expert ("0"/"1"),
 *              expertType, role, userSkilled, userPerfect, imuname, impwd, loginCount, createTime
 *  attentions  uid follows toUid; isNew 1 until the followed user has seen the fan
 *              list, tip 1 until the new-fans badge is cleared (FollowApi.follow makes one)
 *  courses     id, uid, status ("1" pending, "2" refused, "9" approved), title, intro, imgurl,
 *              createTime, views, shareCount, price, categoryId, ageLevel, courseType, videourl,
 *              steps / effects / materials / tools (lists; see CourseApi: steps and video of a
 *              gold course only for those it is open to, CourseApi.open)
 *  homeworks   id, uid, courseId, intro, imgurl, otherimg (";" list), createTime, views...
 *  likes       uid, type ("course" / "homework" / "sign"), sourceId
 *  comments    uid, type ("course" / "homework" / "sign"), sourceId, content, createTime,
 *              ouid (the user replied to: the "commentId" the app sends; 0 = none)
 *  courseHomeworks  courseId, homeworkId: courses linked to a work (WorkApi.relaCourses)
 *  favorites   uid, courseId
 *  messages    toUid, uid (sender), tos (2 comments, 3 likes, 4 system), type, subType, sourceType,
 *              sourceId, content, ocontent, params, isRead: write them with MessageApi.notice
 *  golds       uid, amount (+ earned / - spent), type, intro, status ("2"), createTime[, courseId]:
 *              the sum is the balance; write them with GoldApi.earn / spend (types there)
 *  orgAttentions uid follows orgCode; appointments uid (0: not logged in), orgCode, phone
 *  orgReviews  uid, orgCode, orderNo, score (1..5), content, createTime (OrderApi.discussOrders)
 *  orders      see OrderApi (orderNo, uid, status, goods...)
 *  From the data file (operator records): ads, banners, dicts (type, dictName, dictValue, icon),
 *  orgCategories, organs, orgCourses, orgActivities, goods, cities..., and the value "settings".
 */
public class Endpoints {

    /** One service: answers an envelope (see Ws). */
    public interface Endpoint {
        Map<String, Object> handle(Req req) throws Exception;
    }

    /** A group of services registering themselves. */
    public interface Module {
        void register(Endpoints endpoints);
    }

    static final Module[] MODULES = {
            UserApi::register,
            HomeApi::register,
            MessageApi::register,
            OrganApi::register,
            OrderApi::register,
            GoldApi::register,
            InviteApi::register,
            MineApi::register,
            ReviewApi::register,
            AccountApi::register,
            ProfileApi::register,
            WorkApi::register,
            FollowApi::register,
            SearchApi::register,
            CourseApi::register,
    };

    private final Map<String, Endpoint> byName = new HashMap<>();

    Endpoints() {
        for (Module m : MODULES) {
            m.register(this);
        }
    }

    public void add(String name, Endpoint endpoint) {
        if (byName.put(name, endpoint) != null) {
            throw new IllegalStateException("two endpoints named " + name);
        }
    }

    Endpoint get(String name) {
        return byName.get(name);
    }
}
