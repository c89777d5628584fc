/*
 * Holds the single xUtils DbUtils handle for the app database and wraps its calls so that each
 * DbException is logged and shown as an error toast instead of being thrown. Callers get the
 * shared instance from getInstance, which builds the handle once. The write methods then return
 * nothing, while the read methods return null or an empty list on failure. A version change drops
 * the database, and clearIdData empties the listed entity tables one by one.
 */
package com.ralvevan.android.hzbjz.dao;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.entity.ChatId;
import com.ralvevan.android.hzbjz.entity.ChatMessage;
import com.ralvevan.android.hzbjz.entity.ComplainingId;
import com.ralvevan.android.hzbjz.entity.ContactId;
import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.entity.MessageIdHome;
import com.ralvevan.android.hzbjz.entity.MessageIdMe;
import com.ralvevan.android.hzbjz.entity.QuestionIdAskMe;
import com.ralvevan.android.hzbjz.entity.QuestionIdExpensive;
import com.ralvevan.android.hzbjz.entity.QuestionIdHot;
import com.ralvevan.android.hzbjz.entity.QuestionIdMyAnswered;
import com.ralvevan.android.hzbjz.entity.QuestionIdMyAsked;
import com.ralvevan.android.hzbjz.entity.QuestionIdNew;
import com.ralvevan.android.hzbjz.entity.Student;
import com.ralvevan.android.hzbjz.entity.Teacher;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DbHelper implements DbUtils.DbUpgradeListener {
    /**
     * Created lazily by getInstance and kept afterwards, so the Context of the first caller is the
     * one the database is opened with.
     */
    private static DbHelper instance;
    /**
     * Set once in init. Every wrapper method dereferences it, and the constructor calls init, so
     * it is non-null once an instance exists.
     */
    private DbUtils dbManager;
    private static final String DB_NAME = "hzb_main.db";
    /**
     * Passed to DbUtils.create. Changing it makes onUpgrade run on an existing database, which
     * wipes the stored data through dropDb.
     */
    private static final int DB_VERSION = 11;

    private DbHelper(Context context) {
        init(context);
    }

    /**
     * Synchronized so that two threads racing on first use cannot build two helpers. Later calls
     * ignore their context argument.
     */
    @NonNull
    public synchronized static DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context);
        }
        return instance;
    }

    /**
     * The null check means repeated calls keep the first handle. configAllowTransaction(true)
     * turns on xUtils transaction support for the handle's operations.
     */
    public void init(Context context) {
        if (dbManager == null) {
            dbManager = DbUtils.create(context, DB_NAME, DB_VERSION, this)
                    .configAllowTransaction(true);
        }
    }

    /**
     * Runs in onUpgrade just before the drop and does nothing, so an upgrade amounts to the drop
     * alone.
     */
    private void onBeforeUpgrade(DbUtils db) {
        // do nothing
    }

    /**
     * Runs in onUpgrade after the drop, even when the drop failed, and does nothing.
     */
    private void onAfterUpgrade(DbUtils db) {
        // do nothing
    }

    @Override
    public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
        onBeforeUpgrade(db);
        
        try {
            db.dropDb();
        } catch (DbException e) {
            logError(e);
        }
        
        onAfterUpgrade(db);
    }

    /**
     * Delegates to saveOrUpdate. A failure is swallowed after logError, so the caller learns of it
     * only through the toast and the log.
     */
    public <T> void insertOrUpdate(T entity) {
        try {
            dbManager.saveOrUpdate(entity);
        } catch (DbException e) {
            logError(e);
        }
    }

    /**
     * Saves the whole list in one xUtils call. Like every wrapper here, it reports no result.
     */
    public <T> void insertOrUpdateAll(List<T> entities) {
        try {
            dbManager.saveOrUpdateAll(entities);
        } catch (DbException e) {
            logError(e);
        }
    }

    public <T> void delete(T entity) {
        try {
            dbManager.delete(entity);
        } catch (DbException e) {
            logError(e);
        }
    }

    /**
     * Deletes only the rows of tClass that match the WhereBuilder condition.
     */
    public <T> void delete(Class<?> tClass, WhereBuilder selector) {
        try {
            dbManager.delete(tClass, selector);
        } catch (DbException e) {
            logError(e);
        }
    }

    /**
     * Removes every row of the table mapped to tClass.
     */
    public <T> void deleteAll(Class<?> tClass) {
        try {
            dbManager.deleteAll(tClass);
        } catch (DbException e) {
            logError(e);
        }
    }

    public <T> void deleteAll(List<T> entities) {
        try {
            dbManager.deleteAll(entities);
        } catch (DbException e) {
            logError(e);
        }
    }

    /**
     * Passes the column names through to xUtils, which limits the update to those columns of the
     * entity's row.
     */
    public <T> void update(T entity, String... columnNames) {
        try {
            dbManager.update(entity, columnNames);
        } catch (DbException e) {
            logError(e);
        }
    }

    /**
     * Like the update above, but the rows to change are chosen by the WhereBuilder condition.
     */
    public <T> void update(T entity, WhereBuilder selector, String... columnNames) {
        try {
            dbManager.update(entity, selector, columnNames);
        } catch (DbException e) {
            logError(e);
        }
    }

    public <T> void updateAll(List<T> entities, String... columnNames) {
        try {
            dbManager.updateAll(entities, columnNames);
        } catch (DbException e) {
            logError(e);
        }
    }

    public <T> void updateAll(List<T> entities, WhereBuilder selector, String... columnNames) {
        try {
            dbManager.updateAll(entities, selector, columnNames);
        } catch (DbException e) {
            logError(e);
        }
    }

    /**
     * Returns null both when no row has this id and when the query fails, so callers cannot tell
     * the two cases apart.
     */
    public <T> T getObjectById(Class<T> clazz, Object idValue) {
        T entity = null;
        try {
            entity = dbManager.findById(clazz, idValue);
        } catch (DbException e) {
            logError(e);
        }
        return entity;
    }

    /**
     * Returns the first row matching the selector, or null when there is none or on error. The
     * cast to T is unchecked, so a wrong T fails at the caller.
     */
    public <T> T getObject(Selector selector) {
        T entity = null;
        try {
            entity = dbManager.findFirst(selector);
        } catch (DbException e) {
            logError(e);
        }
        return entity;
    }

    /**
     * Never returns null, because a null result and a DbException both become a new empty list.
     * Callers can therefore iterate over the result without checks.
     */
    public <T> List<T> getAll(Selector finder) {
        List<T> entities = null;
        try {
            entities = dbManager.findAll(finder);
            if (entities == null) {
                entities = new ArrayList<>();
            }
        } catch (DbException e) {
            logError(e);
            entities = new ArrayList<>();
        }
        return entities;
    }

    /**
     * Shared error path for all wrappers: it logs the exception and shows a generic toast through
     * Hzb, so every failing call gives user-visible feedback.
     */
    private void logError(DbException e) {
        LogUtils.e("Database error: ", e);
        Hzb.makeErrorToast("Database error occured, please check log!");
    }

    // ---------- helper methods -----------

    public void clearIdData() {
        // Each table is cleared by its own call in this order, so a failure on one is logged and
        // the later tables are still emptied. Tables not listed here, such as User and the comment
        // entities, keep their rows.
        deleteAll(ChatId.class);
        deleteAll(com.ralvevan.android.hzbjz.entity.Chat.class);
        deleteAll(ChatMessage.class);
        deleteAll(com.ralvevan.android.hzbjz.entity.ContactId.class);
        deleteAll(ComplainingId.class);
        deleteAll(MessageIdHome.class);
        deleteAll(MessageIdMe.class);
        deleteAll(com.ralvevan.android.hzbjz.entity.Message.class);
        deleteAll(QuestionIdMyAnswered.class);
        deleteAll(QuestionIdMyAsked.class);
        deleteAll(QuestionIdAskMe.class);
        deleteAll(QuestionIdExpensive.class);
        deleteAll(QuestionIdHot.class);
        deleteAll(QuestionIdNew.class);
        deleteAll(Student.class);
        deleteAll(Teacher.class);
        deleteAll(Klass.class);
    }

    // ---------- helper methods end -----------
}
