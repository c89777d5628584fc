/*
 * Click listener that ends image selection by calling the activity's finishWithImages on any
 * click.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class ImageSelectClickListener implements View.OnClickListener {
    final ImageSelectActivity owner;

    ImageSelectClickListener(ImageSelectActivity activity) {
        owner = activity;
    }

    public void onClick(View v) {
        owner.finishWithImages();
    }
}
