// Stand-in for the Umeng social SDK (com.umeng.socialize): an image (URL or local path) to share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
