/*
 * Lists QuestionFeed entries as QuestionAnswerView rows and opens the question's feed screen when
 * a row is tapped. getNewestCreateAt reports the last item's creation time in milliseconds.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.android.hzbjz.entity.QuestionFeed;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.activity.QuestionFeedActivity;
import com.ralvevan.android.hzbjz.ui.widget.QuestionAnswerView;

public class QuestionFeedListAdapter extends ListItemAdapter<QuestionFeed> {

    public QuestionFeedListAdapter(BaseActivity activity) {
        super(activity);
    }

    public long getNewestCreateAt() {
        // Reads the last item, so the result is the newest only if items are kept in ascending
        // time order. An empty list or a null last item gives 0.
        if (getCount() > 0) {
            QuestionFeed newestFeed = getItem(getCount() - 1);
            return newestFeed != null ? newestFeed.createAt.getTimeInMillis() : 0;
        }
        return 0;
    }

    @Override
    protected boolean onItemClick(int position, QuestionFeed questionFeed, int type, View convertView) {
        Intent intent = new Intent(activity, QuestionFeedActivity.class);
        // Sends both the question id and the feed's user id; the started activity gets no other
        // data from this row.
        intent.putExtra("hzbjz.activity.extra.question-id", questionFeed.questionId);
        intent.putExtra("hzbjz.activity.extra.user-id", questionFeed.userId);
        activity.startActivity(intent);
        return true;
    }

    private class QuestionFeedHolder extends ItemHolder {
        protected QuestionFeedHolder(int viewType) {
            super(viewType);
        }

        QuestionAnswerView feedView;

        @NonNull
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
            // Each row view is given this adapter as well as the activity.
            feedView = new QuestionAnswerView(getContextActivity(), QuestionFeedListAdapter.this);
            return feedView;
        }

        @Override
        public void onBindItem(@NonNull QuestionFeed questionFeed) {
            feedView.setQuestionFeedItem(questionFeed);
        }
    }

    @Override
    protected ItemHolder createHolder(int viewType) {
        return new QuestionFeedHolder(viewType);
    }
}
