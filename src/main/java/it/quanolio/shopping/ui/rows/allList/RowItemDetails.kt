package it.quanolio.shopping.ui.rows.allList

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.navigation.ScreenDestination

/**
 * The details screen of item, paging through items.
 */
data class RowItemDetails(val item: RowItem, val items: List<RowItem>) : ScreenDestination
