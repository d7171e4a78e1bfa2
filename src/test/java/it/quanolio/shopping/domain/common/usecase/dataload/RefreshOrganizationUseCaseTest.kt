/*
 * Runs the organization refresh twice against the stub server, then checks the stored result: the
 * organization's name, the number of shops in the local Realm, and one shop's categories.
 * Refreshing twice shows that a second run replaces the stored data rather than adding to it.
 */
package it.quanolio.shopping.domain.common.usecase.dataload

import it.quanolio.shopping.BackendTest
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.util.QuanolioRealm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RefreshOrganizationUseCaseTest : BackendTest() {

    @Test
    fun organizationIsStoredWithItsShopsAndCategoriesAndReplacedOnRefresh() {
        val refreshOrganization = get<IRefreshOrganizationUseCase>()
        refreshOrganization().blockingAwait()
        refreshOrganization().blockingAwait()

        val organization = get<IOrganizationRepository>().organization!!
        assertEquals("City Centre", organization.name)
        val shops = QuanolioRealm.getRealm().where(Shop::class.java)
        // Five shops after two refreshes. Duplicates left by the second run would raise this
        // count.
        assertEquals(5L, shops.count())
        assertEquals(listOf("Fashion"), shops.equalTo("name", "Nordic Wear").findFirst()!!.shopcategories.map { it.name })
    }
}
