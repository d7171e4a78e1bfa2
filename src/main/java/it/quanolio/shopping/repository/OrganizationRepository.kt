package it.quanolio.shopping.repository

import io.reactivex.y_2
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.sdk.util.QuanolioRealm

class OrganizationRepository(private val quanolioApi: IQuanolioApi) : IOrganizationRepository {
    override fun fetchOrganization(): y_2<Organization> {
        return quanolioApi.organizationsGetSingle(
            "shops.shopcategories,shops.beacons.posts.postperiods,shops.beacons.posts.thumbnail,shops.beacons.posts.postfields",
        ).w { it.first() }
    }

    override fun getOrganization(): Organization? {
        return QuanolioRealm.getRealm()
            .M0(Organization::class.java)
            .n()
    }

    override fun setLocalOrganization(organization: Organization) {
        val realm = QuanolioRealm.getRealm()
        // Shop, ShopCategory and Organization go through C0 before x0 runs with the new
        // organization, all in one D0 block.
        realm.D0 {
            it.C0(Shop::class.java)
            it.C0(ShopCategory::class.java)
            it.C0(Organization::class.java)
            it.x0(organization)
        }
    }
}
