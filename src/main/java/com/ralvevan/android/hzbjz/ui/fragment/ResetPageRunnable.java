/*
 * Moves the chat main fragment's view pager back to its first page when run.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

class ResetPageRunnable implements Runnable {
    final ChatMainFragment fragment;

    ResetPageRunnable(ChatMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.viewPager.setCurrentItem(0);
    }
}
