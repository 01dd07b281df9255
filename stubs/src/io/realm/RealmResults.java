// Stand-in for Realm's RealmResults: a live list of the objects a query matches, re-run after each write.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private final Field[] sortPath;
    private final Sort sortOrder;
    private List<E> rows;
    private long version;

    RealmResults(RealmQuery<E> query, Field[] sortPath, Sort sortOrder) {
        this.query = query;
        this.sortPath = sortPath;
        this.sortOrder = sortOrder;
    }

    /** The current matches; a new list whenever the store has changed since the last call. */
    List<E> rows() {
        synchronized (RealmStore.LOCK) {
            if (rows == null || version != RealmStore.version) {
                List<E> matches = query.matches();
                if (sortPath != null) {
                    // Stable sort; nulls come first in ascending order.
                    Comparator<E> order = Comparator.comparing(row -> RealmStore.value(row, sortPath),
                            Comparator.nullsFirst(RealmQuery::compare));
                    Collections.sort(matches, sortOrder == Sort.DESCENDING ? order.reversed() : order);
                }
                rows = matches;
                version = RealmStore.version;
            }
            return rows;
        }
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Iterates over the matches as they were when the loop started, so writes in the loop don't shift it. */
    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(rows()).iterator();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(query.clazz, this);
    }

    /** Long for integer fields, Double for floating-point ones; 0 when there are no rows. */
    public Number sum(String fieldName) {
        Field[] path = RealmStore.path(query.clazz, fieldName);
        boolean floating = isFloating(path);
        long longSum = 0;
        double doubleSum = 0;
        for (E row : rows()) {
            Number value = (Number) RealmStore.value(row, path);
            if (value != null) {
                longSum += value.longValue();
                doubleSum += value.doubleValue();
            }
        }
        return floating ? (Number) doubleSum : (Number) longSum;
    }

    /** Long for integer fields, Double for floating-point ones; null when there are no values. */
    public Number max(String fieldName) {
        Field[] path = RealmStore.path(query.clazz, fieldName);
        Number max = null;
        for (E row : rows()) {
            Number value = (Number) RealmStore.value(row, path);
            if (value != null && (max == null || RealmQuery.compare(value, max) > 0)) {
                max = value;
            }
        }
        if (max == null) {
            return null;
        }
        return isFloating(path) ? (Number) max.doubleValue() : (Number) max.longValue();
    }

    public boolean deleteAllFromRealm() {
        List<E> rows = rows();
        RealmStore.delete(rows);
        return !rows.isEmpty();
    }

    private static boolean isFloating(Field[] path) {
        Class<?> type = path[path.length - 1].getType();
        return type == double.class || type == float.class || type == Double.class || type == Float.class;
    }
}
