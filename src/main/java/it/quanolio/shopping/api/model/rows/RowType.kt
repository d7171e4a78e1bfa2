package it.quanolio.shopping.api.model.rows

import com.google.gson.annotations.SerializedName

/**
 * What a row (and the see-all list opened from it) holds.
 */
enum class RowType {
    @SerializedName("posts") POSTS,
    @SerializedName("activities") ACTIVITIES,
    @SerializedName("competitions") COMPETITIONS,
    @SerializedName("rewards") REWARDS,
    @SerializedName("extra_shops") EXTRA_SHOPS
}
