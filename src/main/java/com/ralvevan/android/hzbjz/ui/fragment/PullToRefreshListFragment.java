package com.ralvevan.android.hzbjz.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvevan.android.hzbjz.ui.adapter.ListItemAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Base for pull-to-refresh list fragments: the fragment twin of PullToRefreshListActivity.
 * Subclasses supply the layout, the list view, the adapter, optional headers and page loading.
 */
public abstract class PullToRefreshListFragment extends BaseFragment
        implements PullToRefreshBase.OnRefreshListener2<ListView> {

    protected ListItemAdapter adapter;
    protected PullToRefreshListView listView;

    protected abstract int getLayoutId();

    /**
     * Must return a non-null list view found in the root view.
     */
    protected abstract PullToRefreshListView createListView(View root);

    protected abstract ListItemAdapter createAdapter();

    protected abstract void loadData(LoadDirection direction);

    protected abstract void clearRequest();

    protected int getHeaderViewCount() {
        return 0;
    }

    /**
     * Builds the header view for the given index. Returning null skips that header.
     */
    protected View createHeaderView(int index) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = getThemedInflater().inflate(getLayoutId(), container, false);
        listView = createListView(root);
        listView.setOnRefreshListener(this);
        adapter = createAdapter();

        // Headers are added before setAdapter, which older ListView versions require.
        for (int i = 0; i < getHeaderViewCount(); i++) {
            View header = createHeaderView(i);
            if (header != null) {
                listView.getRefreshableView().addHeaderView(header);
            }
        }

        listView.setOnScrollListener(adapter.getImageLoader().getPauseScrollListener(null));
        listView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the first page only when the fragment is showing and the list is still empty.
        if (isShowing() && adapter.getCount() == 0) {
            loadData(LoadDirection.FORWARD);
        }
    }

    /**
     * Stops the refresh indicator, then clears the running request.
     */
    protected void finishRefresh() {
        listView.onRefreshComplete();
        clearRequest();
    }

    protected enum LoadDirection {
        FORWARD, BACKWARD
    }
}
