// Replacement of SwipeListView (com.fortysevendeg.swipelistview) for this app: a ListView whose row
// clicks (headers and footers excepted) go to the listener's onClickFrontView(position counting
// headers). The app's rows have no back views, so no swipe gesture is offered; SWIPE_MODE_NONE
// also turns the click reports off.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class SwipeListView extends ListView {
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_BOTH = 1;

    private BaseSwipeListViewListener listener;
    private int swipeMode = SWIPE_MODE_BOTH;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean handled = super.performItemClick(view, position, id);
        // header and footer rows (view type < 0) are not swipe rows
        if (listener != null && swipeMode != SWIPE_MODE_NONE && getAdapter().getItemViewType(position) >= 0) {
            listener.onClickFrontView(position);
            return true;
        }
        return handled;
    }
}
