/*
 * Builds the mask path for its parent MaskImageView as the area outside an oval inscribed in the
 * view's bounds.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImageView extends MaskImageView {
    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void generateMaskPath(int w, int h) {
        if (maskPath == null)
            maskPath = new Path();
        maskPath.reset();
        RectF rect = new RectF(0, 0, w, h);
        maskPath.addOval(rect, Path.Direction.CW);
        // Inverse fill makes the path cover everything outside the oval instead of its inside.
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }
}
