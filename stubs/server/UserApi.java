// Replacement for the app's back end: users, verify codes, login and profiles.
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

/** Users and login. */
public class UserApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Endpoints e) {
        e.add("sendVerifyCode", UserApi::sendVerifyCode);
        e.add("registerByMobile", UserApi::registerByMobile);
        e.add("loginByMobile", UserApi::loginByMobile);
        e.add("loginByMobileNoPwd", UserApi::loginByMobileNoPwd);
        e.add("updatePassword", UserApi::updatePassword);
        e.add("bindMobile", UserApi::bindMobile);
        e.add("getSelfUserInfo", UserApi::getSelfUserInfo);
        e.add("getUserInfo", UserApi::getUserInfo);
        e.add("registIM", UserApi::registIM);
        e.add("startApp", UserApi::startApp);
    }

    /** Makes a 4-digit code for the mobile and "sends" it (SanBoxServer.sendSms). */
    static Map<String, Object> sendVerifyCode(Req req) {
        String mobile = req.required("mobile", "手机号不能为空");
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        req.store.verifyCodes.put(mobile, code);
        SanBoxServer.sendSms(req.param("country", "86"), mobile, code);
        return Ws.ok(Ws.map("mobile", mobile));
    }

    /** Refuses unless code is the last one sent to mobile; a matching code is used up. */
    static void checkCode(Store store, String mobile, String code) {
        String sent = store.verifyCodes.get(mobile);
        if (sent == null || !sent.equals(code == null ? null : code.trim())) {
            throw Ws.refuse("验证码错误");
        }
        store.verifyCodes.remove(mobile);
    }

    static Map<String, Object> registerByMobile(Req req) {
        String mobile = req.required("mobile", "手机号不能为空");
        String password = req.required("password", "密码不能为空");
        if (req.store.find("users", "mobile", mobile) != null) {
            throw Ws.refuse("该手机号已注册");
        }
        checkCode(req.store, mobile, req.param("verifyCode"));
        Map<String, Object> user = newUser(req.store, mobile);
        user.put("password", hash(password));
        return Ws.ok(login(req.store, user));
    }

    static Map<String, Object> loginByMobile(Req req) {
        String mobile = req.required("mobile", "手机号不能为空");
        String password = req.required("password", "密码不能为空");
        Map<String, Object> user = req.store.find("users", "mobile", mobile);
        if (user == null || !hash(password).equals(user.get("password"))) {
            throw Ws.refuse("手机号或密码错误");
        }
        return Ws.ok(login(req.store, user));
    }

    /** Logs in with a verify code; an unknown mobile becomes a new user. */
    static Map<String, Object> loginByMobileNoPwd(Req req) {
        String mobile = req.required("mobile", "手机号不能为空");
        checkCode(req.store, mobile, req.param("verifyCode"));
        Map<String, Object> user = req.store.find("users", "mobile", mobile);
        if (user == null) {
            user = newUser(req.store, mobile);
        }
        return Ws.ok(login(req.store, user));
    }

    static Map<String, Object> updatePassword(Req req) {
        String mobile = req.required("mobile", "手机号不能为空");
        String password = req.required("password", "密码不能为空");
        Map<String, Object> user = req.store.find("users", "mobile", mobile);
        if (user == null) {
            throw Ws.refuse("该手机号未注册");
        }
        checkCode(req.store, mobile, req.param("verifyCode"));
        user.put("password", hash(password));
        return Ws.ok();
    }

    /** Gives the logged-in user (e.g. one who came by WeChat) a mobile and a password. */
    static Map<String, Object> bindMobile(Req req) {
        Map<String, Object> user = req.user();
        String mobile = req.required("mobile", "手机号不能为空");
        String password = req.required("password", "密码不能为空");
        Map<String, Object> owner = req.store.find("users", "mobile", mobile);
        if (owner != null && owner != user) {
            throw Ws.refuse("该手机号已被绑定");
        }
        checkCode(req.store, mobile, req.param("verifyCode"));
        user.put("mobile", mobile);
        user.put("password", hash(password));
        return Ws.ok(Ws.map("mobile", mobile));
    }

    static Map<String, Object> getSelfUserInfo(Req req) {
        return Ws.ok(selfView(req.store, req.user()));
    }

    static Map<String, Object> getUserInfo(Req req) {
        Map<String, Object> user = FollowApi.user(req.store, req.param("uid"));
        return Ws.ok(publicView(req.store, user, req.uidOrZero()));
    }

    /** The caller's chat account (made with the user). */
    static Map<String, Object> registIM(Req req) {
        Map<String, Object> user = req.user();
        return Ws.ok(Ws.map("imuname", user.get("imuname"), "impwd", user.get("impwd"),
                "imAppKey", imAppKey(req.store)));
    }

    /** Records an app start (or stop: the app sends both here). */
    static Map<String, Object> startApp(Req req) {
        req.store.insert("appStarts", Ws.map("uid", req.uidOrZero(),
                "deviceId", req.param("deviceId"), "version", req.param("version"),
                "os", req.param("os"), "pm", req.param("pm"), "createTime", Store.now()));
        return Ws.ok();
    }

    /************************************ helpers ************************************/

    /** A new user with the given mobile, stored. */
    static Map<String, Object> newUser(Store store, String mobile) {
        Map<String, Object> user = store.insert("users", Ws.map("mobile", mobile,
                "nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)),
                "headimgurl", "", "sex", "", "intro", "", "expert", "0", "expertType", "",
                "role", "", "userSkilled", "", "userPerfect", "", "loginCount", 0,
                "createTime", Store.now()));
        user.put("imuname", "sanbox" + user.get("id"));
        user.put("impwd", Integer.toHexString(RANDOM.nextInt()));
        return user;
    }

    /** Logs the user in: a new token, and the login answer (firstLogin 1 on the first one). */
    static Map<String, Object> login(Store store, Map<String, Object> user) {
        int count = Store.num(user, "loginCount");
        user.put("loginCount", count + 1);
        user.put("loginTime", Store.now());
        Map<String, Object> view = Ws.map("id", user.get("id"), "userId", user.get("id"),
                "token", store.newToken(Store.num(user, "id")),
                "firstLogin", count == 0 ? 1 : 0, "loginTime", user.get("loginTime"),
                "top", Store.num(user, "top"), "imuname", user.get("imuname"),
                "impwd", user.get("impwd"), "imAppKey", imAppKey(store));
        for (String k : new String[] { "mobile", "nickname", "headimgurl", "sex", "intro",
                "expert", "expertType", "role" }) {
            view.put(k, user.get(k));
        }
        return view;
    }

    static String imAppKey(Store store) {
        Object settings = store.value("settings");
        return settings instanceof Map ? (String) ((Map<?, ?>) settings).get("imAppKey") : null;
    }

    /** The user's profile as the user sees it (model GetSelfUserInfoModel / ModelPersonal). */
    public static Map<String, Object> selfView(Store store, Map<String, Object> user) {
        Map<String, Object> view = publicView(store, user, 0);
        int id = Store.num(user, "id");
        view.remove("isAttention");
        view.put("mobile", user.get("mobile"));
        view.put("role", user.get("role"));
        view.put("courseNum", store.count("courses", "uid", id));
        int newFans = 0;
        for (Map<String, Object> a : store.where("attentions", "toUid", id)) {
            newFans += Store.num(a, "tip") != 0 ? 1 : 0;
        }
        view.put("newFansCount", newFans);
        int unread = 0;
        for (Map<String, Object> m : store.where("messages", "toUid", id)) {
            unread += Store.num(m, "isRead") == 0 ? 1 : 0;
        }
        view.put("newMessageCount", unread);
        String moderator = Store.num(user, "moderator") != 0 ? "1" : "0";
        view.put("moderator", moderator);
        view.put("plate", user.get("plate"));
        if ("1".equals(moderator)) {
            int pending = 0;
            for (Map<String, Object> c : store.where("courses", "status", "1")) {
                pending += ReviewApi.inPlate(c, user.get("plate")) ? 1 : 0;
            }
            view.put("reviewCourseCount", String.valueOf(pending));
        }
        return view;
    }

    /** Another user's profile as viewerId (0 = nobody) sees it. */
    public static Map<String, Object> publicView(Store store, Map<String, Object> user,
            int viewerId) {
        int id = Store.num(user, "id");
        int approved = 0;
        for (Map<String, Object> c : store.where("courses", "uid", id)) {
            approved += "9".equals(Store.text(c.get("status"))) ? 1 : 0;
        }
        Map<String, Object> view = Ws.map("id", id, "uid", id);
        for (String k : new String[] { "nickname", "headimgurl", "sex", "intro", "expert",
                "expertType", "userSkilled", "userPerfect", "imuname" }) {
            view.put(k, user.get(k));
        }
        view.put("courseNum", approved);
        view.put("homeWorkNum", store.count("homeworks", "uid", id));
        view.put("homeworkNum", store.count("homeworks", "uid", id));
        view.put("favoriteNum", store.count("favorites", "uid", id));
        view.put("fansNum", store.count("attentions", "toUid", id));
        view.put("starNum", store.count("attentions", "uid", id));
        view.put("isAttention", follows(store, viewerId, id) ? 1 : 0);
        return view;
    }

    /** True when user uid follows toUid. */
    public static boolean follows(Store store, int uid, int toUid) {
        if (uid == 0) {
            return false;
        }
        for (Map<String, Object> a : store.where("attentions", "uid", uid)) {
            if (Store.num(a, "toUid") == toUid) {
                return true;
            }
        }
        return false;
    }

    /** How passwords are kept. */
    public static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256")
                    .digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
