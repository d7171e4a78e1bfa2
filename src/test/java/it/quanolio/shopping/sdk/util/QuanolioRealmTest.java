/*
 * Exercises the default Realm set up by QuanolioRealm with the Guest, Action, Shop and
 * ShopCategory models. It stores objects with copyToRealmOrUpdate, queries across relations,
 * replaces an object that has the same id, makes a detached copy and deletes. The database file is
 * deleted first, so the run starts empty. The managed object found early is read again after later
 * writes to show that it follows them.
 */
package it.quanolio.shopping.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmList;

import it.quanolio.shopping.sdk.models.Action;
import it.quanolio.shopping.sdk.models.Guest;
import it.quanolio.shopping.sdk.models.Shop;
import it.quanolio.shopping.sdk.models.ShopCategory;

import org.junit.Test;

public class QuanolioRealmTest {

    @Test
    public void storesFindsReplacesCopiesAndDeletesGuestAndShop() {
        QuanolioRealm.setConfiguration(null);
        QuanolioRealm.initialize(null);
        Realm.deleteRealm(QuanolioRealm.getRealm().getConfiguration());
        Realm realm = QuanolioRealm.getRealm();
        Guest guest = new Guest();
        guest.setId(5);
        guest.setEmail("old@example.com");
        Action action = new Action();
        action.setId(1);
        action.setValue(10);
        guest.getActions().add(action);
        // The shop is built from JSON with Gson. The later query on cncEnabled shows that the
        // cnc_enabled key reached the model.
        Shop shop = new Gson().fromJson("{\"id\":3,\"name\":\"Books\",\"active\":true,\"cnc_enabled\":true,"
                + "\"shopcategories\":[{\"id\":8,\"name\":\"Reading\"}]}", Shop.class);
        realm.executeTransaction(r -> {
            r.copyToRealmOrUpdate(guest);
            r.copyToRealmOrUpdate(shop);
        });

        Guest stored = realm.where(Guest.class).equalTo("id", 5).findFirst();
        assertEquals(10, stored.getActions().get(0).getValue());
        // The query follows the category's shops link to match categories with an active shop.
        ShopCategory category = realm.where(ShopCategory.class).equalTo("shops.active", true).findFirst();
        assertEquals("Books", category.getActiveShops().get(0).getName());
        assertEquals(1, realm.where(Shop.class).equalTo("cncEnabled", true).count());

        // Storing again under the same id 5 updates the existing row. The managed object read
        // before then shows the new email and the empty actions list.
        guest.setEmail("new@example.com");
        guest.setActions(new RealmList<>());
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(guest));
        assertEquals(1, realm.where(Guest.class).count());
        assertEquals("new@example.com", stored.getEmail());
        assertTrue(stored.getActions().isEmpty());

        // copyFromRealm gives an unmanaged copy that can still be read after the delete, while the
        // managed object becomes invalid.
        Guest copy = realm.copyFromRealm(stored);
        realm.executeTransaction(r -> r.delete(Guest.class));
        assertFalse(stored.isValid());
        assertNull(realm.where(Guest.class).findFirst());
        assertEquals("new@example.com", copy.getEmail());
    }
}
