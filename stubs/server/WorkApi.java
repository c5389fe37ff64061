// Replacement for the app's back end: children's works (homework), their likes and comments.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Works: the works circle (all, by category), a work's detail, likes, comments, the courses
 * related to a work, handing in and sharing a work (a user's works and deleting one: MineApi).
 *
 * Works keep their first picture in imgurl and the others in otherimg (";"-separated). A work's
 * category is its own categoryId, else its course's. Courses linked to a work later (a course
 * made from the work's page) are rows {courseId, homeworkId} of the table "courseHomeworks".
 */
public class WorkApi {

    /** Where a work's share page is. */
    static final String SHARE_URL = "http://share.example/sanbox/h5/share/homework/";

    static void register(Endpoints e) {
        e.add("homeworkList", WorkApi::homeworkList);
        e.add("homeworkListByCategory", WorkApi::homeworkListByCategory);
        e.add("homeworkDetail", WorkApi::homeworkDetail);
        e.add("likeHomeWork", WorkApi::likeHomeWork);
        e.add("homeworkCommentsList", WorkApi::homeworkCommentsList);
        e.add("commentHomeWork", WorkApi::commentHomeWork);
        e.add("relaCourses", WorkApi::relaCourses);
        e.add("createHomeWork", WorkApi::createHomeWork);
        e.add("incHwShareCount", WorkApi::incHwShareCount);
        // The profile's works grid names My works' deleteHomework (MineApi) with a capital W.
        e.add("deleteHomeWork", MineApi::deleteHomework);
    }

    /** Every work, newest first. */
    static Map<String, Object> homeworkList(Req req) {
        return Ws.page(items(req.store, req.store.table("homeworks"), req.uidOrZero()), req);
    }

    /** The works of a category (dictionary 111 value), newest first. */
    static Map<String, Object> homeworkListByCategory(Req req) {
        String category = req.required("categoryId", "请选择分类");
        List<Map<String, Object>> works = new ArrayList<>();
        for (Map<String, Object> h : req.store.table("homeworks")) {
            if (Store.same(category, categoryOf(req.store, h))) {
                works.add(h);
            }
        }
        return Ws.page(items(req.store, works, req.uidOrZero()), req);
    }

    /** A work as its page shows it: author, counts, likers and the newest three comments. */
    static Map<String, Object> homeworkDetail(Req req) {
        Store store = req.store;
        Map<String, Object> h = work(store, req.param("homeworkId"));
        h.put("views", Store.num(h, "views") + 1);
        int viewer = req.uidOrZero();
        Map<String, Object> data = HomeApi.homeworkItem(store, h, viewer);
        Map<String, Object> author = HomeApi.author(store, h);
        Map<String, Object> profile = UserApi.publicView(store, author, viewer);
        data.put("hasLike", data.get("isLike"));
        data.put("uIntro", author.get("intro"));
        data.put("homeWorkNum", profile.get("homeWorkNum"));
        data.put("courseNum", profile.get("courseNum"));
        data.put("courseId", Store.num(h, "courseId"));
        data.put("otherimg", h.get("otherimg") == null ? "" : h.get("otherimg"));
        data.put("shareUrl", SHARE_URL + h.get("id"));
        data.put("shareTitle", text(h.get("title")).isEmpty() ? text(h.get("intro")) : h.get("title"));
        data.put("shareDesc", h.get("intro"));
        data.put("userlikes", Ws.map("results", likers(store, "homework", h.get("id"))));
        data.put("usercomments", Ws.map("results",
                HomeApi.first(comments(store, "homework", h.get("id")), 3)));
        return Ws.ok(data);
    }

    /** The caller likes the work (once); its author gets a notice. */
    static Map<String, Object> likeHomeWork(Req req) {
        int uid = Store.num(req.user(), "id");
        Map<String, Object> h = work(req.store, req.param("homeworkId"));
        return like(req.store, uid, "homework", h, text(h.get("intro")), "你已经点过赞了");
    }

    /** A work's comments, newest first. */
    static Map<String, Object> homeworkCommentsList(Req req) {
        Map<String, Object> h = work(req.store, req.param("homeworkId"));
        return Ws.page(comments(req.store, "homework", h.get("id")), req);
    }

    /**
     * The caller comments on a work; commentId, when sent, is the user replied to. The work's
     * author gets a comment notice, the user replied to a reply notice.
     */
    static Map<String, Object> commentHomeWork(Req req) {
        int uid = Store.num(req.user(), "id");
        Map<String, Object> h = work(req.store, req.param("homeworkId"));
        return comment(req, uid, "homework", h, text(h.get("intro")));
    }

    /** The approved courses of a work: the one it was made for, then those linked to it. */
    static Map<String, Object> relaCourses(Req req) {
        Store store = req.store;
        Map<String, Object> h = work(store, req.param("homeworkId"));
        List<Object> ids = new ArrayList<>();
        if (Store.num(h, "courseId") != 0) {
            ids.add(h.get("courseId"));
        }
        for (Map<String, Object> link : store.where("courseHomeworks", "homeworkId", h.get("id"))) {
            ids.add(link.get("courseId"));
        }
        List<Map<String, Object>> courses = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Object id : ids) {
            Map<String, Object> c = store.find("courses", "id", id);
            if (c != null && "9".equals(Store.text(c.get("status")))
                    && !seen.contains(Store.text(id))) {
                seen.add(Store.text(id));
                courses.add(Ws.map("id", c.get("id"), "title", c.get("title"),
                        "imgurl", c.get("imgurl")));
            }
        }
        return Ws.ok(courses);
    }

    /** Hands in a work: its text, its uploaded pictures and, when given, its course. */
    static Map<String, Object> createHomeWork(Req req) {
        Store store = req.store;
        int uid = Store.num(req.user(), "id");
        String imgurl = req.required("imgurl", "请添加作业照片");
        String intro = req.required("intro", "请填写作业说明");
        int courseId = req.intParam("courseId", 0);
        if (courseId != 0 && store.find("courses", "id", courseId) == null) {
            throw Ws.refuse("教程不存在");
        }
        Map<String, Object> h = Ws.map("uid", uid, "courseId", courseId,
                "title", req.param("title", ""), "intro", intro, "imgurl", imgurl,
                "otherimg", req.param("otherimg", ""), "views", 0, "shareCount", 0,
                "createTime", Store.now());
        if (req.param("categoryId") != null) {
            h.put("categoryId", req.intParam("categoryId", 0));
        }
        store.insert("homeworks", h);
        return Ws.ok(Ws.map("homeworkId", h.get("id")));
    }

    /** A work was shared: one more share. */
    static Map<String, Object> incHwShareCount(Req req) {
        Map<String, Object> h = work(req.store, req.param("homeworkId"));
        h.put("shareCount", Store.num(h, "shareCount") + 1);
        return Ws.ok(Ws.map("shareCount", h.get("shareCount")));
    }

    /************************************ helpers ************************************/

    /** The work with that id; refuses when there is none. */
    static Map<String, Object> work(Store store, Object id) {
        Map<String, Object> h = id == null ? null : store.find("homeworks", "id", id);
        if (h == null) {
            throw Ws.refuse("作品不存在");
        }
        return h;
    }

    /** The works as list items (HomeworkModel / ModelHomeworkP), newest first. */
    static List<Map<String, Object>> items(Store store, List<Map<String, Object>> works,
            int viewer) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> h : HomeApi.newestFirst(works)) {
            Map<String, Object> item = HomeApi.homeworkItem(store, h, viewer);
            List<String> imgs = images(h);
            item.put("imgs", imgs);
            item.put("imgsize", imgs.size());
            item.put("hasLike", item.get("isLike"));
            items.add(item);
        }
        return items;
    }

    /** The pictures of a work: imgurl, then those of otherimg. */
    static List<String> images(Map<String, Object> h) {
        List<String> imgs = new ArrayList<>();
        imgs.add(text(h.get("imgurl")));
        for (String s : text(h.get("otherimg")).split(";")) {
            if (!s.isEmpty()) {
                imgs.add(s);
            }
        }
        return imgs;
    }

    static Object categoryOf(Store store, Map<String, Object> h) {
        if (h.get("categoryId") != null) {
            return h.get("categoryId");
        }
        Map<String, Object> course = store.find("courses", "id", h.get("courseId"));
        return course == null ? null : course.get("categoryId");
    }

    /**
     * uid likes the course or work (type) known by text, once (refused with again after that);
     * its author gets a notice. Answers the number of its likes.
     */
    static Map<String, Object> like(Store store, int uid, String type, Map<String, Object> thing,
            String text, String again) {
        if (HomeApi.likes(store, uid, type, thing.get("id"))) {
            throw Ws.refuse(again);
        }
        store.insert("likes", Ws.map("uid", uid, "type", type, "sourceId", thing.get("id"),
                "createTime", Store.now()));
        MessageApi.notice(store, "like", uid, Store.num(thing, "uid"), type,
                Store.num(thing, "id"), null, text);
        return Ws.ok(Ws.map("likes", HomeApi.countOf(store, "likes", type, thing.get("id"))));
    }

    /**
     * uid comments on the course or work (type) known by text; the request's commentId, when
     * sent, is the user replied to. The author gets a comment notice, the user replied to a
     * reply notice. Answers the comment as the app shows it.
     */
    static Map<String, Object> comment(Req req, int uid, String type, Map<String, Object> thing,
            String text) {
        Store store = req.store;
        String content = req.required("content", "请输入评论内容!");
        int ouid = req.intParam("commentId", 0);
        if (ouid != 0 && store.find("users", "id", ouid) == null) {
            throw Ws.refuse("回复的用户不存在");
        }
        Map<String, Object> c = store.insert("comments", Ws.map("uid", uid, "type", type,
                "sourceId", thing.get("id"), "content", content, "ouid", ouid,
                "createTime", Store.now()));
        int author = Store.num(thing, "uid");
        MessageApi.notice(store, "comment", uid, author, type, Store.num(thing, "id"), content,
                text);
        if (ouid != 0 && ouid != author) {
            MessageApi.notice(store, "reply", uid, ouid, type, Store.num(thing, "id"), content,
                    text);
        }
        return Ws.ok(commentView(store, c));
    }

    /** The likes of a thing, newest first. */
    static List<Map<String, Object>> likesOf(Store store, String type, Object sourceId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : store.where("likes", "sourceId", sourceId)) {
            if (type.equals(l.get("type"))) {
                out.add(0, l);
            }
        }
        return out;
    }

    /** The users who like a thing (uid, nickname, headimgurl), newest first. */
    static List<Map<String, Object>> likers(Store store, String type, Object sourceId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : likesOf(store, type, sourceId)) {
            Map<String, Object> u = store.find("users", "id", l.get("uid"));
            out.add(Ws.map("uid", l.get("uid"), "nickname", u == null ? "" : u.get("nickname"),
                    "headimgurl", u == null ? "" : u.get("headimgurl")));
        }
        return out;
    }

    /** The comments of a thing as the app shows them, newest first. */
    static List<Map<String, Object>> comments(Store store, String type, Object sourceId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.where("comments", "sourceId", sourceId)) {
            if (type.equals(c.get("type"))) {
                out.add(0, commentView(store, c));
            }
        }
        return out;
    }

    /** A comment with its writer's and the replied user's name and head (ModelUserComment). */
    static Map<String, Object> commentView(Store store, Map<String, Object> c) {
        Map<String, Object> u = store.find("users", "id", c.get("uid"));
        Map<String, Object> o = store.find("users", "id", c.get("ouid"));
        return Ws.map("id", c.get("id"), "uid", c.get("uid"), "ouid", Store.num(c, "ouid"),
                "content", c.get("content"), "createTime", c.get("createTime"),
                "nickname", u == null ? "" : u.get("nickname"),
                "headimgurl", u == null ? "" : u.get("headimgurl"),
                "onickname", o == null ? "" : o.get("nickname"),
                "oheadimgurl", o == null ? "" : o.get("headimgurl"));
    }

    private static String text(Object v) {
        return v == null ? "" : Store.text(v);
    }
}
