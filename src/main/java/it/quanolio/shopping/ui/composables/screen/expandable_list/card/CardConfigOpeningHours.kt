/*
 * Holds what an opening-hours card shows: its icon, title and open state, plus a list of hour
 * lines, a subtitle and a note. It writes itself to a Parcel and is rebuilt from one by the
 * CREATOR. Both directions depend on the same fixed field order.
 */
package it.quanolio.shopping.ui.composables.screen.expandable_list.card

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

data class CardConfigOpeningHours(
    @DrawableRes
    override val iconRes: Int, override val titleText: String, override val isOpened: Boolean,
    val openingHours: List<String>,
    val subtitleText: String,
    val note: String,
) : CardConfig {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(iconRes)
        parcel.writeString(titleText)
        parcel.writeInt(if (isOpened) 1 else 0)
        // The Parcel stores the list's size and then each string. createStringArrayList reads them
        // back into a new ArrayList, so an empty list comes back empty.
        parcel.writeStringList(openingHours)
        parcel.writeString(subtitleText)
        parcel.writeString(note)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardConfigOpeningHours> {
        override fun createFromParcel(parcel: Parcel): CardConfigOpeningHours {
            // The reads take the values in the order they were written: int, string, flag, list,
            // then two strings.
            return CardConfigOpeningHours(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.createStringArrayList()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CardConfigOpeningHours?> {
            return arrayOfNulls(size)
        }
    }
}
