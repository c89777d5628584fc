/*
 * Stores lists of ids as rows of small id-only tables. Rows are built by reflection with only _id
 * set, so each table class must extend BaseEntity and have an accessible no-argument constructor.
 * Ids are read back largest first, either as a page below a given id or all at once.
 */
package com.ralvevan.android.hzbjz.dao;

import com.ralvevan.android.hzbjz.entity.BaseEntity;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class IdDao extends EntityDao {

    /**
     * If tClass cannot be instantiated, the id is silently dropped. A class that is not a
     * BaseEntity throws ClassCastException instead, because that exception is not caught.
     */
    public static <T> void insertId(Class<T> tClass, long id) {
        try {
            BaseEntity entity = (BaseEntity) tClass.newInstance();
            entity._id = id;
            insertOrUpdate(entity);
        } catch (InstantiationException | IllegalAccessException e) {
            /* ignore */
        }
    }

    /**
     * Builds all rows first and saves them in one call. Because the input is a Set, duplicate ids
     * never reach the database.
     */
    public static <T> void insertIds(Class<T> tClass, Set<Long> ids) {
        List<BaseEntity> entities = new ArrayList<>();
        for (long id : ids) {
            try {
                BaseEntity entity = (BaseEntity) tClass.newInstance();
                entity._id = id;
                entities.add(entity);
            } catch (InstantiationException | IllegalAccessException e) {
                /* ignore */
            }
        }
        insertOrUpdateAll(entities);
    }

    /**
     * Deletes by primary key, using a throwaway instance that carries only the id.
     */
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
     * Pages through the ids in descending _id order. A maxId above 0 keeps only smaller ids, so
     * passing the last id of one page fetches the next. For stored ids 9 to 1 with limit 3, maxId
     * 0 gives 9, 8, 7 and maxId 7 gives 6, 5, 4.
     */
    public static <T> List<Long> getIds(Class<T> tClass, long maxId, int limit) {
        Selector finder = Selector.from(tClass).limit(limit).orderBy("_id", true);
        if (maxId > 0L) {
            finder.where("_id", "<", maxId);
        }
        List<BaseEntity> entities = getAll(finder);
        List<Long> result = new ArrayList<>();
        for (BaseEntity entity : entities) {
            result.add(entity._id);
        }
        return result;
    }

    /**
     * Same as getIds without the limit or bound: every id in the table, largest first.
     */
    public static <T> List<Long> getAllIds(Class<T> tClass) {
        List<BaseEntity> entities = getAll(Selector.from(tClass).orderBy("_id", true));
        List<Long> result = new ArrayList<>();
        for (BaseEntity entity : entities) {
            result.add(entity._id);
        }
        return result;
    }
}
