// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {

    OrderedRealmCollectionSnapshot<E> createSnapshot();

    boolean isValid();

    boolean isManaged();
}
