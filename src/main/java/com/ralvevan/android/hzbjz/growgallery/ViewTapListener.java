/*
 * A tap anywhere on the original image finishes that activity, returning to the previous screen.
 */
package com.ralvevan.android.hzbjz.growgallery;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class ViewTapListener implements PhotoViewAttacher.OnViewTapListener {
    final ImageOrginActivity activity;

    ViewTapListener(ImageOrginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        activity.finish();
    }
}
