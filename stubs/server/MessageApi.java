// Replacement for the app's back end: the notices (comment, like, follow messages) a user gets.
package server;

import java.util.Map;

/** The messages tab's services, and the notices other endpoints leave for a user. */
final class MessageApi {

    private MessageApi() {
    }

    static void register(Endpoints e) {
    }

    /**
     * Leaves toUid a notice that fromUid did something to toUid's thing: kind is "comment",
     * "like", "follow" or "reply"; sourceType "course", "homework" or "user"; content is the
     * comment's text (null for likes and follows), ocontent the commented thing's text.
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
        store.insert("messages", m);
    }
}
