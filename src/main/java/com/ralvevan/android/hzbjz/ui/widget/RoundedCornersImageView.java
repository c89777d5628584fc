/*
 * Image view whose mask path is a rounded rectangle over the whole given size. The corner radius
 * is read from the RoundedCornersImageView styleable attributes. generateMaskPath rebuilds one
 * reused path for each width and height passed in.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.ralvevan.android.hzbjz.R;

public class RoundedCornersImageView extends MaskImageView {

    private int cornerRadius = 0;

    public RoundedCornersImageView(Context context) {
        // This constructor skips attribute parsing, so the radius stays 0.
        super(context, null);
    }

    public RoundedCornersImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCornersImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornersImageView);
        // Reads index 0 of the styleable; without the attribute the radius is 0, giving square
        // corners.
        cornerRadius = array.getDimensionPixelSize(0, 0);
        array.recycle();
    }

    @Override
    public void generateMaskPath(int mw, int mh) {
        if (maskPath == null) {
            maskPath = new Path();
        }

        maskPath.reset();
        maskPath.addRoundRect(new RectF(0, 0, mw, mh), cornerRadius, cornerRadius, Path.Direction.CW);
        // INVERSE_WINDING makes the filled region everything outside the rounded rectangle, which
        // is the corner areas.
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }
}
