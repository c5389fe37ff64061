// Stand-in for the xUtils 2 request handle (a plain library): lets a running transfer be cancelled.
package com.lidroid.xutils.http;

public class HttpHandler<T> {

    private volatile boolean cancelled;

    /** Stops the transfer; its callback gets nothing more. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
