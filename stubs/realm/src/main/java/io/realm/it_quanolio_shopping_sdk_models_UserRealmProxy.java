// Stand-in for the Realm annotation processor's generated proxy of User: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import it.quanolio.shopping.sdk.models.User;

import java.util.Map;
import java.util.Set;

/** A managed User: the schema of the class, and the copies in and out of the Realm. */
public class it_quanolio_shopping_sdk_models_UserRealmProxy extends User implements RealmObjectProxy, it_quanolio_shopping_sdk_models_UserRealmProxyInterface {

    static final class UserColumnInfo extends ColumnInfo {
        /**
         * No per-field column keys here, unlike Realm's generated class.
         */
        UserColumnInfo(OsSchemaInfo schemaInfo) {
            super("User", schemaInfo);
        }
    }

    private transient ProxyState<User> proxyState;

    it_quanolio_shopping_sdk_models_UserRealmProxy() {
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
        return new OsObjectSchemaInfo.Builder("User")
                .addPersistedProperty("email", RealmFieldType.STRING, false, false)
                .addPersistedProperty("id", RealmFieldType.INTEGER, true, true)
                .addPersistedProperty("password", RealmFieldType.STRING, false, false)
                .addPersistedProperty("type", RealmFieldType.STRING, false, false)
                .build();
    }

    public static UserColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new UserColumnInfo(schemaInfo);
    }

    public static User copyOrUpdate(Realm realm, UserColumnInfo columnInfo, User object, boolean update,
                                   Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Ignores flags, which Realm's generated proxy uses when writing.
        return ProxyState.copyOrUpdate(realm, columnInfo, object, update, cache);
    }

    public static User createDetachedCopy(User realmObject, int currentDepth, int maxDepth,
                                         Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        return ProxyState.createDetachedCopy(realmObject, currentDepth, maxDepth, cache);
    }
}
