/*
 * Holds what a map card in the expandable list shows: its icon, title, open state, the mall's
 * coordinates and the mall's address. It also converts itself to and from an Android Parcel. A
 * Parcel keeps no field names, so writeToParcel and CREATOR.createFromParcel must handle the
 * fields in the same order.
 */
package it.quanolio.shopping.ui.composables.screen.expandable_list.card

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.google.android.gms.maps.model.LatLng

data class CardConfigMap(
    @DrawableRes
    override val iconRes: Int,
    override val titleText: String,
    override val isOpened: Boolean,
    val mallLocation: LatLng,
    val mallAddress: String,
) : CardConfig {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(iconRes)
        parcel.writeString(titleText)
        // The Boolean is stored as an int, 1 for true and 0 for false, and the reader treats any
        // nonzero value as true.
        parcel.writeInt(if (isOpened) 1 else 0)
        parcel.writeParcelable(mallLocation, flags)
        parcel.writeString(mallAddress)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardConfigMap> {
        override fun createFromParcel(parcel: Parcel): CardConfigMap {
            // The reads mirror the writes one by one, and each !! makes a null string or location
            // fail with a NullPointerException.
            return CardConfigMap(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readParcelable(CardConfigMap::class.java.classLoader)!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CardConfigMap?> {
            return arrayOfNulls(size)
        }
    }
}
