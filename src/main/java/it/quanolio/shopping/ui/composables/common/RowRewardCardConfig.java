/*
 * Immutable reward card data that can be put in a Bundle or Intent through Parcelable. The parcel
 * holds id, name, imageUrl and cost, in that order.
 */
package it.quanolio.shopping.ui.composables.common;

import android.os.Parcel;
import android.os.Parcelable;

/** What a reward card shows: the reward's id, name, image and cost in points. */
public class RowRewardCardConfig implements Parcelable {

    public final int id;
    public final String name;
    public final String imageUrl;
    public final int cost;

    public RowRewardCardConfig(int id, String name, String imageUrl, int cost) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.cost = cost;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(imageUrl);
        parcel.writeInt(cost);
    }

    @Override
    public int describeContents() {
        // Nothing here needs a special content flag, so this is 0.
        return 0;
    }

    public static final Creator<RowRewardCardConfig> CREATOR = new Creator<RowRewardCardConfig>() {
        @Override
        public RowRewardCardConfig createFromParcel(Parcel parcel) {
            // Reads must follow writeToParcel's order of int, string, string, int. This also
            // matches the constructor's argument order, so reordering fields in one place but not
            // the other would restore a wrong card.
            return new RowRewardCardConfig(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readInt());
        }

        @Override
        public RowRewardCardConfig[] newArray(int size) {
            return new RowRewardCardConfig[size];
        }
    };
}
