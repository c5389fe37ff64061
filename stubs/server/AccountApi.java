// Replacement for the app's back end: first-login follows, profile basics, account binding, feedback.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The services around an account: the experts suggested at the first login, the profile
 * basics, the bound accounts (mobile, WeChat, QQ, Weibo) and the feedback box.
 * Tables: users (weixinOpenid, qqOpenid, sinaOpenid once bound), attentions, advices
 * (uid, content, contact, createTime).
 */
final class AccountApi {

    /** bindThreePart's type -> the user field holding that account's openid (and bindInfo's key). */
    private static final String[][] PARTS = { { "1", "weixin" }, { "2", "qq" }, { "4", "sina" } };

    private AccountApi() {
    }

    static void register(Endpoints e) {
        e.add("firstAttentionList", AccountApi::firstAttentionList);
        e.add("firstAttention", AccountApi::firstAttention);
        e.add("updateUserInfo", AccountApi::updateUserInfo);
        e.add("bindInfo", AccountApi::bindInfo);
        e.add("bindThreePart", AccountApi::bindThreePart);
        e.add("giveAdvice", AccountApi::giveAdvice);
    }

    /** The experts the caller does not follow yet, most followed first. */
    static Map<String, Object> firstAttentionList(Req req) {
        int me = req.uidOrZero();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : req.store.where("users", "expert", "1")) {
            int id = Store.num(u, "id");
            if (id != me && !UserApi.follows(req.store, me, id)) {
                out.add(UserApi.publicView(req.store, u, me));
            }
        }
        out.sort((a, b) -> Store.num(b, "fansNum") != Store.num(a, "fansNum")
                ? Store.num(b, "fansNum") - Store.num(a, "fansNum")
                : Store.num(a, "id") - Store.num(b, "id"));
        return Ws.ok(out);
    }

    /** Follows each user of "uids" ("5,8,"); unknown users, the caller and those followed are skipped. */
    static Map<String, Object> firstAttention(Req req) {
        Map<String, Object> user = req.user();
        int me = Store.num(user, "id");
        int count = 0;
        for (String s : req.required("uids", "请选择要关注的人").split(",")) {
            Map<String, Object> to = s.trim().isEmpty() ? null
                    : req.store.find("users", "id", s.trim());
            int id = Store.num(to, "id");
            if (to != null && id != me && FollowApi.follow(req.store, me, id)) {
                count++;
            }
        }
        return Ws.ok(Ws.map("count", count));
    }

    /** Nickname, sex, intro and place of the caller (the fields ActivityUserInfo sends). */
    static Map<String, Object> updateUserInfo(Req req) {
        Map<String, Object> user = req.user();
        String nickname = req.required("nickname", "昵称不能为空");
        user.put("nickname", nickname);
        for (String k : new String[] { "sex", "intro", "country", "province", "city", "addr" }) {
            if (req.param(k) != null) {
                user.put(k, req.param(k));
            }
        }
        return Ws.ok(UserApi.selfView(req.store, user));
    }

    /** Which accounts the caller has bound: 1 bound, 0 not. */
    static Map<String, Object> bindInfo(Req req) {
        Map<String, Object> user = req.user();
        Object mobile = user.get("mobile");
        Map<String, Object> data = Ws.map("mobile",
                mobile == null || Store.text(mobile).isEmpty() ? 0 : 1);
        for (String[] p : PARTS) {
            data.put(p[1], user.get(p[1] + "Openid") == null ? 0 : 1);
        }
        return Ws.ok(data);
    }

    /** Binds a WeChat (1), QQ (2) or Weibo (4) account to the caller. */
    static Map<String, Object> bindThreePart(Req req) {
        Map<String, Object> user = req.user();
        String type = req.param("type", "");
        String key = null;
        for (String[] p : PARTS) {
            key = p[0].equals(type) ? p[1] + "Openid" : key;
        }
        if (key == null) {
            throw Ws.refuse("不支持的绑定类型");
        }
        String openid = req.required("openid", "授权失败");
        Map<String, Object> owner = req.store.find("users", key, openid);
        if (owner != null && owner != user) {
            throw Ws.refuse("该账号已被其他用户绑定");
        }
        user.put(key, openid);
        return Ws.ok();
    }

    /** Keeps the caller's feedback. */
    static Map<String, Object> giveAdvice(Req req) {
        Map<String, Object> user = req.user();
        String content = req.required("content", "内容不能为空");
        req.store.insert("advices", Ws.map("uid", user.get("id"), "content", content,
                "contact", req.param("contact", ""), "createTime", Store.now()));
        return Ws.ok();
    }
}
