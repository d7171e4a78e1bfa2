package it.quanolio.shopping.ui.more

import android.app.Activity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One row of an options list (the More tab, the points info list): an icon, a text, what a tap
 * does, and whether the row is shown at all (asked each time the list is shown).
 */
class OptionListItem private constructor(
    val text: String,
    @DrawableRes val icon: Int,
    val isShown: () -> Boolean,
    val onClick: () -> Unit,
) {

    /**
     * Texts given as resources are read from the activity. A row is shown unless showIfTrue says
     * otherwise; a row without doOnClick does nothing on a tap.
     */
    class ItemBuilder(private val activity: Activity) {
        private var text = ""
        @DrawableRes
        private var icon = 0
        private var isShown: () -> Boolean = { true }
        private var onClick: () -> Unit = {}

        fun showIfTrue(condition: () -> Boolean) = apply { isShown = condition }

        fun setText(@StringRes textRes: Int) = apply { text = activity.getString(textRes) }

        fun setText(text: String) = apply { this.text = text }

        fun setIcon(@DrawableRes iconRes: Int) = apply { icon = iconRes }

        fun doOnClick(action: () -> Unit) = apply { onClick = action }

        fun build() = OptionListItem(text, icon, isShown, onClick)
    }
}
