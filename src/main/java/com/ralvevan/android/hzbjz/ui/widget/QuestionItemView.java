/*
 * Displays one question as a list row: coin count, indented text, formatted creation time,
 * answerer count, a medal flag and an unread badge. The constructor inflates the layout and, for
 * teacher accounts, wires the answer button to open the question feed. setQuestionItem fills the
 * views on every bind and keeps the question for that listener. Whether the current account is a
 * teacher decides which unread check drives the badge and whether the answer button shows.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.entity.Question;
import com.ralvevan.android.hzbjz.ui.IntentKeys;
import com.ralvevan.android.hzbjz.ui.adapter.QuestionAdapter;
import com.ralvevan.android.hzbjz.util.TimeFormatter;
import com.ralvevan.android.hzbjz.util.UnreadManager;

public class QuestionItemView extends FrameLayout implements IntentKeys {
    /**
     * Set by setQuestionItem and read by QuestionAnswerClickListener at click time.
     */
    Question question;

    private TextView coinText;
    private TextView contentText;
    private TextView createAtText;
    private TextView answersText;
    private View medalFlag;
    private View badge;
    private View answerButton;

    QuestionAdapter host;
    private Context context;

    public QuestionItemView(Context context, QuestionAdapter host) {
        super(context);

        this.context = context;
        this.host = host;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_question_item, this, true);

        coinText = (TextView) view.findViewById(R.id.question_coin);
        contentText = (TextView) view.findViewById(R.id.question_text);
        createAtText = (TextView) view.findViewById(R.id.question_create_at);
        answersText = (TextView) view.findViewById(R.id.question_answers);
        medalFlag = view.findViewById(R.id.question_medal_flag);
        badge = view.findViewById(R.id.show_badge);
        answerButton = view.findViewById(R.id.answer);

        // Non-teacher accounts get no listener here; setQuestionItem also hides their answer
        // button.
        if (AccountManager.isCurrentAccountTeacher()) {
            answerButton.setOnClickListener(new QuestionAnswerClickListener(this));
        }
    }

    public void setQuestionItem(Question question, boolean showingUnread) {
        this.question = question;
        coinText.setText(String.valueOf(question.coin));
        // Four U+3000 ideographic spaces indent the first line of the question text.
        contentText.setText(String.format("\u3000\u3000\u3000\u3000%s", question.question));
        createAtText.setText(TimeFormatter.timeForQuestion(question.createAt));
        answersText.setText(String.format("%d人回答", question.getAnswererCount()));

        // The medal shows whenever bestAnswerer holds any value other than -1.
        if (question.bestAnswerer != -1) {
            medalFlag.setVisibility(View.VISIBLE);
        } else {
            medalFlag.setVisibility(View.GONE);
        }

        // Teachers use the ask-unread check and other accounts the answer-unread check; with
        // showingUnread false the badge is hidden in both cases.
        if (AccountManager.isCurrentAccountTeacher()) {
            if (showingUnread && UnreadManager.getInstance().isQuestionAskUnread(question._id)) {
                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.GONE);
            }
        } else {
            if (showingUnread && UnreadManager.getInstance().isQuestionAnswerUnread(question._id)) {
                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.GONE);
            }
        }

        // The answer button appears only for teachers on questions whose bestAnswerer is -1. The
        // answer count is centered in that case and right-aligned otherwise.
        if (AccountManager.isCurrentAccountTeacher() && question.bestAnswerer == -1) {
            answerButton.setVisibility(View.VISIBLE);
            answersText.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            answerButton.setVisibility(View.GONE);
            answersText.setGravity(Gravity.RIGHT);
        }
    }
}
