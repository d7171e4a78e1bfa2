package it.quanolio.shopping.domain.mall_switch

import io.reactivex.Completable

interface ISwitchMallUseCase {
    /**
     * Switches the guest to the mall of this organization id.
     */
    operator fun invoke(organizationId: Int): Completable
}
