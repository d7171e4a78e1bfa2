package it.quanolio.shopping.util.events.model;

/**
 * What the app tells about the user and the device.
 */
public interface UserInfoStrategy {

    String getAppVersion();

    String getDeviceName();

    int getGuestId();

    boolean getLocationEnabled();

    boolean getNotificationsAllowed();

    String getOsVersion();

    boolean isLoggedIn();
}
