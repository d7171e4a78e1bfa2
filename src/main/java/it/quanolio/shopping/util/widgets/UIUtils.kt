package it.quanolio.shopping.util.widgets

import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

object UIUtils {

    /**
     * Puts the drawable behind the layout's views, filling the layout while keeping its aspect
     * ratio (cropped at the sides or at the top and bottom), instead of stretching it as a plain
     * background would.
     */
    fun addAspectRatioKeepingBackgroundToConstraintLayout(layout: ConstraintLayout, background: Drawable) {
        val image = ImageView(layout.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageDrawable(background)
        }
        val params = ConstraintLayout.LayoutParams(0, 0).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
        layout.addView(image, 0, params)
    }
}
