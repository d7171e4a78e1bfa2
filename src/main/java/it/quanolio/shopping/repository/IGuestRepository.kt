package it.quanolio.shopping.repository

import io.reactivex.p_2
import io.reactivex.y_2
import io.realm.w_2
import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.sdk.models.Action
import it.quanolio.shopping.sdk.models.Guest

interface IGuestRepository {
    /**
     * Every realm defaults to null; GuestRepository then uses its own current-thread realm
     * instead.
     */
    fun addActionToLocalGuest(newAction: Action, realm: w_2? = null)

    fun createAnonymousGuest(): y_2<Guest>

    fun createGuest(credentials: SignUpCredentials): y_2<Guest>

    fun getLocalGuest(realm: w_2? = null): Guest?

    fun markPointsSpent(points: Int, realm: w_2? = null)

    fun observeGuest(): p_2<Guest>

    fun refreshGuest(): y_2<Guest>

    fun setLocalGuest(guest: Guest, realm: w_2? = null)

    fun updateGuest(updatedProperties: Map<String, Any?>): y_2<Guest>
}
