package it.quanolio.shopping.sdk.models.modules;

import io.realm.annotations.RealmModule;

import it.quanolio.shopping.util.events.AnalyticsEvent;

/**
 * The models of the analytics Realm, which is deleted rather than migrated when its schema changes.
 */
@RealmModule(classes = {AnalyticsEvent.class})
public class NoMigrationModule {
}
