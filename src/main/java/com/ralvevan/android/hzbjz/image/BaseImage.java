/*
 * Models an image that can be serialized to a JSON string and shown in an ImageView at one of
 * three sizes. Subclasses supply isLocal, toJSONString, the dimensions and a display method that
 * picks a source for the requested ImageSize and hands it to an ImageLoader. The public
 * displayThumbnail, displayNormal and displayOrigin methods only fix the size and fill in defaults
 * before calling display. Unless a caller gives its own displayer, results go to a shared
 * DefaultListener that puts the bitmap, or the failure drawable, straight into the view.
 */
package com.ralvevan.android.hzbjz.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseImage {

    public static final int MAX_WIDTH = 1024;

    public static final int MAX_HEIGHT = 1024;

    /**
     * One instance is shared by every image, which works because the listener keeps no per-call
     * data.
     */
    private static final DefaultListener DEFAULT_LISTENER = new DefaultListener();

    /**
     * @hide
     */
    protected enum ImageSize {
        Thumb/* will fallback to Origin or Normal if Thumb not available */,
        Normal /* will fallback to Origin if Normal not available */,
        Origin
    }

    /**
     * A null list gives an empty list, and null entries are skipped, so the result can be shorter
     * than the input.
     */
    public static ArrayList<String> buildStrings(List<? extends BaseImage> images) {
        ArrayList<String> imageJSONs = new ArrayList<>();
        if (images != null) {
            for (BaseImage image : images) {
                if (image != null) {
                    imageJSONs.add(image.toJSONString());
                }
            }
        }
        return imageJSONs;
    }

    public abstract boolean isLocal();

    public abstract String toJSONString();

    public abstract void display(@NonNull ImageLoader imageLoader, @NonNull ImageView imageView,
                                 ImageSize size, BitmapDisplayConfig config, ImageLoader.ImageViewDisplayer displayer);

    /**
     * Short form: no display config and the default listener.
     */
    public void displayThumbnail(@NonNull ImageLoader imageLoader, @NonNull ImageView imageView) {
        display(imageLoader, imageView, ImageSize.Thumb, null, DEFAULT_LISTENER);
    }

    public void displayThumbnail(@NonNull ImageLoader imageLoader, @NonNull ImageView imageView,
                                 BitmapDisplayConfig config,
                                 ImageLoader.ImageViewDisplayer displayer) {
        // A null displayer falls back to the shared default, so display gets a non-null listener
        // from this overload.
        displayer = displayer == null ? DEFAULT_LISTENER : displayer;
        display(imageLoader, imageView, ImageSize.Thumb, config, displayer);
    }

    public void displayNormal(@NonNull ImageLoader imageLoader, @NonNull ImageView imageView) {
        display(imageLoader, imageView, ImageSize.Normal, null, DEFAULT_LISTENER);
    }

    public void displayNormal(@NonNull ImageLoader imageLoader, @NonNull ImageView imageView,
                              BitmapDisplayConfig config,
                              ImageLoader.ImageViewDisplayer displayer) {
        displayer = displayer == null ? DEFAULT_LISTENER : displayer;
        display(imageLoader, imageView, ImageSize.Normal, config, displayer);
    }

    public void displayOrigin(@NonNull ImageLoader imageLoader, @NonNull ImageView imageView) {
        display(imageLoader, imageView, ImageSize.Origin, null, DEFAULT_LISTENER);
    }

    public void displayOrigin(@NonNull ImageLoader imageLoader, @NonNull ImageView imageView,
                              BitmapDisplayConfig config,
                              ImageLoader.ImageViewDisplayer displayer) {
        displayer = displayer == null ? DEFAULT_LISTENER : displayer;
        display(imageLoader, imageView, ImageSize.Origin, config, displayer);
    }

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Shows the loaded bitmap as is, or the failure drawable when loading fails, with no extra
     * effects.
     */
    public static class DefaultListener extends ImageLoader.ImageViewDisplayer {
        @Override
        public void onLoadCompleted(ImageView view, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            view.setImageBitmap(bitmap);
        }

        @Override
        public void onLoadFailed(ImageView view, String uri, Drawable failDrawable) {
            view.setImageDrawable(failDrawable);
        }
    }
}
