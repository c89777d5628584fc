// Replacement of xUtils 2 (com.lidroid.xutils) for this app: object store over android.database.sqlite. Tables
// come from entity classes (@Table, columns = non-static, non-transient fields of simple types, named by
// @Column; id = @Id field or "id"/"_id", auto-increment unless @NoAutoIncrement) and are created on first
// use. Calendar/Date are stored as epoch-ms INTEGER. On load, set<Field>() is used when present; on save,
// get<Field>(). All values are bound parameters.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unlike xUtils, this offers no save, saveAll, saveBindingId, findAll(Class), count, execNonQuery,
 * dropTable or close methods.
 */
public class DbUtils {
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private interface Op<R> {
        R run() throws Exception;
    }

    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<>();
    private final Set<Class<?>> created = ConcurrentHashMap.newKeySet();
    private final SQLiteDatabase db;
    private boolean allowTransaction;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Each call opens a new instance, whereas xUtils keeps one DbUtils per database name and
     * returns that one again.
     */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils utils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
        int oldVersion = utils.db.getVersion();
        if (oldVersion != dbVersion) {
            if (oldVersion != 0) {
                if (listener != null) {
                    listener.onUpgrade(utils, oldVersion, dbVersion);
                } else {
                    try {
                        utils.dropDb();
                    } catch (DbException e) {
                        // A failed drop throws here; xUtils only logs it and still sets the new
                        // version.
                        throw new IllegalStateException(e);
                    }
                }
            }
            utils.db.setVersion(dbVersion);
        }
        return utils;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public void dropDb() throws DbException {
        run(false, () -> {
            List<String> names = new ArrayList<>();
            try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                    + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null)) {
                while (c.moveToNext()) {
                    names.add(c.getString(0));
                }
            }
            for (String name : names) {
                db.execSQL("DROP TABLE IF EXISTS \"" + name.replace("\"", "\"\"") + "\"");
            }
            created.clear();
            return null;
        });
    }

    public void saveOrUpdate(Object entity) throws DbException {
        saveOrUpdateAll(Collections.singletonList(entity));
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        for (Object e : entities) {
            table(e.getClass());
        }
        run(true, () -> {
            for (Object e : entities) {
                TableInfo t = table(e.getClass());
                Object id = t.id.get(e);
                boolean newId = t.autoId && (id == null || ((Number) id).longValue() == 0);
                List<ColumnInfo> cols = newId ? t.columns : t.all;
                List<Object> args = new ArrayList<>();
                StringBuilder names = new StringBuilder();
                StringBuilder marks = new StringBuilder();
                for (ColumnInfo c : cols) {
                    names.append(names.length() == 0 ? "" : ", ").append(q(c.name));
                    marks.append(marks.length() == 0 ? "?" : ", ?");
                    args.add(WhereBuilder.toDbValue(c.get(e)));
                }
                String sql = cols.isEmpty() ? "INSERT INTO " + q(t.name) + " DEFAULT VALUES"
                        : "INSERT OR REPLACE INTO " + q(t.name) + " (" + names + ") VALUES (" + marks + ")";
                long rowId = exec(sql, args, true);
                if (newId) {
                    Class<?> type = t.id.field.getType();
                    t.id.set(e, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
                }
            }
            return null;
        });
    }

    public void delete(Object entity) throws DbException {
        if (entity != null) {
            deleteAll(Collections.singletonList(entity));
        }
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        for (Object e : entities) {
            table(e.getClass());
        }
        run(true, () -> {
            for (Object e : entities) {
                TableInfo t = table(e.getClass());
                exec("DELETE FROM " + q(t.name) + " WHERE " + q(t.id.name) + " = ?",
                        Collections.singletonList(WhereBuilder.toDbValue(t.id.get(e))), false);
            }
            return null;
        });
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        TableInfo t = table(entityType);
        run(true, () -> {
            List<Object> args = new ArrayList<>();
            String clause = where == null ? "" : where.toSql(args);
            exec("DELETE FROM " + q(t.name) + (clause.isEmpty() ? "" : " WHERE " + clause), args, false);
            return null;
        });
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public void update(Object entity, String... columns) throws DbException {
        updateAll(Collections.singletonList(entity), null, columns);
    }

    public void update(Object entity, WhereBuilder where, String... columns) throws DbException {
        updateAll(Collections.singletonList(entity), where, columns);
    }

    public void updateAll(List<?> entities, String... columns) throws DbException {
        updateAll(entities, null, columns);
    }

    public void updateAll(List<?> entities, WhereBuilder where, String... columns) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        for (Object e : entities) {
            table(e.getClass());
        }
        run(true, () -> {
            for (Object e : entities) {
                TableInfo t = table(e.getClass());
                List<ColumnInfo> cols = new ArrayList<>();
                if (columns == null || columns.length == 0) {
                    cols.addAll(t.columns);
                } else {
                    for (String name : columns) {
                        ColumnInfo c = t.byName.get(name);
                        if (c == null) {
                            throw new DbException("no column " + name + " in " + t.name, null);
                        }
                        cols.add(c);
                    }
                }
                if (cols.isEmpty()) {
                    continue;
                }
                List<Object> args = new ArrayList<>();
                StringBuilder sql = new StringBuilder("UPDATE ").append(q(t.name)).append(" SET ");
                for (int i = 0; i < cols.size(); i++) {
                    sql.append(i == 0 ? "" : ", ").append(q(cols.get(i).name)).append(" = ?");
                    args.add(WhereBuilder.toDbValue(cols.get(i).get(e)));
                }
                if (where == null) {
                    sql.append(" WHERE ").append(q(t.id.name)).append(" = ?");
                    args.add(WhereBuilder.toDbValue(t.id.get(e)));
                } else {
                    String clause = where.toSql(args);
                    sql.append(clause.isEmpty() ? "" : " WHERE " + clause);
                }
                exec(sql.toString(), args, false);
            }
            return null;
        });
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo t = table(entityType);
        List<T> list = load(t, "SELECT * FROM " + q(t.name) + " WHERE " + q(t.id.name) + " = ? LIMIT 1",
                Collections.singletonList(WhereBuilder.toDbValue(idValue)), true);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findFirst(Selector selector) throws DbException {
        TableInfo t = table(selector.getEntityType());
        List<Object> args = new ArrayList<>();
        List<T> list = load(t, selector.toSql(t.name, args), args, true);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        TableInfo t = table(selector.getEntityType());
        List<Object> args = new ArrayList<>();
        return load(t, selector.toSql(t.name, args), args, false);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> load(TableInfo t, String sql, List<Object> args, boolean first) throws DbException {
        return run(false, () -> {
            List<T> result = new ArrayList<>();
            try (Cursor c = db.rawQueryWithFactory((d, driver, editTable, query) -> {
                bind(query, args);
                return new SQLiteCursor(driver, editTable, query);
            }, sql, null, null)) {
                while (c.moveToNext()) {
                    Object e = t.constructor.newInstance();
                    t.id.read(c, e);
                    for (ColumnInfo col : t.columns) {
                        col.read(c, e);
                    }
                    result.add((T) e);
                    if (first) {
                        break;
                    }
                }
            }
            return result;
        });
    }

    private <R> R run(boolean transaction, Op<R> op) throws DbException {
        boolean tx = transaction && allowTransaction;
        if (tx) {
            db.beginTransaction();
        }
        try {
            R r = op.run();
            if (tx) {
                db.setTransactionSuccessful();
            }
            return r;
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e.getMessage(), e);
        } finally {
            if (tx) {
                db.endTransaction();
            }
        }
    }

    private long exec(String sql, List<Object> args, boolean insert) {
        SQLiteStatement st = db.compileStatement(sql);
        try {
            bind(st, args);
            return insert ? st.executeInsert() : st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    private static void bind(SQLiteProgram p, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object v = args.get(i);
            if (v == null) {
                p.bindNull(i + 1);
            } else if (v instanceof byte[]) {
                p.bindBlob(i + 1, (byte[]) v);
            } else if (v instanceof Double || v instanceof Float) {
                p.bindDouble(i + 1, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                p.bindLong(i + 1, ((Number) v).longValue());
            } else {
                p.bindString(i + 1, v.toString());
            }
        }
    }

    private static String q(String name) {
        return "\"" + name + "\"";
    }

    /**
     * Every operation creates the table if needed, finders, deletes and updates included; for a
     * missing table xUtils returns null, an empty result or nothing from those calls without
     * creating it.
     */
    private TableInfo table(Class<?> type) throws DbException {
        TableInfo t;
        try {
            t = TABLES.computeIfAbsent(type, TableInfo::new);
        } catch (RuntimeException e) {
            throw new DbException("bad entity " + type.getName() + ": " + e.getMessage(), e);
        }
        if (!created.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(t.name)).append(" (")
                    .append(q(t.id.name)).append(' ').append(t.id.sqlType)
                    .append(t.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            for (ColumnInfo c : t.columns) {
                sql.append(", ").append(q(c.name)).append(' ').append(c.sqlType);
            }
            run(false, () -> {
                db.execSQL(sql.append(')').toString());
                return null;
            });
            created.add(type);
        }
        return t;
    }

    /**
     * Byte, Character and java.sql.Date fields get no SQL type, so they are left out of the table,
     * although xUtils has column converters for them.
     */
    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class || t == Date.class
                || t == Calendar.class) {
            return "INTEGER";
        } else if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        } else if (t == String.class) {
            return "TEXT";
        } else if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private static final class TableInfo {
        final String name;
        final Constructor<?> constructor;
        final ColumnInfo id;
        final boolean autoId;
        final List<ColumnInfo> columns = new ArrayList<>();
        final List<ColumnInfo> all = new ArrayList<>();
        final Map<String, ColumnInfo> byName = new LinkedHashMap<>();

        TableInfo(Class<?> type) {
            Table table = type.getAnnotation(Table.class);
            name = table != null && !table.name().isEmpty() ? table.name() : type.getName().replace('.', '_');
            try {
                constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException("no no-arg constructor", e);
            }
            Field idField = null;
            for (Class<?> c = type; c != null && c != Object.class && idField == null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.isAnnotationPresent(Id.class)) {
                        idField = f;
                    }
                }
            }
            for (Class<?> c = type; c != null && c != Object.class && idField == null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (idField == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
                        idField = f;
                    }
                }
            }
            if (idField == null) {
                throw new IllegalArgumentException("no id field");
            }
            Id idAnn = idField.getAnnotation(Id.class);
            id = new ColumnInfo(type, idField, idAnn != null && !idAnn.column().isEmpty() ? idAnn.column() : null);
            Class<?> idType = idField.getType();
            autoId = !idField.isAnnotationPresent(NoAutoIncrement.class) && (idType == int.class
                    || idType == Integer.class || idType == long.class || idType == Long.class);
            byName.put(id.name, id);
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (f.equals(idField) || Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || f.isAnnotationPresent(Transient.class) || sqlType(f.getType()) == null) {
                        continue;
                    }
                    ColumnInfo col = new ColumnInfo(type, f, null);
                    if (!byName.containsKey(col.name)) {
                        byName.put(col.name, col);
                        columns.add(col);
                    }
                }
            }
            all.add(id);
            all.addAll(columns);
        }
    }

    private static final class ColumnInfo {
        final String name;
        final String sqlType;
        final Field field;
        final Method getter;
        final Method setter;

        ColumnInfo(Class<?> entityType, Field field, String idName) {
            Column column = field.getAnnotation(Column.class);
            this.name = idName != null ? idName
                    : column != null && !column.column().isEmpty() ? column.column() : field.getName();
            this.field = field;
            String sql = sqlType(field.getType());
            this.sqlType = sql == null ? "TEXT" : sql;
            field.setAccessible(true);
            String cap = Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1);
            Method get = null;
            Method set = null;
            for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (Modifier.isStatic(m.getModifiers())) {
                        continue;
                    }
                    Class<?>[] p = m.getParameterTypes();
                    // Only get<Field> is looked for; xUtils also accepts is<Field> for boolean
                    // fields, so here a boolean with only an is-getter is read straight from the
                    // field.
                    if (get == null && m.getName().equals("get" + cap) && p.length == 0
                            && m.getReturnType() == field.getType()) {
                        get = m;
                    } else if (set == null && m.getName().equals("set" + cap)
                            && Arrays.equals(p, new Class<?>[]{field.getType()})) {
                        set = m;
                    }
                }
            }
            if (get != null) {
                get.setAccessible(true);
            }
            if (set != null) {
                set.setAccessible(true);
            }
            getter = get;
            setter = set;
        }

        Object get(Object entity) throws ReflectiveOperationException {
            return getter != null ? getter.invoke(entity) : field.get(entity);
        }

        void set(Object entity, Object value) throws ReflectiveOperationException {
            if (value == null && field.getType().isPrimitive()) {
                return;
            }
            if (setter != null) {
                setter.invoke(entity, value);
            } else {
                field.set(entity, value);
            }
        }

        void read(Cursor c, Object entity) throws ReflectiveOperationException {
            int i = c.getColumnIndex(name);
            if (i < 0) {
                return;
            }
            Class<?> t = field.getType();
            Object v;
            if (c.isNull(i)) {
                v = null;
            } else if (t == int.class || t == Integer.class) {
                v = c.getInt(i);
            } else if (t == long.class || t == Long.class) {
                v = c.getLong(i);
            } else if (t == short.class || t == Short.class) {
                v = c.getShort(i);
            } else if (t == boolean.class || t == Boolean.class) {
                v = c.getInt(i) != 0;
            } else if (t == double.class || t == Double.class) {
                v = c.getDouble(i);
            } else if (t == float.class || t == Float.class) {
                v = c.getFloat(i);
            } else if (t == byte[].class) {
                v = c.getBlob(i);
            } else if (t == Date.class) {
                v = new Date(c.getLong(i));
            } else if (t == Calendar.class) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(c.getLong(i));
                v = cal;
            } else {
                v = c.getString(i);
            }
            set(entity, v);
        }
    }
}
