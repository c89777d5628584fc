/*
 * Shows feed entries in QuestionFeedView rows, each built with the account user captured when the
 * adapter was created. Data changes are routed to TimeLabelUtil, and getNewestCreateAt reads the
 * creation time of the last entry. Taps do nothing beyond being reported as handled.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.entity.QuestionFeed;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.widget.QuestionFeedView;
import com.ralvevan.android.hzbjz.util.TimeLabelUtil;

import java.util.Collection;
import java.util.List;

public class QuestionFeedAdapter extends ListItemAdapter<QuestionFeed> {

    private long sourceId;
    /**
     * Captured once in the constructor; rows created afterwards still get this same user.
     */
    private User currentUser;

    public QuestionFeedAdapter(BaseActivity activity, long sourceId) {
        super(activity);
        this.sourceId = sourceId;
        currentUser = AccountManager.getCurrentAccountUser();
    }

    public long getNewestCreateAt() {
        // Treats the last item as the newest and returns its time in milliseconds; returns 0 when
        // the list is empty or the last item is null.
        if (getCount() > 0) {
            QuestionFeed feed = getItem(getCount() - 1);
            if (feed != null) {
                return feed.createAt.getTimeInMillis();
            }
        }
        return 0;
    }

    @Override
    public void onDataChanged(List<QuestionFeed> data, int pos, int type) {
        // Passes the list, position and change type straight on to TimeLabelUtil.
        TimeLabelUtil.onDataChanged(data, pos, type);
    }

    @Override
    protected boolean onItemClick(int groupPos, QuestionFeed data, int innerPos, View view) {
        return true;
    }

    @Override
    protected ItemHolder createHolder(int groupPos) {
        return new FeedItemHolder(groupPos);
    }

    @Override
    public void setItems(Collection<QuestionFeed> items) {
        super.setItems(items);
    }

    private class FeedItemHolder extends ItemHolder {
        QuestionFeedView feedView;

        protected FeedItemHolder(int groupPos) {
            super(groupPos);
        }

        @NonNull
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup) {
            feedView = new QuestionFeedView(getContextActivity(), QuestionFeedAdapter.this, currentUser);
            return feedView;
        }

        @Override
        public void onBindItem(@NonNull QuestionFeed data) {
            feedView.setQuestionFeedItem(data);
        }
    }
}
