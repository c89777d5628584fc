/*
 * Posted to the main handler so a task's onStart callback runs on that thread.
 */
package com.ralvevan.android.hzbjz.network;

class StartRunnable implements Runnable {
    final AsyncCallbackTask task;

    StartRunnable(AsyncCallbackTask task) {
        this.task = task;
    }

    public void run() {
        task.notifyStart();
    }
}
