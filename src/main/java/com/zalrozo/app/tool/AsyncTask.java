package com.zalrozo.app.tool;

/**
 * The app's own name for android.os.AsyncTask; it adds nothing.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
