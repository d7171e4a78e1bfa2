/*
 * Lists the inputs a children field sends to its view model: edits by list position, adding or
 * deleting an entry, and validation requests.
 */
package it.quanolio.shopping.ui.demographics.fields.children

import it.quanolio.shopping.ui.demographics.FieldDisplayMode

sealed interface ChildrenFieldEvent {
    data class UpdateName(val index: Int, val value: String) : ChildrenFieldEvent
    data class UpdateBirthDate(val index: Int, val value: String) : ChildrenFieldEvent
    data class DeleteChild(val index: Int) : ChildrenFieldEvent
    object AddChild : ChildrenFieldEvent
    data class UpdateHasChildren(val hasChildren: Boolean) : ChildrenFieldEvent
    /**
     * Carries the stored serialized value, or null when nothing is stored, plus the display mode.
     */
    data class InitialData(
        val value: String?,
        val displayMode: FieldDisplayMode,
    ) : ChildrenFieldEvent

    object Validate : ChildrenFieldEvent
}
