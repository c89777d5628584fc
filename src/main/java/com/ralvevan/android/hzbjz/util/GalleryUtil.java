package com.ralvevan.android.hzbjz.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Makes saved pictures visible to the gallery.
 */
public final class GalleryUtil {

    private GalleryUtil() {
    }

    /**
     * Asks the media scanner to add the file at path to the media store.
     */
    public static void addPhotoToGallery(Context context, String path) {
        if (path == null) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
