package com.ralvevan.android.hzbjz.util;

import android.util.Base64;

/**
 * Base64 text without line breaks.
 */
public final class Base64Encoder {

    private Base64Encoder() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
