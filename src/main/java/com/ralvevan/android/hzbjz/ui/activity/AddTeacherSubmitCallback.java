package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;

import com.ralvevan.android.hzbjz.dao.KlassDao;
import com.ralvevan.android.hzbjz.entity.Klass;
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
    // A fresh ManagerStudents is started for classId, with the class of the old one, held in
    // ManagerStudents.instance when a members screen was opened, else the cached class, before
    // the old one is finished.
    Intent intent = new Intent(activity, ManagerStudents.class);
    intent.putExtra("classId", activity.classId);
    Klass klass = ManagerStudents.instance != null
        ? (Klass) ManagerStudents.instance.getIntent().getSerializableExtra("class") : null;
    intent.putExtra("class", klass != null ? klass : KlassDao.getKlassById(activity.classId));
    activity.startActivity(intent);
    if (ManagerStudents.instance != null) {
      ManagerStudents.instance.finish();
    }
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
