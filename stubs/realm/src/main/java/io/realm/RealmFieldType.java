// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING,
    DOUBLE,
    DATE,
    OBJECT,
    LIST,
    LINKING_OBJECTS
}
