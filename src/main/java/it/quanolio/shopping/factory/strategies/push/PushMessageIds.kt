/*
 * Carries the two optional push message identifiers through a Parcel as nullable strings.
 */
package it.quanolio.shopping.factory.strategies.push

import android.os.Parcel
import android.os.Parcelable

class PushMessageIds(val guestPushMessageId: String?, val pushMessageId: String?) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(guestPushMessageId)
        out.writeString(pushMessageId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushMessageIds> =
            object : Parcelable.Creator<PushMessageIds> {
                // Reads the fields in the same order writeToParcel writes them, guest id first.
                // Swapping either side would silently exchange the two ids.
                override fun createFromParcel(source: Parcel): PushMessageIds {
                    return PushMessageIds(source.readString(), source.readString())
                }

                override fun newArray(size: Int): Array<PushMessageIds?> {
                    return kotlin.arrayOfNulls(size)
                }
            }
    }
}
