/*
 * Flattens an SDK Voucher into an immutable set of display fields for the voucher details screen,
 * keeping only the mobile image URL.
 */
package it.quanolio.shopping.ui.vouchers.details

import it.quanolio.shopping.sdk.models.Voucher

data class VoucherDetails(
        val id: String,
        val name: String,
        val description: String,
        val type: String,
        val icon: String,
        val imageUrl: String?,
        val expires: String?,
        val location: String?
) {
    /**
     * imageUrl is null when the voucher has no image, no urls or no mobile entry.
     */
    constructor(voucher: Voucher) : this(
            voucher.id,
            voucher.name,
            voucher.description,
            voucher.type,
            voucher.icon,
            voucher.image?.urls?.mobile,
            voucher.expires,
            voucher.location
    )
}
