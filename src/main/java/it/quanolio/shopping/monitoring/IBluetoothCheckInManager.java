package it.quanolio.shopping.monitoring;

import io.reactivex.Observable;

/**
 * Scans for the malls' beacons to check the guest in.
 */
public interface IBluetoothCheckInManager {

    void startScanning();

    void stopScanning();

    /**
     * The check-ins made while scanning, as they come.
     */
    Observable<RegionCheckInResult> observeCheckIns();
}
