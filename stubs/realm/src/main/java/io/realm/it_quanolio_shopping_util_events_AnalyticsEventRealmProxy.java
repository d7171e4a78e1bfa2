// Stand-in for the Realm annotation processor's generated proxy of AnalyticsEvent: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import it.quanolio.shopping.util.events.AnalyticsEvent;

import java.util.Map;
import java.util.Set;

/** A managed AnalyticsEvent: the schema of the class, and the copies in and out of the Realm. */
public class it_quanolio_shopping_util_events_AnalyticsEventRealmProxy extends AnalyticsEvent implements RealmObjectProxy {

    /**
     * Unlike Realm's generated column info, which looks up a column key in the schema for each
     * persisted property, this one keeps no per-field keys.
     */
    static final class AnalyticsEventColumnInfo extends ColumnInfo {
        AnalyticsEventColumnInfo(OsSchemaInfo schemaInfo) {
            super("AnalyticsEvent", schemaInfo);
        }
    }

    private transient ProxyState<AnalyticsEvent> proxyState;

    it_quanolio_shopping_util_events_AnalyticsEventRealmProxy() {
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
        return new OsObjectSchemaInfo.Builder("AnalyticsEvent")
                .addPersistedProperty("type", RealmFieldType.STRING, false, false)
                .addPersistedProperty("screen", RealmFieldType.STRING, false, false)
                .addPersistedProperty("name", RealmFieldType.STRING, false, false)
                .addPersistedProperty("detail", RealmFieldType.STRING, false, false)
                .addPersistedProperty("entityId", RealmFieldType.INTEGER, false, false)
                .addPersistedProperty("points", RealmFieldType.INTEGER, false, false)
                .addPersistedProperty("totalPoints", RealmFieldType.INTEGER, false, false)
                .addPersistedProperty("duration", RealmFieldType.INTEGER, false, false)
                .build();
    }

    public static AnalyticsEventColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new AnalyticsEventColumnInfo(schemaInfo);
    }

    /**
     * The flags argument is ignored in this stub, whereas Realm's generated proxy passes its
     * import flags on to the copy or update it makes.
     */
    public static AnalyticsEvent copyOrUpdate(Realm realm, AnalyticsEventColumnInfo columnInfo, AnalyticsEvent object, boolean update,
                                   Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return ProxyState.copyOrUpdate(realm, columnInfo, object, update, cache);
    }

    public static AnalyticsEvent createDetachedCopy(AnalyticsEvent realmObject, int currentDepth, int maxDepth,
                                         Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        return ProxyState.createDetachedCopy(realmObject, currentDepth, maxDepth, cache);
    }
}
