/*
 * Uploads pending data to the Quanolio API; the only kind handled is the guest's shop
 * subscriptions. sendOldEvents first checks that data collection is enabled and that the
 * application is a QuanolioApplication. It then sends the full list of subscribed shop ids, but
 * only when a shared-preferences flag marks them as changed. The flag is cleared only after a 200
 * reply, so a failed or skipped upload is attempted again on a later call.
 */
package it.quanolio.shopping.util.events.model;

import android.content.Context;

import it.quanolio.shopping.QuanolioApplication;
import it.quanolio.shopping.api.quanolio.IQuanolioApi;
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager;
import it.quanolio.shopping.model.IdWrapper;
import it.quanolio.shopping.repository.IGuestRepository;
import it.quanolio.shopping.sdk.models.Guest;
import it.quanolio.shopping.sdk.util.QuanolioRealm;
import it.quanolio.shopping.util.Constants;
import it.quanolio.shopping.util.SharedPrefs;

import java.io.IOException;
import java.util.stream.Collectors;

import retrofit2.Response;

import org.koin.java.KoinJavaComponent;
import logging.ErrorLogger;

public class OldEvents {

    public static void sendOldEvents(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Nothing is sent while data collection is disabled or when the application context is
        // not an QuanolioApplication.
        if (!Constants.isDataCollectionEnabled(context)
                || !(applicationContext instanceof QuanolioApplication)) {
            return;
        }
        QuanolioRealm.getRealm();
        IQuanolioApi api = KoinJavaComponent.get(IQuanolioApi.class);
        sendSubscriptions(api);
    }

    private static void sendSubscriptions(IQuanolioApi api) {
        // Defaults to false, so nothing is sent until other code sets the flag.
        boolean doSend = SharedPrefs.getBoolean(SharedPrefs.Key.NewSubscriptions, false);
        if (!doSend) {
            return;
        }

        IGuestRepository guestRepository = KoinJavaComponent.get(IGuestRepository.class);
        Guest guest = guestRepository.getLocalGuest(null);
        if (guest == null || !guest.isValid()) {
            return;
        }
        IShopSubscriptionsManager shopSubscriptionsManager = KoinJavaComponent.get(IShopSubscriptionsManager.class);

        try {
            // execute() runs the request synchronously, so the calling thread waits for the
            // network reply.
            Response<?> response = api.guestsIdRelationshipsSubscriptionsPut(guest.getId(),
                    shopSubscriptionsManager.getSubscribedShops().stream().map(shop -> new IdWrapper(shop.getId()))
                            .collect(Collectors.toList()))
                    .execute();

            // A success code other than 200, such as 204, is still logged as a failure and leaves
            // the flag set.
            if (!response.isSuccessful() || response.code() != 200) {
                ErrorLogger.error("ShopsSubscriptions send failed, error code: " + response.code());
                return;
            }
            SharedPrefs.put(SharedPrefs.Key.NewSubscriptions, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
