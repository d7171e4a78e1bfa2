// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/** The elements of a collection at the time it was taken; later writes do not change it. */
public class OrderedRealmCollectionSnapshot<E> extends ArrayList<E> implements OrderedRealmCollection<E> {

    OrderedRealmCollectionSnapshot(Collection<E> elements) {
        super(elements);
    }

    @Override
    public OrderedRealmCollectionSnapshot<E> createSnapshot() {
        return this;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isManaged() {
        return true;
    }
}
