/*
 * Keeps the current guest in the local Realm database and pushes detached copies of it to
 * subscribers through a BehaviorSubject. Local writes either join a transaction the caller already
 * holds, when a Realm is passed, or open their own executeTransaction on the current thread's
 * Realm. Each write that finds a stored guest ends by emitting a fresh copy. refreshGuest and
 * updateGuest fetch the guest from IQuanolioApi and hand the result to setLocalGuest, so network
 * results also reach observers. observeGuest seeds the subject from the database on the first
 * subscription.
 */
package it.quanolio.shopping.repository

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.sdk.models.Action
import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.sdk.models.Redemption
import it.quanolio.shopping.sdk.models.Tier
import it.quanolio.shopping.sdk.models.Voucher
import it.quanolio.shopping.sdk.util.QuanolioRealm
import io.reactivex.subjects.BehaviorSubject

class GuestRepository(private val api: IQuanolioApi) : IGuestRepository {
    /**
     * Replays the last emitted guest to each new subscriber, and only ever receives copies made by
     * copyFromRealm.
     */
    private val currentGuest = BehaviorSubject.create<Guest>()

    /**
     * Must run inside an open write transaction, because it writes the action and changes the
     * managed guest. Example: balance 100, tier progress 40 and an action worth 25 give balance
     * 125 and progress 65. When no guest is stored, the action is still saved but nothing is
     * emitted.
     */
    private fun addNewActionAndUpdateLocalGuest(realm: Realm, action: Action) {
        realm.copyToRealmOrUpdate(action)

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

    /**
     * Deletes every row of these five classes, not only the rows linked to the current guest.
     */
    private fun deleteCurrentGuest(realm: Realm) {
        realm.delete(Guest::class.java)
        realm.delete(Action::class.java)
        realm.delete(Redemption::class.java)
        realm.delete(Voucher::class.java)
        realm.delete(Tier::class.java)
    }

    private fun emitGuestUpdate(guest: Guest) {
        // copyFromRealm detaches the object, so subscribers keep a snapshot that does not change
        // with later writes to the Realm.
        currentGuest.onNext(getCurrentThreadRealm().copyFromRealm(guest))
    }

    private fun getCurrentThreadRealm(): Realm =
        QuanolioRealm.getRealm().apply {
            // Refreshing brings this thread's Realm up to the latest committed data; the refresh
            // is skipped while a transaction is open.
            if (!isInTransaction) refresh()
        }

    private fun replaceGuest(realm: Realm, guest: Guest): Guest {
        // Runs before copyToRealmOrUpdate so the previous guest's actions, redemptions, vouchers and tiers are not
        // left beside the new guest.
        deleteCurrentGuest(realm)
        return realm.copyToRealmOrUpdate(guest)
    }

    /**
     * Subtracts with no lower bound: a balance of 30 minus 50 points becomes -20.
     */
    private fun updateGuestBalance(realm: Realm, points: Int) {
        getLocalGuest(realm)?.apply {
            balance = balance - points
        }?.also { updatedGuest ->
            emitGuestUpdate(updatedGuest)
        }
    }

    override fun addActionToLocalGuest(newAction: Action, realm: Realm?) {
        // A supplied realm is used as is; with null, the work runs inside executeTransaction on the current
        // thread's realm.
        realm?.let {
            addNewActionAndUpdateLocalGuest(it, newAction)
        } ?: getCurrentThreadRealm().also {
            it.executeTransaction { realm ->
                addNewActionAndUpdateLocalGuest(realm, newAction)
            }
        }
    }

    override fun createAnonymousGuest() = api.createAnonymousGuest()

    override fun createGuest(credentials: SignUpCredentials) = api.createGuest(credentials)

    /**
     * Returns the first stored Guest, or null when none is stored; replaceGuest clears the table
     * before inserting, so at most one is expected.
     */
    override fun getLocalGuest(realm: Realm?): Guest? =
        (realm?.where(Guest::class.java) ?: getCurrentThreadRealm().where(Guest::class.java)).findFirst()

    override fun markPointsSpent(points: Int, realm: Realm?) {
        realm?.let {
            updateGuestBalance(it, points)
        } ?: getCurrentThreadRealm().also {
            it.executeTransaction { realm ->
                updateGuestBalance(realm, points)
            }
        }
    }

    override fun observeGuest(): Observable<Guest> {
        // Subscribers get the subject itself, so every later write that emits also reaches them.
        return currentGuest.doOnSubscribe {
            // Emits the stored guest on subscribe only when currentGuest.hasValue() is false; no local
            // guest means no emission.
            getLocalGuest()?.takeIf {
                !currentGuest.hasValue()
            }?.apply {
                emitGuestUpdate(this)
            }
        }
    }

    override fun refreshGuest(): Single<Guest> {
        // The fetched guest is stored and emitted before it reaches the subscriber, on whatever
        // thread the Single delivers.
        return api.getCurrentGuest()
            .doOnSuccess {
                setLocalGuest(it)
            }
    }

    override fun setLocalGuest(guest: Guest, realm: Realm?) {
        realm?.let {
            // Emits inside the caller's transaction, using the managed object returned by
            // replaceGuest.
            emitGuestUpdate(replaceGuest(it, guest))
        } ?: getCurrentThreadRealm().also {
            it.executeTransaction { realm ->
                emitGuestUpdate(replaceGuest(realm, guest))
            }
        }
    }

    override fun updateGuest(updatedProperties: Map<String, Any?>): Single<Guest> {
        // doOnSuccess comes after observeOn, so setLocalGuest runs on the main thread and uses
        // that thread's Realm.
        return api.updateGuestProperties(updatedProperties)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { updatedGuest ->
                setLocalGuest(updatedGuest)
            }
    }
}
