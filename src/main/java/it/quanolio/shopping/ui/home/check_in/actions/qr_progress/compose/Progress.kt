/*
 * Bundles a progress start, its upper bound and an animation target that defaults to the start,
 * and makes it parcelable so it can be written to and restored from a Parcel.
 */
package it.quanolio.shopping.ui.home.check_in.actions.qr_progress.compose

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
public data class Progress(
    val initial: Int,
    val max: Int,
    val animateTo: Int = initial
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(initial)
        out.writeInt(max)
        out.writeInt(animateTo)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Progress> = object : Parcelable.Creator<Progress> {
            override fun createFromParcel(`in`: Parcel): Progress {
                // Reads back in writeToParcel's order (initial, max, animateTo); the two orders
                // must stay matched or values get swapped.
                return Progress(`in`.readInt(), `in`.readInt(), `in`.readInt())
            }

            override fun newArray(size: Int): Array<Progress?> {
                return arrayOfNulls(size)
            }
        }
    }
}
