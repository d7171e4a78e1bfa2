/*
 * Answers questions about the device, the app and the user for the events code through the
 * UserInfoStrategy interface. It reads Android system services and build constants through the
 * context given at construction. Guest and login state come from other app components, looked up
 * at call time.
 */
package it.quanolio.shopping.util.events;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import it.quanolio.shopping.auth.AuthFacade;
import it.quanolio.shopping.repository.IGuestRepository;
import it.quanolio.shopping.sdk.models.Guest;
import it.quanolio.shopping.util.events.model.UserInfoStrategy;

import org.koin.java.KoinJavaComponent;

public class UserInformationStrategy implements UserInfoStrategy {

    private final Context context;

    public UserInformationStrategy(Context context) {
        this.context = context;
    }

    @Override
    public String getAppVersion() {
        // Reads the version name of this app's own package; if the lookup fails, the stack trace
        // is printed and null is returned.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getDeviceName() {
        // Manufacturer and model joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    @Override
    public int getGuestId() {
        // The repository is fetched from Koin on each call rather than held in a field.
        IGuestRepository guestRepository = KoinJavaComponent.get(IGuestRepository.class);
        Guest guest = guestRepository.getLocalGuest(null);
        // -1 stands for no locally stored guest.
        return guest != null ? guest.getId() : -1;
    }

    @Override
    public boolean getLocationEnabled() {
        LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (service == null) return false;
        boolean gpsEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Location counts as enabled when either the GPS or the network provider is on.
        return gpsEnabled || networkEnabled;
    }

    @Override
    public boolean getNotificationsAllowed() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public boolean isLoggedIn() {
        return AuthFacade.isLoggedIn();
    }
}
