package it.quanolio.shopping.domain.activity

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem

interface ISignUpForActivityUseCase {
    /**
     * Signs the guest up; gives the activity marked as signed up.
     */
    operator fun invoke(event: RowItem.Activity): Single<RowItem.Activity>
}
