/*
 * Static base for the DAO classes. Each method forwards to the shared DbHelper, so subclasses call
 * these helpers directly and inherit its behaviour of logging errors and returning null or an
 * empty list.
 */
package com.ralvevan.android.hzbjz.dao;

import com.ralvevan.android.hzbjz.Hzb;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

public class EntityDao {
    /**
     * Fetched once when the class is initialized, so Hzb must be able to supply the helper before
     * any DAO class is first used.
     */
    private static DbHelper dbHelper = Hzb.getDbHelper();

    public static <T> void insertOrUpdate(T entity) {
        dbHelper.insertOrUpdate(entity);
    }

    public static <T> void insertOrUpdateAll(List<T> entities) {
        dbHelper.insertOrUpdateAll(entities);
    }

    /**
     * The long id is boxed and passed as the primary-key value. The result is null when no row
     * matches or the query fails.
     */
    public static <T> T getEntityById(Class<T> tClass, long id) {
        return dbHelper.getObjectById(tClass, id);
    }

    public static <T> T getEntityBySelector(Selector selector) {
        return dbHelper.getObject(selector);
    }

    public static <T> List<T> getAll(Selector finder) {
        return dbHelper.getAll(finder);
    }

    public static void delete(Class<?> tClass, WhereBuilder selector) {
        dbHelper.delete(tClass, selector);
    }

    public static <T> void delete(T entity) {
        dbHelper.delete(entity);
    }

    public static void deleteAll(Class<?> clazz) {
        dbHelper.deleteAll(clazz);
    }
}
