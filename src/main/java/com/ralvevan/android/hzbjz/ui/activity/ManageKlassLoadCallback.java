/*
 * Response handler for loading the class list: on success it hides progress, keeps the list on the
 * activity, where the swipe listener reads it on clicks, and shows it through a new class adapter.
 * Failure hides progress and reports the error; failure and cancellation clear loadTask.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.ui.adapter.KlassManagerAdapter;

import java.util.List;

class ManageKlassLoadCallback extends ValueListener<List<Klass>> {
    final ManageKlassActivity owner;

    ManageKlassLoadCallback(ManageKlassActivity activity) {
        owner = activity;
    }

    public void onSuccess(List<Klass> vals) {
        owner.closeProgress();
        owner.klasses = vals;
        KlassManagerAdapter adapter = new KlassManagerAdapter(owner, vals);
        owner.classListView.setAdapter(adapter);
    }

    public void onFailure(int requestCode, ApiException exception, String errorMessage) {
        owner.closeProgress();
        owner.handleException(requestCode, exception);
        owner.loadTask = null;
    }

    public void onCancelled() {
        owner.loadTask = null;
    }
}
