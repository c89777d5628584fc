/*
 * Base for background tasks that report their lifecycle to a TaskCallback. Subclasses do the work
 * in execute or executeSync and call the report methods. Each report either calls the callback
 * directly on the current thread when fullBackground is set, or posts a small Runnable that calls
 * the matching notify method on the main handler. A null callback turns every notification into a
 * no-op.
 */
package com.ralvevan.android.hzbjz.network;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.error.ApiException;

public abstract class AsyncCallbackTask<Result> implements com.lidroid.xutils.task.TaskHandler {

    private TaskCallback<Result> callback;
    /**
     * Read on every report, so changing it during a run switches the delivery thread for the
     * reports that follow.
     */
    protected boolean fullBackground = false;
    protected boolean silent = false;

    public abstract void execute();

    public abstract void executeSync();

    protected AsyncCallbackTask(boolean silent, TaskCallback<Result> callback) {
        this.callback = callback;
        this.silent = silent;
    }

    public void setFullBackground(boolean fullBackground) {
        this.fullBackground = fullBackground;
    }

    /**
     * Subclasses override this to expose their result; in posted mode it is read when the runnable
     * runs, not when reportSuccess is called.
     */
    protected Result getResult() {
        return null;
    }

    protected void post(Runnable r) {
        Hzb.mainHandler.post(r);
    }

    /**
     * The status code comes from e, so e must not be null.
     */
    protected void reportFailure(String errorMsg, ApiException e) {
        if (fullBackground) {
            notifyFailure(e.getCode(), e, errorMsg);
        } else {
            post(new FailureRunnable(this, e, errorMsg));
        }
    }

    protected void reportSuccess() {
        if (fullBackground) {
            notifySuccess(getResult());
        } else {
            post(new SuccessRunnable(this));
        }
    }

    protected void reportProgress(long total, long current, boolean isUploading) {
        if (fullBackground) {
            notifyLoading(total, current, isUploading);
        } else {
            post(new ProgressRunnable(this, total, current, isUploading));
        }
    }

    protected void reportCancelled() {
        if (fullBackground) {
            notifyCancelled();
        } else {
            post(new CancelRunnable(this));
        }
    }

    protected void reportStart() {
        if (fullBackground) {
            notifyStart();
        } else {
            post(new StartRunnable(this));
        }
    }

    /*************************************Notify*************************************************/

    void notifyStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    void notifyCancelled() {
        if (callback != null) {
            callback.onCancelled();
        }
    }

    final void notifyLoading(long total, long current, boolean isUploading) {
        if (callback != null) {
            callback.onLoading(total, current, isUploading);
        }
    }

    void notifySuccess(Result result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    void notifyFailure(int code, ApiException e, String errMsg) {
        if (callback != null) {
            callback.onFailure(code, e, errMsg);
        }
    }

    /**
     * Receives task events; onStart and onLoading do nothing by default, and the other three must
     * be implemented.
     */
    public static abstract class TaskCallback<T> {

        public void onStart() {
        }

        public void onLoading(long total, long current, boolean isUploading) {
        }

        public abstract void onCancelled();

        public abstract void onSuccess(T result);

        public abstract void onFailure(int statusCode, ApiException e, String msg);
    }
}
