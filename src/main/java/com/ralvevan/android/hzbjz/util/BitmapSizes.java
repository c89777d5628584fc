package com.ralvevan.android.hzbjz.util;

import android.graphics.BitmapFactory;

/**
 * Get Image Size while Decoding Image
 *
 */
public final class BitmapSizes {

    public static int[] getImageSize(String file) {
        // first decode file as just-decode-bounds
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image header is read, so no pixel memory is allocated. If the file cannot be
        // decoded, both sizes come back as -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        return new int[]{options.outWidth, options.outHeight};
    }

}
