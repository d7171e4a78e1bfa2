/*
 * Switches the signed-in app from the fixture's organization to the one with id 2 and checks what
 * changes. The stored organization and the session token are replaced and the followed shops are
 * cleared, while the local guest keeps its id.
 */
package it.quanolio.shopping.domain.mall_switch

import it.quanolio.shopping.deeplink.DeeplinkFixture
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.util.SharedPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SwitchMallUseCaseTest {
    private val fixture = DeeplinkFixture()

    @Before
    fun setUp() = fixture.start()

    @After
    fun tearDown() = fixture.stop()

    @Test
    fun switchingReplacesTheMallTheSessionAndTheFollows() {
        val guestId = fixture.koin(IGuestRepository::class.java).getLocalGuest()!!.id
        val session = SharedPrefs.getString(SharedPrefs.Key.SESSION)
        val follows = fixture.koin(IShopSubscriptionsManager::class.java)
        // Shop 11 is followed before the switch, so its absence afterwards shows the switch clears
        // follows.
        follows.setSubscribedShops(setOf(11))
        // The use case is invoked with the target organization id and awaited to completion before
        // any check.
        fixture.koin(ISwitchMallUseCase::class.java)(2).blockingAwait()
        assertEquals("Harbour Mall", fixture.koin(IOrganizationRepository::class.java).getOrganization()!!.name)
        assertEquals(guestId, fixture.koin(IGuestRepository::class.java).getLocalGuest()!!.id)
        assertNotEquals(session, SharedPrefs.getString(SharedPrefs.Key.SESSION))
        assertFalse(follows.isFollowed(11))
    }
}
