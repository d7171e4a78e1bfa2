// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The schema a generated proxy expects for its class. */
public class OsObjectSchemaInfo {
    private final String className;
    private final Map<String, Property> properties = new LinkedHashMap<>();

    private OsObjectSchemaInfo(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public Collection<Property> getProperties() {
        return properties.values();
    }

    public Map<String, Property> getPropertyMap() {
        return properties;
    }

    public static class Builder {
        private final OsObjectSchemaInfo info;

        public Builder(String className) {
            info = new OsObjectSchemaInfo(className);
        }

        public Builder addPersistedProperty(String name, RealmFieldType type, boolean isPrimaryKey, boolean isRequired) {
            info.properties.put(name, new Property(name, type, isPrimaryKey, isRequired, null, null));
            return this;
        }

        public Builder addPersistedLinkProperty(String name, RealmFieldType type, String linkedClassName) {
            info.properties.put(name, new Property(name, type, false, false, linkedClassName, null));
            return this;
        }

        public Builder addComputedLinkProperty(String name, String linkedClassName, String linkedPropertyName) {
            info.properties.put(name, new Property(name, RealmFieldType.LINKING_OBJECTS, false, false, linkedClassName, linkedPropertyName));
            return this;
        }

        public OsObjectSchemaInfo build() {
            return info;
        }
    }
}
