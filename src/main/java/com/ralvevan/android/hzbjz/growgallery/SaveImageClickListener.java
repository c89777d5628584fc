/*
 * Handles the save choice from the long-press dialog by capturing the PhotoView's drawing cache
 * and saving it as a timestamped JPEG through the activity.
 */
package com.ralvevan.android.hzbjz.growgallery;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.Toast;

class SaveImageClickListener implements DialogInterface.OnClickListener {
    final ImageLongClickListener parentListener;

    SaveImageClickListener(ImageLongClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
       // The cache holds what the view currently draws, so the current zoom and crop are saved
       // rather than the source image.
       parentListener.imageView.buildDrawingCache();
        Bitmap bm = parentListener.imageView.getDrawingCache();
        parentListener.activity.saveBitmap(bm, parentListener.activity.createFileName() + ".jpg");
        // The toast appears whether or not saveBitmap succeeded, since saveBitmap swallows its
        // exceptions.
        Toast.makeText(parentListener.activity, "图片保存成功", Toast.LENGTH_SHORT).
        show();
    }
}
