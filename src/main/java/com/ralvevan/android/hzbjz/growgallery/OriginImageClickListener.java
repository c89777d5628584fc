/*
 * Opens ImageOrginActivity for the page currently shown in ImageZoomActivity, passing its URL
 * under the IMAGESURL key that ImageOrginActivity reads; the pager listener keeps currentPosition
 * current.
 */
package com.ralvevan.android.hzbjz.growgallery;

import android.content.Intent;
import android.view.View;

class OriginImageClickListener implements View.OnClickListener {
    final ImageZoomActivity activity;

    OriginImageClickListener(ImageZoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ImageOrginActivity.class);
        intent.putExtra("IMAGESURL", activity.imageUrls.get(activity.currentPosition));
        activity.startActivity(intent);
    }
}
