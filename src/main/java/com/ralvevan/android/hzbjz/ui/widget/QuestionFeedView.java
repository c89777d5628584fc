/*
 * Renders one entry of a question's feed as a two-sided row. Entries attributed to the current
 * user go in the right-hand layout, all others in the left-hand one. The constructor inflates the
 * layout and caches each child view once. setQuestionFeedItem then loads the question through
 * RecordDao, picks a side, and inside it shows either the normal text panel (types 0, 1, 2) or the
 * accept panel with a coin amount (type 3). Avatar clicks open the shown user's profile through
 * one of four listener classes, each reaching the activity via the adapter host.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.RecordDao;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.Question;
import com.ralvevan.android.hzbjz.entity.QuestionFeed;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.ui.IntentKeys;
import com.ralvevan.android.hzbjz.ui.adapter.QuestionFeedAdapter;
import com.ralvevan.android.hzbjz.util.TimeFormatter;

public class QuestionFeedView extends FrameLayout implements IntentKeys {

    private QuestionFeed feed;
    /**
     * Its _id is compared with the entry's and the question's user ids to choose a side;
     * CurrentUserClickListener also reads it.
     */
    User currentUser;
    private TextView createAt;
    /**
     * Supplies the activity and the user icon image loader; package-visible so the click listeners
     * can reach it.
     */
    QuestionFeedAdapter host;
    private Context context;

    private View leftLayout;
    private View leftNormalLayout;
    private ImageView leftUserIcon;
    private TextView leftFeedType;
    private TextView leftFeedText;
    private View leftAcceptAnswer;
    private TextView leftCoin;

    private View rightLayout;
    private View rightNormalLayout;
    private ImageView rightUserIcon;
    private TextView rightFeedType;
    private TextView rightFeedText;
    private View rightAcceptAnswer;
    private TextView rightCoin;

    public QuestionFeedView(Context context, QuestionFeedAdapter host, User currentUser) {
        super(context);

        this.context = context;
        this.host = host;
        this.currentUser = currentUser;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_question_feed, this, true);

        leftLayout = view.findViewById(R.id.feed_left);
        leftNormalLayout = view.findViewById(R.id.feed_left_normal);
        leftUserIcon = (ImageView) view.findViewById(R.id.feed_left_user_icon);
        leftFeedType = (TextView) view.findViewById(R.id.feed_left_feed_type);
        leftFeedText = (TextView) view.findViewById(R.id.feed_left_feed_text);
        leftAcceptAnswer = view.findViewById(R.id.feed_left_accept_answer);
        leftCoin = (TextView) view.findViewById(R.id.feed_left_coin);

        rightLayout = view.findViewById(R.id.feed_right);
        rightNormalLayout = view.findViewById(R.id.feed_right_normal);
        rightUserIcon = (ImageView) view.findViewById(R.id.feed_right_user_icon);
        rightFeedType = (TextView) view.findViewById(R.id.feed_right_feed_type);
        rightFeedText = (TextView) view.findViewById(R.id.feed_right_feed_text);
        rightAcceptAnswer = view.findViewById(R.id.feed_right_accept_answer);
        rightCoin = (TextView) view.findViewById(R.id.feed_right_coin);

        createAt = (TextView) view.findViewById(R.id.feed_create_at);
    }

    public void setQuestionFeedItem(QuestionFeed feed) {
        this.feed = feed;
        // The branches below read question.userId, so a question record for feed.questionId must
        // already be stored before binding.
        Question question = RecordDao.getEntityById(Question.class, feed.questionId);

        // GONE removes the timestamp's space as well as hiding it.
        if (feed.showCreateAt) {
            createAt.setText(TimeFormatter.timeForQuestion(feed.createAt));
            createAt.setVisibility(View.VISIBLE);
        } else {
            createAt.setVisibility(View.GONE);
        }

        // Right side when the current user wrote the entry and its type is neither 1 nor 3, or
        // when the current user owns the question and the type is 1 or 3. Example: user 7 owns the
        // question and user 9 wrote a type 1 entry, so the second clause holds and it goes right.
        // A type 3 entry on a question owned by user 5 goes left for user 7.
        if ((currentUser._id == feed.userId && feed.type != 3 && feed.type != 1)
                || (currentUser._id == question.userId && (feed.type == 3 || feed.type == 1))) {
            // show current user's data
            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);

            // A type outside 0 to 3 matches neither inner branch, leaving this side's inner panels
            // unchanged.
            if (feed.type == 1 || feed.type == 0 || feed.type == 2) {
                rightNormalLayout.setVisibility(View.VISIBLE);
                rightAcceptAnswer.setVisibility(View.GONE);
                if (feed.type == 2) {
                    rightFeedType.setVisibility(View.GONE);
                    rightFeedText.setText(getResources().getString(R.string.question_feed_ask_for_accept_text));
                } else {
                    rightFeedType.setVisibility(View.VISIBLE);
                    // Ask label when the current user owns the question, answer label otherwise.
                    // On this side a type 1 entry only arrives for the question owner, so it
                    // always gets the ask label.
                    if (question.userId == currentUser._id) {
                        rightFeedType.setText(getResources().getString(R.string.question_feed_type_ask));
                    } else {
                        rightFeedType.setText(getResources().getString(R.string.question_feed_type_answer));
                    }

                    // Two U+3000 ideographic spaces indent the first line of the entry text.
                    rightFeedText.setText(String.format("\u3000\u3000%s", feed.feed));
                }

                User userForShowIcon;
                // This side is reached only when the current user is the author or the question
                // owner. Either branch therefore shows the current user, the second one through a
                // UserDao lookup of the author.
                if (currentUser._id == question.userId) {
                    userForShowIcon = currentUser;
                } else {
                    userForShowIcon = UserDao.getEntityById(User.class, feed.userId);
                }
                if (userForShowIcon.icon != null) {
                    userForShowIcon.icon.displayThumbnail(host.getUserIconImageLoader(), rightUserIcon);
                }

                // A new listener replaces the previous one on every bind, so the click targets the
                // user whose avatar is shown.
                rightUserIcon.setOnClickListener(new RightFeedUserClickListener(this, userForShowIcon));
            } else if (feed.type == 3) {
                rightNormalLayout.setVisibility(View.GONE);
                rightAcceptAnswer.setVisibility(View.VISIBLE);

                // Formats the coin as a signed integer followed by the fixed suffix; coin 5 gives
                // "+5" and then the suffix.
                rightCoin.setText(String.format("+%d好评值!", feed.coin));

                // Type 3 reaches this side only for the question owner, so the current user's own
                // icon is used without a lookup.
                if (currentUser.icon != null) {
                    currentUser.icon.displayThumbnail(host.getUserIconImageLoader(), rightUserIcon);
                }

                rightUserIcon.setOnClickListener(new CurrentUserClickListener(this));
            }
        } else {
            // show the other user's data
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.GONE);

            if (feed.type == 1 || feed.type == 0 || feed.type == 2) {
                leftNormalLayout.setVisibility(View.VISIBLE);
                leftAcceptAnswer.setVisibility(View.GONE);

                User userForShowIcon;
                // On the left, type 0 shows the entry's author and types 1 and 2 show the question
                // owner. Example: with the question owned by user 5 and a type 1 entry viewed by
                // user 9, the icon comes from user 5.
                if (feed.type == 0) {
                    userForShowIcon = UserDao.getEntityById(User.class, feed.userId);
                } else {
                    userForShowIcon = UserDao.getEntityById(User.class, question.userId);
                }

                if (feed.type == 2) {
                    leftFeedType.setVisibility(View.GONE);
                    leftFeedText.setText(getResources().getString(R.string.question_feed_ask_for_accept_text));
                } else {
                    leftFeedType.setVisibility(View.VISIBLE);
                    // Compares the shown user with the question owner. This always holds for type
                    // 1 here, while for type 0 it depends on whether the author asked the
                    // question.
                    if (question.userId == userForShowIcon._id) {
                        leftFeedType.setText(getResources().getString(R.string.question_feed_type_ask));
                    } else {
                        leftFeedType.setText(getResources().getString(R.string.question_feed_type_answer));
                    }
                    leftFeedText.setText(String.format("\u3000\u3000%s", feed.feed));
                }

                if (userForShowIcon.icon != null) {
                    userForShowIcon.icon.displayThumbnail(host.getUserIconImageLoader(), leftUserIcon);
                }

                leftUserIcon.setOnClickListener(new LeftFeedUserClickListener(this, userForShowIcon));
            } else if (feed.type == 3) {
                leftNormalLayout.setVisibility(View.GONE);
                leftAcceptAnswer.setVisibility(View.VISIBLE);

                User userForShowIcon;
                // Type 3 on the left always shows the question owner's avatar next to the coin
                // amount.
                userForShowIcon = UserDao.getEntityById(User.class, question.userId);

                leftCoin.setText(String.format("+%d好评值!", feed.coin));

                if (userForShowIcon.icon != null) {
                    userForShowIcon.icon.displayThumbnail(host.getUserIconImageLoader(), leftUserIcon);
                }

                leftUserIcon.setOnClickListener(new LeftAcceptUserClickListener(this, userForShowIcon));
            }
        }
    }
}
