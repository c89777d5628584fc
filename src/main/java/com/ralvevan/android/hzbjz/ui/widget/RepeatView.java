/*
 * LinearLayout that shows one child for each item of a plain Adapter, laid out in the orientation
 * from its RepeatView attribute. Every data change, and every setAdapter, removes all children and
 * asks the adapter again for each item. Views built earlier are offered back to the adapter for
 * reuse.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

import com.ralvevan.android.hzbjz.R;

import java.util.ArrayList;
import java.util.List;

public class RepeatView extends LinearLayout {

    class AdapterDataObserver extends DataSetObserver {

        private Parcelable savedState = null;

        @Override
        public void onChanged() {
            refreshViews();
        }

        @Override
        public void onInvalidated() {
            refreshViews();
        }

        public void clearSavedState() {
            savedState = null;
        }
    }

    private int count;
    private Adapter adapter;
    private AdapterDataObserver observer;

    /**
     * Every view ever built. This list only grows, up to the largest count seen, and is the pool
     * that getScrapView searches.
     */
    private List<View> views = new ArrayList<View>();

    public RepeatView(Context context) {
        this(context, null);
    }

    public RepeatView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // init attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RepeatView);
        int orientation = a.getInt(0, LinearLayout.VERTICAL);
        a.recycle();

        setOrientation(orientation);
    }

    private View getScrapView() {
        for (View view : views) {
            // After removeAllViews, every pooled view has no parent, so this hands them out in
            // creation order until none are left. For example, count 3 builds three views;
            // dropping to 2 reuses two and leaves one idle; rising to 4 reuses all three and adds
            // one.
            if (view.getParent() == null) {
                return view;
            }
        }
        return null;
    }

    private void refreshViews() {
        // When adapter is null, count is 0, so the loop never calls getView and the view is simply
        // emptied.
        count = adapter == null ? 0 : adapter.getCount();
        removeAllViews();
        for (int i = 0; i < count; ++i) {
            View scrap = getScrapView();
            View view = adapter.getView(i, scrap, RepeatView.this);
            addView(view);
            if (scrap == null) {
                views.add(view);
            }
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unused")
    public void setAdapter(Adapter adapter) {
        // Unregistering first stops the old adapter's changes from rebuilding this view.
        if (this.adapter != null && observer != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }

        this.adapter = adapter;
        if (this.adapter != null) {
            observer = new AdapterDataObserver();
            adapter.registerDataSetObserver(observer);
        }

        refreshViews();
    }
}
