// Stand-in for the Realm annotation processor's generated proxy of Shop: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import it.quanolio.shopping.sdk.models.Shop;

import java.util.Map;
import java.util.Set;

/** A managed Shop: the schema of the class, and the copies in and out of the Realm. */
public class it_quanolio_shopping_sdk_models_ShopRealmProxy extends Shop implements RealmObjectProxy {

    static final class ShopColumnInfo extends ColumnInfo {
        /**
         * Stores just the class name and no column key per field, unlike Realm's generated class,
         * which looks each field up in the schema.
         */
        ShopColumnInfo(OsSchemaInfo schemaInfo) {
            super("Shop", schemaInfo);
        }
    }

    private transient ProxyState<Shop> proxyState;

    it_quanolio_shopping_sdk_models_ShopRealmProxy() {
        realm$injectObjectContext();
    }

    @Override
    public void realm$injectObjectContext() {
        // Only creates the ProxyState and binds no Realm, row or column info, unlike Realm's
        // proxy, which reads them from the object context.
        if (proxyState == null) proxyState = new ProxyState<>(this);
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo.Builder("Shop")
                .addPersistedProperty("id", RealmFieldType.INTEGER, true, true)
                .addPersistedProperty("name", RealmFieldType.STRING, false, false)
                .addPersistedProperty("description", RealmFieldType.STRING, false, false)
                .addPersistedProperty("phone", RealmFieldType.STRING, false, false)
                .addPersistedProperty("homepage", RealmFieldType.STRING, false, false)
                .addPersistedProperty("email", RealmFieldType.STRING, false, false)
                .addPersistedProperty("facebook", RealmFieldType.STRING, false, false)
                .addPersistedProperty("locationId", RealmFieldType.STRING, false, false)
                .addPersistedLinkProperty("shopcategories", RealmFieldType.LIST, "ShopCategory")
                .addPersistedLinkProperty("image", RealmFieldType.OBJECT, "Media")
                .addPersistedLinkProperty("logo", RealmFieldType.OBJECT, "Media")
                .addPersistedLinkProperty("directions", RealmFieldType.OBJECT, "Media")
                .addPersistedProperty("cncEnabled", RealmFieldType.BOOLEAN, false, true)
                .addPersistedProperty("active", RealmFieldType.BOOLEAN, false, true)
                .addPersistedProperty("hoursPlain", RealmFieldType.STRING, false, false)
                .addPersistedProperty("hoursJson", RealmFieldType.STRING, false, false)
                .addPersistedProperty("created_at", RealmFieldType.DATE, false, false)
                .addPersistedProperty("updated_at", RealmFieldType.DATE, false, false)
                .build();
    }

    public static ShopColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ShopColumnInfo(schemaInfo);
    }

    public static Shop copyOrUpdate(Realm realm, ShopColumnInfo columnInfo, Shop object, boolean update,
                                   Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // The flags argument is not passed on, so ImportFlag settings change nothing here, unlike
        // Realm's generated proxy.
        return ProxyState.copyOrUpdate(realm, columnInfo, object, update, cache);
    }

    public static Shop createDetachedCopy(Shop realmObject, int currentDepth, int maxDepth,
                                         Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        return ProxyState.createDetachedCopy(realmObject, currentDepth, maxDepth, cache);
    }
}
