// Replacement for the app's back end: invite codes, inviters and friends found in the contacts.
package server;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each user gets an invite code (users.inviteCode, made on first use). A user registered less than
 * 48 hours ago who has not invited anyone yet may bind one other user's code once
 * (users.inviter = that user's id); the inviter then earns the "inviteGold" of gold task 1011.
 */
public class InviteApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final long NEW_USER_MILLIS = 48L * 3600 * 1000;

    static void register(Endpoints e) {
        e.add("initFindUser", InviteApi::initFindUser);
        e.add("bindInviteCode", InviteApi::bindInviteCode);
        e.add("inviterTop", InviteApi::inviterTop);
        e.add("inviterList", InviteApi::inviterList);
        e.add("attentionListInContacts", InviteApi::attentionListInContacts);
    }

    /** The caller's code, inviter's code ("false" when none), and whether a code may be bound. */
    static Map<String, Object> initFindUser(Req req) {
        Map<String, Object> user = req.user();
        Map<String, Object> inviter = req.store.find("users", "id", user.get("inviter"));
        return Ws.ok(Ws.map("inviteCode", inviteCode(req.store, user),
                "inviter", inviter == null ? "false" : inviteCode(req.store, inviter),
                "isNewUser", String.valueOf(isNew(user)),
                "isFinish", invitees(req.store, user).isEmpty() ? "0" : "1"));
    }

    static Map<String, Object> bindInviteCode(Req req) {
        Map<String, Object> user = req.user();
        String code = req.required("inviteCode", "请输入邀请码").toUpperCase(Locale.ROOT);
        if (user.get("inviter") != null) {
            throw Ws.refuse("您已绑定过邀请人");
        }
        if (!isNew(user)) {
            throw Ws.refuse("注册超过48小时，不能再绑定邀请人");
        }
        if (!invitees(req.store, user).isEmpty()) {
            throw Ws.refuse("您已邀请过好友，不能再绑定邀请人");
        }
        Map<String, Object> inviter = req.store.find("users", "inviteCode", code);
        if (inviter == null) {
            throw Ws.refuse("邀请码不存在");
        }
        if (inviter == user) {
            throw Ws.refuse("不能绑定自己的邀请码");
        }
        user.put("inviter", inviter.get("id"));
        user.put("inviteTime", Store.now());
        Map<String, Object> task = req.store.find("goldTasks", "taskCode", GoldApi.INVITE_SHARE);
        int gold = Store.num(task, "inviteGold");
        int inviterId = Store.num(inviter, "id");
        if (gold > 0) {
            GoldApi.earn(req.store, inviterId, gold, GoldApi.INVITE_BOUND,
                    "邀请好友" + user.get("nickname") + "注册");
        }
        MessageApi.notice(req.store, "invite", Store.num(user, "id"), inviterId, "user",
                Store.num(user, "id"), user.get("nickname") + "填写了您的邀请码", null);
        return Ws.envelope(Ws.OK, "绑定成功", null, Ws.map("inviter", code));
    }

    /** The num users who earned most by inviting (c = gold earned so). */
    static Map<String, Object> inviterTop(Req req) {
        Map<Integer, Integer> earned = new LinkedHashMap<>();
        for (Map<String, Object> g : req.store.where("golds", "type", GoldApi.INVITE_BOUND)) {
            earned.merge(Store.num(g, "uid"), Store.num(g, "amount"), Integer::sum);
        }
        List<Map.Entry<Integer, Integer>> ranked = new ArrayList<>(earned.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : ranked) {
            Map<String, Object> u = req.store.find("users", "id", e.getKey());
            if (u != null && out.size() < req.intParam("num", 5)) {
                out.add(Ws.map("id", e.getKey(), "nickname", u.get("nickname"),
                        "headimgurl", u.get("headimgurl"), "c", e.getValue()));
            }
        }
        return Ws.ok(out);
    }

    /** The users who bound the caller's code, last bound first. */
    static Map<String, Object> inviterList(Req req) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : invitees(req.store, req.user())) {
            boolean complete = !empty(u.get("headimgurl")) && !empty(u.get("sex"))
                    && !empty(u.get("role"));
            out.add(0, Ws.map("id", u.get("id"), "nickname", u.get("nickname"),
                    "headimgurl", u.get("headimgurl"), "createTime", u.get("inviteTime"),
                    "mobile", masked(u.get("mobile")), "status", complete ? "2" : "1"));
        }
        return Ws.page(out, req);
    }

    /**
     * For each contact number (phones, comma separated): exists "0" (not a user: invite by SMS),
     * or "1" with the user and whether the caller follows them. The caller's own number is left out.
     */
    static Map<String, Object> attentionListInContacts(Req req) {
        Map<String, Object> me = req.user();
        int viewer = Store.num(me, "id");
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (String phone : req.param("phones", "").split(",")) {
            String mobile = phone.replaceAll("[^0-9]", "");
            if (mobile.length() == 13 && mobile.startsWith("86")) {
                mobile = mobile.substring(2);
            }
            if (mobile.isEmpty() || seen.contains(mobile) || mobile.equals(me.get("mobile"))) {
                continue;
            }
            seen.add(mobile);
            Map<String, Object> u = req.store.find("users", "mobile", mobile);
            if (u == null) {
                out.add(Ws.map("mobile", phone, "exists", "0"));
            } else {
                out.add(Ws.map("mobile", phone, "exists", "1", "id", u.get("id"),
                        "nickname", u.get("nickname"), "headimgurl", u.get("headimgurl"),
                        "isAttention", UserApi.follows(req.store, viewer, Store.num(u, "id")) ? 1 : 0));
            }
        }
        return Ws.ok(out);
    }

    /************************************ helpers ************************************/

    /** The user's invite code, made when the user has none yet. */
    static String inviteCode(Store store, Map<String, Object> user) {
        if (user.get("inviteCode") == null) {
            String code;
            do {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 6; i++) {
                    sb.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
                }
                code = sb.toString();
            } while (store.find("users", "inviteCode", code) != null);
            user.put("inviteCode", code);
        }
        return Store.text(user.get("inviteCode"));
    }

    /** Registered less than 48 hours ago. */
    static boolean isNew(Map<String, Object> user) {
        try {
            long created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .parse(Store.text(user.get("createTime"))).getTime();
            return System.currentTimeMillis() - created < NEW_USER_MILLIS;
        } catch (ParseException e) {
            return false;
        }
    }

    static List<Map<String, Object>> invitees(Store store, Map<String, Object> user) {
        return store.where("users", "inviter", user.get("id"));
    }

    private static boolean empty(Object v) {
        return v == null || Store.text(v).trim().isEmpty();
    }

    /** 13800000001 -> 138****0001 */
    private static String masked(Object mobile) {
        String m = mobile == null ? "" : Store.text(mobile);
        return m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : null;
    }
}
