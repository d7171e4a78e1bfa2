// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm.internal;

import io.realm.RealmFieldType;
import io.realm.RealmModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One Realm "file": its schema version, tables and the managed objects handed out for its rows.
 * It lives in the JVM, one per configuration name. Write transactions take its lock (one writer at
 * a time, as in Realm) and a cancelled transaction restores the state it started from.
 */
public final class OsSharedRealm {
    private static final Map<String, OsSharedRealm> stores = new HashMap<>();

    /** -1 until the file is created by the first open. */
    public long version = -1;
    public final LinkedHashMap<String, Table> tables = new LinkedHashMap<>();
    /** The managed object (proxy) of each row, so that every reader sees the same one. */
    public final Map<Row, RealmModel> proxies = new IdentityHashMap<>();
    public final List<Runnable> commitListeners = new CopyOnWriteArrayList<>();
    /** Grows with every change; live results query again when it moved. */
    public long changes;

    private final ReentrantLock writeLock = new ReentrantLock();
    private Runnable undo;

    public static synchronized OsSharedRealm get(String name) {
        return stores.computeIfAbsent(name, key -> new OsSharedRealm());
    }

    public Table table(String className) {
        Table table = tables.get(className);
        if (table == null) throw new IllegalArgumentException("Class '" + className + "' does not exist in the Realm.");
        return table;
    }

    public void beginTransaction() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
        undo = snapshot();
    }

    public void commitTransaction() {
        checkInTransaction();
        undo = null;
        writeLock.unlock();
        for (Runnable listener : commitListeners) listener.run();
    }

    public void cancelTransaction() {
        checkInTransaction();
        synchronized (this) {
            undo.run();
            changes++;
        }
        undo = null;
        writeLock.unlock();
    }

    public boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    public void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /** Deletes the rows and removes every link and list entry that pointed at them. */
    public synchronized void deleteRows(Collection<Row> deleted) {
        for (Row row : deleted) {
            row.valid = false;
            row.table.rows.remove(row);
            proxies.remove(row);
        }
        for (Table table : tables.values()) {
            for (Property property : table.properties.values()) {
                if (property.type != RealmFieldType.OBJECT && property.type != RealmFieldType.LIST) continue;
                for (Row row : table.rows) {
                    Object value = row.get(property.name);
                    if (value instanceof Row && !((Row) value).valid) row.values.put(property.name, null);
                    if (value instanceof List) ((List<?>) value).removeIf(item -> !((Row) item).valid);
                }
            }
        }
        changes++;
    }

    /** Removes all classes and objects, as when Realm deletes a file that needs a migration. */
    public synchronized void clear() {
        for (Table table : tables.values()) {
            for (Row row : table.rows) row.valid = false;
        }
        tables.clear();
        proxies.clear();
        changes++;
    }

    /** Copies what a transaction may change and returns the action that puts it back. */
    private synchronized Runnable snapshot() {
        Map<String, Table> savedTables = new LinkedHashMap<>(tables);
        Map<Table, Object[]> savedTableState = new HashMap<>();
        Map<Row, Object[]> savedRows = new HashMap<>();
        Map<Row, RealmModel> savedProxies = new IdentityHashMap<>(proxies);
        for (Table table : tables.values()) {
            Map<String, Property> properties = new LinkedHashMap<>();
            table.properties.forEach((name, property) -> properties.put(name, property.copy()));
            savedTableState.put(table, new Object[] {table.name, properties, new ArrayList<>(table.rows)});
            for (Row row : table.rows) {
                Map<String, Object> values = new HashMap<>(row.values);
                values.replaceAll((name, value) -> value instanceof List ? new ArrayList<>((List<?>) value) : value);
                savedRows.put(row, new Object[] {values});
            }
        }
        return () -> {
            List<Row> created = new ArrayList<>();
            for (Table table : tables.values()) created.addAll(table.rows);
            tables.clear();
            tables.putAll(savedTables);
            savedTableState.forEach((table, state) -> {
                table.name = (String) state[0];
                table.properties.clear();
                @SuppressWarnings("unchecked") Map<String, Property> properties = (Map<String, Property>) state[1];
                table.properties.putAll(properties);
                table.rows.clear();
                @SuppressWarnings("unchecked") List<Row> rows = (List<Row>) state[2];
                table.rows.addAll(rows);
            });
            savedRows.forEach((row, state) -> {
                row.values.clear();
                @SuppressWarnings("unchecked") Map<String, Object> values = (Map<String, Object>) state[0];
                row.values.putAll(values);
                row.valid = true;
            });
            for (Row row : created) {
                if (!savedRows.containsKey(row)) row.valid = false;
            }
            savedProxies.forEach(proxies::putIfAbsent);
            proxies.keySet().removeIf(row -> !row.valid);
        };
    }
}
