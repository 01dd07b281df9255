// Stand-in for Realm's DynamicRealm: the untyped Realm a migration edits the schema through.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
