/*
 * A parcelable singleton that means there is nothing to open. It writes a placeholder int, and
 * CREATOR reads that int and returns the same object, so unparceling keeps the object's identity.
 */
package it.quanolio.shopping.deeplink

import android.os.Parcel
import android.os.Parcelable

object NoDestination : DeeplinkDestination {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    @JvmField
    val CREATOR = object : Parcelable.Creator<NoDestination> {

        override fun createFromParcel(parcel: Parcel): NoDestination {
            // This read must match the single writeInt, so the parcel position stays aligned for
            // any data after it.
            parcel.readInt()
            return NoDestination
        }

        override fun newArray(size: Int): Array<NoDestination?> {
            return arrayOfNulls(size)
        }
    }
}
