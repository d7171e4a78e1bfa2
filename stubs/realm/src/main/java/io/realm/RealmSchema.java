// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Property;
import io.realm.internal.Table;

import java.util.ArrayList;

/** The stored classes of a Realm; a migration changes them through a DynamicRealm. */
public class RealmSchema {
    private final BaseRealm realm;

    RealmSchema(BaseRealm realm) {
        this.realm = realm;
    }

    public RealmObjectSchema get(String className) {
        Table table = realm.store.tables.get(className);
        return table == null ? null : new RealmObjectSchema(realm, table);
    }

    public boolean contains(String className) {
        return realm.store.tables.containsKey(className);
    }

    public RealmObjectSchema create(String className) {
        realm.store.checkInTransaction();
        // Only a duplicate name is refused here, whereas Realm also rejects an empty or too long
        // class name with IllegalArgumentException.
        if (contains(className)) throw new IllegalArgumentException("Class already exists: " + className);
        Table table = new Table(className);
        realm.store.tables.put(className, table);
        realm.store.changes++;
        return new RealmObjectSchema(realm, table);
    }

    /** Objects and the links to them keep their class under its new name. */
    public RealmObjectSchema rename(String oldClassName, String newClassName) {
        realm.store.checkInTransaction();
        Table table = realm.store.table(oldClassName);
        if (contains(newClassName)) throw new IllegalArgumentException(newClassName + " cannot be used as the new class name; it already exists.");
        realm.store.tables.remove(oldClassName);
        table.name = newClassName;
        realm.store.tables.put(newClassName, table);
        for (Table other : realm.store.tables.values()) {
            for (Property property : other.properties.values()) {
                if (oldClassName.equals(property.linkedClassName)) property.linkedClassName = newClassName;
            }
        }
        realm.store.changes++;
        return new RealmObjectSchema(realm, table);
    }

    /** A class that another class still links to cannot be removed. */
    public void remove(String className) {
        realm.store.checkInTransaction();
        Table table = realm.store.table(className);
        for (Table other : realm.store.tables.values()) {
            for (Property property : other.properties.values()) {
                if (other != table && className.equals(property.linkedClassName)) {
                    throw new IllegalStateException("Class '" + className + "' cannot be removed because '"
                            + other.name + "." + property.name + "' links to it.");
                }
            }
        }
        realm.store.deleteRows(new ArrayList<>(table.rows));
        realm.store.tables.remove(className);
    }

    ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        return ((Realm) realm).columnInfo(clazz);
    }
}
