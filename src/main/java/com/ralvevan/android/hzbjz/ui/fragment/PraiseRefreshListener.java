package com.ralvevan.android.hzbjz.ui.fragment;

import android.widget.ListView;

import com.ralvevan.android.hzbjz.entity.PraiseInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PraiseRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final PraiseTeacherFragment fragment;

    PraiseRefreshListener(PraiseTeacherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.lastId = 0L;
        fragment.loadingMore = false;
        fragment.requestPraises();
    }

    // Loads the next page, starting after the last loaded item.
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With nothing loaded there is no last id to page from, so pulling up just ends the refresh.
        if (fragment.praises != null && fragment.praises.size() > 0) {
            fragment.lastId = ((PraiseInfo) fragment.praises.get(fragment.praises.size() - 1)).get_id();
            fragment.loadingMore = true;
            fragment.requestPraises();
        } else {
            refreshView.onRefreshComplete();
        }
    }
}
