package it.quanolio.shopping.ui.appIntro

import android.app.Activity

import com.google.android.material.bottomsheet.BottomSheetDialog

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity
import it.quanolio.shopping.util.widgets.QuanolioButton

import org.koin.java.KoinJavaComponent

/**
 * What the welcome screen and the sign-in overlays share: the look of their buttons and the way to
 * the e-mail sign-in and sign-up steps.
 */
object RegistrationCommon {

    /**
     * Each button gets the arrow icon and the colours of the sign-in screen's e-mail button.
     */
    @JvmStatic
    fun styleButtons(buttons: Array<QuanolioButton>) {
        val config = AppStrategiesFactory.getInstance().signInScreenConfig.emailButtonConfig
        for (button in buttons) {
            button.setIcon(R.drawable.arrow_right_icon_opacity_30)
            button.setActiveBackground(config.background.constantState?.newDrawable() ?: config.background)
            button.setTextActiveColor(config.textColor)
        }
    }

    @JvmStatic
    fun goToSignIn(activity: Activity, sheetDialog: BottomSheetDialog?) {
        start(activity, sheetDialog, SignInSignUpActivity.Mode.SIGN_IN)
    }

    @JvmStatic
    fun goToSignUp(activity: Activity, sheetDialog: BottomSheetDialog?) {
        start(activity, sheetDialog, SignInSignUpActivity.Mode.SIGN_UP)
    }

    /**
     * The form starts empty: values of an earlier attempt (a Facebook token) are dropped.
     */
    private fun start(activity: Activity, sheetDialog: BottomSheetDialog?, mode: SignInSignUpActivity.Mode) {
        sheetDialog?.dismiss()
        KoinJavaComponent.get<ISignInSignUpManager>(ISignInSignUpManager::class.java).clear()
        activity.startActivity(SignInSignUpActivity.newIntent(activity, mode))
    }
}
