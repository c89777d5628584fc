/*
 * Represents a comment on a message, stored in the "comment" table and read from server JSON.
 */
package com.ralvevan.android.hzbjz.entity;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.util.CommonUtil;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Calendar;
import java.util.Comparator;

import org.json.JSONObject;

@Table(name = "comment")
public class MessageComment extends BaseEntity {

    public static final Comparator<MessageComment> createAtComparator = new MessageCommentCreateAtComparator();

    @Column
    public String text;

    @Column(column = "createAt")
    public Calendar createAt;

    @Column(column = "userId")
    public long userId;
    
    @Column(column = "messageId")
    public long messageId;

    /**
     * Only the author's own comments can be deleted, judged against the current account at call
     * time.
     */
    public boolean canDelete() {
        return userId == AccountManager.getCurrentAccountId();
    }
    
    /**
     * The author comes from the "user" key, and a missing createAt yields time 0. Message.fromJSON
     * replaces messageId with the parent's id.
     */
    public static MessageComment fromJSON(JSONObject object) {
        MessageComment comment = new MessageComment();
        comment._id = object.optLong("_id");
        comment.userId = object.optLong("user");
        comment.createAt = CommonUtil.createCalendarByMillis(object.optLong("createAt", 0));
        comment.text = object.optString("text");
        comment.messageId = object.optLong("messageId");
        return comment;
    }
}
