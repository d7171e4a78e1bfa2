// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import android.content.Context;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.Property;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The typed Realm. Managed objects are the generated proxies, one per row; their model fields are
 * loaded from the row and their changes written back before the next query or write (and at
 * commit), since no bytecode transformer routes field access to the row here.
 */
public class Realm extends BaseRealm {
    private final Map<Class<? extends RealmModel>, RealmProxyMediator> mediators = new HashMap<>();
    private final Map<String, Class<? extends RealmModel>> classes = new HashMap<>();
    private final Map<Class<? extends RealmModel>, ColumnInfo> columnInfos = new HashMap<>();
    private final OsSchemaInfo schemaInfo;
    private final RealmSchema schema = new RealmSchema(this);

    private Realm(RealmConfiguration configuration, OsSharedRealm store, Collection<OsObjectSchemaInfo> expected) {
        super(configuration, store);
        for (RealmProxyMediator mediator : configuration.getMediators()) {
            for (Class<? extends RealmModel> clazz : mediator.getModelClasses()) {
                mediators.put(clazz, mediator);
                classes.put(mediator.getSimpleClassName(clazz), clazz);
            }
        }
        schemaInfo = new OsSchemaInfo(expected);
    }

    /** The stand-in keeps no files, so the context is not needed. */
    public static synchronized void init(Context context) {
        // A null context is accepted here and only the flag is set, whereas Realm.init rejects a
        // null context with IllegalArgumentException.
        initialized = true;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        List<OsObjectSchemaInfo> expected = new ArrayList<>();
        for (RealmProxyMediator mediator : configuration.getMediators()) {
            expected.addAll(mediator.getExpectedObjectSchemaInfoMap().values());
        }
        OsSharedRealm store = OsSharedRealm.get(configuration.getRealmFileName());
        synchronized (store) {
            open(configuration, store, expected);
        }
        // Every call builds a new Realm over the shared store, while Realm returns the instance it
        // has cached for the same thread and configuration and counts its references.
        return new Realm(configuration, store, expected);
    }

    /** Deletes the file's classes and objects: the next getInstance creates it anew. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        OsSharedRealm store = OsSharedRealm.get(configuration.getRealmFileName());
        // Open instances on this file are not checked, unlike Realm, whose deleteRealm throws
        // IllegalStateException while any instance of the file is still open.
        synchronized (store) {
            boolean existed = store.version >= 0;
            store.clear();
            store.version = -1;
            return existed;
        }
    }

    /** Creates the file, or migrates it, or deletes it, until its schema is the modules' schema. */
    private static void open(RealmConfiguration configuration, OsSharedRealm store, List<OsObjectSchemaInfo> expected) {
        long newVersion = configuration.getSchemaVersion();
        if (store.version < 0) {
            createTables(store, expected);
            store.version = newVersion;
            return;
        }
        if (store.version > newVersion) {
            throw new IllegalArgumentException(String.format("Provided schema version %d is less than last set version %d.", newVersion, store.version));
        }
        if (store.version < newVersion && configuration.getMigration() != null) {
            DynamicRealm dynamicRealm = new DynamicRealm(configuration, store);
            dynamicRealm.beginTransaction();
            try {
                configuration.getMigration().migrate(dynamicRealm, store.version, newVersion);
                dynamicRealm.commitTransaction();
            } catch (RuntimeException | Error e) {
                dynamicRealm.cancelTransaction();
                throw e;
            }
        }
        List<String> errors = schemaErrors(store, expected);
        if (!errors.isEmpty()) {
            if (!configuration.shouldDeleteRealmIfMigrationNeeded()) {
                throw new RealmMigrationNeededException(configuration.getRealmFileName(),
                        "Migration is required due to the following errors:\n- " + String.join("\n- ", errors));
            }
            store.clear();
            createTables(store, expected);
        }
        store.version = newVersion;
    }

    private static void createTables(OsSharedRealm store, List<OsObjectSchemaInfo> expected) {
        for (OsObjectSchemaInfo info : expected) {
            Table table = new Table(info.getClassName());
            for (Property property : info.getProperties()) {
                if (property.type != RealmFieldType.LINKING_OBJECTS) table.properties.put(property.name, property.copy());
            }
            store.tables.put(table.name, table);
        }
        store.changes++;
    }

    private static List<String> schemaErrors(OsSharedRealm store, List<OsObjectSchemaInfo> expected) {
        List<String> errors = new ArrayList<>();
        for (OsObjectSchemaInfo info : expected) {
            Table table = store.tables.get(info.getClassName());
            if (table == null) {
                errors.add("Class '" + info.getClassName() + "' has been added.");
                continue;
            }
            for (Property property : info.getProperties()) {
                Property stored = table.properties.get(property.name);
                if (property.type == RealmFieldType.LINKING_OBJECTS) continue;
                if (stored == null) {
                    errors.add("Property '" + table.name + "." + property.name + "' has been added.");
                } else if (!stored.sameAs(property)) {
                    errors.add("Property '" + table.name + "." + property.name + "' has been changed from '" + stored + "' to '" + property + "'.");
                }
            }
            for (String name : table.properties.keySet()) {
                if (!info.getPropertyMap().containsKey(name)) errors.add("Property '" + table.name + "." + name + "' has been removed.");
            }
        }
        return errors;
    }

    @Override
    public RealmSchema getSchema() {
        return schema;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, className(clazz));
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
    }

    /** Runs the transaction at once on the calling thread, then calls onSuccess. */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        // Nothing is returned, where Realm returns a RealmAsyncTask that can cancel the background
        // work.
        executeTransaction(transaction);
        if (onSuccess != null) onSuccess.onSuccess();
    }

    public <E extends RealmModel> E copyToRealm(E object, ImportFlag... flags) {
        return copy(object, false, flags);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object, ImportFlag... flags) {
        if (object != null && store.table(className(object.getClass())).primaryKey() == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return copy(object, true, flags);
    }

    private <E extends RealmModel> E copy(E object, boolean update, ImportFlag... flags) {
        checkIfValid();
        store.checkInTransaction();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        synchronized (store) {
            sync();
            Set<ImportFlag> flagSet = flags.length == 0 ? EnumSet.noneOf(ImportFlag.class) : EnumSet.copyOf(Arrays.asList(flags));
            E result = mediator(object.getClass()).copyOrUpdate(this, object, update, new IdentityHashMap<>(), flagSet);
            afterWrite();
            return result;
        }
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return copyFromRealm(Collections.singletonList(realmObject)).get(0);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkIfValid();
        List<E> copies = new ArrayList<>();
        synchronized (store) {
            sync();
            Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache = new IdentityHashMap<>();
            for (E object : realmObjects) {
                if (!(object instanceof RealmObjectProxy) || !ProxyState.rowOf(object).valid) {
                    throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
                }
                copies.add(mediator(object.getClass()).createDetachedCopy(object, Integer.MAX_VALUE, cache));
            }
        }
        return copies;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkIfValid();
        store.checkInTransaction();
        synchronized (store) {
            sync();
            store.deleteRows(new ArrayList<>(store.table(className(clazz)).rows));
            afterWrite();
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }

    // --- used by the mediators, proxies, queries and collections of the stand-in ---

    RealmProxyMediator mediator(Class<?> clazz) {
        Class<?> modelClass = RealmObjectProxy.class.isAssignableFrom(clazz) ? clazz.getSuperclass() : clazz;
        RealmProxyMediator mediator = mediators.get(modelClass);
        if (mediator == null) throw new RealmException(modelClass + " is not part of the schema for this Realm.");
        return mediator;
    }

    @SuppressWarnings("unchecked")
    String className(Class<?> clazz) {
        return mediator(clazz).getSimpleClassName((Class<? extends RealmModel>) clazz);
    }

    ColumnInfo columnInfo(Class<? extends RealmModel> clazz) {
        synchronized (columnInfos) {
            return columnInfos.computeIfAbsent(clazz, key -> mediator(key).createColumnInfo(key, schemaInfo));
        }
    }

    /** The managed object of a row: the one already handed out, or a new proxy made by the mediator. */
    @SuppressWarnings("unchecked")
    <E extends RealmModel> E proxyFor(Row row) {
        synchronized (store) {
            RealmModel proxy = store.proxies.get(row);
            if (proxy == null) {
                Class<? extends RealmModel> clazz = classes.get(row.table.name);
                proxy = mediator(clazz).newInstance(clazz, this, row, columnInfo(clazz), false, Collections.emptyList());
                store.proxies.put(row, proxy);
                ProxyState.load(proxy);
            }
            return (E) proxy;
        }
    }

    <E extends RealmModel> E copyOrUpdateChild(E object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        return mediator(object.getClass()).copyOrUpdate(this, object, update, cache, EnumSet.noneOf(ImportFlag.class));
    }

    @Override
    void sync() {
        synchronized (store) {
            boolean changed = false;
            boolean rejected = false;
            Map<RealmModel, RealmObjectProxy> cache = new IdentityHashMap<>();
            for (RealmModel proxy : new ArrayList<>(store.proxies.values())) {
                if (!ProxyState.rowOf(proxy).valid || !ProxyState.isDirty(proxy)) continue;
                if (store.isInTransaction()) {
                    ProxyState.flush(proxy, cache);
                    changed = true;
                } else {
                    rejected = true;
                }
            }
            if (changed || rejected) afterWrite();
            // Realm throws this from the setter itself; here a change made outside a transaction
            // is found only at the next sync, so the exception comes from the later query, write
            // or commit that ran the sync.
            if (rejected) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction "
                        + "(a managed object was changed outside one; the change is dropped).");
            }
        }
    }

    @Override
    Object materialize(Row row) {
        return proxyFor(row);
    }

    @Override
    Map<String, Property> properties(String className) {
        return schemaInfo.getObjectSchemaInfo(className).getPropertyMap();
    }
}
