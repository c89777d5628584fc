/*
 * Delivers success on the main thread and fetches the task's result only when it runs.
 */
package com.ralvevan.android.hzbjz.network;

class SuccessRunnable implements Runnable {
    final AsyncCallbackTask task;

    SuccessRunnable(AsyncCallbackTask task) {
        this.task = task;
    }

    public void run() {
        task.notifySuccess(task.getResult());
    }
}
