/*
 * Lists questions in QuestionItemView rows; tapping one opens QuestionDetailActivity with the
 * question's id. An editable flag fixed at construction is passed to every row on bind, and
 * getOldestId reads the id of the last item. QuestionFeedLinkAdapter extends it and changes only
 * the tap target.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.android.hzbjz.entity.Question;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.activity.QuestionDetailActivity;
import com.ralvevan.android.hzbjz.ui.widget.QuestionItemView;

public class QuestionAdapter extends ListItemAdapter<Question> {

    /**
     * Set once in the constructor and never changed, so a new adapter is needed to switch it.
     */
    private boolean editable;

    public QuestionAdapter(BaseActivity activity, boolean editable) {
        super(activity);
        this.editable = editable;
    }

    public long getOldestId() {
        // Treats the last item as the oldest; returns -1 when the list is empty or the last item
        // is null.
        if (getCount() > 0) {
            Question question = getItem(getCount() - 1);
            if (question != null) {
                return question._id;
            }
        }
        return -1;
    }

    @Override
    protected boolean onItemClick(int groupPos, Question data, int innerPos, View view) {
        Intent intent = new Intent(activity, QuestionDetailActivity.class);
        intent.putExtra("hzbjz.activity.extra.question-id", data._id);
        activity.startActivity(intent);
        return true;
    }

    @Override
    protected ItemHolder createHolder(int groupPos) {
        return new QuestionItemHolder(groupPos);
    }

    private class QuestionItemHolder extends ItemHolder {
        QuestionItemView questionView;

        protected QuestionItemHolder(int groupPos) {
            super(groupPos);
        }

        @NonNull
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup) {
            questionView = new QuestionItemView(getContextActivity(), QuestionAdapter.this);
            return questionView;
        }

        @Override
        public void onBindItem(@NonNull Question data) {
            // Every bind passes the same editable flag along with the question.
            questionView.setQuestionItem(data, editable);
        }
    }
}
