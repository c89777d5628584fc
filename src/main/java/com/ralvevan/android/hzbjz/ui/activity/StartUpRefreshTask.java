/*
 * Enters the app using guidanceDone as it reads when the task runs, not when it was posted.
 */
package com.ralvevan.android.hzbjz.ui.activity;

class StartUpRefreshTask implements Runnable {

    final StartUpActivity activity;

    StartUpRefreshTask(StartUpActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void run() {
        activity.enterApp(activity.guidanceDone);
    }
}
