// Part of the Realm stand-in: the in-memory store behind every Realm instance, and the reflection it uses.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

final class RealmStore {
    /** Guards the tables and {@link #version}; every read and write of the store holds it. */
    static final Object LOCK = new Object();
    /** Raised on every write, so live results know to run their query again. */
    static long version;

    /** One table per model class, in insertion order, keyed by primary key (or by a fresh key when there is none). */
    private static final Map<Class<?>, Map<Object, RealmModel>> TABLES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();
    private static File directory;

    private RealmStore() {
    }

    /** The store stands for the default file in the app's files folder: another folder starts empty. */
    static void open(File filesDir) {
        synchronized (LOCK) {
            if (!Objects.equals(filesDir, directory)) {
                directory = filesDir;
                TABLES.clear();
                version++;
            }
        }
    }

    /** Persisted fields of a model class: every non-static, non-transient field below RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        synchronized (LOCK) {
            List<Field> fields = FIELDS.get(clazz);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                            f.setAccessible(true);
                            fields.add(f);
                        }
                    }
                }
                FIELDS.put(clazz, fields);
            }
            return fields;
        }
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    /** Resolves "name" or a link path such as "category.type" into the chain of fields it reads. */
    static Field[] path(Class<?> clazz, String fieldName) {
        String[] names = fieldName.split("\\.");
        Field[] path = new Field[names.length];
        Class<?> c = clazz;
        for (int i = 0; i < names.length; i++) {
            for (Field f : fields(c)) {
                if (f.getName().equals(names[i])) {
                    path[i] = f;
                }
            }
            if (path[i] == null) {
                throw new IllegalArgumentException("Field '" + names[i] + "' does not exist in class " + c.getSimpleName());
            }
            c = path[i].getType();
        }
        return path;
    }

    /** The value at the end of a path; null when a link on the way is null. */
    static Object value(Object row, Field[] path) {
        for (Field f : path) {
            if (row == null) {
                return null;
            }
            row = read(row, f);
        }
        return row;
    }

    static Object read(Object obj, Field f) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Object obj, Field f, Object value) {
        try {
            f.set(obj, value instanceof Date ? new Date(((Date) value).getTime()) : value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<Object, RealmModel> table(Class<?> clazz) {
        Map<Object, RealmModel> table = TABLES.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            TABLES.put(clazz, table);
        }
        return table;
    }

    @SuppressWarnings("unchecked")
    static <E extends RealmModel> List<E> all(Class<E> clazz) {
        synchronized (LOCK) {
            return new ArrayList<>((Collection<E>) table(clazz).values());
        }
    }

    private static boolean isManaged(RealmModel obj) {
        Field pk = primaryKey(obj.getClass());
        if (pk != null) {
            return table(obj.getClass()).get(read(obj, pk)) == obj;
        }
        for (RealmModel stored : table(obj.getClass()).values()) {
            if (stored == obj) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies an unmanaged object into the store and returns the stored one. With update, an object
     * with the same primary key is overwritten in place. Linked objects are stored or updated too.
     */
    @SuppressWarnings("unchecked")
    static <E extends RealmModel> E store(E obj, boolean update) {
        synchronized (LOCK) {
            if (isManaged(obj)) {
                return obj;
            }
            Class<?> clazz = obj.getClass();
            Field pk = primaryKey(clazz);
            if (pk == null && update) {
                throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
            }
            Object key = pk == null ? new Object() : read(obj, pk);
            E managed = (E) table(clazz).get(key);
            if (managed != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + key);
            }
            if (managed == null) {
                managed = (E) newInstance(clazz);
                table(clazz).put(key, managed);
            }
            for (Field f : fields(clazz)) {
                Object value = read(obj, f);
                if (value instanceof RealmModel) {
                    value = store((RealmModel) value, primaryKey(value.getClass()) != null);
                }
                write(managed, f, value);
            }
            version++;
            return managed;
        }
    }

    /** A detached deep copy: links are copied as well, so nothing done to it reaches the store. */
    @SuppressWarnings("unchecked")
    static <E extends RealmModel> E detach(E obj) {
        synchronized (LOCK) {
            E copy = (E) newInstance(obj.getClass());
            for (Field f : fields(obj.getClass())) {
                Object value = read(obj, f);
                write(copy, f, value instanceof RealmModel ? detach((RealmModel) value) : value);
            }
            return copy;
        }
    }

    /** Removes the objects; links that pointed at them become null, as in Realm. */
    static void delete(Collection<? extends RealmModel> objects) {
        synchronized (LOCK) {
            Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
            gone.addAll(objects);
            for (Map<Object, RealmModel> table : TABLES.values()) {
                table.values().removeIf(gone::contains);
            }
            for (Map<Object, RealmModel> table : TABLES.values()) {
                for (RealmModel row : table.values()) {
                    for (Field f : fields(row.getClass())) {
                        if (RealmModel.class.isAssignableFrom(f.getType()) && gone.contains(read(row, f))) {
                            write(row, f, null);
                        }
                    }
                }
            }
            version++;
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A model class needs a public no-argument constructor: " + clazz, e);
        }
    }
}
