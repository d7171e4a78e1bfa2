package it.quanolio.shopping.api.model.action

import com.google.gson.annotations.SerializedName
import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger

/**
 * Answer of the point-earning calls (visit, follow-shop, demographics-item, scan): the updated
 * guest, the points this action gave and the trigger that gave them.
 */
data class ActionResponse(
    val guest: Guest,
    val amount: Int,
    val title: String?,
    val message: String?,
    @SerializedName("action_trigger")
    val actionTrigger: ActionTrigger
)
