package it.quanolio.shopping.ui.splash

import a5.a_2

import android.os.Bundle

import com.facebook.b0_2

import io.reactivex.b
import io.reactivex.y_2
import io.realm.w_2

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

import y0.p_2

class SplashInteractor : a_2(), SplashContract.Interactor, ea.a_2 {

    // Dependencies are resolved lazily from the root scope of the injection container
    private val cacheCleaner: ICacheCleaner by lazy<ICacheCleaner>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g(ICacheCleaner::class, null, null)
    }
    private val sdkRealm: w_2 by lazy<w_2>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g(w_2::class, null, null)
    }
    private val authFacadeAdapter: IAuthFacadeAdapter by lazy<IAuthFacadeAdapter>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g(IAuthFacadeAdapter::class, null, null)
    }
    private val demographicsRepository: IDemographicsRepository by lazy<IDemographicsRepository>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g(IDemographicsRepository::class, null, null)
    }
    private val guestRepo: IGuestRepository by lazy<IGuestRepository>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g(IGuestRepository::class, null, null)
    }
    private val refreshOrganizationUseCase: IRefreshOrganizationUseCase by lazy<IRefreshOrganizationUseCase>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g(IRefreshOrganizationUseCase::class, null, null)
    }
    private val regionRepository: IRegionRepository by lazy<IRegionRepository>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g(IRegionRepository::class, null, null)
    }

    override fun appStartedWithExtras(extras: Bundle) {
        val strategies = AppStrategiesFactory.getInstance().notificationStrategy
        // Every notification strategy gets the same extras, in list order; an empty list does
        // nothing.
        for (strategy in strategies) {
            strategy.appStarted(extras)
        }
    }

    override fun createAnonymousGuest(): y_2<Guest> {
        return guestRepo.createAnonymousGuest()
    }

    override fun expireRowsAndRegionsCache() {
        // The two caches are cleared in sequence; if expiring the ROWS_DATA entries throws, the
        // region cache is left untouched.
        cacheCleaner.expireCacheByTags(KeyTag.ROWS_DATA)
        regionRepository.clearCache()
    }

    override fun getMallGroupStrategy(): MallGroupStrategy {
        return AppStrategiesFactory.getInstance().mallGroupStrategy
    }

    override fun getSplashScreenConfig(): SplashScreenConfig? {
        return AppStrategiesFactory.getInstance().splashScreenConfig
    }

    override fun hasGuest(): Boolean {
        // Only the locally stored guest counts here; a null result means no guest.
        return guestRepo.getLocalGuest() != null
    }

    override fun hasUnsetRequiredDemographics(): y_2<Boolean> {
        // The flag is true only when some demographic is both required and still null; an empty
        // list gives false, as does a list where every required entry has a value.
        return demographicsRepository.dynamicDemographics.w { ddList ->
            ddList.any { isRequired(it) && it.value == null }
        }.B { false }
    }

    override fun isFacebookProfileLoggedIn(): Boolean {
        return b0_2.b() != null
    }

    override fun isLoggedIn(): Boolean {
        return authFacadeAdapter.isLoggedIn()
    }

    override fun logOutFacebook() {
        p_2.e().k()
    }

    override fun logout(requestCompleted: () -> Unit, requestFailed: () -> Unit) {
        // Exactly one of the two callbacks runs for each logout, chosen by the success flag.
        AuthFacade.logOut { success ->
            if (success) requestCompleted() else requestFailed()
        }
    }

    override fun refreshDynamicDemographics(): b {
        return demographicsRepository.prefetchData()
    }

    override fun refreshGuest(): y_2<Guest> {
        return guestRepo.refreshGuest()
    }

    override fun refreshOrganization(): b {
        return refreshOrganizationUseCase.invoke()
    }

    override fun shouldUpgradeProfile(): Boolean {
        val strategy = AppStrategiesFactory.getInstance().upgradeProfileStrategy
        // With no upgrade strategy configured the answer is false, so a missing strategy never
        // triggers a profile upgrade.
        return strategy?.shouldUpgrade ?: false
    }

    override fun trackAppStarted() {
        Events.appStart()
    }

    override fun updateGuest(guest: Guest) {
        guestRepo.setLocalGuest(guest)
    }
}
