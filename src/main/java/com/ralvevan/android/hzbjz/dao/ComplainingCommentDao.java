/*
 * Loads up to limit comments of one complaining item from the shared database, with the latest
 * createAt first.
 */
package com.ralvevan.android.hzbjz.dao;

import com.ralvevan.android.hzbjz.entity.ComplainingComment;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

public class ComplainingCommentDao extends EntityDao {

    /**
     * The parameter named questionId is matched against the complainingId column. The result is an
     * empty list on error or when nothing matches.
     */
    public static List<ComplainingComment> getCommentsByComplainingId(long questionId, int limit) {
        return getAll(
                Selector.from(ComplainingComment.class)
                        .where("complainingId", "=", questionId)
                        .orderBy("createAt", true)
                        .limit(limit)
        );
    }

}
