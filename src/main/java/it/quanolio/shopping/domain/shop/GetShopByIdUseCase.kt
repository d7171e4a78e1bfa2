/*
 * Fetches one shop from the API and, before emitting it, writes it into the local Realm store in a
 * transaction. The write inserts the shop, or updates the stored object that has the same primary
 * key.
 */
package it.quanolio.shopping.domain.shop

import io.reactivex.Single

import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.util.QuanolioRealm

/**
 * Loads shop details from network and updates DB.
 */
class GetShopByIdUseCase(
    private val quanolioApi: IQuanolioApi
) : IGetShopByIdUseCase {

    override fun invoke(id: Int): Single<Shop> =
        quanolioApi.getShop(id, "")
            .doOnSuccess { shop ->
                QuanolioRealm.getRealm().executeTransaction { realm ->
                    realm.copyToRealmOrUpdate(shop)
                }
            }

}
