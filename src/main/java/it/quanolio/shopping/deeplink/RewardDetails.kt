/*
 * A parcelable destination for a reward's detail screen, keyed by an int id. The parcel holds only
 * that id, so unparceling RewardDetails(12) reads 12 and returns an instance equal to the
 * original.
 */
package it.quanolio.shopping.deeplink

import android.os.Parcel
import android.os.Parcelable

data class RewardDetails(override val id: Int) : DetailsScreenDestination {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RewardDetails> {

            override fun createFromParcel(parcel: Parcel): RewardDetails {
                return RewardDetails(parcel.readInt())
            }

            override fun newArray(size: Int): Array<RewardDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
