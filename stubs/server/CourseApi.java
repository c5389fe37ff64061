// Replacement for the app's back end: courses: catalogue, detail, likes, favourites, comments, reports, rewards, purchases, publishing.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Courses (table "courses", see Endpoints) as their readers and authors use them. A course keeps
 * its steps, materials, tools and effects as lists ({title, intro, imgurl}, {name, remark},
 * {id, name}); a new or changed one waits for review with status "1". A course with a gold price
 * shows its steps and video only to its author, to the moderators of its plate and to those who
 * bought it (GoldApi.BUY_COURSE records). Tables: likes, favorites, comments (Endpoints), reports
 * {uid, sourceId, type, content, createTime}, rewards {uid, courseId, amount, createTime},
 * courseHomeworks {courseId, homeworkId} (WorkApi), upTokens {uid, upToken, createTime};
 * operator records: courseSets {id, title, intro, imgurl, url} (parenting topics).
 */
public class CourseApi {

    /** Gold records of a reward: the rewarder's -amount and the author's +amount. */
    public static final String REWARD = "602";
    /** Gold record of the author of a course bought: +price. */
    public static final String SALE = "603";
    /** The amounts the reward popup offers. */
    private static final int[] REWARDS = { 10, 20, 30 };
    static final String SHARE_URL = "http://share.example/sanbox/h5/share/course/";

    static void register(Endpoints e) {
        e.add("courseListWithFilterAndOrder", CourseApi::courseListWithFilterAndOrder);
        e.add("courseSetList", CourseApi::courseSetList);
        e.add("courseDetail", CourseApi::courseDetail);
        e.add("homeworkListByCourse", CourseApi::homeworkListByCourse);
        e.add("likeCourse", CourseApi::likeCourse);
        e.add("favoriteCourse", CourseApi::favoriteCourse);
        e.add("noFavoriteCourse", CourseApi::noFavoriteCourse);
        e.add("courseCommentsList", CourseApi::courseCommentsList);
        e.add("commentCourse", CourseApi::commentCourse);
        e.add("reportContent", CourseApi::reportContent);
        e.add("rewardCourse", CourseApi::rewardCourse);
        e.add("buyCourseByGold", CourseApi::buyCourseByGold);
        e.add("createCourse", CourseApi::createCourse);
        e.add("updateCourse", CourseApi::updateCourse);
        e.add("relaCourseAndHomework", CourseApi::relaCourseAndHomework);
        e.add("qnVideoUpToken", CourseApi::qnVideoUpToken);
    }

    /**
     * The catalogue: approved courses of a category (dict 111), an effect (dict 112), an age and
     * a type ("101" pictures, "201" video), each left out for all; orderType 2 newest first,
     * otherwise (综合) most liked, then most viewed, then newest.
     */
    static Map<String, Object> courseListWithFilterAndOrder(Req req) {
        Store store = req.store;
        int viewer = req.uidOrZero();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : HomeApi.newestFirst(HomeApi.approvedCourses(store))) {
            if (matches(c.get("categoryId"), req.param("categoryId"))
                    && matches(c.get("ageLevel"), req.param("ageLevel"))
                    && matches(c.get("courseType"), req.param("courseType"))
                    && (req.param("effectId") == null || hasEffect(c, req.param("effectId")))) {
                out.add(HomeApi.courseItem(store, c, viewer));
            }
        }
        if (req.intParam("orderType", 2) != 2) {
            out.sort(Comparator.comparingInt((Map<String, Object> m) -> -Store.num(m, "likes"))
                    .thenComparingInt(m -> -Store.num(m, "views")));
        }
        return Ws.page(out, req);
    }

    /** The parenting topics, as the operator lists them. */
    static Map<String, Object> courseSetList(Req req) {
        return Ws.page(req.store.table("courseSets"), req);
    }

    /**
     * A course as its page shows it (a view more): author, counts, the viewer's like, favourite,
     * follow, purchase and reward, three works, the likers and three newest comments; steps and
     * video only when open to the viewer.
     */
    static Map<String, Object> courseDetail(Req req) {
        Store store = req.store;
        int viewer = req.uidOrZero();
        Map<String, Object> c = visible(req);
        c.put("views", Store.num(c, "views") + 1);
        Map<String, Object> d = HomeApi.courseItem(store, c, viewer);
        Map<String, Object> author = HomeApi.author(store, c);
        Map<String, Object> profile = UserApi.publicView(store, author, viewer);
        d.put("uIntro", author.get("intro"));
        d.put("courseNum", profile.get("courseNum"));
        d.put("homeWorkNum", profile.get("homeWorkNum"));
        d.put("fansNum", profile.get("fansNum"));
        d.put("hasLike", d.get("isLike"));
        d.put("hasFavorite", favorite(store, viewer, c.get("id")) != null ? 1 : 0);
        d.put("favorites", store.count("favorites", "courseId", c.get("id")));
        d.put("isBuy", Store.num(c, "uid") == viewer || GoldApi.bought(store, viewer, c.get("id"))
                ? 1 : 0);
        d.put("isReward", rewarded(store, viewer, c.get("id")) ? "1" : "0");
        d.put("price", Store.num(c, "price"));
        d.put("steps", open(store, c, viewer) ? MineApi.list(c.get("steps")) : new ArrayList<>());
        d.put("materials", MineApi.list(c.get("materials")));
        d.put("tools", MineApi.list(c.get("tools")));
        d.put("effects", MineApi.list(c.get("effects")));
        List<Map<String, Object>> works = WorkApi.items(store, works(store, c), viewer);
        d.put("homeworks", Ws.map("results", HomeApi.first(works, 3)));
        d.put("userlikes", Ws.map("results", WorkApi.likers(store, "course", c.get("id"))));
        d.put("usercomments", Ws.map("results", HomeApi.first(WorkApi.comments(store, "course",
                c.get("id")), 3)));
        d.put("shareUrl", SHARE_URL + c.get("id"));
        d.put("shareTitle", c.get("title"));
        d.put("shareDesc", c.get("intro"));
        return Ws.ok(d);
    }

    /** The works handed in for a course (made for it, or linked to it later), newest first. */
    static Map<String, Object> homeworkListByCourse(Req req) {
        Map<String, Object> c = course(req.store, req.param("courseId"));
        return Ws.page(WorkApi.items(req.store, works(req.store, c), req.uidOrZero()), req);
    }

    /** The caller likes the course (once); its author gets a notice. */
    static Map<String, Object> likeCourse(Req req) {
        int uid = Store.num(req.user(), "id");
        Map<String, Object> c = visible(req);
        return WorkApi.like(req.store, uid, "course", c, Store.text(c.get("title")),
                "您已点过赞!");
    }

    static Map<String, Object> favoriteCourse(Req req) {
        int uid = Store.num(req.user(), "id");
        Map<String, Object> c = visible(req);
        if (favorite(req.store, uid, c.get("id")) != null) {
            throw Ws.refuse("您已收藏过该教程");
        }
        req.store.insert("favorites", Ws.map("uid", uid, "courseId", c.get("id"),
                "createTime", Store.now()));
        return Ws.ok(Ws.map("favorites", req.store.count("favorites", "courseId", c.get("id"))));
    }

    static Map<String, Object> noFavoriteCourse(Req req) {
        int uid = Store.num(req.user(), "id");
        Map<String, Object> f = favorite(req.store, uid, req.param("courseId"));
        if (f == null) {
            throw Ws.refuse("您还没有收藏该教程");
        }
        req.store.table("favorites").remove(f);
        return Ws.ok(Ws.map("favorites", req.store.count("favorites", "courseId",
                f.get("courseId"))));
    }

    /** A course's comments, newest first. */
    static Map<String, Object> courseCommentsList(Req req) {
        Map<String, Object> c = visible(req);
        return Ws.page(WorkApi.comments(req.store, "course", c.get("id")), req);
    }

    /**
     * The caller comments on a course; commentId, when sent, is the user replied to. The author
     * gets a comment notice, the user replied to a reply notice.
     */
    static Map<String, Object> commentCourse(Req req) {
        int uid = Store.num(req.user(), "id");
        Map<String, Object> c = visible(req);
        return WorkApi.comment(req, uid, "course", c, Store.text(c.get("title")));
    }

    /** The caller reports a course or work (sourceId) for a reason (content). */
    static Map<String, Object> reportContent(Req req) {
        int uid = Store.num(req.user(), "id");
        String sourceId = req.required("sourceId", "举报的内容不存在");
        String content = req.required("content", "请选择举报原因");
        req.store.insert("reports", Ws.map("uid", uid, "sourceId", req.intParam("sourceId", 0),
                "type", req.param("type"), "content", content, "createTime", Store.now()));
        return Ws.ok(Ws.map("sourceId", sourceId));
    }

    /** The caller gives the author of a free course 10, 20 or 30 gold, once. */
    static Map<String, Object> rewardCourse(Req req) {
        Store store = req.store;
        int uid = Store.num(req.user(), "id");
        Map<String, Object> c = visible(req);
        int amount = req.intParam("amount", 0);
        boolean offered = false;
        for (int a : REWARDS) {
            offered |= a == amount;
        }
        if (!offered) {
            throw Ws.refuse("打赏金额不正确");
        }
        if (Store.num(c, "uid") == uid) {
            throw Ws.refuse("不能打赏自己的教程");
        }
        if (rewarded(store, uid, c.get("id"))) {
            throw Ws.refuse("您已打赏过该教程");
        }
        String title = Store.text(c.get("title"));
        GoldApi.spend(store, uid, amount, REWARD, "打赏教程《" + title + "》").put("courseId",
                c.get("id"));
        GoldApi.earn(store, Store.num(c, "uid"), amount, REWARD, "教程《" + title + "》被打赏");
        store.insert("rewards", Ws.map("uid", uid, "courseId", c.get("id"), "amount", amount,
                "createTime", Store.now()));
        return Ws.ok(Ws.map("amount", amount));
    }

    /**
     * The caller buys a course with gold: refused when the balance is short; the purchase is the
     * caller's BUY_COURSE record, and the author earns the price.
     */
    static Map<String, Object> buyCourseByGold(Req req) {
        Store store = req.store;
        int uid = Store.num(req.user(), "id");
        Map<String, Object> c = visible(req);
        int price = Store.num(c, "price");
        if (price <= 0) {
            throw Ws.refuse("该教程免费，无需购买");
        }
        if (Store.num(c, "uid") == uid || GoldApi.bought(store, uid, c.get("id"))) {
            throw Ws.refuse("您已购买过该教程");
        }
        String title = Store.text(c.get("title"));
        GoldApi.spend(store, uid, price, GoldApi.BUY_COURSE, "购买教程《" + title + "》")
                .put("courseId", c.get("id"));
        GoldApi.earn(store, Store.num(c, "uid"), price, SALE, "教程《" + title + "》被购买");
        return Ws.ok(Ws.map("courseId", c.get("id"), "validAmount", GoldApi.balance(store, uid)));
    }

    /** A new course of the caller, pending review. */
    static Map<String, Object> createCourse(Req req) {
        Map<String, Object> user = req.user();
        Map<String, Object> c = Ws.map("uid", user.get("id"), "views", 0, "shareCount", 0,
                "complexity", 0, "spend", 0);
        fill(req, user, c);
        req.store.insert("courses", c);
        return Ws.ok(Ws.map("courseId", c.get("id")));
    }

    /** The caller's course changed; it waits for review again. */
    static Map<String, Object> updateCourse(Req req) {
        Map<String, Object> user = req.user();
        Map<String, Object> c = course(req.store, req.param("courseId"));
        if (Store.num(c, "uid") != Store.num(user, "id")) {
            throw Ws.refuse("只能修改自己的教程");
        }
        fill(req, user, c);
        return Ws.ok(Ws.map("courseId", c.get("id")));
    }

    /** Links the caller's course to a work (the course was made from the work's page). */
    static Map<String, Object> relaCourseAndHomework(Req req) {
        int uid = Store.num(req.user(), "id");
        Map<String, Object> c = course(req.store, req.param("courseId"));
        Map<String, Object> h = WorkApi.work(req.store, req.param("homeworkId"));
        if (Store.num(c, "uid") != uid) {
            throw Ws.refuse("只能关联自己的教程");
        }
        for (Map<String, Object> link : req.store.where("courseHomeworks", "courseId", c.get("id"))) {
            if (Store.same(link.get("homeworkId"), h.get("id"))) {
                throw Ws.refuse("已关联过该作品");
            }
        }
        req.store.insert("courseHomeworks", Ws.map("courseId", c.get("id"), "homeworkId",
                h.get("id"), "uid", uid, "createTime", Store.now()));
        return Ws.ok();
    }

    /** A token for uploading the caller's recorded video (to the video host). */
    static Map<String, Object> qnVideoUpToken(Req req) {
        int uid = Store.num(req.user(), "id");
        String token = UUID.randomUUID().toString().replace("-", "");
        req.store.insert("upTokens", Ws.map("uid", uid, "upToken", token,
                "createTime", Store.now()));
        return Ws.ok(Ws.map("upToken", token));
    }

    /************************************ for other endpoints ************************************/

    /** True when the viewer may see the course's steps and video. */
    public static boolean open(Store store, Map<String, Object> c, int viewer) {
        if (Store.num(c, "price") <= 0 || Store.num(c, "uid") == viewer
                || GoldApi.bought(store, viewer, c.get("id"))) {
            return true;
        }
        Map<String, Object> u = store.find("users", "id", viewer);
        return u != null && ReviewApi.reviews(u, c);
    }

    /** Takes the steps out of a course as a list item (their number stays), and the video when
     * the course is not open to the viewer. */
    public static void hide(Store store, Map<String, Object> item, Map<String, Object> c,
            int viewer) {
        item.remove("steps");
        item.put("stepNum", MineApi.list(c.get("steps")).size());
        if (c.get("videourl") != null && !open(store, c, viewer)) {
            item.put("videourl", "");
        }
    }

    /************************************ helpers ************************************/

    /** The course with that id; refuses when there is none. */
    static Map<String, Object> course(Store store, Object id) {
        Map<String, Object> c = id == null ? null : store.find("courses", "id", id);
        if (c == null) {
            throw Ws.refuse("教程不存在");
        }
        return c;
    }

    /** The course "courseId", refused unless approved, the caller's or under the caller's review. */
    private static Map<String, Object> visible(Req req) {
        Map<String, Object> c = course(req.store, req.param("courseId"));
        Map<String, Object> u = req.userOrNull();
        if (!"9".equals(Store.text(c.get("status"))) && Store.num(c, "uid") != Store.num(u, "id")
                && (u == null || !ReviewApi.reviews(u, c))) {
            throw Ws.refuse("该教程还未通过审核");
        }
        return c;
    }

    /** The course's fields from the publishing form, checked as the app checks them; only an
     * expert sets a new gold price. */
    private static void fill(Req req, Map<String, Object> user, Map<String, Object> c) {
        Store store = req.store;
        String title = req.required("title", "请输入标题");
        String intro = req.required("intro", "请输入简介");
        String imgurl = req.required("imgurl", "请添加封面图并上传成功");
        int price = req.param("price", "0").matches("\\d{1,2}") ? req.intParam("price", 0) : -1;
        if (price < 0) {
            throw Ws.refuse("请输入0~99的金币数量");
        }
        if (price > 0 && price != Store.num(c, "price")
                && !"1".equals(Store.text(user.get("expert")))) {
            throw Ws.refuse("成为达人后解锁");
        }
        int age = req.intParam("ageLevel", 0);
        if (age < 1 || age > 3) {
            throw Ws.refuse("请选择合适年龄");
        }
        Map<String, Object> category = dict(store, "111", req.param("category"));
        if (category == null || "0".equals(Store.text(category.get("dictValue")))) {
            throw Ws.refuse("请选择分类");
        }
        List<Map<String, Object>> effects = new ArrayList<>();
        for (Map<String, Object> e : MineApi.list(req.param("effects"))) {
            Map<String, Object> d = dict(store, "112", e.get("id"));
            if (d != null) {
                effects.add(Ws.map("id", Store.num(d, "dictValue"), "name", d.get("dictName")));
            }
        }
        if (effects.isEmpty()) {
            throw Ws.refuse("请选择能力");
        }
        String type = "201".equals(req.param("courseType")) ? "201" : "101";
        List<Map<String, Object>> steps = new ArrayList<>();
        for (Map<String, Object> s : MineApi.list(req.param("steps"))) {
            steps.add(Ws.map("title", s.get("title"), "intro", s.get("intro"),
                    "imgurl", s.get("imgurl")));
        }
        if ("101".equals(type) && steps.isEmpty()) {
            throw Ws.refuse("请选择步骤");
        }
        String video = "201".equals(type) ? req.required("videourl", "请上传视频") : null;
        c.put("status", "1");
        c.put("title", title);
        c.put("intro", intro);
        c.put("imgurl", imgurl);
        c.put("price", price);
        c.put("ageLevel", age);
        c.put("categoryId", Store.num(category, "dictValue"));
        c.put("courseType", type);
        c.put("videourl", video);
        c.put("effects", effects);
        c.put("steps", steps);
        c.put("materials", MineApi.list(req.param("materials")));
        c.put("tools", MineApi.list(req.param("tools")));
        c.putIfAbsent("createTime", Store.now());
    }

    /** The dictionary entry of type with that value, or null. */
    static Map<String, Object> dict(Store store, String type, Object value) {
        for (Map<String, Object> d : store.where("dicts", "type", type)) {
            if (value != null && Store.same(d.get("dictValue"), value)) {
                return d;
            }
        }
        return null;
    }

    private static boolean matches(Object value, String wanted) {
        return wanted == null || wanted.isEmpty() || Store.same(value, wanted);
    }

    private static boolean hasEffect(Map<String, Object> c, String effectId) {
        for (Map<String, Object> e : MineApi.list(c.get("effects"))) {
            if (Store.same(e.get("id"), effectId)) {
                return true;
            }
        }
        return false;
    }

    /** The works made for the course or linked to it. */
    private static List<Map<String, Object>> works(Store store, Map<String, Object> c) {
        List<Map<String, Object>> out = new ArrayList<>(store.where("homeworks", "courseId",
                c.get("id")));
        for (Map<String, Object> link : store.where("courseHomeworks", "courseId", c.get("id"))) {
            Map<String, Object> h = store.find("homeworks", "id", link.get("homeworkId"));
            if (h != null && !out.contains(h)) {
                out.add(h);
            }
        }
        return out;
    }

    /** uid's favourite record of the course, or null. */
    static Map<String, Object> favorite(Store store, int uid, Object courseId) {
        for (Map<String, Object> f : store.where("favorites", "uid", uid)) {
            if (Store.same(f.get("courseId"), courseId)) {
                return f;
            }
        }
        return null;
    }

    private static boolean rewarded(Store store, int uid, Object courseId) {
        for (Map<String, Object> r : store.where("rewards", "uid", uid)) {
            if (Store.same(r.get("courseId"), courseId)) {
                return true;
            }
        }
        return false;
    }
}
