// Stand-in for the xUtils 2 library (com.lidroid.xutils), which no registry serves: only the members this project calls.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table per class (full name, '.' -> '_'); columns are its declared non-static, non-transient
 * String/int/long/boolean/double/float fields. Key: the @Id field, else a field named "id".
 */
public class DbUtils {
    private static final Map<String, SQLiteDatabase> OPEN = new HashMap<>();
    private final SQLiteDatabase db;

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized DbUtils create(DaoConfig config) {
        String path = config.context.getDatabasePath(config.dbName).getAbsolutePath();
        SQLiteDatabase db = OPEN.get(path);
        if (db == null || !db.isOpen()) {
            db = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
            // Only the version is recorded, and existing tables are kept as they are, whereas
            // xUtils 2 drops every table on a version change when no upgrade listener is set.
            db.setVersion(config.dbVersion);
            OPEN.put(path, db);
        }
        return new DbUtils(db);
    }

    public void createTableIfNotExist(Class<?> type) throws DbException {
        List<Field> cols = columns(type);
        Field key = key(cols);
        StringBuilder sql = new StringBuilder();
        for (Field f : cols) {
            sql.append(sql.length() == 0 ? "" : ", ").append(q(f.getName())).append(' ').append(sqlType(f.getType()));
            if (f == key) sql.append(autoKey(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
        }
        exec("CREATE TABLE IF NOT EXISTS " + q(table(type)) + " (" + sql + ")");
    }

    public void deleteAll(Class<?> type) throws DbException {
        if (tableExists(type)) exec("DELETE FROM " + q(table(type)));
    }

    public void delete(Class<?> type, WhereBuilder where) throws DbException {
        Selector selector = where.on(type);
        if (tableExists(type)) exec("DELETE FROM " + q(table(type)) + " WHERE " + selector.getWhere(), (Object[]) selector.getArgs());
    }

    public void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        try {
            List<Field> cols = columns(entity.getClass());
            Field key = key(cols);
            Object keyValue = key == null ? null : value(key, entity);
            boolean generate = key != null && autoKey(key) && (keyValue == null || ((Number) keyValue).longValue() == 0);
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            List<Object> args = new ArrayList<>();
            for (Field f : cols) {
                if (generate && f == key) continue;
                names.append(args.isEmpty() ? "" : ", ").append(q(f.getName()));
                marks.append(args.isEmpty() ? "?" : ", ?");
                args.add(value(f, entity));
            }
            String sql = "INSERT INTO " + q(table(entity.getClass())) + " (" + names + ") VALUES (" + marks + ")";
            try (SQLiteStatement st = db.compileStatement(sql)) {
                for (int i = 0; i < args.size(); i++) DatabaseUtils.bindObjectToProgram(st, i + 1, args.get(i));
                long rowId = st.executeInsert();
                if (generate) key.set(entity, key.getType() == long.class || key.getType() == Long.class ? (Object) rowId : (int) rowId);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        db.beginTransaction();
        try {
            for (Object e : entities) save(e);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public <T> T findFirst(Class<T> type) throws DbException {
        return first(query(type, null, null, true));
    }

    public <T> T findFirst(Selector selector) throws DbException {
        return first(this.<T>findAll(selector, true));
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return findAll(selector, false);
    }

    public void update(Object entity, String... updateColumnNames) throws DbException {
        List<Field> cols = columns(entity.getClass());
        Field key = key(cols);
        StringBuilder sql = new StringBuilder("UPDATE ").append(q(table(entity.getClass()))).append(" SET ");
        List<Object> args = new ArrayList<>();
        try {
            // An empty column list fails here, whereas xUtils 2 updates every column when no names
            // are given.
            if (key == null || updateColumnNames.length == 0) throw new IllegalArgumentException("no key or no columns");
            for (String name : updateColumnNames) {
                Field col = null;
                for (Field f : cols) if (f.getName().equals(name)) col = f;
                if (col == null) throw new IllegalArgumentException("no column " + name);
                sql.append(args.isEmpty() ? "" : ", ").append(q(name)).append(" = ?");
                args.add(value(col, entity));
            }
            args.add(value(key, entity));
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
        exec(sql.append(" WHERE ").append(q(key.getName())).append(" = ?").toString(), args.toArray());
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> findAll(Selector selector, boolean first) throws DbException {
        return query((Class<T>) selector.getEntityType(), selector.getWhere(), selector.getArgs(), first);
    }

    private <T> List<T> query(Class<T> type, String where, String[] args, boolean first) throws DbException {
        List<T> result = new ArrayList<>();
        // A missing table gives an empty list here, so findAll never returns null, whereas xUtils
        // 2's findAll returns null in that case.
        if (!tableExists(type)) return result;
        String sql = "SELECT * FROM " + q(table(type)) + (where == null ? "" : " WHERE " + where) + (first ? " LIMIT 1" : "");
        try (Cursor c = db.rawQuery(sql, args)) {
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T entity = ctor.newInstance();
                for (Field f : columns(type)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) f.set(entity, read(c, i, f.getType()));
                }
                result.add(entity);
            }
            return result;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    private boolean tableExists(Class<?> type) throws DbException {
        try (Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table(type)})) {
            return c.moveToFirst();
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private void exec(String sql, Object... args) throws DbException {
        try {
            db.execSQL(sql, args);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private static String q(String identifier) {
        return '"' + identifier + '"';
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> cols = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            int m = f.getModifiers();
            // Fields whose type sqlType does not map are left out silently, whereas xUtils 2 also
            // stores types such as Date and byte[].
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
            f.setAccessible(true);
            cols.add(f);
        }
        return cols;
    }

    private static Field key(List<Field> cols) {
        for (Field f : cols) if (f.isAnnotationPresent(Id.class)) return f;
        for (Field f : cols) if (f.getName().equals("id")) return f;
        return null;
    }

    private static boolean autoKey(Field key) {
        Class<?> t = key.getType();
        return key.getName().equals("id") && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        return null;
    }

    private static Object value(Field f, Object entity) throws IllegalAccessException {
        Object v = f.get(entity);
        return v instanceof Boolean ? ((Boolean) v ? 1L : 0L) : v;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        return t == float.class || t == Float.class ? (Object) c.getFloat(i) : c.getDouble(i);
    }
}
