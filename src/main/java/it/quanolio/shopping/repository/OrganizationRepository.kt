/*
 * Fetches the organization from the API with its nested shop data expanded, and keeps a single
 * copy in Realm for getOrganization to read back.
 */
package it.quanolio.shopping.repository

import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.sdk.util.QuanolioRealm

class OrganizationRepository(private val quanolioApi: IQuanolioApi) : IOrganizationRepository {
    override fun fetchOrganization(): Single<Organization> {
        // The include string names the nested relations to expand. first() throws on an empty
        // list, and that exception fails the Single.
        return quanolioApi.organizationsGetSingle(
            "shops.shopcategories,shops.beacons.posts.postperiods,shops.beacons.posts.thumbnail,shops.beacons.posts.postfields",
        ).map { it.first() }
    }

    override fun getOrganization(): Organization? {
        // Returns null when no organization is stored.
        return QuanolioRealm.getRealm()
            .where(Organization::class.java)
            .findFirst()
    }

    override fun setLocalOrganization(organization: Organization) {
        val realm = QuanolioRealm.getRealm()
        // Shop, ShopCategory and Organization go through delete before copyToRealmOrUpdate runs with the new
        // organization, all in one executeTransaction block.
        realm.executeTransaction {
            it.delete(Shop::class.java)
            it.delete(ShopCategory::class.java)
            it.delete(Organization::class.java)
            it.copyToRealmOrUpdate(organization)
        }
    }
}
