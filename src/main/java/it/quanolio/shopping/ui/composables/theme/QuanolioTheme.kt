package it.quanolio.shopping.ui.composables.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import it.quanolio.shopping.R

/**
 * The app's colours for the Compose screens: the action colour as primary, on a light background.
 */
@Composable
fun QuanolioTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = lightColors(
            primary = colorResource(R.color.action),
            secondary = colorResource(R.color.action),
            onPrimary = colorResource(R.color.white)
        ),
        content = content
    )
}

/**
 * The top app bar's colour.
 */
val appBarBackground: Color
    @Composable get() = MaterialTheme.colors.primary
