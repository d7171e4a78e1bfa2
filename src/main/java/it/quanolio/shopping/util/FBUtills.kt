package it.quanolio.shopping.util

import com.facebook.Profile

object FBUtills {

    /**
     * Forgets the Facebook profile (and with it the profile picture) of the guest who signed out.
     */
    fun resetFacebookProfileImage() {
        Profile.setCurrentProfile(null)
    }
}
