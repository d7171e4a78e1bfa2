/*
 * Loads one shop by id, as a Single of the SDK's Shop model.
 */
package it.quanolio.shopping.domain.shop

import io.reactivex.Single

import it.quanolio.shopping.sdk.models.Shop

interface IGetShopByIdUseCase {
    operator fun invoke(id: Int): Single<Shop>
}
