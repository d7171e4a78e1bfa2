package it.quanolio.shopping.model;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import it.quanolio.shopping.sdk.models.modules.NoMigrationModule;

public class AppRealm {

    public static final String APP_REALM = "app_realm_inject";

    private static RealmConfiguration configuration;

    public static Realm getRealm(Context context) {
        if (configuration == null) {
            Realm.init(context);
            configuration = new RealmConfiguration.Builder()
                    .name("app.realm")
                    .schemaVersion(2)
                    .deleteRealmIfMigrationNeeded()
                    .modules(new NoMigrationModule())
                    .build();
        }
        return Realm.getInstance(configuration);
    }
}
