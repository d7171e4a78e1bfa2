package it.quanolio.shopping.sdk.util;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import it.quanolio.shopping.sdk.models.modules.MigrationRequiredModule;

/**
 * Holds the one Realm configuration shared by all callers through static state.
 */
public class QuanolioRealm {

    private static RealmConfiguration configuration = null;

    /**
     * @return a Realm instance bound to the shared configuration
     */
    public static Realm getRealm() {
        // The configuration comes from either initialize or setConfiguration; without one, every
        // call fails.
        if (configuration == null) {
            throw new RuntimeException("Missing call to QuanolioRealm.initialize(Context context)");
        }
        return Realm.getInstance(configuration);
    }

    /**
     * The method to call in order to initialize the internal on-disk storage system
     * @param context the required Android context
     */
    public static void initialize(final Context context) {
        // Only the first call has any effect. If setConfiguration ran first, this returns without
        // calling Realm.init.
        if (configuration != null) {
            return;
        }
        Realm.init(context);

        // The schema version has to equal the version that the last QuanolioMigration step reaches.
        // Files on disk at a lower version are run through that migration when opened.
        configuration = new RealmConfiguration
                .Builder()
                .schemaVersion(72)
                .migration(new QuanolioMigration())
                .addModule(new MigrationRequiredModule())
                .build();
    }

    /**
     * the method that allows external code to set the initial configuration
     * from the outside
     * @param conf the configuration to set
     */
    public static void setConfiguration(final RealmConfiguration conf) {
        // Replaces the configuration without any check, even after initialize. Passing null makes
        // getRealm fail again.
        configuration = conf;
    }
}
