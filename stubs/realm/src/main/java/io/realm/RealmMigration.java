// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
