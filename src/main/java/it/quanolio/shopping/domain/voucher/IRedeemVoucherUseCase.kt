/*
 * Redeems the voucher with this string id; it completes or fails, with no value.
 */
package it.quanolio.shopping.domain.voucher

import io.reactivex.Completable

interface IRedeemVoucherUseCase {
    operator fun invoke(id: String): Completable
}
