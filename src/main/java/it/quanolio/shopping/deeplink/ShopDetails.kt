/*
 * A parcelable destination for a shop's detail screen, carrying just an int id. writeToParcel
 * stores that id and CREATOR reads it back, so ShopDetails(3) round-trips to an equal instance.
 */
package it.quanolio.shopping.deeplink

import android.os.Parcel
import android.os.Parcelable

data class ShopDetails(override val id: Int) : DetailsScreenDestination {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ShopDetails> {

            override fun createFromParcel(parcel: Parcel): ShopDetails {
                return ShopDetails(parcel.readInt())
            }

            override fun newArray(size: Int): Array<ShopDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
