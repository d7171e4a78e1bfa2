// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import io.realm.internal.OsSharedRealm;
import io.realm.internal.Property;
import io.realm.internal.Row;

import java.util.Map;

/** A Realm seen through class and field names, with an editable schema: what a migration gets. */
public class DynamicRealm extends BaseRealm {
    private final RealmSchema schema = new RealmSchema(this);

    DynamicRealm(RealmConfiguration configuration, OsSharedRealm store) {
        super(configuration, store);
    }

    /** Opens the file as it is stored, without the modules' schema; a new file gets the configured version. */
    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        OsSharedRealm store = OsSharedRealm.get(configuration.getRealmFileName());
        synchronized (store) {
            if (store.version < 0) store.version = configuration.getSchemaVersion();
        }
        return new DynamicRealm(configuration, store);
    }

    @Override
    public RealmSchema getSchema() {
        return schema;
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        checkIfValid();
        if (!schema.contains(className)) {
            throw new IllegalArgumentException("Class does not exist in the Realm and cannot be queried: " + className);
        }
        return new RealmQuery<>(this, className);
    }

    public DynamicRealmObject createObject(String className) {
        checkIfValid();
        store.checkInTransaction();
        Row row = store.table(className).addRow();
        store.changes++;
        return new DynamicRealmObject(this, row);
    }

    @Override
    Object materialize(Row row) {
        return new DynamicRealmObject(this, row);
    }

    @Override
    Map<String, Property> properties(String className) {
        return store.table(className).properties;
    }
}
