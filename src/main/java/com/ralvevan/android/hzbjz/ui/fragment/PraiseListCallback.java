/*
 * Receives the praise list the fragment requested and applies it according to the fragment's
 * loadingMore flag. A fresh load replaces praises and sets a new adapter, while loading more
 * appends the page to the existing list. Every outcome ends the pull-to-refresh indicator, and
 * failure or cancel also clears the fragment's praiseTask.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import com.ralvevan.android.hzbjz.entity.PraiseInfo;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.TeacherPraiseAdapter;

import java.util.List;

class PraiseListCallback extends ValueListener<List<PraiseInfo>> {

    final PraiseTeacherFragment fragment;

    PraiseListCallback(PraiseTeacherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<PraiseInfo> result) {
        // On a fresh load, the result list becomes fragment.praises and also backs the new
        // adapter.
        if (!fragment.loadingMore) {
            for (PraiseInfo item : result) {
                com.lidroid.xutils.util.LogUtils.i(item.getText());
                com.lidroid.xutils.util.LogUtils.i(item.getUrl());
            }
            fragment.praises = result;
            fragment.praiseAdapter = new TeacherPraiseAdapter(result, fragment.getActivity());
            fragment.praiseListView.setAdapter(fragment.praiseAdapter);
        } else {
            // Appending requires praises to be non-null, which holds after its initial empty list
            // or a previous load.
            fragment.praises.addAll(result);
            // If an adapter exists, it is notified. If not, one is built over the combined list so
            // the appended page still appears.
            if (fragment.praiseAdapter != null) {
                fragment.praiseAdapter.notifyDataSetChanged();
            } else {
                fragment.praiseAdapter = new TeacherPraiseAdapter(fragment.praises,
                        fragment.getActivity());
                fragment.praiseListView.setAdapter(fragment.praiseAdapter);
            }
        }
        fragment.praiseListView.onRefreshComplete();
    }

    @Override
    public void onFailure(int statusCode, ApiException e, String message) {
        com.lidroid.xutils.util.LogUtils.d(message);
        // Failure and cancel drop the task reference and end the pull indicator.
        fragment.praiseTask = null;
        fragment.praiseListView.onRefreshComplete();
    }

    @Override
    public void onCancelled() {
        fragment.praiseTask = null;
        fragment.praiseListView.onRefreshComplete();
    }
}
