/*
 * Refreshes TrendFragment's loading, blank and list views each time the message adapter reports a
 * data change.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.database.DataSetObserver;

class DataChangeObserver extends DataSetObserver {

    final TrendFragment trendFragment;

    DataChangeObserver(TrendFragment fragment) {
        trendFragment = fragment;
    }

    @Override
    public void onChanged() {
        trendFragment.updateEmptyViews();
    }
}
