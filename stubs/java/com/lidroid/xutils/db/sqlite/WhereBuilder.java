// Replacement of xUtils 2 (com.lidroid.xutils) for this app: WHERE clause built from (column, op, value) terms
// joined by AND/OR; every value is a bound "?" parameter (Calendar/Date as epoch ms, boolean as 1/0).
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WhereBuilder {
    private static final List<String> OPS = Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=", "LIKE", "NOT LIKE",
            "IN", "NOT IN");
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().append("AND", column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return append("AND", column, op, value);
    }

    public WhereBuilder or(String column, String op, Object value) {
        return append("OR", column, op, value);
    }

    /** Returns the clause (without "WHERE") and adds its values to args. */
    public String toSql(List<Object> args) {
        args.addAll(this.args);
        return sql.toString();
    }

    public static Object toDbValue(Object v) {
        if (v instanceof Calendar) {
            return ((Calendar) v).getTimeInMillis();
        } else if (v instanceof Date) {
            return ((Date) v).getTime();
        } else if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        } else if (v instanceof Character || v instanceof Enum) {
            return v.toString();
        }
        return v;
    }

    private WhereBuilder append(String join, String column, String op, Object value) {
        String o = op.trim().toUpperCase(Locale.US);
        // Only these operators are accepted, and any other throws IllegalArgumentException; xUtils
        // 2 also accepts BETWEEN, which this stub rejects.
        if (!OPS.contains(o)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        if (sql.length() > 0) {
            sql.append(' ').append(join).append(' ');
        }
        String col = "\"" + column + "\"";
        if (o.endsWith("IN")) {
            List<Object> values = new ArrayList<>();
            if (value instanceof Iterable) {
                for (Object v : (Iterable<?>) value) {
                    values.add(v);
                }
            } else if (value != null && value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    values.add(Array.get(value, i));
                }
            } else {
                values.add(value);
            }
            if (values.isEmpty()) {
                sql.append(o.equals("IN") ? "1 = 0" : "1 = 1");
                return this;
            }
            sql.append(col).append(' ').append(o).append(" (");
            for (int i = 0; i < values.size(); i++) {
                sql.append(i == 0 ? "?" : ", ?");
                args.add(toDbValue(values.get(i)));
            }
            sql.append(')');
        } else if (value == null && (o.equals("=") || o.equals("!=") || o.equals("<>"))) {
            sql.append(col).append(o.equals("=") ? " IS NULL" : " IS NOT NULL");
        } else {
            // The value goes in as a bound "?" parameter; xUtils 2 instead writes values into the
            // SQL text as quoted literals.
            sql.append(col).append(' ').append(o).append(" ?");
            args.add(toDbValue(value));
        }
        return this;
    }
}
