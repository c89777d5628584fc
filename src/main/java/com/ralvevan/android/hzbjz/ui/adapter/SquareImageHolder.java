/*
 * Wraps a recycler row that holds one image, and sizes that image to a square of cellSize by
 * cellSize pixels when the holder is created.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvevan.android.hzbjz.R;

public class SquareImageHolder extends RecyclerItemAdapter.RecyclerHolder {

    ImageView imageView;

    public SquareImageHolder(View itemView, int cellSize) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.image);
        // Edits the existing layout params in place and sets them back, so the new size is
        // applied.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = cellSize;
        params.width = cellSize;
        imageView.setLayoutParams(params);
    }

    @Override
    @NonNull
    public View getRootView() {
        // The image view, not itemView, is reported as the root view.
        return imageView;
    }

}
