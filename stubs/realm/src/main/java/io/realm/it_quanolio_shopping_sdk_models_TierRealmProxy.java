// Stand-in for the Realm annotation processor's generated proxy of Tier: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import it.quanolio.shopping.sdk.models.Tier;

import java.util.Map;
import java.util.Set;

/** A managed Tier: the schema of the class, and the copies in and out of the Realm. */
public class it_quanolio_shopping_sdk_models_TierRealmProxy extends Tier implements RealmObjectProxy {

    static final class TierColumnInfo extends ColumnInfo {
        /**
         * No per-field column keys here, unlike Realm's generated class.
         */
        TierColumnInfo(OsSchemaInfo schemaInfo) {
            super("Tier", schemaInfo);
        }
    }

    private transient ProxyState<Tier> proxyState;

    it_quanolio_shopping_sdk_models_TierRealmProxy() {
        realm$injectObjectContext();
    }

    @Override
    public void realm$injectObjectContext() {
        // Creates only the ProxyState; Realm's proxy also binds its Realm, row and column info.
        if (proxyState == null) proxyState = new ProxyState<>(this);
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo.Builder("Tier")
                .addPersistedProperty("name", RealmFieldType.STRING, false, false)
                .addPersistedProperty("icon", RealmFieldType.STRING, false, false)
                .addPersistedProperty("progress", RealmFieldType.INTEGER, false, false)
                .addPersistedProperty("goal", RealmFieldType.INTEGER, false, false)
                .build();
    }

    public static TierColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new TierColumnInfo(schemaInfo);
    }

    public static Tier copyOrUpdate(Realm realm, TierColumnInfo columnInfo, Tier object, boolean update,
                                   Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Ignores flags, which Realm's generated proxy uses when writing.
        return ProxyState.copyOrUpdate(realm, columnInfo, object, update, cache);
    }

    public static Tier createDetachedCopy(Tier realmObject, int currentDepth, int maxDepth,
                                         Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        return ProxyState.createDetachedCopy(realmObject, currentDepth, maxDepth, cache);
    }
}
