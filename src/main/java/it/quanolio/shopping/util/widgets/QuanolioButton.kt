package it.quanolio.shopping.util.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

/**
 * The app's button: its text with an icon at the end. Background and text colour come from the
 * screen's button config.
 */
class QuanolioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    init {
        isClickable = true
        isFocusable = true
    }

    fun setIcon(@DrawableRes icon: Int) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, icon, 0)
    }

    fun setActiveBackground(background: Drawable) {
        this.background = background
    }

    fun setTextActiveColor(@ColorRes color: Int) {
        setTextColor(ContextCompat.getColor(context, color))
    }

    /**
     * The first icon on a light background, the second on a dark one; a background that is not a
     * plain colour counts as light.
     */
    fun setBackgroundContrastingIcon(@DrawableRes iconOnLight: Int, @DrawableRes iconOnDark: Int) {
        val color = (background as? ColorDrawable)?.color ?: Color.WHITE
        setIcon(if (ColorUtils.calculateLuminance(color) > 0.5) iconOnLight else iconOnDark)
    }
}
