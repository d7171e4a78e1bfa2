// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import io.realm.internal.Row;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Live results: the query runs again after the Realm changed. Iterators walk a snapshot. */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final RealmQuery<E> query;
    private List<Row> rows;
    private long seenChanges;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    /**
     * Reruns the query once the shared store's change counter moves, so any thread's writes show
     * at once; in Realm, another thread's results change only when its own Realm refreshes.
     */
    private List<Row> rows() {
        synchronized (query.realm.store) {
            if (rows == null || seenChanges != query.realm.store.changes) {
                rows = query.rows();
                seenChanges = query.realm.store.changes;
            }
            return rows;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int location) {
        return (E) query.realm.materialize(rows().get(location));
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return createSnapshot().iterator();
    }

    public RealmResults<E> sort(String fieldName) {
        return query.sorted(fieldName).findAll();
    }

    @Override
    @SuppressWarnings("unchecked")
    public OrderedRealmCollectionSnapshot<E> createSnapshot() {
        List<E> elements = new ArrayList<>();
        for (Row row : rows()) elements.add((E) query.realm.materialize(row));
        return new OrderedRealmCollectionSnapshot<>(elements);
    }

    @Override
    public boolean isValid() {
        return !query.realm.isClosed();
    }

    @Override
    public boolean isManaged() {
        return true;
    }
}
