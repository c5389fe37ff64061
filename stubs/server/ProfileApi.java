// Replacement for the app's back end: head picture, role, babies and shipping addresses.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Head picture, role, babies and shipping addresses of the caller.
 */
final class ProfileApi {

    private static final List<String> ROLES = Arrays.asList("1000", "1001", "1002");

    private static final String[] ADDRESS_FIELDS = { "contacterName", "tel", "country",
            "province", "city", "area", "street", "addr" };

    private ProfileApi() {
    }

    static void register(Endpoints e) {
        e.add("updateHeaderIcon", ProfileApi::updateHeaderIcon);
        e.add("userBabys", ProfileApi::userBabys);
        e.add("updateRole", ProfileApi::updateRole);
        e.add("addBaby", ProfileApi::addBaby);
        e.add("delBaby", ProfileApi::delBaby);
        e.add("myAddress", ProfileApi::myAddress);
        e.add("addAddress", ProfileApi::addAddress);
        e.add("updateAddress", ProfileApi::updateAddress);
        e.add("delAddress", ProfileApi::delAddress);
    }

    static Map<String, Object> updateHeaderIcon(Req req) {
        Map<String, Object> user = req.user();
        user.put("headimgurl", req.required("headimgurl", "请先上传头像"));
        return Ws.ok(Ws.map("headimgurl", user.get("headimgurl")));
    }

    static Map<String, Object> userBabys(Req req) {
        Map<String, Object> user = req.user();
        List<Map<String, Object>> babys = new ArrayList<>();
        for (Map<String, Object> b : req.store.where("babys", "uid", user.get("id"))) {
            Map<String, Object> view = new LinkedHashMap<>(b);
            view.remove("uid");
            babys.add(view);
        }
        return Ws.ok(Ws.map("role", emptyToNull(user.get("role")), "sex",
                emptyToNull(user.get("sex")), "babys", babys));
    }

    static Map<String, Object> updateRole(Req req) {
        Map<String, Object> user = req.user();
        user.put("role", role(req.required("role", "请选择角色")));
        return Ws.ok(Ws.map("role", user.get("role")));
    }

    static Map<String, Object> addBaby(Req req) {
        Map<String, Object> user = req.user();
        String role = req.param("role");
        if (role != null && !role.isEmpty()) {
            user.put("role", role(role));
        }
        Map<String, Object> baby = Ws.map("uid", user.get("id"), "createTime", Store.now());
        String endDate = req.param("endDate");
        if (endDate != null && !endDate.isEmpty()) {
            baby.put("born", req.param("status", "0"));
            baby.put("dueDate", endDate);
        } else {
            baby.put("born", req.param("born", "1"));
            baby.put("nickname", req.required("nickname", "请输入昵称"));
            baby.put("birthday", req.required("birthday", "请输入生日"));
            baby.put("sex", req.required("sex", "请输入性别"));
            baby.put("headimgurl", req.param("headimgurl", ""));
        }
        req.store.insert("babys", baby);
        return Ws.ok(Ws.map("babyId", baby.get("id")));
    }

    static Map<String, Object> delBaby(Req req) {
        Map<String, Object> user = req.user();
        Map<String, Object> baby = own(req, "babys", req.param("babyId"), user, "宝宝不存在");
        req.store.table("babys").remove(baby);
        return Ws.ok();
    }

    static Map<String, Object> myAddress(Req req) {
        Map<String, Object> user = req.user();
        List<Map<String, Object>> list = new ArrayList<>(req.store.where("addresses", "uid",
                user.get("id")));
        list.sort((a, b) -> Store.num(a, "defaultable") != Store.num(b, "defaultable")
                ? Store.num(b, "defaultable") - Store.num(a, "defaultable")
                : Store.num(b, "id") - Store.num(a, "id"));
        return Ws.page(list, req);
    }

    static Map<String, Object> addAddress(Req req) {
        Map<String, Object> user = req.user();
        Map<String, Object> address = Ws.map("uid", user.get("id"), "createTime", Store.now());
        fill(req, user, address);
        req.store.insert("addresses", address);
        return Ws.ok(Ws.map("id", address.get("id")));
    }

    static Map<String, Object> updateAddress(Req req) {
        Map<String, Object> user = req.user();
        fill(req, user, own(req, "addresses", req.param("id"), user, "地址不存在"));
        return Ws.ok();
    }

    static Map<String, Object> delAddress(Req req) {
        Map<String, Object> user = req.user();
        req.store.table("addresses").remove(own(req, "addresses", req.param("id"), user,
                "地址不存在"));
        return Ws.ok();
    }

    private static String role(String role) {
        if (!ROLES.contains(role)) {
            throw Ws.refuse("请选择角色");
        }
        return role;
    }

    private static Object emptyToNull(Object v) {
        return v == null || Store.text(v).isEmpty() ? null : v;
    }

    /** The caller's record of table with that id; refuses with message otherwise. */
    private static Map<String, Object> own(Req req, String table, String id,
            Map<String, Object> user, String message) {
        Map<String, Object> rec = id == null ? null : req.store.find(table, "id", id);
        if (rec == null || !Store.same(rec.get("uid"), user.get("id"))) {
            throw Ws.refuse(message);
        }
        return rec;
    }

    private static void fill(Req req, Map<String, Object> user, Map<String, Object> address) {
        req.required("contacterName", "收货人名称不能为空");
        req.required("tel", "手机号不能为空");
        for (String f : ADDRESS_FIELDS) {
            address.put(f, req.param(f) == null ? "" : req.param(f).trim());
        }
        int defaultable = req.intParam("defaultable", 0) == 1 ? 1 : 0;
        if (defaultable == 1) {
            for (Map<String, Object> a : req.store.where("addresses", "uid", user.get("id"))) {
                a.put("defaultable", 0);
            }
        }
        address.put("defaultable", defaultable);
    }
}
