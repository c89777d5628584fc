/*
 * Runnable that scrolls the selected-images list to its last item, reading the count when it runs.
 */
package com.ralvevan.android.hzbjz.ui.activity;

class ImageSelectScrollRunnable implements Runnable {
    final ImageSelectActivity owner;

    ImageSelectScrollRunnable(ImageSelectActivity activity) {
        owner = activity;
    }

    public void run() {
        owner.selectedList.scrollToPosition(owner.selectedAdapter.getCount() - 1);
    }
}
