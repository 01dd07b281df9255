// Stand-in for Realm's RealmObjectSchema: the field names of one class, edited by a migration.
package io.realm;

import java.util.LinkedHashSet;
import java.util.Set;

public class RealmObjectSchema {
    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final Set<String> fields = new LinkedHashSet<>();

    RealmObjectSchema() {
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        fields.add(fieldName);
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        fields.remove(fieldName);
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        fields.remove(currentFieldName);
        fields.add(newFieldName);
        return this;
    }

    public boolean hasField(String fieldName) {
        return fields.contains(fieldName);
    }

    /** Indexes only speed up a file's lookups; the in-memory store has none. */
    public RealmObjectSchema addIndex(String fieldName) {
        return this;
    }

    /** The typed store takes primary keys from @PrimaryKey on the model fields. */
    public RealmObjectSchema addPrimaryKey(String fieldName) {
        return this;
    }

    /** With no file there are never stored rows to transform. */
    public RealmObjectSchema transform(Function function) {
        return this;
    }
}
