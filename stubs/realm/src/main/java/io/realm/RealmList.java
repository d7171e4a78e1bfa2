// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import java.util.ArrayList;

/**
 * A list field of a model. Unmanaged it is a plain list; in a managed object it holds managed
 * objects, and what is added to it is copied into the Realm when the object is written back.
 */
public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {
    /** Set when the list belongs to a managed object. */
    transient BaseRealm realm;

    public RealmList() {
    }

    @Override
    public OrderedRealmCollectionSnapshot<E> createSnapshot() {
        return new OrderedRealmCollectionSnapshot<>(this);
    }

    @Override
    public boolean isValid() {
        return realm == null || !realm.isClosed();
    }

    @Override
    public boolean isManaged() {
        return realm != null;
    }
}
