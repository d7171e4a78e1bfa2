/*
 * Shows a dialog asking an already signed-in user to accept updated terms. Accepting closes the
 * dialog and sends consent to the server in the background. Reading opens the organization's
 * privacy page, and declining logs the user out and restarts the app. Only a title and message are
 * set in the config.
 */
package it.quanolio.shopping.ui.dialogs.privacy

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.annotation.StringRes
import androidx.compose.runtime.internal.StabilityInferred
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.more.WebActivity
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@StabilityInferred(parameters = 0)
class UpdatedTermsDialogDelegate(private val context: Context) :
    IUpdatedTermsDialogDelegate, KoinComponent {
    private val organizationRepository: IOrganizationRepository by inject()
    private val eventLogger: IEventsLogger by inject()
    private val consumerApi: ConsumerApi by inject()
    private val authFacadeAdapter: IAuthFacadeAdapter by inject()
    /**
     * Held through the interface and built once in init with only title and message.
     */
    private val consentDialog: IConsentDialog

    init {
        val config = Config(
            title = context.getString(R.string.eula_dialog_title),
            message = context.getString(R.string.eula_dialog_message)
        )
        consentDialog = ConsentDialog(context, config)
    }

    private fun onClickOpenUrl(
        context: Context,
        event: AnalyticsEvent.TypeEnum,
        url: String,
        @StringRes title: Int
    ) {
        // Logs the click first, then opens WebActivity with the title as a resource id.
        eventLogger.logClickEvent(event)
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("more_page_option_web_title", title)
        intent.putExtra("more_page_option_web_url", url)
        context.startActivity(intent)
    }

    override fun dismiss() {
        consentDialog.dismiss()
    }

    /**
     * The subscription returned by subscribeSafe is not kept.
     */
    @SuppressLint("CheckResult")
    override fun show() {
        val accept = Action(context.getString(R.string.eula_dialog_accept)) {
            // Dismissed before the request so the dialog closes without waiting on the network.
            dismiss()
            // Runs on the io scheduler; retry(1) resubscribes once after an error, so at most two
            // attempts are made.
            consumerApi.sendConsent()
                .subscribeOn(Schedulers.io())
                .retry(1)
                .subscribeSafe()
        }
        // The button uses the EULA label, but the web screen is titled with privacy_policy.
        val readPrivacy = Action(context.getString(R.string.eula_dialog_read)) {
            onClickOpenUrl(
                context = context,
                event = AnalyticsEvent.TypeEnum.CLICKED_READ_PRIVACY_LEGAL,
                url = organizationRepository.organization?.consentUrl.orEmpty(),
                title = R.string.privacy_policy
            )
        }
        // Declining does not dismiss the dialog first; the logout and restart replace the current
        // screen state.
        val logOut = Action(context.getString(R.string.eula_dialog_decline)) {
            authFacadeAdapter.logOutAndRestart()
        }
        consentDialog.add(accept, readPrivacy, logOut)
        consentDialog.show()
    }
}
