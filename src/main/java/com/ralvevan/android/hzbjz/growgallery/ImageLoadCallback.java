/*
 * Picasso callback for the original-image screen: success and failure alike dismiss the activity's
 * progress dialog when one exists, so the spinner closes however the load ends.
 */
package com.ralvevan.android.hzbjz.growgallery;

class ImageLoadCallback implements com.squareup.picasso.Callback {
    final ImageOrginActivity activity;

    ImageLoadCallback(ImageOrginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onError() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }
}
