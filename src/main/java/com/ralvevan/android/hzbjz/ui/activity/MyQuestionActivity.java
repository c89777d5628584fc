/*
 * Shows the questions the user asked. They come first from locally stored ids and then from the
 * server, and a blank view with an ask-question button appears when the list is empty. onCreate
 * starts the server load and LoadIdsTask together. resultDiscarded makes a server success win over
 * a local result that arrives later. One UserQuestionListRequest runs at a time, with the oldest
 * loaded id as the cursor for backward pages. dataObserver is attached to the adapter only between
 * onResume and onPause.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.GroupDao;
import com.ralvevan.android.hzbjz.dao.IdDao;
import com.ralvevan.android.hzbjz.entity.Question;
import com.ralvevan.android.hzbjz.entity.QuestionIdMyAsked;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.UserQuestionListRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.QuestionAdapter;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyQuestionActivity extends PullToRefreshListActivity {
    @Override
    protected com.ralvevan.android.hzbjz.ui.adapter.ListItemAdapter createAdapter() {
        return newQuestionAdapter();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_question;
    }

    @Override
    protected PullToRefreshListView createListView() {
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.question_list);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        return listView;
    }

    /**
     * Registered in onResume and unregistered in onPause, so it watches the adapter only while the
     * screen is in the foreground.
     */
    private DataSetObserver dataObserver = new MyQuestionDataObserver(this);

    private View blankView;

    /**
     * With 0 rows the blank view replaces the list, and with 1 or more rows the list is shown and
     * the blank view hidden.
     */
    final void updateEmptyView() {
        if (adapter.getCount() > 0) {
            blankView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            blankView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    protected QuestionAdapter newQuestionAdapter() {
        return new QuestionAdapter(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // blankView must be set here before updateEmptyView dereferences it.
        blankView = findViewById(R.id.view_blank_parent_question);
        blankView.findViewById(R.id.ask_question).setOnClickListener(new MyQuestionAddClickListener(this));
        loadData(LoadDirection.FORWARD);
        // Reset before the local load starts, so its result is applied unless a server result has
        // already arrived.
        resultDiscarded = false;
        new LoadIdsTask().execute();
        StatsManager.getInstance().incQuestionOpenUnread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel();
        }
        // Pairs with the registration in onResume.
        adapter.unregisterDataSetObserver(dataObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData(LoadDirection.FORWARD);
        adapter.registerDataSetObserver(dataObserver);
    }

    private UserQuestionListRequest loadTask;
    private MyQuestionPageCallback forwardCallback = new MyQuestionPageCallback(LoadDirection.FORWARD);
    private MyQuestionPageCallback backwardCallback = new MyQuestionPageCallback(LoadDirection.BACKWARD);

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
        MyQuestionPageCallback callback;
        if(direction != LoadDirection.FORWARD && adapter.getCount() > 0) {
            // Backward pages are requested relative to the adapter's oldest id. The first page
            // passes -1.
            oldest = ((QuestionAdapter) adapter).getOldestId();
            callback = backwardCallback;
        } else {
            oldest = -1;
            callback = forwardCallback;
        }
        loadTask = new UserQuestionListRequest(UserQuestionListRequest.QuestionListKind.MY_ASKED, 0, oldest, callback);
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
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        return listView;
    }

    // Loads the first stored page of asked questions by their saved ids
    private class LoadIdsTask extends com.lidroid.xutils.task.PriorityAsyncTask<Void, Void, List<Question>> {

        @Override
        protected List<Question> doInBackground(Void... voids) {
            // Runs off the main thread. Each stored id is turned into a Question through GroupDao.
            List<Long> ids = IdDao.getIds(QuestionIdMyAsked.class, 0, 20);
            List<Question> loadedQuestions = new ArrayList<>();
            for(long id : ids) {
                loadedQuestions.add(GroupDao.getEntityById(Question.class, id));
            }

            // Sorting with Question.idComparator makes the order independent of how the ids were
            // stored.
            Collections.sort(loadedQuestions, Question.idComparator);
            return loadedQuestions;
        }

        @Override
        protected void onPostExecute(List<Question> questions) {
            // Dropped when the server list has already been shown, so stale local data cannot
            // overwrite it.
            if(resultDiscarded) {
                return;
            }
            ((QuestionAdapter) adapter).setItems(questions);
            adapter.notifyDataSetChanged();
        }
    }

    private class MyQuestionPageCallback extends ValueListener<List<Question>> {
        private LoadDirection direction;

        public MyQuestionPageCallback(LoadDirection direction) {
            this.direction = direction;
        }

        @Override
        public void onSuccess(List<Question> list) {
            finishRefreshing();
            // Marks any local result still pending as stale.
            resultDiscarded = true;
            if(direction != LoadDirection.FORWARD && adapter.getCount() > 0) {
                ((QuestionAdapter) adapter).appendItems(list);
            } else {
                ((QuestionAdapter) adapter).setItems(list);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int error, ApiException e, String raw) {
            finishRefreshing();
            handleException(error, e);
        }

        @Override
        public void onCancelled() {
            finishRefreshing();
        }
    }

    /**
     * Shared between LoadIdsTask and MyQuestionPageCallback, which both run their result handlers
     * on the main thread.
     */
    private boolean resultDiscarded = false;
}
