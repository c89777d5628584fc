/*
 * Shows one answer to a question, with the answerer's icon and name, creation time, text and a
 * best-answer flag, and lets the question's author accept it. setQuestionFeedItem reads the
 * question and the answerer from the local DAOs and decides what is visible. acceptAnswer sends an
 * AcceptBestAnswerRequest behind a loading dialog, and its result goes to a
 * QuestionFeedRefreshCallback created once in the constructor. dismissLoading closes that dialog
 * and clears the task, and it has package visibility.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.RecordDao;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.Question;
import com.ralvevan.android.hzbjz.entity.QuestionFeed;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ErrorCode;
import com.ralvevan.android.hzbjz.request.AcceptBestAnswerRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.IntentKeys;
import com.ralvevan.android.hzbjz.ui.adapter.QuestionFeedListAdapter;
import com.ralvevan.android.hzbjz.util.TimeFormatter;

/**
 * Question answer view
 *
 */
public class QuestionAnswerView extends FrameLayout implements ErrorCode, IntentKeys {

    private Context context;
    QuestionFeedListAdapter host;
    /**
     * Read once at construction, so the author check in setQuestionFeedItem uses the account that
     * was current when this view was created.
     */
    private User currentUser;

    private QuestionFeed feed;

    private View acceptFlagView;
    private ImageView userIconView;
    private TextView userNameView;
    private TextView createTimeView;
    private TextView answerTextView;
    private View opPanel;

    private AcceptBestAnswerRequest answerTask;
    private ValueListener<QuestionFeed> answerCallback;

    public QuestionAnswerView(Context context, QuestionFeedListAdapter host) {
        super(context);
        this.context = context;
        this.host = host;
        this.currentUser = AccountManager.getCurrentAccountUser();
        this.answerCallback = new QuestionFeedRefreshCallback(this);

        View answerItemView = LayoutInflater.from(context).inflate(R.layout.view_question_answer, this, true);
        acceptFlagView = answerItemView.findViewById(R.id.question_accept_flag);
        userIconView = (ImageView) answerItemView.findViewById(R.id.user_icon);
        userNameView = (TextView) answerItemView.findViewById(R.id.user_name);
        createTimeView = (TextView) answerItemView.findViewById(R.id.answer_create_at);
        answerTextView = (TextView) answerItemView.findViewById(R.id.answer_text);
        opPanel = answerItemView.findViewById(R.id.question_op_panel);
    }

    public void setQuestionFeedItem(QuestionFeed item) {
        feed = item;

        // The question and the answerer are used without null checks, so both must exist in the
        // local stores for the item being bound.
        Question question = RecordDao.getEntityById(Question.class, item.questionId);

        User answerer = UserDao.getEntityById(User.class, item.userId);
        if (answerer.icon != null) {
            answerer.icon.displayThumbnail(host.getUserIconImageLoader(), userIconView);
        }
        userIconView.setOnClickListener(new AnswererProfileListener(this, answerer));
        userNameView.setText(answerer.getName());

        createTimeView.setText(TimeFormatter.timeForQuestion(item.createAt));
        answerTextView.setText(item.feed);

        // The flag marks this answer when its author's id equals the question's bestAnswerer id.
        if (question.bestAnswerer == item.userId) {
            acceptFlagView.setVisibility(VISIBLE);
        } else {
            acceptFlagView.setVisibility(GONE);
        }

        // The panel's visibility is set in two steps: hidden once any answer is accepted, then
        // hidden for anyone but the question's author. For example, the author on an unaccepted
        // question gets VISIBLE, the author after acceptance gets GONE, and any other user gets
        // GONE either way.
        if (question.isAnswerAccepted()) {
            opPanel.setVisibility(GONE);
        } else {
            opPanel.setVisibility(VISIBLE);
        }

        if (currentUser._id != question.userId) {
            opPanel.setVisibility(GONE);
        } else {
            // Only the author gets a click listener, and each bind attaches a new one in place of
            // the previous one.
            findViewById(R.id.accept_answer).setOnClickListener(new AcceptAnswerListener(this));
        }
    }

    final void dismissLoading() {
        host.getContextActivity().closeProgress();
        answerTask = null;
    }

    private boolean isRequesting() {
        // A request counts as running until it is cancelled or dismissLoading sets answerTask to
        // null; while it runs, acceptAnswer does nothing.
        return (answerTask != null && !answerTask.isCancelled());
    }

    final void acceptAnswer() {
        if (!isRequesting()) {
            // The request carries the question id and the answerer's user id, so acceptance names
            // the answerer rather than this particular feed entry.
            answerTask = new AcceptBestAnswerRequest(feed.questionId, feed.userId, answerCallback);
            answerTask.execute();
            // The dialog receives the running task and an empty message string.
            host.getContextActivity().showLoadingDialog("", answerTask, true);
        }
    }
}
