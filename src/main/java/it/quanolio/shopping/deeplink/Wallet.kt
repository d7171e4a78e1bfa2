/*
 * Lets the single Wallet object cross a Parcel: a placeholder int is written, and reading always
 * returns the same instance.
 */
package it.quanolio.shopping.deeplink

import android.os.Parcel
import android.os.Parcelable

/**
 * it.quanolio.shopping.deeplink.Wallet.kt
 */
object Wallet : NewScreenDestination {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<Wallet> = object : Parcelable.Creator<Wallet> {
        override fun createFromParcel(parcel: Parcel): Wallet {
            // Reads the written int so the parcel position stays in step.
            parcel.readInt()
            return Wallet
        }

        override fun newArray(size: Int): Array<Wallet?> {
            return arrayOfNulls(size)
        }
    }
}
