/*
 * Adapter data observer that has MyQuestionActivity refresh its empty view each time the observed
 * data set changes.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.database.DataSetObserver;

class MyQuestionDataObserver extends DataSetObserver {

  final MyQuestionActivity activity;

  MyQuestionDataObserver(MyQuestionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onChanged() {
    activity.updateEmptyView();
  }
}
