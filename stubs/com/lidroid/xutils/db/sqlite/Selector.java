// Stand-in for the xUtils 2 library (com.lidroid.xutils), which no registry serves: only the members this project calls.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Builds a WHERE clause of "column op ?" terms joined by AND; values become bound arguments. */
public class Selector {
    private static final List<String> OPS = Arrays.asList("=", "!=", "<", ">", "<=", ">=");
    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        where.setLength(0);
        args.clear();
        return and(column, op, value);
    }

    public Selector and(String column, String op, Object value) {
        // Only these six operators pass, whereas xUtils 2 also takes others such as in, between
        // and like.
        if (!OPS.contains(op)) throw new IllegalArgumentException("unsupported operator: " + op);
        try {
            // An unknown field throws at once, whereas xUtils 2 does not check the column here.
            entityType.getDeclaredField(column);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("no column " + column + " in " + entityType.getName());
        }
        if (where.length() > 0) where.append(" AND ");
        where.append('"').append(column).append('"');
        if (value == null && (op.equals("=") || op.equals("!="))) {
            where.append(op.equals("=") ? " IS NULL" : " IS NOT NULL");
        } else {
            where.append(' ').append(op).append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The clause without the WHERE keyword, or null when no condition was given. */
    public String getWhere() {
        return where.length() == 0 ? null : where.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
