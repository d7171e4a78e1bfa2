/*
 * Draws a Material top app bar whose colour reaches up under the status bar while its title and
 * navigation button sit below it. The one navigation variant becomes an icon button that runs its
 * click handler.
 */
package it.quanolio.shopping.ui.composables.appbar

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.accompanist.insets.statusBarsPadding

/**
 * The top app bar of the Compose screens, below the status bar (the screens draw behind it).
 */
@Composable
fun QuanolioTopAppBar(title: String, background: Color, navigationButton: AppBarButtonConfig) {
    // The Surface carries both the colour and the shadow, so both also cover the status bar
    // padding. The inner bar has zero elevation so only one shadow is drawn.
    Surface(color = background, elevation = 4.dp) {
        TopAppBar(
            title = { Text(title) },
            modifier = Modifier.statusBarsPadding(),
            backgroundColor = background,
            elevation = 0.dp,
            navigationIcon = when (navigationButton) {
                is AppBarButtonConfig.Shown -> {
                    { IconButton(onClick = navigationButton.onClick) { Icon(navigationButton.icon, contentDescription = null) } }
                }
            }
        )
    }
}
