// Stand-in for the Realm annotation processor's generated proxy of Media: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import it.quanolio.shopping.sdk.models.Media;

import java.util.Map;
import java.util.Set;

/** A managed Media: the schema of the class, and the copies in and out of the Realm. */
public class it_quanolio_shopping_sdk_models_MediaRealmProxy extends Media implements RealmObjectProxy {

    static final class MediaColumnInfo extends ColumnInfo {
        /**
         * Keeps no column key per field, unlike Realm's generated class.
         */
        MediaColumnInfo(OsSchemaInfo schemaInfo) {
            super("Media", schemaInfo);
        }
    }

    private transient ProxyState<Media> proxyState;

    it_quanolio_shopping_sdk_models_MediaRealmProxy() {
        realm$injectObjectContext();
    }

    @Override
    public void realm$injectObjectContext() {
        // Sets up only the ProxyState; Realm's proxy also binds its Realm, row and column info
        // here.
        if (proxyState == null) proxyState = new ProxyState<>(this);
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo.Builder("Media")
                .addPersistedProperty("name", RealmFieldType.STRING, false, false)
                .addPersistedLinkProperty("urls", RealmFieldType.OBJECT, "Urls")
                .addPersistedProperty("width", RealmFieldType.INTEGER, false, true)
                .addPersistedProperty("height", RealmFieldType.INTEGER, false, true)
                .addPersistedProperty("type", RealmFieldType.STRING, false, false)
                .addPersistedProperty("id", RealmFieldType.INTEGER, true, true)
                .build();
    }

    public static MediaColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new MediaColumnInfo(schemaInfo);
    }

    public static Media copyOrUpdate(Realm realm, MediaColumnInfo columnInfo, Media object, boolean update,
                                   Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Ignores flags, which Realm's generated proxy uses when writing.
        return ProxyState.copyOrUpdate(realm, columnInfo, object, update, cache);
    }

    public static Media createDetachedCopy(Media realmObject, int currentDepth, int maxDepth,
                                         Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        return ProxyState.createDetachedCopy(realmObject, currentDepth, maxDepth, cache);
    }
}
