// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.Property;
import io.realm.internal.Row;

import java.io.Closeable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** What Realm and DynamicRealm share: the configuration, the store and transactions. */
public abstract class BaseRealm implements Closeable {
    static boolean initialized;

    /** The realm, row and column info that a proxy being constructed picks up. */
    static final ThreadLocal<RealmObjectContext> objectContext = ThreadLocal.withInitial(RealmObjectContext::new);

    final RealmConfiguration configuration;
    final OsSharedRealm store;
    private boolean closed;

    BaseRealm(RealmConfiguration configuration, OsSharedRealm store) {
        this.configuration = configuration;
        this.store = store;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public abstract RealmSchema getSchema();

    public void beginTransaction() {
        checkIfValid();
        store.beginTransaction();
    }

    public void commitTransaction() {
        sync();
        store.commitTransaction();
    }

    public void cancelTransaction() {
        store.cancelTransaction();
        ProxyState.reloadAll(store);
    }

    public boolean isInTransaction() {
        return store.isInTransaction();
    }

    /** Every instance of a store already sees its latest state, so there is nothing to fetch. */
    public void refresh() {
        if (isInTransaction()) throw new IllegalStateException("Cannot refresh a Realm instance inside a transaction.");
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    void checkIfValid() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    /** Writes pending changes of managed objects into their rows (only Realm hands out managed objects). */
    void sync() {
    }

    /** After a write: later reads query again, managed objects show their rows. */
    void afterWrite() {
        store.changes++;
        ProxyState.reloadAll(store);
    }

    void deleteRow(Row row) {
        checkIfValid();
        store.checkInTransaction();
        sync();
        store.deleteRows(Collections.singletonList(row));
        afterWrite();
    }

    /** The object a query hands out for a row. */
    abstract Object materialize(Row row);

    /** The fields a query may name in a class (for Realm, the modules' schema with its computed links). */
    abstract Map<String, Property> properties(String className);

    public static final class RealmObjectContext {
        private BaseRealm realm;
        private Row row;
        private ColumnInfo columnInfo;

        public void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
            this.realm = realm;
            this.row = row;
            this.columnInfo = columnInfo;
        }

        BaseRealm getRealm() {
            return realm;
        }

        Row getRow() {
            return row;
        }

        ColumnInfo getColumnInfo() {
            return columnInfo;
        }

        public void clear() {
            realm = null;
            row = null;
            columnInfo = null;
        }
    }
}
