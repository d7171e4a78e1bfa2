/*
 * Shows the first-run privacy consent dialog, configured from the app's consent strategy and the
 * current organization's consent text. The dialog and its config are built once at construction;
 * each show call then attaches the accept, privacy-policy and terms-of-service actions and
 * displays it. Accepting writes the data-sharing and newsletter flags to storage, then runs the
 * caller's callback. The two reading actions log an analytics click and open the URL in
 * WebActivity.
 */
package it.quanolio.shopping.ui.dialogs.privacy

import android.content.Context
import android.content.Intent
import androidx.annotation.StringRes
import androidx.compose.runtime.internal.StabilityInferred
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.ConsentDialogStrategy
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.more.WebActivity
import it.quanolio.shopping.util.Constants
import it.quanolio.shopping.util.getFormattedConsentDialogString
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@StabilityInferred(parameters = 0)
class TermsDialogDelegate(private val context: Context) : ITermsDialogDelegate, KoinComponent {
    private val organizationRepository: IOrganizationRepository by inject()
    private val eventLogger: IEventsLogger by inject()
    private val storageManager: IStorageManager by inject()
    /**
     * Built once in init, so the title, terms text and strategy flags are fixed when the delegate
     * is constructed.
     */
    private val consentDialog: ConsentDialog

    init {
        val strategy = AppStrategiesFactory.getInstance().consentDialogStrategy
        val config = Config(
            title = context.getString(R.string.privacy_title),
            message = getConsentTerms(),
            explicitAccept = strategy.explicitAccept,
            showThirdParty = strategy.dataSharing == ConsentDialogStrategy.DataSharing.OPT_IN,
            newsLetter = strategy.newsLetter
        )
        consentDialog = ConsentDialog(context, config)
    }

    /**
     * Yields an empty message when the repository holds no organization.
     */
    private fun getConsentTerms(): String =
        organizationRepository.organization?.getFormattedConsentDialogString().orEmpty()

    /**
     * Logs the click before launching the web screen; the title is passed as a string resource id,
     * not as resolved text.
     */
    private fun onClickOpenUrl(
        context: Context,
        event: AnalyticsEvent.TypeEnum,
        url: String,
        @StringRes title: Int
    ) {
        eventLogger.logClickEvent(event)
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("more_page_option_web_title", title)
        intent.putExtra("more_page_option_web_url", url)
        context.startActivity(intent)
    }

    override fun dismiss() {
        consentDialog.dismiss()
    }

    override fun show(onAccept: () -> Unit) {
        // Both flags are saved before onAccept runs, so they are stored by the time the caller
        // continues.
        val accept = Action(context.getString(R.string.privacy_accept), true) {
            // Without a third-party choice in the dialog, data sharing counts as accepted
            if (consentDialog.config.showThirdParty) {
                storageManager.saveBoolean("OPT_IN_PREF", consentDialog.dataSharing)
            } else {
                storageManager.saveBoolean("OPT_IN_PREF", true)
            }
            // Stored as read from the dialog whatever config.newsLetter was set to, unlike the
            // data-sharing flag above.
            storageManager.saveBoolean("NEWSLETTER_CONSENT", consentDialog.newsLetter)
            onAccept()
        }
        val readPrivacy = Action(context.getString(R.string.privacy_policy)) {
            // With no organization loaded, the URL passed on is an empty string.
            onClickOpenUrl(
                context = context,
                event = AnalyticsEvent.TypeEnum.CLICKED_READ_PRIVACY_LEGAL,
                url = organizationRepository.organization?.consentUrl.orEmpty(),
                title = R.string.privacy_policy
            )
        }
        val readTerms = Action(context.getString(R.string.terms_of_service)) {
            // The terms URL is built from the short_key string resource.
            onClickOpenUrl(
                context = context,
                event = AnalyticsEvent.TypeEnum.CLICKED_TOS,
                url = Constants.termsOfServiceUrl(context.getString(R.string.short_key)),
                title = R.string.terms_of_service
            )
        }
        // Actions are attached here rather than in init because the accept action captures this
        // call's onAccept.
        consentDialog.add(accept, readPrivacy, readTerms)
        consentDialog.show()
    }
}
