/*
 * Implements the splash screen's interactor by handing each call to a repository, an auth facade
 * or a strategy from the app's strategy factory singleton. Dependencies come from Koin and are
 * built lazily on first use, with synchronized initialisation so concurrent first access still
 * yields one instance each. Guest, demographics and organization work is returned as Rx Single or
 * Completable for the caller to subscribe to. Login checks, cache expiry and strategy lookups run
 * synchronously. Logout turns a callback listener into two plain lambdas.
 */
package it.quanolio.shopping.ui.splash

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import android.os.Bundle

import com.facebook.Profile

import io.reactivex.Completable
import io.reactivex.Single
import io.realm.Realm

import it.quanolio.shopping.api.model.demographics.isRequired
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.domain.common.usecase.dataload.IRefreshOrganizationUseCase
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IRegionRepository
import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.util.events.model.Events

import com.facebook.login.LoginManager
import it.quanolio.shopping.services.content.NetworkCallbackListener
import org.koin.core.component.KoinComponent

class SplashInteractor : BaseRxInteractor(), SplashContract.Interactor, KoinComponent {

    // Dependencies are resolved lazily from the root scope of the injection container
    private val cacheCleaner: ICacheCleaner by lazy<ICacheCleaner>(LazyThreadSafetyMode.SYNCHRONIZED) {
        // With no qualifier and no parameters Koin resolves the default definition, and throws if
        // none is declared.
        getKoin().get(ICacheCleaner::class, null, null)
    }
    private val sdkRealm: Realm by lazy<Realm>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(Realm::class, null, null)
    }
    private val authFacadeAdapter: IAuthFacadeAdapter by lazy<IAuthFacadeAdapter>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(IAuthFacadeAdapter::class, null, null)
    }
    private val demographicsRepository: IDemographicsRepository by lazy<IDemographicsRepository>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(IDemographicsRepository::class, null, null)
    }
    private val guestRepo: IGuestRepository by lazy<IGuestRepository>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(IGuestRepository::class, null, null)
    }
    private val refreshOrganizationUseCase: IRefreshOrganizationUseCase by lazy<IRefreshOrganizationUseCase>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(IRefreshOrganizationUseCase::class, null, null)
    }
    private val regionRepository: IRegionRepository by lazy<IRegionRepository>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(IRegionRepository::class, null, null)
    }

    /**
     * Passes the launch extras to each notification strategy in list order, so an empty list does
     * nothing.
     */
    override fun appStartedWithExtras(extras: Bundle) {
        val strategies = AppStrategiesFactory.getInstance().notificationStrategy
        for (strategy in strategies) {
            strategy.appStarted(extras)
        }
    }

    override fun createAnonymousGuest(): Single<Guest> {
        return guestRepo.createAnonymousGuest()
    }

    override fun expireRowsAndRegionsCache() {
        // Two separate caches are cleared: entries tagged as row data first, then the region
        // repository's own cache.
        cacheCleaner.expireCacheByTags(KeyTag.ROWS_DATA)
        regionRepository.clearCache()
    }

    /**
     * Reads the factory singleton on every access rather than keeping a copy.
     */
    override val mallGroupStrategy: MallGroupStrategy get() {
        return AppStrategiesFactory.getInstance().mallGroupStrategy
    }

    override fun getSplashScreenConfig(): SplashScreenConfig? {
        return AppStrategiesFactory.getInstance().splashScreenConfig
    }

    override fun hasGuest(): Boolean {
        // True whenever any guest is stored locally, whether or not it has been refreshed.
        return guestRepo.getLocalGuest() != null
    }

    override fun hasUnsetRequiredDemographics(): Single<Boolean> {
        // For example, a required item with a null value gives true, while all required items set
        // or only optional nulls give false. An empty list also gives false. Any load error
        // becomes false, so a failed fetch is treated as nothing left to fill in.
        return demographicsRepository.getDynamicDemographics().map { ddList ->
            ddList.any { isRequired(it) && it.value == null }
        }.onErrorReturn { false }
    }

    override val isFacebookProfileLoggedIn: Boolean get() {
        // Looks only at the Facebook SDK's current profile and is independent of isLoggedIn.
        return Profile.getCurrentProfile() != null
    }

    override val isLoggedIn: Boolean get() {
        return authFacadeAdapter.isLoggedIn()
    }

    override fun logOutFacebook() {
        LoginManager.getInstance().logOut()
    }

    override fun logout(onLogoutSuccess: () -> Unit, onLogoutError: () -> Unit) {
        AuthFacade.logOut(object : NetworkCallbackListener {
            override fun requestComplete() = onLogoutSuccess()
            // The error code is dropped, so the caller learns only that logout failed.
            override fun requestFailed(errorCode: Int) = onLogoutError()
        })
    }

    override fun refreshDynamicDemographics(): Completable {
        return demographicsRepository.prefetchData()
    }

    override fun refreshGuest(): Single<Guest> {
        return guestRepo.refreshGuest()
    }

    override fun refreshOrganization(): Completable {
        return refreshOrganizationUseCase.invoke()
    }

    override fun shouldUpgradeProfile(): Boolean {
        val strategy = AppStrategiesFactory.getInstance().upgradeProfileStrategy
        // A missing strategy means no upgrade is needed.
        return strategy?.shouldUpgrade ?: false
    }

    override fun trackAppStarted() {
        Events.appStart()
    }

    override fun updateGuest(guest: Guest) {
        // Overwrites the stored guest, which hasGuest then reports as present.
        guestRepo.setLocalGuest(guest)
    }
}
