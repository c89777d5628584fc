/*
 * Lists questions of the ASK_ME kind for the current user. loadData runs when the screen is
 * created and on every resume, and onPause cancels a request that is still running. Only one
 * UserQuestionListRequest runs at a time. The QuestionPageCallback for its direction replaces the
 * adapter rows, or appends to them when paging backward over a non-empty list.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Question;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.UserQuestionListRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.QuestionFeedLinkAdapter;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class MyContinueAskedQuestionActivity extends PullToRefreshListActivity {
    @Override
    protected com.ralvevan.android.hzbjz.ui.adapter.ListItemAdapter createAdapter() {
        return newQuestionFeedAdapter();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_continue_asked_question;
    }

    @Override
    protected PullToRefreshListView createListView() {
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.question_list);
        // PULL_FROM_END allows only the pull-up gesture, which maps to loadData(BACKWARD).
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        return listView;
    }

    protected QuestionFeedLinkAdapter newQuestionFeedAdapter() {
        return new QuestionFeedLinkAdapter(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first start onResume calls loadData again. If this request is still running, that
        // second call only closes the refresh indicator.
        loadData(LoadDirection.FORWARD);
        StatsManager.getInstance().incQuestionOpenUnread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling on pause prevents a hidden screen from starting new adapter updates, and
        // onCancelled clears loadTask so the next resume can load.
        if(loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData(LoadDirection.FORWARD);
    }

    private UserQuestionListRequest loadTask;
    private MyContinueAskedQuestionActivity.QuestionPageCallback forwardCallback = new MyContinueAskedQuestionActivity.QuestionPageCallback(LoadDirection.FORWARD);
    private MyContinueAskedQuestionActivity.QuestionPageCallback backwardCallback = new MyContinueAskedQuestionActivity.QuestionPageCallback(LoadDirection.BACKWARD);

    @Override
    protected void clearRequest() {
        loadTask = null;
    }

    @Override
    protected synchronized void loadData(LoadDirection direction) {
        if (loadTask != null && !loadTask.isCancelled()) {
            listView.onRefreshComplete();
            return;
        }

        long oldest;
        MyContinueAskedQuestionActivity.QuestionPageCallback callback;
        // Backward paging, with the append callback, is chosen only when rows are already present.
        // Otherwise the forward callback replaces the list.
        if(direction != LoadDirection.FORWARD && adapter.getCount() > 0) {
            oldest = -1;
            callback = backwardCallback;
        } else {
            oldest = -1;
            callback = forwardCallback;
        }
        loadTask = new UserQuestionListRequest(UserQuestionListRequest.QuestionListKind.ASK_ME, 0, oldest, callback);
        loadTask.execute();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadData(LoadDirection.FORWARD);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadData(LoadDirection.BACKWARD);
    }

    protected PullToRefreshListView findListView(View contentView) {
        PullToRefreshListView listView = (PullToRefreshListView) contentView.findViewById(R.id.trend_list);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        return listView;
    }

    private class QuestionPageCallback extends ValueListener<List<Question>> {
        private PullToRefreshListActivity.LoadDirection direction;

        public QuestionPageCallback(PullToRefreshListActivity.LoadDirection direction) {
            this.direction = direction;
        }

        @Override
        public void onSuccess(List<Question> list) {
            finishRefreshing();
            // Uses the same test as loadData, checked again when the result arrives.
            if(direction != LoadDirection.FORWARD && adapter.getCount() > 0) {
                ((QuestionFeedLinkAdapter) adapter).appendItems(list);
            } else {
                ((QuestionFeedLinkAdapter) adapter).setItems(list);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int error, ApiException e, String raw) {
            finishRefreshing();
            handleException(error, e);
            // Clears the task so a later pull or resume can retry.
            loadTask = null;
        }

        @Override
        public void onCancelled() {
            finishRefreshing();
            loadTask = null;
        }
    }
}
