// Stand-in for the Realm annotation processor's generated proxy of Action: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import it.quanolio.shopping.sdk.models.Action;

import java.util.Map;
import java.util.Set;

/** A managed Action: the schema of the class, and the copies in and out of the Realm. */
public class it_quanolio_shopping_sdk_models_ActionRealmProxy extends Action implements RealmObjectProxy {

    static final class ActionColumnInfo extends ColumnInfo {
        /**
         * Holds no per-field column keys, unlike Realm's generated class, which reads each one
         * from the schema.
         */
        ActionColumnInfo(OsSchemaInfo schemaInfo) {
            super("Action", schemaInfo);
        }
    }

    private transient ProxyState<Action> proxyState;

    it_quanolio_shopping_sdk_models_ActionRealmProxy() {
        realm$injectObjectContext();
    }

    @Override
    public void realm$injectObjectContext() {
        // Binds no Realm, row or column info, unlike Realm, whose proxy takes them from the object
        // context.
        if (proxyState == null) proxyState = new ProxyState<>(this);
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo.Builder("Action")
                .addPersistedProperty("action_type", RealmFieldType.INTEGER, false, false)
                .addPersistedProperty("pretty_name", RealmFieldType.STRING, false, false)
                .addPersistedProperty("region_id", RealmFieldType.INTEGER, false, false)
                .addPersistedProperty("key", RealmFieldType.STRING, false, false)
                .addPersistedProperty("value", RealmFieldType.INTEGER, false, false)
                .addPersistedProperty("created_at", RealmFieldType.DATE, false, false)
                .addPersistedProperty("updated_at", RealmFieldType.DATE, false, false)
                .addPersistedProperty("type", RealmFieldType.STRING, false, false)
                .addPersistedProperty("subjectText", RealmFieldType.STRING, false, false)
                .addPersistedProperty("subject_id", RealmFieldType.INTEGER, false, false)
                .addPersistedProperty("subject_name", RealmFieldType.STRING, false, false)
                .addPersistedProperty("subject_type", RealmFieldType.STRING, false, false)
                .addPersistedProperty("id", RealmFieldType.INTEGER, true, false)
                .build();
    }

    public static ActionColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ActionColumnInfo(schemaInfo);
    }

    public static Action copyOrUpdate(Realm realm, ActionColumnInfo columnInfo, Action object, boolean update,
                                   Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Drops flags, so ImportFlag settings do nothing here, unlike Realm's generated proxy.
        return ProxyState.copyOrUpdate(realm, columnInfo, object, update, cache);
    }

    public static Action createDetachedCopy(Action realmObject, int currentDepth, int maxDepth,
                                         Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        return ProxyState.createDetachedCopy(realmObject, currentDepth, maxDepth, cache);
    }
}
