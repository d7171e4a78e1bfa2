/*
 * Hands out Realm instances for a separate database file, events.realm. The configuration is built
 * on the first call and cached statically for later calls, and a schema change deletes the stored
 * events instead of migrating them.
 */
package it.quanolio.shopping.util.events;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import it.quanolio.shopping.sdk.models.modules.NoMigrationModule;

public class EventRealm {

    private static RealmConfiguration configuration;

    public static Realm getRealm(final Context context) {
        Realm.init(context);
        if(configuration == null) {
            Realm.init(context);
            configuration = new RealmConfiguration.Builder()
                    .name("events.realm")
                    .schemaVersion(1)
                    .modules(new NoMigrationModule())
                    .deleteRealmIfMigrationNeeded()
                    .build();
        }
        return Realm.getInstance(configuration);
    }
}
