package it.quanolio.shopping.factory

import android.graphics.drawable.Drawable

import it.quanolio.shopping.factory.strategies.ConsentDialogStrategy
import it.quanolio.shopping.factory.strategies.SoundStrategy
import it.quanolio.shopping.factory.strategies.TrackingRegion
import it.quanolio.shopping.factory.strategies.UpgradeProfileStrategy
import it.quanolio.shopping.factory.strategies.auth.AuthStrategy
import it.quanolio.shopping.factory.strategies.bottomnavigation.BottomNavigationStrategy
import it.quanolio.shopping.factory.strategies.intro_slides.IntroSlidesStrategy
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.map.MapStrategy
import it.quanolio.shopping.factory.strategies.moretab.MoreTabStrategy
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingStrategy
import it.quanolio.shopping.factory.strategies.parking.ParkingStrategy
import it.quanolio.shopping.factory.strategies.permission.PermissionStrategy
import it.quanolio.shopping.factory.strategies.push.NotificationStrategy
import it.quanolio.shopping.factory.strategies.shops.ShopDetailsStrategy
import it.quanolio.shopping.factory.strategies.signinbackground.SignInScreenConfig
import it.quanolio.shopping.factory.strategies.tracking.TrackingStrategy
import it.quanolio.shopping.factory.strategies.ui.ShopDetailStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.UIStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.HomeHeaderConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig

/**
 * This factory interface let you extend the default behaviour of some way the
 * Shopping app can behave.
 * If you need to extend the visual aspect of the interface you should also take
 * a look to [UIStrategy].
 *
 * Use the [DefaultStrategiesFactory] if you need to override only some of the strategies.
 */
interface ShoppingAppFactory {
    /**
     * The strategy to use for preselected intro slides to show to the user.
     */
    val showIntroSlidesStrategy: IntroSlidesStrategy?
    val onboardingStrategy: OnboardingStrategy
    val authStrategy: AuthStrategy
    /**
     * DefaultStrategiesFactory derives this from mapStrategy.requiresLocationPermission, so the
     * two should stay consistent.
     */
    val permissionsStrategy: PermissionStrategy
    val soundStrategy: SoundStrategy
    val splashScreenConfig: SplashScreenConfig
    /**
     * Separate from shopDetailsStrategy below. The default sets this to ShopDetailStrategy.DIALOG
     * and that one to ShopDirections.
     */
    val shopDetailStrategy: ShopDetailStrategy
    /**
     * Declared as val, but implementations may compute it on each read. DefaultStrategiesFactory
     * picks the navigation by hasCncEnabled every time.
     */
    val bottomNavigationStrategy: BottomNavigationStrategy
    val consentDialogStrategy: ConsentDialogStrategy
    val mallGroupStrategy: MallGroupStrategy
    val mapStrategy: MapStrategy
    /**
     * A list, so several notification strategies can be active at once.
     */
    val notificationStrategy: List<NotificationStrategy>
    val parkingStrategy: ParkingStrategy
    val shopDetailsStrategy: ShopDetailsStrategy
    val signInScreenConfig: SignInScreenConfig
    /**
     * Several tracking strategies can run together; the default supplies Facebook and Firebase.
     */
    val trackingStrategy: List<TrackingStrategy>
    val uiStrategy: UIStrategy
    val trackingRegion: TrackingRegion
    /**
     * Setting this property to true will prevent insertion of emails
     * from the app.
     */
    val hideEmailField: Boolean
    /**
     * Customize this parameter to choose if you want to display or not the
     * wallet.
     */
    val shouldShowWallet: Boolean

    /**
     * The strategy to use if the user hasn't accept his Privacy Policy
     */
    val upgradeProfileStrategy: UpgradeProfileStrategy?

    val moreTabStrategy: MoreTabStrategy

    /**
     * Customize these parameter to set a default topbar background and default status
     * bar icons color when the fragment has not yet done any customized settings.
     */
    val defaultTopBarBackground: Drawable
    val defaultStatusIconsColor: StatusbarConfig.StatusIconsColor

    /**
     * Developer can prevent displaying opening hours based on specific conditions.
     */
    fun shouldDisplayOpeningHours(): Boolean

    /**
     * Configuration of the home header.
     */
    val homeHeaderConfig: HomeHeaderConfig
}
