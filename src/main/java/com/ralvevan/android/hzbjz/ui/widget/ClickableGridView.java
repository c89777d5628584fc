/*
 * A GridView that reports touches landing on no item to an optional listener, then dispatches
 * every touch as usual.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class ClickableGridView extends GridView {
    private OnNoItemClickListener noItemClickListener;

    public ClickableGridView(Context context) {
        super(context);
    }

    public ClickableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnNoItemClickListener(OnNoItemClickListener noItemClickListener) {
        this.noItemClickListener = noItemClickListener;
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // pointToPosition gives -1 when the point hits no child, such as the empty space after the
        // last item.
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        // Only ACTION_DOWN counts, so a gesture on empty space fires the listener once rather than
        // again for each move or up event; nothing fires while no listener is set.
        if (position == -1 && event.getAction() == MotionEvent.ACTION_DOWN && noItemClickListener != null) {
            noItemClickListener.onNoItemClick(this);
        }

        return super.dispatchTouchEvent(event);
    }

    public interface OnNoItemClickListener {
        void onNoItemClick(GridView gridView);
    }
}
