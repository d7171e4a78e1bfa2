/*
 * Supplies this app's values for the members the default strategies factory leaves open. These are
 * the tracking region, a white top bar with dark status icons, and a dark home header on a color
 * background with no opening-hours logo. One shared instance comes from getInstance.
 */
package it.quanolio.shopping.factory

import android.graphics.drawable.ColorDrawable

import androidx.core.content.ContextCompat

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.TrackingRegion
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.HomeHeaderConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.OpeningHoursLogoType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig

class AppStrategiesFactory private constructor() : DefaultStrategiesFactory() {
    override val trackingRegion: TrackingRegion = TrackingRegion.createDefault(70)

    /**
     * Resolved once, when the instance is built, so QuanolioApplication.appContext must already be
     * set by then.
     */
    override val defaultTopBarBackground: ColorDrawable = ColorDrawable(
        ContextCompat.getColor(
            QuanolioApplication.appContext,
            R.color.white
        )
    )

    override val defaultStatusIconsColor: StatusbarConfig.StatusIconsColor
        get() = StatusbarConfig.StatusIconsColor.DARK

    override val homeHeaderConfig: HomeHeaderConfig.Presets.Dark =
        HomeHeaderConfig.Presets.Dark(HomeHeaderConfig.Background.Color(R.color.light20), OpeningHoursLogoType.NoLogo)

    companion object {
        private var factory: AppStrategiesFactory? = null
        // Creates the instance on the first call and returns that same one after. The private
        // constructor leaves this as the only way to obtain it.
        fun getInstance(): AppStrategiesFactory {
            if (factory == null) factory = AppStrategiesFactory()
            return factory!!
        }
    }

}
