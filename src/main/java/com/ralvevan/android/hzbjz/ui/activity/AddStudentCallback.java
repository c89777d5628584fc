/*
 * Reacts to the outcome of the add-student request for AddStudentActivity, and closes its progress
 * indicator in every case.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class AddStudentCallback extends ValueListener<Void> {

	final AddStudentActivity activity;

	AddStudentCallback(AddStudentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Void value) {
		activity.closeProgress();
		// When this screen was opened from student management, a fresh ManagerStudents for the
		// same classId is started before the old static instance is finished, so the management
		// screen is rebuilt.
		if (activity.fromManageStudent) {
			Intent intent = new Intent(activity, ManagerStudents.class);
			intent.putExtra("classId", activity.classId);
			activity.startActivity(intent);
			ManagerStudents.instance.finish();
		}
		activity.finish();
	}

	@Override
	public void onFailure(int code, ApiException value, String message) {
		activity.closeProgress();
		activity.handleException(code, value);
		// Failure and cancellation drop saveRequest. The success path leaves it set and finishes
		// the activity.
		activity.saveRequest = null;
	}

	@Override
	public void onCancelled() {
		activity.closeProgress();
		activity.saveRequest = null;
	}

}
