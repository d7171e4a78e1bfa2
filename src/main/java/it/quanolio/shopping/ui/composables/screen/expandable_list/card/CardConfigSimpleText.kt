/*
 * Holds what a plain text card shows: its icon, title, optional subtitle, description and open
 * state. It also converts itself to and from a Parcel, and writeToParcel and createFromParcel walk
 * the fields in one shared order.
 */
package it.quanolio.shopping.ui.composables.screen.expandable_list.card

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

data class CardConfigSimpleText(
    @DrawableRes
    override val iconRes: Int,
    override val titleText: String,
    val subtitleText: String = "",
    val descriptionText: String,
    override val isOpened: Boolean,
) : CardConfig {

    /**
     * The subtitle is always written, even when it keeps its empty default, so the reader can
     * always take three strings in a row.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(iconRes)
        parcel.writeString(titleText)
        parcel.writeString(subtitleText)
        parcel.writeString(descriptionText)
        parcel.writeInt(if (isOpened) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardConfigSimpleText> {
        override fun createFromParcel(parcel: Parcel): CardConfigSimpleText {
            // The arguments are positional and follow the constructor, so the second string read
            // goes to subtitleText and the third to descriptionText, with the flag last.
            return CardConfigSimpleText(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CardConfigSimpleText?> {
            return arrayOfNulls(size)
        }
    }
}
