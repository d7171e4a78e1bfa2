// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import io.realm.internal.Property;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The stored schema of one class. Every change applies to the objects already stored. */
public class RealmObjectSchema {
    /**
     * Only these types can be added here; Realm also accepts long, short, byte, float and byte[]
     * fields, among others, which addField rejects here with IllegalArgumentException.
     */
    private static final Map<Class<?>, RealmFieldType> FIELD_TYPES = new HashMap<>();
    static {
        FIELD_TYPES.put(String.class, RealmFieldType.STRING);
        FIELD_TYPES.put(Integer.class, RealmFieldType.INTEGER);
        FIELD_TYPES.put(int.class, RealmFieldType.INTEGER);
        FIELD_TYPES.put(Boolean.class, RealmFieldType.BOOLEAN);
        FIELD_TYPES.put(boolean.class, RealmFieldType.BOOLEAN);
        FIELD_TYPES.put(Double.class, RealmFieldType.DOUBLE);
        FIELD_TYPES.put(Date.class, RealmFieldType.DATE);
    }

    private final BaseRealm realm;
    private final Table table;

    RealmObjectSchema(BaseRealm realm, Table table) {
        this.realm = realm;
        this.table = table;
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    public String getClassName() {
        return table.name;
    }

    /** Primitive types and REQUIRED make the field required; existing objects get the type's default value. */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        RealmFieldType type = FIELD_TYPES.get(fieldType);
        if (type == null) throw new IllegalArgumentException("Realm doesn't support this field type: " + fieldName + "(" + fieldType + ")");
        List<FieldAttribute> attributeList = Arrays.asList(attributes);
        boolean required = fieldType.isPrimitive() || attributeList.contains(FieldAttribute.REQUIRED);
        add(new Property(fieldName, type, false, required, null, null));
        if (attributeList.contains(FieldAttribute.PRIMARY_KEY)) addPrimaryKey(fieldName);
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        add(new Property(fieldName, RealmFieldType.OBJECT, false, false, objectSchema.getClassName(), null));
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        add(new Property(fieldName, RealmFieldType.LIST, false, false, objectSchema.getClassName(), null));
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        edit(fieldName);
        table.properties.remove(fieldName);
        for (Row row : table.rows) row.values.remove(fieldName);
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        Property property = edit(currentFieldName);
        if (hasField(newFieldName)) throw new IllegalArgumentException("Field already exists in '" + table.name + "': " + newFieldName);
        table.properties.remove(currentFieldName);
        property.name = newFieldName;
        table.properties.put(newFieldName, property);
        for (Row row : table.rows) row.values.put(newFieldName, row.values.remove(currentFieldName));
        return this;
    }

    public boolean hasField(String fieldName) {
        return table.properties.containsKey(fieldName);
    }

    public boolean hasPrimaryKey() {
        return table.primaryKey() != null;
    }

    /** The stored values must be unique. */
    public RealmObjectSchema addPrimaryKey(String fieldName) {
        Property property = edit(fieldName);
        if (hasPrimaryKey()) throw new IllegalStateException("A primary key is already defined in '" + table.name + "'.");
        Set<Object> seen = new HashSet<>();
        for (Row row : table.rows) {
            if (!seen.add(row.get(fieldName))) {
                throw new IllegalArgumentException("Field '" + fieldName + "' of '" + table.name + "' cannot be a primary key: it holds duplicate values.");
            }
        }
        property.primaryKey = true;
        return this;
    }

    public boolean isNullable(String fieldName) {
        return !require(fieldName).required;
    }

    public RealmObjectSchema setNullable(String fieldName, boolean nullable) {
        return setRequired(fieldName, !nullable);
    }

    public boolean isRequired(String fieldName) {
        return require(fieldName).required;
    }

    /** Stored nulls become the type's default value when a field is made required. */
    public RealmObjectSchema setRequired(String fieldName, boolean required) {
        Property property = edit(fieldName);
        if (property.type == RealmFieldType.OBJECT || property.type == RealmFieldType.LIST) {
            throw new IllegalArgumentException("Cannot change the nullability of links and lists: " + fieldName);
        }
        property.required = required;
        for (Row row : table.rows) {
            if (required && row.get(fieldName) == null) row.values.put(fieldName, property.defaultValue());
        }
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        for (Row row : new ArrayList<>(table.rows)) {
            if (row.valid) function.apply(new DynamicRealmObject(realm, row));
        }
        return this;
    }

    private void add(Property property) {
        realm.store.checkInTransaction();
        if (hasField(property.name)) throw new IllegalArgumentException("Field already exists in '" + table.name + "': " + property.name);
        table.properties.put(property.name, property);
        for (Row row : table.rows) row.values.put(property.name, property.defaultValue());
        realm.store.changes++;
    }

    private Property edit(String fieldName) {
        realm.store.checkInTransaction();
        realm.store.changes++;
        return require(fieldName);
    }

    private Property require(String fieldName) {
        Property property = table.properties.get(fieldName);
        if (property == null) throw new IllegalStateException("Field '" + fieldName + "' does not exist in '" + table.name + "'.");
        return property;
    }
}
