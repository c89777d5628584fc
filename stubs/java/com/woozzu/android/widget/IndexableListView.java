// Replacement of IndexableListView (com.woozzu.android.widget) for this app: with fast scroll on,
// draws a strip of the adapter's SectionIndexer sections on the right; touching or dragging over a
// letter selects that section's first row.
package com.woozzu.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class IndexableListView extends ListView {
    private boolean indexEnabled;
    private boolean indexing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        indexEnabled = enabled;
        invalidate();
    }

    private SectionIndexer indexer() {
        ListAdapter a = getAdapter();
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        return a instanceof SectionIndexer ? (SectionIndexer) a : null;
    }

    private Object[] sections() {
        SectionIndexer indexer = indexEnabled ? indexer() : null;
        Object[] s = indexer == null ? null : indexer.getSections();
        return s == null || s.length == 0 ? null : s;
    }

    private float stripLeft() {
        return getWidth() - 24 * density;
    }

    private float rowHeight(int count) {
        return (getHeight() - 8 * density) / count;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Object[] s = sections();
        if (s == null) return;
        float row = rowHeight(s.length);
        paint.setColor(indexing ? 0x40000000 : 0x14000000);
        canvas.drawRect(stripLeft(), 0, getWidth(), getHeight(), paint);
        paint.setColor(0xFF555555);
        paint.setTextSize(Math.min(row * 0.8f, 12 * density));
        float x = (stripLeft() + getWidth()) / 2;
        // Only the letter strip is drawn here. The library's IndexScroller also shows the touched
        // section's letter in a preview box over the middle of the list while the index is being
        // dragged, and this stub draws no such box.
        for (int i = 0; i < s.length; i++) {
            canvas.drawText(String.valueOf(s[i]), x, 4 * density + row * (i + 0.5f) - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (sections() != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() >= stripLeft()) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Object[] s = sections();
        int action = ev.getActionMasked();
        if (s != null && (indexing || action == MotionEvent.ACTION_DOWN && ev.getX() >= stripLeft())) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                indexing = false;
            } else {
                indexing = true;
                int i = (int) ((ev.getY() - 4 * density) / rowHeight(s.length));
                i = Math.max(0, Math.min(s.length - 1, i));
                setSelection(getHeaderViewsCount() + indexer().getPositionForSection(i));
            }
            invalidate();
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
