// Replacement of xUtils 2 (com.lidroid.xutils) for this app: stream helpers.
package com.lidroid.xutils.util;

import java.io.Closeable;

public final class IOUtils {
    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
