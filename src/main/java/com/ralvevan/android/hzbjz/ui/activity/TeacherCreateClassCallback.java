/*
 * Handles the class-creation result. Success opens ManagerStudents with the new class's id, the
 * Klass itself and the fromManageKlass flag, then closes progress and finishes. Failure or
 * cancellation closes progress and clears createTask.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;

import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class TeacherCreateClassCallback extends ValueListener<Klass> {

    final TeacherCreateClassActivity activity;

    TeacherCreateClassCallback(TeacherCreateClassActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onSuccess(Klass result) {
        Intent intent = new Intent(activity, ManagerStudents.class);
        // The id goes in separately, as well as inside the whole Klass under "class". Putting the
        // object in an Intent requires Klass to be Serializable or Parcelable.
        intent.putExtra("classId", result._id);

        intent.putExtra("class", result);
        intent.putExtra("isFromManageKlass", activity.fromManageKlass);
        activity.startActivity(intent);
        // The next screen is started before progress closes and this activity finishes.
        activity.closeProgress();
        activity.finish();
    }

    @Override
    public void onFailure(int errorCode, ApiException exception, String msg) {
        activity.closeProgress();
        activity.handleException(errorCode, exception);
        activity.createTask = null;
    }

    @Override
    public void onCancelled() {
        activity.closeProgress();
        activity.createTask = null;
    }
}
