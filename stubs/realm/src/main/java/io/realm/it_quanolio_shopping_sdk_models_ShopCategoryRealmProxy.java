// Stand-in for the Realm annotation processor's generated proxy of ShopCategory: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import it.quanolio.shopping.sdk.models.ShopCategory;

import java.util.Map;
import java.util.Set;

/** A managed ShopCategory: the schema of the class, and the copies in and out of the Realm. */
public class it_quanolio_shopping_sdk_models_ShopCategoryRealmProxy extends ShopCategory implements RealmObjectProxy {

    static final class ShopCategoryColumnInfo extends ColumnInfo {
        /**
         * Keeps no column key per field, unlike Realm's generated class.
         */
        ShopCategoryColumnInfo(OsSchemaInfo schemaInfo) {
            super("ShopCategory", schemaInfo);
        }
    }

    private transient ProxyState<ShopCategory> proxyState;

    it_quanolio_shopping_sdk_models_ShopCategoryRealmProxy() {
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
        return new OsObjectSchemaInfo.Builder("ShopCategory")
                .addPersistedProperty("id", RealmFieldType.INTEGER, true, true)
                .addPersistedProperty("name", RealmFieldType.STRING, false, false)
                .addPersistedProperty("created_at", RealmFieldType.DATE, false, false)
                .addPersistedProperty("updated_at", RealmFieldType.DATE, false, false)
                .addComputedLinkProperty("shops", "Shop", "shopcategories")
                .build();
    }

    public static ShopCategoryColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ShopCategoryColumnInfo(schemaInfo);
    }

    public static ShopCategory copyOrUpdate(Realm realm, ShopCategoryColumnInfo columnInfo, ShopCategory object, boolean update,
                                   Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Ignores flags, which Realm's generated proxy uses when writing fields.
        return ProxyState.copyOrUpdate(realm, columnInfo, object, update, cache);
    }

    public static ShopCategory createDetachedCopy(ShopCategory realmObject, int currentDepth, int maxDepth,
                                         Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        return ProxyState.createDetachedCopy(realmObject, currentDepth, maxDepth, cache);
    }
}
