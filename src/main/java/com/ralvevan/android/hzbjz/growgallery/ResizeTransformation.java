/*
 * Picasso transformation that scales a bitmap so its longer side equals the target while keeping
 * its aspect ratio.
 */
package com.ralvevan.android.hzbjz.growgallery;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class ResizeTransformation implements Transformation {

    int targetWidth;
    int targetHeight;

    public ResizeTransformation(int w, int h) {
        targetWidth = w;
        targetHeight = h;
    }


    @Override
    public Bitmap transform(Bitmap source) {
        int newHeight;
        int newWidth;

        // With 500x500 targets, a 1000x400 source gives ratio 0.4 and 500x200; a square or taller
        // source such as 800x1600 takes the else branch and gives 250x500.
        if (source.getWidth() > source.getHeight()) {
            //Image is wider than it is high
            newWidth = targetWidth;
            double ratio = (double)source.getHeight() / (double) source.getWidth();

            newHeight = (int) (newWidth * ratio);
        }
        else {
            newHeight = targetHeight;
            double ratio = (double)source.getWidth() / (double) source.getHeight();

            newWidth = (int) (newHeight *ratio);
        }

        //创建要画的bitmap
        Bitmap result = Bitmap.createScaledBitmap(source, newWidth, newHeight, false);
        // The source is recycled only when a new bitmap was made, as Picasso's Transformation
        // contract requires.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // Picasso's cache key for this transformation, e.g. "500x500"; instances with the same
        // target share it.
        return targetWidth + "x" + targetHeight;
    }

}
