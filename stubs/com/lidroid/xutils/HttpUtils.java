// Stand-in for the xUtils 2 HTTP client (a plain library): real transfers over HttpURLConnection.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Each transfer runs on its own background thread; the callback is called on the main thread:
 * onStart, onLoading, then onSuccess or onFailure. A cancelled transfer calls nothing more.
 */
public class HttpUtils {

    private static final int TIMEOUT_MS = 15000;

    /**
     * Downloads url into the file target. With autoResume an existing file is continued (HTTP
     * Range). autoRename (naming the file after the server's name) is not done: callers pass false.
     */
    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      boolean autoRename, RequestCallBack<File> callBack) {
        return new Task<File>(callBack) {
            @Override
            File transfer() throws Exception {
                File file = new File(target);
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                long have = autoResume && file.exists() ? file.length() : 0;
                HttpURLConnection conn = open(url);
                try {
                    if (have > 0) {
                        conn.setRequestProperty("Range", "bytes=" + have + "-");
                    }
                    int code = conn.getResponseCode();
                    if (have > 0 && code == 416) { // the file is already whole
                        progress(have, have, false);
                        return file;
                    }
                    check(conn, code);
                    boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                    if (!append) {
                        have = 0;
                    }
                    long length = conn.getContentLengthLong();
                    long total = length < 0 ? -1 : have + length;
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        copy(in, out, have, total, false);
                    } finally {
                        out.close();
                        in.close();
                    }
                    return file;
                } finally {
                    conn.disconnect();
                }
            }
        }.start();
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    /** Sends the params' files as multipart/form-data; the result is the response body as a String. */
    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
                                   final RequestParams params, RequestCallBack<T> callBack) {
        return new Task<T>(callBack) {
            @Override
            @SuppressWarnings("unchecked")
            T transfer() throws Exception {
                HttpURLConnection conn = open(url);
                try {
                    conn.setRequestMethod(method.name());
                    if (params != null && !params.getFileParams().isEmpty()) {
                        writeMultipart(conn, params.getFileParams());
                    }
                    int code = conn.getResponseCode();
                    check(conn, code);
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            body.write(buf, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    return (T) body.toString("UTF-8");
                } finally {
                    conn.disconnect();
                }
            }

            private void writeMultipart(HttpURLConnection conn, Map<String, File> files) throws Exception {
                String boundary = "----HttpUtils" + System.currentTimeMillis();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                long total = 0;
                for (File file : files.values()) {
                    total += file.length();
                }
                long sent = 0;
                OutputStream out = conn.getOutputStream();
                try {
                    for (Map.Entry<String, File> part : files.entrySet()) {
                        File file = part.getValue();
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                                + part.getKey() + "\"; filename=\"" + file.getName()
                                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                        InputStream in = new FileInputStream(file);
                        try {
                            sent = copy(in, out, sent, total, true);
                        } finally {
                            in.close();
                        }
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                    out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
        }.start();
    }

    private abstract static class Task<T> implements Runnable {
        private final HttpHandler<T> handler = new HttpHandler<T>();
        private final RequestCallBack<T> callBack;
        private final Handler main = new Handler(Looper.getMainLooper());

        Task(RequestCallBack<T> callBack) {
            this.callBack = callBack;
        }

        abstract T transfer() throws Exception;

        HttpHandler<T> start() {
            // Starts a new thread for every transfer, with no limit on how many run at once;
            // xUtils 2 instead queues transfers on a small shared thread pool.
            new Thread(this, "HttpUtils").start();
            return handler;
        }

        @Override
        public void run() {
            deliver(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
            // A failed transfer goes straight to onFailure and is never retried here, whereas
            // xUtils 2 retries a failed request a few times by default.
            try {
                final T result = transfer();
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<T>(result));
                    }
                });
            } catch (Exception e) {
                final HttpException error = e instanceof HttpException
                        ? (HttpException) e : new HttpException(e.toString(), e);
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(error, error.getMessage());
                    }
                });
            }
        }

        HttpURLConnection open(String url) throws Exception {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            return conn;
        }

        void check(HttpURLConnection conn, int code) throws Exception {
            if (code >= 300) {
                throw new HttpException(code + " " + conn.getResponseMessage(), null);
            }
        }

        /**
         * Copies in to out, counting on from done, and reports the progress about every 1 %; the
         * last report has current == total. Returns the new count.
         */
        long copy(InputStream in, OutputStream out, long done, long total, boolean uploading) throws Exception {
            long step = Math.max(total / 100, 8192);
            long reported = done;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                if (handler.isCancelled()) {
                    throw new InterruptedIOException("cancelled");
                }
                out.write(buf, 0, n);
                done += n;
                if (total > 0 && done < total && done - reported >= step) {
                    reported = done;
                    progress(total, done, uploading);
                }
            }
            if (!uploading || done == total) {
                progress(done, done, uploading);
            }
            return done;
        }

        void progress(final long total, final long current, final boolean uploading) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading(total, current, uploading);
                }
            });
        }

        private void deliver(final Runnable call) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    // After cancel, posted callbacks are dropped and nothing reports the cancel
                    // itself; xUtils 2 instead calls the callback's onCancelled.
                    if (!handler.isCancelled()) {
                        call.run();
                    }
                }
            });
        }
    }
}
