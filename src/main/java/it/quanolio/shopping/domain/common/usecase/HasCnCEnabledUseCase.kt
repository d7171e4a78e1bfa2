/*
 * Reports whether the local Realm holds at least one Shop with cncEnabled set to true.
 */
package it.quanolio.shopping.domain.common.usecase

import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.util.QuanolioRealm

class HasCnCEnabledUseCase : IHasCnCEnabledUseCase {
    override fun invoke(): Boolean {
        return QuanolioRealm.getRealm().where(Shop::class.java).equalTo(Shop::cncEnabled.name, true).findFirst() != null
    }
}
