/*
 * Handles the result of posting an uploaded image. On success it shows a toast and reloads the
 * first page through requestPraises. Failure and cancel only clear the fragment's submitTask.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.widget.Toast;

import com.ralvevan.android.hzbjz.entity.PraiseInfo;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class PraiseSubmitCallback extends ValueListener<PraiseInfo> {

    final PraiseTeacherFragment fragment;

    PraiseSubmitCallback(PraiseTeacherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(PraiseInfo result) {
        com.lidroid.xutils.util.LogUtils.d(result.getUrl());
        Toast.makeText(fragment.getActivity(), "发送成功！", Toast.LENGTH_SHORT).show();
        // Resetting both fields before the request makes PraiseListCallback replace the list
        // rather than append, so the new post shows up in a fresh first page.
        fragment.lastId = 0L;
        fragment.loadingMore = false;
        fragment.requestPraises();
    }

    @Override
    public void onFailure(int statusCode, ApiException e, String message) {
        com.lidroid.xutils.util.LogUtils.d(message);
        fragment.submitTask = null;
    }

    @Override
    public void onCancelled() {
        fragment.submitTask = null;
    }
}
