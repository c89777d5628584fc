/*
 * Long-press handler for the original image: it opens a one-item dialog whose choice goes to
 * SaveImageClickListener, which reads this listener's activity and PhotoView to save the picture.
 */
package com.ralvevan.android.hzbjz.growgallery;

import android.app.AlertDialog;
import android.view.View;

import uk.co.senab.photoview.PhotoView;

class ImageLongClickListener implements View.OnLongClickListener {
    final ImageOrginActivity activity;
    final PhotoView imageView;

    ImageLongClickListener(ImageOrginActivity activity, PhotoView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public boolean onLongClick(View v) {
        String[] items = new String[]{"保存到手机"};
        new AlertDialog.Builder(activity).setItems(items, new SaveImageClickListener(this)).show();
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
