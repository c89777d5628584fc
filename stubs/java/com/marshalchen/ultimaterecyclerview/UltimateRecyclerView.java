// Replacement of UltimateRecyclerView (com.marshalchen.ultimaterecyclerview) for this app: a
// RecyclerView that, with load-more enabled, asks its listener for more once the last item is
// shown (again only after the item count has grown).
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Extends RecyclerView directly, unlike the library, where UltimateRecyclerView is a FrameLayout
 * wrapping an inner RecyclerView with refresh and empty views.
 */
public class UltimateRecyclerView extends RecyclerView {
    public interface OnLoadMoreListener {
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }

    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private int requestedAtCount = -1;

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    public void enableLoadmore() {
        loadMoreEnabled = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    private void checkLoadMore() {
        Adapter<?> adapter = getAdapter();
        if (!loadMoreEnabled || loadMoreListener == null || adapter == null
                || !(getLayoutManager() instanceof LinearLayoutManager)) return;
        int count = adapter.getItemCount();
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (count > 0 && last == count - 1 && count != requestedAtCount) {
            requestedAtCount = count;
            loadMoreListener.loadMore(count, last);
        }
    }
}
