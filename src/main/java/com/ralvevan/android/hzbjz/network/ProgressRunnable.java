/*
 * Captures one progress update (total, current and upload flag) so that the main thread delivers
 * the values exactly as they were reported.
 */
package com.ralvevan.android.hzbjz.network;

class ProgressRunnable implements Runnable {
    final AsyncCallbackTask task;
    final long total, current;
    final boolean isUploading;

    ProgressRunnable(AsyncCallbackTask task, long total, long current, boolean isUploading) {
        this.task = task;
        this.total = total;
        this.current = current;
        this.isUploading = isUploading;
    }

    public void run() {
        task.notifyLoading(total, current, isUploading);
    }
}
