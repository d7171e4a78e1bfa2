package it.quanolio.shopping.api.model.rows

import com.google.gson.annotations.SerializedName
import it.quanolio.shopping.sdk.models.Media

/**
 * The items of rows and see-all lists. JSON names match the parsers in api.parser.rows.items, so
 * an item written with Gson (cache, intents) reads back the same.
 */
sealed class RowItem {
    data class Post(val id: Int) : RowItem()

    data class Activity(
        val id: Int,
        val name: String,
        val cost: Int?,
        val thumbnail: Media,
        @SerializedName("formatted_time")
        val formattedTime: String,
        @SerializedName("has_sign_up")
        val hasSignUp: Boolean,
        val place: String,
        val description: String,
        @SerializedName("external_link")
        val externalLink: String,
        @SerializedName("is_already_signed_up")
        val isAlreadySignedUp: Boolean
    ) : RowItem()

    data class Competition(
        val id: Int,
        val name: String,
        val description: String,
        val thumbnail: Media,
        val cost: Int,
        val expires: String,
        @SerializedName("has_participated")
        val hasParticipated: Boolean,
        @SerializedName("external_link")
        val externalLink: String
    ) : RowItem()

    class ExtraShops : RowItem()

    /**
     * userCanRedeem and errorMessage are worked out by the server for the signed-in guest;
     * limits is a JSON array as text (e.g. [{"type":"SWITCH_PAY","message":"..."}]).
     */
    data class Reward(
        val id: Int,
        val name: String,
        val description: String,
        val thumbnail: Media,
        @SerializedName("is_exclusive")
        val isExclusive: Boolean,
        val cost: Int,
        @SerializedName("user_can_redeem")
        val userCanRedeem: Boolean,
        val info: String,
        val warning: String?,
        @SerializedName("error_message")
        val errorMessage: String,
        @SerializedName("help_text")
        val helpText: String?,
        val limits: String,
        @SerializedName("redeem_type")
        val redeemType: String,
        @SerializedName("code_text")
        val codeText: String?,
        @SerializedName("code_image")
        val codeImage: Media?
    ) : RowItem() {
        enum class RedeemType(val value: String) {
            USER("user")
        }
    }
}
