/*
 * Lets the single VisitUs object cross a Parcel: a placeholder int is written, and reading always
 * returns the same instance.
 */
package it.quanolio.shopping.deeplink

import android.os.Parcel
import android.os.Parcelable

/**
 * it.quanolio.shopping.deeplink.VisitUs.kt
 */
object VisitUs : NewScreenDestination {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<VisitUs> = object : Parcelable.Creator<VisitUs> {
        override fun createFromParcel(parcel: Parcel): VisitUs {
            // Reads the written int so the parcel position stays in step.
            parcel.readInt()
            return VisitUs
        }

        override fun newArray(size: Int): Array<VisitUs?> {
            return arrayOfNulls(size)
        }
    }
}
