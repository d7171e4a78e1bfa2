// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY,
    REQUIRED
}
