/*
 * A TextView that lets its movement method see every touch first and lets callers cancel the next
 * click. setOnClickListener keeps the caller's listener and registers the view itself, so each
 * click passes through onClick, which drops one click after preventNextClick and otherwise
 * forwards it.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class ClickPreventableTextView extends TextView implements View.OnClickListener {
    private boolean clickPrevented;
    private boolean inSpannableTouch;
    private View.OnClickListener clickListener;

    public ClickPreventableTextView(Context context) {
        super(context);
    }

    public ClickPreventableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickPreventableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getMovementMethod() != null) {
            // The cast requires the text to be Spannable whenever a movement method is set.
            getMovementMethod().onTouchEvent(this, (Spannable) getText(), event);
        }
        // ignoreSpannableClick reports true only while the base touch handling below is running.
        inSpannableTouch = true;
        boolean result = super.onTouchEvent(event);
        inSpannableTouch = false;

        return result;
    }

    public boolean ignoreSpannableClick() {
        return this.inSpannableTouch;
    }

    public void preventNextClick() {
        this.clickPrevented = true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (clickPrevented) {
            // Clearing the flag means each preventNextClick call swallows exactly one click.
            clickPrevented = false;
        } else if (clickListener != null) {
            clickListener.onClick(view);
        }
    }
}
