package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.crud.async.FindMultiExecutor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Stand-in for LitePal 1.x's DataSupport: a small ORM over SQLite. Each subclass is stored in a
 * table of its own (named after the class) with an "id" key and one column per field of a plain
 * type (String, numbers, boolean, char, Date; static and transient fields and collections are not
 * stored). Conditions are SQL where-clauses over the field names with "?" arguments, as LitePal
 * takes them: {@code where("tskGuid = ?", guid)}.
 */
public class DataSupport {

    /** Row id once saved; 0 before. */
    private long baseObjId;

    /** Tables made in the database currently open (reset when LitePal switches databases). */
    private static final Set<String> createdTables = new HashSet<>();
    private static SQLiteDatabase tablesOf;

    private boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts this object, or updates its row when it was saved before. */
    public boolean save() {
        synchronized (DataSupport.class) {
            try {
                SQLiteDatabase db = database(getClass());
                ContentValues values = toValues(this, false);
                if (isSaved()) {
                    return db.update(tableName(getClass()), values, "id = ?",
                            new String[]{String.valueOf(baseObjId)}) > 0;
                }
                long id = db.insert(tableName(getClass()), null, values);
                if (id == -1) {
                    return false;
                }
                baseObjId = id;
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }
    }

    /**
     * Writes to every row the conditions select the fields of this object that differ from a new
     * instance's (the fields that were set), and returns the count of rows changed.
     */
    public int updateAll(String... conditions) {
        synchronized (DataSupport.class) {
            ContentValues values = toValues(this, true);
            if (values.size() == 0) {
                return 0;
            }
            return database(getClass()).update(tableName(getClass()), values,
                    whereClause(conditions), whereArgs(conditions));
        }
    }

    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        synchronized (DataSupport.class) {
            SQLiteDatabase db = database(collection.iterator().next().getClass());
            db.beginTransaction();
            try {
                for (T item : collection) {
                    if (!item.save()) {
                        throw new IllegalStateException("save failed for " + item.getClass().getName());
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /** Deletes the rows the conditions select (all rows without conditions); returns the count. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        synchronized (DataSupport.class) {
            return database(modelClass).delete(tableName(modelClass), whereClause(conditions),
                    whereArgs(conditions));
        }
    }

    public static ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.conditions = conditions;
        return query;
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return query(modelClass, null, null);
        }
        StringBuilder sb = new StringBuilder("id in (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            sb.append(i == 0 ? "?" : ", ?");
            args[i] = String.valueOf(ids[i]);
        }
        sb.append(")");
        return query(modelClass, sb.toString(), args);
    }

    /** The same query as findAll; its result is handed to the listener on the main thread. */
    public static <T> FindMultiExecutor findAllAsync(final Class<T> modelClass, final long... ids) {
        return new FindMultiExecutor(new Callable<List<?>>() {
            @Override
            public List<?> call() {
                return findAll(modelClass, ids);
            }
        });
    }

    static <T> List<T> query(Class<T> modelClass, String where, String[] args) {
        synchronized (DataSupport.class) {
            ArrayList<T> list = new ArrayList<>();
            // Rows always come sorted by id in this stub, while LitePal sorts only when order() is
            // given.
            Cursor cursor = database(modelClass).query(tableName(modelClass), null, where, args,
                    null, null, "id");
            try {
                List<Field> fields = storedFields(modelClass);
                while (cursor.moveToNext()) {
                    T item = newInstance(modelClass);
                    for (Field field : fields) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0) {
                            field.set(item, readValue(cursor, index, field.getType()));
                        }
                    }
                    if (item instanceof DataSupport) {
                        ((DataSupport) item).baseObjId = cursor.getLong(cursor.getColumnIndex("id"));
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
    }

    static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /** The database LitePal uses now, with the table of this class made if it is missing. */
    static SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (db != tablesOf) {
            createdTables.clear();
            tablesOf = db;
        }
        String table = tableName(modelClass);
        // Each class's table is made here on its first use with CREATE TABLE IF NOT EXISTS, so an
        // existing table never gets new columns. LitePal instead builds the tables of the classes
        // listed in litepal.xml and upgrades them when the version there rises.
        if (!createdTables.contains(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : storedFields(modelClass)) {
                sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
            }
            db.execSQL(sql.append(")").toString());
            createdTables.add(table);
        }
        return db;
    }

    private static List<Field> storedFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class;
                c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // A field named id is never stored or filled in this stub. LitePal writes the row
                // id into such a field after a save and when it reads rows.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || columnType(field.getType()) == null || field.getName().equalsIgnoreCase("id")) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        // Other types, such as lists or other models, are dropped here. LitePal stores
        // associations and lists of basic types in tables of their own.
        return null;
    }

    private static ContentValues toValues(DataSupport object, boolean changedOnly) {
        ContentValues values = new ContentValues();
        Object fresh = changedOnly ? newInstance(object.getClass()) : null;
        try {
            for (Field field : storedFields(object.getClass())) {
                Object value = field.get(object);
                if (changedOnly) {
                    Object initial = field.get(fresh);
                    if (value == null ? initial == null : value.equals(initial)) {
                        continue;
                    }
                }
                putValue(values, field.getName(), value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Character) {
            values.put(column, value.toString());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return type.isPrimitive() ? primitiveDefault(type) : null;
        }
        if (type == String.class) return cursor.getString(index);
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == short.class || type == Short.class) return cursor.getShort(index);
        if (type == byte.class || type == Byte.class) return (byte) cursor.getInt(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        if (type == Date.class) return new Date(cursor.getLong(index));
        String s = cursor.getString(index);
        return s.isEmpty() ? primitiveDefault(char.class) : s.charAt(0);
    }

    private static Object primitiveDefault(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == char.class) return '\0';
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == short.class) return (short) 0;
        if (type == byte.class) return (byte) 0;
        return 0;
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            // Only a constructor without arguments works in this stub. LitePal can also build a
            // model through a constructor with arguments, passing default values to it.
            throw new IllegalStateException(modelClass.getName() + " needs a constructor without arguments", e);
        }
    }
}
