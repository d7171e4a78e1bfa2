// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import io.realm.internal.Property;
import io.realm.internal.Row;

import java.util.Date;

/** A stored object seen through field names, as a migration sees it. */
public class DynamicRealmObject {
    private final BaseRealm realm;
    private final Row row;

    DynamicRealmObject(BaseRealm realm, Row row) {
        this.realm = realm;
        this.row = row;
    }

    /** Integers come back as Long, links as DynamicRealmObject, lists as RealmList of them. */
    @SuppressWarnings("unchecked")
    public <E> E get(String fieldName) {
        Property property = property(fieldName);
        Object value = row.get(fieldName);
        switch (property.type) {
            case OBJECT:
                return (E) (value == null ? null : new DynamicRealmObject(realm, (Row) value));
            case LIST:
                RealmList<DynamicRealmObject> list = new RealmList<>();
                for (Object item : (Iterable<?>) value) list.add(new DynamicRealmObject(realm, (Row) item));
                return (E) list;
            default:
                return (E) ProxyState.copyValue(value);
        }
    }

    public String getString(String fieldName) {
        return (String) typed(fieldName, RealmFieldType.STRING);
    }

    public boolean getBoolean(String fieldName) {
        return (Boolean) typed(fieldName, RealmFieldType.BOOLEAN);
    }

    public int getInt(String fieldName) {
        return ((Long) typed(fieldName, RealmFieldType.INTEGER)).intValue();
    }

    public void setValue(String fieldName, Object value) {
        realm.store.checkInTransaction();
        Property property = property(fieldName);
        Object stored = value;
        if (value == null) {
            if (property.required) throw new IllegalArgumentException("Trying to set non-nullable field '" + fieldName + "' to null.");
        } else if (property.type == RealmFieldType.INTEGER && value instanceof Number) {
            stored = ((Number) value).longValue();
        } else if (property.type == RealmFieldType.DOUBLE && value instanceof Number) {
            stored = ((Number) value).doubleValue();
        } else if (property.type == RealmFieldType.OBJECT && value instanceof DynamicRealmObject) {
            stored = ((DynamicRealmObject) value).row;
        } else if (!(property.type == RealmFieldType.STRING && value instanceof String
                || property.type == RealmFieldType.BOOLEAN && value instanceof Boolean
                || property.type == RealmFieldType.DATE && value instanceof Date)) {
            // A String given for a number or boolean field is rejected here. Realm's setValue
            // instead tries to convert such a String to the field's type.
            throw new IllegalArgumentException("Field '" + fieldName + "' of type " + property.type + " cannot hold " + value.getClass());
        }
        row.values.put(fieldName, ProxyState.copyValue(stored));
        realm.store.changes++;
    }

    public void setBoolean(String fieldName, boolean value) {
        setValue(fieldName, value);
    }

    public void setInt(String fieldName, int value) {
        setValue(fieldName, value);
    }

    public void setString(String fieldName, String value) {
        setValue(fieldName, value);
    }

    public void deleteFromRealm() {
        realm.deleteRow(row);
    }

    private Object typed(String fieldName, RealmFieldType type) {
        Property property = property(fieldName);
        if (property.type != type) throw new IllegalArgumentException("Field '" + fieldName + "' is not of type " + type + " but " + property.type);
        return row.get(fieldName);
    }

    private Property property(String fieldName) {
        Property property = row.table.properties.get(fieldName);
        if (property == null) throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in '" + row.table.name + "'.");
        return property;
    }
}
