/*
 * When the list asks for more items, tells the activity to load growth data starting from its
 * current minMessageId.
 */
package com.ralvevan.android.hzbjz.growgallery;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

class PhotoLoadMoreListener implements UltimateRecyclerView.OnLoadMoreListener {
    final PhotoListActivity activity;

    PhotoLoadMoreListener(PhotoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        activity.loadGrowData(activity.minMessageId);
    }
}
