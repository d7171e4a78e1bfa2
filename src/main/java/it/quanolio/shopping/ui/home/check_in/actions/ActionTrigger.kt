package it.quanolio.shopping.ui.home.check_in.actions

import androidx.annotation.DrawableRes
import com.google.gson.annotations.SerializedName
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem

/**
 * A way to earn points or a reward (GET action-triggers). type is null for triggers that are
 * earned only with a code (GET action-triggers/with-codes); progress/goal count repeated actions.
 */
data class ActionTrigger(
    val title: String,
    val type: String?,
    val value: Int?,
    val progress: Int?,
    val goal: Int?,
    val information: String?,
    val completed: Boolean,
    val icon: Icon,
    val reward: RowItem.Reward?
) {
    enum class Icon(@DrawableRes val iconRes: Int) {
        @SerializedName("check_in") CHECK_IN(R.drawable.no_checkin),
        @SerializedName("qr_code") QR_CODE(R.drawable.scan_qr),
        @SerializedName("points") POINTS(R.drawable.icon_point_history)
    }
}
