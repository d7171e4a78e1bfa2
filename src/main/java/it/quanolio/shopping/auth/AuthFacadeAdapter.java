/*
 * Implements IAuthFacadeAdapter by forwarding to AuthFacade's static methods. logOutAndRestart
 * hands AuthFacade.logOut a callback, and the relaunch happens only once that callback reports the
 * request complete.
 */
package it.quanolio.shopping.auth;

import android.content.Context;
import android.content.Intent;

import it.quanolio.shopping.QuanolioApplication;
import it.quanolio.shopping.services.content.NetworkCallbackListener;

public class AuthFacadeAdapter implements IAuthFacadeAdapter {

    @Override
    public boolean isLoggedIn() {
        return AuthFacade.isLoggedIn();
    }

    /**
     * After the logout the app starts again from its launcher, with a fresh task.
     */
    @Override
    public void logOutAndRestart() {
        AuthFacade.logOut(new NetworkCallbackListener() {
            @Override
            public void requestComplete() {
                Context context = QuanolioApplication.getAppContext();
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // NEW_TASK is required because an application context, not an activity, starts the
                // activity. CLEAR_TASK removes the screens left from before the logout.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }

            @Override
            public void requestFailed(int errorCode) {
            }
        });
    }
}
