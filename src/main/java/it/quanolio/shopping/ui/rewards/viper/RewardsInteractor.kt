/*
 * Supplies the rewards presenter's data from Koin-injected services. Login state comes from
 * AuthFacade and the balance is mapped from the observed guest stream. The voucher count comes
 * from its use case, and the rewards list from the API. Errors become display text through the
 * shared throwable-to-API-error mapper. The dependencies are injected lazily, on first use.
 */
package it.quanolio.shopping.ui.rewards.viper

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Observable
import io.reactivex.Single

import it.quanolio.shopping.R
import it.quanolio.shopping.api.UrlProvider
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.common.usecase.error.IMapThrowableToApiErrorUseCase
import it.quanolio.shopping.domain.voucher.IObserveVouchersCountUseCase
import it.quanolio.shopping.repository.IGuestRepository

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RewardsInteractor : BaseRxInteractor(), RewardsContract.Interactor, KoinComponent {

    private val api: IQuanolioApi by inject()
    private val urlProvider: UrlProvider by inject()
    private val guestRepository: IGuestRepository by inject()
    private val observeVouchersCountUseCase: IObserveVouchersCountUseCase by inject()
    private val getString: IGetStringUseCase by inject()
    private val mapThrowableToApiError: IMapThrowableToApiErrorUseCase by inject()

    /**
     * Read on every access, not cached, so each resume sees the current login state.
     */
    override val isLoggedIn: Boolean
        get() = AuthFacade.isLoggedIn()

    override val rewardsTitle: String
        get() = getString(R.string.rewards_title)

    /**
     * Each guest the repository emits becomes its balance; errors from the guest stream reach the
     * subscriber unchanged.
     */
    override fun observeBalance(): Observable<Int> = guestRepository.observeGuest().map { it.balance }

    override fun observeVouchersCount(): Observable<Int> = observeVouchersCountUseCase()

    /**
     * The rewards as the server shows them to this guest (whether each can be redeemed).
     */
    override fun getRewards(): Single<List<RowItem.Reward>> =
        api.getAllListRewards(urlProvider.baseUrl + urlProvider.consumerVersion + REWARDS_PATH).map { it.rewards }

    /**
     * The same mapper the redemption error use case uses, so both screens word errors alike.
     */
    override fun getErrorMessage(throwable: Throwable): String = mapThrowableToApiError(throwable).errorMessage

    private companion object {
        /**
         * The URL is built as baseUrl, then consumerVersion, then this path, with no separator
         * added, so any slash must already be in those values.
         */
        const val REWARDS_PATH = "prizes"
    }
}
