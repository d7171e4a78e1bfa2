package it.quanolio.shopping.ui.composables.screen.expandable_list.card

import android.os.Parcelable
import androidx.annotation.DrawableRes

/**
 * A card of the expandable list: its icon and title always show, the rest only when it is open.
 */
interface CardConfig : Parcelable {
    @get:DrawableRes
    val iconRes: Int
    val titleText: String
    val isOpened: Boolean
}
