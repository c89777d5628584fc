/*
 * Stores and reads MessageId rows in tables chosen by class. The home list orders ids by createAt
 * and the personal list by _id; both are descending and capped by limit.
 */
package com.ralvevan.android.hzbjz.dao;

import com.ralvevan.android.hzbjz.entity.BaseEntity;
import com.ralvevan.android.hzbjz.entity.MessageId;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.ArrayList;
import java.util.List;

public class MessageIdDao extends EntityDao {
    
    /**
     * tClass is not used here. Each MessageId is saved to the table mapped to its own runtime
     * class.
     */
    public static <T> void insertIds(Class<T> tClass, List<MessageId> ids) {
        insertOrUpdateAll(ids);
    }

    public static <T> void removeId(Class<T> tClass, long id) {
        try {
            BaseEntity entity = (BaseEntity) tClass.newInstance();
            entity._id = id;
            delete(entity);
        } catch (InstantiationException | IllegalAccessException e) {
                /* ignore */
        }
    }

    /**
     * orderBy names a column that is sorted in descending order. Rows are read as MessageId, so
     * tClass must map to MessageId or a subclass of it.
     */
    public static <T> List<Long> getIds(Class<T> tClass, int limit, String orderBy) {
        List<MessageId> ids = getAll(
                Selector.from(tClass)
                        .limit(limit)
                        .orderBy(orderBy, true)
        );
        
        List<Long> result = new ArrayList<>();
        for (MessageId i : ids) {
            result.add(i._id);
        }
        return result;
    }

    public static <T> List<Long> getHomeIds(Class<T> tClass, int limit) {
        return getIds(tClass, limit, "createAt");
    }

    public static <T> List<Long> getMyIds(Class<T> tClass, int limit) {
        return getIds(tClass, limit, "_id");
    }
}
