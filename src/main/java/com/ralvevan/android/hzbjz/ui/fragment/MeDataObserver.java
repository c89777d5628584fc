/*
 * Re-evaluates MeFragment's empty and loading views each time its message adapter reports a
 * change.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.database.DataSetObserver;

class MeDataObserver extends DataSetObserver {

    final MeFragment owner;

    MeDataObserver(final MeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onChanged() {
        owner.refreshEmptyState();
    }
}
