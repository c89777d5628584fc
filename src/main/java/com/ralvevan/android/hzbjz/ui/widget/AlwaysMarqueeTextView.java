/*
 * A TextView that keeps its marquee text scrolling regardless of real focus; its constructors only
 * forward to TextView.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {
    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * TextView only animates an ellipsize=marquee line while it reports focus, so answering true
     * keeps it running without real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
