/*
 * Lists questions as QuestionAdapter does but sends a tap to QuestionFeedActivity, passing the
 * question's id and the current account's id as the user id. Rows, the editable flag and
 * getOldestId come unchanged from QuestionAdapter.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.entity.Question;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.activity.QuestionFeedActivity;

public class QuestionFeedLinkAdapter extends QuestionAdapter {

    public QuestionFeedLinkAdapter(BaseActivity activity, boolean editable) {
        super(activity, editable);
    }

    @Override
    protected boolean onItemClick(int groupPos, Question question, int innerPos, View view) {
        Intent intent = new Intent(getContextActivity(), QuestionFeedActivity.class);
        intent.putExtra("hzbjz.activity.extra.question-id", question._id);
        intent.putExtra("hzbjz.activity.extra.user-id", AccountManager.getCurrentAccountId());
        activity.startActivity(intent);
        return true;
    }
}
