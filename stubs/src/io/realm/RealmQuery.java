// Stand-in for Realm's RealmQuery: conditions on the stored objects' fields, ANDed unless joined by or().
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {
    /** A group matches when every condition of one of its or-separated alternatives holds. */
    private static final class Group implements Predicate<Object> {
        final List<List<Predicate<Object>>> alternatives = new ArrayList<>();

        Group() {
            alternatives.add(new ArrayList<Predicate<Object>>());
        }

        @Override
        public boolean test(Object row) {
            for (List<Predicate<Object>> conditions : alternatives) {
                boolean all = true;
                for (Predicate<Object> condition : conditions) {
                    all = all && condition.test(row);
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    final Class<E> clazz;
    private final RealmResults<E> source;
    private final Group root = new Group();
    private final Deque<Group> open = new ArrayDeque<>();

    /** A query over all stored objects of clazz, or over source when it is not null. */
    RealmQuery(Class<E> clazz, RealmResults<E> source) {
        this.clazz = clazz;
        this.source = source;
        open.push(root);
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        final Field[] path = RealmStore.path(clazz, fieldName);
        List<List<Predicate<Object>>> alternatives = open.peek().alternatives;
        alternatives.get(alternatives.size() - 1).add(row -> test.test(RealmStore.value(row, path)));
        return this;
    }

    static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        @SuppressWarnings("unchecked")
        Comparable<Object> comparable = (Comparable<Object>) a;
        return comparable.compareTo(b);
    }

    /**
     * The value's type is never checked against the field's, so a mismatch just matches no rows,
     * whereas Realm throws IllegalArgumentException.
     */
    private RealmQuery<E> equal(String fieldName, Object value) {
        return add(fieldName, v -> v instanceof Number && value instanceof Number
                ? compare(v, value) == 0 : Objects.equals(v, value));
    }

    private RealmQuery<E> compared(String fieldName, Object value, Predicate<Integer> sign) {
        return add(fieldName, v -> v != null && sign.test(compare(v, value)));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return compared(fieldName, from, c -> c >= 0).compared(fieldName, to, c -> c <= 0);
    }

    public RealmQuery<E> between(String fieldName, int from, int to) {
        return compared(fieldName, from, c -> c >= 0).compared(fieldName, to, c -> c <= 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return compared(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return compared(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return compared(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return compared(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return compared(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return compared(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return compared(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return compared(fieldName, value, c -> c <= 0);
    }

    /**
     * A primitive field never reads as null here, so this matches nothing, whereas Realm rejects
     * isNull on a non-nullable field with IllegalArgumentException.
     */
    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, v -> v == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, v -> v != null);
    }

    /**
     * Only String values can match here, so a byte[] or RealmList field never does, whereas Realm
     * also treats a zero-length array or list as empty.
     */
    public RealmQuery<E> isEmpty(String fieldName) {
        return add(fieldName, v -> v instanceof String && ((String) v).isEmpty());
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        return add(fieldName, v -> v instanceof String && !((String) v).isEmpty());
    }

    public RealmQuery<E> beginGroup() {
        open.push(new Group());
        return this;
    }

    public RealmQuery<E> or() {
        open.peek().alternatives.add(new ArrayList<Predicate<Object>>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        Group group = open.pop();
        List<List<Predicate<Object>>> alternatives = open.peek().alternatives;
        alternatives.get(alternatives.size() - 1).add(group);
        return this;
    }

    /** The matching objects now, in store (or source) order. */
    List<E> matches() {
        synchronized (RealmStore.LOCK) {
            List<E> matches = new ArrayList<>();
            for (E row : source == null ? RealmStore.all(clazz) : source.rows()) {
                if (root.test(row)) {
                    matches.add(row);
                }
            }
            return matches;
        }
    }

    public long count() {
        return matches().size();
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return new RealmResults<>(this, RealmStore.path(clazz, fieldName), sortOrder);
    }

    public E findFirst() {
        List<E> matches = matches();
        return matches.isEmpty() ? null : matches.get(0);
    }

    public Number sum(String fieldName) {
        return findAll().sum(fieldName);
    }
}
