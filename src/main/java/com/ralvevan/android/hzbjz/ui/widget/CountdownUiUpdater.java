/*
 * Posted to the main handler by the countdown task to refresh the owning view's button.
 */
package com.ralvevan.android.hzbjz.ui.widget;

class CountdownUiUpdater implements Runnable {
    final SendVcodeCountdownTask task;

    CountdownUiUpdater(SendVcodeCountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.updateButton();
    }
}
