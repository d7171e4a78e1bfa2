/*
 * Registers with Koin the storage and cache managers, the repositories and two use cases, each
 * bound to its interface type, so whoever injects them asks for the interface. Every get() is
 * resolved by Koin from the constructor parameter's type, from this module or any other loaded
 * module, when the instance is first requested, so the order of the declarations here does not
 * matter.
 */
package it.quanolio.shopping.di

import it.quanolio.shopping.domain.common.usecase.dataload.IRefreshOrganizationUseCase
import it.quanolio.shopping.domain.common.usecase.dataload.RefreshOrganizationUseCase
import it.quanolio.shopping.domain.common.usecase.error.IMapThrowableToApiErrorUseCase
import it.quanolio.shopping.domain.common.usecase.error.MapThrowableToApiErrorUseCase
import it.quanolio.shopping.manager.cache.CacheManager
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.manager.storage.StorageManager
import it.quanolio.shopping.repository.ActionTriggersRepository
import it.quanolio.shopping.repository.CacheCleaner
import it.quanolio.shopping.repository.CompetitionRepository
import it.quanolio.shopping.repository.DemographicsRepository
import it.quanolio.shopping.repository.GuestRepository
import it.quanolio.shopping.repository.IActionTriggersRepository
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.ICompetitionRepository
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.repository.IRegionRepository
import it.quanolio.shopping.repository.IRowsRepository
import it.quanolio.shopping.repository.OrganizationRepository
import it.quanolio.shopping.repository.RegionRepository
import it.quanolio.shopping.repository.RowsRepository
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The local stores (cache, storage) and the repositories over the server and the local database.
 * Singles: GuestRepository holds the last guest for its observers.
 */
val repositoryModule: Module =
    module {

        // androidContext() needs the Koin start-up to have set an Android context; without it,
        // resolving this single fails.
        single<IStorageManager> { StorageManager(androidContext()) }
        // One cache manager for the whole app; its second argument is whatever is registered for
        // that constructor parameter's type.
        single<ICacheManager> { CacheManager(androidContext(), get()) }
        single<ICacheCleaner> { CacheCleaner(get()) }

        // Repositories are singles, so every screen and use case shares one instance and whatever
        // state it keeps. Each get() is matched by parameter type, so a new constructor parameter
        // needs a matching registration in a loaded module, or resolution fails at first use.
        single<IGuestRepository> { GuestRepository(get()) }
        single<IOrganizationRepository> { OrganizationRepository(get()) }
        single<IRegionRepository> { RegionRepository(get(), get()) }
        single<IRowsRepository> { RowsRepository(get(), get()) }
        single<ICompetitionRepository> { CompetitionRepository(get(), get(), get()) }
        single<IDemographicsRepository> { DemographicsRepository(get(), get()) }
        single<IActionTriggersRepository> { ActionTriggersRepository(get(), get()) }

        // Factories: Koin builds a new use case object on every injection, unlike the singles
        // above.
        factory<IRefreshOrganizationUseCase> { RefreshOrganizationUseCase(get()) }
        factory<IMapThrowableToApiErrorUseCase> { MapThrowableToApiErrorUseCase(get(), get()) }
    }
