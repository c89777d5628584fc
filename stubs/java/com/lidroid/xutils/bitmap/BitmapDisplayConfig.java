// Replacement of xUtils 2 (com.lidroid.xutils) for this app: per-display options (placeholder drawables, max decode
// size where 0 means "fit the view or the screen", bitmap config).
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class BitmapDisplayConfig {
    private Drawable loadingDrawable;
    private Drawable loadFailedDrawable;
    private int maxWidth;
    private int maxHeight;
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

    public Drawable getLoadingDrawable() {
        return loadingDrawable;
    }

    public void setLoadingDrawable(Drawable loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
    }

    public Drawable getLoadFailedDrawable() {
        return loadFailedDrawable;
    }

    public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
        this.loadFailedDrawable = loadFailedDrawable;
    }

    public void setBitmapMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public int getBitmapMaxWidth() {
        return maxWidth;
    }

    public int getBitmapMaxHeight() {
        return maxHeight;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }

    public BitmapDisplayConfig cloneNew() {
        BitmapDisplayConfig c = new BitmapDisplayConfig();
        c.loadingDrawable = loadingDrawable;
        c.loadFailedDrawable = loadFailedDrawable;
        c.maxWidth = maxWidth;
        c.maxHeight = maxHeight;
        c.bitmapConfig = bitmapConfig;
        return c;
    }
}
