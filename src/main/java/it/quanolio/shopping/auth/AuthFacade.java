/*
 * Keeps login state as a session token in SharedPrefs and builds logout and the first-signup
 * reward on top of it; services are fetched from Koin at call time. newSession stores the token
 * and isLoggedIn checks it. logOut swaps in an anonymous guest, clears local user data, calls the
 * server logout and only after that removes the token. attemptFirstLoginAction looks in Realm for
 * a stored action of type 2; when none exists it posts one, adds the returned action to the local
 * guest, reports the signup and shows a dialog whose dismissal calls the optional listener.
 */
package it.quanolio.shopping.auth;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import io.realm.Realm;

import it.quanolio.shopping.R;
import it.quanolio.shopping.api.quanolio.IQuanolioApi;
import it.quanolio.shopping.api.model.auth.Session;
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker;
import it.quanolio.shopping.monitoring.IBluetoothCheckInManager;
import it.quanolio.shopping.repository.ICacheCleaner;
import it.quanolio.shopping.repository.IGuestRepository;
import it.quanolio.shopping.sdk.models.Action;
import it.quanolio.shopping.sdk.models.Guest;
import it.quanolio.shopping.sdk.util.QuanolioRealm;
import it.quanolio.shopping.services.content.NetworkCallbackListener;
import it.quanolio.shopping.ui.signup.ISignInSignUpManager;
import it.quanolio.shopping.util.SharedPrefs;
import it.quanolio.shopping.util.events.AnalyticsEvent;
import it.quanolio.shopping.util.events.model.Events;
import it.quanolio.shopping.util.pluralization.Plural;
import it.quanolio.shopping.util.pluralization.PluralType;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.koin.java.KoinJavaComponent;

import logging.ErrorLogger;

import io.reactivex.schedulers.Schedulers;

import com.facebook.login.LoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import okhttp3.ResponseBody;

public class AuthFacade {

    /**
     * Run when the signup-reward dialog from attemptFirstLoginAction is dismissed; it is not
     * called when that method returns early or the request fails.
     */
    public interface OnOkClickListener {
        void onOkClicked();
    }

    /**
     * Same as the two-argument form with no listener, so nothing runs when the dialog closes.
     */
    public static void attemptFirstLoginAction(Context context) {
        attemptFirstLoginAction(context, null);
    }

    private static void clearSignUpManager() {
        KoinJavaComponent.<ISignInSignUpManager>get(ISignInSignUpManager.class).clear();
    }

    /**
     * Returns the stored token, or null when none has been saved or it has been removed.
     */
    @Nullable
    public static String getSession() {
        return SharedPrefs.getString(SharedPrefs.Key.SESSION);
    }

    /**
     * Both null and an empty string count as no session.
     */
    private static Boolean hasSession() {
        return (getSession() != null && !getSession().equals(""));
    }

    /**
     * Login state rests only on the stored token, not on the local guest or any server check.
     */
    public static boolean isLoggedIn() {
        return hasSession();
    }

    /**
     * The logged-out event fires before any other step, so it is recorded even if the steps below
     * fail. A failure of any step reaches the listener once, as -1, which is not an HTTP status.
     */
    public static void logOut(NetworkCallbackListener listener) {
        Events.loggedOut();

        IGuestRepository guestRepository = KoinJavaComponent.get(IGuestRepository.class);
        IQuanolioApi api = KoinJavaComponent.get(IQuanolioApi.class);

        // switch to an anonymous guest locally first, then log out on the server
        guestRepository.createAnonymousGuest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(guest -> {
                    // The local guest has already been replaced by now, so this check only decides
                    // whether the local cleanup and the server logout run.
                    if (!isLoggedIn()) {
                        // ends the chain: the failure reaches the listener once, below
                        throw new IllegalStateException("not signed in");
                    } else {
                        KoinJavaComponent.<IBluetoothCheckInManager>get(IBluetoothCheckInManager.class).stopScanning();
                        LoginManager.getInstance().logOut();
                        removeUserSharedPrefs();
                        guestRepository.setLocalGuest(guest, null);

                        // Tracking is stopped here and started again in the server-logout
                        // callbacks below, whether the server logout succeeds or fails.
                        KoinJavaComponent.<IAggregateTracker>get(IAggregateTracker.class).stopTracking();
                    }
                })
                .flatMapCompletable(guest -> {
                    // Runs only after the local cleanup above. The subscriber's success handler is
                    // empty because the success work is done in doOnComplete.
                    return api
                            .logout()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnComplete(() -> {
                                // Only this success path removes the token, so after a failed
                                // server logout isLoggedIn still returns true.
                                removeSession();
                                clearSignUpManager();
                                // The listener is told of success only after the token and sign-up
                                // state are cleared.
                                listener.requestComplete();

                                KoinJavaComponent.<IAggregateTracker>get(IAggregateTracker.class).startTracking();
                            })
                            .doOnError(t -> KoinJavaComponent.<IAggregateTracker>get(IAggregateTracker.class).startTracking());
                }).subscribe(() -> {

        }, t -> listener.requestFailed(-1));
    }


    /**
     * Stores just the token from the session; the rest of the Session object is not kept.
     */
    public static void newSession(Session session) {
        SharedPrefs.put(SharedPrefs.Key.SESSION, session.getToken());
    }

    private static void removeSession() {
        SharedPrefs.removeKey(SharedPrefs.Key.SESSION);
    }

    /**
     * Does not remove the session token, which logOut removes only after the server logout
     * completes.
     */
    private static void removeUserSharedPrefs() {
        KoinJavaComponent.<ICacheCleaner>get(ICacheCleaner.class).clearAll();

        SharedPrefs.removeKey(SharedPrefs.Key.ViewedReservation);
        SharedPrefs.removeKey(SharedPrefs.Key.GUEST_APPROVED_TO_SHARE_CONTACT);
        SharedPrefs.removeKey(SharedPrefs.Key.PARKING_CONSENT_GRANTED);
        SharedPrefs.removeKey(SharedPrefs.Key.MOVIES_LIST);
        SharedPrefs.removeKey(SharedPrefs.Key.MOVIES_LIST_OBTAIN_DATE);

    }


    /**
     * Nothing is returned; the outcome shows only as the dialog, the log messages and the listener
     * call when the dialog closes.
     */
    public static void attemptFirstLoginAction(Context context, OnOkClickListener onClick) {
        Realm realm = QuanolioRealm.getRealm();
        // A stored action of type 2 means the reward was already given, so the check stops a
        // second reward without any network call.
        final boolean hasAlreadyBeenRewardedPoints = realm
                .where(Action.class)
                .equalTo("action_type", 2)
                .count() > 0;
        if (hasAlreadyBeenRewardedPoints) {
            ErrorLogger.info("the user has already bean rewarded points");
            return;
        }
        IQuanolioApi api = KoinJavaComponent.get(IQuanolioApi.class);
        IGuestRepository guestRepository = KoinJavaComponent.get(IGuestRepository.class);

        // A new action of type 2 is the request sent to the server; its reply is what gets stored
        // locally.
        Action action = new Action();
        action.setAction_type(2);

        // The request runs asynchronously through enqueue, and the realm fetched above is used
        // again inside its callback.
        api.actionsPost(action)
                .enqueue(new Callback<Action>() {
                    @Override
                    public void onResponse(@NonNull Call<Action> call, @NonNull Response<Action> response) {
                        // Only status 200 counts as success; another 2xx code such as 201 falls
                        // into the else branch below.
                        if (response.isSuccessful() && response.body() != null && response.code() == 200) {
                            // The write goes inside a Realm transaction, and the guest is read
                            // only after it so that it already holds the new action.
                            realm.executeTransaction(r -> guestRepository.addActionToLocalGuest(response.body(), r));

                            final Guest localGuest = guestRepository.getLocalGuest(null);

                            // Signup tracking is skipped when no local guest is stored, but the
                            // points event and the dialog still follow.
                            if (localGuest != null) {
                                KoinJavaComponent.<IAggregateTracker>get(IAggregateTracker.class).signup(localGuest);
                            }
                            // The 10 points reported here and shown in the dialog are fixed
                            // values, not read from the server response.
                            Events.earnedPoints(10, AnalyticsEvent.EarnedPointsType.SIGNUP, 10, null, null);

                            // The message is filled with two plural forms of the points word, one
                            // counted with 10 and one uncounted.
                            new AlertDialog.Builder(context)
                                    .setTitle(R.string.signed_up_title)
                                    .setMessage(String.format(
                                            context.getString(R.string.signed_up_message),
                                            Plural.Companion.points(new PluralType.Counted(10)),
                                            Plural.Companion.points(new PluralType.NonCounted()))
                                    )
                                    .setOnDismissListener(dialog -> {
                                        // Dismissal covers both the OK button and any other way
                                        // the dialog closes, so the listener runs once whichever
                                        // way it is closed.
                                        if (onClick != null) {
                                            onClick.onOkClicked();
                                        }
                                    })
                                    .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                                        // the dismiss listener above runs onOkClicked
                                        dialogInterface.dismiss();

                                    })
                                    .show();

                        } else {
                            // On a non-200 reply the listener is never called and the local guest
                            // is left unchanged.
                            ErrorLogger.error("Attempted fresh login, failed");

                            try {
                                ResponseBody errorBody = response.errorBody();
                                // A 2xx answer has no error body.
                                if (errorBody != null) ErrorLogger.error(errorBody.string());
                            } catch (IOException e) {
                                ErrorLogger.logError(e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Action> call, @NonNull Throwable t) {
                        // A network failure is only logged; nothing is retried and the listener is
                        // not called.
                        ErrorLogger.error("Attempted fresh login, failed");
                    }
                });
    }

}
