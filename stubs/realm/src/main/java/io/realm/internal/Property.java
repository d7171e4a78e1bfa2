// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

/** One field of a class: in the stored schema (mutable by migrations) or in a proxy's expected schema. */
public final class Property {
    public String name;
    public final RealmFieldType type;
    public boolean primaryKey;
    public boolean required;
    public String linkedClassName;
    public final String linkedPropertyName;

    public Property(String name, RealmFieldType type, boolean primaryKey, boolean required,
                    String linkedClassName, String linkedPropertyName) {
        this.name = name;
        this.type = type;
        this.primaryKey = primaryKey;
        this.required = required;
        this.linkedClassName = linkedClassName;
        this.linkedPropertyName = linkedPropertyName;
    }

    public Property copy() {
        return new Property(name, type, primaryKey, required, linkedClassName, linkedPropertyName);
    }

    public boolean sameAs(Property other) {
        return name.equals(other.name) && type == other.type && primaryKey == other.primaryKey
                && required == other.required && Objects.equals(linkedClassName, other.linkedClassName);
    }

    /** The value a new object, or a field made required, starts with. */
    public Object defaultValue() {
        if (type == RealmFieldType.LIST) return new ArrayList<Row>();
        if (!required) return null;
        switch (type) {
            case INTEGER: return 0L;
            case BOOLEAN: return false;
            case STRING: return "";
            case DOUBLE: return 0d;
            case DATE: return new Date(0);
            default: return null;
        }
    }

    @Override
    public String toString() {
        return name + " " + type + (linkedClassName == null ? "" : "<" + linkedClassName + ">")
                + (primaryKey ? " primary key" : "") + (required ? " required" : " nullable");
    }
}
