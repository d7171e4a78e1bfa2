package it.quanolio.shopping.ui.appIntro.followcategory

import com.google.gson.annotations.SerializedName

/**
 * Body of POST follow-categories; subscribedCategories holds the category ids joined by commas.
 */
data class LogSubscriptionsRequest(
    @SerializedName("subscribed_categories")
    val subscribedCategories: String,
    @SerializedName("guest_id")
    val guestId: Int
)
