/*
 * Base screen for a pull-to-refresh list. onCreate reads the initial data, builds the list view,
 * adapter and optional header and footer views, and wires the scroll listener, and onResume loads
 * the first page when the list is empty. Subclasses supply the layout, list view, adapter and
 * loading, and both pull gestures go to their abstract handlers.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralvevan.android.hzbjz.ui.adapter.ListItemAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public abstract class PullToRefreshListActivity<Adapter extends ListItemAdapter> extends BaseActivity
        implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * Created in onCreate and null before it runs.
     */
    protected PullToRefreshListView listView;
    protected Adapter adapter;

    protected abstract PullToRefreshListView createListView();

    /**
     * finishRefreshing calls this each time a refresh ends.
     */
    protected abstract void clearRequest();

    protected abstract Adapter createAdapter();

    /**
     * Headers and footers default to none. A subclass that raises a count must also override the
     * matching create method, which may return null to skip that slot.
     */
    protected int getHeaderCount() {
        return 0;
    }

    protected int getFooterCount() {
        return 0;
    }

    protected View createHeaderView(int position) {
        return null;
    }

    protected View createFooterView(int position) {
        return null;
    }

    protected abstract void loadData(LoadDirection direction);

    /**
     * Reads the intent and saved state; runs in onCreate before the list is built.
     */
    protected void onInitData(Bundle savedInstanceState) {
    }

    @Override
    protected abstract int getLayoutId();

    @Override
    public abstract void onPullDownToRefresh(PullToRefreshBase refreshView);

    @Override
    public abstract void onPullUpToRefresh(PullToRefreshBase refreshView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitData(savedInstanceState);
        listView = createListView();
        listView.setOnRefreshListener(this);
        adapter = createAdapter();

        // Header and footer views are added before setAdapter, which older ListView versions
        // require.
        if (getHeaderCount() > 0) {
            for (int i = 0; i < getHeaderCount(); i++) {
                View header = createHeaderView(i);
                if (header != null) {
                    ((ListView) listView.getRefreshableView()).addHeaderView(header);
                }
            }
        }

        if (getFooterCount() > 0) {
            for (int i = 0; i < getFooterCount(); i++) {
                View footer = createFooterView(i);
                if (footer != null) {
                    ((ListView) listView.getRefreshableView()).addFooterView(footer);
                }
            }
        }

        // The scroll listener comes from the adapter's image loader.
        listView.setOnScrollListener(adapter.getImageLoader().getPauseScrollListener(null));
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data loads only when the adapter is empty, so returning to a filled list does not reload
        // it, and the first load uses the FORWARD direction.
        if (isShowing() && adapter.getCount() == 0) {
            loadData(LoadDirection.FORWARD);
        }
    }

    /**
     * Stops the refresh indicator, then calls clearRequest.
     */
    protected void finishRefreshing() {
        listView.onRefreshComplete();
        clearRequest();
    }

    protected enum LoadDirection {
        FORWARD, BACKWARD
    }
}
