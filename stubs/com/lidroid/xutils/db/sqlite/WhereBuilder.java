// Stand-in for the xUtils 2 library (com.lidroid.xutils), which no registry serves: only the members this project calls.
package com.lidroid.xutils.db.sqlite;

/** One "column op ?" condition; its value is bound as an argument. */
public class WhereBuilder {
    private final String column;
    private final String op;
    private final Object value;

    private WhereBuilder(String column, String op, Object value) {
        this.column = column;
        this.op = op;
        this.value = value;
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    /** The condition as a Selector on the type's table, which checks the column and operator. */
    public Selector on(Class<?> type) {
        return Selector.from(type).where(column, op, value);
    }
}
