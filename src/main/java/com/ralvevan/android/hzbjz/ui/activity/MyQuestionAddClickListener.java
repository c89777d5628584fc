/*
 * Click handler that opens QuestionPublishActivity from MyQuestionActivity through the activity's
 * startActivity(Class) helper.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class MyQuestionAddClickListener implements View.OnClickListener {

  final MyQuestionActivity activity;

  MyQuestionAddClickListener(MyQuestionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.startActivity(QuestionPublishActivity.class);
  }
}
