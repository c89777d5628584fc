package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.view.View;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Zoomable page of the image viewer; a tap reaches the click listener (the zoom attacher eats
 * plain clicks, so taps are forwarded to it).
 */
public class ViewerImageView extends PhotoView {

    public ViewerImageView(Context context) {
        super(context);
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        super.setOnClickListener(listener);
        setOnViewTapListener(listener == null ? null : new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                listener.onClick(ViewerImageView.this);
            }
        });
    }
}
