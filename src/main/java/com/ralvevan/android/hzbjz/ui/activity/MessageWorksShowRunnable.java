/*
 * Runnable that passes the image path of the first item in a held list to the works activity's
 * uploadImages; an empty list throws when it runs.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.image.ImageItem;

import java.util.List;

class MessageWorksShowRunnable implements Runnable {
    final MessageWorksActivity owner;
    final List items;

    MessageWorksShowRunnable(MessageWorksActivity activity, List list) {
        owner = activity;
        items = list;
    }

    public void run() {
        owner.uploadImages(((ImageItem) items.get(0)).imagePath);
    }
}
