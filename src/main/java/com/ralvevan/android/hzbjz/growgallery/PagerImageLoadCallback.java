/*
 * Picasso callback that closes the pager adapter's loading dialog when an image load ends, whether
 * it succeeded or failed.
 */
package com.ralvevan.android.hzbjz.growgallery;

class PagerImageLoadCallback implements com.squareup.picasso.Callback {
    final ImageZoomActivity.PhotoPagerAdapter adapter;

    PagerImageLoadCallback(ImageZoomActivity.PhotoPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess() {
        dismiss();
    }

    @Override
    public void onError() {
        dismiss();
    }

    private void dismiss() {
        // Does nothing when the adapter has no dialog.
        if (adapter.loadingDialog != null) {
            adapter.loadingDialog.dismiss();
        }
    }
}
