/*
 * Shows the thread between a question's asker and one answerer, whose id comes from the intent.
 * The question itself is always the first row, followed by the feeds from UserAnswersRequest. The
 * bottom panel lets a teacher on their own thread submit an answer, or lets the asker post to that
 * answerer; everyone else gets no panel. onDataReady sends one accept-type request based on who
 * the current user is. The four action requests share sendCallback and one running check, and
 * clearRequests resets them. The feed-list request has its own check and is reset by clearRequest.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.RecordDao;
import com.ralvevan.android.hzbjz.entity.Question;
import com.ralvevan.android.hzbjz.entity.QuestionFeed;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.AcceptBestAnswerRequest;
import com.ralvevan.android.hzbjz.request.AcceptQuestionRequest;
import com.ralvevan.android.hzbjz.request.PostQuestionFeedRequest;
import com.ralvevan.android.hzbjz.request.SubmitAnswerRequest;
import com.ralvevan.android.hzbjz.request.UserAnswersRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.ListItemAdapter;
import com.ralvevan.android.hzbjz.ui.adapter.QuestionFeedAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class QuestionFeedActivity extends PullToRefreshListActivity {
    private Question question;
    private long questionId;
    private long userId;
    private User currentUser;
    /**
     * Wrapped once from the question and put first in every loaded list.
     */
    private QuestionFeed questionFeed;
    EditText feedInput;

    private PostQuestionFeedRequest feedRequest;
    private SubmitAnswerRequest answerRequest;
    private AcceptBestAnswerRequest askAcceptRequest;
    private AcceptQuestionRequest acceptRequest;
    private UserAnswersRequest feedListRequest;

    private View.OnClickListener sendClickListener = new SubmitQuestionFeedListener(this);
    /**
     * Shared by the answer, post, and both accept requests.
     */
    private ValueListener<QuestionFeed> sendCallback = new QuestionFeedSubmitCallback(this);
    private FeedLoadCallback forwardCallback = new FeedLoadCallback(LoadDirection.FORWARD);
    private FeedLoadCallback backwardCallback = new FeedLoadCallback(LoadDirection.BACKWARD);

    @Override
    protected ListItemAdapter createAdapter() {
        return createAdapter4();
    }

    /**
     * True only when this thread belongs to the current account and that account is listed among
     * the question's answerers.
     */
    private boolean isCurrentUserAnswerer() {
        return userId == currentUser._id && question.answerers.contains(userId);
    }

    private boolean isCurrentUserAsker() {
        return currentUser._id == question.userId;
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        questionId = getIntent().getLongExtra("hzbjz.activity.extra.question-id", -1L);
        question = RecordDao.getEntityById(Question.class, questionId);
        // The question must exist locally; it is dereferenced here at once.
        questionFeed = question.wrapAsFeed();
        userId = getIntent().getLongExtra("hzbjz.activity.extra.user-id", -1L);
        currentUser = AccountManager.getCurrentAccountUser();
    }

    /**
     * Does nothing once an answer is accepted. The answerer check comes first, so a user who is
     * both answerer and asker gets requestAccept.
     */
    @Override
    protected void onDataReady() {
        if (!question.isAnswerAccepted()) {
            if (isCurrentUserAnswerer()) {
                requestAccept();
            } else if (isCurrentUserAsker()) {
                requestAskForAccept();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View feedPanel = findViewById(R.id.send_feed_panel);
        feedInput = (EditText) findViewById(R.id.feed_text);
        TextView feedBtn = (TextView) findViewById(R.id.send_feed);
        // Teachers may write only on their own thread. Non-teachers may write only as the asker,
        // and every other case hides the panel.
        if (AccountManager.isCurrentAccountTeacher()) {
            if (currentUser._id == userId) {//自己
                feedBtn.setText(R.string.question_answer);
                feedInput.setHint(getString(R.string.question_answer_hint));
                feedBtn.setOnClickListener(sendClickListener);
            } else {
                feedPanel.setVisibility(View.GONE);
            }
        } else if (currentUser._id == question.userId) {//自己
            feedBtn.setText(R.string.question_ask_user);
            feedInput.setHint(getString(R.string.question_ask_user_hint));
            feedBtn.setOnClickListener(sendClickListener);
        } else {
            feedPanel.setVisibility(View.GONE);
        }
        // The title bar action follows the same order as onDataReady: no action once an answer is
        // accepted, then the answerer case, then the asker case.
        if (question.isAnswerAccepted()) {
            titleBar.setRightText(null);
        } else if (isCurrentUserAnswerer()) {
            titleBar.setRightText(R.string.question_ask_for_accept);
        } else if (isCurrentUserAsker()) {
            titleBar.setRightText(R.string.question_accept);
        } else {
            titleBar.setRightText(null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_feed;
    }

    @Override
    protected PullToRefreshListView createListView() {
        PullToRefreshListView feedList = (PullToRefreshListView) findViewById(R.id.question_feed_list);
        feedList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        return feedList;
    }

    protected QuestionFeedAdapter createAdapter4() {
        return new QuestionFeedAdapter(this, questionId);
    }

    /**
     * Clears the four action requests so hasRunningRequest allows new actions. The feed list
     * request is left to clearRequest.
     */
    final void clearRequests() {
        // Also closes the progress dialog shown for the action that just ended.
        closeProgress();
        answerRequest = null;
        feedRequest = null;
        askAcceptRequest = null;
        acceptRequest = null;
    }

    /**
     * One check covers all four action requests, so only one of them can be live at a time.
     */
    private boolean hasRunningRequest() {
        return (answerRequest != null && !answerRequest.isCancelled()) || (feedRequest != null && !feedRequest.isCancelled()) ||
                (askAcceptRequest != null && !askAcceptRequest.isCancelled()) || (acceptRequest != null && !acceptRequest.isCancelled());
    }

    final void submitFeed(String content) {
        if (!hasRunningRequest()) {
            // On their own thread the user submits an answer. If the user is the asker instead, a
            // feed is posted to this thread's answerer. In any other case nothing is sent.
            if (userId == currentUser._id) {
                answerRequest = new SubmitAnswerRequest(questionId, content, sendCallback);
                answerRequest.execute();
                showLoadingDialog("", answerRequest, true);
            } else if (currentUser._id == question.userId) {
                feedRequest = new PostQuestionFeedRequest(questionId, userId, content, sendCallback);
                feedRequest.execute();
                showLoadingDialog("", feedRequest, true);
            }
        }
    }

    private void requestAskForAccept() {
        if (!hasRunningRequest()) {
            // Sent when the current user is the asker; it names questionId and this thread's
            // userId.
            askAcceptRequest = new AcceptBestAnswerRequest(questionId, userId, sendCallback);
            askAcceptRequest.execute();
            showLoadingDialog("", askAcceptRequest, true);
        }
    }

    private void requestAccept() {
        if (!hasRunningRequest()) {
            // Sent when the current user is the thread's answerer, with only questionId.
            acceptRequest = new AcceptQuestionRequest(questionId, sendCallback);
            acceptRequest.execute();
            showLoadingDialog("", acceptRequest, true);
        }
    }

    @Override
    protected void clearRequest() {
        feedListRequest = null;
    }

    @Override
    protected synchronized void loadData(LoadDirection direction) {
        // A live list request is not duplicated; only the refresh indicator is closed.
        if (feedListRequest != null && !feedListRequest.isCancelled()) {
            listView.onRefreshComplete();
        } else {
            // UserAnswersRequest takes no timestamp, and onSuccess replaces the list whatever the
            // direction. Forward and backward loads therefore show the same result.
            FeedLoadCallback callback = direction == LoadDirection.FORWARD || ((QuestionFeedAdapter) adapter).getCount() <= 0 ?
                    forwardCallback : backwardCallback;
            feedListRequest = new UserAnswersRequest(questionId, userId, callback);
            feedListRequest.execute();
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
        PullToRefreshListView listView = (PullToRefreshListView) convertView.findViewById(R.id.question_feed_list);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        return listView;
    }


    private class FeedLoadCallback extends ValueListener<List<QuestionFeed>> {
        private LoadDirection direction;

        public FeedLoadCallback(LoadDirection direction) {
            this.direction = direction;
        }

        @Override
        public void onSuccess(List<QuestionFeed> result) {
            finishRefreshing();
            // The question is inserted at index 0 of the returned list, which must therefore be
            // modifiable. For example, 3 answers become 4 rows with the question first.
            result.add(0, questionFeed);
            ((QuestionFeedAdapter) adapter).setItems(result);
            ((QuestionFeedAdapter) adapter).notifyDataSetChanged();
            // Re-read after the list is set, so later isAnswerAccepted checks see the stored
            // state.
            question = RecordDao.getEntityById(Question.class, questionId);
        }

        @Override
        public void onFailure(int reason, ApiException error, String message) {
            finishRefreshing();
            handleException(reason, error);
        }

        @Override
        public void onCancelled() {
            finishRefreshing();
        }
    }
}
