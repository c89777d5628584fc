/*
 * Runs after students are imported. Success opens the parent-invite screen with the activity's
 * klass and fromManageKlass flag, then closes progress and finishes. Failure or cancellation
 * closes progress and clears importTask.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class TeacherImportStudentsCallback extends ValueListener<Void> {

    final TeacherImportStudentsActivity activity;

    TeacherImportStudentsCallback(TeacherImportStudentsActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onSuccess(Void result) {
        Intent intent = new Intent(activity, TeacherInviteParentsActivity.class);
        intent.putExtra("class", activity.klass);
        // The extra name comes from the activity's shared fromManageKlassKey constant, so sender
        // and reader use the same key.
        intent.putExtra(TeacherImportStudentsActivity.fromManageKlassKey, activity.fromManageKlass);
        activity.startActivity(intent);
        // Progress closes only after the next screen is launched, just before this activity
        // finishes.
        activity.closeProgress();
        activity.finish();
    }

    @Override
    public void onFailure(int errorCode, ApiException exception, String msg) {
        activity.closeProgress();
        activity.handleException(errorCode, exception);
        activity.importTask = null;
    }

    @Override
    public void onCancelled() {
        activity.closeProgress();
        activity.importTask = null;
    }
}
