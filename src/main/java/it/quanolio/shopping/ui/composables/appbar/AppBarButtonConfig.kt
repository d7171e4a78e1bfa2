package it.quanolio.shopping.ui.composables.appbar

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A button of the top app bar.
 */
sealed class AppBarButtonConfig {
    data class Shown(val icon: ImageVector, val onClick: () -> Unit) : AppBarButtonConfig()
}
