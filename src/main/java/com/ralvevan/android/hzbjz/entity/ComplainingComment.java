/*
 * A comment on a complaining post, stored in the complainingComment table and linked to its post
 * through complainingId. fromJSON fills it from JSON: missing numbers become 0, and createAt is
 * built from 0 millis when absent.
 */
package com.ralvevan.android.hzbjz.entity;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.util.CommonUtil;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Calendar;
import java.util.Comparator;

import org.json.JSONObject;

@Table(name = "complainingComment")
public class ComplainingComment extends BaseEntity {

    @Column(column = USER_ID)
    public long userId;

    @Column
    public String text;

    @Column(column = COMPLAIN_ID)
    public long complainingId;

    @Column(column = CREATE_AT)
    public Calendar createAt;

    /**
     * Only the comment's author, compared with the current account id, may delete it.
     */
    public boolean canDelete() { return userId == AccountManager.getCurrentAccountId(); }

    public static ComplainingComment fromJSON(JSONObject jo) {
        ComplainingComment comment = new ComplainingComment();
        comment._id = jo.optLong("_id");
        comment.userId = jo.optLong("user");
        comment.createAt = CommonUtil.createCalendarByMillis(jo.optLong("createAt", 0));
        comment.text = jo.optString("text");
        comment.complainingId = jo.optLong("complainingId");

        return comment;
    }

    public static final Comparator<ComplainingComment> createAtComparator = new ComplainingCommentCreateAtComparator();
}
