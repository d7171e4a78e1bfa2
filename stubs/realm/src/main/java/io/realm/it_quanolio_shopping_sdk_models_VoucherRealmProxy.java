// Stand-in for the Realm annotation processor's generated proxy of Voucher: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import it.quanolio.shopping.sdk.models.Voucher;

import java.util.Map;
import java.util.Set;

/** A managed Voucher: the schema of the class, and the copies in and out of the Realm. */
public class it_quanolio_shopping_sdk_models_VoucherRealmProxy extends Voucher implements RealmObjectProxy, it_quanolio_shopping_sdk_models_VoucherRealmProxyInterface {

    /**
     * Unlike Realm's generated column info, which looks up a column key in the schema for each
     * persisted property, this one keeps no per-field keys.
     */
    static final class VoucherColumnInfo extends ColumnInfo {
        VoucherColumnInfo(OsSchemaInfo schemaInfo) {
            super("Voucher", schemaInfo);
        }
    }

    private transient ProxyState<Voucher> proxyState;

    it_quanolio_shopping_sdk_models_VoucherRealmProxy() {
        realm$injectObjectContext();
    }

    @Override
    public void realm$injectObjectContext() {
        if (proxyState == null) proxyState = new ProxyState<>(this);
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo.Builder("Voucher")
                .addPersistedProperty("description", RealmFieldType.STRING, false, false)
                .addPersistedProperty("expires", RealmFieldType.STRING, false, false)
                .addPersistedProperty("icon", RealmFieldType.STRING, false, false)
                .addPersistedProperty("id", RealmFieldType.STRING, true, false)
                .addPersistedLinkProperty("image", RealmFieldType.OBJECT, "Media")
                .addPersistedProperty("location", RealmFieldType.STRING, false, false)
                .addPersistedProperty("name", RealmFieldType.STRING, false, false)
                .addPersistedProperty("type", RealmFieldType.STRING, false, false)
                .build();
    }

    public static VoucherColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new VoucherColumnInfo(schemaInfo);
    }

    /**
     * The flags argument is ignored in this stub, whereas Realm's generated proxy passes its
     * import flags on to the copy or update it makes.
     */
    public static Voucher copyOrUpdate(Realm realm, VoucherColumnInfo columnInfo, Voucher object, boolean update,
                                   Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return ProxyState.copyOrUpdate(realm, columnInfo, object, update, cache);
    }

    public static Voucher createDetachedCopy(Voucher realmObject, int currentDepth, int maxDepth,
                                         Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        return ProxyState.createDetachedCopy(realmObject, currentDepth, maxDepth, cache);
    }
}
