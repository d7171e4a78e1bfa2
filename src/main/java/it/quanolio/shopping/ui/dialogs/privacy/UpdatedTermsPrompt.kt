package it.quanolio.shopping.ui.dialogs.privacy

import android.app.Activity

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.repository.IGuestRepository

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Asks a signed-in guest to accept the updated terms when the server says so: the guest's
 * shouldConsent, stored with the guest each time it is fetched. Checked whenever the screen
 * starts; shown at most once per screen.
 */
class UpdatedTermsPrompt(private val activity: Activity) : DefaultLifecycleObserver, KoinComponent {

    private val guestRepository: IGuestRepository by inject()
    private val authFacadeAdapter: IAuthFacadeAdapter by inject()

    private var dialog: IUpdatedTermsDialogDelegate? = null

    override fun onStart(owner: LifecycleOwner) {
        if (dialog == null && authFacadeAdapter.isLoggedIn && guestRepository.getLocalGuest()?.shouldConsent == true) {
            dialog = UpdatedTermsDialogDelegate(activity).apply { show() }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        dialog?.dismiss()
    }
}
