/*
 * Checks that an analytics event written through EventRealm is read back from it and does not
 * appear in the app's main realm. It also checks that the SDK realm, once its configuration is set
 * to null and it is initialized again, refuses a query for AnalyticsEvent.
 */
package it.quanolio.shopping.util.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import io.realm.Realm;
import io.realm.exceptions.RealmException;

import it.quanolio.shopping.model.AppRealm;
import it.quanolio.shopping.sdk.util.QuanolioRealm;

import org.junit.Test;

public class EventRealmTest {

    @Test
    public void keepsAnalyticsEventsApartFromTheMainRealm() {
        // Both realm files are deleted first, so rows left from earlier runs cannot change what
        // findFirst and count see.
        Realm.deleteRealm(EventRealm.getRealm(null).getConfiguration());
        Realm.deleteRealm(AppRealm.getRealm(null).getConfiguration());
        EventRealm.getRealm(null).executeTransaction(r -> r.copyToRealm(
                new AnalyticsEvent(AnalyticsEvent.TypeEnum.CLICKED_TOS, AnalyticsEvent.ScreenEnum.MORE)));

        AnalyticsEvent stored = EventRealm.getRealm(null).where(AnalyticsEvent.class).findFirst();
        assertEquals(AnalyticsEvent.TypeEnum.CLICKED_TOS, stored.getType());
        assertEquals(0, AppRealm.getRealm(null).where(AnalyticsEvent.class).count());
        QuanolioRealm.setConfiguration(null);
        QuanolioRealm.initialize(null);
        assertThrows(RealmException.class, () -> QuanolioRealm.getRealm().where(AnalyticsEvent.class));
    }
}
