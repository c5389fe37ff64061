// Replacement for the app's back end: the in-memory store behind the replacement server.
package server;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

/**
 * Everything the server holds: named tables of JSON-shaped records (Map key = JSON key), loaded
 * from the data file and then kept up to date by the endpoints, plus the login tokens, the verify
 * codes and the uploaded files. Endpoints run one at a time (SanBoxServer locks the store).
 */
public class Store {

    static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping().create();

    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, Object> values = new LinkedHashMap<>();
    /** token -> user id */
    final Map<String, Integer> tokens = new HashMap<>();
    /** mobile -> verify code */
    final Map<String, String> verifyCodes = new HashMap<>();
    /** stored name -> uploaded file */
    final Map<String, Upload> uploads = new HashMap<>();

    static class Upload {
        final byte[] bytes;
        final String type;

        Upload(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    void clear() {
        tables.clear();
        values.clear();
        tokens.clear();
        verifyCodes.clear();
        uploads.clear();
    }

    /** Loads the data file: each top-level array becomes a table, anything else a value. */
    @SuppressWarnings("unchecked")
    void load(File dataFile) throws IOException {
        if (dataFile == null) {
            return;
        }
        try (Reader r = new InputStreamReader(Files.newInputStream(dataFile.toPath()),
                StandardCharsets.UTF_8)) {
            Map<String, Object> root = GSON.fromJson(r,
                    new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
            for (Map.Entry<String, Object> e : root.entrySet()) {
                Object v = normalize(e.getValue());
                if (v instanceof List) {
                    List<Map<String, Object>> rows = table(e.getKey());
                    for (Object row : (List<Object>) v) {
                        rows.add((Map<String, Object>) row);
                    }
                } else {
                    values.put(e.getKey(), v);
                }
            }
        }
    }

    /** Whole numbers that fit are Integers, as the app's parsers expect. */
    @SuppressWarnings("unchecked")
    private static Object normalize(Object v) {
        if (v instanceof Long && (Long) v >= Integer.MIN_VALUE && (Long) v <= Integer.MAX_VALUE) {
            return ((Long) v).intValue();
        }
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                m.put(e.getKey(), normalize(e.getValue()));
            }
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<Object>) v) {
                l.add(normalize(o));
            }
            return l;
        }
        return v;
    }

    /** The named table (created empty when new). */
    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A value of the data file that is not a table (e.g. "settings"), or null. */
    public Object value(String name) {
        return values.get(name);
    }

    /** True when a and b are the same value, comparing numbers and strings by their text. */
    public static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        return text(a).equals(text(b));
    }

    /** The text of a value; whole doubles lose the ".0". */
    public static String text(Object v) {
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return String.valueOf(v);
    }

    /** An int value of a record field (0 when missing or not a number). */
    public static int num(Map<String, Object> rec, String key) {
        Object v = rec == null ? null : rec.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? 0 : Integer.parseInt(text(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Records of table whose field key equals value. */
    public List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(table)) {
            if (same(r.get(key), value)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The first record of table whose field key equals value, or null. */
    public Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> r : table(table)) {
            if (same(r.get(key), value)) {
                return r;
            }
        }
        return null;
    }

    /** Number of records of table whose field key equals value. */
    public int count(String table, String key, Object value) {
        return where(table, key, value).size();
    }

    /** Adds rec to table, giving it the next "id" when it has none; returns rec. */
    public Map<String, Object> insert(String table, Map<String, Object> rec) {
        if (rec.get("id") == null) {
            int max = 0;
            for (Map<String, Object> r : table(table)) {
                max = Math.max(max, num(r, "id"));
            }
            rec.put("id", max + 1);
        }
        table(table).add(rec);
        return rec;
    }

    /** A new login token for the user. */
    public String newToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** The user a token belongs to, or null. */
    public Map<String, Object> userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : find("users", "id", id);
    }

    /** Now as the app shows times: "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
