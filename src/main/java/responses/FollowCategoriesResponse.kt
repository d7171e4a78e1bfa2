package responses

import com.google.gson.annotations.SerializedName

/**
 * Answer of POST follow-categories: the ids of the shops the guest now follows.
 */
data class FollowCategoriesResponse(
    @SerializedName("shop_ids")
    val shopIds: List<Int>
)
