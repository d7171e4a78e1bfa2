package it.quanolio.shopping.factory.strategies.parking

import android.app.Activity

interface ParkingStrategy {

    /**
     * True when the parking screen needs a signed-in user.
     */
    val isLoginProtected: Boolean

    fun shouldDisplayParkingButton(): Boolean

    fun goToParking(activity: Activity)
}
