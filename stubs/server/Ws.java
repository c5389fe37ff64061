// Replacement for the app's back end: the answer envelope the app's parsers read.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Envelope builders: {errorCode, errorMessage, results:[..], data:{..}}. 9000 = ok,
 * 2000 = login needed, 1000 = refused (errorMessage is shown to the user).
 */
public final class Ws {

    public static final int OK = 9000;
    public static final int LOGIN_NEEDED = 2000;
    public static final int ERROR = 1000;

    private Ws() {
    }

    public static Map<String, Object> envelope(int code, String message,
            List<? extends Map<String, Object>> results, Map<String, Object> data) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("errorCode", code);
        env.put("errorMessage", message);
        env.put("results", results == null ? new ArrayList<>() : results);
        env.put("data", data == null ? new LinkedHashMap<>() : data);
        return env;
    }

    public static Map<String, Object> ok() {
        return envelope(OK, "成功", null, null);
    }

    public static Map<String, Object> ok(Map<String, Object> data) {
        return envelope(OK, "成功", null, data);
    }

    public static Map<String, Object> ok(List<? extends Map<String, Object>> results) {
        return envelope(OK, "成功", results, null);
    }

    public static Map<String, Object> ok(List<? extends Map<String, Object>> results,
            Map<String, Object> data) {
        return envelope(OK, "成功", results, data);
    }

    /** One page of all (pageIndex from 0) as results, the paging facts as data. */
    public static Map<String, Object> page(List<? extends Map<String, Object>> all, Req req) {
        return page(all, req.pageIndex(), req.pageSize());
    }

    public static Map<String, Object> page(List<? extends Map<String, Object>> all,
            int pageIndex, int pageSize) {
        int from = Math.min(all.size(), Math.max(0, pageIndex) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("resultCount", all.size());
        data.put("pageIndex", pageIndex);
        data.put("pageSize", pageSize);
        data.put("pageCount", (all.size() + pageSize - 1) / pageSize);
        return envelope(OK, "成功", new ArrayList<>(all.subList(from, to)), data);
    }

    public static Map<String, Object> error(String message) {
        return envelope(ERROR, message, null, null);
    }

    public static Map<String, Object> loginNeeded() {
        return envelope(LOGIN_NEEDED, "请先登录", null, null);
    }

    /** Thrown anywhere in an endpoint to answer with the given envelope instead. */
    public static class Answer extends RuntimeException {
        final Map<String, Object> envelope;

        public Answer(Map<String, Object> envelope) {
            super(String.valueOf(envelope.get("errorMessage")), null, false, false);
            this.envelope = envelope;
        }
    }

    /** Refuses the request with message. */
    public static Answer refuse(String message) {
        return new Answer(error(message));
    }

    /** A new record with the given key / value pairs. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
