/*
 * Builds one description string from an activity row item.
 */
package it.quanolio.shopping.domain.activity

import it.quanolio.shopping.api.model.rows.RowItem

interface IFormatActivityDescriptionUseCase {
    operator fun invoke(event: RowItem.Activity): String
}
