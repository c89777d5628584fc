// Replacement of the kankan Android wheel widget for this app: a vertical wheel that shows its
// adapter's items around the current one (highlighted), moved by drag, fling or a tap on a row.
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends ViewGroup {
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter adapter;
    private int currentItem;
    private int itemHeight = 1;
    private float offset;
    private boolean scrolling;
    private boolean flinging;
    private int lastFlingY;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final Paint bandPaint = new Paint();
    private final Scroller scroller;
    private final GestureDetector detector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        bandPaint.setColor(0x22000000);
        scroller = new Scroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                flinging = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                startScrolling();
                moveBy(-dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                startScrolling();
                lastFlingY = 0;
                flinging = true;
                scroller.fling(0, 0, 0, (int) vy, 0, 0, -itemHeight * 50, itemHeight * 50);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                float center = getPaddingTop() + itemHeight * (VISIBLE_ITEMS / 2 + 0.5f);
                int rows = Math.round((e.getY() - center) / itemHeight);
                // A tap moves the wheel straight to the tapped row here. The kankan wheel only
                // reports the tapped item's index to its click listeners and leaves any move to
                // them.
                if (rows != 0) setCurrentItem(currentItem + rows, true);
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
        adapter = viewAdapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Out-of-range indexes are ignored; the change is shown at once either way. */
    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        rebuild();
        for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) l.onChanged(this, old, index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViewsInLayout();
        int first = currentItem - VISIBLE_ITEMS / 2 - 1;
        for (int i = 0; i < VISIBLE_ITEMS + 2; i++) {
            View v = adapter == null ? null : adapter.getItem(first + i, null, this);
            addViewInLayout(v != null ? v : new View(getContext()), i, generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    private void startScrolling() {
        if (scrolling) return;
        scrolling = true;
        for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) l.onScrollingStarted(this);
    }

    private void finishScrolling() {
        // Any leftover drag offset is dropped at once, and scroll listeners hear of the end
        // straight away. The kankan wheel first animates the rows back to the nearest item and
        // only then reports that scrolling has finished.
        offset = 0;
        applyOffset();
        if (!scrolling) return;
        scrolling = false;
        for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) l.onScrollingFinished(this);
    }

    /** Shifts the rows by dy pixels, stepping the current item each time a row passes the centre. */
    private void moveBy(float dy) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        offset += dy;
        while (offset > itemHeight / 2f && currentItem > 0) {
            offset -= itemHeight;
            setCurrentItem(currentItem - 1);
        }
        while (offset < -itemHeight / 2f && currentItem < count - 1) {
            offset += itemHeight;
            setCurrentItem(currentItem + 1);
        }
        offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
        applyOffset();
    }

    private void applyOffset() {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(offset);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging) {
            finishScrolling();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!flinging) return;
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            moveBy(y - lastFlingY);
            lastFlingY = y;
            postInvalidateOnAnimation();
        } else {
            flinging = false;
            finishScrolling();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = 0;
        itemHeight = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthSpec), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = Math.max(width, child.getMeasuredWidth());
            itemHeight = Math.max(itemHeight, child.getMeasuredHeight());
        }
        int w = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthSpec);
        int h = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightSpec);
        itemHeight = Math.max(1, (h - getPaddingTop() - getPaddingBottom()) / VISIBLE_ITEMS);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop() - itemHeight;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(getPaddingLeft(), top, r - l - getPaddingRight(), top + itemHeight);
            getChildAt(i).setTranslationY(offset);
            top += itemHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int center = getPaddingTop() + itemHeight * (VISIBLE_ITEMS / 2);
        canvas.drawRect(0, center, getWidth(), center + itemHeight, bandPaint);
    }
}
