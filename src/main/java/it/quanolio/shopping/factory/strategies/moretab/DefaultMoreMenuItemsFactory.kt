/*
 * Builds the More tab's rows as OptionListItem entries, each from an ItemBuilder that sets text,
 * an icon, an optional visibility condition and a click action. getMoreTabItems fixes the order,
 * while the open class and public builder methods let subclasses assemble other lists. Most clicks
 * log an analytics event and then open a screen, a web page, a dialog or the QR scanner, or start
 * the sign-out flow. Login state from AuthFacade and the first stored Organization drive the
 * visibility conditions.
 */
package it.quanolio.shopping.factory.strategies.moretab

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.services.content.NetworkCallbackListener
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.home.check_in.info_list.PointsRewardsInfoActivity
import it.quanolio.shopping.ui.more.OptionListItem
import it.quanolio.shopping.ui.more.WebActivity
import it.quanolio.shopping.ui.more.settings.update.profile.ProfileSettingsFragment
import it.quanolio.shopping.ui.qr.scanner.viper.QRActivity
import it.quanolio.shopping.util.Constants
import it.quanolio.shopping.util.EmailIntent
import it.quanolio.shopping.util.FBUtills
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.capitalizeFor

/**
 * parentActivity is both the context given to every builder and the activity the click actions
 * start screens from.
 */
open class DefaultMoreMenuItemsFactory(
    val parentActivity: AppCompatActivity,
    val badgeListener: UpdateReservationBadgeListener,
    private val scannerActivityLauncher:  ActivityResultLauncher<Intent>
)  {

    /**
     * logIn and logOut are given opposite login conditions, so they are never both true at the
     * same moment.
     */
    open fun getMoreTabItems(): List<OptionListItem> {
        return listOf(
            logIn().build(),
            scanQRCode().build(),
            profileSettings().build(),
            whatArePoints().build(),
            termsAndConditions().build(),
            privacyPolicy().build(),
            problemsWithApp().build(),
            logOut().build()
        )
    }

    /**
     * Queries the Realm afresh on every call, so each check or click sees the current store; null
     * when no Organization is stored.
     */
    private fun getOrg(): Organization? = QuanolioRealm.getRealm().where(Organization::class.java).findFirst()

    /**
     * Empty string when there is no Organization or it has no consent URL, so WebActivity then
     * receives an empty URL.
     */
    private fun getPrivacyUrl() : String {
        return getOrg()?.consentUrl ?: ""
    }

    fun logOut(): OptionListItem.ItemBuilder {
        return OptionListItem.ItemBuilder(parentActivity)
                .showIfTrue { AuthFacade.isLoggedIn() }
                .setText(R.string.sign_out)
                .setIcon(R.drawable.icon_logout)
                .doOnClick {
                    performLogOut(parentActivity)
                }
    }

    fun logIn(): OptionListItem.ItemBuilder {
        return OptionListItem.ItemBuilder(parentActivity)
                .showIfTrue { AuthFacade.isLoggedIn().not() }
                .setText(R.string.sign_in)
                .setIcon(R.drawable.ic_icon_log_in)
                .doOnClick {
                    // The click only switches the bottom navigation to the rewards tab; outside
                    // MainActivity it does nothing, not even logging the event.
                    if (parentActivity is MainActivity) {
                        Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_LOG_IN)
                        parentActivity.bottomNavigationView.selectedItemId = R.id.tab_rewards
                    }
                }
    }

    // region profile settings
    fun profileSettings(): OptionListItem.ItemBuilder {
        return OptionListItem.ItemBuilder(parentActivity)
                .showIfTrue { AuthFacade.isLoggedIn() }
                .setText(R.string.profile_settings)
                .setIcon(R.drawable.icon_settings)
                .doOnClick {
                    // Outside MainActivity the click does nothing; inside it,
                    // ProfileSettingsFragment is pushed onto the back stack.
                    if (parentActivity is MainActivity) {
                        Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_PROFILE_SETTINGS)
                        parentActivity.addFragmentToBackStack(ProfileSettingsFragment())
                    }
                }
    }

    // region what are points
    fun whatArePoints(): OptionListItem.ItemBuilder {
        // The label is formatted once, when the builder is made, with the non-counted points
        // plural capitalized for English.
        val context = QuanolioApplication.appContext
        return OptionListItem.ItemBuilder(parentActivity)
                .showIfTrue { AuthFacade.isLoggedIn() }
                .setText(context.getString(R.string.what_are_points_prizes, Plural.points(PluralType.NonCounted()).capitalizeFor("en")))
                .setIcon(R.drawable.icon_point_history)
                .doOnClick {
                    Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_MORE_POINTS_AND_PRIZES)
                    val intent = Intent(parentActivity, PointsRewardsInfoActivity::class.java)
                    parentActivity.startActivity(intent)
                }
    }

    /**
     * Shows a progress dialog and asks AuthFacade to log out. On success it resets the Facebook
     * profile image, moves a MainActivity to rewards and sets the badge to 0. On failure it shows
     * an error dialog whose button calls this method again, so retries repeat until one succeeds
     * or the dialog is closed another way.
     */
    private fun performLogOut(activity: Activity) {
        val progressDialog = ProgressDialog(activity)
        progressDialog.setMessage(activity.getString(R.string.signing_out))
        progressDialog.show()

        AuthFacade.logOut(object : NetworkCallbackListener {
            override fun requestComplete() {
                progressDialog.dismiss()
                FBUtills.resetFacebookProfileImage()
                if (activity is MainActivity) {
                    activity.moveToRewardsFragment()
                }
                badgeListener.setNotificationBadge(0)
            }

            override fun requestFailed(errorCode: Int) {
                progressDialog.dismiss()
                showDialog(activity.getString(R.string.error_occurred),
                        activity.getString(R.string.signing_out_error),
                        R.string.try_again
                ) { di, _ ->
                    di.dismiss()
                    // Each retry builds a new progress dialog, listener and error dialog.
                    performLogOut(activity)
                }
            }
        })
    }

    fun termsAndConditions(): OptionListItem.ItemBuilder {
        return OptionListItem.ItemBuilder(parentActivity)
                .setText(R.string.terms_of_service)
                .setIcon(R.drawable.icon_terms_conditions)
                .doOnClick {
                    Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_TOS)
                    // The terms URL is built from the short_key string resource, while the privacy
                    // URL comes from the stored Organization.
                    val shortKey = parentActivity.getString(R.string.short_key)
                    val url = Constants.termsOfServiceUrl(shortKey)
                    val intent = Intent(parentActivity, WebActivity::class.java).apply {
                        // The title extra is the resource id, an Int, not the resolved text.
                        putExtra("more_page_option_web_title", R.string.terms_of_service)
                        putExtra("more_page_option_web_url", url)
                    }
                    parentActivity.startActivity(intent)
                }
    }

    fun privacyPolicy(): OptionListItem.ItemBuilder {
        return OptionListItem.ItemBuilder(parentActivity)
                .setText(R.string.privacy_policy)
                .setIcon(R.drawable.icon_privacy)
                .doOnClick {
                    Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_PRIVACY)
                    val intent = Intent(parentActivity, WebActivity::class.java).apply {
                        putExtra("more_page_option_web_title", R.string.privacy_policy)
                        // Read at click time, so an Organization stored after the menu was built
                        // is still used.
                        putExtra("more_page_option_web_url", getPrivacyUrl())
                    }
                    parentActivity.startActivity(intent)
                }
    }

    fun problemsWithApp(): OptionListItem.ItemBuilder {
        return OptionListItem.ItemBuilder(parentActivity)
                .setText(R.string.support_dialog_title)
                .setIcon(R.drawable.icon_help)
                .doOnClick {
                    // The message is rebuilt on each click, with the points plural filling its
                    // format placeholder.
                    val message = String.format(parentActivity.getString(R.string.support_dialog_message), Plural.points(PluralType.NonCounted()))
                    Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_SUPPORT_DIALOG)
                    showDialog(
                            parentActivity.getString(R.string.support_dialog_title),
                            message,
                            R.string.send_mail
                    ) { dialog, which ->
                        Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_SEND_MAIL)
                        dialog.dismiss()
                        // Both templates are filled with String.format before EmailIntent receives
                        // them: the subject gets the app name, the body gets the points plural.
                        var subject = parentActivity.getString(R.string.support_mail_subject)
                        subject = String.format(subject, parentActivity.getString(R.string.app_name))
                        var messageText = parentActivity.getString(R.string.support_mail_text)
                        messageText = String.format(messageText, Plural.points(PluralType.NonCounted()))
                        EmailIntent.dispatchMailIntent(parentActivity, subject, messageText)
                    }
                }
    }

    fun scanQRCode(): OptionListItem.ItemBuilder {
        return OptionListItem.ItemBuilder(parentActivity)
                .showIfTrue { AuthFacade.isLoggedIn() && getOrg()?.hasQrCodes ?: false }
                .setText(R.string.scan_qr_code)
                .setIcon(R.drawable.scan_qr)
                .doOnClick {
                    Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_SCAN_CODE, AnalyticsEvent.ScreenEnum.MORE)
                    val intent = Intent(parentActivity, QRActivity::class.java)
                    // Launched through the injected launcher, so the scan result goes to whoever
                    // registered it, not to this factory.
                    scannerActivityLauncher.launch(intent)
                }
    }

    /**
     * Shared by the support and sign-out error dialogs; only a positive button is set.
     */
    fun showDialog(title: String, message: String, @StringRes positiveTextRes: Int, clickListener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(parentActivity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveTextRes, clickListener)
                .show()
    }
}
