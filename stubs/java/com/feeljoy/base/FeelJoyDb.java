// Stand-in for the app maker's private com.feeljoy library (never published), written from the app's calls alone.
package com.feeljoy.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A small SQLite store of plain beans. A bean's table is named after its class; its columns are
 * its fields of type String, int, long, short, boolean, double, float (or their boxes); the field
 * named "id" (int or long) is the row id. The bean needs a no-argument constructor.
 * Values always go through bound parameters.
 */
public class FeelJoyDb {
    private static final String TAG = "FeelJoyDb";
    private static final String DB_NAME = "feeljoy.db";
    private static final String ID = "id";

    private final SQLiteDatabase mDb;
    private final boolean mDebug;
    private final Set<Class<?>> mTables = new HashSet<>();

    private FeelJoyDb(Context context, boolean debug) {
        mDb = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        mDebug = debug;
    }

    public static FeelJoyDb create(Context context, boolean debug) {
        return new FeelJoyDb(context, debug);
    }

    public void saveBindId(Object entity) {
        Class<?> clazz = table(entity.getClass());
        long id = mDb.insert(name(clazz), null, values(entity));
        log("insert " + name(clazz) + " -> " + id);
        try {
            Field idField = field(clazz, ID);
            if (idField.getType() == int.class || idField.getType() == Integer.class) {
                idField.set(entity, (int) id);
            } else {
                idField.set(entity, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(Object entity) {
        Class<?> clazz = table(entity.getClass());
        log("update " + name(clazz));
        mDb.update(name(clazz), values(entity), ID + "=?", new String[]{idOf(entity)});
    }

    public void delete(Object entity) {
        Class<?> clazz = table(entity.getClass());
        log("delete " + name(clazz));
        mDb.delete(name(clazz), ID + "=?", new String[]{idOf(entity)});
    }

    public void deleteAll(Class<?> clazz) {
        table(clazz);
        log("delete all " + name(clazz));
        mDb.delete(name(clazz), null, null);
    }

    /**
     * @param orderBy an SQL ORDER BY clause over column names, e.g. "time DESC"
     */
    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        table(clazz);
        log("select " + name(clazz) + " order by " + orderBy);
        List<T> list = new ArrayList<>();
        Cursor cursor = mDb.query(name(clazz), null, null, null, null, null, orderBy);
        try {
            List<Field> fields = columns(clazz);
            fields.add(field(clazz, ID));
            while (cursor.moveToNext()) {
                T item = newInstance(clazz);
                for (Field f : fields) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index >= 0) {
                        f.set(item, read(cursor, index, f.getType()));
                    }
                }
                list.add(item);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private Class<?> table(Class<?> clazz) {
        if (mTables.add(clazz)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name(clazz))
                    .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(clazz)) {
                sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
            }
            sql.append(')');
            log(sql.toString());
            mDb.execSQL(sql.toString());
        }
        return clazz;
    }

    private static String name(Class<?> clazz) {
        return clazz.getName().replace('.', '_').replace('$', '_');
    }

    /** The stored fields other than the id. */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || ID.equals(f.getName()) || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no field " + name);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(entity.getClass())) {
                Object v = f.get(entity);
                String key = f.getName();
                if (v == null) values.putNull(key);
                else if (v instanceof Boolean) values.put(key, (Boolean) v ? 1 : 0);
                else if (v instanceof Double || v instanceof Float) values.put(key, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(key, ((Number) v).longValue());
                else values.put(key, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        if (c.isNull(i) && !type.isPrimitive()) return null;
        if (type == String.class) return c.getString(i);
        if (type == int.class || type == Integer.class) return c.getInt(i);
        if (type == long.class || type == Long.class) return c.getLong(i);
        if (type == short.class || type == Short.class) return c.getShort(i);
        if (type == boolean.class || type == Boolean.class) return c.getInt(i) != 0;
        if (type == float.class || type == Float.class) return c.getFloat(i);
        return c.getDouble(i);
    }

    private static String idOf(Object entity) {
        try {
            return String.valueOf(field(entity.getClass(), ID).get(entity));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(clazz.getName() + " needs a no-argument constructor", e);
        }
    }

    private void log(String msg) {
        if (mDebug) {
            Log.d(TAG, msg);
        }
    }
}
