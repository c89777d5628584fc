/*
 * Holds one question row for the questions table and builds it from server JSON in fromJSON.
 * Answerer IDs are kept twice, as the raw answererString column and as the parsed answerers list,
 * and setAnswererString keeps the two in step. bestAnswerer uses -1 to mean no accepted answer,
 * which isAnswerAccepted and getUserIds rely on.
 */
package com.ralvevan.android.hzbjz.entity;

import com.ralvevan.android.hzbjz.entity.list.LongList;
import com.ralvevan.android.hzbjz.util.CommonUtil;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

@Table(name = "questions")
public class Question extends BaseEntity {
    public static final int MEDIA_TYPE_TEXT = 0;

    /** 提问者用户ID */
    @Column(column = "userId")
    public long userId;

    @Column(column = "createAt")
    public Calendar createAt;

    @Column
    public int mediaType;

    @Column
    public String question;

    @Column(column = "coin")
    public int coin;

    @Column
    public long bestAnswerer;

    /**
     * Parsed view of answererString; go through setAnswererString so this list and the stored
     * string do not drift apart.
     */
    public LongList answerers = new LongList();
    @Column
    private String answererString;

    /**
     * Stores the raw string and reloads answerers from it, so both views of the answerer IDs match
     * after each call.
     */
    public void setAnswererString(String answererString) {
        this.answererString = answererString;
        answerers.setContent(answererString);
    }

    public String getAnswererString() {
        return answererString;
    }

    public int getAnswererCount() {
        return answerers.size();
    }

    /** @return 是否已被采纳 */
    public boolean isAnswerAccepted() {
        // -1 is the no-accepted-answer marker that fromJSON falls back to when bestAnswerer is
        // absent from the JSON.
        return bestAnswerer != -1;
    }

    public static Question fromJSON(JSONObject jsonObject) {
        Question question1 = new Question();
        question1._id = jsonObject.optLong("_id");
        question1.userId = jsonObject.optLong("user");
        question1.createAt = CommonUtil.createCalendarByMillis(jsonObject.optLong("createAt",
                0));
        question1.mediaType = jsonObject.optInt("mediaType");
        question1.question = jsonObject.optString("question");
        question1.coin = jsonObject.optInt("coin");
        // A missing bestAnswerer becomes -1 rather than optLong's usual 0, so isAnswerAccepted
        // reports false for such questions.
        question1.bestAnswerer = jsonObject.optLong("bestAnswerer", -1);
        question1.setAnswererString(jsonObject.optString("answerers"));
        return question1;
    }

    /** 得到与该提问相关的用户的ID */
    public Set<Long> getUserIds() {
        Set<Long> userIds = new HashSet<>();
        userIds.add(userId);
        // bestAnswerer is added only when an answer has been accepted, so the set does not hold
        // the -1 marker.
        if (isAnswerAccepted()) {
            userIds.add(bestAnswerer);
        }
        for (Long aLong : answerers) {
            userIds.add(aLong);
        }
        return userIds;
    }

    /** 得到与该提问相关的用户的ID */
    public static Set<Long> getUserIds(List<Question> questions) {
        // Merges each question's getUserIds into one set, so a user tied to several questions
        // appears once; an empty list gives an empty set.
        Set<Long> userIds = new HashSet<>();
        for (Question question : questions) {
            userIds.addAll(question.getUserIds());
        }
        return userIds;
    }

    /**
     * Sorts questions by _id descending, highest ID first.
     */
    public static final Comparator<Question> idComparator = new QuestionIdDescComparator();

    /** 包装成Feed */
    public final QuestionFeed wrapAsFeed() {
        // The resulting feed has no ID or operator of its own, so _id and userId are set to -1,
        // type is the new-ask constant and feed carries the question text.
        QuestionFeed feed = new QuestionFeed();
        feed._id = -1;
        feed.questionId = _id;
        feed.userId = -1;
        feed.type = QuestionFeed.TYPE_NEW_ASK;
        feed.feed = question;
        feed.createAt = createAt;
        return feed;
    }
}
