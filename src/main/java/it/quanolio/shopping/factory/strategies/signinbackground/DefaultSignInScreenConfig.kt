/*
 * Default SignInScreenConfig. Every property is an eagerly initialized val, so strings and colours
 * are resolved once per instance; a later change of locale or theme needs a new instance.
 */
package it.quanolio.shopping.factory.strategies.signinbackground

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.HomeHeaderConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.QuanolioButtonConfig
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig

/**
 * White screen with dark text and an action-coloured email button. Values are read from the
 * application context when the object is built.
 */
class DefaultSignInScreenConfig : SignInScreenConfig {
    /**
     * QuanolioApplication.appContext must already be set when this is built, because every
     * property below reads it while initializing, in declaration order.
     */
    private val context = QuanolioApplication.appContext

    override val statusBarIconColor: StatusbarConfig.StatusIconsColor = StatusbarConfig.StatusIconsColor.DARK
    /**
     * The same ColorDrawable object is returned on every read of background.
     */
    override val background: Drawable = ColorDrawable(ContextCompat.getColor(context, R.color.white))
    override val title: String = context.getString(R.string.sign_in_screen_title)
    override val subtitle: String = context.getString(R.string.sign_in_screen_subtitle)
    override val plainTextColor: Int = ContextCompat.getColor(context, R.color.black)
    override val actionTextColor: Int = ContextCompat.getColor(context, R.color.action)
    /**
     * The email button reuses the action-background button config from HomeHeaderConfig.
     */
    override val emailButtonConfig: QuanolioButtonConfig = HomeHeaderConfig.ButtonsConfig.ActionBackground.get()
}
