package it.quanolio.shopping.factory.strategies.signinbackground

import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt

import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.QuanolioButtonConfig
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig

/**
 * Look of the welcome and sign-in screens. Text colours are resolved colour values, not resource
 * ids.
 */
interface SignInScreenConfig {
    val statusBarIconColor: StatusbarConfig.StatusIconsColor
    val background: Drawable
    val title: String
    val subtitle: String

    @get:ColorInt
    val plainTextColor: Int

    @get:ColorInt
    val actionTextColor: Int

    val emailButtonConfig: QuanolioButtonConfig
}
