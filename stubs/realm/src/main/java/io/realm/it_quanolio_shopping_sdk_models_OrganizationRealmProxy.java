// Stand-in for the Realm annotation processor's generated proxy of Organization: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import it.quanolio.shopping.sdk.models.Organization;

import java.util.Map;
import java.util.Set;

/** A managed Organization: the schema of the class, and the copies in and out of the Realm. */
public class it_quanolio_shopping_sdk_models_OrganizationRealmProxy extends Organization implements RealmObjectProxy {

    static final class OrganizationColumnInfo extends ColumnInfo {
        /**
         * Stores just the class name and no column key per field, unlike Realm's generated class,
         * which looks each field up in the schema.
         */
        OrganizationColumnInfo(OsSchemaInfo schemaInfo) {
            super("Organization", schemaInfo);
        }
    }

    private transient ProxyState<Organization> proxyState;

    it_quanolio_shopping_sdk_models_OrganizationRealmProxy() {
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
        return new OsObjectSchemaInfo.Builder("Organization")
                .addPersistedProperty("id", RealmFieldType.INTEGER, true, true)
                .addPersistedProperty("name", RealmFieldType.STRING, false, false)
                .addPersistedProperty("url", RealmFieldType.STRING, false, false)
                .addPersistedLinkProperty("shops", RealmFieldType.LIST, "Shop")
                .addPersistedLinkProperty("shopCategories", RealmFieldType.LIST, "ShopCategory")
                .addPersistedProperty("supportEmail", RealmFieldType.STRING, false, false)
                .addPersistedProperty("mapUrl", RealmFieldType.STRING, false, false)
                .addPersistedProperty("address", RealmFieldType.STRING, false, false)
                .addPersistedProperty("parkingUrl", RealmFieldType.STRING, false, false)
                .addPersistedProperty("consentUrl", RealmFieldType.STRING, false, false)
                .addPersistedProperty("consentDialogText", RealmFieldType.STRING, false, false)
                .addPersistedProperty("requirePhoneVerification", RealmFieldType.BOOLEAN, false, false)
                .addPersistedProperty("hasQrCodes", RealmFieldType.BOOLEAN, false, false)
                .addPersistedProperty("redemptionTimer", RealmFieldType.INTEGER, false, false)
                .addPersistedProperty("created_at", RealmFieldType.DATE, false, false)
                .addPersistedProperty("updated_at", RealmFieldType.DATE, false, false)
                .build();
    }

    public static OrganizationColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new OrganizationColumnInfo(schemaInfo);
    }

    public static Organization copyOrUpdate(Realm realm, OrganizationColumnInfo columnInfo, Organization object, boolean update,
                                   Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // The flags argument is not passed on, so ImportFlag settings change nothing here, unlike
        // Realm's generated proxy.
        return ProxyState.copyOrUpdate(realm, columnInfo, object, update, cache);
    }

    public static Organization createDetachedCopy(Organization realmObject, int currentDepth, int maxDepth,
                                         Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        return ProxyState.createDetachedCopy(realmObject, currentDepth, maxDepth, cache);
    }
}
