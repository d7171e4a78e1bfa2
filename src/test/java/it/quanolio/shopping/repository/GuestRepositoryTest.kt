/*
 * Checks how IGuestRepository keeps one local guest. An anonymous guest stored first is replaced
 * by the signed-in guest when refreshGuest runs, and observers see both guests in turn. Spending
 * points and adding an action change the stored balance locally.
 */
package it.quanolio.shopping.repository

import it.quanolio.shopping.BackendTest
import it.quanolio.shopping.sdk.models.Action
import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.sdk.util.QuanolioRealm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GuestRepositoryTest : BackendTest() {

    @Test
    fun anonymousGuestIsStoredAndReplacedByTheSignedInGuestOnRefresh() {
        val guests = get<IGuestRepository>()
        val anonymous = guests.createAnonymousGuest().blockingGet()
        guests.setLocalGuest(anonymous)
        // Subscribing before the sign-in records the anonymous guest and then its replacement.
        val observed = guests.observeGuest().test()
        assertEquals("anonymous", guests.getLocalGuest()!!.type)

        signIn()
        guests.refreshGuest().blockingGet()

        val local = guests.getLocalGuest()!!
        assertEquals(JENS, local.email)
        assertEquals(120, local.balance)
        // One Guest row remains, so the refresh replaces the anonymous guest instead of adding a
        // second one.
        assertEquals(1L, QuanolioRealm.getRealm().where(Guest::class.java).count())
        assertEquals(listOf(anonymous.id, local.id), observed.values().map { it.id })
    }

    @Test
    fun spentPointsAndNewActionsChangeTheLocalBalance() {
        val guests = get<IGuestRepository>()
        signIn()
        guests.refreshGuest().blockingGet()

        // 120 minus the 30 spent points gives 90, and the action worth 20 brings the balance to
        // 110.
        guests.markPointsSpent(30)
        guests.addActionToLocalGuest(Action().apply { setId(7); setValue(20) })

        val local = guests.getLocalGuest()!!
        assertEquals(110, local.balance)
        assertEquals(listOf(7), local.actions.map { it.id })
    }
}
