package it.quanolio.shopping.ui.demographics.fields.children

import it.quanolio.shopping.api.model.demographics.Child

/**
 * What the children field shows. forceValidate is true after a change of the list (or Validate),
 * false after typing a name or picking a date; validationErrors is set only after Validate.
 */
data class ChildrenFieldContentState(
    val hasChildren: Boolean,
    val children: List<Child>,
    val forceValidate: Boolean,
    val showIconError: Boolean,
    val validationErrors: Map<Int, List<Int>>?,
    val serializedValue: String
)
