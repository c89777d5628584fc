/*
 * Posted to the main handler so a task's cancellation callback runs on that thread.
 */
package com.ralvevan.android.hzbjz.network;

class CancelRunnable implements Runnable {
    final AsyncCallbackTask task;

    CancelRunnable(AsyncCallbackTask task) {
        this.task = task;
    }

    public void run() {
        task.notifyCancelled();
    }
}
