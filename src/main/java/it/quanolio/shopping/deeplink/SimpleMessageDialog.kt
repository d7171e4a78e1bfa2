/*
 * A parcelable destination that shows a dialog with a title and a message. Both strings are
 * written in a fixed order and read back in the same order.
 */
package it.quanolio.shopping.deeplink

import android.os.Parcel
import android.os.Parcelable

data class SimpleMessageDialog(
    val title: String,
    val message: String
) : DeeplinkDestination {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SimpleMessageDialog> {

            override fun createFromParcel(parcel: Parcel): SimpleMessageDialog {
                // The reads follow the write order, so ("Hi", "Body") comes back unchanged. The !!
                // checks rely on the constructor accepting only non-null strings, so nulls were
                // never written.
                return SimpleMessageDialog(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<SimpleMessageDialog?> {
                return arrayOfNulls(size)
            }
        }
    }
}
