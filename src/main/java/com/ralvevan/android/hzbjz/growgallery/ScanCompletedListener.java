/*
 * Media scanner callback that only logs the scanned file path and the content URI the scanner
 * assigned to it.
 */
package com.ralvevan.android.hzbjz.growgallery;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    final ImageOrginActivity activity;

    ScanCompletedListener(ImageOrginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.i("scan", path + " -> " + uri);
    }
}
