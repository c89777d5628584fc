/*
 * Runnable that calls the home activity's checkUpdate when it runs.
 */
package com.ralvevan.android.hzbjz.ui.activity;

class HomeRefreshRunnable implements Runnable {
    final HomeActivity owner;

    HomeRefreshRunnable(HomeActivity activity) {
        owner = activity;
    }

    public void run() {
        owner.checkUpdate();
    }
}
