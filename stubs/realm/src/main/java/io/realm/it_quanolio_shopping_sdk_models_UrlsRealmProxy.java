// Stand-in for the Realm annotation processor's generated proxy of Urls: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import it.quanolio.shopping.sdk.models.Urls;

import java.util.Map;
import java.util.Set;

/** A managed Urls: the schema of the class, and the copies in and out of the Realm. */
public class it_quanolio_shopping_sdk_models_UrlsRealmProxy extends Urls implements RealmObjectProxy, it_quanolio_shopping_sdk_models_UrlsRealmProxyInterface {

    static final class UrlsColumnInfo extends ColumnInfo {
        /**
         * No per-field column keys here, unlike Realm's generated class.
         */
        UrlsColumnInfo(OsSchemaInfo schemaInfo) {
            super("Urls", schemaInfo);
        }
    }

    private transient ProxyState<Urls> proxyState;

    it_quanolio_shopping_sdk_models_UrlsRealmProxy() {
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
        return new OsObjectSchemaInfo.Builder("Urls")
                .addPersistedProperty("original", RealmFieldType.STRING, true, false)
                .addPersistedProperty("large", RealmFieldType.STRING, false, false)
                .addPersistedProperty("mobile", RealmFieldType.STRING, false, false)
                .addPersistedProperty("thumbnail", RealmFieldType.STRING, false, false)
                .build();
    }

    public static UrlsColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new UrlsColumnInfo(schemaInfo);
    }

    public static Urls copyOrUpdate(Realm realm, UrlsColumnInfo columnInfo, Urls object, boolean update,
                                   Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Ignores flags, which Realm's generated proxy uses when writing.
        return ProxyState.copyOrUpdate(realm, columnInfo, object, update, cache);
    }

    public static Urls createDetachedCopy(Urls realmObject, int currentDepth, int maxDepth,
                                         Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        return ProxyState.createDetachedCopy(realmObject, currentDepth, maxDepth, cache);
    }
}
