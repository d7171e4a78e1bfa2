package it.quanolio.shopping.util

import android.app.Activity
import android.content.Intent
import android.net.Uri

import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.sdk.util.QuanolioRealm

object EmailIntent {

    /**
     * Opens the user's mail app with a new mail to the mall's support address (the stored
     * Organization's), with the given subject and text.
     */
    fun dispatchMailIntent(activity: Activity, subject: String, text: String) {
        val supportEmail = QuanolioRealm.getRealm().where(Organization::class.java).findFirst()?.supportEmail ?: ""
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(supportEmail))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, text)
        }
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
