// Replacement of xUtils 2 (com.lidroid.xutils) for this app: SELECT of one entity class with where terms,
// ORDER BY and LIMIT (all values bound as parameters).
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public final class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;
    private final List<String> orderBy = new ArrayList<>();
    private int limit = -1;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Selector where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        where = where == null ? WhereBuilder.b(column, op, value) : where.and(column, op, value);
        return this;
    }

    public Selector or(String column, String op, Object value) {
        where = where == null ? WhereBuilder.b(column, op, value) : where.or(column, op, value);
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        orderBy.add("\"" + column + "\"" + (desc ? " DESC" : ""));
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** Returns the SELECT statement on the given table and adds its values to args. */
    public String toSql(String table, List<Object> args) {
        StringBuilder sb = new StringBuilder("SELECT * FROM \"").append(table).append('"');
        if (where != null) {
            sb.append(" WHERE ").append(where.toSql(args));
        }
        if (!orderBy.isEmpty()) {
            sb.append(" ORDER BY ").append(String.join(", ", orderBy));
        }
        if (limit >= 0) {
            sb.append(" LIMIT ?");
            args.add((long) limit);
        }
        return sb.toString();
    }
}
