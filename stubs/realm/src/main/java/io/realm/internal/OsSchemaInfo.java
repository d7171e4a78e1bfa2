// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm.internal;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** The expected schemas of all classes of a Realm, by class name. */
public class OsSchemaInfo {
    private final Map<String, OsObjectSchemaInfo> infos = new HashMap<>();

    public OsSchemaInfo(Collection<OsObjectSchemaInfo> objectSchemaInfoList) {
        for (OsObjectSchemaInfo info : objectSchemaInfoList) {
            infos.put(info.getClassName(), info);
        }
    }

    public OsObjectSchemaInfo getObjectSchemaInfo(String className) {
        OsObjectSchemaInfo info = infos.get(className);
        if (info == null) throw new IllegalArgumentException("Class '" + className + "' is not in the schema.");
        return info;
    }
}
