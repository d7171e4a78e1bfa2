/*
 * Describes a runtime permission by its key, either Required, which carries dialog text for
 * denials, or Optional.
 */
package it.quanolio.shopping.util

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R

sealed class Permission {
    abstract val key: String
    abstract val hintDialogText: String?

    data class Rationale(
        val title: String = QuanolioApplication.appContext.getString(R.string.no_permission),
        val message: String
    )

    /**
     * If no separate value is given, the denied-forever dialog reuses the ordinary rationale.
     */
    class Required(
        override val key: String,
        val rationale: Rationale,
        override val hintDialogText: String? = null,
        val deniedForeverRationale: Rationale = rationale
    ) : Permission()

    class Optional(
        override val key: String,
        override val hintDialogText: String? = null,
        val requiresPermission: String? = null
    ) : Permission()
}
