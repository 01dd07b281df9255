// Stand-in for Realm's Sort: the order findAllSorted returns results in.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
