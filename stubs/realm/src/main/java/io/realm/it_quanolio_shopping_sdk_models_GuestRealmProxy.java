// Stand-in for the Realm annotation processor's generated proxy of Guest: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import it.quanolio.shopping.sdk.models.Guest;

import java.util.Map;
import java.util.Set;

/** A managed Guest: the schema of the class, and the copies in and out of the Realm. */
public class it_quanolio_shopping_sdk_models_GuestRealmProxy extends Guest implements RealmObjectProxy {

    static final class GuestColumnInfo extends ColumnInfo {
        /**
         * Holds no per-field column keys, unlike Realm's generated class, which looks up every
         * Guest field's column in the schema.
         */
        GuestColumnInfo(OsSchemaInfo schemaInfo) {
            super("Guest", schemaInfo);
        }
    }

    private transient ProxyState<Guest> proxyState;

    it_quanolio_shopping_sdk_models_GuestRealmProxy() {
        realm$injectObjectContext();
    }

    @Override
    public void realm$injectObjectContext() {
        // Only creates the ProxyState and binds no Realm, row or column info, unlike Realm's
        // proxy, which takes them from the object context.
        if (proxyState == null) proxyState = new ProxyState<>(this);
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo.Builder("Guest")
                .addPersistedProperty("id", RealmFieldType.INTEGER, true, true)
                .addPersistedProperty("email", RealmFieldType.STRING, false, false)
                .addPersistedProperty("password", RealmFieldType.STRING, false, false)
                .addPersistedProperty("firstName", RealmFieldType.STRING, false, false)
                .addPersistedProperty("externalId", RealmFieldType.STRING, false, false)
                .addPersistedProperty("type", RealmFieldType.STRING, false, false)
                .addPersistedProperty("allowThirdPartyData", RealmFieldType.BOOLEAN, false, true)
                .addPersistedProperty("balance", RealmFieldType.INTEGER, false, false)
                .addPersistedLinkProperty("actions", RealmFieldType.LIST, "Action")
                .addPersistedLinkProperty("redemptions", RealmFieldType.LIST, "Redemption")
                .addPersistedLinkProperty("tier", RealmFieldType.OBJECT, "Tier")
                .addPersistedLinkProperty("subscriptions", RealmFieldType.LIST, "Shop")
                .addPersistedProperty("shadowProfile", RealmFieldType.BOOLEAN, false, true)
                .addPersistedProperty("shouldConsent", RealmFieldType.BOOLEAN, false, true)
                .addPersistedLinkProperty("vouchers", RealmFieldType.LIST, "Voucher")
                .build();
    }

    public static GuestColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new GuestColumnInfo(schemaInfo);
    }

    public static Guest copyOrUpdate(Realm realm, GuestColumnInfo columnInfo, Guest object, boolean update,
                                   Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // The flags argument is dropped, so ImportFlag settings have no effect here, unlike
        // Realm's generated proxy, which writes with them.
        return ProxyState.copyOrUpdate(realm, columnInfo, object, update, cache);
    }

    public static Guest createDetachedCopy(Guest realmObject, int currentDepth, int maxDepth,
                                         Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        return ProxyState.createDetachedCopy(realmObject, currentDepth, maxDepth, cache);
    }
}
