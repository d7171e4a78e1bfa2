/*
 * Holds what a reward card shows: its icon, title, description, open state and a nested
 * RowRewardCardConfig, and converts it to and from a Parcel. The nested config writes its own
 * fields straight into the same parcel instead of going through writeParcelable. Reading must
 * therefore call its CREATOR at exactly the matching point.
 */
package it.quanolio.shopping.ui.composables.screen.expandable_list.card

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig

data class CardConfigReward(
    @DrawableRes
    override val iconRes: Int, override val titleText: String, val descriptionText: String,
    override val isOpened: Boolean,
    val rowRewardCardConfig: RowRewardCardConfig,
) :
    CardConfig {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(iconRes)
        parcel.writeString(titleText)
        parcel.writeString(descriptionText)
        parcel.writeInt(if (isOpened) 1 else 0)
        // This is written last, so reading it starts right after the isOpened int. Any change to
        // RowRewardCardConfig's own parcel layout changes this card's layout too.
        rowRewardCardConfig.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardConfigReward> {
        override fun createFromParcel(parcel: Parcel): CardConfigReward {
            // The order matches the writes: int, two strings, flag, then the nested config read in
            // place.
            return CardConfigReward(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                RowRewardCardConfig.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<CardConfigReward?> {
            return arrayOfNulls(size)
        }
    }
}
