/*
 * Declares the guest store. Local reads and writes take an optional Realm that defaults to null,
 * and a caller may pass one to share its transaction. Network operations return Single<Guest>, and
 * observeGuest streams updates.
 */
package it.quanolio.shopping.repository

import io.reactivex.Observable
import io.reactivex.Single
import io.realm.Realm
import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.sdk.models.Action
import it.quanolio.shopping.sdk.models.Guest

interface IGuestRepository {
    fun addActionToLocalGuest(newAction: Action, realm: Realm? = null)

    fun createAnonymousGuest(): Single<Guest>

    fun createGuest(credentials: SignUpCredentials): Single<Guest>

    fun getLocalGuest(realm: Realm? = null): Guest?

    fun markPointsSpent(points: Int, realm: Realm? = null)

    fun observeGuest(): Observable<Guest>

    fun refreshGuest(): Single<Guest>

    fun setLocalGuest(guest: Guest, realm: Realm? = null)

    fun updateGuest(updatedProperties: Map<String, Any?>): Single<Guest>
}
