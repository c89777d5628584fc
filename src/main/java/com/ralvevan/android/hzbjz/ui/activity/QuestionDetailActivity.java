/*
 * Shows one question, read from RecordDao by the intent's id, as a single list header, with its
 * answer feeds below it in a pull-to-refresh list. onBeforeCreate loads the question, which
 * bindHeader reads whenever the header is bound. Feed loads run from onCreate, onResume and the
 * pull gestures through loadData. loadData lets only one QuestionAnswersRequest live at a time,
 * and onPause cancels it. Each successful load re-reads the question, rebinds the header, and then
 * replaces or appends the feed items depending on its callback's direction.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.RecordDao;
import com.ralvevan.android.hzbjz.entity.Question;
import com.ralvevan.android.hzbjz.entity.QuestionFeed;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.QuestionAnswersRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.ListItemAdapter;
import com.ralvevan.android.hzbjz.ui.adapter.QuestionFeedListAdapter;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.ralvevan.android.hzbjz.util.ThemeHelper;
import com.ralvevan.android.hzbjz.util.TimeFormatter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class QuestionDetailActivity extends PullToRefreshListActivity {
    long questionId;
    private Question question;
    private TextView coinView;
    private TextView textView;
    private TextView createAtView;
    private TextView answererCountView;
    /**
     * The one feed request in flight; clearRequest resets it to null.
     */
    private QuestionAnswersRequest feedRequest;
    /**
     * The two callbacks are reused for every request; only their direction differs, which picks
     * replace or append in onSuccess.
     */
    private FeedLoadCallback forwardCallback = new FeedLoadCallback(LoadDirection.FORWARD);
    private FeedLoadCallback backwardCallback = new FeedLoadCallback(LoadDirection.BACKWARD);

    @Override
    protected ListItemAdapter createAdapter() {
        return createAdapter3();
    }

    @Override
    protected int getHeaderCount() {
        return 1;
    }

    @Override
    protected View createHeaderView(int i) {
        // The header views are kept in fields so bindHeader can refresh them after every
        // successful load.
        View view = ThemeHelper.getThemeLayoutInflater().inflate(R.layout.question_detail_header, null);
        coinView = (TextView) view.findViewById(R.id.question_coin);
        textView = (TextView) view.findViewById(R.id.question_text);
        createAtView = (TextView) view.findViewById(R.id.question_create_at);
        answererCountView = (TextView) view.findViewById(R.id.question_num_answerers);
        bindHeader();
        return view;
    }

    private void bindHeader() {
        coinView.setText(String.format("悬赏 %d", question.coin));
        textView.setText(String.format("　　　　　　　%s", question.question));
        createAtView.setText(TimeFormatter.timeForQuestion(question.createAt));
        answererCountView.setText(String.format("%d人回答", question.getAnswererCount()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_detail;
    }

    @Override
    protected PullToRefreshListView createListView() {
        PullToRefreshListView feedList = (PullToRefreshListView) findViewById(R.id.question_feed_list);
        // Only pulling from the bottom is enabled, so gestures reach onPullUpToRefresh. Forward
        // loads come from onCreate, onResume and onPullDownToRefresh when it is called.
        feedList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        return feedList;
    }

    protected QuestionFeedListAdapter createAdapter3() {
        return new QuestionFeedListAdapter(this);
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        questionId = getIntent().getLongExtra("hzbjz.activity.extra.question-id", -1L);
        question = RecordDao.getEntityById(Question.class, questionId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View answerButton = findViewById(R.id.start_answer);
        // Only teacher accounts see the answer button, and only while the question's bestAnswerer
        // is still -1.
        if (AccountManager.isCurrentAccountTeacher() && question.bestAnswerer == -1L) {
            answerButton.setOnClickListener(new OpenQuestionFeedListener(this));
        } else {
            answerButton.setVisibility(View.GONE);
        }

        // onResume also calls loadData(FORWARD) right after this. While this request is still
        // live, that second call only ends the refresh indicator.
        loadData(LoadDirection.FORWARD);
        // Counts one question-detail view per activity creation.
        StatsManager.getInstance().incQuestionDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling also clears the running check in loadData, so the forward load
        // posted in onResume can start.
        if (feedRequest != null && !feedRequest.isCancelled())
            feedRequest.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData(LoadDirection.FORWARD);
    }

    @Override
    protected void clearRequest() {
        feedRequest = null;
    }

    @Override
    protected synchronized void loadData(LoadDirection direction) {
        // A live request is not duplicated; the refresh indicator is closed so the pull gesture
        // does not hang.
        if (feedRequest != null && !feedRequest.isCancelled()) {
            listView.onRefreshComplete();
        } else {
            long timestamp;
            FeedLoadCallback callback;
            // A forward load, or any load while the list is empty, asks from timestamp 0 and
            // replaces the list. Otherwise the request starts from the adapter's newest createAt
            // and is appended. For example, with 5 items shown, a pull-up sends that item's time
            // and adds the results after them.
            if (direction == LoadDirection.FORWARD || ((QuestionFeedListAdapter) adapter).getCount() <= 0) {
                timestamp = 0;
                callback = forwardCallback;
            } else {
                timestamp = ((QuestionFeedListAdapter) adapter).getNewestCreateAt();
                callback = backwardCallback;
            }
            feedRequest = new QuestionAnswersRequest(questionId, timestamp, callback);
            feedRequest.execute();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadData(LoadDirection.FORWARD);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadData(LoadDirection.BACKWARD);
    }

    protected PullToRefreshListView findListView(View convertView) {
        PullToRefreshListView listView = (PullToRefreshListView) convertView.findViewById(R.id.trend_list);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        return listView;
    }


    /**
     * Its direction is fixed at construction and decides, together with the adapter's count,
     * whether results replace or extend the list.
     */
    private class FeedLoadCallback extends ValueListener<List<QuestionFeed>> {
        private LoadDirection direction;

        public FeedLoadCallback(LoadDirection direction) {
            this.direction = direction;
        }

        @Override
        public void onSuccess(List<QuestionFeed> result) {
            // Every outcome ends the refresh indicator first.
            finishRefreshing();
            // The question is re-read before the header is rebound, so the reward and answerer
            // count come from what is now stored.
            question = RecordDao.getEntityById(Question.class, questionId);
            bindHeader();
            // Same rule as loadData: an empty list is replaced, not appended to.
            if (direction == LoadDirection.FORWARD || ((QuestionFeedListAdapter) adapter).getCount() <= 0) {
                ((QuestionFeedListAdapter) adapter).setItems(result);
            } else {
                ((QuestionFeedListAdapter) adapter).appendItems(result);
            }
            ((QuestionFeedListAdapter) adapter).notifyDataSetChanged();
        }

        @Override
        public void onFailure(int reason, ApiException error, String message) {
            // Failures go to the base class's handleException with the reason code; the list is
            // left as it was.
            finishRefreshing();
            handleException(reason, error);
        }

        @Override
        public void onCancelled() {
            finishRefreshing();
        }
    }
}
