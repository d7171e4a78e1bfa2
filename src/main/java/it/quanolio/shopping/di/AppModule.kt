/*
 * Registers the app-wide Koin bindings. Singles keep one instance for the app's life, and
 * factories build a new one on each lookup. Koin creates singles only when they are first
 * requested. The order of the definitions therefore does not matter, and a single that needs
 * others, such as the tracker, gets them by type at that moment.
 */
package it.quanolio.shopping.di

import it.quanolio.shopping.auth.AuthFacadeAdapter
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.deeplink.DecodeDeeplinkUriUseCase
import it.quanolio.shopping.deeplink.IDecodeDeeplinkUriUseCase
import it.quanolio.shopping.domain.common.usecase.GetStringUseCase
import it.quanolio.shopping.domain.common.usecase.error.ILogNonFataUseCase
import it.quanolio.shopping.domain.common.usecase.error.LogNonFataUseCase
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.common.usecase.IObserveTierUseCase
import it.quanolio.shopping.domain.common.usecase.IUpdatePushBackendsUseCase
import it.quanolio.shopping.domain.common.usecase.IUpdateSentryScopeUseCase
import it.quanolio.shopping.domain.common.usecase.ObserveTierUseCase
import it.quanolio.shopping.domain.common.usecase.UpdatePushBackendsUseCase
import it.quanolio.shopping.domain.common.usecase.UpdateSentryScopeUseCase
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.domain.subscriptions.ShopSubscriptionsManager
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.tracking.AggregateTracker
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.util.events.EventsLogger
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.resource.IResourceProvider
import it.quanolio.shopping.util.resource.ResourceProvider
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The app's own services that the code looks up by interface: strings, strategies, analytics,
 * sign-in state, follows, and the use cases that the start screen runs.
 */
val appModule: Module =
    module {

        // Koin keeps the object that getInstance() returns on the first lookup and hands that same
        // object to every later get<AppStrategiesFactory>().
        single { AppStrategiesFactory.getInstance() }
        single<IResourceProvider> { ResourceProvider(androidContext()) }
        factory<IGetStringUseCase> { GetStringUseCase(get()) }

        // Built from that factory's tracking strategy. QuanolioApplication fetches this single at
        // start-up and calls initialize() on it.
        single<IAggregateTracker> { AggregateTracker(androidContext(), get<AppStrategiesFactory>().trackingStrategy) }
        single<IEventsLogger> { EventsLogger(get()) }

        // A factory is enough here because the adapter has no fields and only forwards to
        // AuthFacade's static calls. Every instance therefore sees the same sign-in state.
        factory<IAuthFacadeAdapter> { AuthFacadeAdapter() }
        single<IShopSubscriptionsManager> { ShopSubscriptionsManager(get(), get()) }

        factory<IUpdateSentryScopeUseCase> { UpdateSentryScopeUseCase(get()) }
        factory<IUpdatePushBackendsUseCase> { UpdatePushBackendsUseCase(get()) }
        factory<IObserveTierUseCase> { ObserveTierUseCase(get()) }

        factory<ILogNonFataUseCase> { LogNonFataUseCase() }
        factory<IDecodeDeeplinkUriUseCase> { DecodeDeeplinkUriUseCase(get()) }

        // Each lookup gets a new, empty CompositeDisposable. Holders never share each other's
        // subscriptions, and clearing one holder's container leaves the others' subscriptions
        // alone.
        factory { CompositeDisposable() }
    }
