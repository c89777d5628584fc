/*
 * Looks up a resource id by name and type within the context's own package, and returns -1 for a
 * null context or an empty name or type.
 */
package com.ralvevan.android.hzbjz.util;

import android.content.Context;
import android.text.TextUtils;

public class ResourceUtils {

    public static final String RAW_TYPE = "raw";
    public static final String DRAWABLE_TYPE = "drawable";

    private ResourceUtils() {
        // cannot be instantiated
    }

    public static int getResourceId(Context ctx, String name, String type) {
        if (ctx == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
            return -1;
        }
        // getIdentifier returns 0, not -1, when no resource matches.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
