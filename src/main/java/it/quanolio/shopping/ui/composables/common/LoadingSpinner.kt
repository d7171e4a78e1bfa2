package it.quanolio.shopping.ui.composables.common

import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable

/**
 * The indefinite spinner shown while something loads.
 */
@Composable
fun LoadingSpinner() {
    CircularProgressIndicator()
}
