// Replacement for the app's back end: one request as an endpoint sees it.
package server;

import java.util.Map;

/**
 * The fields of one request (form body and query string; the first value of a name wins), the
 * store, and the caller found from the "token" field.
 */
public class Req {

    public static final int DEFAULT_PAGE_SIZE = 10;

    public final Store store;
    private final Map<String, String> params;

    Req(Store store, Map<String, String> params) {
        this.store = store;
        this.params = params;
    }

    /** The field's value, null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The field's value, def when absent or empty. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The field's value; refuses the request with message when it is absent or empty. */
    public String required(String name, String message) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw Ws.refuse(message);
        }
        return v.trim();
    }

    /** The field as an int, def when absent or not a number. */
    public int intParam(String name, int def) {
        try {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The field as a double, null when absent or not a number. */
    public Double doubleParam(String name) {
        try {
            String v = params.get(name);
            return v == null || v.isEmpty() ? null : Double.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Pages count from 0. */
    public int pageIndex() {
        return Math.max(0, intParam("pageIndex", 0));
    }

    public int pageSize() {
        int size = intParam("pageSize", DEFAULT_PAGE_SIZE);
        return size > 0 ? size : DEFAULT_PAGE_SIZE;
    }

    /** The logged-in caller, or null. */
    public Map<String, Object> userOrNull() {
        return store.userByToken(params.get("token"));
    }

    /** The caller's id, 0 when not logged in. */
    public int uidOrZero() {
        return Store.num(userOrNull(), "id");
    }

    /** The logged-in caller; answers 2000 (login needed) when there is none. */
    public Map<String, Object> user() {
        Map<String, Object> u = userOrNull();
        if (u == null) {
            throw new Ws.Answer(Ws.loginNeeded());
        }
        return u;
    }
}
