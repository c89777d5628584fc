/*
 * Links a user to a question's feed, stored in the QuestionUserFeed table and built by fromJSON.
 * When the JSON embeds a firstFeed object, it is parsed into a QuestionFeed and its _id is copied
 * into firstFeedId, the column the row keeps.
 */
package com.ralvevan.android.hzbjz.entity;

import com.ralvevan.android.hzbjz.util.CommonUtil;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Calendar;

import org.json.JSONObject;

@Table(name = "QuestionUserFeed")
public class QuestionUserFeed extends BaseEntity {

    @Column(column = "questionId")
    public long questionId;

    /** 操作者用户ID */
    @Column(column = "userId")
    public long userId;

    @Column(column = "createAt")
    public Calendar createAt;

    @Column(column = "firstFeedId")
    public long firstFeedId;

    /**
     * Set only by fromJSON when the JSON carries a firstFeed object; otherwise it stays null and
     * firstFeedId stays 0.
     */
    public QuestionFeed firstFeed;

    public static QuestionUserFeed fromJSON(JSONObject jsonObject) {
        QuestionUserFeed questionUserFeed = new QuestionUserFeed();
        questionUserFeed._id = jsonObject.optLong("_id");
        questionUserFeed.questionId = jsonObject.optLong("questionId");
        questionUserFeed.userId = jsonObject.optLong("user");
        questionUserFeed.createAt = CommonUtil.createCalendarByMillis(jsonObject.optLong("createAt", 0));
        if (jsonObject.has("firstFeed")) {
            JSONObject jsonObject1 = jsonObject.optJSONObject("firstFeed");
            // has() is true even when firstFeed holds a non-object value, so optJSONObject can
            // still return null and is checked again.
            if (jsonObject1 != null) {
                questionUserFeed.firstFeed = QuestionFeed.fromJSON(jsonObject1);
                questionUserFeed.firstFeedId = questionUserFeed.firstFeed._id;
            }
        }
        return questionUserFeed;
    }
}
