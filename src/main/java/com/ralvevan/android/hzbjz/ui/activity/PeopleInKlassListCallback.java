/*
 * Loads the class member list for PeopleInKlassActivity. Success stores the list, builds a new
 * ClassListAdapter over it and sets it on listView. Failure shows a short toast rather than going
 * through handleException, and each outcome clears loadTask.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.widget.Toast;

import com.ralvevan.android.hzbjz.entity.PeopleInClass;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.ui.adapter.ClassListAdapter;

import java.util.List;

class PeopleInKlassListCallback extends AsyncCallbackTask.TaskCallback<List<PeopleInClass>> {

  final PeopleInKlassActivity activity;

  PeopleInKlassListCallback(PeopleInKlassActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(List<PeopleInClass> people) {
    // people is set before the adapter is built from it, because PeopleInKlassItemClickListener
    // reads people by list position.
    activity.people = people;
    activity.adapter = new ClassListAdapter(activity, activity.people);
    activity.listView.setAdapter(activity.adapter);

    activity.loadTask = null;
  }

  @Override
  public void onFailure(int errorCode, ApiException exception, String errorMessage) {
    activity.showToast("加载失败，请稍后重试", Toast.LENGTH_SHORT);
    activity.loadTask = null;
  }

  @Override
  public void onCancelled() {
    activity.loadTask = null;
  }
}
