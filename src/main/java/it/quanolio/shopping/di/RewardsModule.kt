/*
 * Wires the rewards, redemption and voucher screens into Koin by binding each use-case interface
 * to its implementation, providing two qualified RxJava schedulers, and declaring the view models
 * that use them. Koin resolves definitions lazily when they are requested, so each get() call
 * finds its dependency anywhere in the graph, whatever the declaration order. A single entry is
 * shared for the container's lifetime, a factory entry gives a new instance on each request, and a
 * viewModel entry follows the Android ViewModel lifecycle.
 */
package it.quanolio.shopping.di

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.domain.common.sound.IPlayRedeemRewardSound
import it.quanolio.shopping.domain.common.sound.PlayRedeemRewardSound
import it.quanolio.shopping.domain.common.usecase.balance.GetBalanceUseCase
import it.quanolio.shopping.domain.common.usecase.balance.IGetBalanceUseCase
import it.quanolio.shopping.domain.reward.GetActiveRedemptionsUseCase
import it.quanolio.shopping.domain.reward.GetRewardByIdUseCase
import it.quanolio.shopping.domain.reward.IGetActiveRedemptionsUseCase
import it.quanolio.shopping.domain.reward.IGetRewardByIdUseCase
import it.quanolio.shopping.domain.reward.IMapRewardToItemCardUseCase
import it.quanolio.shopping.domain.reward.IRedeemRewardUseCase
import it.quanolio.shopping.domain.reward.MapRewardToItemCardUseCase
import it.quanolio.shopping.domain.reward.RedeemRewardUseCase
import it.quanolio.shopping.domain.voucher.IObserveVouchersCountUseCase
import it.quanolio.shopping.domain.voucher.IRedeemVoucherUseCase
import it.quanolio.shopping.domain.voucher.ObserveVouchersCountUseCase
import it.quanolio.shopping.domain.voucher.RedeemVoucherUseCase
import it.quanolio.shopping.sensor.rotation.DeviceRollMonitor
import it.quanolio.shopping.sensor.rotation.IDeviceRollMonitor
import it.quanolio.shopping.ui.redemption.ITimerUseCase
import it.quanolio.shopping.ui.redemption.RedemptionSuccessViewModel
import it.quanolio.shopping.ui.redemption.TimerUseCase
import it.quanolio.shopping.ui.redemption.card.ActiveRedemptionCardViewModel
import it.quanolio.shopping.ui.rewards.details.content.CreateRewardDetailsContentStateUseCase
import it.quanolio.shopping.ui.rewards.details.content.GetRedemptionErrorMessageUseCase
import it.quanolio.shopping.ui.rewards.details.content.GetSwitchPayMessageUseCase
import it.quanolio.shopping.ui.rewards.details.content.ICreateRewardDetailsContentStateUseCase
import it.quanolio.shopping.ui.rewards.details.content.IGetRedemptionErrorMessageUseCase
import it.quanolio.shopping.ui.rewards.details.content.IGetSwitchPayMessageUseCase
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentViewModel
import it.quanolio.shopping.util.RxSchedulerType
import it.quanolio.shopping.util.reward.IParseSwitchPayCodeUseCase
import it.quanolio.shopping.util.reward.ParseSwitchPayCodeUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

val rewardsModule: Module =
    module {

        // Held as one shared instance; androidContext() only resolves if an Android context was
        // supplied when Koin was started.
        single<IPlayRedeemRewardSound> { PlayRedeemRewardSound(androidContext()) }

        factory<IGetRedemptionErrorMessageUseCase> {
            GetRedemptionErrorMessageUseCase(get(), get())
        }

        factory<IParseSwitchPayCodeUseCase> { ParseSwitchPayCodeUseCase() }

        factory<IGetSwitchPayMessageUseCase> { GetSwitchPayMessageUseCase() }

        factory<IRedeemRewardUseCase> {
            // The first argument must be the IO-qualified scheduler. The other eight are resolved
            // by parameter type alone, so each of those types needs exactly one matching
            // unqualified definition in the graph.
            RedeemRewardUseCase(
                get(named(RxSchedulerType.IO)),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
            )
        }

        factory<ICreateRewardDetailsContentStateUseCase> {
            CreateRewardDetailsContentStateUseCase(get())
        }

        // One shared instance; the explicit type argument asks Koin for the ConsumerApi binding
        // instead of leaving the type to inference.
        single<IGetRewardByIdUseCase> { GetRewardByIdUseCase(get<ConsumerApi>()) }

        factory<IMapRewardToItemCardUseCase> { MapRewardToItemCardUseCase() }

        viewModel {
            RewardDetailsContentViewModel(get(), get(), get(), get(), get(), get(), get())
        }

        // Both schedulers have the same Scheduler type, so they can only be told apart by these
        // qualifiers, and every injection site must name IO or MAIN.
        single<Scheduler>(named(RxSchedulerType.IO)) { Schedulers.io() }
        single<Scheduler>(named(RxSchedulerType.MAIN)) { AndroidSchedulers.mainThread() }
        factory<IGetBalanceUseCase> { GetBalanceUseCase(get()) }

        factory<ITimerUseCase> { TimerUseCase() }
        single<IDeviceRollMonitor> { DeviceRollMonitor(androidContext()) }
        factory<IGetActiveRedemptionsUseCase> { GetActiveRedemptionsUseCase(get(), get(), get()) }
        // The first constructor argument comes from parameters passed where the view model is
        // requested, so callers must supply it; the other three come from the graph.
        viewModel { params -> RedemptionSuccessViewModel(params.get(), get(), get(), get()) }
        viewModel { ActiveRedemptionCardViewModel(get(), get(), get(), get()) }

        factory<IObserveVouchersCountUseCase> { ObserveVouchersCountUseCase(get()) }
        factory<IRedeemVoucherUseCase> {
            // Argument order matters here: both leading parameters are Scheduler, so swapping MAIN
            // and IO would still compile but would run the work on the wrong threads.
            RedeemVoucherUseCase(get(named(RxSchedulerType.MAIN)), get(named(RxSchedulerType.IO)), get(), get())
        }
    }
