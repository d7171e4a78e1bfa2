package it.quanolio.shopping.ui.rows

/**
 * Where a screen's rows come from: GET rows/{location}/{id}.
 */
data class RowsDataUrlBundle(val location: String, val id: String)
