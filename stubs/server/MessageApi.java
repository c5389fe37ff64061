// Replacement for the app's back end: the notices (comment, like, follow messages) a user gets.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages tab's services, and the notices other endpoints leave for a user. A notice is a
 * "messages" record {toUid, uid (sender), kind, tos, type, subType, sourceType, sourceId,
 * content, ocontent, params, isRead, createTime}; tos is the tab's section (2 comments, 3 likes,
 * 4 system) and type the code AdapterNewPinlun lays a row out by: 202/302 a comment on the
 * user's course/work, 203/303 a like, 205/305 a reply, 207/206 a course passed/refused in
 * review, 601 any other system notice. subType 2/3 opens the course/work sourceId; params is
 * the ActionTools action a tap runs instead.
 */
final class MessageApi {

    private MessageApi() {
    }

    static void register(Endpoints e) {
        e.add("messageSection", MessageApi::messageSection);
        e.add("tosMessageList", MessageApi::tosMessageList);
        e.add("updateMessageForQueryWithTos", MessageApi::updateMessageForQueryWithTos);
        e.add("clearNewMessageTip", MessageApi::clearNewMessageTip);
        e.add("replyMessage", MessageApi::replyMessage);
    }

    /**
     * Leaves toUid a notice that fromUid did something to toUid's thing: kind is "comment",
     * "like", "reply", "follow", "review" (a moderator's verdict on toUid's course) or any other
     * system kind; sourceType "course", "homework" or "user"; content is the comment's (or the
     * system notice's) text, null for likes and follows; ocontent the text of the thing acted on.
     * Nothing is left when users act on their own things.
     */
    static void notice(Store store, String kind, int fromUid, int toUid, String sourceType,
            int sourceId, String content, String ocontent) {
        if (fromUid == toUid) {
            return;
        }
        Map<String, Object> m = Ws.map("toUid", toUid, "uid", fromUid, "kind", kind,
                "sourceType", sourceType, "sourceId", sourceId, "content", content,
                "ocontent", ocontent, "isRead", 0, "createTime", Store.now());
        m.put("tos", "like".equals(kind) ? 3 : "comment".equals(kind) || "reply".equals(kind) ? 2 : 4);
        int subType = "course".equals(sourceType) ? 2 : "homework".equals(sourceType) ? 3 : 0;
        m.put("subType", subType);
        String prefix = subType == 3 ? "3" : "2";
        if ("comment".equals(kind)) {
            m.put("type", prefix + "02");
        } else if ("like".equals(kind)) {
            m.put("type", prefix + "03");
        } else if ("reply".equals(kind)) {
            m.put("type", prefix + "05");
        } else if ("review".equals(kind) && subType == 2) {
            Map<String, Object> c = store.find("courses", "id", sourceId);
            String type = c != null && "9".equals(Store.text(c.get("status"))) ? "207" : "206";
            m.put("type", type);
            m.put("params", Store.GSON.toJson(Ws.map("action", "openCourse", "type", type,
                    "id", String.valueOf(sourceId))));
        } else {
            m.put("type", "601");
            if (content == null && "follow".equals(kind)) {
                m.put("content", nickname(store, fromUid) + "关注了你");
            }
        }
        store.insert("messages", m);
    }

    /** Per section (comments, likes, sys): the unread count and the newest notice's text. */
    static Map<String, Object> messageSection(Req req) {
        int uid = Store.num(req.user(), "id");
        Map<String, Object> data = new LinkedHashMap<>();
        String[] names = { "comments", "likes", "sys" };
        for (int tos = 2; tos <= 4; tos++) {
            int unread = 0;
            Map<String, Object> last = null;
            for (Map<String, Object> m : req.store.where("messages", "toUid", uid)) {
                if (Store.num(m, "tos") == tos) {
                    unread += Store.num(m, "isRead") == 0 ? 1 : 0;
                    last = m;
                }
            }
            data.put(names[tos - 2], Ws.map("newCournt", unread,
                    "lastMsg", last == null ? null : summary(req.store, last)));
        }
        return Ws.ok(data);
    }

    /** The caller's notices of one section (tos), newest first, with the sender and the cover. */
    static Map<String, Object> tosMessageList(Req req) {
        Store store = req.store;
        int uid = Store.num(req.user(), "id");
        int tos = req.intParam("tos", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> mine = store.where("messages", "toUid", uid);
        for (int i = mine.size() - 1; i >= 0; i--) {
            Map<String, Object> m = mine.get(i);
            if (Store.num(m, "tos") != tos) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>(m);
            Map<String, Object> sender = store.find("users", "id", m.get("uid"));
            if (sender != null) {
                item.put("nickname", sender.get("nickname"));
                item.put("headimgurl", sender.get("headimgurl"));
                item.put("expert", sender.get("expert"));
            }
            Map<String, Object> source = source(store, m);
            if (source != null) {
                item.put("coverimg", source.get("imgurl"));
            }
            out.add(item);
        }
        return Ws.page(out, req);
    }

    /** The caller has seen the notices of one section: they are no longer unread. */
    static Map<String, Object> updateMessageForQueryWithTos(Req req) {
        int uid = Store.num(req.user(), "id");
        int tos = req.intParam("tos", 0);
        for (Map<String, Object> m : req.store.where("messages", "toUid", uid)) {
            if (Store.num(m, "tos") == tos) {
                m.put("isRead", 1);
            }
        }
        return Ws.ok();
    }

    /** Clears the caller's new-message tip: no notice is unread any more. */
    static Map<String, Object> clearNewMessageTip(Req req) {
        int uid = Store.num(req.user(), "id");
        for (Map<String, Object> m : req.store.where("messages", "toUid", uid)) {
            m.put("isRead", 1);
        }
        return Ws.ok();
    }

    /**
     * Answers the caller's notice msgId: the answer is a comment on the same course or work,
     * addressed to the notice's sender (ouid), who gets a reply notice; the thing's author, when
     * someone else, gets a comment notice.
     */
    static Map<String, Object> replyMessage(Req req) {
        Store store = req.store;
        int uid = Store.num(req.user(), "id");
        String content = req.required("content", "请输入要回复的内容!");
        Map<String, Object> m = store.find("messages", "id", req.param("msgId"));
        if (m == null || Store.num(m, "toUid") != uid) {
            throw Ws.refuse("该消息不存在");
        }
        Map<String, Object> source = source(store, m);
        if (source == null) {
            throw Ws.refuse("该消息不能回复");
        }
        String type = Store.text(m.get("sourceType"));
        int ouid = Store.num(m, "uid");
        Map<String, Object> c = store.insert("comments", Ws.map("uid", uid, "type", type,
                "sourceId", source.get("id"), "content", content, "ouid", ouid,
                "createTime", Store.now()));
        int author = Store.num(source, "uid");
        String text = text(type, source);
        notice(store, "reply", uid, ouid, type, Store.num(source, "id"), content, text);
        if (author != ouid) {
            notice(store, "comment", uid, author, type, Store.num(source, "id"), content, text);
        }
        return Ws.ok(Ws.map("id", c.get("id"), "content", content, "ouid", ouid,
                "createTime", c.get("createTime")));
    }

    /************************************ helpers ************************************/

    /** The course or work a notice is about (null for other notices or when it is gone). */
    private static Map<String, Object> source(Store store, Map<String, Object> m) {
        String type = Store.text(m.get("sourceType"));
        if ("course".equals(type)) {
            return store.find("courses", "id", m.get("sourceId"));
        }
        return "homework".equals(type) ? store.find("homeworks", "id", m.get("sourceId")) : null;
    }

    /** The text a course (its title) or a work (its intro) is known by. */
    private static String text(String type, Map<String, Object> source) {
        Object t = source.get("course".equals(type) ? "title" : "intro");
        return t == null ? "" : Store.text(t);
    }

    private static String nickname(Store store, Object uid) {
        Map<String, Object> u = store.find("users", "id", uid);
        return u == null || u.get("nickname") == null ? "闪闪" + uid : Store.text(u.get("nickname"));
    }

    /** A notice in one line, as the section rows show the newest one. */
    private static String summary(Store store, Map<String, Object> m) {
        int tos = Store.num(m, "tos");
        if (tos == 2) {
            return nickname(store, m.get("uid")) + "：" + m.get("content");
        }
        if (tos == 3) {
            return nickname(store, m.get("uid")) + "赞了你的"
                    + ("homework".equals(m.get("sourceType")) ? "作品" : "教程");
        }
        return m.get("content") == null ? null : Store.text(m.get("content"));
    }
}
