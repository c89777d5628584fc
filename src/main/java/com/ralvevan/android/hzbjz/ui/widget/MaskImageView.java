/*
 * Base for image views that cut a shape out of their own drawing. A subclass builds maskPath in
 * generateMaskPath, which runs on each real size change, and onDraw erases that path's area after
 * the image is drawn.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * MaskImageView
 *
 */
abstract class MaskImageView extends ImageView {

    protected Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Path maskPath;

    public MaskImageView(Context context) {
        this(context, null);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // CLEAR makes every pixel the paint covers transparent, so drawing maskPath removes
        // content instead of painting over it.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public abstract void generateMaskPath(int w, int h);

    private void resetMask() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // generateMaskPath runs only when a dimension actually changes. Until a subclass assigns
        // maskPath it stays null, and onDraw masks nothing.
        if (w != oldw || h != oldh) {
            generateMaskPath(w, h);
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // The offscreen layer keeps the CLEAR within this view's own drawing; on the bare canvas
        // it would also erase whatever lies beneath the view.
        int saveCount = canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 255, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
        super.onDraw(canvas);
        if (maskPath != null) {
            canvas.drawPath(maskPath, maskPaint);
        }
        canvas.restoreToCount(saveCount);
    }
}
