/*
 * Shows a consent prompt in an AlertDialog built from one inflated layout, with optional
 * data-sharing, newsletter and accept switches controlled by a Config. Callers add Action buttons
 * and call show, which fills in the title and HTML message and sets which switches appear. A
 * button marked explicitEnable stays dimmed while config.explicitAccept is set, until the accept
 * switch is checked. Handlers read the dataSharing and newsLetter getters and close the flow with
 * dismiss.
 */
package it.quanolio.shopping.ui.dialogs.privacy

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.ConsentDialogStrategy
import it.quanolio.shopping.util.replaceNewLineForHtmlTag
import it.quanolio.shopping.util.setEnabledAlpha
import it.quanolio.shopping.util.setHtmlText
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class ConsentDialog(val context: Context, val config: Config) : IConsentDialog {

    private lateinit var contentView: TextView
    private lateinit var titleView: TextView
    private lateinit var buttonContainer: LinearLayout
    private lateinit var dataSharingSwitch: SwitchCompat
    private lateinit var dataSharingSwitchView: View
    private lateinit var newsletterSwitch: SwitchCompat
    private lateinit var newsletterSwitchView: View
    private lateinit var acceptSwitch: SwitchCompat
    private lateinit var acceptSwitchView: View

    /**
     * Built during construction: initDialog assigns every lateinit view field, so add, show and
     * the getters work as soon as the object exists.
     */
    private val dialog: AlertDialog = initDialog()

    private fun initDialog(): AlertDialog {
        val view = View.inflate(context, R.layout.terms_dialog_layout, null).apply {
            titleView = findViewById(R.id.dialogTitle)
            contentView = findViewById(R.id.dialogTextContent)
            buttonContainer = findViewById(R.id.button_container)
            dataSharingSwitch = findViewById(R.id.shareDataSwitch)
            dataSharingSwitchView = findViewById(R.id.shareDataSwitchContainer)
            newsletterSwitch = findViewById(R.id.newsletterSwitch)
            newsletterSwitchView = findViewById(R.id.newsletterSwitchContainer)
            acceptSwitch = findViewById(R.id.acceptSwitch)
            acceptSwitchView = findViewById(R.id.acceptSwitchContainer)
        }
        // Android runs the cancel listener on back press or outside touch, not on dismiss(), so
        // only a user cancel reports the dismissed agreement.
        return AlertDialog.Builder(context).setView(view).setCancelable(true).setOnCancelListener {
            Events.dismissedPrivacyAgreement()
        }.create()
    }

    override fun add(vararg actions: Action) {
        // Clearing first makes each call replace the earlier buttons rather than append to them.
        buttonContainer.removeAllViews()
        for (action in actions) {
            val button = TextView(context, null, 0, R.style.CustomDialogButton)
            button.text = action.title
            button.setOnClickListener {
                action.handler()
            }
            // Button stays dimmed until the accept switch is checked
            if (config.explicitAccept && action.explicitEnable) {
                button.setEnabledAlpha(false)
                acceptSwitchView.show()
                acceptSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
                    button.setEnabledAlpha(isChecked)
                }
            }
            buttonContainer.addView(button)
        }
    }

    override fun dismiss() = dialog.dismiss()

    /**
     * Read when called, for example from an action handler, so it reflects the switch as the user
     * left it.
     */
    val dataSharing: Boolean
        get() = dataSharingSwitch.isChecked

    val newsLetter: Boolean
        get() = newsletterSwitch.isChecked

    override fun show() {
        titleView.text = config.title
        contentView.setHtmlText(config.message.replaceNewLineForHtmlTag())

        // Reset on every show so the accept switch starts unchecked each time the dialog opens.
        acceptSwitch.isChecked = false

        if (config.showThirdParty) {
            dataSharingSwitch.isChecked = false
            dataSharingSwitchView.show()
        }

        // The subject binding hides the newsLetter property here and smart-casts, so the Enabled
        // branch can read textRes.
        when(val newsLetter  = config.newsLetter) {
            ConsentDialogStrategy.Newsletter.Disabled -> newsletterSwitchView.gone()
            is ConsentDialogStrategy.Newsletter.Enabled -> {
                newsletterSwitchView.show()
                newsletterSwitch.setText(newsLetter.textRes)
            }
        }

        dialog.show()
    }
}
