/*
 * Handles the result of sending a works item for MessageWorksActivity. On success the returned
 * Works is inserted at the top of the activity's adapter, a failure goes to handleException, and
 * each outcome clears sendTask.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.entity.Works;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.WorksAdapter;

class MessageWorksSendCallback extends ValueListener<Works> {

  final MessageWorksActivity activity;

  MessageWorksSendCallback(MessageWorksActivity activity) {
    this.activity = activity;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onSuccess(Works works) {
    activity.closeProgress();
    ((WorksAdapter) activity.adapter).appendItem(0, works);
    ((WorksAdapter) activity.adapter).notifyDataSetChanged();
    activity.sendTask = null;
  }

  @Override
  public void onFailure(int errorCode, ApiException exception, String errorMessage) {
    activity.closeProgress();
    activity.handleException(errorCode, exception);
    activity.sendTask = null;
  }

  @Override
  public void onCancelled() {
    // Cancellation clears only the task field and leaves progress as it is.
    activity.sendTask = null;
  }
}
