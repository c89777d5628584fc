/*
 * Posted by LovesLoadCallback to call loveMessage on that callback's view with the inverse of
 * loved.
 */
package com.ralvevan.android.hzbjz.ui.widget;

class ToggleLovedRunnable implements Runnable {
    final LovesLoadCallback owner;

    ToggleLovedRunnable(LovesLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.loveMessage(!owner.owner.loved);
    }
}
