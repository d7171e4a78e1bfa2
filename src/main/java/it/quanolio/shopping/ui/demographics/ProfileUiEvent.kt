package it.quanolio.shopping.ui.demographics

import it.quanolio.shopping.ui.common.event.UiEvent

/**
 * What the profile form sends to its presenter: a changed input, or the save button.
 */
sealed interface ProfileUiEvent : UiEvent {

    sealed interface ValueChange : ProfileUiEvent {
        val value: String

        /**
         * The new value of the demographic field with this key.
         */
        data class Demographics(override val value: String, val key: String) : ValueChange

        data class Email(override val value: String) : ValueChange
    }

    object Save : ProfileUiEvent
}
