// Stand-in for the Realm annotation processor's generated proxy of Redemption: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import it.quanolio.shopping.sdk.models.Redemption;

import java.util.Map;
import java.util.Set;

/** A managed Redemption: the schema of the class, and the copies in and out of the Realm. */
public class it_quanolio_shopping_sdk_models_RedemptionRealmProxy extends Redemption implements RealmObjectProxy {

    static final class RedemptionColumnInfo extends ColumnInfo {
        /**
         * Holds no per-field column keys, unlike Realm's generated class, which reads each from
         * the schema.
         */
        RedemptionColumnInfo(OsSchemaInfo schemaInfo) {
            super("Redemption", schemaInfo);
        }
    }

    private transient ProxyState<Redemption> proxyState;

    it_quanolio_shopping_sdk_models_RedemptionRealmProxy() {
        realm$injectObjectContext();
    }

    @Override
    public void realm$injectObjectContext() {
        // Binds no Realm, row or column info, unlike Realm's proxy, which takes them from the
        // object context.
        if (proxyState == null) proxyState = new ProxyState<>(this);
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo.Builder("Redemption")
                .addPersistedProperty("type", RealmFieldType.STRING, false, false)
                .addPersistedProperty("id", RealmFieldType.INTEGER, true, false)
                .addPersistedProperty("reward_id", RealmFieldType.INTEGER, false, false)
                .addPersistedProperty("created_at", RealmFieldType.DATE, false, false)
                .addPersistedProperty("updated_at", RealmFieldType.DATE, false, false)
                .addPersistedProperty("cost", RealmFieldType.INTEGER, false, false)
                .addPersistedProperty("title", RealmFieldType.STRING, false, false)
                .addPersistedProperty("code", RealmFieldType.STRING, false, false)
                .build();
    }

    public static RedemptionColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RedemptionColumnInfo(schemaInfo);
    }

    public static Redemption copyOrUpdate(Realm realm, RedemptionColumnInfo columnInfo, Redemption object, boolean update,
                                   Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Drops flags, so ImportFlag settings do nothing, unlike Realm's generated proxy.
        return ProxyState.copyOrUpdate(realm, columnInfo, object, update, cache);
    }

    public static Redemption createDetachedCopy(Redemption realmObject, int currentDepth, int maxDepth,
                                         Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        return ProxyState.createDetachedCopy(realmObject, currentDepth, maxDepth, cache);
    }
}
