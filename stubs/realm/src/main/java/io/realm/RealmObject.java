// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

public abstract class RealmObject implements RealmModel {

    /** Unmanaged objects are always valid; a managed one until it is deleted. */
    public final boolean isValid() {
        return !(this instanceof RealmObjectProxy) || ProxyState.rowOf(this).valid;
    }

    public final void deleteFromRealm() {
        if (!(this instanceof RealmObjectProxy)) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        Row row = ProxyState.rowOf(this);
        if (!row.valid) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        ((RealmObjectProxy) this).realmGet$proxyState().getRealm$realm().deleteRow(row);
    }
}
