/*
 * A parcelable singleton destination for the parking screen. It writes one placeholder int, and
 * CREATOR consumes that int and returns the same object instead of building a new one.
 */
package it.quanolio.shopping.deeplink

import android.os.Parcel
import android.os.Parcelable

object Parking : NewScreenDestination {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    @JvmField
    val CREATOR = object : Parcelable.Creator<Parking> {

        override fun createFromParcel(parcel: Parcel): Parking {
            parcel.readInt()
            return Parking
        }

        override fun newArray(size: Int): Array<Parking?> {
            return arrayOfNulls(size)
        }
    }
}
