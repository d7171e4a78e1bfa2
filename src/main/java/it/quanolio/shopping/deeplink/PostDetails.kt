/*
 * A parcelable destination for a post's detail screen, identified by an int id. Only the id is
 * written, and CREATOR rebuilds an equal data-class instance from it, so PostDetails(5) comes back
 * as PostDetails(5).
 */
package it.quanolio.shopping.deeplink

import android.os.Parcel
import android.os.Parcelable

data class PostDetails(override val id: Int) : DetailsScreenDestination {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PostDetails> {

            override fun createFromParcel(parcel: Parcel): PostDetails {
                return PostDetails(parcel.readInt())
            }

            override fun newArray(size: Int): Array<PostDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
