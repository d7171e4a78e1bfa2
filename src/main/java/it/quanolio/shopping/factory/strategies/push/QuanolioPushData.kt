/*
 * Bundles the push ids with the action to perform so both travel together in one Parcel.
 */
package it.quanolio.shopping.factory.strategies.push

import android.os.Parcel
import android.os.Parcelable

data class QuanolioPushData(val pushIds: PushMessageIds, val action: NotificationAction) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The ids are written inline, with no class name before them, so createFromParcel must
        // read them first through PushMessageIds.CREATOR.
        pushIds.writeToParcel(out, flags)
        out.writeParcelable(action, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<QuanolioPushData> =
            object : Parcelable.Creator<QuanolioPushData> {
                override fun createFromParcel(source: Parcel): QuanolioPushData {
                    return QuanolioPushData(
                        PushMessageIds.CREATOR.createFromParcel(source),
                        source.readParcelable(QuanolioPushData::class.java.classLoader)!!
                    )
                }

                override fun newArray(size: Int): Array<QuanolioPushData?> {
                    return kotlin.arrayOfNulls(size)
                }
            }
    }
}
