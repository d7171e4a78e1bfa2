/*
 * Gson-serialized redemption request; code stays null unless a Playground redemption supplies it.
 */
package it.quanolio.shopping.domain.reward.model

import com.google.gson.annotations.SerializedName

data class RedemptionRequestBody(
    @SerializedName("prize_id")
    val rewardId: Int,
    @SerializedName("screen_code")
    val code: String? = null
)
