/*
 * Carries a task's failure details to the main handler and, when run, delivers them with the
 * status code read from the exception at that moment.
 */
package com.ralvevan.android.hzbjz.network;

import com.ralvevan.android.hzbjz.error.ApiException;

class FailureRunnable implements Runnable {
    final AsyncCallbackTask task;
    final ApiException error;
    final String message;

    FailureRunnable(AsyncCallbackTask task, ApiException error, String message) {
        this.task = task;
        this.error = error;
        this.message = message;
    }

    public void run() {
        task.notifyFailure(error.getCode(), error, message);
    }
}
