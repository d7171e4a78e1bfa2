package it.quanolio.shopping.repository

import io.reactivex.p_2
import io.reactivex.y_2
import io.realm.w_2
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.sdk.models.Action
import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.sdk.models.Redemption
import it.quanolio.shopping.sdk.models.Tier
import it.quanolio.shopping.sdk.models.Voucher
import it.quanolio.shopping.sdk.util.QuanolioRealm
import w6.a_2

/**
 * Holds the last guest pushed to observers; every local write below ends by emitting the updated
 * guest through currentGuest.
 */
class GuestRepository(private val api: IQuanolioApi) : IGuestRepository {
    private val currentGuest = a_2.e<Guest>()

    private fun addNewActionAndUpdateLocalGuest(realm: w_2, action: Action) {
        realm.x0(action)

        // With no local guest nothing is changed or emitted. Example: balance 100, tier progress
        // 40, action.value 20 gives 120 and 60; a null tier leaves progress alone.
        getLocalGuest(realm)?.apply {
            actions?.add(action)
            balance = balance + action.value
            tier?.apply {
                progress = progress + action.value
            }
        }?.also { updatedGuest ->
            emitGuestUpdate(updatedGuest)
        }
    }

    private fun deleteCurrentGuest(realm: w_2) {
        realm.C0(Guest::class.java)
        realm.C0(Action::class.java)
        realm.C0(Redemption::class.java)
        realm.C0(Voucher::class.java)
        realm.C0(Tier::class.java)
    }

    private fun emitGuestUpdate(guest: Guest) {
        currentGuest.onNext(getCurrentThreadRealm().q0(guest))
    }

    private fun getCurrentThreadRealm(): w_2 =
        QuanolioRealm.getRealm().apply {
            if (!W()) b0()
        }

    private fun replaceGuest(realm: w_2, guest: Guest): Guest {
        // Runs before x0 so the previous guest's actions, redemptions, vouchers and tiers are not
        // left beside the new guest.
        deleteCurrentGuest(realm)
        return realm.x0(guest)
    }

    private fun updateGuestBalance(realm: w_2, points: Int) {
        // Only balance drops; tier progress is untouched. Example: balance 100, points 30 gives
        // 70.
        getLocalGuest(realm)?.apply {
            balance = balance - points
        }?.also { updatedGuest ->
            emitGuestUpdate(updatedGuest)
        }
    }

    override fun addActionToLocalGuest(newAction: Action, realm: w_2?) {
        // A supplied realm is used as is; with null, the work runs inside D0 on the current
        // thread's realm.
        realm?.let {
            addNewActionAndUpdateLocalGuest(it, newAction)
        } ?: getCurrentThreadRealm().also {
            it.D0 { realm ->
                addNewActionAndUpdateLocalGuest(realm, newAction)
            }
        }
    }

    override fun createAnonymousGuest() = api.createAnonymousGuest()

    override fun createGuest(credentials: SignUpCredentials) = api.createGuest(credentials)

    override fun getLocalGuest(realm: w_2?): Guest? =
        (realm?.M0(Guest::class.java) ?: getCurrentThreadRealm().M0(Guest::class.java)).n()

    override fun markPointsSpent(points: Int, realm: w_2?) {
        realm?.let {
            updateGuestBalance(it, points)
        } ?: getCurrentThreadRealm().also {
            it.D0 { realm ->
                updateGuestBalance(realm, points)
            }
        }
    }

    override fun observeGuest(): p_2<Guest> {
        return currentGuest.doOnSubscribe {
            // Emits the stored guest on subscribe only when currentGuest.g() is false; no local
            // guest means no emission.
            getLocalGuest()?.takeIf {
                !currentGuest.g()
            }?.apply {
                emitGuestUpdate(this)
            }
        }
    }

    override fun refreshGuest(): y_2<Guest> {
        return api.getCurrentGuest()
            .k {
                setLocalGuest(it)
            }
    }

    override fun setLocalGuest(guest: Guest, realm: w_2?) {
        realm?.let {
            emitGuestUpdate(replaceGuest(it, guest))
        } ?: getCurrentThreadRealm().also {
            it.D0 { realm ->
                emitGuestUpdate(replaceGuest(realm, guest))
            }
        }
    }

    override fun updateGuest(updatedProperties: Map<String, Any?>): y_2<Guest> {
        // Each returned guest goes through setLocalGuest, which replaces the stored guest and
        // emits it.
        return api.updateGuestProperties(updatedProperties)
            .E(v6.a_2.b())
            .z(y5.a_2.a())
            .k { updatedGuest ->
                setLocalGuest(updatedGuest)
            }
    }
}
