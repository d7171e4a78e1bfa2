/*
 * Shows one activity in a details page and handles sign-up. The description goes through the
 * formatting use case and is set as HTML. A sign-up click disables the button and calls the
 * sign-up use case. On success the page is redrawn with the returned activity; on error it is
 * redrawn with the original and the mapped error message is shown. Pending requests are disposed
 * when the view is destroyed.
 */
package it.quanolio.shopping.ui.rows.types.activities.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.activity.IFormatActivityDescriptionUseCase
import it.quanolio.shopping.domain.activity.ISignUpForActivityUseCase
import it.quanolio.shopping.domain.common.usecase.error.IMapThrowableToApiErrorUseCase
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.util.setHtmlText
import org.koin.android.ext.android.inject

/**
 * One activity: name, time, place, description, and the sign-up button when the activity takes
 * sign-ups. A signed-up guest sees the button disabled; signing up asks the server once.
 */
class ActivityDetailsContentFragment : DetailsContentFragment<RowItem.Activity>() {

    /**
     * Koin resolves these lazily, on first use.
     */
    private val formatDescription: IFormatActivityDescriptionUseCase by inject()
    private val signUpForActivity: ISignUpForActivityUseCase by inject()
    private val mapThrowableToApiError: IMapThrowableToApiErrorUseCase by inject()

    /**
     * Holds the sign-up requests, which are disposed together in onDestroyView.
     */
    private val subscriptions = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_activity_details_content, container, false)

    override fun onDestroyView() {
        // Disposing here keeps a pending sign-up from calling updateUI or opening a dialog once
        // the view is gone.
        subscriptions.clear()
        super.onDestroyView()
    }

    override fun updateUI(dataObject: RowItem.Activity) {
        // Without a view, for example after onDestroyView, nothing is drawn.
        val view = view ?: return
        view.findViewById<TextView>(R.id.tv_activity_name).text = dataObject.name
        view.findViewById<TextView>(R.id.tv_activity_time).text = dataObject.formattedTime
        view.findViewById<TextView>(R.id.tv_activity_place).text = dataObject.place
        view.findViewById<TextView>(R.id.tv_activity_description).setHtmlText(formatDescription(dataObject))
        view.findViewById<Button>(R.id.btn_activity_sign_up).apply {
            // The button is hidden when the activity takes no sign-ups.
            visibility = if (dataObject.hasSignUp) View.VISIBLE else View.GONE
            // A signed-up activity shows activity_signed_up on a disabled button.
            isEnabled = !dataObject.isAlreadySignedUp
            text = getString(if (dataObject.isAlreadySignedUp) R.string.activity_signed_up else R.string.activity_sign_up)
            // The listener captures this dataObject, so every redraw rebinds it to the latest
            // activity.
            setOnClickListener { signUp(dataObject) }
        }
    }

    private fun signUp(activity: RowItem.Activity) {
        // The button stays disabled until updateUI runs again with the result.
        view?.findViewById<Button>(R.id.btn_activity_sign_up)?.isEnabled = false
        subscriptions.add(
            signUpForActivity(activity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateUI(it) }, { error ->
                    updateUI(activity)
                    // updateUI(activity) has already restored the button from the unchanged
                    // activity, so it is enabled again unless already signed up.
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.error_occurred)
                        .setMessage(mapThrowableToApiError(error).errorMessage)
                        .setPositiveButton(R.string.ok, null)
                        .show()
                })
        )
    }
}
