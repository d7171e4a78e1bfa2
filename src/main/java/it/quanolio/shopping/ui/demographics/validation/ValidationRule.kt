package it.quanolio.shopping.ui.demographics.validation

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.Child

/**
 * Checks of field values that DynamicField's own rules do not cover.
 */
sealed interface ValidationRule {

    object ChildrenValidationRule : ValidationRule {

        /**
         * The errors of each child by its index (string resources): a child needs a name and a
         * birth date. Children without errors have no entry, so an empty map means all are valid.
         */
        fun validate(children: List<Child>): Map<Int, List<Int>> =
            children.withIndex().associate { (index, child) ->
                index to listOfNotNull(
                    R.string.child_name_missing.takeIf { child.name.isBlank() },
                    R.string.child_birth_date_missing.takeIf { child.birthDate.isBlank() }
                )
            }.filterValues { it.isNotEmpty() }
    }
}
