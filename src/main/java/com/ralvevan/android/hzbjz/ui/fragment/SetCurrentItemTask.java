/*
 * Moves the owner's viewPager to the page that owner.indexOfTab returns for owner.currentTab,
 * reading both values when the task runs rather than when it is created.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

class SetCurrentItemTask implements Runnable {

    final MainFragment2 owner;

    SetCurrentItemTask(final MainFragment2 fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {
        owner.viewPager.setCurrentItem(owner.indexOfTab(owner.currentTab));
    }
}
