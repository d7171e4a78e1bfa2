/*
 * Receives the whole list of SimpleSnackBarModel at once, not one per call.
 */
package it.quanolio.shopping.delegate

import it.quanolio.shopping.domain.common.model.SimpleSnackBarModel

interface ISnackBarDelegate {
    fun handleSnackBarQueue(queue: List<SimpleSnackBarModel>)
}
