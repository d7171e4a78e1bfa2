/*
 * Replaces every literal [POINTS] marker in the consent text with the uncounted points plural; the
 * quoting stops the brackets from acting as a regex class.
 */
package it.quanolio.shopping.util

import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import java.util.regex.Pattern

fun Organization.getFormattedConsentDialogString(): String {
    return consentDialogText.replace(
        Pattern.quote("[POINTS]").toRegex(),
        Plural.points(PluralType.NonCounted())
    )
}
