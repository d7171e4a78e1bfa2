// Stand-in for Realm Java: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.Property;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The realm, row and column info of one managed object, taken from BaseRealm.objectContext when
 * its proxy is constructed; and the copying between model fields and rows that the generated
 * proxies delegate to.
 */
public final class ProxyState<E extends RealmModel> {
    private static final Map<Class<?>, Map<String, Field>> fields = new ConcurrentHashMap<>();

    private final BaseRealm realm;
    private final Row row;
    private final ColumnInfo columnInfo;

    public ProxyState(E model) {
        BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        realm = context.getRealm();
        row = context.getRow();
        columnInfo = context.getColumnInfo();
    }

    public BaseRealm getRealm$realm() {
        return realm;
    }

    public Row getRow$realm() {
        return row;
    }

    static ProxyState<?> of(Object object) {
        return ((RealmObjectProxy) object).realmGet$proxyState();
    }

    static Row rowOf(Object object) {
        return of(object).row;
    }

    /** Fills a managed object's model fields from its row. */
    static void load(RealmModel proxy) {
        // Realm's generated accessors read the native row on every call; here the model fields
        // hold copies taken from the row, so a managed object shows a write only after load runs
        // again, as reloadAll does after each commit, cancel or delete.
        ProxyState<?> state = of(proxy);
        Realm realm = (Realm) state.realm;
        for (Property property : state.columnInfo.getProperties()) {
            Object value = state.row.get(property.name);
            switch (property.type) {
                case OBJECT:
                    write(proxy, property.name, value == null ? null : realm.proxyFor((Row) value));
                    break;
                case LIST:
                    @SuppressWarnings("unchecked") RealmList<Object> list = (RealmList<Object>) read(proxy, property.name);
                    if (list == null) {
                        list = new RealmList<>();
                        write(proxy, property.name, list);
                    }
                    list.clear();
                    list.realm = realm;
                    for (Object item : (List<?>) value) list.add(realm.proxyFor((Row) item));
                    break;
                case LINKING_OBJECTS:
                    write(proxy, property.name, new RealmQuery<>(realm, property.linkedClassName)
                            .linkingTo(property.linkedPropertyName, state.row).findAll());
                    break;
                default:
                    write(proxy, property.name, copyValue(value));
            }
        }
    }

    /** After a write every managed object of the store shows its row again; deleted ones are let go. */
    static void reloadAll(OsSharedRealm store) {
        synchronized (store) {
            store.proxies.values().removeIf(proxy -> !rowOf(proxy).valid);
            for (RealmModel proxy : new ArrayList<>(store.proxies.values())) {
                if (rowOf(proxy).valid) load(proxy);
            }
        }
    }

    /** True when a managed object's fields no longer match its row. */
    static boolean isDirty(RealmModel proxy) {
        ProxyState<?> state = of(proxy);
        for (Property property : state.columnInfo.getProperties()) {
            Object field = read(proxy, property.name);
            Object stored = state.row.get(property.name);
            switch (property.type) {
                case LINKING_OBJECTS:
                    break;
                case OBJECT:
                    if (field == null ? stored != null : !(field instanceof RealmObjectProxy) || rowOf(field) != stored) return true;
                    break;
                case LIST:
                    if (field == null) return true;
                    List<?> rows = (List<?>) stored;
                    List<?> items = (List<?>) field;
                    if (items.size() != rows.size()) return true;
                    for (int i = 0; i < items.size(); i++) {
                        if (!(items.get(i) instanceof RealmObjectProxy) || rowOf(items.get(i)) != rows.get(i)) return true;
                    }
                    break;
                default:
                    if (!Objects.equals(toStored(null, property, field, true, null), stored)) return true;
            }
        }
        return false;
    }

    /** Writes a managed object's fields into its row. */
    static void flush(RealmModel proxy, Map<RealmModel, RealmObjectProxy> cache) {
        ProxyState<?> state = of(proxy);
        for (Property property : state.columnInfo.getProperties()) {
            if (property.type == RealmFieldType.LINKING_OBJECTS) continue;
            Object value = toStored((Realm) state.realm, property, read(proxy, property.name), true, cache);
            // Realm's generated setter throws this as soon as a primary key field of a managed
            // object is set; here the new value stays in the field unnoticed until the object is
            // flushed.
            if (property.primaryKey && !Objects.equals(value, state.row.get(property.name))) {
                throw new RealmException("Primary key field '" + property.name + "' cannot be changed after object was created.");
            }
            state.row.values.put(property.name, value);
        }
    }

    /** What copyToRealm[OrUpdate] does for one object: find its row by primary key or add one, then copy every field. */
    @SuppressWarnings("unchecked")
    static <E extends RealmModel> E copyOrUpdate(Realm realm, ColumnInfo columnInfo, E object, boolean update,
                                                 Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && of(object).realm.store == realm.store) return object;
        RealmObjectProxy cached = cache.get(object);
        if (cached != null) return (E) cached;
        Table table = realm.store.table(columnInfo.getClassName());
        Property primaryKey = table.primaryKey();
        Row row = null;
        if (primaryKey != null) {
            Object key = toStored(realm, primaryKey, read(object, primaryKey.name), update, cache);
            row = table.findByPrimaryKey(key);
            if (row != null && !update) throw new IllegalArgumentException("Primary key value already exists: " + key);
        }
        if (row == null) row = table.addRow();
        E proxy = realm.proxyFor(row);
        cache.put(object, (RealmObjectProxy) proxy);
        for (Property property : columnInfo.getProperties()) {
            if (property.type == RealmFieldType.LINKING_OBJECTS) continue;
            row.values.put(property.name, toStored(realm, property, read(object, property.name), update, cache));
        }
        return proxy;
    }

    /** What copyFromRealm does for one managed object: an unmanaged model object, links followed to maxDepth. */
    @SuppressWarnings("unchecked")
    static <E extends RealmModel> E createDetachedCopy(E realmObject, int currentDepth, int maxDepth,
                                                       Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) return null;
        RealmObjectProxy.CacheData<RealmModel> cached = cache.get(realmObject);
        E copy;
        if (cached == null) {
            try {
                copy = (E) realmObject.getClass().getSuperclass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RealmException("Cannot create an unmanaged " + realmObject.getClass().getSuperclass(), e);
            }
            cache.put(realmObject, new RealmObjectProxy.CacheData<>(currentDepth, copy));
        } else {
            if (currentDepth >= cached.minDepth) return (E) cached.object;
            copy = (E) cached.object;
            cached.minDepth = currentDepth;
        }
        ProxyState<?> state = of(realmObject);
        Realm realm = (Realm) state.realm;
        for (Property property : state.columnInfo.getProperties()) {
            Object value = state.row.get(property.name);
            switch (property.type) {
                case LINKING_OBJECTS:
                    break;
                case OBJECT:
                    write(copy, property.name, value == null ? null
                            : createDetachedCopy(realm.proxyFor((Row) value), currentDepth + 1, maxDepth, cache));
                    break;
                case LIST:
                    RealmList<RealmModel> list = null;
                    if (currentDepth < maxDepth) {
                        list = new RealmList<>();
                        for (Object item : (List<?>) value) {
                            list.add(createDetachedCopy(realm.proxyFor((Row) item), currentDepth + 1, maxDepth, cache));
                        }
                    }
                    write(copy, property.name, list);
                    break;
                default:
                    write(copy, property.name, copyValue(value));
            }
        }
        return copy;
    }

    /** A field value as the row keeps it; linked objects are copied into the realm first. */
    private static Object toStored(Realm realm, Property property, Object value, boolean update,
                                   Map<RealmModel, RealmObjectProxy> cache) {
        if (value == null && property.type != RealmFieldType.OBJECT) {
            if (property.type == RealmFieldType.LIST) return new ArrayList<Row>();
            if (property.required) throw new IllegalArgumentException("Trying to set non-nullable field '" + property.name + "' to null.");
            return null;
        }
        switch (property.type) {
            case OBJECT:
                return value == null ? null : rowOf(realm.copyOrUpdateChild((RealmModel) value, update, cache));
            case LIST:
                List<Row> rows = new ArrayList<>();
                for (Object item : (List<?>) value) rows.add(rowOf(realm.copyOrUpdateChild((RealmModel) item, update, cache)));
                return rows;
            case INTEGER:
                return ((Number) value).longValue();
            case DOUBLE:
                return ((Number) value).doubleValue();
            default:
                return copyValue(value);
        }
    }

    /** Dates are mutable: neither the rows nor the objects handed out share them. */
    static Object copyValue(Object value) {
        return value instanceof Date ? new Date(((Date) value).getTime()) : value;
    }

    private static Field field(Class<?> clazz, String name) {
        Map<String, Field> byName = fields.computeIfAbsent(clazz, key -> new ConcurrentHashMap<>());
        Field field = byName.get(name);
        if (field == null) {
            for (Class<?> c = clazz; c != null && field == null; c = c.getSuperclass()) {
                try {
                    field = c.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
            if (field == null) throw new RealmException("Field '" + name + "' not found in " + clazz);
            field.setAccessible(true);
            byName.put(name, field);
        }
        return field;
    }

    private static Object read(Object object, String name) {
        try {
            return field(object.getClass(), name).get(object);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot read " + name, e);
        }
    }

    private static void write(Object object, String name, Object value) {
        Field field = field(object.getClass(), name);
        Class<?> type = field.getType();
        if (value instanceof Long && type != long.class && type != Long.class) value = ((Long) value).intValue();
        if (value == null && type.isPrimitive()) return;
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot write " + name, e);
        }
    }
}
