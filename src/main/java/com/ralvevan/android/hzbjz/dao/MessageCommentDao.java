/*
 * Loads up to limit comments of one message, with the latest createAt first. The result is an
 * empty list when there is an error or no match.
 */
package com.ralvevan.android.hzbjz.dao;

import com.ralvevan.android.hzbjz.entity.MessageComment;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

public class MessageCommentDao extends EntityDao {

    public static List<MessageComment> getCommentsByMessageId(long messageId, int limit) {
        return getAll(
                Selector.from(MessageComment.class)
                        .where("messageId", "=", messageId)
                        .orderBy("createAt", true)
                        .limit(limit)
        );
    }

}
