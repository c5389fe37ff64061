// Replacement for the app's back end: the HTTP server (JDK com.sun.net.httpserver).
package server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves the app's calls on 127.0.0.1:
 *  - POST (or GET) /{sanbox,app,api,service}/rest/ws/req/<name>, form fields -> Endpoints;
 *  - POST /{gimg,sanbox,app,api,service}/upload, multipart (field "file") -> stores the bytes and
 *    answers {name, originalName, url, size, type, state:"SUCCESS"};
 *  - GET /gimg/img/<name> -> a stored file (an image-size suffix "!..." is ignored).
 * It also stands in for the SMS gateway: verify codes are printed and kept (verifyCode(mobile)).
 */
public class SanBoxServer {

    private static final String[] CONTEXTS = { "/sanbox", "/app", "/api", "/service", "/gimg" };
    private static final String REQ = "/rest/ws/req/";

    /** The last verify code sent to each mobile, by any running server. */
    private static final Map<String, String> SENT_CODES = new ConcurrentHashMap<>();

    private final HttpServer http;
    final Store store = new Store();
    private final Endpoints endpoints = new Endpoints();
    private final File dataFile;

    private SanBoxServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        store.load(dataFile);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (String ctx : CONTEXTS) {
            http.createContext(ctx, ex -> handle(ctx, ex));
        }
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sanbox-server");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a server on port (0 = any free port) with the records of dataFile. */
    public static SanBoxServer start(int port, File dataFile) throws IOException {
        SanBoxServer server = new SanBoxServer(port, dataFile);
        server.http.start();
        return server;
    }

    /** "http://127.0.0.1:<port>" */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Forgets everything it was sent: back to the records of the data file. */
    public void reset() throws IOException {
        synchronized (store) {
            store.clear();
            store.load(dataFile);
        }
    }

    /** The last verify code the server "sent by SMS" to mobile, or null. */
    public static String verifyCode(String mobile) {
        return SENT_CODES.get(mobile);
    }

    /** Sends a verify code: prints it (the SMS) and keeps it for verifyCode(mobile). */
    static void sendSms(String country, String mobile, String code) {
        SENT_CODES.put(mobile, code);
        System.out.println("[SanBoxServer] verify code for +" + country + " " + mobile + ": "
                + code);
    }

    private void handle(String ctx, HttpExchange ex) throws IOException {
        try {
            String rest = ex.getRequestURI().getPath().substring(ctx.length());
            if (rest.startsWith(REQ) && !ctx.equals("/gimg")) {
                service(rest.substring(REQ.length()), ex);
            } else if (rest.equals("/upload") || rest.equals("/upload/")) {
                upload(ex);
            } else if (ctx.equals("/gimg") && rest.startsWith("/img/")) {
                file(rest.substring("/img/".length()), ex);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void service(String name, HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/")) {
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    params);
        }
        Map<String, Object> answer;
        Endpoints.Endpoint endpoint = endpoints.get(name);
        if (endpoint == null) {
            answer = Ws.error("未知的服务: " + name);
        } else {
            synchronized (store) {
                try {
                    answer = endpoint.handle(new Req(store, params));
                } catch (Ws.Answer a) {
                    answer = a.envelope;
                } catch (Exception e) {
                    e.printStackTrace();
                    answer = Ws.error("服务器错误: " + e);
                }
            }
        }
        sendJson(ex, answer);
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(k, v);
        }
    }

    /** Stores the multipart part "file" (else the first file part). */
    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        Multipart.Part part = type == null ? null : Multipart.filePart(body, type, "file");
        if (part == null) {
            sendJson(ex, Ws.map("state", "no file"));
            return;
        }
        String original = part.filename == null ? "file" : part.filename;
        int dot = original.lastIndexOf('.');
        String ext = dot < 0 ? "" : original.substring(dot).toLowerCase();
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        synchronized (store) {
            store.uploads.put(name, new Store.Upload(part.data,
                    part.contentType == null ? "application/octet-stream" : part.contentType));
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = host == null ? url() : "http://" + host;
        sendJson(ex, Ws.map("name", name, "originalName", original, "url",
                base + "/gimg/img/" + name, "size", part.data.length, "type", ext,
                "state", "SUCCESS"));
    }

    private void file(String name, HttpExchange ex) throws IOException {
        int bang = name.indexOf('!');
        if (bang >= 0) {
            name = name.substring(0, bang);
        }
        Store.Upload up;
        synchronized (store) {
            up = store.uploads.get(name);
        }
        if (up == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, up.type, up.bytes);
        }
    }

    private static void sendJson(HttpExchange ex, Object answer) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8",
                Store.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server: args = [port [data file]] (defaults 8080, stubs/server/data.json). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        SanBoxServer server = start(port, data);
        System.out.println("[SanBoxServer] serving " + server.url() + " (set -Dsanbox.url="
                + server.url() + ")");
    }
}
