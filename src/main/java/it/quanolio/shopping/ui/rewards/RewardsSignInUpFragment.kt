/*
 * Shows the rewards tab's sign-in and sign-up screen. The screen is themed from the app's sign-in
 * screen config and shows only the login buttons that the current auth strategy enables.
 * onCreateView inflates the layout and applies the configured background and text colors.
 * onViewCreated then calls showLoginView, which fills the titles, styles the buttons, hides
 * Facebook by default, saves the rewards tab to shared prefs, and reveals one button per enabled
 * method. Sign-up paths and the Facebook and Active Directory paths first pass through one shared
 * terms dialog, and onResume hides the toolbar.
 */
package it.quanolio.shopping.ui.rewards

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.bottomsheet.BottomSheetDialog

import com.facebook.FacebookSdk

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.auth.AuthMethod
import it.quanolio.shopping.ui.TrackingFragment
import it.quanolio.shopping.ui.appIntro.RegistrationCommon
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.dialogs.privacy.ITermsDialogDelegate
import it.quanolio.shopping.ui.dialogs.privacy.TermsDialogDelegate
import it.quanolio.shopping.ui.signup.facebook.FacebookLoginActivity
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.UIUtils

class RewardsSignInUpFragment : TrackingFragment() {
    /**
     * Created lazily because requireContext() only works once the fragment is attached. The same
     * instance serves every button, so the dismiss in showAdLoginView closes the dialog that
     * button opened.
     */
    private val termsDialog: ITermsDialogDelegate by lazy { TermsDialogDelegate(requireContext()) }

    /**
     * Each call builds and shows a new bottom sheet, and the sheet is passed to RegistrationCommon
     * along with the activity. Sign-up from the sheet waits for the terms dialog, while sign-in
     * proceeds at once.
     */
    private fun bottomSheetClickListeners() {
        val mBottomSheetDialog = BottomSheetDialog(requireActivity())
        val llSignInSignUp: View =
            requireActivity().getLayoutInflater()
                .inflate(R.layout.bottom_sheet_signin_signup, null)
        mBottomSheetDialog.setContentView(llSignInSignUp)
        mBottomSheetDialog.show()

        llSignInSignUp.findViewById<TextView>(R.id.tv_sign_in).setOnClickListener {
            RegistrationCommon.goToSignIn(requireActivity(), mBottomSheetDialog)
        }

        llSignInSignUp.findViewById<TextView>(R.id.tv_sign_up).setOnClickListener {
            termsDialog.show {
                RegistrationCommon.goToSignUp(requireActivity(), mBottomSheetDialog)
            }
        }
    }

    override val screen: AnalyticsEvent.ScreenEnum
        get() = AnalyticsEvent.ScreenEnum.SIGN_IN_LOYALTY

    private fun showAdLoginView() {
        // Active Directory reuses the email button. showLoginView calls this after
        // showEmailLoginView, so when EMAIL and ACTIVE_DIRECTORY are both enabled, this listener
        // replaces the bottom-sheet one.
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_email).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                termsDialog.show {
                    requireActivity().startActivity(
                        Intent(
                            this@RewardsSignInUpFragment.context,
                            AppStrategiesFactory.getInstance().authStrategy.adLoginClass!!
                        )
                    )
                    termsDialog.dismiss()
                }
            }
        }
    }

    private fun showEmailLoginView() {
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_email).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                bottomSheetClickListeners()
            }
        }
    }

    private fun showFacebookLoginView() {
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_facebook)
            .apply {
                visibility = View.VISIBLE
                setIcon(icon = (R.drawable.arrow_right_icon_opacity_30))
                setOnClickListener {
                    termsDialog.show {
                        requireActivity().startActivity(
                            Intent(
                                FacebookSdk.getApplicationContext(),
                                FacebookLoginActivity::class.java
                            )
                        )
                        // Finishing the host activity after launching Facebook login removes this
                        // screen from the back stack, unlike the other paths.
                        requireActivity().finish()
                    }
                }
            }
    }

    private fun showLoginView(view: View) {
        requireView().findViewById<ConstraintLayout>(R.id.rl_profile_overlay_container)
            .apply {
                visibility = View.VISIBLE
            }
        // Both texts insert the non-counted plural of the points word into their format strings.
        view.findViewById<TextView>(R.id.tv_profile_overlay_title).text = String.format(
            requireActivity().getString(R.string.login_title),
            Plural.points(PluralType.NonCounted())
        )
        view.findViewById<TextView>(R.id.tv_registration_subtitle).text = String.format(
            requireActivity().getString(R.string.welcome_text),
            Plural.points(PluralType.NonCounted())
        )

        // Styling covers only these three buttons; the Facebook button keeps its own look and gets
        // an icon in showFacebookLoginView.
        val buttonStylingList = arrayOf(
            requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_email),
            requireView().findViewById<QuanolioButton>(R.id.btn_sign_in),
            requireView().findViewById<QuanolioButton>(R.id.btn_sign_up)
        )
        RegistrationCommon.styleButtons(buttonStylingList)
        // The Facebook button is hidden before the method checks so that it stays gone unless
        // FACEBOOK is enabled, in which case showFacebookLoginView makes it visible again.
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_facebook).visibility = View.GONE // visibility gone
        // Written every time the view is created, overwriting any earlier tab value.
        SharedPrefs.put(
            SharedPrefs.Key.LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP,
            R.id.tab_rewards
        )

        // Each check below is independent, so any mix of buttons can end up visible. A method the
        // strategy omits leaves its button at the layout's default visibility.
        val authMethods = AppStrategiesFactory.getInstance().authStrategy.methods()

        if (authMethods.contains(AuthMethod.EMAIL))
            showEmailLoginView()

        if (authMethods.contains(AuthMethod.FACEBOOK))
            showFacebookLoginView()

        if (authMethods.contains(AuthMethod.ACTIVE_DIRECTORY))
            showAdLoginView()

        if (authMethods.contains(AuthMethod.EMAIL_SIGN_IN))
            showSignInView(view)

        if (authMethods.contains(AuthMethod.EMAIL_SIGN_UP))
            showSignUpView(view)
    }

    private fun showSignInView(view: View){
        requireView().findViewById<QuanolioButton>(R.id.btn_sign_in)
            .apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    // Passes null because no bottom sheet exists on this path.
                    RegistrationCommon.goToSignIn(requireActivity(), null)
                }
            }
    }

    private fun showSignUpView(view: View){
        view.findViewById<QuanolioButton>(R.id.btn_sign_up)
            .apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    // Sign-up waits for the terms dialog, while the direct sign-in button does
                    // not.
                    termsDialog.show {
                        RegistrationCommon.goToSignUp(requireActivity(), null)
                    }
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val signInScreenConfig = AppStrategiesFactory.getInstance().signInScreenConfig

        val view = inflater.inflate(R.layout.signin_signup_layout, container, false)
        // The cast throws a ClassCastException if the layout's overlay container is ever changed
        // to another view type.
        view.findViewById<View>(R.id.rl_profile_overlay_container).apply {
            UIUtils.addAspectRatioKeepingBackgroundToConstraintLayout(
                this as ConstraintLayout,
                signInScreenConfig.background
            )
        }
        view.findViewById<TextView>(R.id.tv_profile_overlay_title).apply {
            setTextColor(signInScreenConfig.plainTextColor)
        }
        view.findViewById<TextView>(R.id.tv_registration_subtitle).apply {
            setTextColor(signInScreenConfig.plainTextColor)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // showLoginView relies on requireView(), which already works here because onCreateView has
        // returned the view.
        showLoginView(view)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        (activity as CenteredTopBarOwner).configTopbar(
            StatusbarConfig.Builder()
                .setStatusIconsColor(AppStrategiesFactory.getInstance().signInScreenConfig.statusBarIconColor)
                .build(),
            ToolbarConfig.Builder()
                .hideToolbar()
                .build()
        )
    }
}
