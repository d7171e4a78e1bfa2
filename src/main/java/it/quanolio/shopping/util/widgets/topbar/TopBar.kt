package it.quanolio.shopping.util.widgets.topbar

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.Toolbar

/**
 * The bar at the top of a screen: a title and, where the screen asks for one, a back button
 * (see configTopBar).
 */
class TopBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : Toolbar(context, attrs)
