/*
 * Gives default values for every ShoppingAppFactory member except the tracking region, top bar
 * background, status icon color and home header. Plain values are fixed when the instance is
 * built, and the mall colors and permissions are built lazily on first read. Most strategies are
 * getters that build a new object on every read, so callers share no instance and each read sees
 * current state, such as the click-and-collect flag, the public key resource or the stored
 * organization.
 */
package it.quanolio.shopping.factory

import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IHasCnCEnabledUseCase
import it.quanolio.shopping.factory.strategies.ConsentDialogStrategy
import it.quanolio.shopping.factory.strategies.SoundStrategy
import it.quanolio.shopping.factory.strategies.UpgradeProfileStrategy
import it.quanolio.shopping.factory.strategies.auth.AuthStrategy
import it.quanolio.shopping.factory.strategies.auth.DefaultAuthStrategy
import it.quanolio.shopping.factory.strategies.bottomnavigation.BottomNavigationStrategy
import it.quanolio.shopping.factory.strategies.bottomnavigation.CNCBottomNavigation
import it.quanolio.shopping.factory.strategies.bottomnavigation.QuadBottomNavigation
import it.quanolio.shopping.factory.strategies.intro_slides.IntroSlidesStrategy
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.mall_group.SingleMall
import it.quanolio.shopping.factory.strategies.map.MapStrategy
import it.quanolio.shopping.factory.strategies.map.WebMap
import it.quanolio.shopping.factory.strategies.moretab.DefaultMoreMenuItemsFactory
import it.quanolio.shopping.factory.strategies.moretab.MoreTabStrategy
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingFollowShops
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingStrategy
import it.quanolio.shopping.factory.strategies.parking.ParkingStrategy
import it.quanolio.shopping.factory.strategies.parking.WebParking
import it.quanolio.shopping.factory.strategies.permission.PermissionStrategy
import it.quanolio.shopping.factory.strategies.push.QuanolioPush
import it.quanolio.shopping.factory.strategies.push.NotificationStrategy
import it.quanolio.shopping.factory.strategies.shops.ShopDetailsStrategy
import it.quanolio.shopping.factory.strategies.shops.ShopDirections
import it.quanolio.shopping.factory.strategies.signinbackground.DefaultSignInScreenConfig
import it.quanolio.shopping.factory.strategies.signinbackground.SignInScreenConfig
import it.quanolio.shopping.factory.strategies.tracking.FacebookTracking
import it.quanolio.shopping.factory.strategies.tracking.FirebaseTracking
import it.quanolio.shopping.factory.strategies.tracking.TrackingStrategy
import it.quanolio.shopping.factory.strategies.ui.DefaultUiStrategy
import it.quanolio.shopping.factory.strategies.ui.ShopDetailStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.UIStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashBackgroundType
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashLoadingIndicatorType
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.composables.theme.MallColors
import it.quanolio.shopping.ui.more.OptionListItem

/**
 * This abstract class is useful when you have to override only some aspects of
 * the [ShoppingAppFactory]; the remaining values are requested from subclasses.
 */
abstract class DefaultStrategiesFactory : ShoppingAppFactory, KoinComponent {
    override val hideEmailField = false
    override val shouldShowWallet = false

    /**
     * Null means no intro slides strategy and no upgrade profile strategy by default.
     */
    override val showIntroSlidesStrategy: IntroSlidesStrategy? = null

    override val upgradeProfileStrategy: UpgradeProfileStrategy? = null

    /**
     * Built once, on first read, by calling createMallColors, so a subclass can override that
     * method instead of this property.
     */
    open val mallColors: MallColors by lazy {
        createMallColors()
    }
    open fun createMallColors(): MallColors = MallColors()
    /**
     * Always true here; subclasses override it to add their own conditions.
     */
    override fun shouldDisplayOpeningHours(): Boolean {
        return true
    }

    override val onboardingStrategy: OnboardingStrategy = OnboardingFollowShops
    override val authStrategy: AuthStrategy = DefaultAuthStrategy()
    /**
     * Lazy so that it reads the mapStrategy a subclass overrides. The location-permission flag is
     * taken once, at first read, from whatever that getter returns then.
     */
    override val permissionsStrategy: PermissionStrategy by lazy {
        PermissionStrategy(mapStrategy.requiresLocationPermission)
    }
    /**
     * Uses only the interface's own default members.
     */
    override val soundStrategy: SoundStrategy = object : SoundStrategy {}
    override val splashScreenConfig: SplashScreenConfig = object : SplashScreenConfig {
        // Keeps the pre-splash background and shows a multicolor loading spinner.
        override val background = SplashBackgroundType.KeepPreSplash
        override val loadingSpinnerType = SplashLoadingIndicatorType.MultiColor
    }
    override val shopDetailStrategy: ShopDetailStrategy = ShopDetailStrategy.DIALOG


    /**
     * Koin resolves this on first use, so Koin must be started before bottomNavigationStrategy is
     * read.
     */
    private val hasCncEnabled: IHasCnCEnabledUseCase by inject()

    /**
     * The flag is checked on every read, so the navigation type can change between reads: with the
     * flag on it is CNCBottomNavigation, and with it off it is QuadBottomNavigation.
     */
    override val bottomNavigationStrategy: BottomNavigationStrategy
        get() = if (hasCncEnabled()) {
            CNCBottomNavigation()
        } else {
            QuadBottomNavigation()
        }

    /**
     * Delegates to ConsentDialogStrategy.get on every read instead of keeping a copy.
     */
    override val consentDialogStrategy: ConsentDialogStrategy get() = ConsentDialogStrategy.get()
    override val mallGroupStrategy: MallGroupStrategy
        get() {
            // Reads the string resource on each access, so the application context must be
            // available whenever this is read.
            val publicKey: String = QuanolioApplication.appContext.getString(R.string.QUANOLIO_PUBLIC_KEY)
            return SingleMall(publicKey)
        }
    /**
     * A new WebMap each read. permissionsStrategy captures its location requirement only once.
     */
    override val mapStrategy: MapStrategy
        get() = WebMap()

    /**
     * A new anonymous strategy on every read, and each call to getMoreTabItems builds a fresh
     * DefaultMoreMenuItemsFactory with the given activity, badge listener and scanner launcher.
     */
    override val moreTabStrategy: MoreTabStrategy
        get() = object : MoreTabStrategy {
            override fun getMoreTabItems(
                parentActivity: AppCompatActivity,
                badgeListener: UpdateReservationBadgeListener,
                scannerActivityLauncher: ActivityResultLauncher<Intent>,
            ): List<OptionListItem> =
                DefaultMoreMenuItemsFactory(parentActivity, badgeListener, scannerActivityLauncher).getMoreTabItems()
        }

    /**
     * A new list on each read; it holds only QuanolioPush.
     */
    override val notificationStrategy: List<NotificationStrategy>
        get() = listOf(QuanolioPush())

    override val parkingStrategy: ParkingStrategy
        get() {
            // Queries Realm on every read for the first stored Organization. findFirst gives null
            // when none is stored, and that null goes to WebParking as is.
            val organization = QuanolioRealm.getRealm().where(Organization::class.java).findFirst()
            return WebParking(R.string.parking, organization)
        }

    /**
     * A new instance on every read, as are the sign-in config, the tracking list with the Facebook
     * and Firebase trackers, and the UI strategy below.
     */
    override val shopDetailsStrategy: ShopDetailsStrategy
        get() = ShopDirections()

    override val signInScreenConfig: SignInScreenConfig
        get() = DefaultSignInScreenConfig()

    override val trackingStrategy: List<TrackingStrategy>
        get() = listOf(FacebookTracking(), FirebaseTracking())

    override val uiStrategy: UIStrategy
        get() = DefaultUiStrategy()
}
