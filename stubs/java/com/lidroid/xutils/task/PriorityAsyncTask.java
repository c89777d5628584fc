// Replacement of xUtils 2 (com.lidroid.xutils) for this app: async task; doInBackground runs on a small
// background pool, onPostExecute (or onCancelled after cancel()) is posted to the main looper.
package com.lidroid.xutils.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class PriorityAsyncTask<Params, Progress, Result> implements TaskHandler {
    /**
     * Tasks start in submission order on this shared pool, with no priority ordering, unlike
     * xUtils, whose executor takes queued tasks by priority.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "PriorityAsyncTask");
        t.setDaemon(true);
        return t;
    });

    private volatile boolean cancelled;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    @SafeVarargs
    public final PriorityAsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        EXECUTOR.execute(() -> {
            Result result = null;
            if (!cancelled) {
                result = doInBackground(params);
            }
            final Result r = result;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (cancelled) {
                    onCancelled();
                } else {
                    onPostExecute(r);
                }
            });
        });
        return this;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
