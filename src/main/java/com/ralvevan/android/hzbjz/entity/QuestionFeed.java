/*
 * Holds one entry of a question's activity feed for the QuestionFeed table, read from server JSON
 * by fromJSON. type takes one of the four TYPE_ constants, and createAt plus the showCreateAt flag
 * come from ShowCreateAtEntity.
 */
package com.ralvevan.android.hzbjz.entity;

import com.ralvevan.android.hzbjz.util.CommonUtil;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Comparator;

import org.json.JSONObject;

@Table(name = "QuestionFeed")
public class QuestionFeed extends ShowCreateAtEntity {
    public static final int TYPE_ANSWER = 0;
    public static final int TYPE_NEW_ASK = 1;
    public static final int TYPE_ASK_FOR_ACCEPT = 2;
    public static final int TYPE_ACCEPT_ANSWER = 3;

    @Column(column = "questionId")
    public long questionId;

    /** 操作者用户ID */
    @Column(column = "userId")
    public long userId;

    @Column(column = "type")
    public int type;

    @Column
    public String feed;

    @Column
    public int coin;

    /**
     * One shared comparator instance for sorting feed lists; its order is defined in
     * QuestionFeedComparator.
     */
    public static final Comparator<QuestionFeed> createAtComparator = new QuestionFeedComparator();

    public static QuestionFeed fromJSON(JSONObject jsonObject) {
        QuestionFeed questionFeed = new QuestionFeed();
        questionFeed._id = jsonObject.optLong("_id");
        questionFeed.questionId = jsonObject.optLong("questionId");
        questionFeed.userId = jsonObject.optLong("user");
        questionFeed.createAt = CommonUtil.createCalendarByMillis(jsonObject.optLong("createAt", 0));
        questionFeed.type = jsonObject.optInt("type");
        // The JSON key is content, not feed; a missing key leaves feed as an empty string, and
        // missing numbers become 0.
        questionFeed.feed = jsonObject.optString("content");
        questionFeed.coin = jsonObject.optInt("coin");
        return questionFeed;
    }
}
