// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm.internal;

import java.util.Collection;

/** Where a proxy finds its fields: here, the expected schema of its class. */
public abstract class ColumnInfo {
    private final OsObjectSchemaInfo objectSchemaInfo;

    protected ColumnInfo(String className, OsSchemaInfo schemaInfo) {
        objectSchemaInfo = schemaInfo.getObjectSchemaInfo(className);
    }

    public String getClassName() {
        return objectSchemaInfo.getClassName();
    }

    public Collection<Property> getProperties() {
        return objectSchemaInfo.getProperties();
    }
}
