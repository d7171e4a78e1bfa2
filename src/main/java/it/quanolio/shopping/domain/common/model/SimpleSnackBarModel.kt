/*
 * Holds a snackbar message with a UUID id, so two models with the same message are still unequal.
 */
package it.quanolio.shopping.domain.common.model

import java.util.UUID

data class SimpleSnackBarModel(
    val id: UUID,
    val message: String
)
