/*
 * Maps a voucher's icon string to a drawable resource id; "REWARD" and every unmatched value share
 * the point-history drawable.
 */
package it.quanolio.shopping.ui.vouchers.list.adapter

import it.quanolio.shopping.R
import it.quanolio.shopping.sdk.models.Voucher

fun Voucher.getIconDrawable(): Int {
    return when (this.icon) {
        "GIFT" -> R.drawable.ic_gift_voucher
        "EVENT" -> R.drawable.ic_event_voucher
        "REWARD" -> R.drawable.icon_point_history
        else -> R.drawable.icon_point_history
    }
}
