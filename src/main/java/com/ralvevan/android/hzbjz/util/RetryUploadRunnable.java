/*
 * Runs on the main handler after a successful upload and asks the owning StatsManager to send the
 * next pending entry.
 */
package com.ralvevan.android.hzbjz.util;

class RetryUploadRunnable implements Runnable {
    final UploadListener task;

    RetryUploadRunnable(UploadListener task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.uploadNext();
    }
}
