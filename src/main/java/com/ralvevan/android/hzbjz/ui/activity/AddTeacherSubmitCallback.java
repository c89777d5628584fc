package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class AddTeacherSubmitCallback extends ValueListener<Void>{

  final AddTeacherActivity activity;
  
  AddTeacherSubmitCallback(AddTeacherActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(Void result) {
    activity.closeProgress();
    // A fresh ManagerStudents is started for classId before the old one, held in
    // ManagerStudents.instance, is finished. That reference must be non-null here.
    Intent intent = new Intent(activity, ManagerStudents.class);
    intent.putExtra("classId", activity.classId);
    activity.startActivity(intent);
    ManagerStudents.instance.finish();
    activity.finish();
  }

  @Override
  public void onFailure(int errorCode, ApiException exception, String errorMessage) {
    activity.closeProgress();
    activity.handleException(errorCode, exception);
    activity.saveRequest = null;
  }

  @Override
  public void onCancelled() {
    activity.closeProgress();
    activity.saveRequest = null;
  }
  
}
